package com.ixraren.jixue.widget.self;

import android.content.Intent;
import android.net.Uri;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * An e-mail address in text: tapping it starts a mail to it.
 */
public class EmailSpan extends ClickableSpan {
	private final String address;

	public EmailSpan(String address) {
		this.address = address;
	}

	@Override
	public void onClick(View widget) {
		widget.getContext().startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + address)));
	}
}
