package com.ixraren.jixue.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 
 * TODO<占位>
 * 
 *
 */
public class PlaceholderService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		// TODO: Return the communication channel to the service.
		throw new UnsupportedOperationException("Not yet implemented");
	}

}
