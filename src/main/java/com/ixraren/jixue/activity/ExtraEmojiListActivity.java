/*
 * The screen loads the pack list once on create and again on retry, keeping each pack's JSON
 * object in packs. Each row shows one of three states: the pack is installed on disk, its download
 * is still running, or neither. Running downloads are looked up in ChatBaseActivity's shared
 * packDownloadTasks map, keyed by pack id, which the download button also fills. The emotion.add
 * receiver is registered in onCreate and unregistered in releaseResources, so the two calls stay
 * paired.
 */
package com.ixraren.jixue.activity;

import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixraren.jixue.dialog.CacheUtils;
import com.ixraren.jixue.keys.ApiUrls;
import com.ixraren.jixue.manager.PrefsStore;
import com.ixraren.jixue.parser.FileDownloadTask;
import com.ixraren.jixue.parser.RequestTask;
import com.ixraren.jixue.parser.Result;
import com.ixraren.xuetuan.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;

/**
 * The sticker packs, opened from a sticker in a chat: the server's packs, each downloaded as a zip
 * (FileDownloadTask) and unpacked into the emotion folder (ZipExtractTask), which announces
 * "emotion.add"; the row then shows the pack as installed and the chat's sticker pages show it.
 */
public class ExtraEmojiListActivity extends BaseActivity {
	ListView list;
	BaseAdapter adapter;
	private final ArrayList<JSONObject> packs = new ArrayList<JSONObject>();
	private final EmojiAddReceiver emojiAddReceiver = new EmojiAddReceiver(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(this, R.layout.activity_extra_emoji_list);
		list = (ListView) findViewById(R.id.list);
		adapter = new PackAdapter();
		list.setAdapter(adapter);
		TupoApplication.localBroadcastManager.registerReceiver(emojiAddReceiver, new IntentFilter("emotion.add"));
		// Request id 0 is the only request this screen makes, so onSuccess and onFailure do not
		// check the id.
		new RequestTask(0, ApiUrls.EMOTION_PACKS, RequestTask.MODE_GET, this, STATE_LOADING).executeTask();
	}

	@Override
	public void onSuccess(Result result) {
		super.onSuccess(result);
		// A non-zero resultCode leaves the list as it was.
		if (result.data.resultCode != 0) {
			return;
		}
		try {
			// The parse expects detail.packs. A parse error before clear keeps the old list; an
			// error partway through keeps the packs added before it.
			JSONArray array = new JSONObject(result.data.resultString).getJSONObject("detail").getJSONArray("packs");
			packs.clear();
			for (int i = 0; i < array.length(); i++) {
				packs.add(array.getJSONObject(i));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// This runs even after a parse error, so the list shows whatever packs holds.
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onFailure(int requestId, int errorCode, String message) {
		super.onFailure(requestId, errorCode, message);
		// onRetry repeats the same request.
		showRetry();
	}

	@Override
	protected void onRetry() {
		new RequestTask(0, ApiUrls.EMOTION_PACKS, RequestTask.MODE_GET, this, STATE_LOADING).executeTask();
	}

	/** Installed: the id is in "emotion_package_ids" and its folder is there. */
	static boolean isInstalled(int packId) {
		// For example, with "3, 7" stored, " 7" trims to "7" and matches pack 7.
		for (String id : PrefsStore.getInstance().getString("emotion_package_ids", "").split(",")) {
			if (id.trim().equals(String.valueOf(packId))) {
				// The first matching id decides; a listed id whose folder is missing counts as not
				// installed.
				return new File(CacheUtils.emotionDir, id.trim()).isDirectory();
			}
		}
		return false;
	}

	@Override
	protected void releaseResources() {
		TupoApplication.localBroadcastManager.unregisterReceiver(emojiAddReceiver);
		super.releaseResources();
	}

	private class PackAdapter extends BaseAdapter implements View.OnClickListener {
		@Override
		public int getCount() {
			return packs.size();
		}

		@Override
		public Object getItem(int position) {
			return packs.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are reused, so every view below is set on each call to clear the previous
			// pack's state.
			View row = convertView != null ? convertView
					: getLayoutInflater().inflate(R.layout.item_emoji_pack, parent, false);
			JSONObject pack = packs.get(position);
			int id = pack.optInt("id");
			TextView status = (TextView) row.findViewById(R.id.emoji_pack_status);
			ProgressBar progress = (ProgressBar) row.findViewById(R.id.emoji_pack_progress);
			View download = row.findViewById(R.id.emoji_pack_download);
			((TextView) row.findViewById(R.id.emoji_pack_name)).setText(pack.optString("name"));
			FileDownloadTask task = ChatBaseActivity.packDownloadTasks.get(String.valueOf(id));
			// A finished task counts as not downloading, so a pack that finished without being
			// installed shows the download button again.
			boolean downloading = task != null && task.getStatus() != AsyncTask.Status.FINISHED;
			boolean installed = isInstalled(id);
			status.setVisibility(View.VISIBLE);
			// Installed takes priority over downloading: the status reads installed, and both the
			// progress bar and the button are hidden.
			status.setText(installed ? getString(R.string.emoji_pack_installed) : downloading
					? getString(R.string.emoji_pack_downloading) : getString(R.string.emoji_pack_count, pack.optInt("count")));
			progress.setVisibility(downloading && !installed ? View.VISIBLE : View.GONE);
			download.setVisibility(installed || downloading ? View.GONE : View.VISIBLE);
			// The button carries its row and the row carries its pack, so the one shared listener
			// can find both on a click.
			download.setTag(row);
			row.setTag(pack);
			download.setOnClickListener(this);
			return row;
		}

		/** Download: the zip goes to the download folder, then is unpacked into the emotion folder. */
		@Override
		public void onClick(View v) {
			View row = (View) v.getTag();
			JSONObject pack = (JSONObject) row.getTag();
			TextView status = (TextView) row.findViewById(R.id.emoji_pack_status);
			ProgressBar progress = (ProgressBar) row.findViewById(R.id.emoji_pack_progress);
			// The row is switched to downloading at once, before the task reports anything.
			v.setVisibility(View.GONE);
			status.setText(R.string.emoji_pack_downloading);
			progress.setVisibility(View.VISIBLE);
			FileDownloadTask task = new FileDownloadTask(pack.optInt("id"), pack.optString("zip_url"), CacheUtils.downloadDir,
					ExtraEmojiListActivity.this, status, progress);
			// The task is stored under the pack id as text, replacing any earlier task for that
			// id, so getView treats the pack as downloading until the task finishes.
			ChatBaseActivity.packDownloadTasks.put(String.valueOf(pack.optInt("id")), task);
			task.execute();
		}
	}
}
