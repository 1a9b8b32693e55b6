package com.ixraren.jixue.net;

import com.ixraren.jixue.activity.TupoApplication;
import com.ixraren.jixue.manager.PrefsStore;
import com.ixraren.jixue.parser.Models;
import com.ixraren.jixue.parser.ResponseParser;

/**
 * Keeps the server session alive: the key of the current session, and the reply of a new login.
 */
public class ConnectionManager {
	private static final ConnectionManager instance = new ConnectionManager();

	public static ConnectionManager getInstance() {
		return instance;
	}

	public String getSessionKey() {
		return TupoApplication.session.sessionKey;
	}

	/** Stores a login reply; a reply that is not a good login throws, so the caller tries again. */
	public void saveSession(String body) throws Exception {
		Models.Response response = ResponseParser.parseApiResult(body);
		if (response.resultCode != Models.Response.RESULT_SUCCESS) {
			throw new IllegalStateException(response.resultData);
		}
		ResponseParser.saveDetail(response.resultString);
		PrefsStore.getInstance().putString("selfInfo", response.resultString);
	}
}
