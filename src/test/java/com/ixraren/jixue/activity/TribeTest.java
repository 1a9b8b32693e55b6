/*
 * Drives the tribe screens under Robolectric: the tribe tab's feed and tribe lists, a tribe's
 * page, the post form with its picture flow, a post's comments, and the likes, deletes and shares
 * on them, plus the tribe message lists. Each test starts a StubServer and, when needed, seeds
 * extra rows into its posts or comments tables. It then opens screens by tapping what the user
 * would tap and reads each started intent through Robolectric shadows. The helpers rowTexts, shown
 * and commentRow build every row with getView(i, null, parent), so they see rows whether or not
 * the list laid them out. Asynchronous results are awaited with waitFor, and server tables are
 * often read or changed under the server's lock.
 */
package com.ixraren.jixue.activity;

import static com.ixraren.jixue.AppTestSupport.logIn;
import static com.ixraren.jixue.AppTestSupport.waitFor;
import static org.junit.Assert.*;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixraren.jixue.AppTestSupport;
import com.ixraren.xuetuan.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** The tribe tab and the tribe, post and message screens it leads to, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class TribeTest {
	private StubServer server;

	@Before
	public void setUp() {
		server = AppTestSupport.startServer();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Texts of the given view id in every row the adapter makes. */
	static List<String> rowTexts(ListAdapter adapter, int id, ViewGroup parent) {
		// Passing a null convertView makes each row fresh, so no recycled view carries another
		// row's text. The cast fails if a row has no TextView with that id.
		List<String> out = new ArrayList<>();
		for (int i = 0; i < adapter.getCount(); i++)
			out.add(((TextView) adapter.getView(i, null, parent).findViewById(id)).getText().toString());
		return out;
	}

	/** Adds n posts by user 12 to the tribe, newest last. */
	void addPosts(int tribe, int n) throws Exception {
		synchronized (server) {
			for (int i = 0; i < n; i++) {
				// Ids run from 100 upward. ts rises by 1 ms per post, so the last one added is the
				// newest; for n = 12 that is 练习帖11, which the feed shows first.
				int id = 100 + i;
				server.posts.put(id, new JSONObject().put("id", id).put("tribe_id", tribe).put("uid", 12).put("title", "练习帖" + i)
						.put("content", "内容" + i).put("images", new JSONArray()).put("stars", new JSONArray()).put("views", 0)
						.put("ts", System.currentTimeMillis() - 1000 + i));
			}
		}
	}


	/** Every text shown in the rows the adapter makes, row by row. */
	static List<String> shown(ListAdapter adapter, ViewGroup parent) {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < adapter.getCount(); i++)
			collect(adapter.getView(i, null, parent), out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		// Depth-first walk that collects the text of each non-empty TextView whose own visibility
		// is VISIBLE. A hidden parent does not exclude its children.
		if (v instanceof TextView && ((TextView) v).getText().length() > 0 && v.getVisibility() == View.VISIBLE)
			out.add(((TextView) v).getText().toString());
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			collect(((ViewGroup) v).getChildAt(i), out);
	}

	static ListAdapter adapterOf(PullToRefreshListView list) {
		// The pull-to-refresh list wraps its adapter in a HeaderViewListAdapter. Unwrapping it
		// gives positions that start at the first data row.
		return ((android.widget.HeaderViewListAdapter) list.getRefreshableView().getAdapter()).getWrappedAdapter();
	}

	/** Opens the tribe the way the tab does when its round image in the hot strip is tapped. */
	private TribeDetailsActivity openHotTribe(TabHostTribeActivity tab, int index) {
		// The strip is the first child of the horizontal view, and its children are the hot tribes
		// in order, so index picks a tribe by position.
		ViewGroup strip = (ViewGroup) ((ViewGroup) tab.findViewById(R.id.horizontal_list_view)).getChildAt(0);
		strip.getChildAt(index).performClick();
		android.content.Intent intent = org.robolectric.Shadows.shadowOf(tab).getNextStartedActivity();
		TribeDetailsActivity page = Robolectric.buildActivity(TribeDetailsActivity.class, intent).setup().get();
		// Waits for both the tribe model and at least one row, since either can arrive after setup
		// returns.
		waitFor(() -> page.tribe != null && adapterOf(page.listView).getCount() > 0);
		return page;
	}

	private TabHostTribeActivity openTab() {
		TabHostTribeActivity tab = Robolectric.buildActivity(TabHostTribeActivity.class).setup().get();
		// clanListView can still be null when setup returns, so it is checked for null before its
		// visibility is read.
		waitFor(() -> tab.tribeData != null && tab.clanListView != null && tab.clanListView.getVisibility() == View.VISIBLE);
		return tab;
	}

	@Test
	public void browseFeedAndPullUpForMore() throws Exception {
		// Twelve extra posts in tribe 1 overflow the first feed page of 10, so a pull-up has more
		// to fetch.
		addPosts(1, 12);
		logIn("13800000001");
		TabHostTribeActivity tab = openTab();
		ListView list = tab.clanListView.getRefreshableView();
		ListAdapter feed = ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		// The first page holds 10 rows, newest first, so 练习帖11 heads it.
		assertEquals(10, feed.getCount());
		assertEquals("练习帖11", rowTexts(feed, R.id.clan_title, list).get(0));

		// Hot tribes in the round-image strip, my tribes in the list below.
		assertEquals(3, tab.hotClans.size());
		assertEquals("数学部落", tab.myClans.get(0).name);
		ViewGroup myClan = tab.findViewById(R.id.my_clan);
		assertEquals(View.VISIBLE, myClan.getVisibility());
		ListView mine = (ListView) myClan.getChildAt(0);
		assertEquals(List.of("数学部落"), rowTexts(mine.getAdapter(), R.id.clan_name, mine));
		// Three hot tribes give three round images in the strip.
		assertEquals(3, ((ViewGroup) ((ViewGroup) tab.findViewById(R.id.horizontal_list_view)).getChildAt(0)).getChildCount());

		AppTestSupport.pull(tab.clanListView, false);
		// After the next page the feed holds 16 posts, and index 14 is a post the server already
		// held.
		waitFor(() -> tab.posts.size() == 16);
		assertEquals("本周数学学习方法分享", tab.posts.get(14).title);
	}

	@Test
	public void openTribeWithHeaderTopPostsXuetuansAndMorePosts() throws Exception {
		addPosts(1, 12);
		logIn("13800000001");
		TribeDetailsActivity page = openHotTribe(openTab(), 0);
		// Texts come back row by row. Index 0 is the tribe name, and "已关注" shows because user 1
		// follows this tribe, as myClans in the previous test lists it.
		List<String> texts = shown(adapterOf(page.listView), page.listView.getRefreshableView());
		assertEquals("数学部落", texts.get(0));
		assertTrue(texts.contains("已关注"));
		assertTrue(texts.containsAll(List.of("置顶", "本周数学学习方法分享", "专属学团(1)", "初二数学提高团", "部落动态", "练习帖11")));
		// The tribe page loads 10 posts first and has 14 after the pull, which brings in
		// "这道几何题怎么做？".
		assertEquals(10, page.tribe.posts.size());
		assertEquals(List.of(), page.tribe.tags);

		AppTestSupport.pull(page.listView, false);
		waitFor(() -> shown(adapterOf(page.listView), page.listView.getRefreshableView()).contains("这道几何题怎么做？"));
		assertEquals(14, page.tribe.posts.size());
	}

	@Test
	public void followAndUnfollowATribe() throws Exception {
		logIn("13800000001");
		TabHostTribeActivity tab = openTab();
		// User 1 starts with one followed tribe. Hot index 1 is 英语部落, which user 1 does not
		// follow, so the button reads "关注".
		assertEquals(1, tab.myClans.size());
		TribeDetailsActivity page = openHotTribe(tab, 1);
		assertEquals("英语部落", page.tribe.profile.name);
		ListView rows = page.listView.getRefreshableView();
		TextView join = adapterOf(page.listView).getView(0, null, rows).findViewById(R.id.join_tribe);
		assertEquals("关注", join.getText().toString());

		// One tap changes both the tab's myClans and the followers of tribe 2 on the server, and
		// the test waits for each.
		join.performClick();
		waitFor(() -> tab.myClans.size() == 2);
		synchronized (server) {
			assertTrue(server.tribes.get(2).getJSONArray("followers").toString().contains("1"));
		}
		// A fresh row is built on each poll, because the earlier join view is not rebuilt when the
		// page updates.
		waitFor(() -> page.tribe.following && "已关注".equals(((TextView) adapterOf(page.listView).getView(0, null, rows)
				.findViewById(R.id.join_tribe)).getText().toString()));

		// Tapping the button again unfollows the tribe, returning myClans to the single tribe user
		// 1 started with.
		adapterOf(page.listView).getView(0, null, rows).findViewById(R.id.join_tribe).performClick();
		waitFor(() -> tab.myClans.size() == 1);
		assertFalse(page.tribe.following);
		assertEquals("数学部落", tab.myClans.get(0).name);
	}

	/**
	 * The bytes of a small PNG, which picture writes as file content.
	 */
	static final byte[] PNG = java.util.Base64.getDecoder()
			.decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");

	/** A picture on the device, as the crop screen leaves it. */
	static String picture(String name) throws Exception {
		// Writes into CacheUtils.rootDir, which must already exist for Files.write to succeed. The
		// returned path stands where a cropped picture's path would be.
		java.io.File f = new java.io.File(com.ixraren.jixue.dialog.CacheUtils.rootDir, name);
		java.nio.file.Files.write(f.toPath(), PNG);
		return f.getPath();
	}

	/**
	 * Adds a picture as the user does: the add cell, the camera ("拍照") or the album ("图库") of the
	 * photo-source dialog, a width x height picture from it, done on the crop screen, then the upload.
	 */
	static void addPicture(PostTieziActivity form, boolean camera, int width, int height) throws Exception {
		android.widget.GridView grid = form.findViewById(R.id.image_grid);
		// The last grid cell is the add cell, so clicking position before - 1 opens the
		// photo-source dialog, where ok picks the camera and cancel the album.
		int before = grid.getAdapter().getCount();
		grid.performItemClick(null, before - 1, before - 1);
		form.dialog.findViewById(camera ? R.id.ok : R.id.cancel).performClick();
		org.robolectric.shadows.ShadowActivity sa = org.robolectric.Shadows.shadowOf(form);
		// The camera request names its output file in MediaStore.EXTRA_OUTPUT, so the picture is
		// written there. The album path instead registers PhoneMediaStore under the media
		// authority, so the returned content URI resolves to album.png.
		android.content.Intent source = sa.getNextStartedActivityForResult().intent, picked = null;
		java.io.File photo = new java.io.File(com.ixraren.jixue.dialog.CacheUtils.rootDir, "album.png");
		if (camera) {
			photo = new java.io.File(((android.net.Uri) source.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT)).getPath());
		} else {
			// The document picker hands back the picture's media store URI.
			CropImageActivityTest.PhoneMediaStore.picture = photo;
			Robolectric.setupContentProvider(CropImageActivityTest.PhoneMediaStore.class, android.provider.MediaStore.AUTHORITY);
			picked = new android.content.Intent().setData(android.net.Uri.parse("content://media/external/images/media/7"));
		}
		// The file is written after the source screen is started and before its result is
		// delivered, so the app reads a width x height blue PNG.
		java.nio.file.Files.write(photo.toPath(), com.ixraren.jixue.PictureTestSupport.png(width, height, android.graphics.Color.BLUE));
		// Delivering RESULT_OK makes the form start the crop screen for result, and its intent is
		// read next.
		sa.receiveResult(source, android.app.Activity.RESULT_OK, picked);
		android.content.Intent crop = sa.getNextStartedActivityForResult().intent;
		CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
		cropper.findViewById(R.id.bt_name_right).performClick();
		waitFor(cropper::isFinishing);
		// The cropper's result code and intent go back to the form. Waiting for one more grid cell
		// then covers the form's handling of the result, including the upload.
		sa.receiveResult(crop, org.robolectric.Shadows.shadowOf(cropper).getResultCode(), org.robolectric.Shadows.shadowOf(cropper).getResultIntent());
		waitFor(() -> grid.getAdapter().getCount() == before + 1);
	}

	/** Width x height of the uploaded picture at url. */
	private String size(String url) {
		byte[] data;
		synchronized (server) {
			// The upload key is the first path segment after host + "/files/". For example, host +
			// "/files/ab/p.png" gives "ab".
			data = server.uploads.get(url.substring((server.host() + "/files/").length()).split("/")[0]).data();
		}
		// Decoding the stored bytes gives the size that was actually uploaded.
		android.graphics.Bitmap b = android.graphics.BitmapFactory.decodeByteArray(data, 0, data.length);
		return b.getWidth() + "x" + b.getHeight();
	}

	@Test
	@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
	public void postATieziWithTwoPictures() throws Exception {
		logIn("13800000001");
		TribeDetailsActivity tribe = openHotTribe(openTab(), 0);
		tribe.findViewById(R.id.send_topic).performClick();
		PostTieziActivity form = Robolectric.buildActivity(PostTieziActivity.class,
				org.robolectric.Shadows.shadowOf(tribe).getNextStartedActivity()).setup().get();
		// The new post is later taken at this index of posts.values(), which assumes the map keeps
		// insertion order.
		int before = server.posts.size();
		android.widget.EditText title = form.findViewById(R.id.tiezi_title), text = form.findViewById(R.id.tiezi_content);

		// "短标题" has 3 characters, below the 5-20 range in the toast. The 7-character title that
		// follows passes, so the empty-content rule is the next one hit.
		title.setText("短标题");
		form.findViewById(R.id.complete_btn).performClick();
		assertEquals("帖子标题字数为5-20字", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		title.setText("几何辅助线总结");
		form.findViewById(R.id.complete_btn).performClick();
		assertEquals("帖子内容或图片不能为空", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

		// Adds camera 300x200, album 200x320 and camera 120x120, so the grid holds three pictures
		// plus the add cell.
		addPicture(form, true, 300, 200);
		addPicture(form, false, 200, 320);
		addPicture(form, true, 120, 120);
		// The third is deleted in the full-screen gallery; the other two stay.
		android.widget.GridView grid = form.findViewById(R.id.image_grid);
		// Position 2 is the third picture. The gallery deletes it and, when backed out of, returns
		// the remaining pictures under result code 200.
		grid.performItemClick(null, 2, 2);
		org.robolectric.shadows.ShadowActivity.IntentForResult opened = org.robolectric.Shadows.shadowOf(form).getNextStartedActivityForResult();
		GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, opened.intent).setup().get();
		gallery.findViewById(R.id.del_btn).performClick();
		gallery.onBackPressed();
		org.robolectric.Shadows.shadowOf(form).receiveResult(opened.intent, 200, org.robolectric.Shadows.shadowOf(gallery).getResultIntent());
		// The two remaining pictures plus the add cell make 3 cells.
		assertEquals(3, grid.getAdapter().getCount());
		text.setText("中点倍长，平行线平移。");
		form.findViewById(R.id.complete_btn).performClick();
		waitFor(form::isFinishing);

		JSONObject post;
		synchronized (server) {
			assertEquals(before + 1, server.posts.size());
			post = new ArrayList<>(server.posts.values()).get(before);
		}
		assertEquals("几何辅助线总结", post.getString("title"));
		assertEquals(1, post.getInt("uid"));
		assertEquals(2, post.getJSONArray("images").length());
		// The uploaded images keep their order and their original sizes.
		assertEquals("300x200", size(post.getJSONArray("images").getString(0)));
		assertEquals("200x320", size(post.getJSONArray("images").getString(1)));
		// The new post becomes the tribe page's first post, and its row shows the picture count
		// "2图".
		waitFor(() -> "几何辅助线总结".equals(tribe.tribe.posts.get(0).title));
		assertTrue(shown(adapterOf(tribe.listView), tribe.listView.getRefreshableView()).contains("2图"));
	}

	/** Adds n comments by user 12 to the post. */
	void addComments(int post, int n) throws Exception {
		synchronized (server) {
			for (int i = 0; i < n; i++) {
				int id = 200 + i;
				// Floor numbers start at 3, so floors 1 and 2 stay with the comments the server
				// already holds on this post. All the added comments share one ts.
				server.comments.put(id, new JSONObject().put("id", id).put("post_id", post).put("uid", 12).put("content", "跟帖" + i)
						.put("floor_no", 3 + i).put("images", new JSONArray()).put("stars", new JSONArray()).put("del", 0).put("reply_to", 0)
						.put("ts", System.currentTimeMillis()));
			}
		}
	}

	/** Opens a post from the tribe feed by tapping its row, as the user does. */
	private TieziDetailActivity openPost(TabHostTribeActivity tab, String title) {
		ListView list = tab.clanListView.getRefreshableView();
		ListAdapter feed = adapterOf(tab.clanListView);
		// The title must be on the feed's first page, because indexOf returns -1 for a title that
		// is not found.
		int row = rowTexts(feed, R.id.clan_title, list).indexOf(title);
		feed.getView(row, null, list).findViewById(R.id.intros).performClick();
		TieziDetailActivity page = Robolectric.buildActivity(TieziDetailActivity.class,
				org.robolectric.Shadows.shadowOf(tab).getNextStartedActivity()).setup().get();
		// A set postDetail plus at least one row means the page has loaded.
		waitFor(() -> page.postDetail != null && adapterOf(page.listView).getCount() > 0);
		return page;
	}

	/** The row (made fresh by the adapter) of the comment with the given text. */
	static View commentRow(TieziDetailActivity page, String text) {
		ListAdapter rows = adapterOf(page.listView);
		// Searching from the last row back means that, when two comments share a text, the latest
		// one's row is returned.
		for (int i = rows.getCount() - 1; i >= 0; i--) {
			View row = rows.getView(i, null, page.listView.getRefreshableView());
			TextView t = row.findViewById(R.id.comment_text);
			if (t != null && t.getText().toString().equals(text))
				return row;
		}
		throw new AssertionError("no comment " + text);
	}

	@Test
	public void readAPostAndPullUpForMoreComments() throws Exception {
		addComments(1, 12);
		logIn("13800000001");
		TieziDetailActivity page = openPost(openTab(), "这道几何题怎么做？");
		List<String> texts = shown(adapterOf(page.listView), page.listView.getRefreshableView());
		// The title is matched with a trailing space, as its row shows it. The first load holds 10
		// of the 14 comments, and the pull brings in the remaining 4, ending with 跟帖11.
		assertTrue(texts.containsAll(List.of("数学部落", "这道几何题怎么做？ ", "已知AB=CD，求证两个三角形全等，想了很久。", "全部评论(10)", "先画辅助线，连接AC。", "1楼")));
		assertEquals(10, page.postDetail.comments.size());

		AppTestSupport.pull(page.listView, false);
		waitFor(() -> shown(adapterOf(page.listView), page.listView.getRefreshableView()).contains("跟帖11"));
		assertEquals(14, page.postDetail.comments.size());
	}

	@Test
	public void commentWithEmojiAndPictureThenReplyToAFloor() throws Exception {
		logIn("13800000001");
		TieziDetailActivity page = openPost(openTab(), "这道几何题怎么做？");
		android.widget.EditText input = page.findViewById(R.id.input_edit);

		// The first cell of the emoji panel's first page inserts "[哈哈]" into the input, and append
		// then adds plain text after it.
		page.findViewById(R.id.send_emotion).performClick();
		assertEquals(View.VISIBLE, page.findViewById(R.id.extra_emotions).getVisibility());
		android.support.v4.view.ViewPager pager = page.findViewById(R.id.emotion_pager);
		android.widget.GridView firstPage = (android.widget.GridView) pager.getAdapter().instantiateItem(pager, 0);
		firstPage.performItemClick(null, 0, 0);
		input.getText().append("好方法");
		assertEquals("[哈哈]好方法", input.getText().toString());

		page.findViewById(R.id.send_pic).performClick();
		// cancel picks the album. The first result is the picked file's URI, which makes the page
		// start its crop step. The second result is the crop step's reply, a new Intent whose
		// action is the picture path.
		page.dialog.findViewById(R.id.cancel).performClick();
		org.robolectric.shadows.ShadowActivity sa = org.robolectric.Shadows.shadowOf(page);
		String path = picture("c.png");
		int uploads = server.uploads.size();
		sa.receiveResult(sa.getNextStartedActivityForResult().intent, android.app.Activity.RESULT_OK,
				new android.content.Intent().setData(android.net.Uri.fromFile(new java.io.File(path))));
		sa.receiveResult(sa.getNextStartedActivityForResult().intent, android.app.Activity.RESULT_OK, new android.content.Intent(path));
		// The picture is uploaded before sending, and isLoading turning false means the page is
		// ready for the send tap.
		waitFor(() -> server.uploads.size() == uploads + 1);
		waitFor(() -> !page.isLoading);

		page.findViewById(R.id.send).performClick();
		waitFor(() -> shown(adapterOf(page.listView), page.listView.getRefreshableView()).contains("[哈哈]好方法"));
		// The new comment is third in postDetail.comments, after the two comments the server
		// already holds. Its id keys the server's comments table.
		JSONObject mine = page.postDetail.comments.get(2).content.equals("[哈哈]好方法") ? server.comments.get(Integer.parseInt(page.postDetail.comments.get(2).id)) : null;
		assertNotNull(mine);
		assertEquals(1, mine.getJSONArray("images").length());
		assertEquals("", input.getText().toString());
		// The emoji shows as a picture in the new comment's row.
		TextView shownText = commentRow(page, "[哈哈]好方法").findViewById(R.id.comment_text);
		// Characters 0 to 4, the "[哈哈]" tag, carry one ImageSpan, so the tag is drawn as a
		// picture.
		assertEquals(1, ((android.text.Spanned) shownText.getText()).getSpans(0, 4, android.text.style.ImageSpan.class).length);

		// Reply to floor 2 (谢谢老师，明白了！, comment 2).
		commentRow(page, "谢谢老师，明白了！").findViewById(R.id.comment_num).performClick();
		// Tapping a floor number prefills "回复2楼:", and the comment then sent is stored with
		// reply_to 2.
		assertTrue(input.getText().toString().startsWith("回复2楼:"));
		input.getText().append("不客气");
		page.findViewById(R.id.send).performClick();
		waitFor(() -> page.postDetail.comments.size() == 4);
		synchronized (server) {
			JSONObject reply = server.comments.get(Integer.parseInt(page.postDetail.comments.get(3).id));
			assertEquals(2, reply.getInt("reply_to"));
			assertTrue(reply.getString("content").endsWith("不客气"));
		}

		// The next comment, typed plainly, replies to no one.
		input.setText("再补充一句");
		// setText replaces the reply prefix, so this comment is stored with reply_to 0.
		page.findViewById(R.id.send).performClick();
		waitFor(() -> page.postDetail.comments.size() == 5);
		synchronized (server) {
			assertEquals(0, server.comments.get(Integer.parseInt(page.postDetail.comments.get(4).id)).getInt("reply_to"));
		}
	}

	/**
	 * Stars are compared as JSON text, so the order of ids matters. For example, [12,1] means user
	 * 1 was appended after user 12.
	 */
	private String stars(java.util.Map<Integer, JSONObject> table, int id) throws Exception {
		synchronized (server) {
			return table.get(id).getJSONArray("stars").toString();
		}
	}

	@Test
	public void likeAndUnlikeAPostAndAComment() throws Exception {
		logIn("13800000001");
		TabHostTribeActivity tab = openTab();
		TieziDetailActivity page = openPost(tab, "这道几何题怎么做？");
		ListView rows = page.listView.getRefreshableView();
		View content = adapterOf(page.listView).getView(0, null, rows);

		// The post content is adapter row 0. The first tap likes the post and the second unlikes
		// it, and each is checked against the server's stars.
		content.findViewById(R.id.add_star).performClick();
		waitFor(() -> {
			try {
				return stars(server.posts, 1).equals("[12,1]");
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
		content.findViewById(R.id.add_star).performClick();
		waitFor(() -> !page.isLoading);
		waitFor(() -> {
			try {
				return stars(server.posts, 1).equals("[12]");
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});

		// Comment 2 has no likes yet; the count shows 1 at once and the server keeps the like.
		View row = commentRow(page, "谢谢老师，明白了！");
		// The count updates before the request finishes, and an empty text stands for zero likes.
		row.findViewById(R.id.love).performClick();
		assertEquals("1", ((TextView) row.findViewById(R.id.love_num)).getText().toString());
		waitFor(() -> !page.isLoading);
		assertEquals("[1]", stars(server.comments, 2));
		row.findViewById(R.id.love).performClick();
		assertEquals("", ((TextView) row.findViewById(R.id.love_num)).getText().toString());
		waitFor(() -> !page.isLoading);
		assertEquals("[]", stars(server.comments, 2));

		// In the feed the like goes the same way.
		page.finish();
		ListAdapter feed = adapterOf(tab.clanListView);
		View feedRow = feed.getView(rowTexts(feed, R.id.clan_title, tab.clanListView.getRefreshableView()).indexOf("英语单词怎么背？"), null,
				tab.clanListView.getRefreshableView());
		feedRow.findViewById(R.id.love).performClick();
		assertEquals("1", ((TextView) feedRow.findViewById(R.id.love_num)).getText().toString());
		waitFor(() -> !tab.isLoading);
		assertEquals("[1]", stars(server.posts, 3));
	}

	@Test
	public void deleteMyOwnPostAndMyOwnComment() throws Exception {
		logIn("13800000001");
		TabHostTribeActivity tab = openTab();
		TieziDetailActivity page = openPost(tab, "这道几何题怎么做？");
		View mine = commentRow(page, "先画辅助线，连接AC。");
		// Only the author's own comment shows iv_delete: comment 1, the one with text
		// "先画辅助线，连接AC。", is user 1's and comment 2 is not.
		assertEquals(View.VISIBLE, mine.findViewById(R.id.iv_delete).getVisibility());
		assertEquals(View.GONE, commentRow(page, "谢谢老师，明白了！").findViewById(R.id.iv_delete).getVisibility());
		mine.findViewById(R.id.iv_delete).performClick();
		((android.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).findViewById(R.id.dialog_ok).performClick();
		// The row leaves the list at once, while the server sets del to 1 afterwards.
		assertFalse(shown(adapterOf(page.listView), page.listView.getRefreshableView()).contains("先画辅助线，连接AC。"));
		waitFor(() -> server.comments.get(1).optInt("del") == 1);
		page.finish();

		// My own post in the feed has the delete mark; others' posts do not.
		ListView list = tab.clanListView.getRefreshableView();
		ListAdapter feed = adapterOf(tab.clanListView);
		List<String> titles = rowTexts(feed, R.id.clan_title, list);
		// Post 2 is user 1's and post 1 is not, so only post 2's row shows the delete mark.
		// Confirming sets deleted on the server and drops the row from the feed.
		assertEquals(View.GONE, feed.getView(titles.indexOf("这道几何题怎么做？"), null, list).findViewById(R.id.iv_delete).getVisibility());
		feed.getView(titles.indexOf("本周数学学习方法分享"), null, list).findViewById(R.id.iv_delete).performClick();
		((android.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).findViewById(R.id.dialog_ok).performClick();
		waitFor(() -> server.posts.get(2).optBoolean("deleted"));
		waitFor(() -> !rowTexts(adapterOf(tab.clanListView), R.id.clan_title, list).contains("本周数学学习方法分享"));
	}

	@Test
	public void shareAPostToAPlatform() throws Exception {
		logIn("13800000001");
		TieziDetailActivity page = openPost(openTab(), "这道几何题怎么做？");
		// lastShare is static, so it is cleared first and no earlier share can satisfy the
		// assertions.
		com.umeng.socialize.controller.UMSocialService.lastShare = null;
		page.findViewById(R.id.bt_right).performClick();
		android.widget.GridView grid = page.dialog.findViewById(R.id.grid);
		int weixin = -1;
		for (int i = 0; i < grid.getAdapter().getCount(); i++)
			if ((Integer) grid.getAdapter().getItem(i) == R.drawable.share_icon_weixin)
				weixin = i;
		// If no cell holds the WeChat icon, weixin stays -1 and the click position is invalid.
		grid.performItemClick(null, weixin, weixin);
		com.umeng.socialize.controller.UMSocialService.Share shared = com.umeng.socialize.controller.UMSocialService.lastShare;
		assertNotNull(shared);
		assertEquals(com.umeng.socialize.bean.SHARE_MEDIA.WEIXIN, shared.platform);
		assertTrue(shared.title, shared.title.startsWith("这道几何题怎么做？"));
		// The shared title begins with the post title, and the link names post 1.
		assertEquals(server.baseUrl() + "/page/home?post_id=1", shared.targetUrl);
		assertFalse(page.dialog.isShowing());
	}

	/** Taps row 1 of a message list (row 0 is the pull header) and opens the post it leads to. */
	private TieziDetailActivity openFromMessages(TribeMsgActivity msgs, PullToRefreshListView list) {
		// Position 1 because the refreshable view's position 0 is its header.
		list.getRefreshableView().performItemClick(null, 1, 0);
		android.content.Intent intent = org.robolectric.Shadows.shadowOf(msgs).getNextStartedActivity();
		TieziDetailActivity page = Robolectric.buildActivity(TieziDetailActivity.class, intent).setup().get();
		waitFor(() -> page.postDetail != null);
		return page;
	}

	@Test
	public void tribeMessagesOpenThePosts() throws Exception {
		logIn("13800000001");
		TabHostTribeActivity tab = openTab();
		tab.findViewById(R.id.bt_right).performClick();
		TribeMsgActivity msgs = Robolectric.buildActivity(TribeMsgActivity.class,
				org.robolectric.Shadows.shadowOf(tab).getNextStartedActivity()).setup().get();
		// User 1 has two replies and one post listed. Opening the screen leaves
		// TupoApplication.tribeMsgCount at 0.
		waitFor(() -> msgs.replyItems.size() == 2 && msgs.tieziItems.size() == 1);
		assertEquals(0, TupoApplication.tribeMsgCount);

		ViewGroup pages = msgs.findViewById(R.id.pager);
		PullToRefreshListView replies = (PullToRefreshListView) pages.getChildAt(0).findViewById(R.id.tribe_list_view);
		assertTrue(shown(adapterOf(replies), replies.getRefreshableView()).containsAll(List.of("小明", "谢谢老师，明白了！")));
		assertEquals("这道几何题怎么做？", openFromMessages(msgs, replies).postDetail.post.title);

		// my_tiezi adds a second pager page. Its list is found as whichever child's list is not
		// the replies list, so the child order does not matter.
		msgs.findViewById(R.id.my_tiezi).performClick();
		waitFor(() -> pages.getChildCount() == 2);
		PullToRefreshListView mine = null;
		for (int i = 0; i < 2; i++)
			if (pages.getChildAt(i).findViewById(R.id.tribe_list_view) != replies)
				mine = (PullToRefreshListView) pages.getChildAt(i).findViewById(R.id.tribe_list_view);
		assertTrue(shown(adapterOf(mine), mine.getRefreshableView()).containsAll(List.of("本周数学学习方法分享", "数学部落")));
		assertEquals("本周数学学习方法分享", openFromMessages(msgs, mine).postDetail.post.title);

		// Liking and deleting my post from the list reach the server; the list then empties.
		View row = adapterOf(mine).getView(0, null, mine.getRefreshableView());
		row.findViewById(R.id.iv_love).performClick();
		waitFor(() -> !msgs.isLoading);
		// user 1 is appended after users 11 and 12.
		assertEquals("[11,12,1]", stars(server.posts, 2));
		row.findViewById(R.id.delete).performClick();
		// Deleting the post empties tieziItems and marks the post deleted on the server.
		waitFor(() -> msgs.tieziItems.isEmpty());
		assertTrue(server.posts.get(2).optBoolean("deleted"));
	}

	@Test
	public void tribeMessagesPullUpForOlderReplies() throws Exception {
		synchronized (server) {
			// 22 replies on post 2, each a minute older than the last. Together with the two
			// already on the server they make 24, and the first page shows 10.
			for (int i = 0; i < 22; i++) {
				server.comments.put(300 + i, new JSONObject().put("id", 300 + i).put("post_id", 2).put("uid", 12).put("content", "回复" + i)
						.put("floor_no", 2 + i).put("images", new JSONArray()).put("stars", new JSONArray()).put("del", 0).put("reply_to", 0)
						.put("ts", System.currentTimeMillis() - 60000L * i));
			}
		}
		logIn("13800000001");
		TabHostTribeActivity tab = openTab();
		tab.findViewById(R.id.bt_right).performClick();
		TribeMsgActivity msgs = Robolectric.buildActivity(TribeMsgActivity.class,
				org.robolectric.Shadows.shadowOf(tab).getNextStartedActivity()).setup().get();
		waitFor(() -> msgs.replyItems.size() == 10);
		PullToRefreshListView replies = (PullToRefreshListView) ((ViewGroup) msgs.findViewById(R.id.pager)).getChildAt(0)
				.findViewById(R.id.tribe_list_view);
		// Each pull appends the next page: 20, then 24 after the last 4. A further pull stays at
		// 24 because nothing is left.
		for (int size : new int[] { 20, 24, 24 }) {
			AppTestSupport.pull(replies, false);
			waitFor(() -> msgs.replyItems.size() == size && !msgs.isLoading);
		}
		java.util.Set<String> texts = new java.util.HashSet<>();
		for (com.ixraren.jixue.model.Message2 m : msgs.replyItems)
			texts.add(m.content);
		// 24 distinct texts show that no reply was loaded twice.
		assertEquals(24, texts.size());
		assertTrue(texts.containsAll(List.of("回复21", "谢谢老师，明白了！", "很有用，收藏了。")));
	}

	@Test
	public void emptyCommentIsRefusedAndADeletedPostClosesItsPage() throws Exception {
		logIn("13800000001");
		TabHostTribeActivity tab = openTab();
		TieziDetailActivity page = openPost(tab, "英语单词怎么背？");
		int comments = server.comments.size();
		// Sending with an empty input shows a toast and adds nothing to the server.
		page.findViewById(R.id.send).performClick();
		assertEquals("请输入内容", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		assertEquals(comments, server.comments.size());

		synchronized (server) {
			server.posts.get(3).put("deleted", true);
		}
		android.content.Intent again = new android.content.Intent(tab, TieziDetailActivity.class).putExtra("tiezi_id", "3");
		com.ixraren.jixue.cache.CacheManager.getInstance().put("tie_zi" + com.ixraren.jixue.dialog.CacheUtils.buildKey("3", 1), "");
		TieziDetailActivity gone = Robolectric.buildActivity(TieziDetailActivity.class, again).setup().get();
		// The server reports post 3 as deleted, so the page shows the toast and finishes.
		waitFor(gone::isFinishing);
		assertEquals("帖子不存在或已删除", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void loggedOutTabShowsHotTribesAndTheLogInPage() throws Exception {
		TabHostTribeActivity tab = Robolectric.buildActivity(TabHostTribeActivity.class).setup().get();
		waitFor(() -> tab.tribeData != null && tab.hotClans.size() == 3);
		// Logged out, the pager starts at item 1, the message button is hidden and my_clan stays
		// hidden.
		assertEquals(1, tab.viewPager.getCurrentItem());
		assertEquals(View.GONE, tab.findViewById(R.id.bt_right).getVisibility());
		assertEquals(View.VISIBLE, tab.findViewById(R.id.logout_page).getVisibility());
		assertEquals(View.GONE, tab.findViewById(R.id.my_clan).getVisibility());

		// Following asks for a log-in first and sends nothing.
		TribeDetailsActivity page = openHotTribe(tab, 0);
		// Followers are read before the tap, so an unchanged list afterwards shows that nothing
		// reached the server. The tap starts LoginActivity instead.
		String followers = server.tribes.get(1).getJSONArray("followers").toString();
		adapterOf(page.listView).getView(0, null, page.listView.getRefreshableView()).findViewById(R.id.join_tribe).performClick();
		assertEquals(LoginActivity.class.getName(),
				org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
		assertEquals(followers, server.tribes.get(1).getJSONArray("followers").toString());
	}
}
