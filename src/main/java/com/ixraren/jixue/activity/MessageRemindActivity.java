/*
 * Lets the user switch message display, sound and vibration on or off, saving each choice to
 * Settings as soon as it is tapped. With no cid extra the three global keys are edited. With a cid
 * only the per-chat display flag is shown and stored, and the sound and vibration rows are hidden.
 * onCreate picks the mode before loadSwitchStates reads the stored values, which default to true,
 * and onClick flips a flag, redraws its switch and writes the new value.
 */
package com.ixraren.jixue.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixraren.jixue.manager.Settings;
import com.ixraren.xuetuan.R;

public class MessageRemindActivity extends BaseActivity {

	private ImageView showMsgSwitch;
	private ImageView soundSwitch;
	private ImageView vibrateSwitch;

	/**
	 * In-memory copies of the stored switches; each click inverts one and writes it back, so they
	 * must be loaded before the first click.
	 */
	private boolean showMsgFlag;
	private boolean soundFlag;
	private boolean vibrateFlag;

	private String cid;
	private boolean isGlobal;

	@Override
	public void onClick(View view) {
		int resourceId = view.getId();
		if (resourceId == R.id.home) {
			finishActivity();
		} else if (resourceId == R.id.show_msg_setting) {
			showMsgFlag = !showMsgFlag;
			if (showMsgFlag) {
				showMsgSwitch.setImageResource(R.drawable.switch_on_btn);
			} else {
				showMsgSwitch.setImageResource(R.drawable.switch_off_btn);
			}
			if (isGlobal) {
				Settings.getInstance().putBoolean("show_msg_flag", showMsgFlag);
			} else {
				// The per-chat key is the base key plus the cid, e.g. cid "42" gives
				// "show_msg_flag42".
				Settings.getInstance().putBoolean("show_msg_flag" + cid, showMsgFlag);
			}
		} else if (resourceId == R.id.sound_setting) {
			soundFlag = !soundFlag;
			if (soundFlag) {
				soundSwitch.setImageResource(R.drawable.switch_on_btn);
			} else {
				soundSwitch.setImageResource(R.drawable.switch_off_btn);
			}
			// The sound and vibration switches only get a click listener in global mode, and the
			// write is also guarded by isGlobal.
			if (isGlobal) {
				Settings.getInstance().putBoolean("sound_flag", soundFlag);
			}
		} else if (resourceId == R.id.vibrate_setting) {
			vibrateFlag = !vibrateFlag;
			if (vibrateFlag) {
				vibrateSwitch.setImageResource(R.drawable.switch_on_btn);
			} else {
				vibrateSwitch.setImageResource(R.drawable.switch_off_btn);
			}
			if (isGlobal) {
				Settings.getInstance().putBoolean("vibrate_flag", vibrateFlag);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(this, R.layout.activity_message_remind);

		Intent intent = getIntent();
		cid = intent.getStringExtra("cid");
		String name = intent.getStringExtra("name");

		// topbar: a chat's settings are titled with its name
		((TextView) findViewById(R.id.home_left)).setText(R.string.title_activity_message_remind);
		if (!TextUtils.isEmpty(name)) {
			((TextView) findViewById(R.id.home_left)).setText(name);
		}
		findViewById(R.id.home).setOnClickListener(this);

		// init view
		showMsgSwitch = (ImageView) findViewById(R.id.show_msg_setting);
		showMsgSwitch.setOnClickListener(this);

		soundSwitch = (ImageView) findViewById(R.id.sound_setting);
		vibrateSwitch = (ImageView) findViewById(R.id.vibrate_setting);

		// without a channel id the global settings are edited
		isGlobal = TextUtils.isEmpty(cid);
		// Only global mode makes the sound and vibration switches clickable; per chat their
		// container is hidden.
		if (isGlobal) {
			soundSwitch.setOnClickListener(this);
			vibrateSwitch.setOnClickListener(this);
		} else {
			findViewById(R.id.other_settings).setVisibility(View.GONE);
		}
		// Must run after isGlobal is set, since isGlobal decides which keys are read.
		loadSwitchStates();
	}

	private void loadSwitchStates() {
		if (isGlobal) {
			showMsgFlag = Settings.getInstance().getBoolean("show_msg_flag", true);
			soundFlag = Settings.getInstance().getBoolean("sound_flag", true);
			vibrateFlag = Settings.getInstance().getBoolean("vibrate_flag", true);
			if (soundFlag) {
				soundSwitch.setImageResource(R.drawable.switch_on_btn);
			} else {
				soundSwitch.setImageResource(R.drawable.switch_off_btn);
			}
			if (vibrateFlag) {
				vibrateSwitch.setImageResource(R.drawable.switch_on_btn);
			} else {
				vibrateSwitch.setImageResource(R.drawable.switch_off_btn);
			}
		} else {
			// Per chat only the display flag is read, so the hidden sound and vibration switches
			// are not drawn from storage.
			showMsgFlag = Settings.getInstance().getBoolean("show_msg_flag" + cid, true);
		}
		if (showMsgFlag) {
			showMsgSwitch.setImageResource(R.drawable.switch_on_btn);
		} else {
			showMsgSwitch.setImageResource(R.drawable.switch_off_btn);
		}
	}
}
