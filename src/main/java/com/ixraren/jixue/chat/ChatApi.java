/*
 * Talks to the chat endpoints of the server. It pulls message pages and parses them into
 * ChatMessage lists, sends text, emoji, image and audio messages, and builds local outgoing
 * records. Pulls go through loadChatRecordsCore, which picks requestChatRecords (POST to the
 * first, newer or older endpoint) or requestChatPull (GET to the pull endpoint), passes the
 * HttpResult to parseChatResponse, then records the newest server time in PrefsStore and, for
 * forward pages, writes rows to ChatDb. Each send builds a parameter map, posts it and turns the
 * reply into a SendResult; image and audio sends first upload the file, then post a blob message.
 * createLocalMessage stores a pending row with origin 2, and parseChatResponse later replaces a
 * row with that state when an own message with the same uuid arrives.
 */
package com.ixraren.jixue.chat;

import com.ixraren.xuetuan.R;

import android.content.Context;
import android.text.TextUtils;

import com.ixraren.jixue.activity.TupoApplication;
import com.ixraren.jixue.db.ChatDb;
import com.ixraren.jixue.dialog.CacheUtils;
import com.ixraren.jixue.dialog.Logger;
import com.ixraren.jixue.keys.ApiUrls;
import com.ixraren.jixue.keys.RequestKeys;
import com.ixraren.jixue.manager.PrefsStore;
import com.ixraren.jixue.model.ChatMessage;
import com.ixraren.jixue.model.HttpResult;
import com.ixraren.jixue.model.MediaInfo;
import com.ixraren.jixue.model.MessageDetail;
import com.ixraren.jixue.model.PageInfo;
import com.ixraren.jixue.net.ApiClient;
import com.ixraren.jixue.parser.ResponseParser;
import com.ixraren.jixue.parser.Models.Response;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChatApi {

	/**
	 * Returns null when the request or parsing throws, and callers get no exception. With t == 0
	 * it only keeps the newest serverTime. With t != 0 and i > 0 it also writes the page to ChatDb.
	 * Pages fetched with i <= 0 are neither stored nor recorded.
	 */
	private static MessageDetail loadChatRecordsCore(String pid, long t, int i,
			final boolean useXueTuanApi, int noRead, long lnVersion,
			int channelType, String boardIndexes) {
		MessageDetail detail = null;
		// useXueTuanApi picks the POST endpoints, which take lnVersion and boardIndexes; otherwise
		// the GET pull endpoint is used, which takes neither and sends i with its sign.
		if (useXueTuanApi) {
			try {
				detail = requestChatRecords(pid, t, i, noRead, lnVersion,
						channelType, boardIndexes);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			try {
				detail = requestChatPull(pid, t, i, noRead, channelType);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Stored state changes only when the page has at least one item; a 304 reply or a reply
		// without chats skips all of this.
		if (detail != null && detail.items != null && detail.items.size() > 0) {
			if (t == 0) {
				// serverTime is the server "timestamp" field, so the key stores the server time of
				// the newest item. The list is ascending, so the last element is the newest.
				PrefsStore.getInstance().putLong(RequestKeys.lastChatTimestampKeyFor(pid),
						detail.items.get(detail.items.size() - 1).serverTime);
			} else {
				/*
				 * 最新的消息在最后一条
				 * 数据按time从小到大排序，取最大的一条t时间的聊天记录，取最后一条即可
				 */
				if (i > 0 && detail.items.size() > 0) {
					// MessagePullManager reads this same key to choose between a latest pull and a
					// newer-than pull, so each stored forward page moves its starting point.
					PrefsStore.getInstance().putLong(RequestKeys.lastChatTimestampKeyFor(pid),
							detail.items.get(detail.items.size() - 1).serverTime);
					// Every row of the page takes the group id stored under
					// localGroupIdKeyFor(pid), or 100 when none is stored, replacing the -1 set by
					// parseChatResponse.
					int priority = PrefsStore.getInstance().getInt(
							RequestKeys.localGroupIdKeyFor(pid), 100);
					for (ChatMessage item : detail.items) {
						item.priority = priority;
					}
					ChatDb.getInstance().insertMessages(pid, detail.items);
				}
			}
		}
		return detail;
	}

	/**
	 * Delegates with noRead 0, so nr is never sent and requestChatRecords logs the response body.
	 */
	public static MessageDetail loadChatRecords(String pid, long t, int i,
			final boolean isXueTuanClass, long lnver, int channleType,
			String boardIndexes) {
		return loadChatRecordsCore(pid, t, i, isXueTuanClass, 0, lnver,
				channleType, boardIndexes);
	}

	/**
	 * 学团接口中，t 为 0 时拉取最新消息；i 为正数时拉取 t 之后的消息，为负数时拉取 t 之前的消息
	 */
	public static MessageDetail loadChatRecords(final String pid, long t, int i,
			final boolean isXueTuanClass, int noRead, long lnVersion,
			int channelType) {
		// Delegates with empty boardIndexes, so board_indexes is left out of the request.
		return loadChatRecordsCore(pid, t, i, isXueTuanClass, noRead,
				lnVersion, channelType, "");
	}

	/**
	 * Chooses the endpoint from t and the sign of i, while n takes the absolute value of i: i =
	 * -20 with t != 0 asks CHAT_OLDER for 20 messages before t. With t != 0 and i == 0 the url
	 * stays CHAT_FIRST and no t is sent.
	 */
	private static MessageDetail requestChatRecords(final String pid, long t,
			int i, int noRead, long lnVersion, int channelType,
			String boardIndexes) throws Exception {

		String url = ApiUrls.CHAT_FIRST;
		HashMap<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("cid", pid);
		requestParams.put("n", String.valueOf(Math.abs(i)));
		requestParams.put("lnver", String.valueOf(lnVersion));
		requestParams.put("channel_type", String.valueOf(channelType));
		if (!TextUtils.isEmpty(boardIndexes)) {
			requestParams.put("board_indexes", boardIndexes);
		}
		if (noRead == 1) {
			requestParams.put("nr", String.valueOf(noRead));
		}
		/**
		 * 当时间戳为0时，直接请求first
		 */
		if (t == 0) {
			url = ApiUrls.CHAT_FIRST;
		} else {
			if (i > 0) {
				url = ApiUrls.CHAT_NEWER;
				requestParams.put("t", String.valueOf(t));
			} else if (i < 0) {
				url = ApiUrls.CHAT_OLDER;
				requestParams.put("t", String.valueOf(t));
			}
		}
		HttpResult hc = null;
		hc = ApiClient.getInstance().post(url, requestParams);
		// Background pulls pass noRead 1, so only other reads log the body.
		if (noRead != 1) {
			Logger.debug("parserMessage = " + hc.body);
		}
		return parseChatResponse(pid, hc);
	}

	/**
	 * Unlike requestChatRecords, n keeps its sign and t is always sent, even when it is 0.
	 */
	private static MessageDetail requestChatPull(String pid, long t, int i,
			int noRead, int channelType) throws Exception {
		HashMap<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("cid", pid);
		requestParams.put("action", "pull");
		requestParams.put("n", String.valueOf(i));
		requestParams.put("t", String.valueOf(t));
		requestParams.put("channel_type", String.valueOf(channelType));
		if (noRead == 1) {
			requestParams.put("nr", String.valueOf(noRead));
		}

		HttpResult hc = null;
		hc = ApiClient.getInstance().get(ApiUrls.CHAT_PULL, requestParams);
		return parseChatResponse(pid, hc);
	}

	/**
	 * Fills chats into items, the first notice under notify_msgs key "501" into notice, and the
	 * course object into page. Keys read with get* are required: a missing one throws
	 * JSONException, which aborts the whole page and makes loadChatRecordsCore return null. Keys
	 * read with opt* fall back to the defaults given.
	 */
	private static MessageDetail parseChatResponse(String pid, HttpResult hc)
			throws Exception {
		// On 304 this fresh, unfilled detail is returned as it is.
		MessageDetail messageDetail = new MessageDetail();
		// 304 表示没有变化
		if (hc.statusCode != 304) {
			JSONObject responseBean = new JSONObject(hc.body);
			JSONObject chatbean = responseBean.getJSONObject("detail");

			JSONArray chats = chatbean.optJSONArray("chats");
			if (chats != null) {
				messageDetail.items = new ArrayList<ChatMessage>();
				ChatMessage item;

				for (int j = 0; j < chats.length(); j++) {
					JSONObject chat = chats.getJSONObject(j);

					item = new ChatMessage();
					item.uuid = chat.optString("uuid", "");
					item.sender = chat.getString("from");
					item.senderPhoto = chat.getString("photo");
					item.uid = chat.getInt("uid"); // uid
					item.senderId = chat.getInt("sender_id");
					item.senderUserType = chat.optInt("sender_user_type", 3);
					item.senderName = chat.getString("sender_name");

					item.category = chat.optInt("type", 1); // 1为文字类型
					item.resendable = 0; // 是否可重发 0不可重发 1可重发
					// itemKind depends on both category and sender, so it must be computed after
					// both are set.
					item.itemKind = ChatMessage.toKind(item.category,
							item.sender);
					boolean isSelfMessage = false;

					// Only own messages are marked resendable (resendable 1); every other sender
					// keeps 0.
					if (item.sender.equals("me")) {
						isSelfMessage = true;
						item.resendable = 1;
					} else if (item.sender.equals("others")) {
						isSelfMessage = false;
					} else if (item.sender.equals("system")) {
						// 暂时不处理
					}
					// 发言文本
					item.text = chat.optString("text", "");
					// blob id
					item.blobId = chat.optString("blob_id", "");
					// blob 地址
					item.blobUrl = chat.optString("blob_url", "");
					// blob 大小
					item.blobSize = chat.optInt("blob_size", 0);
					// 缩略图地址，缺省为 blob 地址
					String thumbUrl = chat.optString("blob_thumbnail_url",
							item.blobUrl);
					item.thumbUrl = thumbUrl;
					// blob 原始名称
					item.blobName = chat.optString("blob_name", "");
					// 服务器时间戳
					item.serverTime = chat.optLong("timestamp", 0);
					// 语音时长
					item.audioLength = chat.optInt("audio_length", 0);
					// 发送状态
					item.origin = 1;
					// timestamp -1 means no local send time; only a replaced failed local row
					// below supplies one.
					item.timestamp = -1;
					// 此参数控制重发次数
					item.sendState = 3;
					item.hideTimestamp = chat.optInt("not_show_timestamp", 0);
					// -1 stays unless the caller overwrites it; loadChatRecordsCore does so for
					// forward pages.
					item.priority = -1;
					// 频道角色
					item.channelRole = chat.optInt("channel_role", 5);
					// contentJson
					item.contentJson = chat.optString("extra_info", "");
					// origin 2 is what createLocalMessage writes for a pending send; when the
					// server copy of an own message arrives with the same uuid, that row is
					// replaced and origin 3 marks the server copy as its replacement.
					if (isSelfMessage) {
						ChatMessage existed = ChatDb.getInstance().findMessage(pid,
								item.uuid);
						if (existed != null
								&& existed.origin == 2) {
							// 本地记录为发送失败，删除本地记录并沿用其时间戳
							ChatDb.getInstance().deleteMessage(pid, item.uuid);
							item.origin = 3;
							item.timestamp = existed.timestamp; // 原始timestamp
						}
					}
					messageDetail.items.add(item);
				}
			}

			/**
			 * 解析notify_msgs
			 */
			JSONObject objNotifyMsgs = chatbean.optJSONObject("notify_msgs");
			if (objNotifyMsgs != null) {
				// Only the first entry under key "501" is read, and only when it carries
				// notice_index; its other fields are then required.
				JSONArray arrBoardsKeyNotice = objNotifyMsgs
						.optJSONArray(String.valueOf(501));
				if (arrBoardsKeyNotice != null && arrBoardsKeyNotice.length() > 0) {
					JSONObject chatObject = arrBoardsKeyNotice.getJSONObject(0);
					if (chatObject.has("notice_index")) {
						messageDetail.notice = new MediaInfo();
						messageDetail.notice.channelId = chatObject
								.getString("channel_id");
						messageDetail.notice.fromId = chatObject.getInt("from_id");
						messageDetail.notice.noticeIndex = chatObject
								.getInt("notice_index");
						messageDetail.notice.text = chatObject
								.getString("text");
						messageDetail.notice.notifyType = chatObject
								.getInt("notify_type");
						messageDetail.notice.timestamp = chatObject
								.getLong("timestamp");
					}
				}

				/**
				 * 更新last_notify_version
				 */
				long version = objNotifyMsgs.optLong("last_notify_version");
				// optLong gives 0 when the key is missing, so a missing version leaves the stored
				// one unchanged.
				if (version != 0) {
					PrefsStore.getInstance().putLong(getLastNotifyVersionKey(pid),
							version);
				}
			}
			/**
			 * course
			 */
			JSONObject courseObject = chatbean.optJSONObject("course");
			if (courseObject != null && courseObject.length() > 0) {
				Logger.info("courseObject != null courseObject = "
						+ courseObject.toString());
				// The course fields land in PageInfo slots with other names: course_id in pageNo,
				// status in pageCount and bc in hasMore.
				messageDetail.page = new PageInfo();
				messageDetail.page.pageNo = courseObject.getInt("course_id");
				messageDetail.page.pageCount = courseObject.getInt("status");
				messageDetail.page.hasMore = courseObject.optBoolean("bc",
						false);
				// Once bc is true the boards array is required; each board's board_index, seq_num
				// and bg_img fill score, id and label.
				if (messageDetail.page.hasMore) {
					messageDetail.page.entries = new ArrayList<PageInfo.Entry>();
					JSONArray boardsArray = courseObject.getJSONArray("boards");
					for (int j = 0; j < boardsArray.length(); j++) {
						JSONObject boardObject = boardsArray.getJSONObject(j);
						PageInfo.Entry entry = new PageInfo.Entry();
						entry.score = boardObject.getInt("board_index");
						entry.id = boardObject.getInt("seq_num");
						entry.label = boardObject.getString("bg_img");
						messageDetail.page.entries.add(entry);
					}
				}
			}

		}
		return messageDetail;
	}

	/**
	 * Keys per channel and account: pid, then the session account id, then a fixed suffix, with no
	 * separator. So pid "12" with account 3 and pid "1" with account 23 both give
	 * "123last_notify_version".
	 */
	public static String getLastNotifyVersionKey(String pid) {
		StringBuilder sb = new StringBuilder();
		sb.append(pid).append(TupoApplication.session.accountId)
				.append("last_notify_version");
		return sb.toString();
	}
	
	
	/**
	 * Posts the notify request for pid and type and returns a string resource id for a toast: the
	 * ok string when the reply code is 0, and the fail string for any other code or any exception.
	 */
	public static int getNotifyStudentToast(Context context, String type, int pid) {
		int id = 0;
		if (type.equals("chongzhi")) {
		} else if (type.equals("question")) {
		} else if (type.equals("hongbao")) {
		}
		HashMap<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("pid", String.valueOf(pid));
		requestParams.put("type", type);
		HttpResult httpResponse;
		try {
			httpResponse = ApiClient.getInstance().post(ApiUrls.NOTIFY_STUDENT,
					requestParams);
			JSONObject jsonObject = new JSONObject(httpResponse.body);
			int errCode = jsonObject.getInt("code");
			if (errCode != 0) {
				id = R.string.toast_notify_student_fail;
			} else {
				id = R.string.toast_notify_student_ok;
			}
		} catch (Exception e) {
			id = R.string.toast_notify_student_fail;
		}
		return id;
	}

	/**
	 * Works in two steps: it uploads the file, then posts a type 2 blob message with the uploaded
	 * id, url and filename. An upload code other than 0 fails with the server's err_content, and a
	 * send failure fails with the parser's resultData. Any exception, including a null return from
	 * sendBlobMessage, fails with the image-failure resource id.
	 */
	public static SendResult sendImageMessage(String url, String cid,
			String pid, String path, String mime, long localTime) {
		SendResult result;
		try {
			String jsonResultString = ApiClient.getInstance().uploadFile("chat", path, mime);
			Response parseResponse;
			JSONObject resultObject = new JSONObject(jsonResultString);
			int resultCode = resultObject.getInt("code");
			if (resultCode == 0) {
				JSONObject detailObject = resultObject.getJSONObject("detail");
				String fileId = detailObject.getString("id");
				String fileUrl = detailObject.getString("url");
				String fileName = detailObject.getString("filename");
				parseResponse = sendBlobMessage(url, cid, pid, fileUrl, fileId,
						fileName, 2, 0, localTime);
				if (parseResponse.resultCode == 0) {
					resultObject = new JSONObject(parseResponse.resultString);
					String messageUuid = resultObject.getJSONObject("detail")
							.getString("message_uuid");
					result = buildRenamedResult(cid, localTime, fileId,
							fileUrl, fileName, messageUuid);
				} else {
					result = buildFailResultWithInfo(cid, localTime,
							parseResponse.resultData);
				}
			} else {
				result = buildFailResultWithInfo(
						cid,
						localTime,
						resultObject.getJSONObject("detail").getString(
								"err_content"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = buildFailResult(cid, localTime,
					R.string.toast_send_message_image_fail);
		}
		return result;
	}

	/**
	 * Follows the same flow as sendImageMessage but uses uploadAudio, blob type 3 and the audio
	 * length, and returns the audio-failure resource id on exceptions.
	 */
	public static SendResult sendAudioMessage(String url, String cid,
			String pid, int length, String path, long localTime) {
		SendResult result;
		try {
			String jsonResultString = ApiClient.getInstance().uploadAudio("chat", path);
			Response parseResponse;
			JSONObject resultObject = new JSONObject(jsonResultString);
			int resultCode = resultObject.getInt("code");
			if (resultCode == 0) {
				JSONObject detailObject = resultObject.getJSONObject("detail");
				String fileId = detailObject.getString("id");
				String fileUrl = detailObject.getString("url");
				String fileName = detailObject.getString("filename");
				parseResponse = sendBlobMessage(url, cid, pid, fileUrl, fileId,
						fileName, 3, length,
						localTime);
				if (parseResponse.resultCode == 0) {
					resultObject = new JSONObject(parseResponse.resultString);
					String messageUuid = resultObject.getJSONObject("detail")
							.getString("message_uuid");
					result = buildRenamedResult(cid, localTime, fileId,
							fileUrl, fileName, messageUuid);
				} else {
					result = buildFailResultWithInfo(cid, localTime,
							parseResponse.resultData);
				}
			} else {
				result = buildFailResultWithInfo(
						cid,
						localTime,
						resultObject.getJSONObject("detail").getString(
								"err_content"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = buildFailResult(cid, localTime,
					R.string.toast_send_message_audio_fail);
		}
		return result;
	}

	/**
	 * Posts a type 1 text message and sends boards_index as receiver_ids. On success the result
	 * carries only the message uuid, with empty file fields.
	 */
	public static SendResult sendTextMessage(String url, String cid,
			String pid, long localTime, String content, String qid,
			String boards_index) {
		SendResult result;
		HashMap<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("action", "send");
		requestParams.put("type", String.valueOf(1));
		requestParams.put("cid", cid);
		requestParams.put("pid", pid);
		requestParams.put("text", content);
		requestParams.put("qid", qid);
		requestParams.put("local_time", String.valueOf(localTime));
		requestParams.put("receiver_ids", boards_index);

		try {
			HttpResult httpResponse = ApiClient.getInstance().post(url,
					requestParams);
			String jsonString = httpResponse.body; // get json string
			Response parseResponse = ResponseParser
					.parseApiResult(jsonString);
			if (parseResponse.resultCode == 0) {
				JSONObject dataObject = new JSONObject(
						parseResponse.resultString);
				JSONObject detail = dataObject.getJSONObject("detail");
				result = buildSuccessResult(cid, localTime,
						detail.getString("message_uuid"));
			} else {
				result = buildFailResultWithInfo(cid, localTime,
						parseResponse.resultData);
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = buildFailResult(cid, localTime,
					R.string.toast_send_message_text_fail);
		}
		return result;
	}

	/**
	 * Posts a type 6 message with emoji as the blob id; unlike the text and blob sends, no action
	 * parameter is sent. On success emoji serves as both file id and file name, and emojiViewUrl
	 * as the file url.
	 */
	public static SendResult sendEmojiMessage(String url, String cid,
			String emojiText, String emoji, String emojiViewUrl,
			long localTime) {
		SendResult result;
		HashMap<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("type", String.valueOf(6));
		requestParams.put("cid", cid);
		requestParams.put("text", emojiText); // key字段
		requestParams.put("blob_id", emoji);
		requestParams.put("local_time", String.valueOf(localTime));
		try {
			HttpResult httpResponse = ApiClient.getInstance().post(url,
					requestParams);
			String jsonString = httpResponse.body; // get json string
			Response parseResponse = ResponseParser
					.parseApiResult(jsonString);
			if (parseResponse.resultCode == 0) {
				JSONObject dataObject = new JSONObject(
						parseResponse.resultString);
				JSONObject detail = dataObject.getJSONObject("detail");
				result = buildRenamedResult(cid, localTime, emoji, emojiViewUrl,
						emoji, detail.getString("message_uuid"));
			} else {
				result = buildFailResultWithInfo(cid, localTime,
						parseResponse.resultData);
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = buildFailResult(cid, localTime,
					R.string.toast_send_message_emoji_fail);
		}
		return result;
	}

	/**
	 * state is 3 on success and 2 on failure. code is RESULT_SUCCESS, RESULT_FAILED with
	 * errorMessage from the server, or a string resource id after an exception. Android resource
	 * ids are positive, so a negative code always means one of the two constants.
	 */
	public static class SendResult {
		public static final int RESULT_SUCCESS = -1;
		public static final int RESULT_FAILED = -2;
		public int state;
		public int code;
		public String messageUuid;
		public String fileId;
		public String fileUrl;
		public String fileName;
		public String errorMessage;
	}

	/**
	 * Used after an exception: code holds a string resource id for the caller to show.
	 */
	private static SendResult buildFailResult(String cid, long localTime,
			int code) {
		SendResult result = new SendResult();
		result.state = 2;
		result.code = code;
		return result;
	}

	private static SendResult buildFailResultWithInfo(String cid,
			long localTime, String errorMessage) {
		SendResult result = new SendResult();
		result.state = 2;
		result.code = SendResult.RESULT_FAILED;
		result.errorMessage = errorMessage;
		return result;
	}

	private static SendResult buildSuccessResult(String cid, long localTime,
			String messageUUID) {
		SendResult result = new SendResult();
		result.messageUuid = messageUUID;
		result.fileId = "";
		result.fileUrl = "";
		result.fileName = "";
		result.state = 3;
		result.code = SendResult.RESULT_SUCCESS;
		return result;
	}

	/**
	 * Moves the cached file from the path keyed by localTime to the path keyed by fileUrl, so the
	 * local copy can be found by its server url. The outcome of renameTo does not affect the
	 * result, so a missing cache file still gives a successful send.
	 */
	private static SendResult buildRenamedResult(String cid, long localTime,
			String fileId, String fileUrl, String fileName, String messageUUID) {
		SendResult result = new SendResult();
		File from = new File(CacheUtils.getCachePath(String.valueOf(localTime),
				fileName));
		File dest = new File(CacheUtils.getCachePath(String.valueOf(fileUrl),
				fileName));
		from.renameTo(dest);

		result.messageUuid = messageUUID;
		result.fileId = fileId;
		result.fileUrl = fileUrl;
		result.fileName = fileName;
		result.state = 3;
		result.code = SendResult.RESULT_SUCCESS;
		return result;
	}
	
	/**
	 * Returns null when the post or parsing throws, and prints the trace only in test mode. Both
	 * callers read the result inside their own try, so null ends in their exception branch.
	 */
	private static Response sendBlobMessage(String url, String cid,
			String pid, String fileUrl, String fileId, String fileName,
			int type, int audioLength, long localTime) {
		HashMap<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("action", "send");
		requestParams.put("type", String.valueOf(type));
		requestParams.put("cid", cid);
		requestParams.put("pid", pid);
		requestParams.put("blob_id", fileId);
		requestParams.put("blob_url", fileUrl);
		requestParams.put("blob_name", fileName);
		requestParams.put("audio_length", String.valueOf(audioLength));
		requestParams.put("local_time", String.valueOf(localTime));
		HttpResult httpResponse = null;
		Response parseResponse = null;
		try {
			httpResponse = ApiClient.getInstance().post(url, requestParams);
			String jsonString = httpResponse.body; // get json string
			parseResponse = ResponseParser.parseApiResult(jsonString);
		} catch (Exception e) {
			if (TupoApplication.isTestMode) {
				e.printStackTrace();
			}
		}
		return parseResponse;
	}
	
	/**
	 * Passes empty strings for the preview path and server url, which end up in blobId and
	 * blobUrl.
	 */
	public static ChatMessage createLocalMessage(String pid, int type, 
			int direction, String tag, String text, int duration, long time, 
			String path, int flags) {
		return createLocalMessage(pid, type, direction, tag, text, duration, time, path, flags, "", "");
	} 

	/**
	 * Writes the outgoing message to ChatDb right away and returns it. uuid and serverTime both
	 * hold time as its local id.
	 */
	public static ChatMessage createLocalMessage(String pid, int type,
			int direction, String tag, String text, int duration, long time,
			String path, int flags, String previewPath, String serverUrl) {
		ChatMessage chatMessage;
		ArrayList<ChatMessage> chatMessages = new ArrayList<ChatMessage>();
		chatMessage = new ChatMessage();
		// Arguments go into fields with other names: tag into text, text into blobName, direction
		// into itemKind, path into extraJson, flags into channelRole, previewPath into blobId and
		// serverUrl into blobUrl.
		chatMessage.text = tag;
		chatMessage.category = type;
		chatMessage.itemKind = direction;
		chatMessage.blobName = text;
		chatMessage.audioLength = duration;
		chatMessage.timestamp = time;
		chatMessage.uuid = String.valueOf(time);
		chatMessage.serverTime = time;
		// Local rows get a fixed priority 1, while pulled rows get -1 or the stored group id.
		chatMessage.priority = 1;
		chatMessage.hideTimestamp = 1;
		chatMessage.extraJson = path;
		chatMessage.channelRole = flags;
		chatMessage.blobId = previewPath;
		chatMessage.blobUrl = serverUrl;
		chatMessage.blobSize = 0;
		chatMessage.thumbUrl = "";

		chatMessage.sender = "me";
		// userType 1 and 2 take sender id, photo and name from the student and teacher session.
		// Any other value leaves them unset.
		switch (TupoApplication.userType) {
		case 1:
			chatMessage.uid = TupoApplication.session.student.id;
			chatMessage.senderPhoto = TupoApplication.session.student.photo; // photo 参与者头像
			chatMessage.senderName = TupoApplication.session.student.name;
			break;
		case 2:
			chatMessage.uid = TupoApplication.session.teacher.id;
			chatMessage.senderPhoto = TupoApplication.session.teacher.photo; // photo 参与者头像
			chatMessage.senderName = TupoApplication.session.teacher.name;
			break;
		default:
			break;
		}

		// resendable 1 marks the message resendable, matching own messages parsed from the server.
		chatMessage.resendable = 1;
		// 先记为发送失败，发送结果会覆盖
		chatMessage.origin = 2;
		// sendState 1 here, while parsed server rows get 3.
		chatMessage.sendState = 1;
		// senderUserType takes the user type, mirroring sender_user_type on pulled messages, and
		// senderId repeats the sender id as sender_id does.
		chatMessage.senderUserType = TupoApplication.userType;
		chatMessage.contentJson = "";
		chatMessage.senderId = chatMessage.uid;
		chatMessages.add(chatMessage);
		// The row is stored before any network call, so a send that fails later still leaves it in
		// ChatDb with origin 2.
		ChatDb.getInstance().insertMessages(pid, chatMessages);
		return chatMessage;
	}
}
