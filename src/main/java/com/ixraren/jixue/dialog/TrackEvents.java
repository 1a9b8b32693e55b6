/*
 * Collects the string keys for analytics click events and one method that reports a key through
 * the Umeng MobclickAgent. Each constant is a plain value, mostly shaped area_click_target. The
 * value, not the Java name, is what gets sent, so changing a value moves later events to a
 * different key.
 */
package com.ixraren.jixue.dialog;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

/**
 * 友盟统计相关事件
 */

public class TrackEvents {

    /**
     * event is passed to MobclickAgent.onEvent unchanged; callers pass one of the constants below,
     * and the string value is the key that gets reported.
     */
    public static void logClickEvent(Context context, String event) {
        // This onEvent overload sends only the key with no attributes, so reported events differ
        // from each other only by the string passed in.
        MobclickAgent.onEvent(context, event);
    }

    /** 聊天相关 */
    public static final String teacherClickChat = "teacher_click_chat"; //老师详情-聊天
    /**
     * The teacher, fuxi, xuetuan and tiezi share flows each use three keys: one for the share
     * button and one each for the two targets, ending in _toxuetuan and _toothers.
     */
    public static final String teacherClickAskissue = "teacher_click_askissue"; //老师详情-提问
    public static final String teacherClickGift = "teacher_click_gift"; //老师详情-送礼物
    public static final String teacherClickShare = "teacher_click_share"; //老师详情-分享按钮
    public static final String teacherClickShareToxuetuan = "teacher_click_share_toxuetuan"; //老师详情-分享到学团
    public static final String teacherClickShareToothers = "teacher_click_share_toothers"; //老师详情-分享到朋友
    public static final String teacherClickPhoto = "teacher_click_photo"; //老师详情-点击头像

    public static final String fuxiClickShare = "fuxi_click_share"; //复习-分享按钮
    public static final String fuxiClickShareToxuetuan = "fuxi_click_share_toxuetuan"; //复习-分享到学团
    public static final String fuxiClickShareToothers = "fuxi_click_share_toothers"; //复习-分享到朋友

    /**
     * The chat menu keys all extend chat_click_menu, so chatClickMenu counts opening the menu and
     * the others count the entries chosen from it.
     */
    public static final String chatClickMenu = "chat_click_menu"; //群名称菜单
    public static final String chatClickXuetuanDetail = "chat_click_xuetuan_detail"; //点击学团详情
    public static final String chatClickMenuShowtuanzhang = "chat_click_menu_showtuanzhang"; //是否显示团长
    public static final String chatClickMenuXuetuanNotice = "chat_click_menu_xuetuan_notice"; //聊天菜单-学团公告
    public static final String chatClickMenuXuetuanMember = "chat_click_menu_xuetuan_member"; //聊天菜单-团员列表
    public static final String chatClickMenuXuetuanMessage = "chat_click_menu_xuetuan_message"; //聊天菜单-设置消息
    public static final String chatClickMenuXuetuanFeedback = "chat_click_menu_xuetuan_feedback"; //聊天菜单-反馈
    /**
     * Send, dcim, camera, audio and emotion are separate keys, so each way of sending in chat is
     * counted apart rather than as one send total.
     */
    public static final String chatClickSend = "chat_click_send"; //聊天-发送
    public static final String chatClickDcim = "chat_click_dcim"; //聊天-发送图片
    public static final String chatClickCamera = "chat_click_camera"; //聊天-发送拍照
    public static final String chatClickIssue = "chat_click_issue"; //聊天-发给老师的问题
    public static final String chatClickGift = "chat_click_gift"; //聊天-送礼物
    public static final String chatClickAudio = "chat_click_audio"; //聊天-语音
    public static final String chatClickEmotion = "chat_click_emotion"; //聊天-表情
    public static final String chatClickUnstart = "chat_click_unstart"; //聊天-未开始
    /**
     * One of five tab_click_ keys; the others are tabClickTribe, tabClickXuetuan, tabClickFind and
     * tabClickMe further down.
     */
    public static final String tabClickHome = "tab_click_home"; //首页

    /**
     * The charge flow has a pair per payment method: chargeClick* for choosing alipay or card, and
     * alipayClickPay or cardClickPay for settling.
     */
    public static final String chargeClickAlipay = "charge_click_alipay"; //充值-支付宝
    public static final String chargeClickCard = "charge_click_card"; //充值-充值卡
    public static final String alipayClickPay = "alipay_click_pay"; //充值-支付宝结算
    public static final String cardClickPay = "card_click_pay"; //充值-充值卡结算

    public static final String searchClickTeacher = "search_click_teacher"; //搜索-点击老师
    public static final String xuetuanClickShare = "xuetuan_click_share"; //分享按钮
    public static final String xuetuanClickShareToxuetuan = "xuetuan_click_share_toxuetuan"; //分享到学团
    public static final String xuetuanClickShareToothers = "xuetuan_click_share_toothers"; //分享到朋友
    public static final String xuetuanClickNotice = "xuetuan_click_notice"; //学团-公告
    public static final String xuetuanClickTuanzhang = "xuetuan_click_tuanzhang"; //学团-团长
    public static final String xuetuanClickTuanyuan = "xuetuan_click_tuanyuan"; //学团-团员
    public static final String xuetuanClickJoin = "xuetuan_click_join"; //学团-加入
    public static final String xuetuanClickQuit = "xuetuan_click_quit"; //学团-退出
    public static final String xuetuanClickTimeable = "xuetuan_click_timeable"; //学团-时间表

    /**
     * These keys name the list screen first and the action on an item second, so the timeable keys
     * tell review, goto and start apart for the same item.
     */
    public static final String noticeClickItem = "notice_click_item"; //公告-点击项
    public static final String tuanyuanClickItem = "tuanyuan_click_item"; //团员-点击项
    public static final String timeableClickItemReview = "timeable_click_item_review"; //时间表-点回顾
    public static final String timeableClickItemGoto = "timeable_click_item_goto"; //时间表-按钮进入课堂
    public static final String timeableClickItemStart = "timeable_click_item_start"; //时间表-按钮开始

    public static final String myissueClickGotoTeacherlist = "myissue_click_goto_teacherlist"; //我的问题-咨询老师
    public static final String myissueClickGotoSubmit = "myissue_click_goto_submit";  //我的问题-提交新问题
    /**
     * The two issue keys split one submit action by how the question is routed, to a dispatched
     * teacher or to a named one.
     */
    public static final String issueClickToPublic = "issue_click_to_public"; //提交问题-咨询派发老师
    public static final String issueClickToSomeone = "issue_click_to_someone"; //提交问题-问题点到人

    /** 设置相关 */
    public static final String settingClickNewmsgRemind = "setting_click_newmsg_remind"; //设置-新消息提醒
    /**
     * The settingClick keys come in two runs, here and beside tabClickTribe below, nine in all;
     * they share one prefix wherever they sit.
     */
    public static final String settingClickCommonIssue = "setting_click_common_issue"; //设置-常见问题
    public static final String settingClickCustomerProtocol = "setting_click_customer_protocol"; //设置-客户协议
    public static final String settingClickNewversion = "setting_click_newversion"; //设置-检查新版本

    public static final String chatClickStart = "chat_click_start"; //聊天-按钮开始
    public static final String chatClickStop = "chat_click_stop"; //聊天-按钮停止
    public static final String chatClickCommonIssue = "chat_click_common_issue"; //聊天-常见问题
    public static final String chatClickNotifyStudent = "chat_click_notify_student"; //点名提醒学生

    /**
     * tribehome_ and tribe_ are distinct prefixes, so tribehomeClickTiezi and tribeClickTiezi
     * report under separate keys.
     */
    public static final String tribehomeClickTiezi = "tribehome_click_tiezi"; //点击帖子
    public static final String tribehomeClickMsg = "tribehome_click_msg"; //点击消息
    public static final String tribehomeClickMytribe = "tribehome_click_mytribe"; //点击我的部落
    public static final String tribehomeClickHottribe = "tribehome_click_hottribe"; //点击热门部落
    public static final String tribeClickAdd = "tribe_click_add";
    public static final String tribeClickQuit = "tribe_click_quit"; //退出部落按钮
    public static final String tribeClickSend = "tribe_click_send"; //发帖按钮
    public static final String tribeClickXuetuan = "tribe_click_xuetuan"; //学团按钮
    public static final String tribeClickTiezi = "tribe_click_tiezi"; //帖子点击
    public static final String tribeClickTopTiezi = "tribe_click_top_tiezi"; //置顶帖子点击
    public static final String tribeClickTieziComment = "tribe_click_tiezi_comment"; //帖子评论按钮
    public static final String tribeClickSenderPhoto = "tribe_click_sender_photo"; //点击发帖者头像
    public static final String tribeClickDeleteTiezi = "tribe_click_delete_tiezi"; //帖子-删除按钮
    /**
     * Comment keys are split into send, picture, emotion, like and delete, matching the controls
     * of the post comment area.
     */
    public static final String tieziClickShare = "tiezi_click_share"; //帖子-分享按钮
    public static final String tieziClickShareToxuetuan = "tiezi_click_share_toxuetuan"; //分享到学团
    public static final String tieziClickShareToothers = "tiezi_click_share_toothers"; //分享到朋友
    public static final String tieziClickSendComment = "tiezi_click_send_comment"; //帖子-发送评论
    public static final String tieziClickChoosePic = "tiezi_click_choose_pic"; //帖子-评论选择图片
    public static final String tieziClickChooseEmotion = "tiezi_click_choose_emotion"; //帖子-评论选择表情
    public static final String tieziClickZan = "tiezi_click_zan"; //帖子-点赞
    public static final String tieziClickDeleteComment = "tiezi_click_delete_comment"; //删除评论
    public static final String tieziClickCommentZan = "tiezi_click_comment_zan"; //评论点赞
    public static final String tabClickTribe = "tab_click_tribe"; //底部部落按钮
    public static final String settingClickClearCache = "setting_click_clear_cache"; //设置-清理缓存
    public static final String settingClickClearRecord = "setting_click_clear_record"; //设置-清理聊天记录
    public static final String settingClickAbout = "setting_click_about"; //设置-关于
    public static final String settingClickFeedback = "setting_click_feedback"; //设置-意见反馈
    public static final String settingClickLogout = "setting_click_logout"; //设置-退出登录
    /**
     * These tab keys share the tab_click_ prefix with tabClickHome and tabClickTribe above.
     */
    public static final String tabClickXuetuan = "tab_click_xuetuan";
    public static final String tabClickFind = "tab_click_find";
    public static final String tabClickMe = "tab_click_me";
    /** 首页相关 */
    public static final String homeClickSearch = "home_click_search";
    /**
     * Each home section has a "more" key for the list and a plain key for a single item, for
     * xuetuan and for teacher.
     */
    public static final String homeClickMoreXuetuan = "home_click_more_xuetuan";
    public static final String homeClickXuetuan = "home_click_xuetuan";
    public static final String homeClickMoreTeacher = "home_click_more_teacher";
    public static final String homeClickTeacher = "home_click_teacher";
    /** 发现相关 */
    public static final String findClickXuetuanlist = "find_click_xuetuanlist"; //看看学团
    public static final String findClickSearchteacher = "find_click_searchteacher"; //搜索老师
    public static final String findClickAskissue = "find_click_askissue"; //提交问题
    public static final String findClickXuebapaiming = "find_click_xuebapaiming"; //学霸排名
    public static final String findClickXuebamiji = "find_click_xuebamiji"; //看看学霸手记
    /** 我的相关 */
    public static final String meClickPhoto = "me_click_photo";//点击头像
    /**
     * One key per entry of the me screen, besides meClickPhoto for the avatar.
     */
    public static final String meClickIssue = "me_click_issue"; //咨询记录
    public static final String meClickMoney = "me_click_money"; //我的钱包
    public static final String meClickTimeline = "me_click_timeline"; //今日学程
    public static final String meClickInvit = "me_click_invit"; //呼朋唤友
    public static final String meClickSettings = "me_click_settings"; //功能设置
    /** 学团相关 */
    public static final String xuetuanClickContact = "xuetuan_click_contact"; //学团-联系
    public static final String xuetuanClickMessage = "xuetuan_click_message"; //学团-消息
    /**
     * Same string as xuetuanClickMessage, so logging either one reports the same key and the two
     * cannot be told apart.
     */
    public static final String xuetuanClickMessageAlt = "xuetuan_click_message";
    public static final String xuetuanClickDelete = "xuetuan_click_delete"; //学团-删除
    /**
     * Counts the search button itself, apart from searchClickTeacher for tapping a result.
     */
    public static final String searchClickSearch = "search_click_search"; //搜索按钮

}
