/*
 * Robolectric tests of the course replay screen against a stub server, logged in as one phone
 * number before each test and with the server stopped after. `open` builds the replay intent for a
 * course id and blocks until the message list has an adapter, so every test reads a loaded list.
 * `texts`, `bubble` and `find` read that list: the chat texts, and the row view tagged with a
 * given message. The tests cover replayed messages and the board pager, playing a cached voice
 * message, sharing to a chat and to a platform, and the refusal of a course that has not started.
 */
package com.ixraren.jixue.activity;

import static com.ixraren.jixue.AppTestSupport.logIn;
import static com.ixraren.jixue.AppTestSupport.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixraren.jixue.AppTestSupport;
import com.ixraren.jixue.adapter.ChatMessageAdapter;
import com.ixraren.jixue.dialog.CacheUtils;
import com.ixraren.jixue.dialog.ShareUtils;
import com.ixraren.jixue.manager.AudioPlayer;
import com.ixraren.jixue.model.ChatMessage;
import com.ixraren.xuetuan.R;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Replaying an ended course from its timetable row: its messages, voice and boards, and sharing it. */
@RunWith(RobolectricTestRunner.class)
public class CoursePlaybackTest {
	/**
	 * A fresh stub server for each test; tests hold its lock while they change its uploads,
	 * messages or courses.
	 */
	private StubServer server;

	@Before
	public void setUp() {
		server = AppTestSupport.startServer();
		// Runs after the server is up, so each test acts as this user.
		logIn("13800000001");
	}

	@After
	public void tearDown() {
		// Runs after each test, failed ones too, as JUnit runs @After methods regardless.
		server.stop();
	}

	/** The intent the timetable's replay button (CourseTimetableAdapter.startPlayback) builds. */
	private static CoursePlaybackActivity open(int courseId) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CoursePlaybackActivity.class);
		intent.putExtra("course_id", courseId);
		CoursePlaybackActivity page = Robolectric.buildActivity(CoursePlaybackActivity.class, intent).setup().get();
		// The adapter is set only once the replay has loaded, so callers never see an empty or
		// missing list; a course that never loads would make this wait fail.
		waitFor(() -> ((ListView) page.findViewById(R.id.list)).getAdapter() != null);
		return page;
	}

	/**
	 * Collects the text of each adapter item that is a ChatMessage, skipping any other item type;
	 * it is rebuilt on every call.
	 */
	private static List<String> texts(CoursePlaybackActivity page) {
		ChatMessageAdapter adapter = (ChatMessageAdapter) ((ListView) page.findViewById(R.id.list)).getAdapter();
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			Object item = adapter.getItem(i);
			if (item instanceof ChatMessage) {
				out.add(((ChatMessage) item).text);
			}
		}
		return out;
	}

	@Test
	public void replaysTheMessagesAndBoardsPageByPage() {
		CoursePlaybackActivity page = open(2);
		// Passing the whole text list as the failure message shows what was actually replayed.
		assertTrue(texts(page).toString(), texts(page).contains("今天讲全等三角形。"));
		assertTrue(texts(page).contains("老师好！"));
		assertFalse(texts(page).contains("大家好，欢迎来到数学提高团。"));

		assertEquals(View.VISIBLE, page.findViewById(R.id.course_layout).getVisibility());
		TextView dots = (TextView) page.findViewById(R.id.course_dots_text);
		// Course 2 has two boards; after the pager moves to the zero-based item 1, the same
		// indicator must read 2/2, so it follows page changes.
		assertEquals("1/2", dots.getText().toString());
		((ViewPager) page.findViewById(R.id.course_pager)).setCurrentItem(1);
		assertEquals("2/2", dots.getText().toString());
	}

	/** The row bubble that carries the message as its tag, scrolled into view. */
	private static View bubble(CoursePlaybackActivity page, ChatMessage message) {
		ListView list = (ListView) page.findViewById(R.id.list);
		// Scrolling to the message's position makes the list create its row, which the wait then
		// looks for.
		list.setSelection(((ChatMessageAdapter) list.getAdapter()).indexOf(message));
		waitFor(() -> find(list, message) != null);
		return find(list, message);
	}

	/**
	 * Depth-first search for the first view whose tag is the very same object (==, not equals); it
	 * returns null when no view in the tree carries it.
	 */
	private static View find(View view, Object tag) {
		if (view.getTag() == tag) {
			return view;
		}
		// The instanceof check in the loop condition stops leaf views from being cast; a leaf only
		// tests its own tag.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), tag);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Test
	public void playsAVoiceMessageOfTheCourse() throws Exception {
		// Every media source reports a 5000 ms duration and no preparation delay, matching the
		// message's 5-second length.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
		String url;
		synchronized (server) {
			// A three-byte upload whose download URL the message below points to.
			server.uploads.put("voice", new StubServer.Upload("voice", "voice.mp3", "chat", "audio/mpeg", new byte[] {1, 2, 3}, 1));
			url = server.host() + "/files/voice/voice.mp3";
			// Type 3 marks the voice message that the loop below finds by category 3. Its
			// timestamp is one past course 2's start_us, which puts it just inside the course.
			server.messages.add(new JSONObject().put("conv", "c101").put("uuid", "voice-1").put("sender_id", 1).put("type", 3)
					.put("text", "").put("timestamp", server.courses.get(2).getLong("start_us") + 1).put("audio_length", 5)
					.put("blob_id", "voice").put("blob_url", url).put("blob_name", "voice.mp3").put("blob_size", 3));
		}
		CoursePlaybackActivity page = open(2);
		ChatMessageAdapter adapter = (ChatMessageAdapter) ((ListView) page.findViewById(R.id.list)).getAdapter();
		ChatMessage voice = null;
		// Keeps the last category-3 message; voice stays null if there is none.
		for (int i = 0; i < adapter.getCount(); i++) {
			if (adapter.getItem(i) instanceof ChatMessage && ((ChatMessage) adapter.getItem(i)).category == 3) {
				voice = (ChatMessage) adapter.getItem(i);
			}
		}
		View bubble = bubble(page, voice);
		// The click happens only after the voice file sits at the cache path derived from its URL
		// and name.
		waitFor(() -> new File(CacheUtils.getCachePath(url, "voice.mp3")).exists());
		bubble.performClick();

		assertTrue(AudioPlayer.getInstance().isPlaying());
		TextView control = (TextView) page.findViewById(R.id.audio_controller);
		assertEquals(View.VISIBLE, control.getVisibility());
		// Sender name, elapsed 0" and total 5", taken from audio_length 5.
		assertEquals("王老师  0\"/5\"", control.getText().toString());
		// Leaving with the home button must stop playback.
		page.findViewById(R.id.home).performClick();
		assertFalse(AudioPlayer.getInstance().isPlaying());
	}

	@Test
	public void sharesIntoAChatAndToAPlatform() throws Exception {
		CoursePlaybackActivity page = open(2);
		// The right button opens the share dialog. Grid item 0 shares into a chat by starting the
		// contact picker for result with request code 51, action 4, the course id and its title.
		page.findViewById(R.id.bt_right).performClick();
		GridView grid = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.grid);
		grid.performItemClick(null, 0, 0);
		ShadowActivity.IntentForResult share = shadowOf(page).getNextStartedActivityForResult();
		assertEquals(TabHostContactActivity.class.getName(), share.intent.getComponent().getClassName());
		assertEquals(51, share.requestCode);
		assertEquals(4, share.intent.getIntExtra("action", 0));
		assertEquals(2, share.intent.getIntExtra("course_id", 0));
		assertEquals("全等三角形", share.intent.getStringExtra("content_title"));
		// Returning result code 200 with no data makes the screen show a toast whose view is an
		// image, not plain text.
		shadowOf(page).receiveResult(share.intent, 200, null);
		assertTrue(ShadowToast.getLatestToast().getView() instanceof ImageView);

		// Cleared so the wait below only sees the share made by this click.
		UMSocialService.lastShare = null;
		page.findViewById(R.id.bt_right).performClick();
		grid = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.grid);
		// Grid position 4 shares to WeChat, with SHARE_SUFFIX after the course title and
		// course_id=2 in the target URL.
		grid.performItemClick(null, 4, 4);
		waitFor(() -> UMSocialService.lastShare != null);
		assertEquals(SHARE_MEDIA.WEIXIN, UMSocialService.lastShare.platform);
		assertEquals("全等三角形" + ShareUtils.SHARE_SUFFIX, UMSocialService.lastShare.title);
		assertTrue(UMSocialService.lastShare.targetUrl.contains("course_id=2"));
	}

	@Test
	public void anUnstartedCourseHasNoReplay() {
		// Built by hand rather than with open, whose wait for an adapter would fail here: course 1
		// never gets one.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CoursePlaybackActivity.class);
		intent.putExtra("course_id", 1);
		CoursePlaybackActivity page = Robolectric.buildActivity(CoursePlaybackActivity.class, intent).setup().get();
		// Once the toast shows, the list must still have no adapter.
		waitFor(() -> "课程还没有开始".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(((ListView) page.findViewById(R.id.list)).getAdapter());
	}
}
