/*
 * Robolectric tests for media in ChatActivity against a StubServer: stickers and sticker packs,
 * held-button voice recording and playback, album, camera and whiteboard pictures, saving a
 * received picture, adding one to a live course's board, and the pack list's retry. open() waits
 * for a known history message so each chat starts loaded; find, row and last locate messages in
 * the adapter or on the server. Recording runs on Robolectric's AudioRecord and MediaPlayer
 * shadows: microphone() feeds samples and makes the player report the recording's length through
 * mp3Millis, which walks the file's frame headers. Picture flows are driven by hand: each started
 * activity is built, used, and its result passed back to the chat.
 */
package com.ixraren.jixue.activity;

import static com.ixraren.jixue.AppTestSupport.logIn;
import static com.ixraren.jixue.AppTestSupport.waitFor;
import static com.ixraren.jixue.MessagesTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixraren.jixue.AppTestSupport;
import com.ixraren.jixue.adapter.ProfileAdapter;
import com.ixraren.jixue.db.MsgDb;
import com.ixraren.jixue.dialog.IntentFactory;
import com.ixraren.jixue.model.ChatMessage;
import com.ixraren.jixue.model.ChatRecord;
import com.ixraren.xuetuan.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** Media in an open chat: sticker packs and stickers, voice, pictures, the whiteboard. */
@RunWith(RobolectricTestRunner.class)
public class ChatMediaTest {
	/**
	 * Replaced in the retry test by a server restarted on the same port, so tearDown stops
	 * whichever one is live.
	 */
	private StubServer server;

	@Before
	public void setUp() {
		server = AppTestSupport.startServer();
		logIn("13800000001");
		// One polling pass fills MsgDb with the conversations open() reads.
		sync(scheduledPolling());
	}

	@After
	public void tearDown() {
		// Only the server is stopped; chats built in these tests are not destroyed.
		server.stop();
	}

	/** Opens the conversation as the list's row does. */
	private static ChatActivity open(String cid) throws Exception {
		ChatRecord conversation = MsgDb.getInstance().getConversations().get(cid);
		Intent intent = IntentFactory.getChatIntent(TupoApplication.instance, conversation);
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
		// Returns only once this history text of u_11 is loaded; a chat whose history lacks it
		// never meets this wait.
		waitFor(() -> find(chat, "好的，发过来吧。") != null);
		return chat;
	}

	/**
	 * The first message whose text equals the given one, or null when none has it.
	 */
	private static ChatMessage find(ChatActivity chat, String text) {
		for (int i = 0; i < chat.chatAdapter.getCount(); i++) {
			ChatMessage m = (ChatMessage) chat.chatAdapter.getItem(i);
			if (m != null && text.equals(m.text)) {
				return m;
			}
		}
		return null;
	}

	private static View row(ChatActivity chat, String text) {
		for (int i = 0; i < chat.chatAdapter.getCount(); i++) {
			// Matches by identity with find's result, so the row is that of the first message with
			// the text, built anew on each call.
			if (chat.chatAdapter.getItem(i) == find(chat, text)) {
				return chat.chatAdapter.getView(i, null, chat.messageList);
			}
		}
		throw new AssertionError("no row " + text);
	}

	/** The last message the server holds in that conversation. */
	private JSONObject last(String conv) {
		synchronized (server) {
			for (int i = server.messages.size() - 1; i >= 0; i--) {
				if (server.messages.get(i).optString("conv").equals(conv)) {
					return server.messages.get(i);
				}
			}
		}
		// An empty object when the conv has none, so optInt gives 0 and optString "" and the waits
		// keep polling instead of failing.
		return new JSONObject();
	}

	@Test
	public void downloadAStickerPackThenSendOneOfItsStickers() throws Exception {
		synchronized (server) {
			// A received sticker of type 6; its blob_id has the same "1/<name>.png" form the sent
			// sticker is checked against below.
			server.messages.add(new JSONObject().put("conv", "p1_11").put("uuid", "st-1").put("sender_id", 11).put("type", 6)
					.put("text", "[开心]").put("blob_id", "1/开心.png").put("blob_url", server.host() + "/files/sticker-1-1/1.png")
					.put("timestamp", System.currentTimeMillis() * 1000));
		}
		ChatActivity chat = open("u_11");
		waitFor(() -> find(chat, "[开心]") != null);
		// Tapping someone's sticker opens the packs.
		row(chat, "[开心]").findViewById(R.id.image).performClick();
		Intent intent = shadowOf(chat).getNextStartedActivity();
		assertEquals(ExtraEmojiListActivity.class.getName(), intent.getComponent().getClassName());
		ExtraEmojiListActivity packs = Robolectric.buildActivity(ExtraEmojiListActivity.class, intent).setup().get();
		ListView list = (ListView) packs.findViewById(R.id.list);
		// The pack list loads from the server; two packs are expected.
		waitFor(() -> list.getAdapter().getCount() == 2);
		// Row 0 is the pack downloaded; before that its status shows the sticker count.
		View pack = list.getAdapter().getView(0, null, list);
		assertEquals("小团子", ((TextView) pack.findViewById(R.id.emoji_pack_name)).getText().toString());
		assertEquals("4个表情", ((TextView) pack.findViewById(R.id.emoji_pack_status)).getText().toString());
		pack.findViewById(R.id.emoji_pack_download).performClick();
		// Downloaded, unpacked, and emotion.add tells the list and the chat.
		waitFor(() -> "已下载".equals(((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.emoji_pack_status)).getText().toString()));
		assertEquals(View.GONE, list.getAdapter().getView(0, null, list).findViewById(R.id.emoji_pack_download).getVisibility());
		// Only pack 0 was downloaded, so pack 1 still offers its button.
		assertEquals(View.VISIBLE, list.getAdapter().getView(1, null, list).findViewById(R.id.emoji_pack_download).getVisibility());

		chat.findViewById(R.id.send_emotion).performClick();
		android.support.v4.view.ViewPager pager = findPager(chat.findViewById(R.id.emotion_selector));
		// The emotion panel now has three pages; the downloaded pack is page 2 with its four
		// stickers.
		assertEquals(3, pager.getAdapter().getCount());
		GridView stickers = (GridView) pager.getAdapter().instantiateItem(pager, 2);
		assertEquals(4, stickers.getAdapter().getCount());
		// The sticker's name is the first profile's avatar field; the sent message must carry it
		// as "[name]" text and "1/name.png" blob_id.
		String title = ((ProfileAdapter) stickers.getAdapter()).getProfile(0).avatar;
		stickers.performItemClick(null, 0, 0);
		waitFor(() -> last("p1_11").optInt("type") == 6 && last("p1_11").optString("text").equals("[" + title + "]"));
		JSONObject sent = last("p1_11");
		assertEquals("1/" + title + ".png", sent.getString("blob_id"));
		assertTrue(sent.getString("blob_url").startsWith(server.host() + "/files/sticker-1-"));
		// sendState 3 on the chat's own row confirms the send finished there too.
		waitFor(() -> find(chat, "[" + title + "]") != null && find(chat, "[" + title + "]").sendState == 3);
	}

	/** The microphone gives this many samples of a tone, then silence that never arrives. */
	private static java.util.concurrent.atomic.AtomicInteger microphone(int samples) {
		// Samples still to give; returned so a test can wait until all have been read.
		java.util.concurrent.atomic.AtomicInteger left = new java.util.concurrent.atomic.AtomicInteger(samples);
		org.robolectric.shadows.ShadowAudioRecord.setSource(new org.robolectric.shadows.ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInShortArray(short[] a, int offset, int size, boolean blocking) {
				// Each read gives at most the samples left; once left reaches 0 every read returns
				// 0, so the recorder gets no more sound but no error. With 24000 left and a
				// 1024-short buffer, the first read fills 1024 and leaves 22976.
				int n = Math.min(size, left.get());
				for (int i = 0; i < n; i++) {
					// A sine of amplitude 8000 whose phase restarts with each read.
					a[offset + i] = (short) (8000 * Math.sin(i * 0.3));
				}
				left.addAndGet(-n);
				return n;
			}
		});
		// The player reads the recording's length from its MP3 frames.
		org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(
				source.equals(org.robolectric.shadows.util.DataSource.toDataSource(com.ixraren.jixue.dialog.CacheUtils.recordFilePath))
						? mp3Millis(read(com.ixraren.jixue.dialog.CacheUtils.recordFilePath)) : 5000, 0));
		// The provider set just before applies to every player source: the recording file gets
		// mp3Millis of its bytes, which can be -1 if they are not whole frames, and any other
		// source 5000 ms.
		return left;
	}

	private static byte[] read(String path) {
		// On an IOException the empty array makes mp3Millis find no frame and return -1.
		try {
			return java.nio.file.Files.readAllBytes(new java.io.File(path).toPath());
		} catch (java.io.IOException e) {
			return new byte[0];
		}
	}

	/** The length of MPEG audio layer III frames, in ms; -1 when the bytes are not such frames. */
	static int mp3Millis(byte[] b) {
		// Sample rates by the version field's value, then by the 2-bit rate index; row 1 is null
		// because version value 1 is rejected before any lookup.
		int[][] rates = { { 11025, 12000, 8000 }, null, { 22050, 24000, 16000 }, { 44100, 48000, 32000 } };
		// Bitrates in kbps by the 4-bit index, used when the version value is 3; indexes 0 and 15
		// never reach a lookup.
		int[] kbps1 = { 0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320 };
		// The same for the other version values.
		int[] kbps2 = { 0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160 };
		double ms = 0;
		int p = 0, frames = 0;
		// Walks frame by frame from byte 0: the 4 bytes at p must form a valid header, and the
		// length it gives moves p to the next one.
		while (p + 4 <= b.length) {
			int h = ((b[p] & 0xff) << 24) | ((b[p + 1] & 0xff) << 16) | ((b[p + 2] & 0xff) << 8) | (b[p + 3] & 0xff);
			// Header fields: version from bits 19–20, layer bits 17–18, bitrate index bits 12–15,
			// sample-rate index bits 10–11; bit 9, added to the length below, is the padding bit.
			int version = (h >> 19) & 3, layer = (h >> 17) & 3, bitrate = (h >> 12) & 15, rate = (h >> 10) & 3;
			// The top 11 bits must all be set and every field usable; since p + 4 <= b.length
			// here, p cannot equal b.length, so any bad header gives -1.
			if ((h >>> 21) != 0x7ff || version == 1 || layer != 1 || bitrate == 0 || bitrate == 15 || rate == 3) {
				return frames > 0 && p == b.length ? (int) ms : -1;
			}
			int sr = rates[version][rate];
			int kbps = version == 3 ? kbps1[bitrate] : kbps2[bitrate];
			// Frame length in bytes: with version 3, 128 kbps and 44100 Hz, 144 * 128 * 1000 /
			// 44100 = 417 by integer division, plus 1 when padded.
			p += (version == 3 ? 144 : 72) * kbps * 1000 / sr + ((h >> 9) & 1);
			// That frame's duration: 1152 samples at 44100 Hz add about 26.12 ms; other versions
			// use 576 samples.
			ms += (version == 3 ? 1152 : 576) * 1000.0 / sr;
			frames++;
		}
		// The last frame must end exactly at the last byte; a cut-off frame, 1 to 3 trailing bytes
		// or no frame at all give -1.
		return frames > 0 && p == b.length ? (int) ms : -1;
	}

	private static void touch(View v, int action, float x, float y) {
		// Down and event time 0, no meta state, dispatched straight to the view in its own
		// coordinates.
		v.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	@Test
	public void holdTheVoiceButtonToSendAnMp3WithItsLength() throws Exception {
		ChatActivity chat = open("u_11");
		chat.findViewById(R.id.send_audio).performClick();
		View button = chat.findViewById(R.id.input_audio_area);
		// 3 * 8000 samples; the message sent must report 3 seconds of audio.
		java.util.concurrent.atomic.AtomicInteger left = microphone(3 * 8000);
		touch(button, android.view.MotionEvent.ACTION_DOWN, 1, 1);
		// Releasing only after every sample is read lets the recording take the whole tone.
		waitFor(() -> left.get() == 0);
		// The recording indicator shows only while the button is held.
		assertTrue(chat.findViewById(R.id.chat_record).isShown());
		touch(button, android.view.MotionEvent.ACTION_UP, 1, 1);
		assertFalse(chat.findViewById(R.id.chat_record).isShown());
		waitFor(() -> last("p1_11").optInt("type") == 3);
		JSONObject sent = last("p1_11");
		assertEquals(3, sent.getInt("audio_length"));
		byte[] mp3;
		synchronized (server) {
			// The uploaded bytes, found by the message's blob_id, must parse as frames totalling
			// about 3 seconds; a -1 from mp3Millis rounds to 0 and fails.
			mp3 = server.uploads.get(sent.getString("blob_id")).data();
		}
		assertEquals(3, Math.round(mp3Millis(mp3) / 1000f));
	}

	@Test
	public void slidingOutCancelsAndTooShortIsRefused() throws Exception {
		ChatActivity chat = open("u_11");
		chat.findViewById(R.id.send_audio).performClick();
		View button = chat.findViewById(R.id.input_audio_area);
		// Counted before either recording; the end check needs both to leave it unchanged.
		int before = server.messages.size();
		java.util.concurrent.atomic.AtomicInteger left = microphone(3 * 8000);
		touch(button, android.view.MotionEvent.ACTION_DOWN, 1, 1);
		waitFor(() -> left.get() == 0);
		// Moving far outside the button switches the indicator to its cancel text; lifting there
		// cancels the first recording.
		touch(button, android.view.MotionEvent.ACTION_MOVE, -2000, -2000);
		assertEquals("松开手指，取消发送", ((TextView) chat.findViewById(R.id.chat_record)).getText().toString());
		touch(button, android.view.MotionEvent.ACTION_UP, -2000, -2000);

		// A new source of 8000 / 5 samples replaces the first; this recording is too short and
		// must only raise a toast.
		java.util.concurrent.atomic.AtomicInteger shortOne = microphone(8000 / 5);
		touch(button, android.view.MotionEvent.ACTION_DOWN, 1, 1);
		waitFor(() -> shortOne.get() == 0);
		touch(button, android.view.MotionEvent.ACTION_UP, 1, 1);
		// Runs the main looper's queued work so the toast is shown before it is read.
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
		assertEquals("请重新录音，时长过短", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		assertEquals(before, server.messages.size());
	}

	private static void stroke(View board, float y) {
		// A horizontal line at height y from x 0 to 2000.
		touch(board, android.view.MotionEvent.ACTION_DOWN, 0, y);
		touch(board, android.view.MotionEvent.ACTION_MOVE, 2000, y);
		touch(board, android.view.MotionEvent.ACTION_UP, 2000, y);
	}

	@Test
	@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
	public void drawOnTheWhiteboardChangeColourUndoAndSendIt() throws Exception {
		// NATIVE graphics mode makes drawing and bitmap encoding produce real pixels, which the
		// final decode needs.
		ChatActivity chat = open("u_11");
		chat.findViewById(R.id.send_extra_whiteboard).performClick();
		org.robolectric.shadows.ShadowActivity.IntentForResult wb = shadowOf(chat).getNextStartedActivityForResult();
		// The whiteboard starts with request code 52; its result is later passed back against the
		// same intent.
		assertEquals(52, wb.requestCode);
		com.ixraren.xuetuan.WhiteboardActivity board = Robolectric.buildActivity(com.ixraren.xuetuan.WhiteboardActivity.class, wb.intent).setup().get();
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
		// The drawing view is the first child under background_hook, looked up after the looper
		// has run the board's pending work.
		View drawing = ((android.view.ViewGroup) board.findViewById(R.id.background_hook)).getChildAt(0);
		stroke(drawing, 20);
		board.findViewById(R.id.bt_color).performClick();
		android.app.Dialog picker = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		// The colour picker's views are tagged with their colour; red is chosen between the first
		// and second stroke.
		picker.getWindow().getDecorView().findViewWithTag(android.graphics.Color.RED).performClick();
		stroke(drawing, 60);
		stroke(drawing, 100);
		// Three strokes, then undo, so two remain when the board is done.
		board.findViewById(R.id.bt_undo).performClick();
		board.findViewById(R.id.bt_done).performClick();
		// The board finishes with result code 200, handed to the chat unchanged below.
		assertEquals(200, shadowOf(board).getResultCode());

		// The chat crops the drawing and sends it as a picture.
		shadowOf(chat).receiveResult(wb.intent, 200, null);
		org.robolectric.shadows.ShadowActivity.IntentForResult crop = shadowOf(chat).getNextStartedActivityForResult();
		// The chat answers with the cropper, request code 12, the same code the camera path
		// reaches.
		assertEquals(12, crop.requestCode);
		CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
		cropper.findViewById(R.id.bt_name_right).performClick();
		// The cropper finishes asynchronously, so its result is read only once it is finishing.
		waitFor(cropper::isFinishing);
		shadowOf(chat).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
		waitFor(() -> last("p1_11").optInt("type") == 2);
		byte[] picture;
		synchronized (server) {
			picture = server.uploads.get(last("p1_11").getString("blob_id")).data();
		}
		// The uploaded bytes must decode as a bitmap.
		assertNotNull(android.graphics.BitmapFactory.decodeByteArray(picture, 0, picture.length));
	}

	@Test
	public void backLeavesTheWhiteboardWithoutSending() throws Exception {
		ChatActivity chat = open("u_11");
		chat.findViewById(R.id.send_extra_whiteboard).performClick();
		org.robolectric.shadows.ShadowActivity.IntentForResult wb = shadowOf(chat).getNextStartedActivityForResult();
		com.ixraren.xuetuan.WhiteboardActivity board = Robolectric.buildActivity(com.ixraren.xuetuan.WhiteboardActivity.class, wb.intent).setup().get();
		// Back finishes the board with RESULT_CANCELED; the chat given that result starts no
		// cropper.
		board.onBackPressed();
		assertTrue(board.isFinishing());
		assertEquals(android.app.Activity.RESULT_CANCELED, shadowOf(board).getResultCode());
		shadowOf(chat).receiveResult(wb.intent, shadowOf(board).getResultCode(), null);
		assertNull(shadowOf(chat).getNextStartedActivityForResult());
	}

	private static String picture(java.io.File f, int color) throws Exception {
		// Creates missing folders, then writes a 40 x 30 single-colour JPEG at quality 95 and
		// returns its path.
		f.getParentFile().mkdirs();
		android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		java.io.FileOutputStream out = new java.io.FileOutputStream(f);
		b.compress(android.graphics.Bitmap.CompressFormat.JPEG, 95, out);
		out.close();
		return f.getPath();
	}

	private java.util.List<JSONObject> pictures(String conv) {
		java.util.List<JSONObject> l = new java.util.ArrayList<JSONObject>();
		synchronized (server) {
			// All picture messages, type 2, of a conv in server order, copied out under the lock.
			for (JSONObject m : server.messages) {
				if (m.optString("conv").equals(conv) && m.optInt("type") == 2) {
					l.add(m);
				}
			}
		}
		return l;
	}

	@Test
	@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
	public void sendTwoPicturesFromTheAlbumAndOneFromTheCamera() throws Exception {
		java.io.File dcim = new java.io.File(android.os.Environment.getExternalStorageDirectory(), "DCIM/Camera");
		// The provider's picture list is static, so it is cleared before adding this test's two
		// files.
		AlbumSelectorActivityTest.PhoneMediaStore.pictures.clear();
		AlbumSelectorActivityTest.PhoneMediaStore.pictures.add(picture(new java.io.File(dcim, "a.jpg"), android.graphics.Color.RED));
		AlbumSelectorActivityTest.PhoneMediaStore.pictures.add(picture(new java.io.File(dcim, "b.jpg"), android.graphics.Color.BLUE));
		// Registers that provider under MediaStore's authority, so the album picker's queries get
		// these two files.
		Robolectric.setupContentProvider(AlbumSelectorActivityTest.PhoneMediaStore.class, android.provider.MediaStore.AUTHORITY);
		// The adapter's selected set is static as well; a selection left from another test would
		// change what is sent.
		com.photo.picker.adapter.AlbumGridAdapter.selected.clear();
		ChatActivity chat = open("u_11");

		chat.findViewById(R.id.send_extra_image).performClick();
		org.robolectric.shadows.ShadowActivity.IntentForResult album = shadowOf(chat).getNextStartedActivityForResult();
		// The album picker starts with request code 18.
		assertEquals(18, album.requestCode);
		AlbumSelectorActivity picker = Robolectric.buildActivity(AlbumSelectorActivity.class, album.intent).setup().get();
		GridView grid = (GridView) picker.findViewById(R.id.id_gridView);
		waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
		grid.getAdapter().getView(0, null, grid).performClick();
		grid.getAdapter().getView(1, null, grid).performClick();
		picker.findViewById(R.id.bt_name_right).performClick();
		// The picker's result goes back to the chat, which sends both pictures.
		shadowOf(chat).receiveResult(album.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		waitFor(() -> pictures("p1_11").size() == 2);

		chat.findViewById(R.id.send_extra_camera).performClick();
		org.robolectric.shadows.ShadowActivity.IntentForResult camera = shadowOf(chat).getNextStartedActivityForResult();
		assertEquals(10, camera.requestCode);
		// The camera intent names its output file; the test writes a green picture there before
		// reporting RESULT_OK.
		android.net.Uri output = camera.intent.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
		picture(new java.io.File(output.getPath()), android.graphics.Color.GREEN);
		shadowOf(chat).receiveResult(camera.intent, android.app.Activity.RESULT_OK, null);
		org.robolectric.shadows.ShadowActivity.IntentForResult crop = shadowOf(chat).getNextStartedActivityForResult();
		assertEquals(12, crop.requestCode);
		CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
		cropper.findViewById(R.id.bt_name_right).performClick();
		waitFor(cropper::isFinishing);
		shadowOf(chat).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
		waitFor(() -> pictures("p1_11").size() == 3);

		java.util.Set<String> names = new java.util.HashSet<String>();
		for (JSONObject m : pictures("p1_11")) {
			byte[] data;
			synchronized (server) {
				data = server.uploads.get(m.getString("blob_id")).data();
			}
			assertNotNull(android.graphics.BitmapFactory.decodeByteArray(data, 0, data.length));
			names.add(m.getString("blob_name"));
		}
		// The two album files keep their names; the camera picture is sent as temp.jpg.
		assertEquals(new java.util.HashSet<String>(java.util.Arrays.asList("a.jpg", "b.jpg", "temp.jpg")), names);
		int rows = 0;
		for (int i = 0; i < chat.chatAdapter.getCount(); i++) {
			ChatMessage m = (ChatMessage) chat.chatAdapter.getItem(i);
			// Counts picture rows, category 2; each of the three must be listed once.
			rows += m != null && m.category == 2 ? 1 : 0;
		}
		assertEquals(3, rows);
	}

	/**
	 * The first voice message, category 3, or null.
	 */
	private static ChatMessage voice(ChatActivity chat) {
		for (int i = 0; i < chat.chatAdapter.getCount(); i++) {
			ChatMessage m = (ChatMessage) chat.chatAdapter.getItem(i);
			if (m != null && m.category == 3) {
				return m;
			}
		}
		return null;
	}

	private static void tapVoice(ChatActivity chat) {
		for (int i = 0; i < chat.chatAdapter.getCount(); i++) {
			// Builds a new row for the message voice() finds and clicks its voice layout.
			if (chat.chatAdapter.getItem(i) == voice(chat)) {
				chat.chatAdapter.getView(i, null, chat.messageList).findViewById(R.id.audio_text_layout).performClick();
			}
		}
	}

	@Test
	public void tapAVoiceMessageToDownloadAndPlayItThenPause() throws Exception {
		synchronized (server) {
			// 2048 bytes on the server as the clip; the media info below makes the player take
			// every source as 4000 ms long.
			server.uploads.put("voice-1", new StubServer.Upload("voice-1", "v.mp3", "chat", "audio/mpeg", new byte[2048], 11));
			server.messages.add(new JSONObject().put("conv", "p1_11").put("uuid", "v-1").put("sender_id", 11).put("type", 3).put("text", "")
					.put("blob_id", "voice-1").put("blob_url", server.host() + "/files/voice-1/v.mp3").put("blob_name", "v.mp3")
					.put("audio_length", 4).put("timestamp", System.currentTimeMillis() * 1000));
		}
		org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(4000, 0));
		ChatActivity chat = open("u_11");
		waitFor(() -> voice(chat) != null);
		ChatMessage clip = voice(chat);
		// The local cache file for the clip, named from the message's text and blob name.
		java.io.File local = new java.io.File(com.ixraren.jixue.dialog.CacheUtils.getCachePath(clip.getText(), clip.blobName));
		tapVoice(chat);
		// The download is done once the file holds all 2048 bytes.
		waitFor(() -> local.length() == 2048);
		// A clip that was not local yet is downloaded ("下载中"); the next tap plays it.
		if (!com.ixraren.jixue.manager.AudioPlayer.getInstance().isPlaying()) {
			tapVoice(chat);
		}
		assertTrue(com.ixraren.jixue.manager.AudioPlayer.getInstance().isPlaying());
		TextView bar = (TextView) chat.findViewById(R.id.audio_controller);
		assertEquals(View.VISIBLE, bar.getVisibility());
		// Two seconds on the main looper let progress reach the bar, which shows elapsed of total
		// seconds, such as 2"/4".
		org.robolectric.shadows.ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
		assertTrue(bar.getText().toString(), bar.getText().toString().matches(".*[1-4]\"/4\""));
		// A tap on the playing clip pauses it.
		tapVoice(chat);
		assertEquals(com.ixraren.jixue.manager.AudioPlayer.STATE_PAUSED, com.ixraren.jixue.manager.AudioPlayer.getInstance().getState());
	}

	@Test
	@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
	public void longPressAReceivedPictureAndSaveIt() throws Exception {
		synchronized (server) {
			// A red 100 x 80 PNG stored as upload pic-1 and sent by user 11 as a picture message.
			server.uploads.put("pic-1", new StubServer.Upload("pic-1", "p.png", "chat", "image/png",
					com.ixraren.jixue.PictureTestSupport.png(100, 80, android.graphics.Color.RED), 11));
			server.messages.add(new JSONObject().put("conv", "p1_11").put("uuid", "p-1").put("sender_id", 11).put("type", 2).put("text", "")
					.put("blob_id", "pic-1").put("blob_url", server.host() + "/files/pic-1/p.png").put("blob_name", "p.png")
					.put("timestamp", System.currentTimeMillis() * 1000));
		}
		ChatActivity chat = open("u_11");
		// Retries until a picture row exists and performLongClick on it returns true.
		waitFor(() -> {
			for (int i = 0; i < chat.chatAdapter.getCount(); i++) {
				ChatMessage m = (ChatMessage) chat.chatAdapter.getItem(i);
				if (m != null && m.category == 2) {
					return chat.chatAdapter.getView(i, null, chat.messageList).findViewById(R.id.image_layout).performLongClick();
				}
			}
			return false;
		});
		android.widget.PopupWindow popup = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		TextView save = (TextView) popup.getContentView().findViewById(R.id.action);
		assertEquals(chat.getString(R.string.popup_save_image), save.getText().toString());
		save.performClick();
		// Saved pictures go to xuetuan under the public Pictures directory; exactly one file must
		// appear, 100 pixels wide like the original.
		java.io.File album = new java.io.File(android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_PICTURES), "xuetuan");
		waitFor(() -> album.listFiles() != null && album.listFiles().length == 1);
		assertEquals(100, android.graphics.BitmapFactory.decodeFile(album.listFiles()[0].getPath()).getWidth());
	}

	@Test
	public void theLeaderOfALiveCourseAddsAPictureToTheBoard() throws Exception {
		// Built directly rather than through open(), whose wait is for a u_11 message.
		ChatRecord conversation = MsgDb.getInstance().getConversations().get("101");
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class,
				IntentFactory.getChatIntent(TupoApplication.instance, conversation)).setup().get();
		// Starts the course through the lesson dialog, first lesson, then OK.
		chat.findViewById(R.id.bt_right_right_text).performClick();
		waitFor(() -> chat.dialog != null && chat.dialog.isShowing() && chat.dialog.findViewById(R.id.list) != null);
		((ListView) chat.dialog.findViewById(R.id.list)).performItemClick(null, 0, 0);
		chat.dialog.findViewById(R.id.ok).performClick();
		String url = server.host() + "/files/img/face.png";
		synchronized (server) {
			// A picture arrives in c101, the server conv of chat 101, pointing at a file on the
			// stub server.
			server.messages.add(new JSONObject().put("conv", "c101").put("uuid", "p-2").put("sender_id", 11).put("type", 2).put("text", "")
					.put("blob_id", "img").put("blob_url", url).put("blob_name", "face.png")
					.put("timestamp", System.currentTimeMillis() * 1000));
		}
		// Each try advances the looper a second and long-clicks a picture row until its popup has
		// two actions.
		waitFor(() -> {
			org.robolectric.shadows.ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
			for (int i = 0; i < chat.chatAdapter.getCount(); i++) {
				ChatMessage m = (ChatMessage) chat.chatAdapter.getItem(i);
				if (m != null && m.category == 2) {
					// The two-action popup once the poll has told the chat the course is live.
					chat.chatAdapter.getView(i, null, chat.messageList).findViewById(R.id.image_layout).performLongClick();
					return shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
							.findViewById(R.id.action_left) != null;
				}
			}
			return false;
		});
		android.widget.PopupWindow popup = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		TextView add = (TextView) popup.getContentView().findViewById(R.id.action_left);
		assertEquals(chat.getString(R.string.popup_add_to_whiteboard), add.getText().toString());
		add.performClick();
		// Adding makes that URL the bg_img of the only board of courses entry 1 on the server.
		waitFor(() -> {
			synchronized (server) {
				org.json.JSONArray boards = server.courses.get(1).optJSONArray("boards");
				return boards.length() == 1 && boards.optJSONObject(0).optString("bg_img").equals(url);
			}
		});
	}

	@Test
	public void thePackListOffersARetryWhileTheServerIsDown() throws Exception {
		// The port is kept so the restarted server answers at the address the app already uses.
		int port = server.port();
		server.stop();
		// Opened with no intent while the server is down, so the first load fails and the retry
		// view appears.
		ExtraEmojiListActivity packs = Robolectric.buildActivity(ExtraEmojiListActivity.class).setup().get();
		View retry = packs.findViewById(R.id.retry);
		waitFor(() -> retry.getVisibility() == View.VISIBLE);
		// Assigning the field makes tearDown stop this new server.
		server = StubServer.start(port, null);
		retry.performClick();
		ListView list = (ListView) packs.findViewById(R.id.list);
		waitFor(() -> list.getAdapter().getCount() == 2);
		// With the server back, both packs load; the second is named 学霸.
		assertEquals("学霸", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.emoji_pack_name)).getText().toString());
	}
}
