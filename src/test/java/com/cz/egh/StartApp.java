/*
 * Runs the app once for a visual check rather than asserting anything. It prepares the host,
 * starts the stub servers, builds the activity the launcher intent names, delivers recorded
 * service starts, and waits for the splash to open its next screen. Each screen is drawn into an
 * ARGB bitmap and written as a PNG to the start.out folder, default target/start; each tab is
 * saved too when the start.tabs property is true. NATIVE graphics mode and the fixed w360dp-h640dp
 * qualifiers give the views real pixels and a phone-sized window to draw into.
 */
package com.cz.egh;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start command (README "Start"; `mvn -B -Pstart test`, not part of the default test run):
 * starts the stand-ins, launches the app by its launcher intent under Robolectric, follows the
 * splash to the screen it opens and saves PNGs of what is on screen under target/start/
 * (each tab too with -Dstart.tabs=true).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp {
	/**
	 * Taken from the start.out system property when the test instance is created.
	 */
	private final File out = new File(System.getProperty("start.out", "target/start"));

	@Test
	public void start() throws Exception {
		Host.prepare();
		Host.startStubs();
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity splash = launch(launch);
		// Robolectric only records startService; runServices hands the splash's intents to their
		// services so their work actually runs.
		Host.runServices();
		save(splash, "splash.png");
		// The wait's result is not checked; the next line needs the started intent to be present.
		Host.idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null, 5000);
		Activity main = launch(shadowOf(splash).getNextStartedActivity());
		// Three seconds of looper time let the tab screen's delayed work run before the picture is
		// taken.
		Host.idle(3000);
		save(main, "screen.png");
		if (Boolean.getBoolean("start.tabs")) {
			ViewGroup tabs = (ViewGroup) main.findViewById(R.id.common_header);
			for (int i = 0; i < tabs.getChildCount(); i++) {
				tabs.getChildAt(i).performClick();
				// Tab clicks can start services, so recorded intents are delivered again before
				// idling.
				Host.runServices();
				Host.idle(3000);
				save(main, "tab-" + (i + 1) + ".png");
			}
		}
	}

	/**
	 * The activity class is taken from the intent's component, so this works for whichever screen
	 * the splash opens.
	 */
	private static Activity launch(Intent intent) throws ClassNotFoundException {
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class);
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Draws the activity's window, and a dialog showing over it, into out/name. */
	private void save(Activity activity, String name) throws IOException {
		View root = activity.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size; createBitmap throws if either dimension
		// is 0.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		root.draw(canvas);
		// A dialog has its own window, so the latest one is drawn separately, centred by shifting
		// the canvas by half the size difference: a 300 px wide dialog over a 360 px root shifts
		// 30 px.
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			View top = dialog.getWindow().getDecorView();
			canvas.translate((root.getWidth() - top.getWidth()) / 2f, (root.getHeight() - top.getHeight()) / 2f);
			top.draw(canvas);
		}
		out.mkdirs();
		try (FileOutputStream stream = new FileOutputStream(new File(out, name))) {
			// The quality of 100 has no effect, because PNG is lossless.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
		}
		System.out.println("start: saved " + new File(out, name).getAbsolutePath());
	}
}
