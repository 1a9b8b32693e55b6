package com.ixraren.jixue.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Log-in state or contacts changed: the contacts tab shows them again. */
class ContactStateReceiver extends BroadcastReceiver {
	final TabHostContactActivity activity;

	ContactStateReceiver(TabHostContactActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		activity.refreshContacts();
	}
}
