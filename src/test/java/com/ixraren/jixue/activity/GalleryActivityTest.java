/*
 * Tests that open GalleryActivity with the extras its callers use, then drive it with synthetic
 * MotionEvents in native graphics mode so pictures decode and draw for real. uploads() puts three
 * PNGs on the StubServer that differ in width. Because the widths differ, shown() can tell which
 * picture a page displays from its bitmap width. The touch, tap, swipe and twoFingers helpers
 * build the gestures, and scale reads the zoom back from the image matrix. Together the tests
 * cover paging, double-tap and pinch zoom, closing on a tap, deleting picked pictures, and the
 * action sheet's forward and save entries.
 */
package com.ixraren.jixue.activity;

import static com.ixraren.jixue.AppTestSupport.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.ixraren.jixue.AppTestSupport;
import com.ixraren.jixue.PictureTestSupport;
import com.ixraren.jixue.widget.viewpager.GalleryViewPager;
import com.ixraren.jixue.widget.viewpager.ViewPagerWidget;
import com.ixraren.xuetuan.R;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * The full-screen gallery, opened as its callers open it: remote pictures from a post or question
 * (image_url, cur_Index), or the pictures picked for a post (show_type 2, edit_image).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryActivityTest {
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = AppTestSupport.startServer();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Three uploaded pictures, 60, 80 and 100 pixels wide, by their server URLs. */
	private ArrayList<String> uploads() {
		// For i = 0, 1, 2 the pictures are 60, 80 and 100 pixels wide and 40 high. Each is stored
		// under the key "g"+i and served at host/files/g<i>/p<i>.png. The URLs keep that order, so
		// index 1 is the 80-pixel picture.
		ArrayList<String> urls = new ArrayList<String>();
		synchronized (server) {
			for (int i = 0; i < 3; i++) {
				server.uploads.put("g" + i, new StubServer.Upload("g" + i, "p" + i + ".png", "image", "image/png",
						PictureTestSupport.png(60 + 20 * i, 40, Color.rgb(40 * i, 90, 200)), 1));
				urls.add(server.host() + "/files/g" + i + "/p" + i + ".png");
			}
		}
		return urls;
	}

	private Activity open(Intent intent) {
		// Setting the class here lets each test build a bare intent with only its extras.
		intent.setClass(RuntimeEnvironment.getApplication(), GalleryActivity.class);
		return Robolectric.buildActivity(GalleryActivity.class, intent).setup().get();
	}

	/** Waits until the page shown has its picture, by its width. */
	private static ViewPagerWidget shown(GalleryViewPager pager, int width) {
		// The pager's current view gets its bitmap only after the download for that page
		// completes. Since each width belongs to one picture, a match also pins which page is
		// showing.
		waitFor(() -> pager.currentView != null && pager.currentView.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) pager.currentView.getDrawable()).getBitmap().getWidth() == width);
		return pager.currentView;
	}

	private static void touch(View v, int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		// Down time and event time are the same, so each event stands alone; two taps in a row are
		// what the tests use as a double tap.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
	}

	private static void tap(View v) {
		touch(v, MotionEvent.ACTION_DOWN, v.getWidth() / 2f, v.getHeight() / 2f);
		touch(v, MotionEvent.ACTION_UP, v.getWidth() / 2f, v.getHeight() / 2f);
	}

	/** A quick swipe across the pager, from and to fractions of its width. */
	private static void swipe(View pager, float fromX, float toX) {
		long t = SystemClock.uptimeMillis();
		// Positions are fractions of the pager's width: from 0.8 to 0.2 is a right-to-left swipe
		// toward the next page, and 0.3 to 0.7 goes back.
		float y = pager.getHeight() / 2f, from = pager.getWidth() * fromX, to = pager.getWidth() * toX;
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
		// Five moves, 10 ms apart, each cover a fifth of the distance, and the up comes at 60 ms.
		// This is a short, fast gesture.
		for (int i = 1; i <= 5; i++) {
			pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, from + (to - from) * i / 5, y, 0));
		}
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, to, y, 0));
		// The pager settles on the next frames drawn after its scroll has run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		View root = pager.getRootView();
		Canvas frame = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
		root.draw(frame);
		root.draw(frame);
	}

	private static void twoFingers(View v, int action, float spacing) {
		MotionEvent.PointerProperties[] props = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
		MotionEvent.PointerCoords[] coords = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
		for (int i = 0; i < 2; i++) {
			props[i].id = i;
			// The two pointers sit symmetrically about the view's centre, spacing pixels apart. A
			// spacing of 100 puts them at centre−50 and centre+50, which matches the first finger
			// the test puts down at centre−50.
			coords[i].x = v.getWidth() / 2f + (i == 0 ? -spacing : spacing) / 2;
			coords[i].y = v.getHeight() / 2f;
		}
		long t = SystemClock.uptimeMillis();
		// Two pointers, with zero meta and button state, unit x/y precision, and zero device id,
		// edge flags, source and flags.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	private static float scale(ViewPagerWidget picture) {
		float[] m = new float[9];
		picture.getImageMatrix().getValues(m);
		// Only the horizontal scale is read; the tests compare it with the value measured at the
		// fitted size.
		return m[Matrix.MSCALE_X];
	}

	@Test
	public void opensOnTheSecondPicturePagesAndZooms() {
		Intent intent = new Intent();
		// cur_Index 1 opens the second picture, which is 80 pixels wide and counted as "2/3".
		intent.putExtra("cur_Index", 1);
		intent.putStringArrayListExtra("image_url", uploads());
		Activity screen = open(intent);
		GalleryViewPager pager = (GalleryViewPager) screen.findViewById(R.id.pager);
		TextView counter = (TextView) screen.findViewById(R.id.page_index);
		shown(pager, 80);
		assertEquals("2/3", counter.getText().toString());

		// A right-to-left swipe moves on to the third picture, 100 pixels wide.
		swipe(pager, 0.8f, 0.2f);
		ViewPagerWidget third = shown(pager, 100);
		assertEquals("3/3", counter.getText().toString());

		// Double tap: twice the fitted size; again: back to fitted.
		float fitted = scale(third);
		tap(third);
		tap(third);
		assertEquals(2 * fitted, scale(third), 0.01);
		tap(third);
		tap(third);
		assertEquals(fitted, scale(third), 0.01);

		// Pinch out from 100 to 190 pixels apart: 1.9 times.
		touch(third, MotionEvent.ACTION_DOWN, third.getWidth() / 2f - 50, third.getHeight() / 2f);
		// The second finger's down carries pointer index 1 in the action's index bits, as a real
		// two-finger touch would.
		twoFingers(third, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100);
		// The spacing grows 130, 160, 190 from the starting 100, so the final ratio is 190 / 100 =
		// 1.9 of the fitted scale.
		for (int spacing = 130; spacing <= 190; spacing += 30) {
			twoFingers(third, MotionEvent.ACTION_MOVE, spacing);
		}
		assertEquals(1.9f * fitted, scale(third), 0.01);
		// While zoomed a swipe pans the picture instead of paging back.
		pager.setCurrentItem(1, false);
		ViewPagerWidget second = shown(pager, 80);
		tap(second);
		tap(second);
		float[] before = new float[9], after = new float[9];
		second.getImageMatrix().getValues(before);
		swipe(pager, 0.3f, 0.7f);
		second.getImageMatrix().getValues(after);
		// The page index stays 1, while the picture's x translation grows under the left-to-right
		// swipe.
		assertEquals(1, pager.getCurrentItem());
		assertTrue(after[Matrix.MTRANS_X] > before[Matrix.MTRANS_X]);
	}

	@Test
	public void aTapClosesTheGallery() {
		Intent intent = new Intent();
		intent.putStringArrayListExtra("image_url", uploads());
		Activity screen = open(intent);
		ViewPagerWidget first = shown((GalleryViewPager) screen.findViewById(R.id.pager), 60);
		tap(first);
		// The close is deferred: right after the tap the gallery is still open, and it finishes
		// once 300 ms of main-looper time have run.
		assertFalse(screen.isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertTrue(screen.isFinishing());
	}

	@Test
	public void deletingAPickedPictureReturnsIt() throws Exception {
		ArrayList<String> picked = new ArrayList<String>();
		for (int i = 0; i < 3; i++) {
			// Local PNG files 60, 80 and 100 pixels wide, standing in for pictures picked for a
			// new post.
			picked.add(PictureTestSupport.pngFile("pick" + i + ".png", 60 + 20 * i, 40, Color.GREEN));
		}
		// As PostTieziActivity opens it for the pictures of a new post.
		Intent intent = new Intent();
		intent.putExtra("show_type", 2);
		intent.putExtra("cur_Index", 1);
		intent.putExtra("edit_image", true);
		// The extra gets a copy so that picked keeps all three paths for comparing the result.
		intent.putStringArrayListExtra("image_url", new ArrayList<String>(picked));
		Activity screen = open(intent);
		GalleryViewPager pager = (GalleryViewPager) screen.findViewById(R.id.pager);
		shown(pager, 80);

		// Deleting the shown 80-pixel picture moves the pager onto the 100-pixel one, now counted
		// "2/2" out of two pages.
		screen.findViewById(R.id.del_btn).performClick();
		shown(pager, 100);
		assertEquals("2/2", ((TextView) screen.findViewById(R.id.page_index)).getText().toString());
		assertEquals(2, pager.getAdapter().getCount());

		screen.onBackPressed();
		// Going back returns code 200 with the deleted paths under image_url. Here that is only
		// the second file, picked.subList(1, 2).
		assertEquals(200, shadowOf(screen).getResultCode());
		ArrayList<String> deleted = shadowOf(screen).getResultIntent().getStringArrayListExtra("image_url");
		assertEquals(picked.subList(1, 2), deleted);
	}

	private static void chooseInSheet(String title) {
		// The action sheet is the latest dialog, and its entries are found by their visible text.
		View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		ArrayList<View> buttons = new ArrayList<View>();
		sheet.findViewsWithText(buttons, title, View.FIND_VIEWS_WITH_TEXT);
		buttons.get(0).performClick();
	}

	@Test
	public void theActionSheetForwardsThePictureToAContact() {
		ArrayList<String> urls = uploads();
		Intent intent = new Intent();
		intent.putExtra("cur_Index", 1);
		intent.putStringArrayListExtra("image_url", urls);
		Activity screen = open(intent);
		shown((GalleryViewPager) screen.findViewById(R.id.pager), 80);

		screen.findViewById(R.id.menu_view).performClick();
		chooseInSheet("转发");
		// Forwarding starts the contact picker for a result. The intent carries action 8 and the
		// URL of the picture on screen, urls.get(1).
		Intent forward = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals("com.ixraren.jixue.activity.TabHostContactActivity", forward.getComponent().getClassName());
		assertEquals(8, forward.getIntExtra("action", 0));
		assertEquals(urls.get(1), forward.getStringExtra("picture_url"));
	}

	@Test
	public void theActionSheetSavesThePictureToThePhone() {
		Intent intent = new Intent();
		intent.putExtra("cur_Index", 2);
		intent.putStringArrayListExtra("image_url", uploads());
		Activity screen = open(intent);
		shown((GalleryViewPager) screen.findViewById(R.id.pager), 100);

		screen.findViewById(R.id.menu_view).performClick();
		chooseInSheet("保存到手机");
		waitFor(() -> "已经保存到相册！".equals(ShadowToast.getTextOfLatestToast()));

		// Saving writes into a "xuetuan" folder under the public Pictures directory. Exactly one
		// file appears, and it is the 100-pixel third picture.
		File[] saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "xuetuan").listFiles();
		assertEquals(1, saved.length);
		assertEquals(100, BitmapFactory.decodeFile(saved[0].getPath()).getWidth());
	}
}
