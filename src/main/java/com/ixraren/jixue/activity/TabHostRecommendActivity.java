package com.ixraren.jixue.activity;

import com.ixraren.xuetuan.R;

import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixraren.jixue.cache.CacheManager;
import com.ixraren.jixue.image.ImageLoader;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The home tab: what the server recommends (teachers, xuetuans, articles, tribes), kept in the
 * cache and reloaded by pulling down. A long press on the title switches the server.
 */
public class TabHostRecommendActivity extends BaseActivity {
	/** One recommendation: type 1 teacher, 2 xuetuan, 3 article, 4 tribe. */
	static class RecommendItem {
		int id;
		int type;
		String name;
		String photo;
		String desc;
	}

	final ArrayList<RecommendItem> items = new ArrayList<RecommendItem>();
	final ArrayList<RecommendItem> loadedItems = new ArrayList<RecommendItem>();
	final RecommendHandler handler = new RecommendHandler(this);
	final ServerChooseClickListener serverChooseListener = new ServerChooseClickListener(this);
	PullToRefreshListView refreshListView;
	BaseAdapter adapter;
	private final RecommendStateReceiver stateReceiver = new RecommendStateReceiver(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(this, R.layout.activity_tab_host_recommend);
		findViewById(R.id.title).setOnLongClickListener(new RecommendLongClickListener(this));
		refreshListView = (PullToRefreshListView) findViewById(R.id.list);
		refreshListView.setOnRefreshListener(new RecommendRefreshListener(this));
		refreshListView.setOnItemClickListener(new RecommendItemClickListener(this));
		adapter = new RecommendAdapter();
		refreshListView.setAdapter(adapter);
		TupoApplication.localBroadcastManager.registerReceiver(stateReceiver, new IntentFilter("state.changed"));
		String cached = CacheManager.getInstance().get("recommend");
		if (cached != null) {
			try {
				setRecommendData(cached);
			} catch (Exception e) {
				if (TupoApplication.isTestMode) {
					e.printStackTrace();
				}
			}
		}
		refreshData();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.retry) {
			refreshData();
		}
	}

	/** Loads the list from the server on a worker thread. */
	void refreshData() {
		new RecommendLoaderThread(this).start();
	}

	/** Parses a reply of the recommend list and hands the items to the main thread; a bad reply throws. */
	void setRecommendData(String body) throws Exception {
		JSONArray list = new JSONObject(body).getJSONObject("detail").getJSONArray("list");
		ArrayList<RecommendItem> parsed = new ArrayList<RecommendItem>();
		for (int i = 0; i < list.length(); i++) {
			JSONObject o = list.getJSONObject(i);
			RecommendItem item = new RecommendItem();
			item.id = o.getInt("id");
			item.type = o.getInt("type");
			item.name = o.optString("name");
			item.photo = o.optString("photo");
			item.desc = o.optString("desc");
			parsed.add(item);
		}
		synchronized (loadedItems) {
			loadedItems.clear();
			loadedItems.addAll(parsed);
		}
		handler.sendEmptyMessage(0);
	}

	/** Before the main screen starts again on another server: this one goes away with it. */
	void prepareRestart() {
		getParent().finish();
	}

	@Override
	protected void releaseResources() {
		TupoApplication.localBroadcastManager.unregisterReceiver(stateReceiver);
		super.releaseResources();
	}

	private class RecommendAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.item_recommend, parent, false);
			}
			RecommendItem item = items.get(position);
			((TextView) convertView.findViewById(R.id.name)).setText(item.name);
			((TextView) convertView.findViewById(R.id.desc)).setText(item.desc);
			ImageLoader.getInstance().displayImage(item.photo, (ImageView) convertView.findViewById(R.id.photo));
			return convertView;
		}
	}
}
