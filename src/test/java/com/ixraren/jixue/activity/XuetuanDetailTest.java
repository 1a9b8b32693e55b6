/*
 * Tests XuetuanDetailActivity for xuetuan 101 against the stub server, opening it through
 * XuetuanTestSupport.open with channel_id and channel_name. logIn before opening sets the viewer.
 * With 13800000001 the screen shows the edit arrow and passes role 4 to the notice list. With
 * 13800000002 the arrow is hidden and editing starts nothing. Join, leave, edit and notice flows
 * follow each started intent: they open it as an activity, feed results back with receiveResult,
 * and click the confirm dialogs through confirm(). They then check the screens and the server's
 * xuetuans JSON, which they read under the server lock.
 */
package com.ixraren.jixue.activity;

import static com.ixraren.jixue.AppTestSupport.logIn;
import static com.ixraren.jixue.AppTestSupport.waitFor;
import static com.ixraren.jixue.XuetuanTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixraren.jixue.AppTestSupport;
import com.ixraren.jixue.dialog.CacheUtils;
import com.ixraren.xuetuan.R;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;

import stubserver.StubServer;

/** A xuetuan's detail screen, opened as the xuetuan lists open it: reading it, joining, leaving, editing. */
@RunWith(RobolectricTestRunner.class)
public class XuetuanDetailTest {
	private StubServer server;

	@Before
	public void setUp() {
		server = AppTestSupport.startServer();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static String text(Activity page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	/** The intent XuetuanListActivity and JoinedXuetuanListActivity build for a row. */
	private static Activity openDetail() {
		// Waiting for a non-empty name means the detail request has been answered before any test
		// taps a row.
		Activity page = open("XuetuanDetailActivity", "channel_id", "101", "channel_name", "初二数学提高团");
		waitFor(() -> text(page, R.id.xuetuan_name).length() > 0);
		return page;
	}

	private JSONArray members() {
		synchronized (server) {
			// Read under the server's lock, since the server thread also writes this array.
			return server.xuetuans.get("101").optJSONArray("members");
		}
	}

	@Test
	public void showsLeaderMembersNoticeCourseAndTribe() {
		Activity page = openDetail();
		assertEquals("初二数学提高团", text(page, R.id.xuetuan_name));
		assertEquals("10101", text(page, R.id.xuetuan_id));
		assertEquals("3/50", text(page, R.id.members));
		assertEquals("王老师", text(page, R.id.tuanzhang_name));
		assertEquals("北京师范大学", text(page, R.id.tuanzhang_brif));
		assertEquals(2, ((GridView) page.findViewById(R.id.tuanyuan_grid)).getAdapter().getCount());
		assertEquals("本周课程安排", text(page, R.id.xuetuan_notice));
		assertEquals("一次函数", text(page, R.id.xuetuan_timetable));
		assertEquals("数学部落", text(page, R.id.clan_name));
		// A visitor who is not a member sees the join button.
		assertEquals(View.VISIBLE, page.findViewById(R.id.action_join).getVisibility());

		page.findViewById(R.id.xuetuan_notice_action).performClick();
		Intent notices = shadowOf(page).getNextStartedActivity();
		assertEquals(XuetuanNoticeListActivity.class.getName(), notices.getComponent().getClassName());
		assertEquals("101", notices.getStringExtra("channel_id"));
		page.findViewById(R.id.xuetuan_tuanyuan_action).performClick();
		assertEquals(XuetuanMemberListActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
		page.findViewById(R.id.xuetuan_tribe_action).performClick();
		assertEquals("1", shadowOf(page).getNextStartedActivity().getStringExtra("tribe_id"));
	}

	@Test
	public void leaderAndInfoRowsOpenNothingBeforeTheDetailHasLoaded() {
		logIn("13800000001");
		// With the server stopped, the detail never loads. The info and leader taps must then
		// start no activity.
		server.stop();
		Activity page = open("XuetuanDetailActivity", "channel_id", "101", "channel_name", "初二数学提高团");
		page.findViewById(R.id.xuetuan_info_action).performClick();
		page.findViewById(R.id.xuetuan_tuanzhang_action).performClick();
		assertNull(shadowOf(page).getNextStartedActivity());
	}

	@Test
	public void joiningOpensTheChat() throws Exception {
		logIn("13800000002");
		Activity page = openDetail();
		page.findViewById(R.id.action_join).performClick();
		// Joining asks for confirmation before the request is sent.
		confirm();
		waitFor(page::isFinishing);
		Intent chat = shadowOf(page).getNextStartedActivity();
		assertEquals("com.ixraren.jixue.activity.ChatActivity", chat.getComponent().getClassName());
		assertTrue(chat.getBooleanExtra("freshman", false));
		assertEquals("欢迎加入，请先看团公告", chat.getStringExtra("attention"));
		// The joining user's id "2" is appended as the third member, at index 2.
		assertEquals("2", members().getString(2));
	}

	@Test
	public void joiningAFullXuetuanIsRefused() throws Exception {
		logIn("13800000002");
		Activity page = openDetail();
		synchronized (server) {
			// The limit is set after the page has loaded, so only the join request itself sees the
			// full xuetuan. It is refused with a toast, the page stays open and the members are
			// unchanged.
			server.xuetuans.get("101").put("max_num_of_users", 3);
		}
		page.findViewById(R.id.action_join).performClick();
		confirm();
		waitFor(() -> "学团人数已满".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(page.isFinishing());
		assertEquals(2, members().length());
	}

	@Test
	public void leavingDropsTheXuetuan() throws Exception {
		// User 2 is made a member first. The polling sync then stores contact 101 and conversation
		// 101 locally, which is what leaving must remove.
		members().put(2);
		logIn("13800000002");
		List<String> broadcasts = new ArrayList<>();
		IntentFilter filter = new IntentFilter("contact.changed");
		filter.addAction("msg.changed");
		TupoApplication.localBroadcastManager.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent i) {
				broadcasts.add(i.getAction());
			}
		}, filter);
		com.ixraren.jixue.MessagesTestSupport.sync(com.ixraren.jixue.MessagesTestSupport.scheduledPolling());
		assertTrue(com.ixraren.jixue.db.ContactDb.getInstance().getContacts().containsKey("101"));
		assertTrue(com.ixraren.jixue.db.MsgDb.getInstance().getConversations().containsKey("101"));
		Activity page = openDetail();
		// Broadcasts from the sync are dropped, so only those caused by leaving are compared.
		broadcasts.clear();
		assertEquals(View.VISIBLE, page.findViewById(R.id.action_chat).getVisibility());
		page.findViewById(R.id.bt_right).performClick();
		// Leaving is reached through bt_right's popup menu, then a confirm dialog.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.menu_quit_xuetuan).performClick();
		confirm();
		waitFor(page::isFinishing);
		// The page finishes with result code 200. It sends contact.changed and then msg.changed,
		// in that order, and the local contact and conversation for 101 are removed.
		assertEquals(200, shadowOf(page).getResultCode());
		assertEquals(List.of("contact.changed", "msg.changed"), broadcasts);
		assertEquals(2, members().length());
		assertFalse(com.ixraren.jixue.db.ContactDb.getInstance().getContacts().containsKey("101"));
		assertFalse(com.ixraren.jixue.db.MsgDb.getInstance().getConversations().containsKey("101"));
	}

	@Test
	public void leaderEditsNameDescriptionAndPhoto() throws Exception {
		logIn("13800000001");
		Activity page = openDetail();
		assertEquals(View.VISIBLE, page.findViewById(R.id.info_arrow).getVisibility());
		page.findViewById(R.id.xuetuan_info_action).performClick();
		Intent edit = shadowOf(page).getNextStartedActivityForResult().intent;
		Activity info = open(edit);
		((EditText) info.findViewById(R.id.xuetuan_name_edit)).setText("初二数学冲刺团");
		((EditText) info.findViewById(R.id.xuetuan_describe)).setText("冲刺期末。");

		// Camera, crop, then the upload confirm.
		info.findViewById(R.id.xuetuan_image_action).performClick();
		// Tapping the image row first asks for confirmation, then starts the camera. A RESULT_OK
		// from the camera makes the screen request a crop.
		confirm();
		Intent camera = shadowOf(info).getNextStartedActivityForResult().intent;
		shadowOf(info).receiveResult(camera, Activity.RESULT_OK, new Intent());
		Intent crop = shadowOf(info).getNextStartedActivityForResult().intent;
		// A 4x4 PNG is written to CacheUtils.tempImagePath before the crop result is returned, so
		// that an image file exists there for the upload that follows the next confirm.
		try (FileOutputStream out = new FileOutputStream(CacheUtils.tempImagePath)) {
			Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent());
		confirm();
		waitFor(() -> "图片已上传".equals(ShadowToast.getTextOfLatestToast()));

		// name_right saves the name and description. The screen finishes with RESULT_OK, and the
		// server then holds the new values and a photo_url under the server's files path.
		info.findViewById(R.id.name_right).performClick();
		waitFor(info::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(info).getResultCode());
		synchronized (server) {
			JSONObject x = server.xuetuans.get("101");
			assertEquals("初二数学冲刺团", x.getString("channel_name"));
			assertEquals("冲刺期末。", x.getString("description"));
			assertTrue(x.getString("photo_url").startsWith(server.host() + "/files/"));
		}
		// The edit screen's change broadcast reloads the detail.
		waitFor(() -> "初二数学冲刺团".equals(text(page, R.id.xuetuan_name)));
		assertEquals("冲刺期末。", text(page, R.id.xuetuan_brif));
	}

	@Test
	public void aNoticePublishedFromItsListShowsOnTheDetail() {
		logIn("13800000001");
		Activity page = openDetail();
		page.findViewById(R.id.xuetuan_notice_action).performClick();
		Intent listIntent = shadowOf(page).getNextStartedActivity();
		// The leader's role is passed to the notice list as 4.
		assertEquals(4, listIntent.getIntExtra("current_user_role", 0));
		Activity list = open(listIntent);
		list.findViewById(R.id.name_right).performClick();
		Intent publishIntent = shadowOf(list).getNextStartedActivityForResult().intent;
		Activity publish = open(publishIntent);
		((EditText) publish.findViewById(R.id.notice_title)).setText("停课通知");
		((EditText) publish.findViewById(R.id.notice_content)).setText("周五停课一次。");
		publish.findViewById(R.id.name_right).performClick();
		waitFor(publish::isFinishing);
		// Returning RESULT_OK to the list, as the publish screen would, leads to the detail
		// showing the new notice title.
		shadowOf(list).receiveResult(publishIntent, Activity.RESULT_OK, null);
		waitFor(() -> "停课通知".equals(text(page, R.id.xuetuan_notice)));
	}

	/** Picks the share grid's icon with the given drawable. */
	private static void share(Activity page, int icon) {
		// bt_right_right opens the share dialog. Its grid items are drawable ids, so the item
		// whose id equals icon is clicked.
		page.findViewById(R.id.bt_right_right).performClick();
		GridView grid = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.grid);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if ((Integer) grid.getAdapter().getItem(i) == icon) {
				grid.performItemClick(null, i, i);
			}
		}
		// Picking any target must close the dialog.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void sharingToAXuetuanOrAPlatform() {
		logIn("13800000002");
		Activity page = openDetail();
		share(page, R.drawable.share_icon_xuetuan);
		Intent pick = shadowOf(page).getNextStartedActivityForResult().intent;
		// The contact picker is asked for action 5 and given the xuetuan id.
		assertEquals(5, pick.getIntExtra("action", 0));
		assertEquals("101", pick.getStringExtra("xuetuan_id"));
		// The contact picker answers 200 once the card is sent.
		shadowOf(page).receiveResult(pick, 200, null);
		// Success is shown as a toast whose view is an image made from send_ok.
		ImageView sent = (ImageView) ShadowToast.getLatestToast().getView();
		assertEquals(R.drawable.send_ok, shadowOf(sent.getDrawable()).getCreatedFromResId());

		share(page, R.drawable.share_icon_weixin);
		// A platform share goes through UMSocialService with the xuetuan's name as title.
		assertEquals(SHARE_MEDIA.WEIXIN, UMSocialService.lastShare.platform);
		assertEquals("初二数学提高团", UMSocialService.lastShare.title);
	}

	@Test
	public void onlyTheLeaderMayEdit() {
		logIn("13800000002");
		Activity page = openDetail();
		page.findViewById(R.id.xuetuan_info_action).performClick();
		// For a non-leader, the info row starts nothing and its arrow is hidden.
		assertNull(shadowOf(page).getNextStartedActivity());
		assertEquals(View.GONE, page.findViewById(R.id.info_arrow).getVisibility());
	}
}
