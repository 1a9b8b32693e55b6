package com.ixraren.jixue.model;

import com.ixraren.xuetuan.R;

import java.util.ArrayList;

/**
 * A tutor's profile with the first page of reviews.
 */
public class ReviewRate {
    public int teacherId;
    public String cid;
    public String name;
    public String photoUrl;
    public String originalAvatarUrl;
    public int gender;
    public int province;
    public int city;
    public int status;
    public int level;
    public boolean enabled;
    public boolean authApproved;
    public String school;
    public String profession;
    public String education;
    public String interest;
    public String signature;
    public String experience;
    public String ability;
    public String wapHomeUrl;
    public int offlinePrice;
    public double onlinePrice;
    public int goodReview;
    public int generalReview;
    public int badReview;
    public int unreadChat;
    public long lastChatTime;
    public String lastChatText;
    public int totalSecondsOfLesson;
    public int totalSolvedQuestions;
    public String[] location;
    public int[] scheduleList;
    public ArrayList<Subject> subjects;
    public boolean hasMoreReviews;
    public ArrayList<Review> reviews;
    public ArrayList<Xuetuan> xuetuans;
    public ArrayList<ExtendedInfo> articles;
    /** Each tribe is a KeyValue: type is the tribe id, title its name, url its icon. */
    public ArrayList<KeyValue> tribes;

    /**
     * Good reviews as a whole percentage of all reviews, rounded down; 0 when there are none.
     */
    public static int goodRate(int good, int general, int bad) {
        int total = good + general + bad;
        return total == 0 ? 0 : good * 100 / total;
    }

    public static class Subject {
        public int subjectId;
        public String name;
        public String description;
        public int imageId;
        public boolean isBest;
        public boolean selected;
    }

    public static class Review {
        public int userId;
        public String name;
        public String photo;
        /** 0 bad, 5 general, 10 good. */
        public int score;
        public String text;
        public String source;
        public String datetime;
        /** The paging cursor sent back as create_time. */
        public String createdAt;

        /** The icon of what the review came with: a question, a lesson or, by default, a hongbao. */
        public int getSourceIconRes() {
            if ("Question".equals(source)) {
                return R.drawable.more_issue_icon;
            } else if ("Lesson".equals(source)) {
                return R.drawable.icon_course_end;
            }
            return R.drawable.more_money_icon;
        }
    }

    public static class ReviewPage {
        public boolean hasMore;
        public ArrayList<Review> reviews;
    }
}
