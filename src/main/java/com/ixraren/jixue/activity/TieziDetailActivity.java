/*
 * Shows one post with its paged comments in a pull-to-refresh list, plus an input bar for text,
 * emotions and one attached picture, and sharing to outside platforms or an in-app group. onCreate
 * reads the post id and passes control to loadDetail, which shows a cached response keyed by post
 * id and user id, asks the network, or does both. Network results come back through onDataLoaded,
 * onSuccess and onFailure, switched on the request ids. Parsed data goes into postDetail and the
 * share fields, and UI updates are posted as messages to the handler. A successful send clears the
 * input and fetches comments from the stored offset. A picture goes camera or album, then crop,
 * then upload, and the returned URL is stored until the next send.
 */
package com.ixraren.jixue.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixraren.jixue.adapter.EmotionPagerAdapter;
import com.ixraren.jixue.adapter.PostAdapter;
import com.ixraren.jixue.adapter.ShareIconAdapter;
import com.ixraren.jixue.keys.ApiUrls;
import com.ixraren.jixue.model.PostDetail;
import com.ixraren.jixue.cache.CacheManager;
import com.ixraren.jixue.image.ImageLoader;
import com.ixraren.jixue.parser.RequestTask;
import com.ixraren.jixue.parser.ResponseParser;
import com.ixraren.jixue.parser.Result;
import com.ixraren.jixue.dialog.CacheUtils;
import com.ixraren.jixue.dialog.DialogUtils;
import com.ixraren.jixue.dialog.EmotionText;
import com.ixraren.jixue.dialog.IntentFactory;
import com.ixraren.jixue.dialog.LoginChecker;
import com.ixraren.jixue.dialog.ShareUtils;
import com.ixraren.jixue.dialog.ToastUtils;
import com.ixraren.jixue.dialog.TrackEvents;
import com.ixraren.jixue.widget.self.CommonTextView;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

import java.io.File;
import java.util.List;

import org.json.JSONObject;

/**
 * 帖子详情页
 * 
 */
public class TieziDetailActivity extends BaseActivity implements OnItemClickListener {

    private ImageView  shareButton;
    EditText           inputEdit;
    LinearLayout       emotionPanel;
    private ImageView  sendButton, emotionButton, picButton;

    private ViewPager  emotionPager;

    private EmotionPagerAdapter emotionAdapter;
    private PostAdapter commentAdapter;

    /**
     * Sent as reply_to with every comment. It is reset to empty after a successful send and when
     * deleteLastInput removes the reply prefix from the input.
     */
    String             replyToId = "";

    private String     postId;

    private UMSocialService shareService;

    PullToRefreshListView listView;

    /**
     * Read from the is_comment extra and defaults to false when the extra is absent.
     */
    boolean            openCommentsOnStart;

    /**
     * Local file path of the cropped picture, taken from the crop result's action in
     * onActivityResult. After the upload succeeds it is used again to preview the picture on
     * picButton.
     */
    private String     picPath;

    /**
     * Filled by parseDetail and read by onItemClick when the post is shared to an in-app group.
     */
    String             sharePhotoUrl, shareContent, shareDesc, shareTitle;
    /**
     * Latest parsed detail, replaced as a whole by parseDetail. parseComments appends into it, so
     * a comment page that arrives while it is null throws inside the try in onDataLoaded and ends
     * as MSG_LOAD_ERROR.
     */
    PostDetail         postDetail;
    int                sharePostId;

    /**
     * True only while a cached response younger than one minute is on screen. Only the
     * non-skipping path of loadDetail resets it.
     */
    private boolean    fromCache;

    /**
     * Message codes posted to the handler from the parse methods.
     */
    private static final int MSG_SHARE_READY       = 10, MSG_COMMENTS_LOADED = 11, MSG_LOAD_ERROR = 12;
    protected static final int MSG_NO_MORE_COMMENTS = 13;

    /**
     * Ids given to RequestTask and matched again in onDataLoaded, onSuccess and onFailure to tell
     * the responses apart.
     */
    private static final int REQUEST_DETAIL        = 20, REQUEST_COMMENTS = 21, REQUEST_SEND_COMMENT = 22, REQUEST_RESERVED = 23,
                                 REQUEST_UPLOAD_PIC = 100;

    /**
     * Result code returned by the group-share activity, started with request code 51. Code 201
     * from the same activity is shown as a failure toast.
     */
    private static final int RESULT_SEND_SUCCESS   = 200;

    /**
     * The handler and the listeners below are built with this activity and call back into its
     * package-visible members.
     */
    private Handler          handler               = new TieziDetailHandler(this);

    private OnItemClickListener emotionItemClickListener = new TieziItemClickListener(this);
    private OnClickListener cameraListener = new TieziCameraClickListener(this);
    private OnClickListener albumListener = new TieziAlbumClickListener(this);
    private OnClickListener commentClickListener = new TieziReplyClickListener(this);
    
    private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new TieziRefreshListener(this);

	private CommonTextView titleView;

	/**
	 * Server URL of the uploaded picture, parsed from the upload response. It is sent as the
	 * images parameter and cleared after a successful send.
	 */
	private String uploadedImageUrl;

	private ImageView homeButton;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // shareService must exist before initData runs. loadDetail can parse a cached response
        // synchronously, and parseDetail passes shareService to ShareUtils.shareContent.
        super.onCreate(savedInstanceState);
        setContentLayout(this, com.ixraren.xuetuan.R.layout.activity_tiezi_detail);

        postId = getIntent().getStringExtra("tiezi_id");
        openCommentsOnStart = getIntent().getBooleanExtra("is_comment", false);
        shareService = ShareUtils.initSocialService(this);
        initViews();
        initData();
    }

    private void initViews() {
    	homeButton = (ImageView) findViewById(com.ixraren.xuetuan.R.id.home);
    	shareButton = (ImageView) findViewById(com.ixraren.xuetuan.R.id.bt_right);
    	picButton = (ImageView) findViewById(com.ixraren.xuetuan.R.id.send_pic);
    	sendButton = (ImageView) findViewById(com.ixraren.xuetuan.R.id.send);
    	emotionButton = (ImageView) findViewById(com.ixraren.xuetuan.R.id.send_emotion);
    	inputEdit = (EditText) findViewById(com.ixraren.xuetuan.R.id.input_edit);
    	emotionPanel = (LinearLayout) findViewById(com.ixraren.xuetuan.R.id.extra_emotions);
    	emotionPager = (ViewPager) findViewById(com.ixraren.xuetuan.R.id.emotion_pager);
    	titleView = (CommonTextView) findViewById(com.ixraren.xuetuan.R.id.home_left);
    	listView = (PullToRefreshListView) findViewById(com.ixraren.xuetuan.R.id.tiezi_list_view);

    	// All these clicks are dispatched by id in onClick.
    	homeButton.setOnClickListener(this);
    	shareButton.setOnClickListener(this);
    	picButton.setOnClickListener(this);
    	sendButton.setOnClickListener(this);
    	emotionButton.setOnClickListener(this);
    	inputEdit.setOnClickListener(this);
    	inputEdit.setOnFocusChangeListener(new TieziFocusChangeListener(this));
    	inputEdit.addTextChangedListener(new TieziCommentTextWatcher(this));
    	emotionAdapter = new EmotionPagerAdapter(this, emotionItemClickListener);
    	emotionPager.setAdapter(emotionAdapter);
    }

    public void initData() {
    	titleView.setText("帖子详情");
    	shareButton.setImageResource(com.ixraren.xuetuan.R.drawable.title_share);
    	shareButton.setVisibility(View.VISIBLE);

    	commentAdapter = new PostAdapter(this, commentClickListener, postId);
        listView.setAdapter(commentAdapter);

        // Mode.BOTH lets the list be pulled from either end. The touch listener and the refresh
        // listener on the following lines handle what each pull does.
        listView.getRefreshableView().setOnTouchListener(new TieziLoadMoreListener(this));
        listView.setMode(PullToRefreshBase.Mode.BOTH);

        ((ListView) listView.getRefreshableView()).setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
        listView.setOnRefreshListener(refreshListener);

        inputEdit.setOnClickListener(this);

        // false lets the cache be tried first.
        loadDetail(false);
    }

    protected void hideEmotionPanel() {
        hideKeyboard();
        emotionPanel.setVisibility(View.GONE);
    }

    /**
     * skipCache goes straight to the network with level 2 and leaves fromCache as it was.
     * Otherwise a logged-in user's cached response is parsed and shown first, and its age decides
     * whether to refetch. Cache files 90 s old give 90000 > 60000, so the cached content stays on
     * screen and a request with level 1 follows. At 30 s no request is made and fromCache becomes
     * true. A missing cache entry, a parse failure or a logged-out user requests with level 2. The
     * stale-cache path is the only one that uses level 1.
     */
    void loadDetail(boolean skipCache) {
        boolean requestFromNet = false;
        int cacheLevel = 1;
        if (skipCache) {
            requestDetail(2);
        } else {
            fromCache = false;
            if (TupoApplication.session.isLoggedIn()) {
                int userId = TupoApplication.session.userId;
                // The key includes the user id, so each account has its own copy. It must match
                // the key written in onDataLoaded and the file path read below.
                String cacheData = CacheManager.getInstance().get("tie_zi" + CacheUtils.buildKey(postId, new int[]{userId}));
                if (TextUtils.isEmpty(cacheData)) {
                    requestFromNet = true;
                    cacheLevel = 2;
                } else {
                    try {
                        // Parsing comes before the age check, so stale cached content is still
                        // shown while the newer copy loads.
                        parseDetail(cacheData);

                        // File.lastModified returns 0 for a missing file, which makes the age huge
                        // and forces a refetch.
                        File cacheFile = new File(CacheUtils.getCachePath("tie_zi" + CacheUtils.buildKey(postId, new int[]{userId})));
                        long duration = System.currentTimeMillis() - cacheFile.lastModified();
                        requestFromNet = duration > 60000L;

                        // 从缓存加载
                        if (requestFromNet == false) {
                            // fromCache suppresses the error page in onFailure and the reload
                            // in onNetStateChanged while cached content is on screen.
                            fromCache = true;
                            cacheLevel = 2;
                        }
                    } catch (Exception e) {
                        if (TupoApplication.isTestMode)
                            e.printStackTrace();
                        // 需要从服务器载入
                        requestFromNet = true;
                        cacheLevel = 2;
                    }
                }
            } else {
                requestFromNet = true;
                cacheLevel = 2;
            }

            if (requestFromNet) {
                requestDetail(cacheLevel);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    public void onDataLoaded(Result result) {
        super.onDataLoaded(result);
        switch (result.requestId) {
        case REQUEST_COMMENTS:
            try {
                parseComments(result.data.resultString);
            } catch (Exception e) {
                handler.sendEmptyMessage(MSG_LOAD_ERROR);

                e.printStackTrace();

            }
            break;
        case REQUEST_DETAIL:
            try {
                parseDetail(result.data.resultString);

                CacheManager.getInstance().put("tie_zi" + CacheUtils.buildKey(postId, new int[]{TupoApplication.session.userId}),
                        result.data.resultString);

            } catch (Exception e) {
                handler.sendEmptyMessage(MSG_LOAD_ERROR);

                e.printStackTrace();
            }
            break;
        }
    }

    private void requestDetail(int cacheLevel) {
        // The detail request sends the post id and a fixed s value. cacheLevel is passed to
        // RequestTask as it was chosen in loadDetail.
        RequestTask detailTask = new RequestTask(REQUEST_DETAIL, ApiUrls.POST_DETAIL, RequestTask.MODE_GET, this, cacheLevel);
        detailTask.executeTask("id", postId + "", "s", "app_1_1_2");
    }

    void requestComments(String offsetId) {
        // offsetId tells the server where the next page of comments starts. It comes from
        // postDetail.offsetId or is "0" when no detail is loaded.
        RequestTask commentsTask = new RequestTask(REQUEST_COMMENTS, ApiUrls.POST_COMMENTS, RequestTask.MODE_GET, this);
        commentsTask.executeTask("post_id", postId + "", "offset_id", offsetId, "s", "app_1_1_2");
    }

    /**
     * Needs the "detail" object in the response. An empty or missing comment list posts
     * MSG_NO_MORE_COMMENTS and leaves postDetail unchanged. Otherwise comments and images are
     * appended, the offset moves on, and comments_count is updated, keeping the old count if the
     * field is absent.
     */
    private void parseComments(String jsonText) throws Exception {
        JSONObject root = new JSONObject(jsonText);
        JSONObject data = root.getJSONObject("detail");
        PostDetail commentsPart = ResponseParser.parsePostComments(data);
        if (commentsPart.comments == null || commentsPart.comments.size() == 0) {
            handler.sendEmptyMessage(MSG_NO_MORE_COMMENTS);
        } else {
            postDetail.commentsCount = data.optInt("comments_count", postDetail.commentsCount);
            postDetail.comments.addAll(commentsPart.comments);
            postDetail.images.addAll(commentsPart.images);
            postDetail.offsetId = commentsPart.offsetId;
            handler.sendEmptyMessage(MSG_COMMENTS_LOADED);
        }
    }

    /**
     * Replaces postDetail as a whole, so comment pages appended earlier are dropped when the
     * detail reloads. It also pushes share content to the share service and posts MSG_SHARE_READY.
     */
    private void parseDetail(String jsonText) throws Exception {
        JSONObject root = new JSONObject(jsonText);
        JSONObject data = root.getJSONObject("detail");
        PostDetail topic = ResponseParser.parsePostDetail(data);
        postDetail = topic;

        // HTML tags are stripped for share text. A post whose content is empty after stripping
        // falls back to the title.
        String fullContent = Html.fromHtml(topic.post.content).toString();
        // For example, content of "<p></p>" strips to an empty string, so the title is used as the
        // share text.
        if (TextUtils.isEmpty(fullContent)) {
            fullContent = topic.post.title;
        }

        String shareTitle, shareContent, sharePicture, url;
        shareTitle = topic.post.title + "－分享自@示例应用";
        shareContent = fullContent;
        sharePicture = topic.shareLink;

        // The share image is the first post image if there is one, else the post photo.
        url = topic.post.photo;

        List<String> pics = topic.images;
        if (pics != null && pics.size() != 0) {
            url = pics.get(0);
        }

        ShareUtils.shareContent(this, shareService, shareTitle, shareContent, sharePicture, url);

        handler.sendEmptyMessage(MSG_SHARE_READY);

        // 用于分享到学团的数据
        sharePhotoUrl = topic.post.photo;
        // The locals declared above shadow these fields, so this. is needed to set the fields.
        this.shareContent = topic.post.content;
        shareDesc = fullContent;
        this.shareTitle = topic.post.title;
        sharePostId = topic.post.id;
    }

    /**
     * Hands the current postDetail to the adapter and ends the pull animation. The null check
     * covers calls made before the list is found.
     */
    final void refreshList() {
        commentAdapter.setTopic(postDetail);
        commentAdapter.notifyDataSetChanged();

        if (listView != null) {
            listView.onRefreshComplete();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == com.ixraren.xuetuan.R.id.home) {
            finishActivity();
        }else if (id == com.ixraren.xuetuan.R.id.bt_right && commentAdapter.getCount() != 0) {
            if (LoginChecker.checkLogin(this)) {
            	TrackEvents.logClickEvent(this, "tiezi_click_share");
                dialog = DialogUtils.getInstance().showShareDialog(this,
                        this);
            }
        } else if (id == com.ixraren.xuetuan.R.id.send_emotion && commentAdapter.getCount() != 0) {
            if (LoginChecker.checkLogin(this)) {
            	TrackEvents.logClickEvent(this, "tiezi_click_choose_emotion");
                if (emotionPanel.getVisibility() == View.GONE) {
                    emotionPanel.setVisibility(View.VISIBLE);
                    hideKeyboard();
                } else {
                    emotionPanel.setVisibility(View.GONE);
                }
            }
        } else if (id == com.ixraren.xuetuan.R.id.send && commentAdapter.getCount() != 0) {
            if (LoginChecker.checkLogin(this)) {
            	TrackEvents.logClickEvent(this, "tiezi_click_send_comment");
                String content = inputEdit.getText().toString();
                // A send needs text, an uploaded picture, or both. With a picture and no text,
                // content goes as "".
                if (TextUtils.isEmpty(content) && TextUtils.isEmpty(uploadedImageUrl)) {
                    ToastUtils.showToast("请输入内容");
                } else {
                    RequestTask commentTask = new RequestTask(REQUEST_SEND_COMMENT, ApiUrls.POST_COMMENTS,
                            RequestTask.MODE_POST, this);
                    commentTask.executeTask("post_id", postId, "reply_to", replyToId + "", "content",
                            content, "images", uploadedImageUrl);
                }
            }
        } else if (id == com.ixraren.xuetuan.R.id.send_pic && commentAdapter.getCount() != 0) {
            if (LoginChecker.checkLogin(this)) {
            	TrackEvents.logClickEvent(this, "tiezi_click_choose_pic");
                dialog = DialogUtils.getInstance().showPhotoSourceDialog(this, cameraListener, albumListener);
            }
        } else if (id == com.ixraren.xuetuan.R.id.input_edit && commentAdapter.getCount() != 0) {
            if (LoginChecker.checkLogin(this)) {
                inputEdit.requestFocus();
                emotionPanel.setVisibility(View.GONE);
            }
        } else if (id == com.ixraren.xuetuan.R.id.retry) {
            loadDetail(true);
        }
    }

    /**
     * Clears the input, the attached picture and the reply target, then asks for comments from the
     * current offset so the new comment arrives as an appended page.
     */
    private void onCommentSent() {
        hideKeyboard();
        emotionPanel.setVisibility(View.GONE);
        inputEdit.setText("");
        uploadedImageUrl = null;
        replyToId = "";

        String offsetId = postDetail != null ? postDetail.offsetId : "0";
        requestComments(offsetId);
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The soft keyboard is closed through the input field's window token.
        imm.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
    }

    @Override
    public void onSuccess(Result result) {
        super.onSuccess(result);
        if (result.data.resultCode == 0) {
            switch (result.requestId) {
            case REQUEST_SEND_COMMENT:
                onCommentSent();
                break;
            case REQUEST_UPLOAD_PIC:
                ImageLoader.getInstance().displayImage("file://" + picPath, picButton);
                try {
                    uploadedImageUrl = new JSONObject(result.data.resultString).getJSONObject("detail").getString("url");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
        } else {
            switch (result.requestId) {
            case REQUEST_DETAIL:
                finishActivity();
                break;
            }
        }
    }

    final void toggleKeyboard() {
        InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        mInputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The share SDK's single sign-on handler gets the result first, so share logins started
        // from this page finish whatever requestCode they used.
        UMSsoHandler ssoHandler = shareService.getConfig().getSsoHandler(requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }

        switch (requestCode) {
        // Request codes 10, 14 and 16 all lead to a crop started with request code 12. Code 10
        // builds the crop intent without a URI, while 14 and 16 pass the URI from the returned
        // data.
        case 10:
            if (resultCode != RESULT_CANCELED) {
                Intent intent = IntentFactory.createCropIntent(this);
                intent.putExtra("crop_pic", 0);
                startActivityForResult(intent, 12);
            }
            break;
        case 14:
            if (resultCode != RESULT_CANCELED) {
                Uri uri = data.getData();
                Intent intent = IntentFactory.createUriCropIntent(this, uri);
                intent.putExtra("crop_pic", 0);
                startActivityForResult(intent, 12);
            }
            break;
        case 16:
            if (resultCode != RESULT_CANCELED) {
                Intent intent = IntentFactory.createUriCropIntent(this, data.getData());
                intent.putExtra("crop_pic", 0);
                startActivityForResult(intent, 12);
            }
            break;
        case 12:
            if (resultCode != RESULT_CANCELED) {
                // The crop result carries the file path in its action string, and that path is
                // uploaded as a file.
                picPath = data.getAction();

                RequestTask task = new RequestTask(REQUEST_UPLOAD_PIC, ApiUrls.UPLOAD_IMAGE, RequestTask.MODE_UPLOAD_FILE, this,
                        1);
                task.executeTask("buluo", "buluo.jpg", picPath);
            }
            break;
        case 51:
            switch (resultCode) {
            case RESULT_SEND_SUCCESS:
                ToastUtils.showImageToast(com.ixraren.xuetuan.R.drawable.send_ok);
                break;
            case 201:
                ToastUtils.showImageToast(com.ixraren.xuetuan.R.drawable.send_fail);
                break;
            }
            break;
        }
    }

    // 软键盘消息转发，模拟退格
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean handled;
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DEL
                && inputEdit.isFocused()) {
            deleteLastInput();
            handled = true;
        } else {
            handled = super.dispatchKeyEvent(event);
        }
        return handled;

    }

    // 删除上一个输入字符
    final void deleteLastInput() {
        String text = inputEdit.getEditableText().toString();
        int length = text.length();
        int lastIndex = inputEdit.getSelectionStart();
        if (length == 0 || lastIndex < 1) {
            return;
        } else {
            String preceding = text.substring(0, lastIndex);
            int L = preceding.length();
            if (preceding.endsWith(getResources().getString(com.ixraren.xuetuan.R.string.blank))) {
                int replyMarkIndex = preceding.lastIndexOf("回");
                if (replyMarkIndex != -1 && !TextUtils.isEmpty(replyToId)) {
                    // found reply mark, delete it now
                    inputEdit.getEditableText().delete(replyMarkIndex, L);
                    replyToId = "";
                    return; // delete reply reference finished
                }
            }

            int emotionMarkIndex = preceding.lastIndexOf("[");
            if (emotionMarkIndex != -1 && L > emotionMarkIndex) {
                String emotionKey = preceding.substring(emotionMarkIndex, L);
                if (EmotionText.emotionIndexByName.containsKey(emotionKey)) {
                    inputEdit.getEditableText().delete(emotionMarkIndex, L);
                    return; // found input name, delete it now.
                }
            }

            // 默认删除一个字符
            inputEdit.getEditableText().delete(lastIndex - 1, lastIndex);

        }
    }

    @Override
    public void onFailure(int requestId, int errorCode, String message) {
        super.onFailure(requestId, errorCode, message);
        switch (requestId) {
        case REQUEST_DETAIL:
            if (!fromCache) {
                showRetry();
            }
            break;
        }
    }

    @Override
    public void onNetStateChanged(boolean isAvailable) {
        super.onNetStateChanged(isAvailable);
        // When the network comes back and the content did not come from a fresh cache, it is
        // reloaded from the network.
        if (isAvailable && !fromCache) {
            loadDetail(true);
        }
    }

    /**
     * Builds a custom share entry with the app's share name and launcher icon, a gray icon, and a
     * click handled by TieziShareClickListener.
     */
    private com.umeng.socialize.bean.CustomPlatform buildShareContent() {
        com.umeng.socialize.bean.CustomPlatform shareBean = new com.umeng.socialize.bean.CustomPlatform(getString(com.ixraren.xuetuan.R.string.app_share_name),
                com.ixraren.xuetuan.R.drawable.ic_launcher);
        shareBean.mGrayIcon = com.ixraren.xuetuan.R.drawable.default_icon;
        shareBean.mClickListener = new TieziShareClickListener(this);
        return shareBean;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int resId = (Integer) parent.getAdapter().getItem(position);
        if (resId == com.ixraren.xuetuan.R.drawable.share_icon_xuetuan) {
            Intent intent = new Intent(this, TabHostContactActivity.class);

            intent.putExtra("action", 2);

            intent.putExtra("content_photo", sharePhotoUrl);
            intent.putExtra("content_title", shareContent);
            intent.putExtra("content_desc", shareDesc);

            TrackEvents.logClickEvent(this, "tiezi_click_share_toxuetuan");

            intent.putExtra("post_id", sharePostId);
            intent.putExtra("tiezi_title", shareTitle);
            startActivityForResult(intent, 51);
        } else if (resId != com.ixraren.xuetuan.R.drawable.share_icon_link) {
        	TrackEvents.logClickEvent(this, "tiezi_click_share_toothers");
            ShareUtils.shareToPlatform(this, shareService, ShareIconAdapter.shareTargets.get(resId));
        }

        // dialog is the share dialog stored by onClick, and it is closed after every choice.
        dialog.dismiss();
    }
}
