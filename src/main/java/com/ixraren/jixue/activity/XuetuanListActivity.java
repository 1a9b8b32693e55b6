/*
 * Lists the xuetuans the current user has joined, ten per page, with the list set to pull from the
 * end only. loadList checks a cache entry keyed by the user id plus "xuetuans", which holds the
 * detail object of the first page. An entry from the last minute is parsed and shown with no
 * request; otherwise page 1 is requested. onSuccess advances the page counter, treats the first
 * response after a reset as page one by clearing the list and rewriting the cache, then appends
 * the parsed xuetuans. Tapping a channel row opens XuetuanDetailActivity with its id and name.
 */
package com.ixraren.jixue.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixraren.jixue.adapter.XuetuanListAdapter;
import com.ixraren.jixue.cache.CacheManager;
import com.ixraren.jixue.dialog.CacheUtils;
import com.ixraren.jixue.keys.ApiUrls;
import com.ixraren.jixue.model.Xuetuan;
import com.ixraren.jixue.parser.RequestTask;
import com.ixraren.jixue.parser.ResponseParser;
import com.ixraren.jixue.parser.Result;
import com.ixraren.xuetuan.R;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 已经加入的学团列表
 */
public class XuetuanListActivity extends BaseActivity 
	implements AdapterView.OnItemClickListener {
	
	/**
	 * Used for every page request; onSuccess tells first from later pages by the page counter.
	 */
	private static final int REQUEST_FIRST = 0;
	/**
	 * Only rows with this view type open the detail screen in onItemClick.
	 */
	private static final int ITEM_TYPE_CHANNEL = 1;
	
	PullToRefreshListView listView;
	/**
	 * Set only after a fresh cache entry was shown; until loadList runs again, onFailure keeps the
	 * retry view hidden, including for later page requests.
	 */
	private boolean fromCache;
	private View emptyView;
	//listview 和listview的适配器
	private ArrayList<Xuetuan> channels;
	private XuetuanListAdapter adapter;
	//分页加载
	boolean hasMore;
	/**
	 * Number of the next page to request; starts at 1 and onSuccess increments it on each
	 * successful response.
	 */
	private int page = 1;

	public XuetuanListActivity() {
	}
	
	Handler handler = new ListActivityHandler(this);
	
	private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new ListActivityRefreshListener(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(this, R.layout.activity_xuetuan_list);//先设置标题栏 然后再设置listview 数据 和适配器 
		findViewById(R.id.home)
				.setOnClickListener(this);
		((TextView) findViewById(R.id.home_left))
				.setText(R.string.title_activity_xuetuan_list);
		
		emptyView = findViewById(R.id.empty_layout);//无数据时显示的空视图
		// Stays hidden until a parse finds an empty xuetuans array.
		emptyView.setVisibility(View.GONE);
		
		listView = (PullToRefreshListView) findViewById(R.id.list);
		// Only pulling from the end is enabled, which fits pages being appended.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		listView.setOnRefreshListener(refreshListener);
		
		// The adapter gets this list, and each parse adds to it before calling
		// notifyDataSetChanged.
		channels = new ArrayList<Xuetuan>();
		adapter = new XuetuanListAdapter(channels);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		
		loadList(false);//1请求远程数据 2加载缓存数据 
	}
	
	/**
	 * 加载列表：缓存为空、过期或解析失败时请求接口，否则使用本地缓存
	 * @param ignoreCache
	 */
	private void loadList(boolean ignoreCache){
		fromCache = false;
		// A retry starts again from the first page.
		page = 1;
		
		boolean needReq = false;
		// flag becomes 1 only when a stale cache entry causes the request; an empty or unreadable
		// entry, or a retry, uses 2. Example: an entry 2 minutes old gives diff 120000 > 60000, so
		// page 1 is requested with flag 1 and the stale data are not shown.
		int flag = 2;
		
		if(ignoreCache){/*直接请求接口*/
			needReq = true;
		}else{
			needReq = false;//不请求接口
			
			String json = CacheManager.getInstance().get(
					TupoApplication.session.userId + "xuetuans");
			if(TextUtils.isEmpty(json)){
				needReq = true;
			}else{
				try{
					File localJson = new File(CacheUtils.getCachePath(
							TupoApplication.session.userId + "xuetuans"));
					long diff = System.currentTimeMillis() - localJson.lastModified();
					if(diff > 1 * 60 * 1000){/* 最后编辑时间大于1分钟 进入请求接口 */
						needReq = true;
						flag = 1;
					}else{
						needReq = false;
						
						fromCache = true;
						// The cached string is the detail object itself, so parseResponse passes
						// its root straight to parseXuetuans.
						parseResponse(json);//解析字符串的方法
					}
				}catch(Exception e){
					if(TupoApplication.isTestMode)
						e.printStackTrace();
					needReq = true;//重新开启请求接口
				}
			}
		}
		
		if(needReq){
			requestPage(ignoreCache, flag);
		}
	}

	/**
	 * 请求当前页
	 * @param isReload
	 */
	void requestPage(boolean isReload, int flag){
		// Posts the current page number with a fixed page size of 10.
		new RequestTask(
                REQUEST_FIRST,
                ApiUrls.MY_XUETUANS,
                RequestTask.MODE_POST, this, flag)
                .executeTask("page", String.valueOf(page),
                		"page_size", "10");
	}

	@Override
	public void onClick(View v) {
		int resId = v.getId();
        if(resId == R.id.home){
        	//退出活动
            finishActivity();
        }else if(resId == R.id.bt_right){
        	//右侧按钮不处理
        }else if(resId == R.id.retry){
        	loadList(true);//出错后重试
        }
	}

	@Override
	public void onSuccess(Result result) {
		super.onSuccess(result);
		
		if(result.data.resultCode == 0){
			switch (result.requestId) {
	        case REQUEST_FIRST:
	            try{
	            	// page advances before parsing, so after the first page it reads 2 and the
	            	// check below matches only that response; it also advances when parsing then
	            	// fails.
	            	page++;
	            	JSONObject root = new JSONObject(result.data.resultString);
	            	JSONObject detail = root.getJSONObject("detail");
	            	//第一页：清空列表并写缓存
	            	if(page == 2){
	            		// Clearing drops anything shown from the cache, so page one isn't listed
	            		// twice.
	            		channels.clear();
	            		CacheManager.getInstance()
		                		.put(TupoApplication.session.userId + "xuetuans", 
		                				detail.toString());
	            	}
	            	parseXuetuans(detail);

	            }catch(Exception e){
	                if(TupoApplication.isTestMode)
	                	e.printStackTrace();
	            }
	            break;

	        default:
	            break;
			}
		}
		// Runs whatever the resultCode, so the pull always ends on success.
		listView.onRefreshComplete();
	}

	@Override
	public void onFailure(int requestId, int errorCode, String errorMessage) {
		super.onFailure(requestId, errorCode, errorMessage);
		
		switch (requestId) {
        case REQUEST_FIRST:
            if(!fromCache)
                showRetry();//如果不是缓存就 显示错误
            listView.onRefreshComplete();
            break;

        default:
            break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The row's view type decides the action; rows of any other type are ignored.
		int type =((Adapter)parent.getAdapter()).getItemViewType(position);
		switch (type) {
		case ITEM_TYPE_CHANNEL:
			Xuetuan xuetuan=(Xuetuan)((Adapter)parent.getAdapter()).getItem(position);
			
			Intent intent=new Intent(this,XuetuanDetailActivity.class);
			intent.putExtra("channel_id", xuetuan.channelId);
			intent.putExtra("channel_name", xuetuan.channelName);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	private void parseResponse(String json) throws Exception {
		JSONObject root = new JSONObject(json);
		parseXuetuans(root);
	}

	private void parseXuetuans(JSONObject detail) throws Exception {
		//获取是否有 更多
		hasMore = detail.getBoolean("has_more");
		JSONArray jsonArray = detail.getJSONArray("xuetuans");
		// An empty array on a later page also hides the list and shows the empty view, even when
		// earlier pages are in channels.
		if(jsonArray.length() != 0){
			listView.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				channels.add(ResponseParser.parseXuetuan(jsonObject));
			}
			adapter.notifyDataSetChanged();//刷新数据
		}else{
			listView.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
		}
	}
}
