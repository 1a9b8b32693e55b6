package com.ixraren.jixue.widget.self;

import android.content.Intent;
import android.net.Uri;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * A phone number in text: tapping it opens the dialler.
 */
public class PhoneSpan extends ClickableSpan {
	private final String number;

	public PhoneSpan(String number) {
		this.number = number;
	}

	@Override
	public void onClick(View widget) {
		widget.getContext().startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
	}
}
