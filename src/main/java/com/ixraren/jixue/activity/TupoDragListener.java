/*
 * Drag handler on the tab screen. It lets the base handler process each move, then clears the
 * screen's unread messages. Finishing a drag adds nothing to the base behaviour.
 */
package com.ixraren.jixue.activity;

import android.content.Context;
import android.graphics.PointF;
import android.view.View;

import com.ixraren.jixue.widget.drag.TouchDragHandler;

class TupoDragListener extends TouchDragHandler {
	final TupoActivity outer;

	 TupoDragListener(TupoActivity a, Context context, View dragView) {
		super(context, dragView);
		outer=a;
	}

	@Override
	public void onDragMove(PointF point) {		
		super.onDragMove(point);
		// Runs on every move event, so one drag calls clearUnreadMessages many times.
		outer.clearUnreadMessages();
		
	}

	@Override
	public void onDragFinished(boolean finished) {
		super.onDragFinished(finished);
	}
	
	
}
