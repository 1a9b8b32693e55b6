/*
 * Carries one chat message as public fields and turns it into display data in two steps. The
 * static toKind picks a list item kind, a TYPE_ constant, from the category and a sender string of
 * "me", "others" or "system". getPayload parses contentJson once, chosen by category, into one of
 * the PayloadBase subclasses and caches the result in a transient field. Only RedPacketPayload
 * takes sendType and compares it with TYPE_ values like those toKind returns. It also reads
 * senderName, so senderName must be set before the first getPayload call for a CATEGORY102
 * message.
 */
package com.ixraren.jixue.model;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class ChatMessage implements Serializable {

    private static final long serialVersionUID = 9178951226466117198L;

    public int channelRole;

    public int category; // 消息的功能类型
    public static final int CATEGORY1 = 1; // 消息的功能类型
    public static final int CATEGORY2 = 2; // 消息的功能类型
    public static final int CATEGORY3 = 3; // 消息的功能类型
    public static final int CATEGORY4 = 4; // 消息的功能类型
    public static final int CATEGORY5 = 5; // 消息的功能类型
    public static final int CATEGORY6 = 6; // 消息的功能类型

    public static final int CATEGORY101 = 101; // 消息的功能类型
    public static final int CATEGORY102 = 102; // 消息的功能类型
    public static final int CATEGORY103 = 103; // 消息的功能类型
    public static final int CATEGORY104 = 104; // 消息的功能类型
    public static final int CATEGORY111 = 111; // 消息的功能类型
    public static final int CATEGORY112 = 112; // 消息的功能类型
    public static final int CATEGORY113 = 113; // 消息的功能类型
    public static final int CATEGORY121 = 121; // 消息的功能类型

    public String blobName;
    public String blobUrl;
    /**
     * Starts as an empty string, so reading text before it is assigned gives "" and not null.
     */
    public String text = "";
    public int resendable;
    public String uuid;
    public String thumbUrl;
    public int origin;
    public int blobSize;
    public int audioLength;

    public long serverTime;

    public String senderPhoto;

    public int itemKind;
    /**
     * toKind compares sender with these exact literal values. Any other string, including one that
     * differs only in letter case, falls through to TYPE_9.
     */
    public static final String SENDER_ME = "me";
    public static final String SENDER_OTHERS = "others";
    public static final String SENDER_SYSTEM = "system";
    public String senderName;
    public String blobId;

    // 消息正文
    public String contentJson = "";
    public String extraJson = "";

    // list item kinds returned by toKind
    public static final int TYPE_0 = 0;
    public static final int TYPE_1 = 1;
    public static final int TYPE_2 = 2;
    public static final int TYPE_3 = 3;
    public static final int TYPE_4 = 4;
    public static final int TYPE_5 = 5;
    public static final int TYPE_6 = 6;

    public static final int TYPE_7 = 7;
    public static final int TYPE_8 = 8;
    public static final int TYPE_9 = 9;
    public static final int TYPE_10 = 10;
    public static final int TYPE_11 = 11;

    public static final int TYPE_12 = 12;
    public static final int TYPE_13 = 13;
    public static final int TYPE_14 = 14;
    public static final int TYPE_15 = 15;
    public static final int TYPE_16 = 16;
    public static final int TYPE_17 = 17;
    public static final int TYPE_18 = 18;
    public static final int TYPE_19 = 19;
    public static final int TYPE_20 = 20;
    public static final int TYPE_21 = 21;
    public static final int TYPE_22 = 22;
    public static final int TYPE_23 = 23;
    public static final int TYPE_24 = 24;
    public static final int TYPE_25 = 25;
    public static final int TYPE_26 = 26;
    public static final int TYPE_27 = 27;

    public String sender;

    public int senderUserType;
    public static final int ROLE_0 = 0;
    public static final int ROLE_1 = 1;
    public static final int ROLE_2 = 2;
    public static final int ROLE_3 = 3;

    public int userId;

    public int senderRole;
    public static final int ROLE_1_ALT = 1;
    public static final int ROLE_1_ALT2 = 1;
    public static final int ROLE_2_ALT = 2;
    public static final int ROLE_3_ALT = 3;

    public int receiverRole;

    public long timestamp;
    public int senderId;
    public boolean read;
    public int uid;

    public int kind;

    public int priority;
    public int hideTimestamp;
    public int sendState;
    public int rowIndex;

    /**
     * Falls back to blobId when blobUrl is null or empty. The result is still null if
     * blobId is unset.
     */
    public String getText() {
        return TextUtils.isEmpty(blobUrl) ? blobId : blobUrl;
    }

    // Maps a message category and its sender to the list item kind.
    public static int toKind(int category, String sender) {
        // TYPE_4 is kept only when the sender is "me" and the category has no case there. For
        // example, CATEGORY1, CATEGORY112 and CATEGORY113 all give TYPE_4 for "me".
        int kind = TYPE_4;
        // sender must be non-null, because equals is called on it and a null sender throws
        // NullPointerException. Example: toKind(CATEGORY2, "me") sets TYPE_5, while
        // toKind(CATEGORY2, "others") sets TYPE_1.
        if (sender.equals("me")) {
            switch (category) {
                case CATEGORY4:
                    kind = TYPE_7;
                    break;
                case CATEGORY2:
                    kind = TYPE_5;
                    break;
                case CATEGORY3:
                    kind = TYPE_6;
                    break;
                case CATEGORY5:
                    kind = TYPE_26;
                    break;
                case CATEGORY101:
                    kind = TYPE_20;
                    break;
                case CATEGORY102:
                    kind = TYPE_10;
                    break;
                case CATEGORY103:
                    kind = TYPE_22;
                    break;
                case CATEGORY104:
                    kind = TYPE_24;
                    break;
                case CATEGORY111:
                    kind = TYPE_18;
                    break;
                case CATEGORY6:
                    kind = TYPE_12;
                    break;
                case CATEGORY121:
                    kind = TYPE_14;
                    break;
            }
        } else if (sender.equals("others")) {
            // For "others", CATEGORY1 and every category without its own case reach the default
            // and give TYPE_0. For example, CATEGORY112 from "others" gives TYPE_0, not TYPE_4.
            switch (category) {
                case CATEGORY4:
                    kind = TYPE_3;
                    break;
                case CATEGORY2:
                    kind = TYPE_1;
                    break;
                case CATEGORY3:
                    kind = TYPE_2;
                    break;
                case CATEGORY5:
                    kind = TYPE_27;
                    break;
                case CATEGORY101:
                    kind = TYPE_21;
                    break;
                case CATEGORY102:
                    kind = TYPE_11;
                    break;
                case CATEGORY103:
                    kind = TYPE_23;
                    break;
                case CATEGORY104:
                    kind = TYPE_25;
                    break;
                case CATEGORY111:
                    kind = TYPE_19;
                    break;
                case CATEGORY6:
                    kind = TYPE_13;
                    break;
                case CATEGORY121:
                    kind = TYPE_15;
                    break;
                case CATEGORY1:
                default:
                    kind = TYPE_0;
                    break;
            }
        } else if (sender.equals("system")) {
            // Only three categories get their own kind for system messages. CATEGORY111 maps to
            // TYPE_19, the same kind it gets from "others". Every other category, such as
            // CATEGORY2, gives TYPE_9.
            switch (category) {
                case CATEGORY111:
                    kind = TYPE_19;
                    break;
                case CATEGORY113:
                    kind = TYPE_17;
                    break;
                case CATEGORY112:
                    kind = TYPE_16;
                    break;
                default:
                    kind = TYPE_9;
                    break;
            }
        } else {
            // A sender string that matches none of the three literals ends as TYPE_9, whatever the
            // category.
            kind = TYPE_9;
        }

        return kind;
    }

    /**
     * Transient, so the payload is never serialized. After deserialization it is null and the next
     * getPayload call rebuilds it from contentJson.
     */
    private transient PayloadBase payload;

    public PayloadBase getPayload(int sendType) {
        // The payload is built only on the first call. Later calls return the cached object even
        // if sendType, category, senderName or contentJson have changed since. For example, a
        // CATEGORY102 message first read with TYPE_2 keeps the "给团长发了" title when it is later read
        // with TYPE_5.
        if (payload == null) {
            switch (category) {
                case CATEGORY101:
                    payload = new UserCardPayload(this);
                    break;
                case CATEGORY102:
                    payload = new RedPacketPayload(this, sendType);
                    break;
                case CATEGORY121:
                    payload = new TribePayload(this);
                    break;
                case CATEGORY103:
                    payload = new ChannelPayload(this);
                    break;
                case CATEGORY104:
                    payload = new PicturePayload(this);
                    break;
                case CATEGORY111:
                    payload = new TuanInvitePayload(this);
                    break;
                default:
                    // Categories 1 to 6, CATEGORY112, CATEGORY113 and any unknown value get an
                    // empty PayloadBase with no fields.
                    payload = new PayloadBase();
                    break;
            }
        }

        return payload;
    }


    /**
     * Empty common base. Callers get this static type from getPayload and must downcast it
     * according to category.
     */
    public static class PayloadBase {
    }

    public static class UserCardPayload extends PayloadBase {
        public String photo;
        public String name;
        public String school;
        public String education;
        public int userId;
        public int userType;
        public int sex;

        public UserCardPayload(ChatMessage m) {
            try {
                // Each getString or getInt throws on a missing key, and the catch then stops
                // parsing. Fields after the failing key keep their defaults. For example, if
                // "user_type" is missing, userType stays 0 and name, school and education stay
                // null.
                JSONObject jso = new JSONObject(m.contentJson);
                // optInt falls back to 0 when "sex" is absent, so a missing sex never stops the
                // parse. It runs first, so it is set whenever contentJson parses as an object.
                sex = jso.optInt("sex", 0);
                photo = jso.getString("photo");
                userId = jso.getInt("user_id");
                userType = jso.getInt("user_type");
                name = jso.getString("name");
                school = jso.getString("school");
                education = jso.getString("education");
            } catch (Exception ex) {
                // The error is printed and swallowed, so the constructor always returns, possibly
                // with only some fields filled.
                ex.printStackTrace();
            }
        }
    }

    public static class PicturePayload extends PayloadBase {
        public String imageUrl;

        public PicturePayload(ChatMessage m) {
            try {
                JSONObject jso = new JSONObject(m.contentJson);
                // imageUrl stays null when contentJson does not parse or has no "picture_url" key.
                imageUrl = jso.getString("picture_url");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public static class ChannelPayload extends PayloadBase {
        public String channelId;
        public String leaderName;
        public String leaderSchool;
        public String leaderPhoto;
        public String channelName;
        public String description;

        public ChannelPayload(ChatMessage m) {
            try {
                // Every key is read with getString, in this order. The first missing key leaves it
                // and all later fields null. For example, a missing "channel_name" also leaves
                // leaderPhoto and description null.
                JSONObject jso = new JSONObject(m.contentJson);
                channelId = jso.getString("channel_id");
                leaderName = jso.getString("leader_name");
                leaderSchool = jso.getString("leader_school");
                channelName = jso.getString("channel_name");
                leaderPhoto = jso.getString("leader_photo");
                description = jso.getString("description");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public static class TribePayload extends PayloadBase {
        public String postId;
        public String title;
        public String summary;
        public String imageUrl;
        public String tribeName;

        public TribePayload(ChatMessage m) {
            try {
                JSONObject jso = new JSONObject(m.contentJson);
                // optString returns "" for a missing key, so title, summary, imageUrl and
                // tribeName end as empty strings, not null. postId is read last with getString, so
                // a missing "post_id" leaves postId null without undoing the earlier fields.
                title = jso.optString("title");
                summary = jso.optString("summary");
                imageUrl = jso.optString("tribe_icon");
                tribeName = jso.optString("tribe_name");
                postId = jso.getString("post_id");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public static class TuanInvitePayload extends PayloadBase {
        public int courseId;
        public String courseName;
        public String leaderName;
        public String leaderSchool;
        public String photo;
        public String timeStr;
        public String description;

        public TuanInvitePayload(ChatMessage m) {
            try {
                JSONObject jso = new JSONObject(m.contentJson);
                courseName = jso.getString("title");
                leaderName = jso.getString("leader_name");
                leaderSchool = jso.getString("leader_school");
                description = jso.getString("desc");
                // optInt gives 0 when "course_id" is absent. It is read after "desc", though, so a
                // missing "desc" also leaves courseId at 0, and photo and timeStr at null.
                courseId = jso.optInt("course_id", 0);
                photo = jso.getString("photo");
                timeStr = jso.getString("time_str");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    public static class RedPacketPayload extends PayloadBase {
        public String title;
        public String content;

        public RedPacketPayload(ChatMessage m, int sendType) {
            try {
                JSONObject jso = new JSONObject(m.contentJson);
                // The title starts from senderName. A null senderName turns into the text "null"
                // when the later strings are appended.
                title = m.senderName;
                // TYPE_12 and TYPE_2 both take the "给团长发了" wording. Every other sendType,
                // including 0, takes "给你发了".
                switch (sendType) {
                    case ChatMessage.TYPE_12:
                    case ChatMessage.TYPE_2:
                        title += "给团长发了";
                        break;
                    default:
                        title += "给你发了";
                        break;
                }

                // The amount is appended as a double. For example, senderName "A", a sendType of
                // TYPE_5 and midou 5 give "A给你发了5.0元红包". If "midou" is missing, the title stops at
                // "A给你发了" and content stays null.
                title += jso.getDouble("midou");
                title += "元红包";
                // content is read only after the title is complete, so any earlier failure leaves
                // content null.
                content = jso.getString("text");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
