/*
 * Fetches the user info from USER_INFO_URL away from the main thread. A result code of 0 saves the
 * detail through ResponseParser, and any other code refreshes the session.
 */
package com.ixraren.jixue.activity;

import java.util.HashMap;

import com.ixraren.jixue.keys.ApiUrls;
import com.ixraren.jixue.model.HttpResult;
import com.ixraren.jixue.net.ApiClient;
import com.ixraren.jixue.parser.ResponseParser;
import com.ixraren.jixue.parser.Models.Response;

class UserInfoLoadThread extends Thread {
	final TupoActivity outer;

	 UserInfoLoadThread(TupoActivity a) {
		 outer=a;
	}

	@Override
	public void run() {
		ApiClient connector=ApiClient.getInstance();
		HttpResult result=connector.request(ApiUrls.USER_INFO_URL, new HashMap<String, String>());
		// Parsing and saving sit inside this try; any exception from them is swallowed and printed
		// only in test mode.
		try {
			Response re=ResponseParser.parseApiResult(result.body);
			if (re.resultCode==0) {
				ResponseParser.saveDetail(re.resultString);
			} else {
				TupoApplication.session.refresh();
			}
		} catch (Exception error) {
			if (TupoApplication.isTestMode) {
				error.printStackTrace();
			}
		}	
	}

}
