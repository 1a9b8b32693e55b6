package com.ixraren.jixue.activity;

import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ixraren.jixue.manager.PrefsStore;
import com.ixraren.xuetuan.R;

import java.util.ArrayList;

/**
 * The sticker packs, opened from a sticker in a chat: the packs installed on the phone.
 */
public class ExtraEmojiListActivity extends BaseActivity {
	ListView list;
	ArrayAdapter<String> adapter;
	private final EmojiAddReceiver emojiAddReceiver = new EmojiAddReceiver(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		list = new ListView(this);
		setContentView(list);
		ArrayList<String> packs = new ArrayList<String>();
		for (String id : PrefsStore.getInstance().getString("emotion_package_ids", "").split(",")) {
			if (id.trim().length() > 0) {
				packs.add(getString(R.string.emoji_pack_name, id.trim()));
			}
		}
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, packs);
		list.setAdapter(adapter);
		TupoApplication.localBroadcastManager.registerReceiver(emojiAddReceiver, new IntentFilter("emotion.add"));
	}

	@Override
	protected void releaseResources() {
		TupoApplication.localBroadcastManager.unregisterReceiver(emojiAddReceiver);
		super.releaseResources();
	}
}
