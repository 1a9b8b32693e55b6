/*
 * Plain data holders for server responses, sessions, questions, assignments, uploads and profiles,
 * grouped as static nested classes of one container. Every field is public and none is checked, so
 * any range or format rule lives in the code that fills or reads them. RequestTask receives a
 * Response from ResponseParser and reads its resultCode to decide how to treat a request. Session,
 * Status, Assignment, Reply, Notice and Question implement Serializable; Question's lists hold
 * Reply and Notice, which do too, so a Question can be serialized whole.
 */
package com.ixraren.jixue.parser;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 数据模型定义
 */
public class Models {
    /**
     * Declares four status codes, 0 to 3, as plain ints; nothing enforces that range on any field,
     * and the class is not Serializable, unlike Session or Question.
     */
    public static class Counter {
        public static final int STATUS_NEW = 0;
        public static final int STATUS_ACTIVE = 1;
        public static final int STATUS_DONE = 2;
        public static final int STATUS_FAILED = 3;

        public String label;
        public int count;
        public int mode;
        public int type;
        public int flag;
        public int sortIndex;
        public long timestamp;
    }

    /**
     * expiresAt is an int, not a long like the timestamps in other holders, so it holds at most
     * 2147483647.
     */
    public static class Session implements Serializable {
        public int userId;
        public String role;
        public String token;
        public String deviceId;
        public String refreshToken;
        public int expiresAt;
    }


    public static class Status implements Serializable {
        public int id;
        public int status;
        public String uname;
        public String text;
        public String photoUrl;
        public String datetime;
        public int uid;
        public long ts;
    }

    /**
     * Grade codes (1, 3, 5, 6, 7, 8) and subject codes (9, 10, 79 to 83, 91, 92, 94 to 96) have
     * gaps, so they work as lookup keys, not as array indexes or ranges to loop over.
     */
    public static class Assignment implements Serializable {
        public static final int GRADE_PRIMARY = 1;
        public static final int GRADE_JUNIOR = 3;
        public static final int GRADE_SENIOR = 5;
        public static final int GRADE_UNIVERSITY = 6;
        public static final int GRADE_ADULT = 7;
        public static final int GRADE_OTHER = 8;

        public static final int SUBJECT_MATH = 9;
        public static final int SUBJECT_CHINESE = 10;
        public static final int SUBJECT_ENGLISH = 79;
        public static final int SUBJECT_PHYSICS = 80;
        public static final int SUBJECT_CHEMISTRY = 81;
        public static final int SUBJECT_BIOLOGY = 82;
        public static final int SUBJECT_HISTORY = 83;
        public static final int SUBJECT_GEOGRAPHY = 91;
        public static final int SUBJECT_POLITICS = 92;
        public static final int SUBJECT_OTHER = 94;
        public static final int SUBJECT_ART = 95;
        public static final int SUBJECT_MUSIC = 96;

        public int lessonId;
        public int price;
        public int status;
        public String type;
        public String tutorPhoto;
        public int cost;
        public int duration;
        public long timestamp;

        public String course;
        public String startTime;
        public String createdAt;
        public String student;
        public String tutorName;
        public String mobile;
        public int tutorUserId;
    }

    public static class Reply implements Serializable {
        public String url;
        public String source;
        public String oid;
        public String name;
        public boolean isImage;
    }

    public static class Notice implements Serializable {
        public int senderId;
        public String datetime;
        public String senderName;
        public String photoUrl;
        public String text;
        public long timestamp;
    }

    public static class Option {
        public int code;
        public int index;
        public String text;
        public String label;
        public boolean selected;

        /**
         * Argument order is text, code, index, label, selected, which differs from the field
         * order; the display text comes first.
         */
        public Option(String t, int code, int index, String l, boolean s) {
            text = t;
            this.code = code;
            this.index = index;
            this.label = l;
            this.selected = s;
        }
    }

    /**
     * Type codes lie between 1 and 13 and state codes between 20 and 25, so the two sets never
     * share a value.
     */
    public static class Question implements Serializable {
        public static final int TYPE_SINGLE = 1;
        public static final int TYPE_MULTIPLE = 2;
        public static final int TYPE_JUDGE = 4;
        public static final int TYPE_FILL = 5;
        public static final int TYPE_ESSAY = 10;
        public static final int TYPE_LISTEN = 11;
        public static final int TYPE_READ = 12;
        public static final int TYPE_WRITE = 13;

        public static final int STATE_OPEN = 20;
        public static final int STATE_CLOSED = 23;
        public static final int STATE_SUBMITTED = 24;
        public static final int STATE_GRADED = 25;

        public int id;
        public String reviewText;
        public String title;
        public String photo;
        public String name;
        public String text;
        public long createdAt;
        public String reviewName;
        public int status;
        public int actualPaid;
        public int userId;
        public int reviewScore;
        public int secondsLeft;
        public String answerText;
        public int cost;
        public String createTime;
        public String reviewDatetime;
        public String answerTime;
        /**
         * All three lists default to null and stay so until assigned; readers must check before
         * iterating.
         */
        public ArrayList<Reply> attachments;
        public ArrayList<Reply> answerAttachments;
        public ArrayList<Notice> comments;
    }

    /**
     * Not Serializable; updateMessages is a plain array that stays null until set.
     */
    public static class ListState {
        public String downloadUrl;
        public boolean forceUpdate;
        public boolean hasUpdate;
        public String latestVersionName;
        public int latestVersionCode;
        public String[] updateMessages;
    }

    public static class UploadResult {
        public boolean isImage;
        public String url;
        public String filename;
        public String ext;
        public String id;
    }

    public static class LessonEvent {
        public String type;
        public int course;
        public int duration;
        public String startTime;
        public String tutorName;
    }

    public static class Attachment {
        public long timestamp;
        public String createTime;
        public String name;
        public String photoUrl;
        public String source;
        public int midou;
        public int userId;
    }

    public static class Profile {
        public String userId;
        public String nickname;
        public boolean verified;
        public String avatarUrl;
        public String signature;
        public String city;
        public String grade;
        public String school;
    }

    /**
     * Result.data points to one of these. resultData is the only field with an initializer, so a
     * fresh Response has a non-null resultData while resultString and detailMessage are null.
     */
    public static class Response {
        /**
         * RequestTask compares against this constant in session, logout and sync modes.
         */
        public static final int RESULT_SUCCESS = 0;

        /**
         * RequestTask treats 0 as success and 1000 as a code that clears the session but still
         * goes to onSuccess; its session parse-failure path sets -1.
         */
        public int resultCode;
        public String resultString;
        public String resultData = "";
        public String detailMessage;

        /**
         * Prints only resultCode and resultString on two lines, for example "resultCode = 0" then
         * "resultString = ok"; resultData and detailMessage are left out.
         */
        @Override
        public String toString() {
            String s1 = "resultCode = " + resultCode + "\n";
            String s2 = "resultString = " + resultString;
            String str = s1 + s2;
            return str;
        }
    }

}
