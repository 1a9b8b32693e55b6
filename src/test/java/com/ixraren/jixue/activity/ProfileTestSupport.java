package com.ixraren.jixue.activity;

import com.ixraren.jixue.AppTestSupport;

import android.widget.ListView;

/** Reads what a list shows. */
final class ProfileTestSupport {
	private ProfileTestSupport() {
	}

	/** The text of every row of the list, as scrolling through it would show them. */
	static String rows(ListView lv) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			sb.append(AppTestSupport.text(lv.getAdapter().getView(i, null, lv)));
		}
		return sb.toString();
	}
}
