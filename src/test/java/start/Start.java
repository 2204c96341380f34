/*
 * Starts one activity under Robolectric the way the program would, waits in both looper time and
 * real time, and dumps what ended up on screen. start picks the activity and runs the wait; write
 * draws the activity's window and each showing dialog into one bitmap and gathers their texts
 * through collect.
 */
package start;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the program under Robolectric: the activity named by -Dstart.activity, or the manifest's
 * launcher. It starts the stand-in servers, lets the main looper run for -Dstart.seconds (default
 * 5), then writes target/start.png and target/start.txt (the texts on the screen).
 * Run it with the README's start command; the normal test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class Start {

	@Test
	public void start() throws Exception {
		StandIns.start();
		String name = System.getProperty("start.activity", "");
		Intent intent;
		// With no name given, the package's launcher intent is used, and its component names the
		// class to build.
		if (name.isEmpty()) {
			String pkg = RuntimeEnvironment.getApplication().getPackageName();
			intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
			name = intent.getComponent().getClassName();
		} else {
			intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), name);
		}
		@SuppressWarnings("unchecked")
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(name);
		// visible() attaches the window, so the views are laid out and have sizes to draw with.
		Activity activity = Robolectric.buildActivity(type, intent).setup().visible().get();
		long seconds = Long.parseLong(System.getProperty("start.seconds", "5"));
		// Each round moves the main looper's clock 100 ms and sleeps 100 ms of real time, so the
		// default of 5 seconds gives 50 rounds.
		for (int i = 0; i < seconds * 10; i++) {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			Thread.sleep(100);
		}
		shadowOf(Looper.getMainLooper()).idle();
		Intent next;
		// Robolectric only records started activities; each one is printed and dropped from the
		// queue.
		while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
			System.out.println("started: " + next);
		}
		write(activity);
	}

	private static void write(Activity activity) throws Exception {
		List<View> roots = new ArrayList<View>();
		roots.add(activity.getWindow().getDecorView());
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.isShowing()) roots.add(d.getWindow().getDecorView());
		}
		View base = roots.get(0);
		// The activity's window sets the picture size, at least 1 by 1 so that createBitmap never
		// gets a zero.
		int w = Math.max(base.getWidth(), 1), h = Math.max(base.getHeight(), 1);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		List<String> texts = new ArrayList<String>();
		for (View root : roots) {
			canvas.save();
			// Each root is centred: an 800 by 480 window and a 400 by 200 dialog place the dialog
			// at 200, 140.
			canvas.translate((w - root.getWidth()) / 2f, (h - root.getHeight()) / 2f);
			root.draw(canvas);
			canvas.restore();
			collect(root, texts);
		}
		// Only the latest toast is reported.
		if (ShadowToast.getTextOfLatestToast() != null) texts.add("toast: " + ShadowToast.getTextOfLatestToast());
		new File("target").mkdirs();
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			// PNG is lossless, so the quality argument of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		try (PrintWriter out = new PrintWriter("target/start.txt", "UTF-8")) {
			out.println("activity: " + activity.getClass().getName());
			for (String t : texts) out.println(t);
		}
		System.out.println("wrote target/start.png and target/start.txt: " + texts);
	}

	private static void collect(View v, List<String> texts) {
		// Unlike HKRegionTest's texts, an invisible view hides its whole subtree here, and empty
		// texts are left out.
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			texts.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), texts);
		}
	}
}
