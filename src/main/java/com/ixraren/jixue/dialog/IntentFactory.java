package com.ixraren.jixue.dialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.ixraren.jixue.activity.ChatActivity;
import com.ixraren.jixue.activity.ChatKefuActivity;
import com.ixraren.jixue.activity.CropImageActivity;
import com.ixraren.jixue.group.ChatGroup;
import com.ixraren.jixue.model.ChatRecord;
import com.ixraren.jixue.parser.ResponseParser;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Intents for taking a photo (request 10), picking one from the album (14, or 16 from KitKat on)
 * and cropping it (12). The camera writes to CacheUtils.tempImagePath; the crop screen writes its
 * result there too and to a file of its own, whose path it returns as the result intent's action.
 */
public class IntentFactory {

	/**
	 * Opens the chat of a conversation: recordType 2 the customer service, 3 the private messages,
	 * otherwise the one-to-one chat or the xuetuan (recordType 4) built from the conversation's JSON.
	 */
	public static Intent getChatIntent(Context context, ChatRecord record) throws JSONException {
		ChatGroup contact;
		Class<?> screen = ChatActivity.class;
		switch (record.recordType) {
		case 2:
			contact = ChatGroup.createAdminGroup();
			screen = ChatKefuActivity.class;
			break;
		case 3:
			contact = ChatGroup.createPrivateGroup();
			break;
		default:
			try {
				contact = ResponseParser.parseChatRoomWithType(new JSONObject(record.msgKey), record.kind, record.channelType);
			} catch (JSONException e) {
				throw e;
			} catch (Exception e) {
				throw new JSONException(e.toString());
			}
			contact.type = record.contactType;
			break;
		}
		Intent intent = new Intent(context, screen);
		intent.putExtra("contact", contact);
		return intent;
	}

	/** The camera app, saving the photo at CacheUtils.tempImagePath. */
	public static Intent createCameraIntent() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(CacheUtils.tempImagePath)));
		return intent;
	}

	/** The album, before KitKat: the picked picture's content URI comes back as the data. */
	public static Intent createAlbumIntent() {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		return intent;
	}

	/** The document picker for pictures (KitKat on): the picked document's URI comes back as the data. */
	public static Intent createAlbumIntentKitKat() {
		Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("image/*");
		return intent;
	}

	/** Crops the camera's photo. */
	public static Intent createCropIntent(Context context) {
		return cropImageFile(context, CacheUtils.tempImagePath);
	}

	/** Crops the picture a picker returned (a content: or file: URI). */
	public static Intent createUriCropIntent(Context context, Uri uri) {
		return new Intent(context, CropImageActivity.class).setData(uri);
	}

	/** Crops the picture file at path. */
	public static Intent cropImageFile(Context context, String path) {
		return createUriCropIntent(context, Uri.fromFile(new File(path)));
	}
}
