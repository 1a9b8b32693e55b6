/*
 * Shows one study-group channel's detail screen and its join, quit, chat, share and navigation
 * actions. onCreate binds the views and calls loadDetail, which either shows the per-user cached
 * JSON or sends a detail request. Both the cache path and onSuccess pass the "detail" object to
 * bindDetail. bindDetail fills every section, builds the shared contact and channelInfo, and
 * finishes by calling updateActionButtons. Join and quit go either through a confirm dialog or
 * through a separate activity started for a result. Both routes clear the cached detail, so the
 * next load has to go to the network.
 */
package com.ixraren.jixue.activity;

import com.ixraren.xuetuan.R;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixraren.jixue.adapter.PhotoGridAdapter;
import com.ixraren.jixue.adapter.PhotoGridAdapter.PhotoItem;
import com.ixraren.jixue.cache.CacheManager;
import com.ixraren.jixue.dialog.CacheUtils;
import com.ixraren.jixue.dialog.DialogHelper;
import com.ixraren.jixue.dialog.DialogUtils;
import com.ixraren.jixue.dialog.LoginChecker;
import com.ixraren.jixue.dialog.ShareUtils;
import com.ixraren.jixue.dialog.ToastUtils;
import com.ixraren.jixue.dialog.TrackEvents;
import com.ixraren.jixue.dialog.channel.ChannelResolver;
import com.ixraren.jixue.group.ChatGroup;
import com.ixraren.jixue.group.ChatGroup.ClassGroupInfo;
import com.ixraren.jixue.image.ImageLoader;
import com.ixraren.jixue.keys.ApiUrls;
import com.ixraren.jixue.parser.RequestTask;
import com.ixraren.jixue.parser.Result;

import com.umeng.socialize.controller.UMSocialService;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class XuetuanDetailActivity extends BaseActivity implements AdapterView.OnItemClickListener {
   
   /**
    * These codes serve both as RequestTask ids for onSuccess and onFailure and as
    * startActivityForResult codes for onActivityResult. REQUEST_CHARGE and REQUEST_QUIT are
    * handled in both places, so their values must stay distinct.
    */
   private final static int REQUEST_NONE = 0;
   private final static int REQUEST_CHARGE = 1;
   private final static int REQUEST_QUIT = 2;
   private final static int REQUEST_INFO = 3;
   
   /**
    * Read from the launching intent in onCreate before loadDetail runs, because both the cache key
    * and the request body are built from this id.
    */
   String channelId;
   String channelName;
   String description;
   String photoUrl;

   private TextView titleText;
   private View joinButton, chatButton, fullButton;
   private ImageView infoArrow;
   private ImageView photoView;
   private TextView nameText, idText, briefText, noticeText, membersText;
   private TextView joinCostText,joinText;
   
   private RelativeLayout timetableAction;
   
  private LinearLayout statusLayout;
  private ImageView statusIcon;
  private TextView timetableText;
  private TextView courseCountText, courseStatusText,courseTimeText;
   
   private ImageView leaderPhoto;
   private TextView leaderNameText, leaderSchoolText, leaderCountText;
   
   private GridView memberGrid;
   private TextView memberCountText;
   private PhotoGridAdapter memberAdapter;
   
   private ArrayList<PhotoItem> memberList;
   
   private RelativeLayout tribeAction;
   private ImageView clanPhoto;
   private TextView clanNameText, topicsNumText, newFollowsText, topicMembersText,topTagText,topTitleText;
   
  private ImageView shareButton;
  private ImageView menuButton;
  PopupWindow menuPopup;
  UMSocialService shareService;
  Dialog shareDialog;
   
   /**
    * Taken from "balance_is_enough" in the detail and passed unchanged to the charge screen as
    * "charge_state"; it defaults to 0 when absent.
    */
   private int balanceEnough;
   private double joinCost;
   /**
    * Starts as true, so before any detail is bound, join and quit both go to the plain confirm
    * dialog instead of the charge or quit screens.
    */
   private boolean isFree = true;
   
   private ChatGroup contact;
   private ClassGroupInfo channelInfo;
   
   /**
    * -1 until bindDetail reads the first leader's user_type; openMemberDetail opens nothing for a
    * type outside 1 and 2.
    */
   private int leaderUserType = -1;
   
   /**
    * Stays 0 until a detail is bound; onClick only offers the title menu when this is non-zero,
    * and updateActionButtons branches on it.
    */
   private int currentUserRole = 0;

   /**
    * Non-zero lets quitXuetuan use the simple confirm even for a paid group; it is set to 0 when
    * the detail has no "course" object.
    */
   private int allCourseEnded;
   
   /** 所属"部落"的id */
   private int tribeId;
  private boolean tribeTopFlag;
  private String tribeTopTitle;
   
   /** 入群提示 */
   private String attention;
   
   /**
    * Cleared at the start of every loadDetail and set only when a cached copy less than a minute
    * old was bound; onFailure shows the retry view for the detail request only while this is
    * false.
    */
   private boolean loadedFromCache;
   
   private int courseStatus;
   
   private IntentFilter broadcastFilter;
   /**
    * The handler and the listeners below are built with this activity, so they can call back into
    * its package-visible members such as loadDetail, fetchDetail and quitXuetuan.
    */
   Handler handler = new XuetuanDetailHandler(this);
   private View.OnClickListener menuListener = new XuetuanDetailCloseListener(this);
   private View.OnClickListener quitConfirmListener = new XuetuanLeaveClickListener(this);
   private View.OnClickListener joinConfirmListener = new XuetuanJoinClickListener(this);

   /**
    * Registered in onCreate for the three change actions and unregistered in onDestroy, so each
    * registration is paired with exactly one removal.
    */
   private BroadcastReceiver changeReceiver = new XuetuanDetailReceiver(this);
   
   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentLayout(this, R.layout.activity_xuetuan_detail);
      
      findViewById(R.id.home).setOnClickListener(this);

      Intent intent = getIntent();
      channelId = intent.getStringExtra("channel_id");
      channelName = intent.getStringExtra("channel_name");
      titleText = (TextView) findViewById(R.id.home_left);
      titleText.setText(channelName);
      titleText.requestFocus();

      joinButton = findViewById(R.id.action_join);
      chatButton = findViewById(R.id.action_chat);
      fullButton = findViewById(R.id.action_full);
      joinButton.setOnClickListener(this);
      chatButton.setOnClickListener(this);
      fullButton.setOnClickListener(this);

      findViewById(R.id.action_chat).setOnClickListener(this);
      findViewById(R.id.xuetuan_info_action).setOnClickListener(this);
      findViewById(R.id.xuetuan_notice_action).setOnClickListener(this);
      findViewById(R.id.xuetuan_timetable_action).setOnClickListener(this);
      findViewById(R.id.xuetuan_tuanzhang_action).setOnClickListener(this);
      findViewById(R.id.xuetuan_tuanyuan_action).setOnClickListener(this);
      findViewById(R.id.xuetuan_tribe_action).setOnClickListener(this);
      /* 学团信息 */
      photoView = (ImageView) findViewById(R.id.photo);
      infoArrow = (ImageView) findViewById(R.id.info_arrow);
      nameText = (TextView) findViewById(R.id.xuetuan_name);
      idText = (TextView) findViewById(R.id.xuetuan_id);
      membersText = (TextView) findViewById(R.id.members);
      briefText = (TextView) findViewById(R.id.xuetuan_brif);
      noticeText = (TextView) findViewById(R.id.xuetuan_notice);
      
      joinCostText = (TextView) findViewById(R.id.join_cost);
      joinText = (TextView) findViewById(R.id.join);

      /* 课程表信息 */
      timetableAction=(RelativeLayout)findViewById(R.id.xuetuan_timetable_action);
      statusLayout = (LinearLayout) findViewById(R.id.status_layout);
      statusIcon = (ImageView) findViewById(R.id.status_icon);
      timetableText = (TextView)findViewById(R.id.xuetuan_timetable);
      courseCountText = (TextView) findViewById(R.id.course_count);
      courseStatusText = (TextView) findViewById(R.id.course_status);
      courseTimeText = (TextView) findViewById(R.id.course_time);
      
      /* 团长信息 */
      leaderPhoto = (ImageView) findViewById(R.id.tuanzhang_photo);
      leaderNameText = (TextView) findViewById(R.id.tuanzhang_name);
      leaderSchoolText = (TextView) findViewById(R.id.tuanzhang_brif);
      leaderCountText = (TextView) findViewById(R.id.tuanzhang_count);
      
      /* 团员信息 */
      memberGrid = (GridView) findViewById(R.id.tuanyuan_grid);
      memberCountText = (TextView) findViewById(R.id.tuanyuan_count);

      // The adapter keeps this same list instance; bindDetail clears and refills it in place and
      // then calls notifyDataSetChanged, so the list must never be replaced.
      memberList = new ArrayList<PhotoItem>();
      memberAdapter = new PhotoGridAdapter(memberList);
      memberGrid.setAdapter(memberAdapter);
      memberGrid.setOnItemClickListener(this);
      
    tribeAction=(RelativeLayout)findViewById(R.id.xuetuan_tribe_action);
    tribeAction.setOnClickListener(this);
    clanPhoto=(ImageView)findViewById(R.id.clan_photo);
    clanNameText = (TextView)findViewById(R.id.clan_name);
    topicsNumText = (TextView)findViewById(R.id.topics_num);
    newFollowsText = (TextView)findViewById(R.id.new_follows);
    topicMembersText = (TextView)findViewById(R.id.topic_menbers);
    topTagText= (TextView)findViewById(R.id.top_tag);
    topTitleText= (TextView)findViewById(R.id.top_title);

    
      // 注册接收器
      broadcastFilter = new IntentFilter();
      broadcastFilter.addAction("timetable.changed");
      broadcastFilter.addAction("notices.changed");
      broadcastFilter.addAction("xuetuan.detail.changed");
      // Uses the application-wide local broadcast manager, so only broadcasts sent inside this app
      // reach the receiver.
      TupoApplication.localBroadcastManager.registerReceiver(changeReceiver, broadcastFilter);
      
      // 标题栏按钮
      shareButton = (ImageView) findViewById(R.id.bt_right_right);
      menuButton = (ImageView) findViewById(R.id.bt_right);
      // Run after both title buttons are found, because updateTitleButtons reads these fields and
      // would fail if they were still null.
      this.updateTitleButtons();
      menuButton.setOnClickListener(this);
      shareButton.setOnClickListener(this);
       
      // 分享初始化
      shareService = ShareUtils.initSocialService(this);
      // false lets a recent cached copy be used; retry and the return from the info editor pass
      // true to skip the cache.
      loadDetail(false);
   }
  
  
  @Override
  public void updateTitleButtons() {
    super.updateTitleButtons();
    // Logged-out users get neither the menu nor share; when logged in, both icons are reset here,
    // presumably so the icons are correct again after a re-check.
    if (TupoApplication.session.isLoggedIn()) {
      menuButton.setImageResource(R.drawable.title_icon_menu);
      menuButton.setVisibility(View.VISIBLE);
      shareButton.setVisibility(View.VISIBLE);
      shareButton.setImageResource(R.drawable.title_share);
    }else{
      menuButton.setVisibility(View.GONE);
      shareButton.setVisibility(View.GONE);
    }
  }
   
   @Override
   public void onClick(View v) {
      int id = v.getId();
      if (id == R.id.home) {// 返回
         finishActivity();
         
      } else if (id == R.id.retry) {// 重试
         loadDetail(true);
         
      } else if (id == R.id.action_join) {// 申请加入
         joinXuetuan();
         
      } else if (id == R.id.name_right) {// 申请退出
         quitXuetuan();
         
      } else if (id == R.id.action_full) {

      } else if (id == R.id.xuetuan_info_action) {
         // 只有学团长可以修改学团信息
         if (LoginChecker.checkLogin(this)) {
            // Only the leader gets the edit screen; channelInfo is null until a detail has been
            // bound, so taps before loading do nothing.
            if (channelInfo != null && TupoApplication.session.userId == channelInfo.leaderUserId) {
               Intent intent = new Intent(this, XuetuanInfoActivity.class);
               intent.putExtra("channel_id", channelId);
               intent.putExtra("channel_name", channelName);
               intent.putExtra("image_url", photoUrl);
               intent.putExtra("description", description);
               // REQUEST_INFO makes onActivityResult force a network reload when the editor
               // returns RESULT_OK.
               startActivityForResult(intent, REQUEST_INFO);
            }
         }
      } else if (id == R.id.xuetuan_notice_action) {
         TrackEvents.logClickEvent(this,"xuetuan_click_notice");
         Intent intent = new Intent(this, XuetuanNoticeListActivity.class);
         intent.putExtra("current_user_role", currentUserRole);
         intent.putExtra("channel_id", channelId);
         intent.putExtra("channel_name", channelName);
         startActivity(intent);
         
      } else if (id == R.id.xuetuan_timetable_action) {// 课程表
         TrackEvents.logClickEvent(this, "xuetuan_click_timeable");
         Intent intent = new Intent(this, XuetuanTimetableActivity.class);
         intent.putExtra("current_user_role", currentUserRole);
         // contact is built in bindDetail, so before a detail is bound this extra is null.
         intent.putExtra("contact", contact);
         startActivity(intent);
         
      } else if (id == R.id.xuetuan_tuanzhang_action) {
         TrackEvents.logClickEvent(this, "xuetuan_click_tuanzhang");
         if (channelInfo != null) {
            openMemberDetail(leaderUserType, channelInfo.leaderUserId, channelInfo.leaderName);
         }
         
      } else if (id == R.id.xuetuan_tuanyuan_action) {// 学团成员
         TrackEvents.logClickEvent(this,"xuetuan_click_tuanyuan");
         Intent intent = new Intent(this, XuetuanMemberListActivity.class);
         intent.putExtra("channel_id", channelId);
         intent.putExtra("channel_name", channelName);
         startActivity(intent);

      } else if (id == R.id.xuetuan_tribe_action) {
         Intent intent = new Intent(this, TribeDetailsActivity.class);
         intent.putExtra("tribe_id", String.valueOf(tribeId));
         startActivity(intent);
         
      } else if (id == R.id.action_chat) {// 聊天
         // When opened with source 2 the chat button just closes this screen, so a new chat screen
         // is not stacked on top of the old one; otherwise it opens chat with source 4.
         if(source == 2){
            finishActivity();
         }else{
            openChatActivity(4,false);
         }
         
      } else if (id == R.id.bt_right) {// 标题栏菜单
         // Role 0 is the state in which updateActionButtons offers join or full, so the quit menu
         // is shown only for other roles.
         if(currentUserRole != 0){//只有群成员才有菜单
            menuPopup = DialogHelper.showIdClickMenu(this, v, R.layout.dialog_xuetuan_detail_title_menu, R.id.menu_quit_xuetuan,
                menuListener);  
         }
         
      } else if (id == R.id.bt_right_right) {// 标题栏分享
         if (LoginChecker.checkLogin(this)) {
            showShareDialog();
         }
      }
   }
   
   @Override
   protected void onDestroy() {
      TupoApplication.localBroadcastManager.unregisterReceiver(changeReceiver);
      super.onDestroy();
   }
   
   private void showShareDialog() {
      TrackEvents.logClickEvent(this, "xuetuan_click_share");
      // The click listener gets this activity, so the chosen share target can use shareService,
      // whose content bindDetail last set.
      shareDialog = DialogUtils.getInstance().showShareDialog(this, new XuetuanShareItemClickListener(this));
   }
   
   final void quitXuetuan() {
      TrackEvents.logClickEvent(this, "xuetuan_click_quit");
      // 免费班或课程已全部结束时弹确认框, 否则进入退出页面
      if (isFree || allCourseEnded != 0) {
         showQuitConfirm();
      } else {
         Intent intent = new Intent();
         intent.addCategory(Intent.CATEGORY_DEFAULT);
         // Opened by action name rather than class; a RESULT_OK reply comes back to
         // onActivityResult under REQUEST_QUIT.
         intent.setAction("com.ixraren.jixue.student.activity.QuitXuetuanActivity");
         intent.putExtra("channel_id", channelId);
         startActivityForResult(intent, REQUEST_QUIT);
      }
   }
   
   private void joinXuetuan() {
      TrackEvents.logClickEvent(this, "xuetuan_click_join");
      // 用户类型为1且学团收费时进入支付页面，否则弹提示框确认后提交请求加入
      if (LoginChecker.checkLogin(this)) {
         // Only user type 1 can reach the charge screen; every other type, and type 1 in a free
         // group, gets the confirm dialog whose listener handles the join.
         switch (TupoApplication.userType) {
            case 1:
               if (isFree) {
                  showJoinConfirm();
               } else {
                  Intent intent = new Intent();
                  intent.addCategory(Intent.CATEGORY_DEFAULT);
                  intent.setAction("com.ixraren.jixue.student.activity.ChargeActivity");
                  intent.putExtra("contact", contact);
                  intent.putExtra("charge_state", balanceEnough);
                  intent.putExtra("charge_num", joinCost);
                  intent.putExtra("channel_id", channelId);
                  // The charge screen receives the contact, balance flag, cost and channel id; its
                  // RESULT_OK makes onActivityResult switch the buttons to the member state.
                  startActivityForResult(intent, REQUEST_CHARGE);
               }
               break;
            default:
               showJoinConfirm();
               break;
         }
      }
   }
   
   @Override
   public void onSuccess(Result result) {
      super.onSuccess(result);
      // A non-zero server result code drops the reply for every request id, so a rejected detail
      // load leaves the cache and views unchanged.
      if (result.data.resultCode != 0)
         return;
      switch (result.requestId) {
         case REQUEST_NONE:
            try {
               JSONObject json = new JSONObject(result.data.resultString);
               JSONObject dataObj = json.getJSONObject("detail");
               // Binding runs before the cache write, so a detail that fails to bind (for example
               // one with an empty "leaders" array) throws and is never cached.
               bindDetail(dataObj);
               // The key joins "xuetuan_detail", the channel id and the current user id, so each
               // user keeps a separate copy; loadDetail builds the same key to read it back.
               CacheManager.getInstance().put(
                   CacheUtils.buildKey("xuetuan_detail" + channelId, new int[] {
                     TupoApplication.session.userId
                   }), dataObj.toString());
            } catch (Exception e) {
               if (TupoApplication.isTestMode) {
                  e.printStackTrace();
               }
            }
            break;
         case REQUEST_CHARGE: // 申请加入
            try {
               JSONObject json = new JSONObject(result.data.resultString);
               JSONObject dataObj = json.getJSONObject("detail");
               int errCode = dataObj.getInt("err_code");
               String errContent = dataObj.getString("err_content");
               // optString gives an empty string if "attention" is absent.
               attention = dataObj.optString("attention"); // 入群提示
               if (errCode == 0) {
                  // An empty value makes TextUtils.isEmpty true in loadDetail, so the next visit
                  // skips the stale membership state and fetches with type 2.
                  CacheManager.getInstance().put(
                      CacheUtils.buildKey("xuetuan_detail" + channelId, new int[] {
                        TupoApplication.session.userId
                      }), "");
                  openChatActivity(0,true);
                  finishActivity();
               } else {
                  // A non-zero err_code keeps the user on this screen and only shows the server's
                  // message.
                  ToastUtils.showToast(errContent);
               }

            } catch (Exception e) {
               if (TupoApplication.isTestMode) {
                  e.printStackTrace();
               }
            }
            break;
         case REQUEST_QUIT:
            
            // The order matters: the cache is cleared and the contact deleted before the
            // broadcasts, so listeners that reload see the group already gone.
            CacheManager.getInstance().put(
                CacheUtils.buildKey("xuetuan_detail" + channelId, new int[] {
                  TupoApplication.session.userId
                }), "");
            LoginChecker.deleteContact(true, channelId);
            // 发送联系人聊天改变广播
            Intent intent = new Intent("contact.changed");
            TupoApplication.localBroadcastManager.sendBroadcast(intent);
            Intent msgIntent = new Intent("msg.changed");
            TupoApplication.localBroadcastManager.sendBroadcast(msgIntent);
            
            // 200 tells the caller that the user left; the same code is set when the quit screen
            // returns RESULT_OK.
            setResult(200);
            finishActivity();
            break;
         default:
            break;
      }
   }
   
   @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      // The share picker (51) answers with its own codes.
      if (resultCode != RESULT_OK && requestCode != 51)
         return;
      // REQUEST_CHARGE and REQUEST_QUIT share their values with the RequestTask ids in onSuccess,
      // but here they arrive only from the charge and quit screens.
      switch (requestCode) {
         case REQUEST_CHARGE:
            // 5 is one of the roles for which updateActionButtons shows only the chat button, so a
            // paid join switches the screen without waiting for a reload.
            updateActionButtons(5);
            break;
         case REQUEST_QUIT:
            // Role 0 reads canJoin from contact.info, so this needs a detail to have been bound
            // first; the screen then closes with result 200.
            updateActionButtons(0);
            setResult(200);
            finishActivity();
            break;
         case REQUEST_INFO:
            loadDetail(true);
            break;
          case 51:
            // For this request code the result code itself carries the outcome: 200 shows the
            // success image toast, 201 the failure one, and anything else shows nothing.
            switch (resultCode) {
              case 200:
                ToastUtils.showImageToast(R.drawable.send_ok);
                break;
              case 201:
                ToastUtils.showImageToast(R.drawable.send_fail);
                break;
              default:
                break;
            }
            break;
            
         default:
            break;
      }
   }
   
   @Override
   public void onFailure(int requestId, int errorCode, String errMsg) {
      super.onFailure(requestId, errorCode, errMsg);
      switch (requestId) {
         case REQUEST_NONE:
            // With no usable cached content on screen, a failed detail request leaves the retry
            // view as the only way to reload, and that view calls loadDetail(true).
            if (!loadedFromCache) {
               showRetry();
            }
            break;
         default:
            break;
      }
   }
   
   void loadDetail(boolean force) {
      loadedFromCache = false;
      if (force) {
         // A forced load always fetches with type 2 and never reads the cache.
         fetchDetail(2);
      } else {
         boolean freshData = true;
         // type 1 is used when a cached copy was bound but is stale, and type 2 when there is no
         // cached copy or it could not be parsed.
         int type = 1;
         String json = CacheManager.getInstance().get(
             CacheUtils.buildKey("xuetuan_detail" + channelId, new int[] {
               TupoApplication.session.userId
             }));
         if (TextUtils.isEmpty(json)) {
            freshData = false;
            type = 2;
         } else {
            try {
               // The cached JSON is bound to the views first, so the screen fills at once even
               // when a network refresh follows.
               parseDetail(json);
               File file = new File(CacheUtils.getCachePath(CacheUtils.buildKey("xuetuan_detail" + channelId,
                   new int[] {
                     TupoApplication.session.userId
                   })));
               // 缓存超过一分钟则重新请求
               if (System.currentTimeMillis() - file.lastModified() > 60000L) {
                  freshData = false;
               } else {
                  loadedFromCache = true;
               }
            } catch (Exception e) {
               if (TupoApplication.isTestMode) {
                  e.printStackTrace();
               }
               freshData = false;
               type = 2;
            }
         }
         if (!freshData) {
            fetchDetail(type);
         }
      }
   }
   
   /**
    * Turns the cached string back into the same object that onSuccess extracts from "detail", so
    * both paths share bindDetail.
    */
   private void parseDetail(String json) throws Exception {
      JSONObject detailObj = new JSONObject(json);
      bindDetail(detailObj);
   }
   
   /**
    * 绑定数据
    * 
    * @param detailObj
    * @throws Exception
    */
   private void bindDetail(JSONObject detailObj) throws Exception {
      
      // Any required key that is missing throws a JSONException out of this method and stops the
      // rest of the binding; optional keys are read with opt methods and defaults.
      JSONObject xuetuanObj = detailObj.getJSONObject("xuetuan");
      currentUserRole = xuetuanObj.getInt("current_user_role");
      
      photoUrl = xuetuanObj.getString("photo_url");
      isFree = xuetuanObj.optBoolean("is_free", true);
      joinCost = xuetuanObj.optDouble("join_cost", 0);
      // The cost is printed as a Java double, so a cost of 30 shows as "¥ 30.0"; only one of the
      // cost label and the join label is visible at a time.
      joinCostText.setText("¥ "+joinCost);
      joinText.setVisibility(isFree ? View.VISIBLE:View.GONE);
      joinCostText.setVisibility(isFree ? View.GONE:View.VISIBLE);
      
      balanceEnough = xuetuanObj.optInt("balance_is_enough");

      description = xuetuanObj.getString("description");
      ImageLoader.getInstance().displayImage(photoUrl, photoView);
      nameText.setText(xuetuanObj.getString("channel_name"));
      idText.setText(xuetuanObj.getString("channel_no"));
      briefText.setText(description);
      membersText.setText(new StringBuilder().append(xuetuanObj.getInt("num_of_users"))
          .append("/").append(xuetuanObj.getInt("max_num_of_users")).toString());

      JSONArray noticeArray = xuetuanObj.getJSONArray("public_notices");
      // Only the first notice is shown, by its title, or by its text when the title is empty; with
      // no notices the view keeps its previous text.
      if (noticeArray.length() > 0) {
         JSONObject noticeObj = noticeArray.getJSONObject(0);
         String title = noticeObj.getString("title");
         if (TextUtils.isEmpty(title)) {
            noticeText.setText(noticeObj.getString("text"));
         } else {
            noticeText.setText(title);
         }
      }
    
      JSONObject course = xuetuanObj.optJSONObject("course");
      if (course != null) {
        // With a count of 0 the timetable row is hidden unless the role is 4, so that role can
        // still open the timetable screen.
        if(course.optInt("count", 0)==0){
          if(currentUserRole != 4){
            timetableAction.setVisibility(View.GONE);
          }else{
            timetableAction.setVisibility(View.VISIBLE);
          }
        }else{
          timetableAction.setVisibility(View.VISIBLE);
          courseCountText.setVisibility(View.VISIBLE);
          courseCountText.setText(String.valueOf(course.optInt("count",0)));
          statusLayout.setVisibility(View.VISIBLE);
          timetableText.setText(course.getString("title"));
          courseTimeText.setText(course.getString("start_timestamp"));
          courseStatus =course.getInt("status");
          // Status values other than 0, 1 and 2 leave the icon and label unchanged.
          switch (courseStatus){
            case 0:
              statusIcon.setImageResource(R.drawable.icon_course_unstart);
              courseStatusText.setText(getResources().getString(R.string.course_status_unstart));
              break;
              case 1:
                statusIcon.setImageResource(R.drawable.icon_course_ongoing);
                courseStatusText.setText(getResources().getString(R.string.course_status_ongoing));
                break; 
              case 2:
                statusIcon.setImageResource(R.drawable.icon_course_end);
                courseStatusText.setText(getResources().getString(R.string.course_status_end));
                break;
          }
        }
      }
      
      JSONArray leaderArray = xuetuanObj.getJSONArray("leaders");
      leaderCountText.setText(String.valueOf(leaderArray.length()));
      // Only the first leader is shown and used; the count label still shows how many leaders were
      // returned.
      JSONObject leaderObj = leaderArray.getJSONObject(0);
      leaderUserType = leaderObj.getInt("user_type");

      channelInfo = new ClassGroupInfo();
      channelInfo.role = currentUserRole;
      channelInfo.canJoin = xuetuanObj.getBoolean("can_join");
      channelInfo.numOfUsers = xuetuanObj.getInt("num_of_users");
      channelInfo.maxNumOfUsers = (xuetuanObj.getInt("max_num_of_users"));
      // For example, 50 of 50 members forces canJoin to false even if the server allowed joining,
      // so role 0 then shows the full button.
      if (channelInfo.numOfUsers >= channelInfo.maxNumOfUsers) {
        channelInfo.canJoin = false;// 如果满员则不可加入
      }
      channelInfo.lastChatTime = xuetuanObj.getLong("last_chat_time");

      channelInfo.leaderUserId = (leaderObj.getInt("user_id"));
      channelInfo.leaderName = (leaderObj.getString("nick_name"));
      channelInfo.leaderPhotoUrl = (leaderObj.getString("photo_url"));

      // contact carries channelInfo into the timetable, charge and chat screens; it is rebuilt on
      // every bind, so those screens get the latest data.
      contact = new ChatGroup(channelName, channelId, channelInfo.leaderUserId);
      contact.category = ChannelResolver.getCategory(100);
      contact.type = 100;
      contact.rank = 3;
      contact.info = channelInfo;

      ImageLoader.getInstance().displayImage(leaderObj.getString("photo_url"), leaderPhoto);
      leaderNameText.setText(leaderObj.getString("nick_name"));
      leaderSchoolText.setText(leaderObj.getString("school"));

       // 学团长可以修改学团信息
       if (TupoApplication.session.userId == channelInfo.leaderUserId) {
          infoArrow.setVisibility(View.VISIBLE);
       }
      
      int numOfUsers = xuetuanObj.getInt("num_of_users");
      memberCountText.setText(String.valueOf(numOfUsers));
      JSONArray memberArray = xuetuanObj.getJSONArray("members");
      memberList.clear();
      // Each PhotoItem stores user_type in count and user_id in index; onItemClick reads them back
      // to choose which detail screen to open.
      for (int i = 0; i < memberArray.length(); i++) {
         JSONObject memberObj = memberArray.getJSONObject(i);
         PhotoItem photo = new PhotoItem();
         photo.title = memberObj.getString("nick_name");
         photo.imageUrl = memberObj.getString("photo_url");
         photo.count = memberObj.getInt("user_type");
         photo.index = memberObj.getInt("user_id"); // 用于点击成员头像跳转
         memberList.add(photo);
      }
      memberAdapter.notifyDataSetChanged();
      
      JSONObject tribeObj = xuetuanObj.optJSONObject("tribe");
      // A missing tribe or an id of 0 leaves the tribe section as it was and tribeId unchanged.
      if (tribeObj != null && tribeObj.optInt("id", 0)!=0) {
        tribeId = tribeObj.getInt("id");
        tribeAction.setVisibility(View.VISIBLE);
        ImageLoader.getInstance().displayImage(tribeObj.getString("icon"), clanPhoto);
        clanNameText.setText(tribeObj.get("name").toString());
        topicsNumText.setText(tribeObj.get("post_count").toString());
        newFollowsText.setText(tribeObj.get("incr_post_today").toString());
        topicMembersText.setText(tribeObj.get("follow_count").toString());
        
        JSONObject post = tribeObj.optJSONObject("post");
        // The tag row is shown only when the post has both "top" and "title"; top true shows the
        // blue "置顶" tag, otherwise the red "精华" tag.
        if(post != null && post.has("top") && post.has("title")){
          findViewById(R.id.top_tag).setVisibility(View.VISIBLE);
          tribeTopFlag = post.getBoolean("top");
          tribeTopTitle = post.getString("title");
          topTagText.setText(tribeTopFlag?"置顶":"精华");
          topTagText.setBackgroundResource(tribeTopFlag?R.drawable.top_tribe_bg_blue:R.drawable.top_tribe_bg_red);
          topTitleText.setText(tribeTopTitle);
        }else{
          findViewById(R.id.top_tag).setVisibility(View.GONE);
        }
      }

      // Setting the share content on every bind keeps the share dialog in step with the latest
      // name, description and "wap_url".
      ShareUtils.shareContent(this, shareService, xuetuanObj.getString("channel_name"), description, xuetuanObj.optString("wap_url"), "http://image.static.example/doc/f54ad12119dbb30555275694daa3e247b9c16c37_249828.png");
      allCourseEnded = course != null ? course.optInt("all_end") : 0;
      
      // Runs last because the role 0 branch reads contact.info, which is only built a few lines
      // above.
      updateActionButtons(currentUserRole);//最后更新所有按操作按钮
   }
   
   private void updateActionButtons(int role) {
    // Roles 4 to 8 all show only chat; any other role leaves the three buttons as they were.
    switch (role) {
      case 0:
        // 可以申请加入
        if (((ClassGroupInfo) contact.info).canJoin) {
          joinButton.setVisibility(View.VISIBLE);
          chatButton.setVisibility(View.GONE);
          fullButton.setVisibility(View.GONE);
        }
        // 不可加入
        else {
          joinButton.setVisibility(View.GONE);
          chatButton.setVisibility(View.GONE);
          fullButton.setVisibility(View.VISIBLE);
        }
        break;
      case 4:
        // 在学团中可以聊天
        joinButton.setVisibility(View.GONE);
        chatButton.setVisibility(View.VISIBLE);
        fullButton.setVisibility(View.GONE);
        break;
      case 5:
      case 6:
      case 7:
      case 8:
        // 在学团中可以聊天
        joinButton.setVisibility(View.GONE);
        chatButton.setVisibility(View.VISIBLE);
        fullButton.setVisibility(View.GONE);
        break;
      default:
        break;
    }
   }
   
   @Override
   public void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {
      // The item comes back from the adapter at the clicked position, which matches memberList
      // because bindDetail fills that list in order.
      PhotoItem item = (PhotoItem) adapterView.getAdapter().getItem(position);
      openMemberDetail(item.count, item.index, item.title);
   }
   
   /**
    * 查看成员信息
    * 
    * @param userType
    * @param userId
    * @param nickName
    */
   private void openMemberDetail(int userType, int userId, String nickName) {
      // 进入查看用户详情界面
      if (userId != -1) {
         switch (userType) {
            case 2:
                // When this screen was opened with source 3 from the same teacher's page, shown by
                // the intent's "user_id", it closes and returns to that page instead of opening a
                // new copy on top.
                if(source == 3&&getIntent().getIntExtra("user_id",-1) == userId){
                  finishActivity();
                }else{
                  Intent intent = new Intent(this, TeacherDetailActivity.class);
                  intent.putExtra("user_id", userId);
                  intent.putExtra("channel_id", channelId);
                  // Source 4 tells the teacher screen it was opened from a group detail, together
                  // with the channel id.
                  intent.putExtra("source", 4);
                  startActivity(intent);
                }
               break;
            case 1:
               Intent intent = new Intent(this, StudentDetailActivity.class);
               intent.putExtra("user_id", userId);
               intent.putExtra("nick_name", nickName);
               startActivity(intent);
               break;
            default:
               break;
         }
      }
   }
   
   
   /**
    * Kept package-visible so collaborators built with this activity can trigger a refresh without
    * repeating the channel id.
    */
   void fetchDetail(int cacheType) {
      requestDetail(cacheType, channelId);
   }
   
   private void requestDetail(int cacheType, String channelId) {
      // The id REQUEST_NONE routes the reply to the detail branch of onSuccess and
      // onFailure.
      new RequestTask(REQUEST_NONE, ApiUrls.CHANNEL_DETAIL, RequestTask.MODE_POST, this, cacheType)
          .executeTask("channel_id", channelId);
   }
   
   /**
    * 显示提示入群框
    */
   private void showJoinConfirm() {
      // Kept in the inherited dialog field; joinConfirmListener runs the actual join when the user
      // confirms.
      dialog = DialogUtils.getInstance().showDefaultDialog(
          this, null, "确定申请加入学团", null, null, joinConfirmListener, null);
   }
   
   /**
    * 显示提示出群框
    */
   private void showQuitConfirm() {
      // quitConfirmListener runs the quit when the user confirms; a successful reply comes back to
      // onSuccess under REQUEST_QUIT.
      dialog = DialogUtils.getInstance().showDefaultDialog(
          this, null, "确定退出学团", null, null, quitConfirmListener, null);
   }

   /**
    * isJoin marks the user as newly joined and adds the join notice stored from the REQUEST_CHARGE
    * reply; the detail screen passes 0 here after joining and 4 when reopening chat.
    */
   private void openChatActivity(int source,boolean isJoin) {
     Intent intent = new Intent(XuetuanDetailActivity.this,
         ChatActivity.class);
     intent.putExtra("source", source);
     intent.putExtra("contact", contact);
     intent.putExtra("freshman", isJoin);
     if(isJoin){
        intent.putExtra("attention", attention);
     }
     XuetuanDetailActivity.this.startActivity(intent);
   }

}
