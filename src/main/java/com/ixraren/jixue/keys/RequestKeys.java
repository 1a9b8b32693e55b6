/*
 * Defines the text keys that other code uses to name values, mostly lowercase ASCII words joined
 * by underscores, along with a few Chinese labels. Two static methods build per-conversation keys:
 * each asks LoginChecker.keySuffix for a suffix and appends it to a base key. Every field is a
 * public static final String set from a literal, so it is a compile-time constant that Java copies
 * into each class that reads it. After changing a value, every class that uses it must be
 * recompiled, or it keeps the old text. No field holds mutable state, so callers need no
 * particular order of calls.
 */
package com.ixraren.jixue.keys;

import com.ixraren.jixue.dialog.LoginChecker;

/**
 * The class has only static members and declares no constructor, so Java gives it a public
 * no-argument one. An instance would carry nothing, and callers read members through the class
 * name, as in RequestKeys.keyUid.
 */
public class RequestKeys {
	/**
	 * Keys match by exact content under String.equals and in hash maps. A key finds only text with
	 * the same letters in the same case: "uid" finds a value stored under "uid" but not one under
	 * "UID", nor one under "user_id" (keyUserId).
	 */
	public static final String keySex = "sex";
	public static final String keyPay = "pay";
	public static final String keyOid = "oid";
	public static final String keyCid = "cid";
	public static final String keyUid = "uid";
	public static final String keyPid = "pid";
	public static final String keyMd5 = "md5";
	public static final String keyQid = "qid";
	public static final String keyImg = "img";
	public static final String keyTop = "top";
	public static final String keyDel = "del";
	public static final String keyDay = "day";
	public static final String keyApp = "app";
	public static final String keyNew = "new";
	public static final String keyHide = "hide";
	public static final String keyMore = "more";
	public static final String keyClan = "clan";
	public static final String keyUuid = "uuid";
	public static final String keyPull = "pull";
	/**
	 * keySend ("send"), keySendId ("send_id") and keySenderId ("sender_id") are three separate
	 * strings. A value written under one is never returned by a lookup on another, so each read
	 * must use the same constant as its write.
	 */
	public static final String keySend = "send";
	public static final String keyLink = "link";
	public static final String keyPids = "pids";
	public static final String keyStop = "stop";
	public static final String keyBrif = "brif";
	public static final String keyHref = "href";
	public static final String keyUser = "user";
	/**
	 * Unlike the key constants around it, this value is Chinese text rather than lowercase ASCII.
	 * The other label-prefixed constants scattered through the list follow the same pattern, so
	 * only their prefix and content, not their position, sets them apart from the keys.
	 */
	public static final String labelAccountNumber = "星河号";
	public static final String keyToast = "toast";
	public static final String keyImage = "image";
	public static final String keyMonth = "month";
	public static final String keyQuery = "query";
	public static final String keyCache = "cache";
	/**
	 * Some keys join a word and "id" with an underscore, as "to_id" and "ad_id" do here. Others
	 * run words together: keyIsXuetuan is "isxuetuan" and keyIsTuanzhang is "istuanzhang". The
	 * field name does not show which style a value uses, so copy the literal rather than deriving
	 * it from the name.
	 */
	public static final String keyToId = "to_id";
	public static final String keyPlace = "place";
	public static final String keyScore = "score";
	public static final String keyPrice = "price";
	public static final String keyTutor = "tutor";
	public static final String keyMoney = "money";
	public static final String keyMidou = "midou";
	public static final String keyValue = "value";
	public static final String keyGrade = "grade";
	public static final String keyChats = "chats";
	/**
	 * Many keys come in singular and plural forms, such as keyUser/keyUsers, keyPost/keyPosts and
	 * keyNotice/keyNotices. These are distinct strings, so a lookup with "user" never returns what
	 * was stored under "users".
	 */
	public static final String keyUsers = "users";
	public static final String keyCount = "count";
	public static final String keyEmail = "email";
	public static final String keyPhoto = "photo";
	public static final String keyTitle = "title";
	public static final String keyUtype = "utype";
	public static final String keyLimit = "limit";
	public static final String keyLevel = "level";
	public static final String keyUname = "uname";
	public static final String keyRetry = "retry";
	public static final String keyAdId = "ad_id";
	public static final String keyKemu = "kemu";
	public static final String keyTips = "tips";
	public static final String keyType = "type";
	public static final String keyLogs = "logs";
	public static final String keyTags = "tags";
	public static final String keyCity = "city";
	public static final String keyData = "data";
	public static final String keyNext = "next";
	public static final String keyRole = "role";
	public static final String keyFrom = "from";
	public static final String keyName = "name";
	public static final String keyCode = "code";
	public static final String keyCost = "cost";
	public static final String keyText = "text";
	public static final String keyBest = "best";
	public static final String keyMiji = "miji";
	public static final String keyPage = "page";
	public static final String keyList = "list";
	public static final String keyStar = "star";
	public static final String keyPost = "post";
	public static final String keyLogo = "logo";
	public static final String keyIcon = "icon";
	public static final String keyYear = "year";
	public static final String keyDesc = "desc";
	public static final String keyWeek = "week";
	public static final String keyInbox = "inbox";
	public static final String labelMyStudents = "我的学生";
	public static final String keyOnline = "online";
	public static final String keyGroups = "groups";
	public static final String keyAvatar = "avatar";
	public static final String keyTutors = "tutors";
	public static final String keySystem = "system";
	public static final String keySchool = "school";
	public static final String keySource = "source";
	/**
	 * keyEndday ("endday"), keyEndtime ("endtime") and keyEndTimestamp ("end_timestamp") are
	 * separate keys. Only the last one uses an underscore, so write each value exactly as it
	 * stands here.
	 */
	public static final String keyEndday = "endday";
	public static final String keyCourse = "course";
	public static final String keyAction = "action";
	public static final String keyMobile = "mobile";
	public static final String keyStatus = "status";
	public static final String keySecret = "secret";
	public static final String keyEvents = "events";
	public static final String keyUnread = "unread";
	public static final String keyReason = "reason";
	public static final String keyMethod = "method";
	public static final String keyOpenid = "openid";
	public static final String keyNotice = "notice";
	public static final String keyIsself = "isself";
	public static final String keyTieZi = "tie_zi";//帖子的ID
	public static final String keyIsTop = "is_top";//是否置顶
	public static final String keyImages = "images";
	public static final String keyFollow = "follow";
	public static final String keyTribes = "tribes";
	public static final String keyLength = "length";
	public static final String keyIndex = "index";
	public static final String keyTotal = "total";
	public static final String keyLnver = "lnver";
	public static final String keyCtime = "ctime";
	public static final String keyTribe = "tribe";
	public static final String keyUtime = "utime";
	public static final String keyPosts = "posts";
	public static final String keyViews = "views";
	public static final String keyFiles = "files";
	public static final String keySearch = "search";
	public static final String keyFilter = "filter";
	public static final String keyOutbox = "outbox";
	public static final String keyUnstar = "unstar";
	public static final String keyDelete = "delete";
	public static final String keyDocId = "doc_id";
	public static final String keyHasAd = "has_ad";
	public static final String keyLeader = "leader";
	public static final String keyQText = "q_text";
	public static final String keyMsgId = "msg_id";
	public static final String keyChoose = "choose";
	public static final String keySelect = "select";
	public static final String keyBitmap = "bitmap";
	public static final String keyDetail = "detail";
	public static final String keyTagId = "tag_id";
	public static final String keyReview = "review";
	public static final String keyCustom = "custom";
	public static final String labelMyTeachers = "我的老师";
	/**
	 * The digit is part of the text: "school2" and "school" (keySchool) are different keys, just
	 * as keyPassword, keyPassword2 and keyPassword3 are three distinct keys.
	 */
	public static final String keySchool2 = "school2";
	public static final String keyAttachs = "attachs";
	public static final String keyEnabled = "enabled";
	public static final String keySubject = "subject";
	public static final String keyCollege = "college";
	public static final String keyBlobId = "blob_id";
	public static final String keyUserId = "user_id";
	public static final String keyGreater = "greater";
	public static final String keyEndtime = "endtime";
	public static final String keySmscode = "smscode";
	public static final String keyStudent = "student";
	public static final String keyVersion = "version";
	public static final String keyReviews = "reviews";
	public static final String keyXuetuan = "xuetuan";
	public static final String keyUnionid = "unionid";
	public static final String keyNotices = "notices";
	public static final String keyCardSn = "card_sn";
	/**
	 * The "_ct" ending here and in keyCommentCt differs from the "_count" ending of
	 * keyCommentsCount, keyPostCount and keyFollowCount. "comment_ct" and "comments_count"
	 * therefore address different entries.
	 */
	public static final String keyStarCt = "star_ct";
	public static final String keyCanTop = "can_top";
	public static final String keyCanDel = "can_del";
	public static final String keyIsStar = "is_star";
	public static final String keyMessage = "message";
	public static final String keyCourses = "courses";
	public static final String keyPicUrl = "pic_url";
	public static final String keyRoleId = "role_id";
	public static final String keyWapUrl = "wap_url";
	public static final String keyBoards = "boards";
	public static final String keyBgImg = "bg_img";
	/**
	 * keyGender ("gender") and keySex ("sex") hold different text, so a value stored under one is
	 * not found by a lookup on the other. The class keeps both side by side.
	 */
	public static final String keyGender = "gender";
	public static final String keyLastest = "lastest";
	public static final String keySeqNum = "seq_num";
	public static final String keyPurpose = "purpose";
	public static final String keyPostId = "post_id";
	public static final String keyAllEnd = "all_end";
	public static final String keyIsFree = "is_free";
	public static final String keyIsAted = "is_ated";
	public static final String keySummary = "summary";
	public static final String keyMembers = "members";
	public static final String keyLeaders = "leaders";
	public static final String keyHongbao = "hongbao";
	public static final String keyContent = "content";
	public static final String keySendId = "send_id";
	public static final String keyInitmsg = "initmsg";
	public static final String keyTeacher = "teacher";
	/**
	 * The leading underscore makes this a key distinct from keyMethod ("method"). Removing it
	 * would make this value equal to keyMethod's.
	 */
	public static final String keyMethodOverride = "_method";//下划线
	public static final String keyPicture = "picture";
	public static final String keyContact = "contact";
	public static final String keyQTitle = "q_title";
	public static final String keyFromId = "from_id";
	public static final String keyAppoint = "appoint";
	public static final String keyCaptcha = "captcha";
	public static final String keyLessons = "lessons";
	public static final String labelMyXuetuans = "我的学团";
	public static final String keyLatitude = "latitude";
	public static final String keyPassword = "password";
	public static final String keyShowname = "showname";
	public static final String keyIdentity = "identity";
	public static final String keyProvince = "province";
	public static final String keyQuestion = "question";
	public static final String keyDuration = "duration";
	public static final String keyHasMore = "has_more";//是否有更多页
	public static final String keySelfInfo = "selfInfo";
	public static final String keySortname = "sortname";
	public static final String keyBlobUrl = "blob_url";
	public static final String keyArticles = "articles";
	public static final String keyTeachers = "teachers";
	public static final String keyFreshman = "freshman";
	public static final String keyTribeId = "tribe_id";
	public static final String keyIsToday = "is_today";
	public static final String keyToFloor = "to_floor";
	public static final String keyFloorNo = "floor_no";
	public static final String keyReplyTo = "reply_to";
	public static final String keyCanStar = "can_star";
	public static final String keyIsChief = "is_chief";
	public static final String keyMyTribe = "my_tribe";
	/**
	 * Its value differs from keyTieZi ("tie_zi") in the underscore placement and the "_id" ending,
	 * even though both carry the same note. Code that writes under one and reads under the other
	 * finds nothing.
	 */
	public static final String keyTieziId = "tiezi_id";//帖子ID
	public static final String keyPackages = "packages";
	public static final String keyTimeStr = "time_str";
	public static final String keyCallBack = "call_back";
	public static final String keyCategory = "category";
	public static final String keyServerip = "serverip";
	public static final String keyCardPwd = "card_pwd";
	public static final String keyErrCode = "err_code";
	public static final String keyCanJoin = "can_join";
	public static final String keyXuetuans = "xuetuans";
	public static final String keyChongzhi = "chongzhi";
	public static final String keyWapType = "wap_type";
	public static final String keyDatetime = "datetime";
	public static final String keyMsgType = "msg_type";
	public static final String keyQStatus = "q_status";
	public static final String keySubjects = "subjects";
	public static final String keyInterest = "interest";
	/**
	 * This value is camelCase, and so are keySelfInfo, keyIsFixRatio, keyAttachType,
	 * keyResultString and keyIsNetAvailable. Because lookups are case-sensitive, rewriting any of
	 * them in snake_case like their neighbours would stop them matching text already written under
	 * the current spelling.
	 */
	public static final String keyIsOnline = "isOnline";
	public static final String keyStartday = "startday";
	public static final String keyFilepath = "filepath";
	/**
	 * "kemutag1" and "kemutag2" differ only in the final digit. keyKemutagIds further down is a
	 * third, separate key, "kemutag_ids".
	 */
	public static final String keyKemutag1 = "kemutag1";
	public static final String keyKemutag2 = "kemutag2";
	public static final String keyHotWords = "hot_words";
	public static final String keyIsImage = "is_image";
	/**
	 * The field name ends in List, but the value is only "comments". No constant in this class has
	 * the value "comments_list".
	 */
	public static final String keyCommentsList = "comments";
	public static final String keyContacts = "contacts";
	public static final String keySetMeal = "set_meal";
	public static final String keyFilename = "filename";
	public static final String keyNickname = "nickname";
	public static final String keyLocation = "location";
	public static final String labelRecommend = "推荐";
	public static final String keyBlobName = "blob_name";
	public static final String keyLastPage = "last_page";// 最后页码
	public static final String keySenderId = "sender_id";
	public static final String keyPassword2 = "password2";
	public static final String keyPassword3 = "password3";
	public static final String keySignTime = "sign_time";
	public static final String keyStarttime = "starttime";
	public static final String keyEducation = "education";// 学历
	public static final String keyIssueDsc = "issue_dsc";// 提问描述
	public static final String keySignText = "sign_text";
	public static final String keyAuthorId = "author_id";// 发贴者用户ID
	public static final String keyRichText = "rich_text";
	public static final String keyPageSize = "page_size";
	public static final String keyRoleName = "role_name";
	public static final String keyAttention = "attention";
	public static final String keyCourseId = "course_id";
	public static final String keyMetaData = "meta_data";
	public static final String keyBlobSize = "blob_size";
	/**
	 * The field name drops the underscores that the value keeps, so the key is "app_1_1_2", not
	 * "app112".
	 */
	public static final String keyApp112 = "app_1_1_2";
	public static final String keyWhiteboard = "whiteboard";
	public static final String keyShareData = "share_data";
	public static final String keyUserCount = "user_count";
	public static final String keyTribeIcon = "tribe_icon";
	public static final String keyShareType = "share_type";
	public static final String keyTribePost = "tribe_post";
	public static final String keyTribeTime = "tribe_time";
	public static final String keyNameCard = "name_card";
	public static final String keyJoinCost = "join_cost";
	public static final String keyAllSlide = "all_slide";
	/**
	 * "offset_id", keyNewOffsetId ("new_offset_id") and keyCommentOffsetId ("comment_offset_id")
	 * are three separate keys. A lookup on the plain one never returns either prefixed value.
	 */
	public static final String keyOffsetId = "offset_id";
	public static final String keyPayMoney = "pay_money";
	public static final String keyAllChief = "all_chief";
	public static final String keyTopPosts = "top_posts";
	public static final String keyIsXuetuan = "isxuetuan";
	public static final String keyMaxMoney = "max_money";
	public static final String keyItemType = "item_type";
	public static final String keyASubject = "a_subject";
	public static final String keyMsgCount = "msg_count";
	/**
	 * The value mixes an underscore with a capital I, so "cur_index" or "curIndex" would not match
	 * it.
	 */
	public static final String keyCurIndex = "cur_Index";
	public static final String keyImageUrl = "image_url";
	public static final String keyPhotoUrl = "photo_url";
	public static final String keyChatType = "chat_type";
	public static final String keyListType = "list_type";
	public static final String keyLessonId = "lesson_id";
	/**
	 * Differs from keyNickname ("nickname") by the underscore. The two field names differ only in
	 * the case of one letter, so picking the wrong field yields a key that misses the intended
	 * entry.
	 */
	public static final String keyNickName = "nick_name";
	public static final String keyLastName = "last_name";
	public static final String keyQuestions = "questions";
	public static final String keySourceCn = "source_cn";
	public static final String keyUserType = "user_type";
	public static final String keyLongitude = "longitude";
	/**
	 * keyRecommend is the ASCII word "recommend", while labelRecommend and labelRecommendXuetuans
	 * hold Chinese text. These are unrelated strings despite the shared word in their names.
	 */
	public static final String keyRecommend = "recommend";
	public static final String keyTimestamp = "timestamp";
	public static final String labelRecommendXuetuans = "推荐学团";
	public static final String keyHasNotice = "has_notice";
	public static final String keyHotTribes = "hot_tribes";
	public static final String keyPostCount = "post_count";
	public static final String keyCommentCt = "comment_ct";
	public static final String keyRelatedId = "related_id";
	public static final String keyTribeName = "tribe_name";
	public static final String keyShareLink = "share_link";
	public static final String keyChargeNum = "charge_num";
	public static final String keyIsFixRatio = "isFixRatio";
	public static final String keyIsEnabled = "is_enabled";
	public static final String keyPackageId = "package_id";
	public static final String keyXuetuanId = "xuetuan_id";
	public static final String keyFullPhoto = "full_photo";
	public static final String keyImageUrls = "image_urls";
	public static final String keyPictureUrl = "picture_url";
	public static final String keyLeaderName = "leader_name";
	public static final String keyCourseCard = "course_card";
	public static final String keyBoardIndex = "board_index";
	public static final String keyDestination = "destination";
	public static final String keyThumbImage = "thumb_image";
	public static final String keyImageCount = "image_count";
	public static final String keyClanDetail = "clan_detail";
	public static final String keyNotifyText = "notify_text";
	public static final String keyContactIds = "contact_ids";
	public static final String keyDescription = "description";
	public static final String keyKemutagIds = "kemutag_ids";
	public static final String keyCardMoney = "card_money";
	public static final String keyLocalInfo = "local_info";
	public static final String keyLocalTime = "local_time";
	public static final String keyExtraInfo = "extra_info";
	public static final String keyChatrecord = "chatrecord";
	public static final String keyChannelNo = "channel_no";
	public static final String keyHeaderRgb = "header_rgb";
	public static final String keyIsComment = "is_comment";
	public static final String keyChannelId = "channel_id";
	public static final String keyEditImage = "edit_image";
	public static final String keyComponents = "components";
	public static final String keyHongbaoId = "hongbao_id";
	public static final String keyProfession = "profession";
	public static final String keyTeacherId = "teacher_id";
	public static final String keyExperience = "experience";
	public static final String keyBadReview = "bad_review";
	public static final String keyTutorName = "tutor_name";
	public static final String keyAttachType = "attachType";
	public static final String keySubjectId = "subject_id";
	public static final String keyTeachType = "teach_type";
	/**
	 * Paging uses several independent keys: "page", "page_size", "current_page", "last_page" and
	 * "total_page". Each names its own entry, so a value under "total_page" is not reachable
	 * through keyPage.
	 */
	public static final String keyTotalPage = "total_page";
	public static final String keyMiniTitle = "mini_title";
	public static final String keyFirstName = "first_name";
	public static final String keyOpenTimes = "open_times";
	public static final String keyCreatedAt = "created_at";
	public static final String keyIssueType = "issue_type";
	public static final String labelLeader = "团长";
	public static final String keyTopCategory = "top_category";
	public static final String keyFindXuetuan = "find_xuetuan";
	public static final String keyNoticeIndex = "notice_index";
	public static final String keyChargeState = "charge_state";
	public static final String keyXuetuanCard = "xuetuan_card";
	public static final String keyXuetuanName = "xuetuan_name";
	public static final String keyReceiverIds = "receiver_ids";
	public static final String keyChannelType = "channel_type";
	public static final String keyLeaderPhoto = "leader_photo";
	public static final String keyChannelRole = "channel_role";
	public static final String keyNumOfTotal = "num_of_total";
	public static final String keyChannelName = "channel_name";
	public static final String keyNumOfUsers = "num_of_users";
	public static final String keyMessageUuid = "message_uuid";
	public static final String keyLocalStatus = "local_status";
	public static final String keyAudioStutas = "audio_stutas";
	public static final String keyResultString = "resultString";
	public static final String keyAudioLength = "audio_length";
	public static final String keyRequestCode = "request_code";
	public static final String keyIssueDetail = "issue_detail";
	public static final String keyTeacherName = "teacher_name";
	public static final String keyInsideLogin = "inside_login";
	public static final String keyMessageData = "message_data";
	public static final String keyChatMessage = "chat_message";
	public static final String keyUploadFiles = "upload_files";
	public static final String keyLiveSeconds = "live_seconds";
	public static final String keyTeacherUid = "teacher_uid";
	public static final String keyRealIntent = "real_intent";
	public static final String keyActualPaid = "actual_paid";
	public static final String keyGoodReview = "good_review";
	public static final String keyUnreadChat = "unread_chat";
	public static final String keySenderName = "sender_name";
	public static final String keyAnswerText = "answer_text";
	public static final String keyAnswerTime = "answer_time";
	public static final String keyQuestionId = "question_id";
	public static final String keyErrContent = "err_content";
	public static final String keyCreateTime = "create_time";
	public static final String keyUpdateTime = "update_time";
	public static final String keyIsTuanzhang = "istuanzhang";
	public static final String keyNoticeType = "notice_type";
	public static final String keyNotifyMsgs = "notify_msgs";
	public static final String keyNotifyType = "notify_type";
	public static final String keyFirstImage = "first_image";
	public static final String keyNewMessage = "new_message";
	public static final String keyRelatedImg = "related_img";
	public static final String keyCoverPhoto = "cover_photo";
	public static final String keyTieziTitle = "tiezi_title";
	public static final String keyClearUnread = "clear_unread";
	public static final String keyContentDesc = "content_desc";
	public static final String keySelectTitle = "select_title";
	public static final String keyAllMessages = "all_messages";
	public static final String keySubCategory = "sub_category";
	public static final String labelMember = "团员";
	public static final String keyTeacherPhone = "teacher_phone";
	public static final String keyForceUpgrade = "force_upgrade";
	public static final String keyPostComments = "post_comments";
	public static final String keyLessonStatus = "lesson_status";
	public static final String keyNewOffsetId = "new_offset_id";
	public static final String keyEndTimestamp = "end_timestamp";
	public static final String keyAuthApproved = "auth_approved";
	/**
	 * Several keys here and below share the "last_chat_" prefix. Of these, only
	 * keyLastChatTimestamp is combined with a suffix, by lastChatTimestampKeyFor; no method of
	 * this class adds a suffix to the others.
	 */
	public static final String keyLastChatUid = "last_chat_uid";
	public static final String keyIsNetAvailable = "isNetAvailable";
	public static final String keyPostStarUser = "post_star_user";
	public static final String keyCommentsCount = "comments_count";
	public static final String keySelfStarPost = "self_star_post";
	/**
	 * This is the base for localGroupIdKeyFor. Code that uses the bare value and code that uses
	 * the method address different entries whenever the suffix adds any characters.
	 */
	public static final String keyLocalGroupId = "local_group_id";
	public static final String keyPublicNotices = "public_notices";
	public static final String keyTeacherDetail = "teacher_detail";
	public static final String keyStudentDetail = "student_detail";
	public static final String keyXuetuanDetail = "xuetuan_detail";
	public static final String keyGeneralReview = "general_review";
	public static final String keyLastChatType = "last_chat_type";
	public static final String keyLastChatTime = "last_chat_time";
	public static final String keyLastChatText = "last_chat_text";
	public static final String keyAnswerAttachs = "answer_attachs";
	public static final String keyGradeSelected = "grade_selected";
	public static final String keyHasNewNotice = "has_new_notice";
	public static final String keyTotalInLesson = "total_in_lesson";
	public static final String keyIncrPostToday = "incr_post_today";
	public static final String keyCurrentPage = "current_page";
	public static final String keyIntroduction = "introduction";
	public static final String keyTeacherType = "teacher_type";
	public static final String keyBestObjects = "best_objects";
	public static final String keyOnlinePrice = "online_price";
	public static final String keySubjectName = "subject_name";
	public static final String keyWapHomeUrl = "wap_home_url";
	public static final String keyDownloadUrl = "download_url";
	public static final String keyFollowCount = "follow_count";
	public static final String keyHotComments = "hot_comments";
	public static final String keyRelatedType = "related_type";
	public static final String keyExtraEmojis = "extra_emojis";
	public static final String keyPackageName = "package_name";
	public static final String keySenderPhoto = "sender_photo";
	public static final String keyPartialSync = "partial_sync";
	public static final String keyDescriptions = "descriptions";
	public static final String keyLeaderSchool = "leader_school";
	public static final String keyContentTitle = "content_title";
	public static final String keyContentPhoto = "content_photo";
	public static final String keyBoardIndexes = "board_indexes";
	public static final String keyTribeMsgNum = "tribe_msg_num";
	public static final String keyNotifications = "notifications";
	public static final String keyGetRecommend = "get_recommend";
	public static final String keyScheduleList = "schedule_list";
	public static final String keyOfflinePrice = "offline_price";
	public static final String keySearchConfig = "search_config";
	public static final String keyM = "m";
	public static final String keyNumOfUnreadChat = "num_of_unread_chat";
	public static final String keyNotShowTimestamp = "not_show_timestamp";
	public static final String keyEndTimestampPlan = "end_timestamp_plan";
	public static final String keyLastChatUsername = "last_chat_username";
	public static final String keyGetXuetuanMember = "get_xuetuan_member";
	public static final String keyLastChatReadTime = "last_chat_read_time";
	public static final String keyIssueStateChanged = "issue_state_changed";
	/**
	 * This is the base for lastChatTimestampKeyFor. keyFirstChatTimestamp and keyTimestamp are
	 * separate keys and are never suffixed by this class.
	 */
	public static final String keyLastChatTimestamp = "last_chat_timestamp";
	public static final String keyLatestVersionCode = "latest_version_code";
	public static final String keyLatestVersionName = "latest_version_name";
	public static final String keyLastNotifyVersion = "last_notify_version";
	public static final String keyEmotionPackageIds = "emotion_package_ids";
	public static final String keyFindXuetuanSecond = "find_xuetuan_second";
	public static final String keyFirstChatTimestamp = "first_chat_timestamp";
	public static final String keyChatSendImageFail = "chat_send_image_fail";
	public static final String keyCourseStateChanged = "course_state_changed";
	/**
	 * Start and end times come in "_plan" and "_actual" variants, alongside the plain
	 * keyStartTimestamp and keyEndTimestamp. That makes six distinct keys, so choose each by its
	 * full text.
	 */
	public static final String keyStartTimestampPlan = "start_timestamp_plan";
	public static final String keyEndTimestampActual = "end_timestamp_actual";
	public static final String keyStartTimestampActual = "start_timestamp_actual";
	public static final String keySelectTopCategoryId = "select_top_category_id";
	public static final String keySelectSubCategoryId = "select_sub_category_id";
	public static final String keyQuestionStatusUpdated = "question_status_updated";
	public static final String keyTotalSecondsOfLesson = "total_seconds_of_lesson";
	/**
	 * This constant and the next one hold different values: one ends in "questin", the other in
	 * "question". A value stored under one is not found under the other, so reads must use the
	 * same constant as the matching write.
	 */
	public static final String keyTotalOfSlovedQuestin = "total_of_sloved_questin";
	public static final String keyTotalOfSlovedQuestion = "total_of_sloved_question";
	public static final String keyCurrentUserInThisXuetuan = "current_user_in_this_xuetuan";
	public static final String keyCreatedAtText = "created_at_text";
	public static final String keyNumOfXuetuans = "num_of_xuetuans";
	public static final String keyLocalTimestamp = "local_timestamp";
	/**
	 * These two values contain a dot, the only ones in the class that do. Code using them receives
	 * the whole dotted text as a single string.
	 */
	public static final String keyAccountPrepaid = "account.prepaid";
	public static final String keyAccountBalance = "account.balance";
	public static final String keyHasNewVersion = "has_new_version";
	public static final String keyInvitationCode = "invitation_code";
	public static final String keyXuetuanMembers = "xuetuan_members";
	public static final String keyRelatedContent = "related_content";
	public static final String keyTribeMsgReply = "tribe_msg_reply";
	public static final String keyRecommendTribe = "recommend_tribe";
	public static final String keyTribeMsgTiezi = "tribe_msg_tiezi";
	public static final String keyStartTimestamp = "start_timestamp";
	public static final String keyLessonPlayBack = "lesson_play_back";
	public static final String keyNextLessonTime = "next_lesson_time";
	public static final String keyMaxNumOfUsers = "max_num_of_users";
	public static final String keySubjectSelected = "subject_selected";
	public static final String keySenderUserType = "sender_user_type";
	public static final String keyCardTypeCombine = "card_type_combine";
	public static final String keyRelatedImgCount = "related_img_count";
	public static final String keyCommentOffsetId = "comment_offset_id";
	public static final String keyCurrentUserRole = "current_user_role";
	public static final String keyTotalGoodReview = "total_good_review";
	public static final String keyXuetuanTimetable = "xuetuan_timetable";
	public static final String keyBalanceIsEnough = "balance_is_enough";
	public static final String keyBlobThumbnailUrl = "blob_thumbnail_url";
	/**
	 * From here down the values are one to three letters long. Each must stay different from every
	 * other value in the class, because two constants with equal text would make their entries
	 * overwrite each other in any map they share.
	 */
	public static final String keyN = "n";
	public static final String keyS = "s";
	public static final String keyT = "t";
	public static final String keyP = "p";
	public static final String keyNr = "nr";
	public static final String keyId = "id";
	public static final String keyTs = "ts";
	public static final String keyBc = "bc";
	public static final String keyRgb = "rgb";
	public static final String keyLtv = "ltv";
	public static final String keyAds = "ads";
	public static final String keySsi = "ssi";
	public static final String keySid = "sid";
	public static final String keyTag = "tag";
	public static final String keyTxt = "txt";
	public static final String keyExt = "ext";
	/**
	 * "url" is separate from the longer keys that end in it, such as keyImageUrl ("image_url"),
	 * keyBlobUrl and keyWapUrl. A lookup by one never returns a value stored under another.
	 */
	public static final String keyUrl = "url";

	// 方法
	/**
	 * 获令用户相关键值
	 *
	 * @param cid
	 */
	public static String lastChatTimestampKeyFor(String cid) {
		// The result is keyLastChatTimestamp with the suffix from LoginChecker.keySuffix appended,
		// so each conversation id gets its own key only as far as keySuffix returns different
		// suffixes for different ids. For a suffix S the key is "last_chat_timestamp" + S. If
		// keySuffix returned null, Java string concatenation would append the four letters "null"
		// rather than fail. Changing either part makes values saved under the old combined key
		// unreachable.
		return keyLastChatTimestamp + LoginChecker.keySuffix(cid);
	}

	// 本地群组ID的用户相关键值
	public static String localGroupIdKeyFor(String cid) {
		// Builds the key in the same way as lastChatTimestampKeyFor, but on keyLocalGroupId, so
		// for a suffix S the result is "local_group_id" + S. The two bases differ at their second
		// character ('o' against 'a'), so keys from the two methods can never be equal, for any
		// ids. Each call builds a new String object, so compare results with equals, not ==.
		return keyLocalGroupId + LoginChecker.keySuffix(cid);
	}
}
