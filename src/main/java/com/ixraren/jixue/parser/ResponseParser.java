/*
 * Turns server JSON, either raw response text or already-extracted nodes, into the app's model
 * objects, and keeps no state of its own. The String methods parse a whole response, and most of
 * them read the detail object inside it. The JSONObject methods work on one node and are composed
 * by the larger ones; for example, parseTutorProfile calls parseSubjectArray, parseReviews and
 * parseXuetuan. Required keys are read with get* calls, which throw JSONException and abort the
 * whole parse, while opt* calls fill defaults instead. Shared state lives in TupoApplication:
 * userType picks a question's counterpart, session supplies the own user id for chat keys and
 * receives saveDetail's data, and the two fill methods write into caller-owned objects and swallow
 * errors.
 */
package com.ixraren.jixue.parser;

import android.text.TextUtils;

import com.ixraren.jixue.activity.TupoApplication;
import com.ixraren.jixue.dialog.DataManager;
import com.ixraren.jixue.dialog.Logger;
import com.ixraren.jixue.dialog.channel.ChannelResolver;
import com.ixraren.jixue.group.ChatGroup;
import com.ixraren.jixue.model.ArchivePost;
import com.ixraren.jixue.model.ChannelInfo;
import com.ixraren.jixue.model.ChannelList;
import com.ixraren.jixue.model.ChatRecord;
import com.ixraren.jixue.model.ConversationInfo;
import com.ixraren.jixue.model.CourseItem;
import com.ixraren.jixue.model.GroupInfo;
import com.ixraren.jixue.model.KeyValue;
import com.ixraren.jixue.model.LeaderInfo;
import com.ixraren.jixue.model.MemberFlags;
import com.ixraren.jixue.model.Message2;
import com.ixraren.jixue.model.PostDetail;
import com.ixraren.jixue.model.PushPayload;
import com.ixraren.jixue.model.ReviewRate;
import com.ixraren.jixue.model.ReviewRate.Review;
import com.ixraren.jixue.model.ReviewRate.ReviewPage;
import com.ixraren.jixue.model.SchoolInfo;
import com.ixraren.jixue.model.SimpleMessage;
import com.ixraren.jixue.model.StudentInfo;
import com.ixraren.jixue.model.Author;
import com.ixraren.jixue.model.Comment;
import com.ixraren.jixue.model.ExtendedInfo;
import com.ixraren.jixue.model.Xuetuan;
import com.ixraren.jixue.parser.Models.Assignment;
import com.ixraren.jixue.parser.Models.LessonEvent;
import com.ixraren.jixue.parser.Models.ListState;
import com.ixraren.jixue.parser.Models.Notice;
import com.ixraren.jixue.parser.Models.Question;
import com.ixraren.jixue.parser.Models.Reply;
import com.ixraren.jixue.parser.Models.Response;
import com.ixraren.jixue.parser.Models.Status;
import com.ixraren.jixue.parser.Models.UploadResult;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static methods and no fields, so calls need no instance and one parse cannot affect
 * another.
 */
public class ResponseParser {

    /**
     * Reads the common envelope: an int code and a detail object, both required. A nonzero code
     * takes the error text from detail.err_content, and zero takes detail.notify_text as an
     * optional message. The raw text is kept whole in resultString, so callers can hand it to the
     * detail-specific parsers below.
     */
    public static Response parseApiResult(String result) throws Exception {
        Logger.debug("parserResultData string = " + result);
        Response apiResult = new Response();

        // Text that is not a JSON object throws here, before any field is set, and no Response is
        // returned.
        JSONObject jsonObject = new JSONObject(result);
        apiResult.resultCode = jsonObject.getInt("code");
        // Any nonzero code counts as failure; for example, code 3 with detail {err_content: "x"}
        // yields resultData "x", and detailMessage is not touched.
        if (apiResult.resultCode != 0) {
            apiResult.resultData = jsonObject.getJSONObject("detail").getString("err_content");
        } else {

            // An absent notify_text and an empty one both end as null, so callers can test
            // detailMessage against null alone.
            apiResult.detailMessage = jsonObject.getJSONObject("detail").optString("notify_text", "");
            if (TextUtils.isEmpty(apiResult.detailMessage)) {
                apiResult.detailMessage = null;
            }
        }

        apiResult.resultString = result;
        return apiResult;
    }

    /**
     * Hands the response's detail object to the session's update; detail is required, and a parse
     * failure throws before the session is touched.
     */
    public static void saveDetail(String result) throws Exception {
        JSONObject jsonObject = new JSONObject(result);
        JSONObject detail = jsonObject.getJSONObject("detail");
        TupoApplication.session.update(detail);
    }

    /**
     * Builds a chat group from a channel node whose key names depend on subtype. Subtype 3 reads
     * channel_name, channel_id, photo_url and the first leader's user_id, while subtype 1 reads
     * name, cid, user_id and photo. Subtype must be 1 or 3, because the shared steps after the
     * branch read chatGroup's fields.
     */
    public static ChatGroup parseChatRoomWithType(JSONObject data, int type, int subtype) throws Exception {

        ChatGroup chatGroup = null;
        if (subtype == 3) {
            // leaders must hold at least one entry; only the first entry's user_id becomes the
            // group's user id.
            JSONArray jsonArraySubs = data.getJSONArray("leaders");
            JSONObject subData = jsonArraySubs.getJSONObject(0);
            int uid = subData.getInt("user_id");
            chatGroup =
                    new ChatGroup(data.getString("channel_name"), data.getString("channel_id"), uid);
            chatGroup.note = data.getString("photo_url");
        } else if (subtype == 1) {

            chatGroup = new ChatGroup(data.getString("name"), data.getString("cid"), data.getInt("user_id"));
            chatGroup.note = data.getString("photo");

        }
        chatGroup.subtitle = DataManager.getInstance().getSubtitle(chatGroup.name);
        chatGroup.category = type;
        chatGroup.rank = subtype;
        // The whole node text, not only the fields read above, becomes the session key and is
        // passed with the category to createInfo, so category and sessionKey must both be set
        // before that call.
        chatGroup.sessionKey = data.toString();
        chatGroup.info = ChatGroup.createInfo(chatGroup.category, chatGroup.sessionKey);

        return chatGroup;
    }

    /**
     * Same construction as subtype 1 of parseChatRoomWithType, except that cid may be absent
     * (giving an empty string) and category, rank and type are fixed rather than passed in:
     * category comes from ChannelResolver.getCategory(2), rank is 1 and type is 2.
     */
    public static ChatGroup parseChatRoom(JSONObject data) throws Exception {

        ChatGroup chatGroup =
                new ChatGroup(data.getString("name"), data.optString("cid", ""), data.getInt("user_id"));
        chatGroup.note = data.getString("photo");

        chatGroup.subtitle = DataManager.getInstance().getSubtitle(chatGroup.name);
        chatGroup.category = ChannelResolver.getCategory(2);
        chatGroup.rank = 1;
        chatGroup.type = 2;
        chatGroup.sessionKey = data.toString();
        chatGroup.info = ChatGroup.createInfo(chatGroup.category, chatGroup.sessionKey);

        return chatGroup;
    }

    /**
     * Parses a bare JSON array, not a response envelope, and defers to parseSubjectArray.
     */
    public static ArrayList<ReviewRate.Subject> parseSubjects(String result) throws JSONException {
        JSONArray subjectsArray = new JSONArray(result);
        return parseSubjectArray(subjectsArray);
    }

    /**
     * Used both for a bare subject list and for the subjects array inside a tutor profile.
     */
    public static ArrayList<ReviewRate.Subject> parseSubjectArray(JSONArray subjectsArray)
            throws JSONException {
        // Parse subjects
        ArrayList<ReviewRate.Subject> subjects = new ArrayList<ReviewRate.Subject>(subjectsArray.length());
        for (int i = 0; i < subjectsArray.length(); i++) {
            JSONObject subject = subjectsArray.getJSONObject(i);
            ReviewRate.Subject subjectObject = new ReviewRate.Subject();
            subjectObject.imageId = subject.getInt("img");
            subjectObject.subjectId = subject.getInt("subject_id");
            subjectObject.isBest = subject.getBoolean("best");
            subjectObject.selected = subject.getBoolean("choose");
            subjectObject.description = subject.getString("description");
            subjectObject.name = subject.getString("name");
            subjects.add(subjectObject);
        }
        return subjects;
    }

    /**
     * Builds a tutor's full profile from an already-extracted detail node. Scalar keys are
     * required except full_photo, which defaults to an empty string. The trailing xuetuans,
     * articles and tribes arrays are optional and yield empty lists when absent, so callers can
     * iterate them without null checks.
     */
    public static ReviewRate parseTutorProfile(JSONObject detail) throws JSONException {
        ReviewRate profile = new ReviewRate();

        profile.gender = detail.getInt("sex");
        profile.city = detail.getInt("city");
        profile.cid = detail.getString("cid");
        profile.name = detail.getString("name");
        profile.status = detail.getInt("status");
        profile.photoUrl = detail.getString("photo");
        profile.school = detail.getString("school");
        profile.province = detail.getInt("province");
        profile.enabled = detail.getBoolean("enabled");
        profile.interest = detail.getString("interest");
        profile.signature = detail.getString("sign_text");
        profile.badReview = detail.getInt("bad_review");
        profile.originalAvatarUrl = detail.optString("full_photo", "");
        profile.goodReview = detail.getInt("good_review");
        profile.experience = detail.getString("experience");
        profile.offlinePrice = detail.getInt("offline_price");
        profile.ability = detail.getString("introduction");
        profile.onlinePrice = detail.getDouble("online_price");
        profile.generalReview = detail.getInt("general_review");
        profile.lastChatTime = detail.getLong("last_chat_time");
        profile.authApproved = detail.getBoolean("auth_approved");
        profile.lastChatText = detail.getString("last_chat_text");

        // location and schedule_list are copied into fixed-size arrays of the same length; an
        // empty JSON array gives a zero-length array, not null.
        JSONArray locations = detail.getJSONArray("location");
        profile.location = new String[locations.length()];
        for (int i = 0; i < locations.length(); i++) {
            profile.location[i] = locations.getString(i);
        }

        JSONArray schedules = detail.getJSONArray("schedule_list");
        profile.scheduleList = new int[schedules.length()];
        for (int i = 0; i < schedules.length(); i++) {
            profile.scheduleList[i] = schedules.getInt(i);
        }

        // Parse subjects
        JSONArray subjects = detail.getJSONArray("subjects");
        profile.subjects = parseSubjectArray(subjects);

        // Parse reviews
        ReviewPage page = parseReviews(detail.getJSONObject("reviews"));
        profile.hasMoreReviews = page.hasMore;
        profile.reviews = page.reviews;

        profile.unreadChat = detail.getInt("unread_chat");
        profile.teacherId = detail.getInt("user_id");
        profile.level = detail.getInt("level");
        profile.wapHomeUrl = detail.getString("wap_home_url");

        profile.profession = detail.getString("profession");
        profile.education = detail.getString("education");
        profile.totalSecondsOfLesson = detail.getInt("total_seconds_of_lesson");
        profile.totalSolvedQuestions = detail.getInt("total_of_sloved_question");

        profile.xuetuans = new ArrayList<Xuetuan>();
        // Each xuetuan entry goes through parseXuetuan, so every entry must carry that method's
        // required keys or the whole profile fails.
        JSONArray subs = detail.optJSONArray("xuetuans");
        if (subs != null) {
            for (int i = 0; i < subs.length(); i++) {
                JSONObject sub = subs.getJSONObject(i);
                Xuetuan xuetuan = parseXuetuan(sub);
                profile.xuetuans.add(xuetuan);
            }
        }

        profile.articles = new ArrayList<ExtendedInfo>();
        JSONArray arts = detail.optJSONArray("articles");
        if (arts != null) {
            for (int i = 0; i < arts.length(); i++) {
                JSONObject art = arts.getJSONObject(i);
                ExtendedInfo article = new ExtendedInfo();
                article.docId = art.getInt("doc_id");
                article.summary = art.getString("summary");
                article.title = art.getString("title");
                // update_time is optional here (empty string when absent), unlike in
                // parseDocument, which requires it.
                article.updateTime = art.optString("update_time");
                profile.articles.add(article);
            }
        }

        profile.tribes = new ArrayList<>();
        JSONArray tribes = detail.optJSONArray("tribes");
        if (tribes != null) {
            for (int i = 0; i < tribes.length(); i++) {
                JSONObject tribe = tribes.getJSONObject(i);
                // Tribes reuse KeyValue: the tribe id goes into type, the name into title and the
                // icon into url.
                KeyValue object = new KeyValue();
                object.type = tribe.getInt("id");
                object.title = tribe.getString("name");
                object.url = tribe.getString("icon");
                profile.tribes.add(object);
            }
        }

        return profile;
    }

    /**
     * Reads one xuetuan node. leaders, the channel fields, both counts, description, photo_url and
     * last_chat_time are required, while the membership flags, tags, next_lesson_time and
     * lesson_status have defaults. For example, a node with no can_join and no lesson_status gives
     * canJoin true and lessonStatus 3.
     */
    public static Xuetuan parseXuetuan(JSONObject xuetuan) throws JSONException {
        Xuetuan sub = new Xuetuan();

        sub.members = new ArrayList<Xuetuan.Leader>();
        JSONArray tutors = xuetuan.getJSONArray("leaders");
        // Each leader needs name, photo_url, school and sex; an empty leaders array gives an empty
        // members list.
        for (int j = 0; j < tutors.length(); j++) {
            JSONObject tutor = tutors.getJSONObject(j);
            Xuetuan.Leader l = new Xuetuan.Leader();
            l.name = tutor.getString("name");
            l.photoUrl = tutor.getString("photo_url");
            l.school = tutor.getString("school");
            l.sex = tutor.getInt("sex");
            sub.members.add(l);
        }

        sub.channelId = xuetuan.getString("channel_id");
        sub.channelName = xuetuan.getString("channel_name");
        sub.channelNo = xuetuan.getInt("channel_no");
        sub.description = xuetuan.getString("description");
        sub.maxMemberCount = xuetuan.getInt("max_num_of_users");
        sub.memberCount = xuetuan.getInt("num_of_users");
        sub.photoUrl = xuetuan.getString("photo_url");
        sub.currentUserInThisXuetuan = xuetuan.optBoolean("current_user_in_this_xuetuan", false);
        sub.canJoin = xuetuan.optBoolean("can_join", true);
        sub.lastChatTime = xuetuan.getLong("last_chat_time");
        sub.canJoin = xuetuan.optBoolean("can_join", sub.canJoin);
        sub.tags = new ArrayList<>();
        JSONArray tags = xuetuan.optJSONArray("tags");
        // The null test sits in the loop condition, so an absent tags array leaves tags as an
        // empty list rather than throwing.
        for (int k = 0; tags != null && k < tags.length(); k++) {
            sub.tags.add(tags.getString(k));
        }
        sub.nextLessonTime = xuetuan.optString("next_lesson_time");

        sub.lessonStatus = xuetuan.optInt("lesson_status", 3);
        return sub;
    }

    /**
     * Builds a student profile from a detail node. cid is optional and defaults to empty, while
     * tutors and xuetuans must be objects with total and list. The counts come from total, not
     * from the list length, so teacherCount and xuetuanCount can differ from the sizes of the
     * lists.
     */
    public static StudentInfo parseUserProfile(JSONObject detail) throws Exception {
        StudentInfo profile = new StudentInfo();

        profile.cid = detail.optString("cid", "");
        profile.studentId = detail.getInt("user_id");
        profile.sex = detail.getInt("sex");
        // province is stored in cityCode and city in districtCode.
        profile.cityCode = detail.getInt("province");
        profile.districtCode = detail.getInt("city");
        profile.grade = detail.getInt("grade");
        profile.level = detail.getInt("level");
        profile.name = detail.getString("name");
        profile.signature = detail.getString("sign_text");
        profile.school = detail.getString("school2");
        profile.avatarUrl = detail.getString("photo");

        profile.lessonSeconds = detail.getInt("total_seconds_of_lesson");
        profile.difficultCount = detail.getInt("total_of_sloved_questin");
        profile.praiseCount = detail.getInt("total_good_review");

        profile.tutors = new ArrayList<StudentInfo.TeacherInfo>();

        // Each tutor list entry needs photo and user_id; no other tutor fields are read.
        profile.teacherCount = detail.getJSONObject("tutors").getInt("total");
        JSONArray tutors = detail.getJSONObject("tutors").getJSONArray("list");
        for (int i = 0; i < tutors.length(); i++) {
            JSONObject tutor = tutors.getJSONObject(i);
            StudentInfo.TeacherInfo teacherInfo = new StudentInfo.TeacherInfo();
            teacherInfo.photo = tutor.getString("photo");
            teacherInfo.userId = tutor.getInt("user_id");
            profile.tutors.add(teacherInfo);
        }

        profile.xuetuans = new ArrayList<Xuetuan>();

        profile.xuetuanCount = detail.getJSONObject("xuetuans").getInt("total");
        JSONArray xuetuans = detail.getJSONObject("xuetuans").getJSONArray("list");
        // Xuetuans here go through parseXuetuan, the same parser the tutor profile uses, so the
        // same required keys apply.
        for (int i = 0; i < xuetuans.length(); i++) {
            JSONObject xuetuan = xuetuans.getJSONObject(i);
            Xuetuan xuetuanInfo = parseXuetuan(xuetuan);
            profile.xuetuans.add(xuetuanInfo);
        }

        return profile;
    }

    /**
     * Reads the upload reply envelope; all five detail fields are required, and id and url are
     * read as strings.
     */
    public static UploadResult parseUploadResult(String result) throws Exception {
        UploadResult object = new UploadResult();
        JSONObject json = new JSONObject(result);
        JSONObject detail = json.getJSONObject("detail");
        object.isImage = detail.getBoolean("is_image");
        object.url = detail.getString("url");
        object.filename = detail.getString("filename");
        object.ext = detail.getString("ext");
        object.id = detail.getString("id");
        return object;
    }

    /**
     * Returns a mixed list rather than a typed one. Index 0 is always an empty string, then comes
     * one LessonEvent per entry of events in order, and the last element is the sign_time string.
     * With two events the list has four elements: "", event, event, sign time. Callers must check
     * element types or rely on these positions.
     */
    public static ArrayList<Object> parseLessonEvents(String result) throws Exception {
        JSONObject json = new JSONObject(result);
        JSONObject detail = json.getJSONObject("detail");

        ArrayList<Object> events = new ArrayList<Object>();
        // The placeholder is added before parsing so that the events start at index 1.
        events.add("");

        JSONArray array = detail.getJSONArray("events");
        for (int i = 0; i < array.length(); i++) {
            JSONObject lect = array.getJSONObject(i);
            LessonEvent lee = new LessonEvent();
            lee.type = lect.getString("type");
            lee.course = lect.getInt("course");
            lee.duration = lect.getInt("duration");
            lee.startTime = lect.getString("starttime");
            lee.tutorName = lect.getString("tutor_name");
            events.add(lee);
        }

        events.add(detail.getString("sign_time"));

        return events;
    }

    /**
     * Parses a lessons reply. Every lesson needs a nested tutor object with name, photo and
     * user_id, and all other keys are required; course is read as a string here, while LessonEvent
     * reads it as an int.
     */
    public static ArrayList<Assignment> parseLessons(String result) throws Exception {
        ArrayList<Assignment> lessons = new ArrayList<Assignment>();
        JSONObject json = new JSONObject(result);
        JSONObject detail = json.getJSONObject("detail");
        // "status" must be present, its value is not used
        detail.getInt("status");
        JSONArray array = detail.getJSONArray("lessons");
        for (int i = 0; i < array.length(); i++) {
            JSONObject lect = array.getJSONObject(i);
            Assignment lesson = new Assignment();
            lesson.status = lect.getInt("status");
            lesson.cost = lect.getInt("cost");
            lesson.duration = lect.getInt("duration");
            lesson.lessonId = lect.getInt("lesson_id");
            lesson.price = lect.getInt("price");
            lesson.startTime = lect.getString("starttime");
            lesson.createdAt = lect.getString("created_at");
            lesson.timestamp = lect.getLong("timestamp");
            JSONObject teacher = lect.getJSONObject("tutor");
            lesson.tutorName = teacher.getString("name");
            lesson.tutorPhoto = teacher.getString("photo");
            lesson.tutorUserId = teacher.getInt("user_id");
            lesson.type = lect.getString("type");
            lesson.course = lect.getString("course");
            lesson.student = lect.getString("student");
            lesson.mobile = lect.getString("mobile");
            lessons.add(lesson);
        }

        return lessons;
    }

    /**
     * Each question goes through parseQuestion; any question missing a required key makes the
     * whole call throw, and no partial list is returned.
     */
    public static ArrayList<Question> parseQuestions(String result) throws Exception {
        ArrayList<Question> questions = new ArrayList<Question>();
        JSONObject json = new JSONObject(result);
        JSONObject detail = json.getJSONObject("detail");
        JSONArray array = detail.getJSONArray("questions");
        for (int i = 0; i < array.length(); i++) {
            JSONObject sub = array.getJSONObject(i);
            Question question = parseQuestion(sub);
            questions.add(question);
        }

        return questions;
    }

    /**
     * Reads one question node. Attachments, answer attachments and comments are required arrays.
     * The counterpart person is taken from tutor or student depending on TupoApplication.userType,
     * and review must be an object whose fields are all optional.
     */
    public static Question parseQuestion(JSONObject sub) throws JSONException {
        Question q = new Question();
        q.id = sub.getInt("question_id");
        q.status = sub.getInt("status");
        q.actualPaid = sub.getInt("actual_paid");
        q.text = sub.getString("text");
        q.title = sub.getString("title");

        q.attachments = new ArrayList<Reply>();
        // Question attachments and answer attachments share one shape; each entry needs url,
        // source, oid, name and is_image.
        JSONArray attachs = sub.getJSONArray("attachs");
        for (int j = 0; j < attachs.length(); j++) {
            JSONObject attach = attachs.getJSONObject(j);
            Reply att = new Reply();
            att.url = attach.getString("url");
            att.source = attach.getString("source");
            att.oid = attach.getString("oid");
            att.name = attach.getString("name");
            att.isImage = attach.getBoolean("is_image");
            q.attachments.add(att);
        }
        q.createTime = sub.getString("create_time");

        q.answerAttachments = new ArrayList<Reply>();
        JSONArray aattachs = sub.getJSONArray("answer_attachs");
        for (int j = 0; j < aattachs.length(); j++) {
            JSONObject attach = aattachs.getJSONObject(j);
            Reply att = new Reply();
            att.url = attach.getString("url");
            att.source = attach.getString("source");
            att.oid = attach.getString("oid");
            att.name = attach.getString("name");
            att.isImage = attach.getBoolean("is_image");
            q.answerAttachments.add(att);
        }

        q.cost = sub.getInt("cost");
        q.secondsLeft = sub.getInt("live_seconds");
        q.title = sub.getString("title");

        // Comments here use sender_id, sender_name and timestamp, while parseComment fills the
        // same Notice fields from uid, uname and ts.
        q.comments = new ArrayList<Notice>();
        JSONArray comments = sub.getJSONArray("comments");
        for (int j = 0; j < comments.length(); j++) {
            JSONObject comment = comments.getJSONObject(j);
            Notice item = new Notice();
            item.senderId = comment.getInt("sender_id");
            item.senderName = comment.getString("sender_name");
            item.photoUrl = comment.getString("photo_url");
            item.text = comment.getString("text");
            item.datetime = comment.getString("datetime");
            item.timestamp = comment.getLong("timestamp");
            q.comments.add(item);
        }

        // userType 1 reads the tutor node and userType 2 reads the student node. userType must be
        // one of these, because op is dereferenced below without a check.
        JSONObject op = null;
        if (TupoApplication.userType == 1) {
            op = sub.getJSONObject("tutor");
        } else if (TupoApplication.userType == 2) {
            op = sub.getJSONObject("student");
        }

        // Counterpart fields are optional: a missing name or photo gives an empty string, and a
        // missing user_id gives -1.
        q.name = op.optString("name");
        q.photo = op.optString("photo");
        q.userId = op.optInt("user_id", -1);

        q.answerText = sub.getString("answer_text");
        q.answerTime = sub.getString("answer_time");

        // review is required as an object, but its fields are optional; a missing score yields -1
        // and missing strings yield empty strings.
        JSONObject review = sub.getJSONObject("review");

        q.reviewName = review.optString("name");
        q.reviewDatetime = review.optString("datetime");
        q.reviewScore = review.optInt("score", -1);
        q.reviewText = review.optString("text");
        // createdAt comes from timestamp as a long, while createTime above holds the create_time
        // string.
        q.createdAt = sub.getLong("timestamp");

        return q;
    }

    /**
     * Parses the reply to posting a comment; all six detail fields are required.
     */
    public static Notice parseComment(String result) throws Exception {
        Notice comment = new Notice();
        JSONObject json = new JSONObject(result);
        JSONObject detail = json.getJSONObject("detail");
        comment.senderId = detail.getInt("uid");
        comment.senderName = detail.getString("uname");
        comment.photoUrl = detail.getString("photo_url");
        comment.text = detail.getString("text");
        comment.datetime = detail.getString("datetime");
        comment.timestamp = detail.getLong("ts");
        return comment;
    }

    /**
     * Parses a reply envelope into Status; all eight detail fields are required.
     */
    public static Status parseReply(String result) throws Exception {
        Status reply = new Status();
        JSONObject json = new JSONObject(result);
        JSONObject detail = json.getJSONObject("detail");
        reply.id = detail.getInt("id");
        reply.status = detail.getInt("status");
        reply.uid = detail.getInt("uid");
        reply.uname = detail.getString("uname");
        reply.photoUrl = detail.getString("photo_url");
        reply.text = detail.getString("text");
        reply.datetime = detail.getString("datetime");
        reply.ts = detail.getLong("ts");
        return reply;
    }

    /**
     * Parses the version check reply. Every field is required, and descriptions is copied in order
     * into updateMessages.
     */
    public static ListState parseUpgradeInfo(String result) throws Exception {
        ListState info = new ListState();
        JSONObject json = new JSONObject(result);
        JSONObject detail = json.getJSONObject("detail");
        info.forceUpdate = detail.getBoolean("force_upgrade");
        info.hasUpdate = detail.getBoolean("has_new_version");
        info.downloadUrl = detail.getString("download_url");
        info.latestVersionCode = detail.getInt("latest_version_code");
        info.latestVersionName = detail.getString("latest_version_name");

        JSONArray array = detail.getJSONArray("descriptions");
        info.updateMessages = new String[array.length()];
        for (int i = 0; i < array.length(); i++) {
            // Each element is cast to String, so every entry of descriptions must be a JSON
            // string; a number there throws ClassCastException.
            info.updateMessages[i] = (String) array.get(i);
        }

        return info;
    }

    /**
     * Fills an existing payload in place from a push message. Every key is optional: missing ints
     * and longs become 0 and missing strings become empty, so a push carrying only type 5 leaves
     * every other field at its default. Any exception is swallowed and printed only in test mode,
     * so the payload may be left partly filled.
     */
    public static void fillPushPayload(PushPayload payload, JSONObject json) {
        try {
            payload.fromId = json.optInt("from_id");
            payload.hongbaoId = json.optInt("hongbao_id");
            payload.lessonId = json.optInt("lesson_id");
            payload.money = json.optInt("money");
            payload.msgId = json.optString("msg_id");
            payload.qStatus = json.optInt("q_status");
            payload.qText = json.optString("q_text");
            payload.qTitle = json.optString("q_title");
            payload.questionId = json.optInt("question_id");
            payload.text = json.optString("text");
            payload.timestamp = json.optLong("timestamp");
            payload.type = json.optInt("type");
            payload.url = json.optString("url");
            payload.userId = json.optInt("user_id");
        } catch (Exception e) {
            if (TupoApplication.isTestMode) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fills a chat record in place. recordType must be set before the call, because it picks which
     * keys are read. Errors are swallowed as in fillPushPayload, so a type 4 node missing a
     * required channel key leaves the record partly filled.
     */
    public static void fillChatSession(ChatRecord session, JSONObject json) {
        try {
            // flags is 1 when is_ated is true and 0 otherwise, including when the key is absent.
            session.flags = json.optBoolean("is_ated", false) ? 1 : 0;
            session.msgKey = json.toString();
            // toJsonPayload runs here, before the fields below are assigned, so it sees flags and
            // msgKey as just set and the remaining fields as they were on entry.
            session.extra = ChatRecord.toJsonPayload(session);

            // Record type 4 is read from channel keys. channel_id, channel_name, leaders with at
            // least one entry, and photo_url are required, and the peer is the first leader.
            if (session.recordType == 4) {
                session.conversationId = json.getString("channel_id");
                session.displayName = json.getString("channel_name");
                JSONArray leaders = json.getJSONArray("leaders");
                session.peerId = leaders.getJSONObject(0).getInt("user_id");
                session.photoUrl = json.getString("photo_url");
                session.time = json.optLong("last_chat_time", -1);
                session.contentType = json.optInt("last_chat_type", 1);
                session.content = json.optString("last_chat_text", "");
                // Type 4 reads its unread count from num_of_unread_chat, while the other types
                // read unread_chat.
                session.unreadCount = json.optInt("num_of_unread_chat", 0);
            } else {

                // For other types every key is optional; a missing pid gives -1, and a missing cid
                // gives an empty key that is rebuilt below.
                session.peerId = json.optInt("pid", -1);
                session.conversationId = json.optString("cid", "");
                session.displayName = json.optString("name", "");
                session.photoUrl = json.optString("photo", "");
                session.time = json.optLong("last_chat_time", -1);
                session.contentType = json.optInt("last_chat_type", 1);
                session.content = json.optString("last_chat_text", "");
                session.unreadCount = json.optInt("unread_chat", 0);
                // Types 2 and 3 replace whatever the node held with a fixed name, a fixed peer id
                // and a key built from the own user id, and clear the photo. For own id 57, type 2
                // gives "P:1000:57" and type 3 gives "P:2000:57". Other types keep the values read
                // above.
                switch (session.recordType) {
                    case 2:
                        session.displayName = "学团管管";
                        session.peerId = 1000;
                        session.conversationId = "P:1000:" + TupoApplication.session.userId;
                        session.photoUrl = "";
                        break;
                    case 3:
                        session.displayName = "学团私信";
                        session.peerId = 2000;
                        session.conversationId = "P:2000:" + TupoApplication.session.userId;
                        session.photoUrl = "";
                        break;
                }
                // An empty conversationId means cid was absent and recordType was not 2 or 3. A key
                // is then built from the two user ids, smaller first, so both sides of a chat get
                // the same key. For example, own id 57 and pid 12 give "P:12:57", and own id 5 and
                // pid 12 give "P:5:12". When pid is absent, peerId is -1, which gives "P:-1:57".
                if (session.conversationId.equals("")) {
                    if (TupoApplication.session.userId > session.peerId) {
                        session.conversationId = "P:" + session.peerId + ":" + TupoApplication.session.userId;
                    } else {
                        session.conversationId = "P:" + TupoApplication.session.userId + ":" + session.peerId;
                    }
                }
            }
        } catch (Exception e) {
            if (TupoApplication.isTestMode) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Unwraps the response envelope and parses its detail as a review page.
     */
    public static ReviewPage parseReviewPage(String result) throws Exception {
        JSONObject json = new JSONObject(result);
        JSONObject detail = json.getJSONObject("detail");
        return parseReviews(detail);
    }

    /**
     * has_more is required. The list is read from reviews, falling back to data when reviews is
     * absent or not an array; one of the two must be present, or getJSONArray throws.
     */
    public static ReviewPage parseReviews(JSONObject detail) throws JSONException {
        ReviewPage page = new ReviewPage();
        page.hasMore = detail.getBoolean("has_more");

        // Parse reviews
        ArrayList<Review> reviewList = new ArrayList<Review>();
        JSONArray arrReviews = detail.optJSONArray("reviews");
        if (arrReviews == null) {
            arrReviews = detail.getJSONArray("data");
        }
        for (int i = 0; i < arrReviews.length(); i++) {
            JSONObject review = arrReviews.getJSONObject(i);
            Review r = parseReview(review);
            reviewList.add(r);
        }

        page.reviews = reviewList;

        return page;
    }

    /**
     * created_at, name, photo, text, user_id and score are required; source defaults to "Hongbao"
     * and datetime to an empty string.
     */
    public static Review parseReview(JSONObject review) throws JSONException {
        Review r = new Review();
        r.createdAt = review.getString("created_at");
        r.name = review.getString("name");
        r.photo = review.getString("photo");
        r.text = review.getString("text");
        r.userId = review.getInt("user_id");
        r.score = review.getInt("score");
        r.source = review.optString("source", "Hongbao");
        r.datetime = review.optString("datetime");
        return r;
    }

    /**
     * Reads a brief article entry: index goes into kind, summary into url and created_at_text into
     * extra. All four keys are required.
     */
    public static SimpleMessage parseArticleBrief(JSONObject article) throws JSONException {
        SimpleMessage sm = new SimpleMessage();
        sm.kind = article.getInt("index");
        sm.title = article.getString("title");
        sm.url = article.getString("summary");
        sm.extra = article.getString("created_at_text");
        return sm;
    }

    /**
     * Same as parseArticleBrief, except that the text key fills text and no summary is read.
     */
    public static SimpleMessage parseArticleBriefWithText(JSONObject article) throws JSONException {
        SimpleMessage sm = new SimpleMessage();
        sm.kind = article.getInt("index");
        sm.title = article.getString("title");
        sm.text = article.getString("text");
        sm.extra = article.getString("created_at_text");
        return sm;
    }

    /**
     * Reads a document summary; all four keys are required.
     */
    public static ExtendedInfo parseDocument(JSONObject info) throws JSONException {
        ExtendedInfo ei = new ExtendedInfo();
        ei.docId = info.getInt("doc_id");
        ei.updateTime = info.getString("update_time");
        ei.title = info.getString("title");
        ei.summary = info.getString("summary");
        return ei;
    }

    /**
     * Full document form: text is stored in label and rich_text in value, alongside the summary
     * fields.
     */
    public static ExtendedInfo parseDocumentWithText(JSONObject info) throws JSONException {
        ExtendedInfo ei = new ExtendedInfo();
        ei.docId = info.getInt("doc_id");
        ei.updateTime = info.getString("update_time");
        ei.title = info.getString("title");
        ei.label = info.getString("text");
        ei.summary = info.getString("summary");
        ei.value = info.getString("rich_text");
        return ei;
    }

    /**
     * Takes the whole response object and unwraps detail itself, unlike the other JSONObject
     * parsers. hot_tribes fill members, my_tribe fills admins and posts fill messages; each array
     * is optional and leaves its list empty when absent.
     */
    public static ConversationInfo parseTribeHome(JSONObject obj) throws JSONException {
        JSONObject detail = obj.getJSONObject("detail");
        ConversationInfo info = new ConversationInfo();
        info.members = new ArrayList<Author>();
        info.admins = new ArrayList<Author>();
        info.messages = new ArrayList<Comment>();

        JSONArray arr = detail.optJSONArray("hot_tribes");
        for (int i = 0; arr != null && i < arr.length(); i++) {
            Author tr = parseTribeInfo(arr.getJSONObject(i));
            info.members.add(tr);
        }

        arr = detail.optJSONArray("my_tribe");
        for (int i = 0; arr != null && i < arr.length(); i++) {
            Author tr = parseTribeInfo(arr.getJSONObject(i));
            info.admins.add(tr);
        }

        arr = detail.optJSONArray("posts");
        for (int i = 0; arr != null && i < arr.length(); i++) {
            Comment post = parsePost(arr.getJSONObject(i));
            info.messages.add(post);
        }

        // offset_id is read as a string here, while the tribe post listings read their offsets as
        // ints.
        info.offsetId = detail.optString("offset_id");

        return info;
    }

    /**
     * Every field is optional, but the node itself must not be null.
     */
    public static Author parseTribeInfo(JSONObject tr) throws JSONException {
        Author ti = new Author();
        ti.name = tr.optString("name");
        ti.topicCount = tr.optInt("post_count");
        ti.memberCount = tr.optInt("follow_count");
        ti.photoUrl = tr.optString("logo");
        ti.id = tr.optString("id");
        // incr_post_today is stored as newFollowCount.
        ti.newFollowCount = tr.optInt("incr_post_today");
        return ti;
    }

    /**
     * Reads a pinned post entry; all keys are optional, and missing flags read as false.
     */
    public static MemberFlags parseTopPost(JSONObject top) throws JSONException {
        MemberFlags mi = new MemberFlags();
        mi.title = top.optString("title");
        mi.postId = top.optString("id");
        mi.isTop = top.optBoolean("top");
        mi.isStarred = top.optBoolean("star");
        return mi;
    }

    /**
     * Reads one feed post; all keys are optional, and the id and uid are kept as strings.
     */
    public static Comment parsePost(JSONObject post) throws JSONException {

        Comment p = new Comment();
        p.userId = post.optString("uid");
        p.views = post.optInt("views");
        p.loveCount = post.optInt("star_ct");
        p.nickName = post.optString("uname");
        p.loved = post.optBoolean("follow");
        p.intro = post.optString("summary");
        p.picUrl = post.optString("thumb_image");
        p.firstImage = post.optString("first_image");
        p.lastTime = post.optString("utime");
        p.title = post.optString("title");
        p.avatar = post.optString("avatar");
        p.id = post.optString("id");
        p.userType = post.optInt("utype");
        p.commentCount = post.optInt("comment_ct");
        p.picCount = post.optInt("image_count");
        return p;
    }

    /**
     * Reads a post page: the post, its tribe, a page of comments, hot comments and the users who
     * starred it. images gathers the post's images first and then each regular comment's images in
     * order; hot comments add none. For example, a post with two images and comments holding one
     * and zero images gives three images.
     */
    public static PostDetail parsePostDetail(JSONObject group) throws JSONException {
        PostDetail pd = new PostDetail();
        pd.offsetId = group.optString("comment_offset_id");
        pd.shareLink = group.optString("share_link");
        pd.canTop = group.optBoolean("can_top");
        JSONArray arr = group.optJSONArray("post_comments");
        pd.comments = new ArrayList<>();
        // parseTribeInfo and parsePostInfo receive optJSONObject results, so a reply without a
        // tribe or post object fails here with a NullPointerException rather than a JSONException.
        pd.tribe = parseTribeInfo(group.optJSONObject("tribe"));
        pd.post = parsePostInfo(group.optJSONObject("post"));
        for (int i = 0; arr != null && i < arr.length(); i++) {
            pd.comments.add(parsePostComment(arr.getJSONObject(i)));
        }
        pd.isStarred = group.optBoolean("self_star_post");
        pd.canStar = group.optBoolean("can_star");
        pd.isChief = group.optBoolean("is_chief");
        arr = group.optJSONArray("post_star_user");
        pd.starUsers = new ArrayList<>();
        for (int i = 0; arr != null && i < arr.length(); i++) {
            pd.starUsers.add(parseStarUser(arr.getJSONObject(i)));
        }
        pd.commentsCount = group.optInt("comments_count");
        arr = group.optJSONArray("hot_comments");
        pd.hotComments = new ArrayList<>();
        for (int i = 0; arr != null && i < arr.length(); i++) {
            pd.hotComments.add(parsePostComment(arr.optJSONObject(i)));
        }
        pd.canDel = group.optBoolean("can_del");

        pd.images = new ArrayList<>();
        // parsePostInfo always sets imageUrls to a list, so it can be walked here without a null
        // check.
        for (int i = 0; i < pd.post.imageUrls.size(); i++) {
            pd.images.add(pd.post.imageUrls.get(i));
        }
        for (int i = 0; i < pd.comments.size(); i++) {
            PostDetail.CommentItem item = pd.comments.get(i);
            if (item.images != null && item.images.size() != 0) {
                for (int j = 0; j < item.images.size(); j++) {
                    pd.images.add(item.images.get(j));
                }
            }
        }
        return pd;
    }

    /**
     * Reads a further page of comments with the same comment parser and image gathering as
     * parsePostDetail, but with no post, so images holds only comment images. offset_id, not
     * comment_offset_id, gives the next offset.
     */
    public static PostDetail parsePostComments(JSONObject group) throws JSONException {
        PostDetail pd = new PostDetail();
        pd.offsetId = group.optString("offset_id");
        JSONArray arr = group.optJSONArray("comments");
        pd.comments = new ArrayList<>();
        for (int i = 0; arr != null && i < arr.length(); i++) {
            pd.comments.add(parsePostComment(arr.optJSONObject(i)));
        }
        pd.images = new ArrayList<>();
        for (int i = 0; i < pd.comments.size(); i++) {
            PostDetail.CommentItem item = pd.comments.get(i);
            if (item.images != null && item.images.size() != 0) {
                for (int j = 0; j < item.images.size(); j++) {
                    pd.images.add(item.images.get(j));
                }
            }
        }
        return pd;
    }

    /**
     * All keys are optional. utype defaults to 1 here, while posts default to 0, and images is
     * always a list, empty when absent.
     */
    private static PostDetail.CommentItem parsePostComment(JSONObject comment) throws JSONException {
        PostDetail.CommentItem ci = new PostDetail.CommentItem();
        ci.userId = comment.optString("uid");
        ci.starCount = comment.optInt("star_ct");
        ci.toFloor = comment.optInt("to_floor");
        ci.userType = comment.optInt("utype", 1);
        ci.nickName = comment.optString("uname");
        ci.starred = comment.optBoolean("follow");
        ci.id = comment.optString("id");
        ci.ctime = comment.optString("ctime");
        ci.floor = comment.optInt("floor_no");
        ci.content = comment.optString("content");
        ci.del = comment.optInt("del");
        ci.avatar = comment.optString("avatar");
        ci.replyTo = comment.optInt("reply_to");

        ci.images = new ArrayList<>();
        JSONArray array = comment.optJSONArray("images");
        for (int i = 0; array != null && i < array.length(); i++) {
            String image = array.optString(i);
            ci.images.add(image);
        }
        return ci;
    }

    /**
     * Reads the main post of a detail page; all keys are optional, and imageUrls is always a
     * non-null list, which parsePostDetail relies on.
     */
    private static PostDetail.PostInfo parsePostInfo(JSONObject post) throws JSONException {
        PostDetail.PostInfo pi = new PostDetail.PostInfo();
        pi.userId = post.optString("uid");
        pi.views = post.optInt("views");
        pi.userType = post.optInt("utype");
        pi.starCount = post.optInt("star_ct");
        pi.nickName = post.optString("uname");
        pi.isTop = post.optBoolean("is_top");

        JSONArray arr = post.optJSONArray("images");
        pi.imageUrls = new ArrayList<>();
        for (int i = 0; arr != null && i < arr.length(); i++) {
            String image = arr.optString(i);
            pi.imageUrls.add(image);
        }

        // The post id is read as an int here, while feed posts and the comments keep ids as
        // strings.
        pi.id = post.optInt("id");
        // The post's time comes from ctime here, while feed posts read utime.
        pi.lastTime = post.optString("ctime");
        pi.title = post.optString("title");
        pi.isStar = post.optBoolean("is_star");
        pi.content = post.optString("content");
        // The author's avatar is stored in photo.
        pi.photo = post.optString("avatar");
        return pi;
    }

    private static PostDetail.StarUser parseStarUser(JSONObject user) throws JSONException {
        PostDetail.StarUser starUser = new PostDetail.StarUser();
        starUser.uid = user.optString("uid");
        starUser.name = user.optString("name");
        return starUser;
    }

    /**
     * Reads a tribe's post listing. tribe, posts and top_posts must all be present, since the
     * first is passed on unchecked and the two arrays are iterated without null checks; tags and
     * xuetuan are optional.
     */
    public static GroupInfo parseTribePosts(JSONObject detail) throws JSONException {
        GroupInfo groupInfo = new GroupInfo();
        JSONObject owner = detail.optJSONObject("tribe");
        groupInfo.profile = parseTribeInfo(owner);

        JSONArray arr = detail.optJSONArray("posts");
        groupInfo.posts = new ArrayList<>();
        for (int i = 0; i < arr.length(); i++) {
            Comment post = parsePost(arr.optJSONObject(i));
            groupInfo.posts.add(post);
        }

        groupInfo.pinnedPosts = new ArrayList<>();
        arr = detail.optJSONArray("top_posts");
        for (int i = 0; i < arr.length(); i++) {
            MemberFlags mi = parseTopPost(arr.optJSONObject(i));
            groupInfo.pinnedPosts.add(mi);
        }
        // new_offset_id is kept in offsetId.
        groupInfo.offsetId = detail.optInt("new_offset_id");
        groupInfo.following = detail.optBoolean("follow");

        groupInfo.tags = new ArrayList<>();
        JSONArray tags = detail.optJSONArray("tags");
        for (int i = 0; tags != null && i < tags.length(); i++) {
            String tag = tags.optString(i);
            groupInfo.tags.add(tag);
        }

        groupInfo.xuetuans = new ArrayList<>();
        // The key is the singular xuetuan. Each entry goes through parseXuetuanInfo and therefore
        // needs tags and leader.
        arr = detail.optJSONArray("xuetuan");
        for (int i = 0; arr != null && i < arr.length(); i++) {
            ChannelInfo xi = parseXuetuanInfo(arr.getJSONObject(i));
            groupInfo.xuetuans.add(xi);
        }
        return groupInfo;
    }

    /**
     * Reads a xuetuan summary: tags must be an array and leader an object, and both are required.
     * The other fields are optional.
     */
    private static ChannelInfo parseXuetuanInfo(JSONObject xuetuan) throws JSONException {
        ChannelInfo ci = new ChannelInfo();
        ci.userCount = xuetuan.optInt("user_count");
        ci.name = xuetuan.optString("name");
        JSONArray array = xuetuan.getJSONArray("tags");
        ci.tags = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            ci.tags.add(array.getString(i));
        }
        ci.nextLessonTime = xuetuan.optString("next_lesson_time");
        ci.id = xuetuan.optString("id");
        ci.iconUrl = xuetuan.optString("icon");
        ci.lessonStatus = xuetuan.optInt("lesson_status");
        ci.leader = parseLeader(xuetuan.getJSONObject("leader"));
        return ci;
    }

    /**
     * Reads the leader node with every key optional; user_id is kept as a string.
     */
    private static LeaderInfo parseLeader(JSONObject leader) throws JSONException {
        LeaderInfo li = new LeaderInfo();
        li.userId = leader.optString("user_id");
        li.name = leader.optString("nick_name");
        li.unreadChatCount = leader.optInt("num_of_unread_chat");
        li.createdAt = leader.optLong("created_at");
        li.channelId = leader.optString("channel_id");
        li.roleName = leader.optString("role_name");
        li.userId = leader.optString("user_id");
        li.role = leader.optInt("role");
        li.photoUrl = leader.optString("photo_url");
        li.lastChatReadTime = leader.optString("last_chat_read_time");
        return li;
    }

    /**
     * Reads a later page of a tribe's posts, carrying only the posts and the next offset.
     */
    public static GroupInfo parseTribePostsPage(JSONObject detail) throws JSONException {
        GroupInfo gi = new GroupInfo();
        // posts must be present, because there is no null check before length. offset_id is kept
        // in offsetId.
        JSONArray arr = detail.optJSONArray("posts");
        gi.posts = new ArrayList<>();
        for (int i = 0; i < arr.length(); i++) {
            Comment post = parsePost(arr.optJSONObject(i));
            gi.posts.add(post);
        }
        gi.offsetId = detail.optInt("offset_id");
        return gi;
    }

    /**
     * Reads the array under the key message; it must be present, and each entry is parsed by
     * parseMessage.
     */
    public static ArrayList<Message2> parseMessages(JSONObject detail) throws JSONException {
        ArrayList<Message2> result = new ArrayList<>();
        JSONArray arr = detail.optJSONArray("message");
        for (int i = 0; i < arr.length(); i++) {
            Message2 msg = parseMessage(arr.optJSONObject(i));
            result.add(msg);
        }
        return result;
    }

    /**
     * All keys are optional. related_id is read as an int into tieziId, while parseArchivedPost
     * keeps its id as a string in a field of the same name.
     */
    public static Message2 parseMessage(JSONObject msg) throws JSONException {
        Message2 m2 = new Message2();
        m2.relatedType = msg.optInt("related_type");
        m2.tieziId = msg.optInt("related_id");
        m2.uid = msg.optString("uid");
        m2.picCount = msg.optInt("related_img_count");
        m2.imageCount = msg.optInt("image_count");
        m2.topicPicUrl = msg.optString("related_img");
        m2.name = msg.optString("name");
        m2.content = msg.optString("content");
        m2.avatar = msg.optString("avatar");
        m2.relatedContent = msg.optString("related_content");
        m2.image = msg.optString("image");
        m2.ctime = msg.optString("ctime");
        return m2;
    }

    /**
     * posts must be present, and each entry is parsed as an archived post.
     */
    public static ArrayList<ArchivePost> parsePostList(JSONObject detail) throws JSONException {
        ArrayList<ArchivePost> result = new ArrayList<>();
        JSONArray arr = detail.optJSONArray("posts");
        for (int i = 0; i < arr.length(); i++) {
            ArchivePost post = parseArchivedPost(arr.optJSONObject(i));
            result.add(post);
        }
        return result;
    }

    /**
     * All keys are optional; the date parts year, month and day are kept as separate strings next
     * to utime and ctime.
     */
    public static ArchivePost parseArchivedPost(JSONObject post) throws JSONException {
        ArchivePost p = new ArchivePost();
        p.views = post.optInt("views");
        p.loveCount = post.optInt("star_ct");
        p.month = post.optString("month");
        p.year = post.optString("year");
        p.loved = post.optBoolean("follow");
        p.summary = post.optString("summary");
        p.tribeId = post.optString("tribe_id");
        p.picUrl = post.optString("thumb_image");
        p.utime = post.optString("utime");
        p.ctime = post.optString("ctime");
        p.title = post.optString("title");
        p.tribeName = post.optString("tribe_name");
        p.tieziId = post.optString("id");
        p.firstImage = post.optString("first_image");
        p.commentCount = post.optInt("comment_ct");
        p.picCount = post.optInt("image_count");
        p.day = post.optString("day");
        p.isToday = post.optBoolean("is_today");
        return p;
    }

    /**
     * courses must be present; each entry goes through parseCourse, whose keys are all required.
     */
    public static ArrayList<CourseItem> parseCourses(JSONObject courses) throws JSONException {
        ArrayList<CourseItem> course = new ArrayList<>();
        JSONArray arr = courses.optJSONArray("courses");
        for (int i = 0; i < arr.length(); i++) {
            course.add(parseCourse(arr.optJSONObject(i)));
        }
        return course;
    }

    /**
     * Planned and actual start and end times are all read as strings and all required, so every
     * course entry must carry the actual timestamps too.
     */
    public static CourseItem parseCourse(JSONObject course) throws JSONException {
        CourseItem ci = new CourseItem();
        ci.status = course.getInt("status");
        ci.id = course.getInt("course_id");
        ci.scheduledTime = course.getString("start_timestamp_plan");
        ci.endTimestampPlan = course.getString("end_timestamp_plan");
        ci.actualTime = course.getString("start_timestamp_actual");
        ci.endTimestampActual = course.getString("end_timestamp_actual");
        ci.length = course.getString("length");
        ci.title = course.getString("title");
        ci.desc = course.getString("desc");
        return ci;
    }

    /**
     * packages must be present; each entry goes through parsePackage.
     */
    public static ArrayList<SchoolInfo> parsePackages(JSONObject detail) throws JSONException {
        ArrayList<SchoolInfo> result = new ArrayList<>();
        JSONArray array = detail.optJSONArray("packages");
        for (int i = 0; i < array.length(); i++) {
            result.add(parsePackage(array.optJSONObject(i)));
        }
        return result;
    }

    /**
     * Maps package keys onto SchoolInfo fields as written: package_id to schoolId, is_enabled to
     * verified, cover_photo to schoolName, description to city, package_name to province and
     * download_url to logo. All six keys are required.
     */
    public static SchoolInfo parsePackage(JSONObject obj) throws JSONException {
        SchoolInfo schoolInfo = new SchoolInfo();
        schoolInfo.schoolId = obj.getInt("package_id");
        schoolInfo.verified = obj.getBoolean("is_enabled");
        schoolInfo.schoolName = obj.getString("cover_photo");
        schoolInfo.city = obj.getString("description");
        schoolInfo.province = obj.getString("package_name");
        schoolInfo.logo = obj.getString("download_url");
        return schoolInfo;
    }

    /**
     * Reads a category browse page. top_category and sub_category are optional and give empty
     * lists, while xuetuan is required, since getJSONArray throws when it is absent.
     */
    public static ChannelList parseCategoryPage(JSONObject detail) throws JSONException {
        ChannelList page = new ChannelList();

        // The numeric fields take their values from these keys as written: p to page,
        // select_sub_category_id to total, select_top_category_id to pageCount and total_in_lesson
        // to pageSize. Missing ones become 0.
        page.page = detail.optInt("p");
        page.total = detail.optInt("select_sub_category_id");
        page.pageCount = detail.optInt("select_top_category_id");
        page.pageSize = detail.optInt("total_in_lesson");
        page.pinned = new ArrayList<>();
        JSONArray arr = detail.optJSONArray("top_category");
        for (int i = 0; arr != null && i < arr.length(); i++) {
            ChannelList.Item ci = parseCategory(arr.getJSONObject(i));
            page.pinned.add(ci);
        }

        page.recommended = new ArrayList<>();
        arr = detail.optJSONArray("sub_category");
        for (int i = 0; arr != null && i < arr.length(); i++) {
            ChannelList.Item sc = parseCategory(arr.getJSONObject(i));
            page.recommended.add(sc);
        }

        page.channels = new ArrayList<>();
        arr = detail.getJSONArray("xuetuan");
        for (int i = 0; arr != null && i < arr.length(); i++) {
            ChannelInfo xi = parseXuetuanInfo(arr.getJSONObject(i));
            page.channels.add(xi);
        }
        return page;
    }

    /**
     * All keys are optional; rgb fills themeColor and header_rgb fills headerRgb, each an empty
     * string when absent.
     */
    private static ChannelList.Item parseCategory(JSONObject item) throws JSONException {
        ChannelList.Item ci = new ChannelList.Item();
        ci.id = item.optInt("id");
        ci.name = item.optString("name");
        ci.icon = item.optString("icon");
        ci.themeColor = item.optString("rgb");
        ci.headerRgb = item.optString("header_rgb");
        return ci;
    }
}
