/*
 * A share result callback that shows a toast with the code whenever eCode is not 200. Start events
 * are ignored.
 */
package com.ixraren.jixue.dialog;

import com.umeng.socialize.controller.listener.SocializeListeners;

class ShareListener implements SocializeListeners.SnsPostListener {
	@Override
	public void onStart() {
	}

	@Override
	public void onComplete(com.umeng.socialize.bean.SHARE_MEDIA platform, int eCode, com.umeng.socialize.bean.SocializeEntity entity) {// 分享回调
		if (eCode != 200) {
			ToastUtils.showToast("分享失败 : error code : " + eCode);
		}
	}
}
