package com.ixraren.jixue.image;

import static com.ixraren.jixue.AppTestSupport.waitFor;
import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.ixraren.jixue.AppTestSupport;
import com.ixraren.jixue.PictureTestSupport;
import com.ixraren.jixue.dialog.CacheUtils;
import com.ixraren.jixue.dialog.DialogUtils;
import com.ixraren.xuetuan.R;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stubserver.StubServer;

/** Pictures by URL shown in the app's views: from the stand-in server, the file cache and local files. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageLoaderTest {
	private StubServer server;
	/**
	 * A plain Activity built for each test, used as the context for the dialog, the views and the
	 * loads.
	 */
	private Activity screen;

	@Before
	public void setUp() throws Exception {
		server = AppTestSupport.startServer();
		screen = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private String upload(String id, int width) {
		synchronized (server) {
			server.uploads.put(id, new StubServer.Upload(id, id + ".png", "photo", "image/png",
					PictureTestSupport.png(width, 30, Color.RED), 1));
		}
		// The URL path repeats the id as the file name, matching the name given to the Upload.
		return server.host() + "/files/" + id + "/" + id + ".png";
	}

	private static int shownWidth(ImageView view) {
		// Returns -1 when there is no drawable or it is not a bitmap, so a wait on a width cannot
		// pass early.
		return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() : -1;
	}

	/** A teacher's card, as the share-card dialog shows it, with the photo uploaded to the server. */
	@Test
	public void anAvatarLoadsFromTheServerThenFromTheFileCache() {
		String url = upload("avatar", 50);
		Dialog card = DialogUtils.getInstance().showCardDialog(screen, "名片", null, null, null, null, url, "王老师", "数学");
		ImageView photo = (ImageView) card.findViewById(R.id.card_photo);
		waitFor(() -> shownWidth(photo) == 50);
		// The network load writes a file at the cache path derived from this URL for the image
		// kind.
		assertTrue(new File(CacheUtils.getCachePath(url, "image")).isFile());

		// Gone from the server, the picture still loads from the phone's copy.
		synchronized (server) {
			server.uploads.remove("avatar");
		}
		AtomicReference<Bitmap> again = new AtomicReference<Bitmap>();
		// The upload has been removed from the server, so this success must come from the cached
		// file.
		ImageLoader.getInstance().load(screen, url, again::set);
		waitFor(() -> again.get() != null);
		assertEquals(50, again.get().getWidth());
	}

	@Test
	public void localFilesLoadByFileUrl() throws Exception {
		String path = PictureTestSupport.pngFile("local.png", 36, 20, Color.BLUE);
		ImageView view = new ImageView(screen);
		ImageLoader.getInstance().displayImage("file://" + path, view);
		waitFor(() -> shownWidth(view) == 36);
	}

	@Test
	public void aReusedViewShowsOnlyItsLatestPicture() {
		String first = upload("first", 40), second = upload("second", 44);
		ImageView row = new ImageView(screen);
		ImageLoader.getInstance().displayImage(first, row);
		// The second call replaces the first for the same view, which must end up at width 44.
		ImageLoader.getInstance().displayImage(second, row);
		waitFor(() -> shownWidth(row) == 44);
		AtomicReference<Bitmap> done = new AtomicReference<Bitmap>();
		// Loads the first URL again to completion, to show that it arriving does not overwrite the
		// view's latest picture.
		ImageLoader.getInstance().load(screen, first, done::set);
		waitFor(() -> done.get() != null);
		assertEquals(44, shownWidth(row));
	}

	@Test
	public void aMissingPictureLeavesTheViewAndReportsNull() {
		String url = server.host() + "/files/none/none.png";
		AtomicReference<Object> result = new AtomicReference<Object>();
		// The callback turns null into a string, so the wait can tell a null result apart from no
		// result yet.
		ImageLoader.getInstance().load(screen, url, b -> result.set(b == null ? "null" : b));
		waitFor(() -> result.get() != null);
		assertEquals("null", result.get());
		// A failed fetch must leave no cache file behind.
		assertFalse(new File(CacheUtils.getCachePath(url, "image")).exists());
	}
}
