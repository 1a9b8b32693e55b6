/*
 * Lists the study groups a user has joined, reading user_id from the intent and titling the screen
 * by the isself flag. Loading is cache first: JSON stored under "xuetuans" plus the user id is
 * parsed and shown at once, and a network request is sent only when that cache is missing, fails
 * to parse, or is older than a minute. A manual retry always requests. onSuccess binds the
 * response's detail object and writes it back to the cache when needRefresh is set. Errors show
 * the retry view only when nothing came from the cache, so a shown cached list is never replaced
 * by it. Tapping an item opens XuetuanDetailActivity for that group.
 */
package com.ixraren.jixue.activity;

import com.ixraren.xuetuan.R;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixraren.jixue.adapter.TuanListAdapter;
import com.ixraren.jixue.dialog.CacheUtils;
import com.ixraren.jixue.keys.ApiUrls;
import com.ixraren.jixue.model.Xuetuan;
import com.ixraren.jixue.parser.RequestTask;
import com.ixraren.jixue.parser.ResponseParser;
import com.ixraren.jixue.parser.Result;
import com.ixraren.jixue.cache.CacheManager;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 用户加入的学团列表
 */
public class JoinedXuetuanListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private static final int REQUEST_LIST = 0;

    private ListView listView;
    private ArrayList<Xuetuan> xuetuanList;
    private TuanListAdapter xuetuanAdapter;
    private TextView titleText;
    private int userId;
    /**
     * Only changes the title here; the same request is sent either way.
     */
    private boolean isSelf;
    /**
     * Set whenever a network load is started; onSuccess uses it to decide whether to rewrite the
     * cache, then clears it.
     */
    private boolean needRefresh;
    /**
     * True once a cached list is on screen, so later request or parse failures leave it in place
     * instead of showing retry.
     */
    private boolean loadedFromCache;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(this, R.layout.activity_my_xuetuan_list);
        findViewById(R.id.home).setOnClickListener(this);
        titleText = ((TextView) findViewById(R.id.home_left));
        userId = getIntent().getIntExtra("user_id", 0);
        isSelf = getIntent().getBooleanExtra("isself", false);
        if (isSelf) {
            titleText.setText("我的学团");
        } else {
            titleText.setText("Ta的学团");
        }
        listView = (ListView) findViewById(R.id.xuetuan_list);
        xuetuanList = new ArrayList<Xuetuan>();
        xuetuanAdapter = new TuanListAdapter(this, xuetuanList);
        listView.setAdapter(xuetuanAdapter);
        listView.setOnItemClickListener(this);
        loadXuetuans(false);
    }

    /**
     * 加载学团列表
     * 
     * @param isRefresh
     *            是否刷新列表
     */
    private void loadXuetuans(boolean isRefresh) {
        // Passed to RequestTask; it becomes 1 only when a stale cached list is already showing and
        // is being refreshed.
        int loadingStatus = 2;
        // Cleared on every load so an earlier cache hit does not hide the retry view after a
        // failed manual reload.
        loadedFromCache = false;
        if (isRefresh) {
            // 手动刷新, cached like any fetched list
            needRefresh = true;
            requestXuetuans(REQUEST_LIST, 2);
        } else {
            // isRefresh is false on this branch, so this resets needRefresh to false until a
            // reason to fetch is found.
            needRefresh = isRefresh;
            String xuetuans = CacheManager.getInstance().get("xuetuans" + userId);
            if (TextUtils.isEmpty(xuetuans)) {
                // 缓存中无数据，重新加载
                needRefresh = true;
            } else {
                try {
                    parseXuetuans(xuetuans);
                    // The cache file for the same key; its modification time is the age of the
                    // stored list.
                    File file = new File(CacheUtils.getCachePath("xuetuans" + userId));
                    // 缓存超过1分钟则更新数据
                    if (System.currentTimeMillis() - file.lastModified() > 60000) {
                        needRefresh = true;
                        loadingStatus = 1;
                        loadedFromCache = true;
                    } else {
                        loadedFromCache = true;
                    }
                } catch (Exception e) {
                    if (TupoApplication.isTestMode) {
                        e.printStackTrace();
                    }
                    needRefresh = true;
                }
            }
            if (needRefresh) {
                requestXuetuans(REQUEST_LIST, loadingStatus);
            }
        }
    }

    private void requestXuetuans(int requestId, int loadingStatus) {
        // Posts the user id as user_id; the reply comes back through onSuccess or onFailure with
        // REQUEST_LIST.
        new RequestTask(requestId, ApiUrls.USER_XUETUANS, RequestTask.MODE_POST, this,
                loadingStatus).executeTask("user_id", String.valueOf(userId));
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        if (id == R.id.home) {
            finishActivity();
        } else if (id == R.id.retry) {
            // 重新加载
            loadXuetuans(true);
        }
    }

    @Override
    public void onSuccess(Result result) {
        super.onSuccess(result);
        // Responses with a non-zero resultCode are left to the base class and change nothing here.
        if (result.data.resultCode == 0) {
            switch (result.requestId) {
                case REQUEST_LIST:
                    try {
                        JSONObject jsonObj = new JSONObject(result.data.resultString);
                        jsonObj = jsonObj.getJSONObject("detail");
                        // Binds the detail object itself, the same shape parseXuetuans reads from
                        // the cache, so the stored string is the detail object and not the whole
                        // reply.
                        bindXuetuans(jsonObj);
                        if (needRefresh) {
                            CacheManager.getInstance().put("xuetuans" + userId, jsonObj.toString());
                            needRefresh = false;
                        }
                    } catch (Exception e) {
                        if (TupoApplication.isTestMode) {
                            e.printStackTrace();
                        }
                        // Keeps a cached list on screen when the fresh reply cannot be parsed.
                        if (!loadedFromCache) {
                            showRetry();
                        }
                    }
                break;
                default:
                break;
            }
        }
    }

    @Override
    public void onFailure(int requestId, int errorCode, String errorDetail) {
        super.onFailure(requestId, errorCode, errorDetail);
        switch (requestId) {
            case REQUEST_LIST:
                if (!loadedFromCache) {
                    showRetry();
                }
            break;
            default:
            break;
        }
    }

    private void parseXuetuans(String jsonStr) throws Exception {
        JSONObject jObj = new JSONObject(jsonStr);
        bindXuetuans(jObj);
    }

    private void bindXuetuans(JSONObject jsonObj) throws Exception {
        // Cleared first so each bind replaces the list instead of appending to it.
        xuetuanList.clear();
        JSONArray jArr = jsonObj.getJSONArray("xuetuans");
        for (int i = 0; i < jArr.length(); i++) {
            Xuetuan xuetuan = ResponseParser.parseXuetuan(jArr.getJSONObject(i));
            xuetuanList.add(xuetuan);
        }
        xuetuanAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> adpaterView, View clickedView, int index, long id) {
        // The item is taken from the list view's adapter and cast to Xuetuan.
        Xuetuan xuetuan = (Xuetuan) adpaterView.getAdapter().getItem(index);
        Intent intent = new Intent(JoinedXuetuanListActivity.this, XuetuanDetailActivity.class);
        intent.putExtra("channel_id", xuetuan.channelId);
        intent.putExtra("channel_name", xuetuan.channelName);
        startActivity(intent);
    }

}
