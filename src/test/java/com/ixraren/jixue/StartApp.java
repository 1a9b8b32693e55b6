/*
 * Follows the chain of started activities. Each activity the previous screen started is built and
 * resumed, its text is printed, and its start button is clicked if it has one. This goes on until
 * no new activity is queued. It then waits for loading, prints the last screen again and draws its
 * window into a PNG.
 */
package com.ixraren.jixue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixraren.jixue.activity.StartActivity;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import stubserver.StubServer;

/**
 * Starts the app (README: `mvn -q test -Dtest=StartApp`): the stand-in server, the "serverip"
 * setting, then the manifest's launcher and every screen it opens in turn. Prints the text each
 * screen shows and writes the last one to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		StubServer server = AppTestSupport.startServer();
		Activity screen = Robolectric.buildActivity(StartActivity.class).setup().get();
		// getNextStartedActivity takes the intent off the queue, so each intent is built once, and
		// the loop ends when a screen starts nothing new.
		for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;) {
			screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
					.setup().get();
			// The condition already holds, so this runs the main looper for just 10 ms of its
			// clock and lets the new screen's posted work run.
			AppTestSupport.waitFor(() -> true);
			System.out.println("== " + screen.getClass().getSimpleName());
			print(screen.getWindow().getDecorView());
			// A screen without btn_start moves on only if it starts an activity by itself.
			View start = screen.findViewById(com.ixraren.xuetuan.R.id.btn_start);
			if (start != null) {
				start.performClick();
			}
		}
		// Gives the app's other threads a second of real time before the looper runs what they
		// have posted.
		Thread.sleep(1000);
		AppTestSupport.waitFor(() -> true);
		View root = screen.getWindow().getDecorView();
		System.out.println("== " + screen.getClass().getSimpleName() + " after loading");
		print(root);
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		// With native graphics mode the drawing produces real pixels, which end up in the PNG.
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		server.stop();
	}

	private static void print(View view) {
		// A hidden view hides its whole subtree, and empty texts are not printed.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
