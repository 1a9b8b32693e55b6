package com.ixraren.jixue.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.ixraren.jixue.activity.ChatActivity;
import com.ixraren.jixue.activity.ChatKefuActivity;
import com.ixraren.jixue.group.ChatGroup;
import com.ixraren.jixue.model.ChatRecord;
import com.ixraren.jixue.parser.ResponseParser;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Intents that open the app's screens.
 */
public class IntentFactory {

	/**
	 * Opens the chat of a conversation: tempId 2 the customer service, 3 the private messages,
	 * otherwise the one-to-one chat or the xuetuan (tempId 4) built from the conversation's JSON.
	 */
	public static Intent getChatIntent(Context context, ChatRecord record) throws JSONException {
		ChatGroup contact;
		Class<?> screen = ChatActivity.class;
		switch (record.tempId) {
		case 2:
			contact = ChatGroup.createAdminGroup();
			screen = ChatKefuActivity.class;
			break;
		case 3:
			contact = ChatGroup.createPrivateGroup();
			break;
		default:
			try {
				contact = ResponseParser.parseChatRoomWithType(new JSONObject(record.msgKey), record.kind, record.retries);
			} catch (JSONException e) {
				throw e;
			} catch (Exception e) {
				throw new JSONException(e.toString());
			}
			contact.type = record.unread;
			break;
		}
		Intent intent = new Intent(context, screen);
		intent.putExtra("contact", contact);
		return intent;
	}

	/** The camera, writing its photo to CacheUtils.tempImagePath. */
	public static Intent createCameraIntent() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(CacheUtils.tempImagePath)));
		return intent;
	}

	/** Crops the picture at uri into CacheUtils.tempImagePath. */
	public static Intent cropPhoto(Activity activity, Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(CacheUtils.tempImagePath)));
		return intent;
	}

	/** Crops the photo the camera took. */
	public static Intent cropCapturedPhoto(Activity activity) {
		return cropPhoto(activity, Uri.fromFile(new File(CacheUtils.tempImagePath)));
	}

	public static Intent cropGalleryPhoto(Activity activity, Uri uri) {
		return cropPhoto(activity, uri);
	}

	public static Intent cropImageFile(Activity activity, String path) {
		return cropPhoto(activity, Uri.fromFile(new File(path)));
	}
}
