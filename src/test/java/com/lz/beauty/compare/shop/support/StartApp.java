/*
 * Runs the app from its launcher entry in Robolectric, with native graphics so that drawing gives
 * real pixels. It starts the loading screen and lets two seconds of main looper time pass. It then
 * keeps starting whatever activity the current screen asked for, until a screen starts none. Each
 * screen reached is printed with its texts, and the last one is laid out at 1080 by 1920 and saved
 * as a PNG under target.
 */
package com.lz.beauty.compare.shop.support;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.lz.beauty.compare.shop.support.ui.activity.LoadingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start command (README): starts the backend replacement and runs the app as a phone's
 * launcher would, printing each screen it reaches with its texts and saving a PNG of the last one.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppRobolectric {

	@Test
	public void launch() throws Exception {
		Activity screen = Robolectric.buildActivity(LoadingActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
		print(screen);
		// The loading screen moves on after a delay, so looper time is advanced before its started
		// activity is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Intent next;
		// Only the newest screen's request is followed, one at a time. The loop ends at the first
		// screen that has asked to start nothing.
		while ((next = shadowOf(screen).getNextStartedActivity()) != null) {
			screen = start(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
			print(screen);
		}
		View root = screen.getWindow().getDecorView();
		// The window is measured and laid out at an exact phone size before drawing, so the
		// picture has a known size whatever layout the test environment gave it.
		root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 1080, 1920);
		Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The path is relative to the working directory and is named after the last screen, so a
		// later run that ends on the same screen overwrites the file.
		File png = new File("target/" + screen.getClass().getSimpleName() + ".png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			// PNG is lossless, so Android ignores the quality value of 100.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: " + png.getAbsolutePath());
	}

	private static void print(Activity a) {
		System.out.println("Screen: " + a.getClass().getSimpleName() + " " + texts(a.getWindow().getDecorView()));
	}
}
