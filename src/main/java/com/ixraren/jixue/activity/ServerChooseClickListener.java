/*
 * Switches the API server from the selection dialog: sets the base URL for the chosen index, saves
 * it as "serverip", closes the dialog and restarts through TupoActivity after prepareRestart.
 */
package com.ixraren.jixue.activity;

import android.content.DialogInterface;
import android.content.Intent;

import com.ixraren.jixue.keys.ApiUrls;
import com.ixraren.jixue.manager.PrefsStore;

class ServerChooseClickListener implements DialogInterface.OnClickListener {

	ServerChooseClickListener(TabHostRecommendActivity recommendActivity) {
		this.activity = recommendActivity;
	}

	final TabHostRecommendActivity activity;

	@Override
	public void onClick(DialogInterface dialogInterface, int which) {
		switch (which) {
		case 0:
			ApiUrls.setBaseUrl("http://203.0.113.1/api/v1.1");
			break;
		case 1:
			ApiUrls.setBaseUrl("http://203.0.113.2/api/v1.1");
			break;
		case 2:
			ApiUrls.setBaseUrl("http://www.server.example/api/v1.1");
			break;
		}
		// An index outside 0 to 2 keeps the current base URL, but it is still saved and the app
		// still restarts.
		PrefsStore.getInstance().putString("serverip", ApiUrls.baseUrl);
		dialogInterface.dismiss();
		activity.prepareRestart();
		Intent intent = new Intent(activity, TupoActivity.class);
		activity.startActivity(intent);
	}

}
