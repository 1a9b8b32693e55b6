package com.ixraren.jixue.activity;

import android.os.Handler;
import android.os.Message;

/** 1 shows the contacts again; 2 searches them by the text typed, or shows them all when it is empty. */
class ContactHandler extends Handler {
	final TabHostContactActivity activity;

	ContactHandler(TabHostContactActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			activity.refreshContacts();
			break;
		case 2:
			String text = activity.searchEdit.getText().toString().trim();
			if (text.length() > 0) {
				activity.adapter.filter(text);
			} else {
				activity.adapter.reload();
			}
			break;
		}
	}
}
