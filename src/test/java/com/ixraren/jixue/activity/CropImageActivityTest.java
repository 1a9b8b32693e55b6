/*
 * Robolectric tests, with native graphics so bitmaps hold real pixels, of the screen that crops a
 * picture before it is used. `takePhoto` plays the camera app: it writes a 400x300 JPEG, left 100
 * pixels red and the rest blue, to the file the camera intent names. A crop intent from
 * IntentFactory then starts the screen, and `crop` taps done, waits for it to finish and decodes
 * the file whose path comes back as the result intent's action. The red strip shows where the crop
 * frame sat: centred, dragged, the whole picture, a picture from the album's content provider, and
 * a missing file that closes with a toast.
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
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;

import com.ixraren.jixue.dialog.CacheUtils;
import com.ixraren.jixue.dialog.IntentFactory;
import com.ixraren.xuetuan.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** Taking a photo with the camera app and cropping it, as the chat and post screens do. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropImageActivityTest {

	/** What the camera app does with the intent: writes a 400x300 photo, its left 100 pixels red. */
	private static void takePhoto(Intent camera) throws Exception {
		// The output URI's path is used as a file path, so this works only when the camera intent
		// names a local file.
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		writePhoto(output.getPath());
	}

	private static void writePhoto(String path) throws Exception {
		Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(photo);
		// Blue everywhere, then red only inside the clip x 0 to 100.
		canvas.drawColor(Color.BLUE);
		canvas.clipRect(0, 0, 100, 300);
		canvas.drawColor(Color.RED);
		FileOutputStream out = new FileOutputStream(path);
		// JPEG at quality 95 changes colours slightly, which is why isRed uses ranges.
		photo.compress(Bitmap.CompressFormat.JPEG, 95, out);
		out.close();
	}

	/** Starts the crop screen with the caller's intent, taps done and returns the crop. */
	private static Bitmap crop(CropImageActivity screen) {
		screen.findViewById(R.id.bt_name_right).performClick();
		// Saving may finish later, so this waits for the screen to close before reading its
		// result.
		waitFor(screen::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		return BitmapFactory.decodeFile(shadowOf(screen).getResultIntent().getAction());
	}

	@Test
	public void cameraPhotoIsCroppedToASquare() throws Exception {
		takePhoto(IntentFactory.createCameraIntent());
		Intent intent = IntentFactory.createCropIntent(RuntimeEnvironment.getApplication());
		CropImageActivity screen = Robolectric.buildActivity(CropImageActivity.class, intent).setup().get();

		Bitmap crop = crop(screen);
		// The square's side is the shorter side, 300. Crop pixel x 10 is photo x 60, below 100, so
		// it is red.
		assertEquals(300, crop.getWidth());
		assertEquals(300, crop.getHeight());
		// The centred square starts at x 50, in the red strip.
		assertTrue(isRed(crop.getPixel(10, 150)));
	}

	@Test
	public void draggingMovesTheFrameWithinThePicture() throws Exception {
		takePhoto(IntentFactory.createCameraIntent());
		Intent intent = IntentFactory.createCropIntent(RuntimeEnvironment.getApplication());
		CropImageActivity screen = Robolectric.buildActivity(CropImageActivity.class, intent).setup().get();
		View frame = screen.findViewById(R.id.crop_image);
		long t = SystemClock.uptimeMillis();
		// Down, move and up share one timestamp, and the move drags 290 pixels to the right.
		frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 100, 0));
		frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 300, 100, 0));
		frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 300, 100, 0));

		Bitmap crop = crop(screen);
		// Dragging moves the frame without resizing it, so the width stays 300.
		assertEquals(300, crop.getWidth());
		// Moved right as far as it goes: the frame now starts at x 100, past the red strip.
		assertFalse(isRed(crop.getPixel(10, 150)));
	}

	@Test
	public void postPicturesKeepTheWholePhoto() throws Exception {
		takePhoto(IntentFactory.createCameraIntent());
		Intent intent = IntentFactory.createCropIntent(RuntimeEnvironment.getApplication());
		// With crop_pic 0 the screen returns the picture at its full 400x300 size.
		intent.putExtra("crop_pic", 0);
		CropImageActivity screen = Robolectric.buildActivity(CropImageActivity.class, intent).setup().get();

		Bitmap crop = crop(screen);
		assertEquals(400, crop.getWidth());
		assertEquals(300, crop.getHeight());
	}

	/** The phone's media store, serving one picture by its content URI. */
	public static class PhoneMediaStore extends AlbumSelectorActivityTest.PhoneMediaStore {
		static File picture;

		@Override
		public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
			return ParcelFileDescriptor.open(picture, ParcelFileDescriptor.MODE_READ_ONLY);
		}
	}

	@Test
	public void aPictureFromTheAlbumIsCropped() throws Exception {
		PhoneMediaStore.picture = new File(CacheUtils.rootDir, "album.jpg");
		writePhoto(PhoneMediaStore.picture.getPath());
		Robolectric.setupContentProvider(PhoneMediaStore.class, MediaStore.AUTHORITY);
		// What the album (or, from KitKat on, the document picker) returns as the picked picture.
		Uri picked = Uri.parse("content://media/external/images/media/7");
		Intent intent = IntentFactory.createUriCropIntent(RuntimeEnvironment.getApplication(), picked);
		CropImageActivity screen = Robolectric.buildActivity(CropImageActivity.class, intent).setup().get();

		// The album picture is 400x300 too, so the square crop is 300 wide.
		assertEquals(300, crop(screen).getWidth());
	}

	@Test
	public void anUnreadablePictureClosesWithoutAResult() {
		// The path names a file that is never written.
		Intent intent = IntentFactory.cropImageFile(RuntimeEnvironment.getApplication(),
				new File(CacheUtils.rootDir, "missing.jpg").getPath());
		CropImageActivity screen = Robolectric.buildActivity(CropImageActivity.class, intent).setup().get();
		// The screen gives up during setup: it finishes at once, returns RESULT_CANCELED and shows
		// the load-failed toast.
		assertTrue(screen.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
		assertEquals(screen.getString(R.string.crop_load_failed), ShadowToast.getTextOfLatestToast());
	}

	private static boolean isRed(int pixel) {
		// Pure red (255, 0, 0) passes and blue (0, 0, 255) fails, with margin for JPEG loss.
		return Color.red(pixel) > 200 && Color.blue(pixel) < 60;
	}
}
