/*
 * Main-thread handler for the detail screen. Message 0, which XuetuanDetailReceiver posts, calls
 * loadDetail(true); any other code does nothing.
 */
package com.ixraren.jixue.activity;

import android.os.Handler;
import android.os.Message;

class XuetuanDetailHandler extends Handler {
	  final XuetuanDetailActivity outer;

	XuetuanDetailHandler(XuetuanDetailActivity a){
		outer=a;
	}

@Override
public void handleMessage(Message msg) {
	super.handleMessage(msg);
	switch (msg.what) {
		case 0:
			outer.loadDetail(true);		
			break;
	}
}

}
