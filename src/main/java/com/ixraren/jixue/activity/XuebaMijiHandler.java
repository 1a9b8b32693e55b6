package com.ixraren.jixue.activity;

import android.os.Handler;
import android.os.Message;

class XuebaMijiHandler extends Handler {
	final XuebaMijiListActivity outer;

	 XuebaMijiHandler(XuebaMijiListActivity a) {
		 outer=a;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			// Message 3 ends the pull on listView, if there is one.
			case 3:
				if (outer.listView!=null) {
					outer.listView.onRefreshComplete();
				}
				break;
		}
	}

}
