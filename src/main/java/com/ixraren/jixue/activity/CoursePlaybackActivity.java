/*
 * Plays back a finished course: its chat history, whiteboard pages and audio, plus sharing.
 * loadCourse first tries the cached response for this user and course and otherwise posts request
 * 0; onSuccess parses the server body with parseCourse and caches it only after parsing succeeds,
 * while a failure shows the retry state whose button calls loadCourse again. parseCourse builds
 * the chat adapter, the page adapter's items and the share content. The AudioPlayer singleton
 * reports back through the AudioPlayerListener callbacks, and finishActivity, also run from
 * onDestroy, stops and releases it.
 */
package com.ixraren.jixue.activity;

import com.ixraren.xuetuan.R;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixraren.jixue.adapter.ChatMessageAdapter;
import com.ixraren.jixue.adapter.ShareIconAdapter;
import com.ixraren.jixue.adapter.WhiteboardPagerAdapter;
import com.ixraren.jixue.dialog.DialogUtils;
import com.ixraren.jixue.dialog.ShareUtils;
import com.ixraren.jixue.dialog.ToastUtils;
import com.ixraren.jixue.dialog.TrackEvents;
import com.ixraren.jixue.manager.AudioPlayer;
import com.ixraren.jixue.manager.AudioPlayer.AudioPlayerListener;
import com.ixraren.jixue.cache.CacheManager;
import com.ixraren.jixue.keys.ApiUrls;
import com.ixraren.jixue.model.ChatMessage;
import com.ixraren.jixue.model.PageInfo;
import com.ixraren.jixue.parser.RequestTask;
import com.ixraren.jixue.parser.Result;
import com.ixraren.jixue.widget.self.WidgetChatControl;
import com.umeng.socialize.controller.UMSocialService;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 课程回放
 *
 */
public class CoursePlaybackActivity extends BaseActivity implements Handler.Callback, OnItemClickListener, AudioPlayerListener {
    /**
     * Only loadCourse uses these. LOADED_FROM_CACHE means the cache was enough; LOAD_FROM_SERVER
     * means a server request is needed.
     */
    private static final int LOADED_FROM_CACHE = 0;
    private static final int LOAD_FROM_SERVER = 1;

    private ListView chatList;
    private ChatMessageAdapter chatAdapter;
    private WidgetChatControl audioControl;
    private AudioPlayer audioPlayer;
    private View boardLayout;
    private TextView dotsText;
    private ViewPager coursePager;
    WhiteboardPagerAdapter pagerAdapter;
    private Handler handler;
    /**
     * currentPage is zero-based; updatePageText adds one when showing it.
     */
    int courseId, currentPage;
    String shareTitle, shareTime, sharePhoto;
    private String shareUrl;
    private UMSocialService shareService;

    /* (non-Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle bundle){
        super.onCreate(bundle);

        courseId = getIntent().getIntExtra("course_id", 0);
        // A missing extra reads as 0, so the screen closes before any view or player is set up.
        if(courseId == 0){
            ToastUtils.showToast("数据错误");
            finishActivity();
            return;
        }

        shareService = ShareUtils.initSocialService(this);
        handler = new Handler(this);

        initViews();

        loadCourse();
    }

    @Override
    public void onClick(View view){
        int id = view.getId();

        if(id == R.id.retry){
            loadCourse();
        }else if(id == R.id.home){
            finishActivity();
        }else if(id == R.id.bt_right){
            TrackEvents.logClickEvent(this, "fuxi_click_share");
            // The share dialog is kept in the inherited dialog field, which onItemClick dismisses
            // after a target is chosen.
            dialog = DialogUtils.getInstance().showShareDialog(this, this);
        }
    }

    /* (non-Javadoc)
     * @see com.ixraren.jixue.activity.BaseActivity#onSuccess(com.ixraren.jixue.parser.Result)
     */
    @Override
    public void onSuccess(Result result) {
        super.onSuccess(result);

        // Only a body with resultCode 0 for request 0 is used; other codes do nothing here beyond
        // what BaseActivity.onSuccess does.
        if(result.data.resultCode == 0){
            switch(result.requestId){
            case 0:
                try {
                    parseCourse(result.data.resultString);
                    // Caching comes after parsing, so a body that throws while parsing is never
                    // stored and the next visit asks the server again.
                    CacheManager.getInstance().put(cacheKey(), result.data.resultString);
                } catch (Exception e) {
                    e.printStackTrace();
                    showRetry();
                }
                break;
            }
        }
    }

    @Override
    public void onFailure(int requestId, int status, String error) {
        super.onFailure(requestId, status, error);

        switch(requestId){
        case 0:
            // A failed request 0 shows the retry state; the R.id.retry click calls loadCourse
            // again.
            showRetry();
            break;
        }
    }


    @Override
    public boolean handleMessage(Message msg) {
        // Every message posted to this handler, which the chat adapter also receives, is reported
        // as handled without further work.
        return true;
    }


    private void initViews(){
        setContentLayout(this, R.layout.activity_lesson_playback);

        ((TextView) findViewById(R.id.home_left)).setText(R.string.title_activity_lesson_playback);
        findViewById(R.id.home).setOnClickListener(this);
        ImageView shareButton = (ImageView) findViewById(R.id.bt_right);
        shareButton.setVisibility(View.VISIBLE);
        shareButton.setOnClickListener(this);
        shareButton.setImageResource(R.drawable.title_share);

        chatList = (ListView) findViewById(R.id.list);
        boardLayout = findViewById(R.id.course_layout);

        coursePager = (ViewPager) findViewById(R.id.course_pager);
        coursePager.setOnPageChangeListener(new CoursePageChangeListener(this));
        pagerAdapter = new WhiteboardPagerAdapter(this);
        coursePager.setAdapter(pagerAdapter);
        dotsText = (TextView)findViewById(R.id.course_dots_text);

        // set height
        int height = (int) (0.5625f * TupoApplication.screenWidth);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) boardLayout.getLayoutParams();
        params.height = height;
        boardLayout.setLayoutParams(params);
        boardLayout.setVisibility(View.GONE);

        // The player is the shared singleton, which the control widget drives too.
        audioPlayer = AudioPlayer.getInstance();
        audioControl = (WidgetChatControl) findViewById(R.id.audio_controller);
        audioControl.setAudioPlayer(audioPlayer);
    }

    void updatePageText(int total){
        // Shows the zero-based currentPage as one-based, e.g. page 0 of 5 shows "1/5".
        dotsText.setText((currentPage + 1) + "/" + total);
    }

    private void parseCourse(String body) throws Exception{
        // Any missing required key (detail, meta_data, channel_id, share_data and its fields, or
        // the message fields read with get) throws, and both callers treat that as a failed load.
        JSONObject root = (new JSONObject(body)).getJSONObject("detail");
        JSONObject meta = root.getJSONObject("meta_data");
        String roomId = meta.getString("channel_id");
        int role = 0;

        // User type 2 maps to role 12 and every other type to role 2; the role goes to the chat
        // adapter.
        switch(TupoApplication.userType){
        case 2:
            role = 12;
            break;
        default:
            role = 2;
            break;
        }

        // Each parse creates a fresh adapter and sets it on the list, replacing any earlier one.
        chatAdapter = new ChatMessageAdapter(this, roomId, role, handler, true);
        chatList.setAdapter(chatAdapter);
        JSONArray chats = root.getJSONArray("all_messages");
        ArrayList<PageInfo.Entry> items = new ArrayList<PageInfo.Entry>();
        // Keyed by uuid in arrival order: a repeated uuid replaces the earlier message but keeps
        // its original position, and messages lacking a uuid all share the key "" so only the last
        // survives.
        LinkedHashMap<String, ChatMessage> chatMessages = new LinkedHashMap<String, ChatMessage>();

        for(int i=0; i< chats.length(); i++){
            ChatMessage chat = new ChatMessage();
            JSONObject item = chats.getJSONObject(i);
            chat.category = item.optInt("type", 1);
            // Messages of type 6 are left out of the playback; a missing type counts as 1.
            if(chat.category == 6){
                continue;
            }

            chat.text = item.optString("text", "");
            chat.blobId = item.optString("blob_id", "");
            chat.blobUrl = item.optString("blob_url", "");
            chat.blobSize = item.optInt("blob_size", 0);
            // Falls back to the full blob URL when no thumbnail URL is given.
            chat.thumbUrl = item.optString("blob_thumbnail_url", chat.blobUrl);
            chat.blobName = item.optString("blob_name", "");
            chat.audioLength = item.optInt("audio_length", 0);
            chat.uuid = item.optString("uuid", "");
            chat.sender = item.optString("from", "others");
            chat.senderUserType = item.optInt("sender_user_type", 2);
            chat.channelRole = item.optInt("channel_role", 4);
            chat.itemKind = ChatMessage.toKind(chat.category, chat.sender);
            // These four fields use get, so one message missing any of them aborts the whole
            // parse.
            chat.senderId = item.getInt("sender_id");
            chat.senderName = item.getString("sender_name");
            chat.senderPhoto = item.getString("sender_photo");
            chat.serverTime = item.getLong("timestamp");
            // Every played-back message gets these same fixed state values rather than values from
            // the response.
            chat.resendable = 0;
            chat.origin = 1;
            chat.timestamp = -1L;
            chat.sendState = 3;
            // used as hide/show timestamp flag
            chat.hideTimestamp = item.optInt("not_show_timestamp", 0);
            chat.priority = -1;
            chat.contentJson = item.optString("extra_info", "");
            chatMessages.put(chat.uuid, chat);
        }

        // add it sequentially
        JSONArray boards = root.optJSONArray("boards");
        if(boards != null){
            for(int j=0; j < boards.length(); j++){
                JSONObject board = boards.getJSONObject(j);
                PageInfo.Entry item = new PageInfo.Entry();
                item.label = board.getString("bg_img");
                // Each page's score and id are its index, so the third board gets 2 for both.
                item.score = j;
                item.id = item.score;
                items.add(item);
            }
        }

        // add all data
        chatAdapter.setMessages(chatMessages);
        if(items.size() > 0){
            boardLayout.setVisibility(View.VISIBLE);
            boardLayout.setBackgroundColor(getResources().getColor(R.color.back_course_picture));
            pagerAdapter.setItems(items);
            updatePageText(items.size());
        }

        // share_data and the meta name are required; their values feed the share dialog and the
        // share content set below.
        JSONObject shares = root.getJSONObject("share_data");
        shareUrl = shares.getString("wap_url");
        sharePhoto = shares.getString("photo");
        shareTitle = meta.getString("name");
        shareTime = shares.getString("time_str");

        ShareUtils.shareContent(this, shareService, shareTitle + ShareUtils.SHARE_SUFFIX, shareTime, shareUrl, "http://image.example/doc/f54ad12119dbb30555275694daa3e247b9c16c37_249828.png");
    }

    private void loadCourse(){
        // Starts as a server load; only a cache hit that parses cleanly switches it to
        // LOADED_FROM_CACHE.
        int needLoadWeb = LOAD_FROM_SERVER;
        String cached = CacheManager.getInstance().get(cacheKey());

        if(TextUtils.isEmpty(cached)){
            needLoadWeb = LOAD_FROM_SERVER;
        }else{
            try{
                parseCourse(cached);
                needLoadWeb = LOADED_FROM_CACHE;
            } catch (Exception e) {
                // Parse errors are printed only in test mode; either way a bad cache entry falls
                // back to the server.
                if(TupoApplication.isTestMode)
                    e.printStackTrace();
                needLoadWeb = LOAD_FROM_SERVER;
            }
        }

        if(needLoadWeb != LOADED_FROM_CACHE){
            // Request id 0 matches the cases handled in onSuccess and onFailure.
            new RequestTask(0, ApiUrls.LESSON_PLAYBACK, RequestTask.MODE_POST, this)
            .executeTask("course_id", String.valueOf(courseId));
        }
    }



    private String cacheKey(){
        // One entry per user and course, e.g. user 7 and course 42 give "lesson_play_back_7_42".
        return "lesson_play_back_" + TupoApplication.session.userId + "_" + courseId;
    }

    @Override
    public void refreshPosition(int audioIndex) {
        // The adapter maps the audio index to a list position.
        int itemPosition = chatAdapter.audioIndexAt(audioIndex);
        // scrollToItem only rebinds the row if it is on screen; it does not move the list.
        scrollToItem(itemPosition);
    }

    @Override
    public void refreshAdapter(){
        // chatAdapter stays null until parseCourse runs, so early calls are ignored.
        if(chatAdapter != null){
            chatAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setAudioControlVisible(boolean isVisible){
        audioControl.setControlVisible(isVisible);
    }

    @Override
    public void onAudioTrack(ChatMessage message) {
        audioControl.showTrack(message, chatList, chatAdapter);
    }

    @Override
    public void onAudioProgress(int time){
        audioControl.setProgress(time);

        // update item animation
        chatAdapter.notifyDataSetChanged();
    }

    private void scrollToItem(int position){
        if(position == ListView.INVALID_POSITION)
            return;

        int first = chatList.getFirstVisiblePosition();
        int last = chatList.getLastVisiblePosition();

        // Visible rows are child views offset by the first visible position, e.g. first 10, last
        // 17 and position 12 give child 2; rows off screen are left for normal binding.
        if(position >= first && position <= last) {
            View covertView = chatList.getChildAt(position - first);
            chatAdapter.refreshView(covertView, position);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch(requestCode){
        // 51 is the request code used when starting TabHostContactActivity. Result 200 shows
        // the send_ok picture and 201 the send_fail one.
        case 51:
            switch(resultCode){
            case 200:
                ToastUtils.showImageToast(R.drawable.send_ok);
                break;
            case 201:
                ToastUtils.showImageToast(R.drawable.send_fail);
                break;
            }
            break;
        }
    }

    private com.umeng.socialize.bean.CustomPlatform buildShareInfo(){
        // Builds a share entry named after the app with the launcher icon and a gray default icon;
        // CourseShareClickListener gets this activity to act on a tap.
        com.umeng.socialize.bean.CustomPlatform info = new com.umeng.socialize.bean.CustomPlatform(getString(R.string.app_share_name), R.drawable.ic_launcher);
        info.mGrayIcon = R.drawable.default_icon;
        info.mClickListener = new CourseShareClickListener(this);
        return info;
    }


    /**
     *Open teacher info layout
     * @param userId
     */
    public void openTeacherDetail(int userId){
        // source 3 closes this screen instead of opening a new teacher screen.
        switch(source){
        case 3:
            finishActivity();
            break;
        default:
            // Any other source opens the teacher screen, passing source 9 and the user id.
            Intent intent = new Intent(this, TeacherDetailActivity.class);
            intent.putExtra("source", 9);
            intent.putExtra("user_id", userId);
            startActivity(intent);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // The share grid's items are drawable ids, so the id of the tapped icon picks the target.
        int itemId = (Integer) parent.getAdapter().getItem(position);
        if(itemId == R.drawable.share_icon_xuetuan){
            TrackEvents.logClickEvent(this, "fuxi_click_share_toxuetuan");
            // share if type = xuetuan
            Intent intent = new Intent(this, TabHostContactActivity.class);
            intent.putExtra("action", 4);
            intent.putExtra("content_photo", sharePhoto);
            intent.putExtra("content_title", shareTitle);
            intent.putExtra("content_desc", shareTime);
            intent.putExtra("course_id", courseId);
            startActivityForResult(intent, 51);
        }else if(itemId != R.drawable.share_icon_link){
            TrackEvents.logClickEvent(this, "fuxi_click_share_toothers");
            ShareUtils.shareToPlatform(this, shareService, ShareIconAdapter.shareTargets.get(itemId));
        }

        // The dialog closes after any choice, including the link icon.
        dialog.dismiss();
    }

    @Override
    protected void onDestroy() {
        // Calling finishActivity here means the player release runs on every destroy path, not
        // only after a home tap.
        finishActivity();
        super.onDestroy();
    }

    @Override
    public void finishActivity(){
        super.finishActivity();
        // audioPlayer is null when onCreate closed early on a missing course id.
        if(audioPlayer != null){
            audioPlayer.stop();
            audioPlayer.reset();
            audioPlayer.release();
        }
    }


}
