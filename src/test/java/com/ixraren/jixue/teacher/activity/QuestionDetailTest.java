/*
 * Tests the teacher's detail screen for a single question and the answer screen it opens, both
 * loaded by class name through reflection, against a fresh stub server. setUp fails every test
 * unless both classes load, then opens the question list screen and waits for its first page. open
 * finds a row by title on a chosen page, clicks it, takes the intent the list started and builds
 * the detail from it, keeping the controller so a test can destroy it. Results from the detail and
 * answer screens go back by hand through receiveResult, and backToList makes the list reload so
 * page counts can be compared with server state read through question.
 */
package com.ixraren.jixue.teacher.activity;

import static com.ixraren.jixue.AppTestSupport.logIn;
import static com.ixraren.jixue.AppTestSupport.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixraren.jixue.AppTestSupport;
import com.ixraren.jixue.activity.TabHostIssueActivity;
import com.ixraren.jixue.adapter.IssuePagerAdapter;
import com.ixraren.jixue.dialog.CacheUtils;
import com.ixraren.xuetuan.teacher.R;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * One question, opened from the me tab's "我的答疑" list: grab, accept, deny, abandon and answer it.
 * The detail and answer screens are reached by class name, as the list opens them; they need the
 * picture gallery, so these tests run once it is in the build.
 */
@RunWith(RobolectricTestRunner.class)
public class QuestionDetailTest {
	private static final String DETAIL = "com.ixraren.jixue.teacher.activity.IssueDetailActivity";
	private static final String ANSWER = "com.ixraren.jixue.teacher.activity.AnswerActivity";
	private StubServer server;
	/**
	 * The list screen built in setUp; every open call clicks rows in it.
	 */
	private TabHostIssueActivity list;
	/**
	 * The controller of the detail opened most recently, kept so
	 * theCountdownStopsWhenTheScreenCloses can destroy it.
	 */
	private org.robolectric.android.controller.ActivityController<Activity> opened;

	@Before
	public void setUp() {
		// Asserting here makes each test fail outright when either class cannot be loaded.
		assertTrue(exists(DETAIL) && exists(ANSWER));
		server = AppTestSupport.startServer();
		logIn("13800000001");
		list = Robolectric.buildActivity(TabHostIssueActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), TabHostIssueActivity.class)).setup().get();
		// Waits until the first page's adapter has a row, so the initial load has arrived.
		waitFor(() -> rowCount(0) > 0);
	}

	@After
	public void tearDown() {
		// The null check covers setUp failing at its first assertion, before the server was
		// started.
		if (server != null) {
			server.stop();
		}
	}

	private static boolean exists(String name) {
		try {
			// A ClassNotFoundException means false; Class.forName also initializes the class when
			// it is found.
			Class.forName(name);
			return true;
		} catch (ClassNotFoundException e) {
			return false;
		}
	}

	private IssuePagerAdapter pages() {
		return (IssuePagerAdapter) ((ViewPager) list.findViewById(R.id.pager)).getAdapter();
	}

	private int rowCount(int page) {
		// Pages 0, 1 and 2 map to the pager adapter's first, second and third list adapters; any
		// other number falls to the third.
		return (page == 0 ? pages().getFirstAdapter() : page == 1 ? pages().getSecondAdapter() : pages().getThirdAdapter()).getCount();
	}

	/** Clicks the row of the question with that title on a page, and opens the detail it starts. */
	@SuppressWarnings("unchecked")
	private Activity open(int page, String title) throws Exception {
		ListAdapter wanted = page == 0 ? pages().getFirstAdapter() : page == 1 ? pages().getSecondAdapter() : pages().getThirdAdapter();
		ViewPager pager = (ViewPager) list.findViewById(R.id.pager);
		// Jumping without animation and then idling the looper creates the page's view before its
		// rows are read.
		pager.setCurrentItem(page, false);
		shadowOf(Looper.getMainLooper()).idle();
		for (int i = 0; i < pager.getChildCount(); i++) {
			ListView lv = ((PullToRefreshListView) pager.getChildAt(i)).getRefreshableView();
			ListAdapter a = lv.getAdapter();
			// The page's list may hold the wanted adapter directly or wrapped in a
			// HeaderViewListAdapter, so both forms are accepted and other pages are skipped.
			if (a != wanted && !(a instanceof HeaderViewListAdapter && ((HeaderViewListAdapter) a).getWrappedAdapter() == wanted)) {
				continue;
			}
			for (int row = 0; row < a.getCount(); row++) {
				// Each row is built fresh through getView and matched on its title text; rows
				// without a title view are passed over.
				View v = a.getView(row, null, lv);
				TextView t = (TextView) v.findViewById(R.id.title);
				if (t != null && title.contentEquals(t.getText())) {
					// The row position doubles as the item id. The click makes the list start the
					// detail for a result, and that intent is then peeked and built by hand.
					lv.performItemClick(v, row, row);
					Intent intent = shadowOf(list).peekNextStartedActivityForResult().intent;
					assertEquals(DETAIL, intent.getComponent().getClassName());
					opened = Robolectric.buildActivity((Class<Activity>) Class.forName(DETAIL), intent).setup();
					return opened.get();
				}
			}
		}
		throw new AssertionError("no row " + title);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static boolean shown(Activity a, int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	private JSONObject question(int id) {
		synchronized (server) {
			// anAcceptedQuestionCannotBeGrabbedAgain edits the returned object under this same
			// lock to change the question on the server.
			return server.questions.get(id);
		}
	}

	/** The list takes the detail's result 20 and loads again. */
	private void backToList(Activity detail) {
		// 20 is the result code the detail sets when it finishes after an action, and passing it
		// to the list makes the list load again.
		assertEquals(20, shadowOf(detail).getResultCode());
		shadowOf(list).receiveResult(detail.getIntent(), 20, null);
	}

	private static void confirm() {
		// Takes the latest dialog, the confirmation raised by the deny or abandon button, and
		// presses its positive button.
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void openAQuestionAndAcceptIt() throws Exception {
		// 证明题 sits on the first page with deny and accept buttons and a running countdown whose
		// hour reads 02.
		Activity detail = open(0, "证明题");
		assertEquals("小红", text(detail, R.id.student_name));
		assertEquals("等腰三角形两底角相等怎么证？", text(detail, R.id.issue_content));
		assertEquals("15", text(detail, R.id.issue_cost));
		assertTrue(shown(detail, R.id.countdown_layout) && shown(detail, R.id.deny_or_accept));
		assertEquals("02", text(detail, R.id.hour_tv));
		GridView images = (GridView) detail.findViewById(R.id.issue_image_grid);
		GridView files = (GridView) detail.findViewById(R.id.issue_file_grid);
		assertEquals(2, images.getAdapter().getCount());
		assertEquals(1, files.getAdapter().getCount());

		// The file is fetched at once; then a click opens it.
		waitFor(() -> "下载成功，请点击附件查看！".equals(ShadowToast.getTextOfLatestToast()));
		files.performItemClick(null, 0, 0);
		Intent view = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		// The viewer intent points at the downloaded file, which is read back as UTF-8 to compare
		// its content.
		assertEquals("已知等腰三角形ABC，AB=AC。", new String(java.nio.file.Files.readAllBytes(new File(view.getData().getPath()).toPath()), "UTF-8"));
		images.performItemClick(null, 1, 1);
		// Clicking the second image opens the viewer with both image urls, not only the clicked
		// one.
		assertEquals(2, shadowOf(detail).getNextStartedActivity().getStringArrayListExtra("image_url").size());

		detail.findViewById(R.id.accept_btn).performClick();
		waitFor(() -> shown(detail, R.id.abandon_or_answer));
		assertFalse(shown(detail, R.id.deny_or_accept));
		// Accepting moves question 2 to status 4. After the list reloads, the second page holds
		// two rows, this question included.
		assertEquals(4, question(2).optInt("status"));
		backToList(detail);
		waitFor(() -> rowCount(1) == 2);
	}

	/** The live countdown threads of a screen. */
	private static long countdowns(Activity screen) {
		// Scans every live thread in the JVM, keeps those whose class is named CountdownThread,
		// reads each one's activity field by reflection, and counts those bound to this screen.
		return Thread.getAllStackTraces().keySet().stream().filter(t -> t.isAlive()
				&& t.getClass().getSimpleName().equals("CountdownThread")
				&& org.robolectric.util.ReflectionHelpers.getField(t, "activity") == screen).count();
	}

	@Test
	public void theCountdownStopsWhenTheScreenCloses() throws Exception {
		Activity detail = open(1, "函数图像");
		String first = text(detail, R.id.second_tv);
		// A change in the seconds text shows the countdown is running before its threads are
		// counted.
		waitFor(() -> !first.equals(text(detail, R.id.second_tv)));
		assertEquals(1, countdowns(detail));
		// Once the detail is destroyed through its controller, the wait passes only when no
		// countdown thread of it is still alive.
		opened.destroy();
		waitFor(() -> countdowns(detail) == 0);
	}

	@Test
	public void grabAnOpenQuestion() throws Exception {
		Activity detail = open(0, "一元二次方程");
		// An open question shows the ignore and obtain buttons; grabbing it sets tutor 1 and
		// status 4.
		assertTrue(shown(detail, R.id.ignore_or_obtain));
		detail.findViewById(R.id.obtain_btn).performClick();
		waitFor(() -> shown(detail, R.id.abandon_or_answer));
		assertFalse(shown(detail, R.id.ignore_or_obtain));
		assertEquals(1, question(1).optInt("tutor_id"));
		assertEquals(4, question(1).optInt("status"));
	}

	@Test
	public void denyAnAssignedQuestionAndAbandonAnAcceptedOne() throws Exception {
		Activity detail = open(0, "证明题");
		detail.findViewById(R.id.deny_btn).performClick();
		confirm();
		waitFor(detail::isFinishing);
		// Denying puts question 2 back to status 2 with no tutor, and the detail finishes itself.
		assertEquals(2, question(2).optInt("status"));
		assertEquals(0, question(2).optInt("tutor_id"));
		backToList(detail);

		Activity accepted = open(1, "函数图像");
		accepted.findViewById(R.id.abandon_btn).performClick();
		confirm();
		waitFor(accepted::isFinishing);
		// Abandoning also returns question 3 to status 2; after the reload the second page is
		// empty and the first has three rows.
		assertEquals(2, question(3).optInt("status"));
		backToList(accepted);
		waitFor(() -> rowCount(1) == 0 && rowCount(0) == 3);
	}

	@Test
	public void anAcceptedQuestionCannotBeGrabbedAgain() throws Exception {
		Activity detail = open(0, "一元二次方程");
		synchronized (server) {
			// The question changes on the server after the detail has loaded, so the screen still
			// offers the grab when the button is pressed.
			question(1).put("status", 4).put("tutor_id", 2);
		}
		detail.findViewById(R.id.obtain_btn).performClick();
		// The server refuses, its message shows as a toast, and the buttons stay as they were.
		waitFor(() -> "问题状态已变化".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(shown(detail, R.id.ignore_or_obtain));
		assertFalse(shown(detail, R.id.abandon_or_answer));
	}

	/** Picks a picture from the album and lets the crop screen return it, as the answer screen asks. */
	private static void addPicture(Activity answer, String path) throws Exception {
		// An 8x8 PNG is written first, so the album and crop results point at a real file.
		Bitmap bmp = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		FileOutputStream out = new FileOutputStream(path);
		bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		GridView grid = (GridView) answer.findViewById(R.id.image_grid);
		// The last cell of the grid is the add cell, and clicking it shows the source dialog.
		grid.performItemClick(null, grid.getAdapter().getCount() - 1, 0);
		// The dialog is read from the answer screen's public field named dialog by reflection,
		// because the answer class is only known by name.
		Dialog source = (Dialog) answer.getClass().getField("dialog").get(answer);
		source.findViewById(R.id.cancel).performClick(); // 图库
		assertFalse(source.isShowing());
		Intent album = shadowOf(answer).getNextStartedActivityForResult().intent;
		// The album returns the file's Uri, and the screen then starts a crop. The crop result
		// carries the path as the Intent's action string.
		shadowOf(answer).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(path))));
		Intent crop = shadowOf(answer).getNextStartedActivityForResult().intent;
		shadowOf(answer).receiveResult(crop, Activity.RESULT_OK, new Intent(path));
	}

	@Test
	public void answerWithTextAndTwoPictures() throws Exception {
		Activity detail = open(1, "函数图像");
		detail.findViewById(R.id.answer_btn).performClick();
		Intent intent = shadowOf(detail).peekNextStartedActivityForResult().intent;
		// The answer screen receives the question id as the string "3".
		assertEquals("3", intent.getStringExtra("qid"));
		@SuppressWarnings("unchecked")
		Activity answer = Robolectric.buildActivity((Class<Activity>) Class.forName(ANSWER), intent).setup().get();

		int before;
		synchronized (server) {
			// The count is taken first, so the wait below looks for exactly two new uploads.
			before = server.uploads.size();
		}
		addPicture(answer, CacheUtils.rootDir + "a1.png");
		addPicture(answer, CacheUtils.rootDir + "a2.png");
		waitFor(() -> {
			synchronized (server) {
				return server.uploads.size() == before + 2;
			}
		});
		// Every task in pendingTasks must also have finished before submitting, so that the answer
		// carries both pictures.
		waitFor(() -> ((com.ixraren.jixue.activity.BaseActivity) answer).pendingTasks.stream()
				.allMatch(t -> t.getStatus() == android.os.AsyncTask.Status.FINISHED));
		((EditText) answer.findViewById(R.id.answer_edit)).setText("过点(0,1)和(1,3)画直线。");
		answer.findViewById(R.id.submit_btn).performClick();
		waitFor(answer::isFinishing);
		assertEquals(20, shadowOf(answer).getResultCode());
		// A submitted answer sets status 20 and stores the text and two attachments.
		assertEquals(20, question(3).optInt("status"));
		assertEquals("过点(0,1)和(1,3)画直线。", question(3).optString("answer_text"));
		assertEquals(2, question(3).optJSONArray("answer_attachs").length());

		// The detail passes the result on and the list shows the question answered.
		shadowOf(detail).receiveResult(intent, 20, null);
		assertTrue(detail.isFinishing());
		backToList(detail);
		// After the reload the question has moved from the second page to the third, which then
		// holds three rows.
		waitFor(() -> rowCount(1) == 0 && rowCount(2) == 3);
		Activity done = open(2, "函数图像");
		assertTrue(shown(done, R.id.answer_display));
		assertEquals("过点(0,1)和(1,3)画直线。", text(done, R.id.anwser_desc));
		assertEquals(2, ((GridView) done.findViewById(R.id.answer_image_grid)).getAdapter().getCount());
	}

	@Test
	public void aPictureDeletedInTheGalleryIsNotSent() throws Exception {
		Activity detail = open(1, "函数图像");
		detail.findViewById(R.id.answer_btn).performClick();
		@SuppressWarnings("unchecked")
		Activity answer = Robolectric.buildActivity((Class<Activity>) Class.forName(ANSWER),
				shadowOf(detail).getNextStartedActivityForResult().intent).setup().get();
		String first = CacheUtils.rootDir + "b1.png";
		addPicture(answer, first);
		addPicture(answer, CacheUtils.rootDir + "b2.png");
		GridView grid = (GridView) answer.findViewById(R.id.image_grid);
		waitFor(() -> {
			synchronized (server) {
				// Uploads are counted by type qa and user 1 instead of by growth, and the count
				// reaches two once both pictures are sent.
				return server.uploads.values().stream().filter(u -> u.type().equals("qa") && u.userId() == 1).count() == 2;
			}
		});
		waitFor(() -> ((com.ixraren.jixue.activity.BaseActivity) answer).pendingTasks.stream()
				.allMatch(t -> t.getStatus() == android.os.AsyncTask.Status.FINISHED));
		// Clicking a picture cell opens the gallery for a result.
		grid.performItemClick(null, 0, 0);
		Intent gallery = shadowOf(answer).getNextStartedActivityForResult().intent;
		assertEquals(2, gallery.getIntExtra("show_type", 0)); // with the delete button
		java.util.ArrayList<String> deleted = new java.util.ArrayList<String>();
		deleted.add(first);
		// The gallery answers with code 200 and the list of removed paths, which here holds the
		// first picture.
		shadowOf(answer).receiveResult(gallery, 200, new Intent().putStringArrayListExtra("image_url", deleted));
		assertEquals(2, grid.getAdapter().getCount()); // one picture and the add cell
		((EditText) answer.findViewById(R.id.answer_edit)).setText("见图");
		answer.findViewById(R.id.submit_btn).performClick();
		waitFor(answer::isFinishing);
		// Only the remaining picture is attached to the answer.
		assertEquals(1, question(3).optJSONArray("answer_attachs").length());
	}

	@Test
	public void anEmptyAnswerIsNotSent() throws Exception {
		Activity detail = open(1, "函数图像");
		detail.findViewById(R.id.answer_btn).performClick();
		@SuppressWarnings("unchecked")
		Activity answer = Robolectric.buildActivity((Class<Activity>) Class.forName(ANSWER),
				shadowOf(detail).getNextStartedActivityForResult().intent).setup().get();
		answer.findViewById(R.id.submit_btn).performClick();
		// The refusal is checked at once, without a wait, and the question keeps status 4.
		assertEquals("答案描述部分不得为空！请补充完整后再次提交.", ShadowToast.getTextOfLatestToast());
		assertEquals(4, question(3).optInt("status"));
	}
}
