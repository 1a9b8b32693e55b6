/*
 * Holds each server endpoint as a mutable static string made of the base URL plus a fixed path.
 * The static initializer fills every field with a loopback default when the class loads.
 * setBaseUrl is the one place that assigns them, so the declarations and that method must list the
 * same names. A value copied into a local variable or another field before a later setBaseUrl call
 * keeps the old host.
 */
package com.ixraren.jixue.keys;

/**
 * Every server URL, built from the base URL {@code http://<host>/api/v1.1}. The fields are rebuilt
 * by setBaseUrl, so callers must read them at the time of the request.
 */
public class ApiUrls {
	/**
	 * The last base passed to setBaseUrl, stored exactly as given.
	 */
	public static String baseUrl;

	// auth and user
	public static String LOGIN, QQ_LOGIN, WECHAT_LOGIN, RELOGIN, USER_INFO_URL, UPGRADE, SMS_CODE, VERIFY_SMS_CODE;
	// sync and chat
	public static String SYNC_URL, CHAT_FIRST, CHAT_NEWER, CHAT_OLDER, CHAT_PULL, SEND_MESSAGE,
			SEND_CHANNEL_MESSAGE, NOTIFY_STUDENT;
	// courses
	public static String UNSTARTED_COURSES, START_COURSE, END_COURSE, UPLOAD_COURSE_PIC, COURSE_EDIT,
			COURSE_HIDE, LESSON_PLAYBACK;
	// xuetuans
	public static String CHANNEL_DETAIL, JOIN_XUETUAN, LEAVE_XUETUAN, QUIT_XUETUAN_URL, MODIFY_XUETUAN,
			PUBLISH_NOTICE, MY_XUETUANS, USER_XUETUANS, FIND_XUETUAN, DELETE_TYPE1_URL, DELETE_TYPE2_URL;
	// profiles
	public static String TEACHER_DETAIL, TEACHER_HOME, TEACHER_COMMENTS, TEACHER_LIST, STUDENT_DETAIL, SAVE_SIGN;
	// tribes and posts
	public static String TRIBE_HOME, TRIBE_URL, TRIBE_FOLLOW_URL, POST_TIEZI, POST_DETAIL, POST_COMMENTS,
			POST_STAR, COMMENT_STAR, COMMENT_DELETE, TIEZI_URL, tieziUrl, TRIBE_TIEZI_URL;
	// questions and money
	public static String ANSWER_QUESTION, OBTAIN_ISSUE, ACCEPT_ISSUE, ISSUE_CONFIRM_URL, ISSUE_DELETE_URL,
			INCOME_LOGS, WITHDRAW_LOGS, WITHDRAW_URL;
	// articles, uploads, pages
	public static String XUEBA_MIJI_LIST, XUEBA_MIJI_DETAIL, UPLOAD_IMAGE, UPLOAD_PHOTO, UPLOAD_PICTURE,
			recommendUrl, XUEBA_MIJI_URL, XUEBA_PAIMING_URL, HOME_SITE_URL;
	// settings and the find tab: log-out, feedback, the find tab's ad, the links inside its web pages
	public static String LOGOUT, FEEDBACK_URL, AD_URL, WAP_ARTICLE_URL, WAP_TEACHER_URL;
	// the teachers' sign-up page the register guide opens in the browser
	public static String SIGNUP_PAGE_URL;
	// xuetuan notices and members
	public static String NOTICE_LIST, NOTICE_DETAIL, XUETUAN_MEMBERS;
	// the teacher's questions (TabHostIssueActivity)
	public static String MY_QUESTIONS;
	// the courses of a xuetuan (timetable)
	public static String COURSE_LIST;
	// messages
	public static String SHARE_TO_CHAT;
	// sticker packs
	public static String EMOTION_PACKS;

	static {
		// Runs when the class loads, so every field is set before other code can read it. The
		// loopback address only reaches a server on the device itself until setBaseUrl replaces
		// it.
		setBaseUrl("http://127.0.0.1:8080/api/v1.1");
	}

	public static void setBaseUrl(String url) {
		baseUrl = url;
		LOGIN = url + "/auth/login";
		QQ_LOGIN = url + "/auth/qq_login";
		WECHAT_LOGIN = url + "/auth/wechat_login";
		RELOGIN = url + "/auth/relogin";
		USER_INFO_URL = url + "/user/info";
		UPGRADE = url + "/app/upgrade";
		SMS_CODE = url + "/auth/sms_code";
		VERIFY_SMS_CODE = url + "/auth/verify_sms_code";

		SYNC_URL = url + "/sync";
		CHAT_FIRST = url + "/chat/first";
		CHAT_NEWER = url + "/chat/newer";
		CHAT_OLDER = url + "/chat/older";
		CHAT_PULL = url + "/chat/pull";
		SEND_MESSAGE = url + "/chat/send";
		SEND_CHANNEL_MESSAGE = url + "/channel/send";
		NOTIFY_STUDENT = url + "/chat/notify_student";

		UNSTARTED_COURSES = url + "/course/unstarted";
		START_COURSE = url + "/course/start";
		END_COURSE = url + "/course/end";
		UPLOAD_COURSE_PIC = url + "/course/pic";
		COURSE_EDIT = url + "/course/edit";
		COURSE_HIDE = url + "/course/hide";
		LESSON_PLAYBACK = url + "/course/playback";

		CHANNEL_DETAIL = url + "/xuetuan/detail";
		JOIN_XUETUAN = url + "/xuetuan/join";
		LEAVE_XUETUAN = url + "/xuetuan/leave";
		QUIT_XUETUAN_URL = url + "/xuetuan/quit";
		MODIFY_XUETUAN = url + "/xuetuan/modify";
		PUBLISH_NOTICE = url + "/xuetuan/notice";
		MY_XUETUANS = url + "/xuetuan/mine";
		USER_XUETUANS = url + "/xuetuan/of_user";
		FIND_XUETUAN = url + "/xuetuan/find";
		// Both delete endpoints live under /contact, even though they are listed with the xuetuan
		// paths.
		DELETE_TYPE1_URL = url + "/contact/delete_channel";
		DELETE_TYPE2_URL = url + "/contact/delete_user";

		TEACHER_DETAIL = url + "/teacher/detail";
		TEACHER_HOME = url + "/teacher/home";
		TEACHER_COMMENTS = url + "/teacher/comments";
		TEACHER_LIST = url + "/teacher/list";
		STUDENT_DETAIL = url + "/student/detail";
		SAVE_SIGN = url + "/teacher/sign";

		TRIBE_HOME = url + "/tribe/home";
		// Also the prefix that TRIBE_HOME and TRIBE_FOLLOW_URL extend.
		TRIBE_URL = url + "/tribe";
		TRIBE_FOLLOW_URL = url + "/tribe/follow";
		POST_TIEZI = url + "/post/new";
		POST_DETAIL = url + "/post/detail";
		POST_COMMENTS = url + "/post/comments";
		POST_STAR = url + "/post/star";
		COMMENT_STAR = url + "/comment/star";
		COMMENT_DELETE = url + "/comment/delete";
		// The post base is built once and copied, so all three names hold the same string and
		// change together.
		TIEZI_URL = url + "/post";
		tieziUrl = TIEZI_URL;
		TRIBE_TIEZI_URL = TIEZI_URL;

		ANSWER_QUESTION = url + "/question/answer";
		OBTAIN_ISSUE = url + "/question/obtain";
		ACCEPT_ISSUE = url + "/question/accept";
		ISSUE_CONFIRM_URL = url + "/question/confirm";
		ISSUE_DELETE_URL = url + "/question/delete";
		INCOME_LOGS = url + "/money/income";
		WITHDRAW_LOGS = url + "/money/withdraw_logs";
		WITHDRAW_URL = url + "/money/withdraw";

		XUEBA_MIJI_LIST = url + "/article/list";
		XUEBA_MIJI_DETAIL = url + "/article/detail";
		UPLOAD_IMAGE = url + "/upload/image";
		UPLOAD_PHOTO = url + "/upload/photo";
		UPLOAD_PICTURE = url + "/upload/picture";
		recommendUrl = url + "/recommend";
		XUEBA_MIJI_URL = url + "/page/xueba_miji";
		XUEBA_PAIMING_URL = url + "/page/xueba_paiming";
		HOME_SITE_URL = url + "/page/home";
		LOGOUT = url + "/auth/logout";
		FEEDBACK_URL = url + "/feedback";
		AD_URL = url + "/ad";
		// Ends with an open article_id query parameter, so it is a complete page URL only after an
		// article id is appended.
		WAP_ARTICLE_URL = url + "/page/xueba_miji?pk=detail&article_id=";
		// Ends with a slash, so it is a prefix that needs a path segment appended.
		WAP_TEACHER_URL = url + "/page/user/";
		SIGNUP_PAGE_URL = url + "/page/signup";

		NOTICE_LIST = url + "/xuetuan/notices";
		NOTICE_DETAIL = url + "/xuetuan/notice_detail";
		XUETUAN_MEMBERS = url + "/xuetuan/members";
		MY_QUESTIONS = url + "/question/list";
		COURSE_LIST = url + "/xuetuan/courses";

		SHARE_TO_CHAT = url + "/chat/share";
		// Last of the assignments; until this line runs, any field not yet reached still holds its
		// value from the previous base.
		EMOTION_PACKS = url + "/emotion/packs";
	}
}
