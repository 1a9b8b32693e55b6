package com.ixraren.jixue.dialog;

import android.content.Context;
import android.content.Intent;

import com.ixraren.jixue.activity.ChatActivity;
import com.ixraren.jixue.activity.ChatKefuActivity;
import com.ixraren.jixue.group.ChatGroup;
import com.ixraren.jixue.model.ChatRecord;
import com.ixraren.jixue.parser.ResponseParser;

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
}
