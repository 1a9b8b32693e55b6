/*
 * Runs the album picker over a content provider registered under the media store's authority.
 * Setup writes four 20×20 pictures, three in Camera and one in Screenshots, plus an empty text
 * file. It also clears the grid adapter's static selection. The tests open the screen, wait for
 * its grid adapter, tap cells through views the adapter builds, switch folders through the popup
 * list and read the result intent.
 */
package com.ixraren.jixue.activity;

import static com.ixraren.jixue.AppTestSupport.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixraren.xuetuan.R;
import com.photo.picker.adapter.AlbumGridAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** Picking pictures from the album screen that the chat's picture button opens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AlbumSelectorActivityTest {

	/** The phone's media store: lists the picture files the test put on the phone. */
	public static class PhoneMediaStore extends ContentProvider {
		/**
		 * Static because Robolectric creates the provider itself; it is cleared in setup before
		 * being filled, and cleared again by the no-pictures case.
		 */
		static final List<String> pictures = new ArrayList<String>();

		/**
		 * Every query gets every listed path in one DATA column, whatever the uri, projection or
		 * selection; grouping by folder is left to the screen.
		 */
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			for (String path : pictures) {
				cursor.addRow(new Object[] { path });
			}
			return cursor;
		}

		/**
		 * The provider's other operations do nothing.
		 */
		@Override public boolean onCreate() { return true; }
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String s, String[] a) { return 0; }
		@Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	private File camera, screenshots;

	@Before
	public void putPicturesOnThePhone() throws Exception {
		camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
		screenshots = new File(Environment.getExternalStorageDirectory(), "Pictures/Screenshots");
		PhoneMediaStore.pictures.clear();
		// Three pictures go in Camera and one in Screenshots, so Camera is the fullest folder.
		// Every file holds PNG bytes, whatever its extension.
		for (File f : new File[] { new File(camera, "a.jpg"), new File(screenshots, "s.png"), new File(camera, "b.jpg"),
				new File(camera, "c.jpg") }) {
			// Creates DCIM/Camera and Pictures/Screenshots under external storage before writing
			// into them.
			f.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(f);
			Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			PhoneMediaStore.pictures.add(f.getPath());
		}
		// An empty non-picture file beside the pictures; the Camera count of 3 asserted below does
		// not include it.
		new FileOutputStream(new File(camera, "notes.txt")).close();
		Robolectric.setupContentProvider(PhoneMediaStore.class, MediaStore.AUTHORITY);
		// The selection is static and outlives a screen, so each case starts from an empty one.
		AlbumGridAdapter.selected.clear();
	}

	/** Opened as ChatInputView opens it (request 18). */
	private AlbumSelectorActivity open() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlbumSelectorActivity.class);
		AlbumSelectorActivity screen = Robolectric.buildActivity(AlbumSelectorActivity.class, intent).setup().get();
		// The grid has no adapter until the pictures are found, which may come after setup();
		// waiting for the adapter keeps the taps from running first.
		waitFor(() -> ((GridView) screen.findViewById(R.id.id_gridView)).getAdapter() != null);
		return screen;
	}

	private static void tap(GridView grid, int position) {
		// Clicks a new cell view from the adapter, so picking runs through the cell's own click
		// handler without the grid being laid out.
		grid.getAdapter().getView(position, null, grid).performClick();
	}

	@Test
	public void picturesFromTwoFoldersAreSent() {
		AlbumSelectorActivity screen = open();
		GridView grid = (GridView) screen.findViewById(R.id.id_gridView);
		TextView folder = (TextView) screen.findViewById(R.id.id_choose_dir);
		// The fullest folder is shown first, with its pictures only.
		assertTrue(folder.getText().toString(), folder.getText().toString().matches("Camera\\( ?3张\\)"));
		// Only Camera's three pictures are in the grid, not all four.
		assertEquals(3, grid.getAdapter().getCount());
		// Picks the first and third Camera cells; which files those are depends on the scan order,
		// so the checks below accept any two of a, b and c.
		tap(grid, 0);
		tap(grid, 2);

		// The bottom bar opens the folder popup, which Robolectric records as the application's
		// latest popup.
		screen.findViewById(R.id.id_bottom_ly).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView folders = (ListView) popup.getContentView();
		assertEquals(2, folders.getCount());
		// Position 1 is Screenshots, as the label check below confirms.
		shadowOf(folders).performItemClick(1);
		assertEquals("Screenshots(1张)", folder.getText().toString());
		assertEquals(1, grid.getAdapter().getCount());
		tap(grid, 0);
		// The count covers both folders: two pictures from Camera and one from Screenshots, kept
		// across the switch.
		assertEquals("发送(3)", ((TextView) screen.findViewById(R.id.bt_name_right)).getText().toString());

		screen.findViewById(R.id.bt_name_right).performClick();
		assertTrue(screen.isFinishing());
		// Result code 2, with the paths under image_urls, is what the screen that opened the album
		// receives.
		assertEquals(2, shadowOf(screen).getResultCode());
		ArrayList<String> sent = shadowOf(screen).getResultIntent().getStringArrayListExtra("image_urls");
		assertEquals(3, sent.size());
		HashSet<String> names = new HashSet<String>();
		for (String path : sent) {
			assertTrue(new File(path).isFile());
			names.add(new File(path).getName());
		}
		// s.png must be among them, and the other two must be distinct Camera names.
		assertTrue(names.remove("s.png"));
		assertEquals(2, names.size());
		assertTrue(Arrays.asList("a.jpg", "b.jpg", "c.jpg").containsAll(names));

		// The next visit starts with nothing picked and sends only what it picks.
		AlbumSelectorActivity again = open();
		// The static selection still held three paths after the first send and was not cleared
		// here, so 0 shows that the screen emptied it.
		assertEquals("已选0张", ((TextView) again.findViewById(R.id.id_action)).getText().toString());
		tap((GridView) again.findViewById(R.id.id_gridView), 0);
		again.findViewById(R.id.bt_name_right).performClick();
		assertEquals(1, shadowOf(again).getResultIntent().getStringArrayListExtra("image_urls").size());
		// The list the first visit returned still has its three entries after the second visit
		// picks and sends.
		assertEquals(3, sent.size());
	}

	@Test
	public void sendingNothingAsksForAPicture() {
		AlbumSelectorActivity screen = open();
		screen.findViewById(R.id.bt_name_right).performClick();
		// With nothing picked, a toast asks for a picture and the screen stays open.
		assertEquals("请选择图片", ShadowToast.getTextOfLatestToast());
		assertFalse(screen.isFinishing());
	}

	@Test
	public void aPhoneWithoutPicturesSaysSo() {
		// Cleared before the screen opens, so the provider returns an empty cursor.
		PhoneMediaStore.pictures.clear();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlbumSelectorActivity.class);
		AlbumSelectorActivity screen = Robolectric.buildActivity(AlbumSelectorActivity.class, intent).setup().get();
		// The toast appears only once the scan has run, so the check waits for it rather than
		// reading it right after setup.
		waitFor(() -> "一张图片没扫描到".equals(ShadowToast.getTextOfLatestToast()));
		// With no pictures, the grid never gets an adapter.
		assertNull(((GridView) screen.findViewById(R.id.id_gridView)).getAdapter());
	}
}
