/*
 * Opens the image picker after a tap and then closes the photo source dialog if one is set. On API
 * 19 and later it uses the KitKat album intent with request code 16; otherwise it uses the older
 * album intent with code 14.
 */
package com.ixraren.jixue.teacher.activity;

import android.os.Build;
import android.view.View;

import com.ixraren.jixue.dialog.IntentFactory;

class AnswerGalleryClickListener implements View.OnClickListener {
	final AnswerActivity activity;

	AnswerGalleryClickListener(final AnswerActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		 if (Build.VERSION.SDK_INT >= 19) {
			 activity.startActivityForResult(IntentFactory.createAlbumIntentKitKat(),
						16);
		} else {
			activity.startActivityForResult(IntentFactory.createAlbumIntent(),
					14);
		}
		if (activity.dialog != null) {
			activity.dialog.dismiss();
		}
	}
}
