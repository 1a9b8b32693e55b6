/*
 * Wraps the social sharing SDK. initSocialService registers WeChat, WeChat Moments, QQ, QZone and
 * weibo handlers on a controller, using ids from string resources. shareContent loads one title,
 * text, link and image into that controller for every platform, and shareToPlatform or
 * loginToPlatform then sends to a single channel, which can be chosen from getChannels. The
 * controller carries the content between these calls, and every send reports its result to the one
 * static ShareListener.
 */
package com.ixraren.jixue.dialog;

import com.ixraren.xuetuan.R;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMediaObject;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.util.ArrayList;

public class ShareUtils {

	public static final String SHARE_SUFFIX = "－分享自@示例应用";

	/**
	 * Built on the first getChannels call and reused after that.
	 */
	private static ArrayList<SHARE_MEDIA> channels;

	/**
	 * One listener is shared by every send, so every failure surfaces as the same kind of toast.
	 */
	static SocializeListeners.SnsPostListener postListener = new ShareListener();

	/**
	 * context must be an Activity because it is cast for both QQ handlers. Any other Context
	 * throws ClassCastException. The two WeChat handlers use the same id and secret and differ
	 * only by setToCircle(true).
	 */
	public static UMSocialService initSocialService(Context context) {
		UMSocialService mController = com.umeng.socialize.controller.UMServiceFactory.getUMSocialService("com.umeng.share",
				com.umeng.socialize.bean.RequestType.SOCIAL);
		// 读取微信和QQ的分享配置
		String APP_ID_WECHAT = context.getResources().getString(
				R.string.APP_ID_WECHAT);
		String APP_SECRET_WECHAT = context.getResources().getString(
				R.string.APP_SECRET_WECHAT);
		String APP_ID_QQ = context.getResources().getString(
				R.string.APP_ID_QQ);
		String APP_KEY_QQ = context.getResources().getString(
				R.string.APP_KEY_QQ);

		com.umeng.socialize.weixin.controller.UMWXHandler wxHandler = new com.umeng.socialize.weixin.controller.UMWXHandler(
				context, APP_ID_WECHAT, APP_SECRET_WECHAT);
		wxHandler.addToSocialSDK();
		com.umeng.socialize.weixin.controller.UMWXHandler wxCircleHandler = new com.umeng.socialize.weixin.controller.UMWXHandler(
				context, APP_ID_WECHAT, APP_SECRET_WECHAT);
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();

		com.umeng.socialize.sso.QZoneSsoHandler qzone = new com.umeng.socialize.sso.QZoneSsoHandler(
				(Activity) context, APP_ID_QQ, APP_KEY_QQ);
		qzone.addToSocialSDK();
		com.umeng.socialize.sso.UMQQSsoHandler qq = new com.umeng.socialize.sso.UMQQSsoHandler((Activity) context, APP_ID_QQ, APP_KEY_QQ);
		qq.addToSocialSDK();
		// Sina and Tencent Weibo are registered as SSO handlers on the controller's config, not
		// through addToSocialSDK.
		mController.getConfig().setSsoHandler(new com.umeng.socialize.sso.SinaSsoHandler());
		mController.getConfig().setSsoHandler(new com.umeng.socialize.sso.TencentWBSsoHandler());

		// Turns off the SDK's own toasts. ShareListener reports failures instead.
		mController.getConfig().closeToast();
		return mController;
	}

	public static void shareContent(Context context, UMSocialService mController, String title,
			String content, String share_url, String imageUrl) {
		// Nothing is set on the controller when the title is empty, so a later send uses whatever
		// content it already held.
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
		// share_url must be non-null because its length is read. The 6 covers the three bracket
		// and newline characters plus "...". For example, with title 10, url 30 and content 200,
		// the total is 243, which is at least 141, so the content is cut to 95 characters and the
		// result is 13 + 98 + 30 = 141. If the title is longer than 135 minus the url length, the
		// cut clamps to 0 and only "..." remains.
		if ((format + share_url).length() >= 141) {
			text = shareContent.substring(0,
					Math.max(0, 141 - shareTitle.length() - share_url.length() - 6));
			text += "...";
		}
		format = "【" + shareTitle + "】\n" +
				text;
		// Only this generic text is truncated. The platform objects below get the full
		// shareContent, with the title and URL set separately.
		mController.setShareContent(format + share_url);

		// Each platform object below gets its own UMImage built from the same imageUrl.
		UMImage urlImage = new UMImage(context,
				imageUrl);
		mController.setShareMedia((UMediaObject) urlImage);

		// 设置微信分享的内容
		WeiXinShareContent weixinContent = new WeiXinShareContent();
		weixinContent.setShareContent(shareContent);
		weixinContent.setTitle(title);
		weixinContent.setTargetUrl(share_url);
		weixinContent.setShareImage(new UMImage(context,
				imageUrl));
		mController.setShareMedia(weixinContent);

		// 设置朋友圈分享的内容
		CircleShareContent circleMedia = new CircleShareContent();
		circleMedia.setShareContent(shareContent);

		circleMedia.setTitle(title);
		circleMedia.setTargetUrl(share_url);
		circleMedia.setShareImage(new UMImage(context,
				imageUrl));
		mController.setShareMedia(circleMedia);

		// 设置QQ分享内容
		QQShareContent qqShareContent = new QQShareContent();
		qqShareContent.setShareContent(shareContent);

		qqShareContent.setTitle(title);
		qqShareContent.setTargetUrl(share_url);
		qqShareContent.setShareImage(new UMImage(context,
				imageUrl));
		mController.setShareMedia(qqShareContent);
		// 设置QQ空间分享内容
		QZoneShareContent qzone = new QZoneShareContent();
		qzone.setShareContent(shareContent);

		qzone.setTargetUrl(share_url);
		qzone.setTitle(title);
		qzone.setShareImage(new UMImage(context,
				imageUrl));
		mController.setShareMedia(qzone);
	}

	/**
	 * Returns the same cached list on every call, so a caller's edits carry over to later calls.
	 * The order is WeChat, Moments, Sina, QQ, QZone, Tencent.
	 */
	public static ArrayList<SHARE_MEDIA> getChannels() {
		if (channels != null) {
			return channels;
		}
		channels = new ArrayList<SHARE_MEDIA>();
		channels.add(SHARE_MEDIA.WEIXIN);
		channels.add(SHARE_MEDIA.WEIXIN_CIRCLE);
		channels.add(SHARE_MEDIA.SINA);
		channels.add(SHARE_MEDIA.QQ);
		channels.add(SHARE_MEDIA.QZONE);
		channels.add(SHARE_MEDIA.TENCENT);
		return channels;
	}

	public static void shareToPlatform(Context context, UMSocialService controller, SHARE_MEDIA channel) {
		controller.postShare(context, channel, postListener);
	}

	/**
	 * Calls directShare rather than postShare and reports through the same postListener.
	 */
	public static void loginToPlatform(Context context, UMSocialService controller, SHARE_MEDIA channel) {
		controller.directShare(context, channel, postListener);
	}

}
