package com.ixraren.jixue.dialog;

import com.ixraren.xuetuan.R;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.umeng.socialize.bean.g;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMediaObject;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.util.ArrayList;

/**
 * Fills one controller with content for each platform. Every share and login reports to the single
 * shared postListener.
 */
public class ShareUtils {

	public static final String SHARE_SUFFIX = "－分享自@示例应用";

	private static ArrayList<g> channels;

	static SocializeListeners.SnsPostListener postListener = new ShareListener();

	/**
	 * context must be an Activity because it is cast for both QQ handlers. Any other Context
	 * throws ClassCastException. The two WeChat handlers use the same id and secret and differ
	 * only by d(true).
	 */
	public static UMSocialService initSocialService(Context context) {
		UMSocialService mController = com.umeng.socialize.controller.a_2.a("com.umeng.share",
				com.umeng.socialize.bean.f.SOCIAL);
		// 读取微信和QQ的分享配置
		String APP_ID_WECHAT = context.getResources().getString(
				R.string.APP_ID_WECHAT);
		String APP_SECRET_WECHAT = context.getResources().getString(
				R.string.APP_SECRET_WECHAT);
		String APP_ID_QQ = context.getResources().getString(
				R.string.APP_ID_QQ);
		String APP_KEY_QQ = context.getResources().getString(
				R.string.APP_KEY_QQ);

		com.umeng.socialize.weixin.a.a_2 wxHandler = new com.umeng.socialize.weixin.a.a_2(
				context, APP_ID_WECHAT, APP_SECRET_WECHAT);
		wxHandler.i();
		com.umeng.socialize.weixin.a.a_2 wxCircleHandler = new com.umeng.socialize.weixin.a.a_2(
				context, APP_ID_WECHAT, APP_SECRET_WECHAT);
		wxCircleHandler.d(true);
		wxCircleHandler.i();

		com.umeng.socialize.sso.o qzone = new com.umeng.socialize.sso.o(
				(Activity) context, APP_ID_QQ, APP_KEY_QQ);
		qzone.i();
		com.umeng.socialize.sso.b_2 qq = new com.umeng.socialize.sso.b_2((Activity) context, APP_ID_QQ, APP_KEY_QQ);
		qq.i();
		mController.b().a(new com.umeng.socialize.sso.k());
		mController.b().a(new com.umeng.socialize.sso.m());

		mController.b().o();
		return mController;
	}

	/**
	 * An empty title shows a toast and sets nothing. An empty content falls back to the title.
	 */
	public static void shareContent(Context context, UMSocialService mController, String title,
			String content, String share_url, String imageUrl) {
		if (TextUtils.isEmpty(title)) {
			ToastUtils.showToast("分享标题不能为空");
			return;
		}
		String shareTitle = title;
		String shareContent = content;
		if (TextUtils.isEmpty(content)) {
			shareContent = title;
		}
		String format = "【" + shareTitle + "】\n" +
				shareContent;
		// 文本过长时截断正文
		String text = shareContent;
		// Only the combined text is cut to 141 characters; the per-platform contents keep the full
		// shareContent. For example, title 10, url 30 and content 200 give 243 ≥ 141. That keeps
		// 141 − 10 − 30 − 6 = 95 characters, and 3 + 10 + 95 + 3 + 30 = 141. The cut is always
		// shorter than the content, because this branch needs content ≥ 138 − title − url.
		if ((format + share_url).length() >= 141) {
			text = shareContent.substring(0,
					Math.max(0, 141 - shareTitle.length() - share_url.length() - 6));
			text += "...";
		}
		format = "【" + shareTitle + "】\n" +
				text;
		mController.a(format + share_url);

		UMImage urlImage = new UMImage(context,
				imageUrl);
		mController.a((UMediaObject) urlImage);

		// 设置微信分享的内容
		WeiXinShareContent weixinContent = new WeiXinShareContent();
		weixinContent.d(shareContent);
		weixinContent.a(title);
		weixinContent.b(share_url);
		weixinContent.a(new UMImage(context,
				imageUrl));
		mController.a(weixinContent);

		// 设置朋友圈分享的内容
		CircleShareContent circleMedia = new CircleShareContent();
		circleMedia.d(shareContent);

		circleMedia.a(title);
		circleMedia.b(share_url);
		circleMedia.a(new UMImage(context,
				imageUrl));
		mController.a(circleMedia);

		// 设置QQ分享内容
		QQShareContent qqShareContent = new QQShareContent();
		qqShareContent.d(shareContent);

		qqShareContent.a(title);
		qqShareContent.b(share_url);
		qqShareContent.a(new UMImage(context,
				imageUrl));
		mController.a(qqShareContent);
		// 设置QQ空间分享内容
		QZoneShareContent qzone = new QZoneShareContent();
		qzone.d(shareContent);

		qzone.b(share_url);
		qzone.a(title);
		qzone.a(new UMImage(context,
				imageUrl));
		mController.a(qzone);
	}

	/**
	 * The list is built on the first call, and every caller gets that same list.
	 */
	public static ArrayList<g> getChannels() {
		if (channels != null) {
			return channels;
		}
		channels = new ArrayList<g>();
		channels.add(g.WEIXIN);
		channels.add(g.WEIXIN_CIRCLE);
		channels.add(g.SINA);
		channels.add(g.QQ);
		channels.add(g.QZONE);
		channels.add(g.TENCENT);
		return channels;
	}

	public static void shareToPlatform(Context context, UMSocialService controller, g channel) {
		controller.b(context, channel, postListener);
	}

	public static void loginToPlatform(Context context, UMSocialService controller, g channel) {
		controller.a(context, channel, postListener);
	}

}
