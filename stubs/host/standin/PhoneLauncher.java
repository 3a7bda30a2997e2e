/*
 * Launcher that plays the phone under Robolectric: Wi-Fi connected (Phone), the router and cloud
 * stand-ins on loopback (StandIns), then the app from its launcher activity until the main screen
 * shows. It prints what the main screen's views show and writes a screenshot to
 * target/screenshot.png (or -Dscreenshot=<file>). Run: mvn test -Dtest=PhoneLauncher
 * Not part of the app.
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import com.dorvoria.AppStartActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PhoneLauncher {

	@Test
	public void launch() throws Exception {
		StandIns.start();
		Application app = RuntimeEnvironment.getApplication();
		Phone.connectWifi(app);
		Activity main = start(app, 20000);
		if (main == null) {
			throw new AssertionError("the main screen did not show");
		}
		idle(Long.getLong("launcher.scanMillis", 8000));
		System.out.println("== " + main.getClass().getSimpleName() + " shows:");
		print(main.getWindow().getDecorView(), "  ");
		File out = new File(System.getProperty("screenshot", "target/screenshot.png"));
		screenshot(main, out);
		System.out.println("== screenshot: " + out.getAbsolutePath());
	}

	/** Launches AppStartActivity and follows started activities until the main screen shows. */
	public static Activity start(Application app, long timeoutMillis) throws InterruptedException {
		Robolectric.buildActivity(AppStartActivity.class).setup();
		long end = System.currentTimeMillis() + timeoutMillis;
		while (System.currentTimeMillis() < end) {
			idle(50);
			Intent next = shadowOf(app).getNextStartedActivity();
			if (next != null) {
				try {
					Class<? extends Activity> type = Class.forName(next.getComponent().getClassName())
							.asSubclass(Activity.class);
					return Robolectric.buildActivity(type, next).setup().get();
				} catch (ClassNotFoundException e) {
					throw new IllegalStateException(e);
				}
			}
		}
		return null;
	}

	/**
	 * Lets background threads work while the main looper runs what they post, its clock moving
	 * with real time.
	 */
	public static void idle(long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		do {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(20);
		} while (System.currentTimeMillis() < end);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void print(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			String id = view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId());
			System.out.println(indent + id + ": " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i), indent);
			}
		}
	}

	private static void screenshot(Activity activity, File out) throws Exception {
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		out.getAbsoluteFile().getParentFile().mkdirs();
		try (FileOutputStream stream = new FileOutputStream(out)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
		}
	}
}
