/*
 * Shows one xuetuan category, received as the "category" extra, as a pull-to-refresh list colored
 * from that category. Each load first checks a cache entry keyed by user, category id and
 * subCategory. An entry younger than a minute is shown with no request, an older one is shown and
 * then refreshed, and a missing or unparsable one triggers a request. Requests go through
 * RequestTask with a MODE_* constant as request id, and onDataLoaded uses it to replace the whole
 * result, append a page or swap the items. Each parse posts MSG_DATA_CHANGED to the handler, and
 * refreshXuetuans passes xuetuanResult and its page to the adapter.
 */
package com.ixraren.jixue.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixraren.jixue.adapter.XuetuanFinderAdapter;
import com.ixraren.jixue.cache.CacheManager;
import com.ixraren.jixue.dialog.CacheUtils;
import com.ixraren.jixue.dialog.DialogHelper;
import com.ixraren.jixue.dialog.Logger;
import com.ixraren.jixue.keys.ApiUrls;
import com.ixraren.jixue.model.ChannelList;
import com.ixraren.jixue.parser.RequestTask;
import com.ixraren.jixue.parser.ResponseParser;
import com.ixraren.jixue.parser.Result;
import com.ixraren.xuetuan.R;

import java.io.File;

import org.json.JSONObject;

/**
 * 发现学团第二页
 */
public class XuetuanFinderSecondActivity extends BaseActivity {
	
	/**
	 * Posted by parseResult, refreshItems and appendItems once xuetuanResult holds new data.
	 */
	private static final int MSG_DATA_CHANGED = 0x65;
	
	/**
	 * Posted when onDataLoaded can't parse a server response.
	 */
	private static final int MSG_ERROR = 0x64;
	/**
	 * The MODE_* values are used as RequestTask request ids, and onDataLoaded and onFailure switch
	 * on them.
	 */
	public static final int MODE_ALL = 0;
	public static final int MODE_FIRST = 1;
	public static final int MODE_SECOND = 2;
	public static final int MODE_THIRD = 3;
	
	
	/**
	 * Built in initViews with the category's theme color, so it exists only after that runs.
	 */
	private XuetuanFinderAdapter adapter;
	
	/** 学团子分类 */
	private int subCategory;
	/** 筛选条件 */
	String filter;
	/** 学团分类 */
	private ChannelList.Item category;

	
	
	/** 学团分页信息 */
	private ChannelList xuetuanResult;
	/**
	 * True only while the list shows a cache entry younger than one minute. onFailure reads
	 * it to decide whether the error view may cover that data.
	 */
	private boolean fromCache;

	public XuetuanFinderSecondActivity() {
	}
	
	PopupWindow screeningPopup;
	PullToRefreshListView listView;
	
	private View.OnClickListener dayFilterListener = new FinderDayFilterClickListener(this);
	
	private View.OnClickListener weekFilterListener = new FinderWeekFilterClickListener(this);
	
	private View.OnClickListener newFilterListener = new FinderNewFilterClickListener(this);
	
	private View.OnClickListener clearFilterListener = new FinderClearFilterClickListener(this);
	
	
	private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new SecondActivityRefreshListener(this);
	
	/**
	 * Sent as the "p" parameter by requestMore; refreshXuetuans copies the parsed page number into
	 * it through setPageState.
	 */
	int page;
	
	private Handler handler = new SecondActivityHandler(this);
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(this, R.layout.activity_xuetuan_finder);
		// initViews reads category.name and the colors right after this, so the activity depends
		// on the "category" extra.
		try {
			// 获取学团分类栏传递过来的category
			category = (ChannelList.Item) getIntent().getSerializableExtra("category");
		} catch (Exception e) {
			finishActivity();
		}
		
		// Must run before initList, which uses the listView and adapter set up here.
		initViews();
		initList();
	}
	
	private void initViews() {
		//设置标题栏 
		findViewById(R.id.home)
				.setOnClickListener(this);
		TextView tv = (TextView) findViewById(R.id.home_left);
		tv.setText(category.name);
		// A header color that Color can't parse falls back to activity_blue, and the theme color
		// below falls back to dark_blue.
		findViewById(R.id.titlebar).setBackgroundColor(
				parseColor(category.headerRgb, true));
		adapter = new XuetuanFinderAdapter(this, parseColor(category.themeColor, false));
		
		ImageView btn = (ImageView) findViewById(R.id.bt_right);
		//右侧筛选按钮，点击弹出筛选菜单
		btn.setVisibility(View.VISIBLE);
		btn.setOnClickListener(this);
		btn.setImageResource(R.drawable.title_icon_screening);
		listView = (PullToRefreshListView) findViewById(R.id.list);
	}
	
	private void initList(){
		//设置适配器  设置上拉下拉模式 设置刷新接口  设置头部背景色 加载第一页数据
		listView.setAdapter(adapter);
		// BOTH enables pulling from the start and from the end, and both pulls are reported to
		// refreshListener.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		((ListView)listView.getRefreshableView()).setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
		listView.setOnRefreshListener(refreshListener);
		listView.setBackgroundColor(parseColor(category.themeColor, false));
		loadFirstPage(false);
	}
	
	private void loadFirstPage(boolean ignoreCache) {
		if (ignoreCache) {
			// A retry skips the cache and always sends a new search with dialog flag 2.
			requestFiltered(MODE_ALL, 2);
		} else {
			// Reset first, so a true left from an earlier load can't keep onFailure from showing
			// the retry view.
			fromCache = false;
			boolean needReq = true;
			// flag stays 1 only when stale cached data is already on screen; every other path to a
			// request sets 2. Example: an entry written 90 s ago gives diff 90000 > 60000, so it
			// is shown, fromCache becomes true and requestFiltered runs with flag 1; an entry 30 s
			// old is shown with no request.
			int flag = 1;
			final int uId = TupoApplication.session.userId;
			
			//先读缓存：无数据、数据过期或解析失败时再请求接口
			final String key = CacheUtils.buildKey("find_xuetuan_second", uId, category.id, subCategory);
			String json = CacheManager.getInstance().get(key);
			
			if (TextUtils.isEmpty(json)) {
				needReq = true;
				flag = 2;
			} else {
				try {
					// Parsing comes before the age check, so a corrupt entry lands in the catch
					// and is requested with flag 2 while fromCache stays false.
					parseResult(json);
					//当前时间与文件最后编辑的时间 差距
					long diff = System.currentTimeMillis() - new File(CacheUtils.getCachePath(key)).lastModified();
					if (diff > 60 * 1000) {// 1分钟
						needReq = true;
						fromCache = true;
					} else {
						needReq = false;
						flag = 2;
						fromCache = true;
					}
				} catch (Exception e) {
					if (TupoApplication.isTestMode) {
						e.printStackTrace();
					}
					needReq = true;
					flag = 2;
				}
			}
			if (needReq) {
				requestFiltered(MODE_ALL, flag);
			}
		}
	}
	/*
	 * 加载更多：先读缓存，需要时再请求接口
	 */
	public void loadMorePage(boolean ignoreCache){
		if(ignoreCache){
			requestMore(MODE_SECOND, 2);
		}else{
			// Repeats the cache logic of loadFirstPage on the same key, but swaps the shown items
			// through refreshItems and requests with MODE_SECOND, whose result onDataLoaded writes
			// back to that key.
			fromCache = false;
			boolean needReq = true;
			int flag = 1;
			final int uId = TupoApplication.session.userId;
			String json = CacheManager.getInstance().get(CacheUtils.buildKey("find_xuetuan_second", uId, category.id, subCategory));
			if(TextUtils.isEmpty(json)){
				needReq = true;
				flag = 2;
			}else{
				try{
					// refreshItems clears xuetuanResult.channels, so before any page has been
					// parsed xuetuanResult is null, the call throws and the catch falls back to a
					// request.
					refreshItems(json);
					long diff = System.currentTimeMillis() - new File(CacheUtils.getCachePath(CacheUtils.buildKey("find_xuetuan_second", uId, category.id, subCategory))).lastModified();
					if(diff > 60*1000){
						needReq = true;
						fromCache = true;
					}else{
						needReq = false;
						flag = 2;
					fromCache = true;
					}
				}catch(Exception e){
					if(TupoApplication.isTestMode)
						e.printStackTrace();
					needReq = true;
					flag = 2;
				}
			}
			if(needReq){
				requestMore(MODE_SECOND, flag);
			}
		}
	}
	/**
	 * 解析分类分页数据
	 * @param json
	 * @throws Exception
	 */
	private void parseResult(String json) throws Exception{
		JSONObject root = new JSONObject(json);
		JSONObject detail = root.getJSONObject("detail");
		xuetuanResult = ResponseParser.parseCategoryPage(detail);
		// subCategory takes the parsed total; later cache keys and the sub_category parameter of
		// requestMore use this value.
		subCategory = xuetuanResult.total;
		handler.sendEmptyMessage(MSG_DATA_CHANGED);
	}
	/* 用新数据替换当前列表 */
	private void refreshItems(String json) throws Exception {
		JSONObject root = new JSONObject(json);
		JSONObject detail = root.getJSONObject("detail");
		
		ChannelList result = ResponseParser.parseCategoryPage(detail);
		// Unlike appendItems, page and the other parsed fields of xuetuanResult stay as they were;
		// only the channel list is replaced.
		xuetuanResult.channels.clear();	
		xuetuanResult.channels.addAll(result.channels);
		handler.sendEmptyMessage(MSG_DATA_CHANGED);
	}
	
	
	
	
	
	/* 按筛选条件搜索 */
	public void requestFiltered(int what, int dlgFlag) {
		// Searches from the start: no page and no sub_category, only the filter and the top
		// category id.
		new RequestTask(what, ApiUrls.FIND_XUETUAN,
				RequestTask.MODE_GET, this, dlgFlag).executeTask(
				"filter",filter,
				"action", "search",
				"top_category", category.id + "");
	}

	public void requestMore(int what, int dlgFlag) {
		// Sends the current page and subCategory along with the filter and top category id.
		new RequestTask(what, ApiUrls.FIND_XUETUAN,
				RequestTask.MODE_GET, this, dlgFlag).executeTask("filter",filter,
				"p", page + "",
				"action", "more",
				"sub_category", subCategory + "",
				"top_category", category.id + "");
	}

	@Override
	public void onDataLoaded(Result result) {
		super.onDataLoaded(result);
		Logger.debug("XuetuanFinderSecondActivity: onPreReceiveData:" + result.data.resultString);
		switch (result.requestId) {
		case MODE_ALL:
			try {
				// Cached under the sub-category asked for, where loadFirstPage looks; parsing
				// moves subCategory to the one the server selected.
				String key = CacheUtils.buildKey("find_xuetuan_second",
								TupoApplication.session.userId, category.id, subCategory);
				parseResult(result.data.resultString);
				CacheManager.getInstance().put(key,
						result.data.resultString);
			} catch (Exception e) {
				handler.sendEmptyMessage(MSG_ERROR);
				e.printStackTrace();
			}
			break;

		case MODE_FIRST:
			try {
				// MODE_FIRST results are appended and, unlike the other two modes, never written
				// to the cache.
				appendItems(result.data.resultString);
			} catch (Exception e) {
				handler.sendEmptyMessage(MSG_ERROR);
				e.printStackTrace();
			}
			break;
			
		case MODE_SECOND:
			try{
				refreshItems(result.data.resultString);
					CacheManager.getInstance().put(
							CacheUtils.buildKey("find_xuetuan_second", TupoApplication.session.userId, category.id, subCategory), 
							result.data.resultString);
			}catch(Exception e){
				handler.sendEmptyMessage(MSG_ERROR);
				e.printStackTrace();
			}
			break;

		default:
			break;
		}
	}

	private void appendItems(String json) throws Exception{
		JSONObject root = new JSONObject(json);
		JSONObject detail = root.getJSONObject("detail");
		
		ChannelList result = ResponseParser.parseCategoryPage(detail);
		// Only the page number and channels are merged; the other fields keep the values from the
		// first parse.
		xuetuanResult.page = result.page;
		xuetuanResult.channels.addAll(result.channels);		
		handler.sendEmptyMessage(MSG_DATA_CHANGED);
	}

	@Override
	public void onClick(View v) {
		int resId = v.getId();
		if (resId == R.id.home) {
			finishActivity();
		} else if (resId == R.id.bt_right) {
			showScreeningMenu(v);
		}else if(resId==R.id.retry){
			loadFirstPage(true);//出错后重试
		}
}
	private void showScreeningMenu(View v){
		screeningPopup = DialogHelper.showIdClickMenu(this, v, 
				R.layout.dialog_title_menu_xuetuan_screening, 
				R.id.menu_jin_wan_you_ke, dayFilterListener,
				R.id.menu_ben_zhou_you_ke, weekFilterListener,
				R.id.menu_xin_kai_xue_tuan, newFilterListener,
				R.id.menu_tui_jian_xue_tuan, clearFilterListener);
	}
	//数据变化后刷新列表
	final void refreshXuetuans(){
		// Reads xuetuanResult, so it may only run after one of the parse methods has succeeded.
		Logger.debug("mFindXueTuan:" + xuetuanResult.recommended.size());
		// -1 leaves subCategory unchanged and stores only the page.
		setPageState(-1, xuetuanResult.page);//记录当前页码
		adapter.setData(xuetuanResult);//设置适配器数据
		if (listView != null) {
			listView.onRefreshComplete();//结束刷新状态
		}
	}

	@Override
	public void onFailure(int requestId, int errorCode, String errorMessage) {
		super.onFailure(requestId, errorCode, errorMessage);
		// Ends any pull in progress for every request id, including ones that show no retry.
		if (listView != null) {
			listView.onRefreshComplete();//结束刷新状态
		}
		switch (requestId) {
		// Failures of the full load and of loadMorePage show the retry view only when this load
		// put no cached data on screen; other ids leave the list as it is.
		case MODE_ALL:
		case MODE_SECOND:
			if (!fromCache) {
				showRetry();
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * -1 leaves that field unchanged; for example setPageState(-1, 3) sets page to 3 and keeps
	 * subCategory.
	 */
	public void setPageState(int subCategory, int page){
		//记录当前分页状态
		if(subCategory != -1)
			this.subCategory = subCategory;
		if(page != -1)
			this.page = page;
	}
	
	public int parseColor(String colorString, boolean toTitle) {
		int color;
		// Color.parseColor throws on a string it can't read, such as "#12"; catching Exception
		// also covers a null string.
		try {
			color = Color.parseColor(colorString);
		} catch (Exception e) {
			color = toTitle ? getResources().getColor(R.color.activity_blue)
					: getResources().getColor(R.color.dark_blue);
					//标题栏的颜色@color/activity_blue    头部背景色：dark_blue
		}
		return color;
	}
	
	/**
     * 网络可用时重新加载数据
     */
    @Override
    public void onNetStateChanged(boolean isAvailable) {
        super.onNetStateChanged(isAvailable);
        // Runs when the network comes back. Within a minute of the last cache write it is served from
        // cache without a request.
        if (isAvailable) {
            loadFirstPage(false);
        }
    }
	
	
}
