package com.ixraren.jixue.net;

import com.ixraren.jixue.activity.TupoApplication;
import com.ixraren.jixue.keys.ApiUrls;
import com.ixraren.jixue.model.HttpResult;
import com.ixraren.jixue.parser.ResponseParser;

import java.util.HashMap;

/** Asks the server whether a newer version of the app is out. */
public class UpdateChecker {

	/**
	 * Blocks, so it runs off the main thread. The reply is kept in TupoApplication.upgradeInfo for
	 * the update dialog; a failed request or reply throws.
	 */
	public static boolean hasNewVersion() throws Exception {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("version", String.valueOf(TupoApplication.versionCode));
		params.put("app", TupoApplication.packageName);
		HttpResult result = ApiClient.getInstance().post(ApiUrls.UPGRADE, params);
		if (result.error != null) {
			throw result.error;
		}
		TupoApplication.upgradeInfo = ResponseParser.parseUpgradeInfo(result.body);
		return TupoApplication.upgradeInfo.hasUpdate;
	}
}
