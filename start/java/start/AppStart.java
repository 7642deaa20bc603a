package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import stubs.MediaStoreProvider;
import stubs.StubServer;

/**
 * The start: with the stand-ins of stubs/ serving, launches the app in Robolectric the way a
 * launcher does (the MAIN/LAUNCHER activity that the package manager resolves from the manifest),
 * lets each screen load and move on, prints each screen's activity and visible texts, and writes a
 * PNG of each into target/. Run it with the start command in README.md.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h480dp-mdpi")
public class AppStart {
	/**
	 * How long each screen may take to start another one or finish before it is taken as the last
	 * screen.
	 */
	private static final long SCREEN_TIMEOUT_MILLIS = 30000;

	@Test
	public void start() throws Exception {
		// The server has to be up before the first screen is built, so that screen's requests can
		// reach it.
		StubServer.start();
		Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(context.getPackageName());
		// This gives null, and so a NullPointerException, if the manifest declares no
		// MAIN/LAUNCHER activity.
		ActivityInfo launcher = context.getPackageManager().resolveActivity(intent, 0).activityInfo;
		intent.setClassName(launcher.packageName, launcher.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The loop ends when a screen starts nothing before its timeout, because nextScreen then
		// gives null.
		for (int screen = 1; intent != null; screen++) {
			Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
					.asSubclass(Activity.class), intent).setup().get();
			// Waits before taking the picture, so each PNG shows the screen after it has loaded
			// and not as first drawn.
			intent = nextScreen(activity);
			show(activity, screen);
		}
	}

	/**
	 * Lets the screen work until it starts another one, or gives null when it stays.
	 */
	private static Intent nextScreen(Activity activity) throws InterruptedException {
		// A timeout is not a failure. The screen just counts as staying, and a finishing screen
		// stops the wait too.
		long end = System.currentTimeMillis() + SCREEN_TIMEOUT_MILLIS;
		while (shadowOf(activity).peekNextStartedActivity() == null && !activity.isFinishing()
				&& System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(50);
		}
		// This takes the intent off the queue, unlike the peek in the loop. It is null when
		// nothing was started.
		return shadowOf(activity).getNextStartedActivity();
	}

	private static void show(Activity activity, int screen) throws Exception {
		View root = activity.getWindow().getDecorView();
		System.out.println("Screen " + screen + ": " + activity.getClass().getName());
		printTexts(root);
		// createBitmap throws on a zero width or height, so the decor view must already be laid
		// out.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The target directory must exist, or FileOutputStream throws FileNotFoundException.
		File png = new File("target", "screen" + screen + "-" + activity.getClass().getSimpleName() + ".png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("  picture: " + png.getAbsolutePath());
	}

	private static void printTexts(View view) {
		// isShown also checks the ancestors, so a hidden subtree is skipped whole.
		if (!view.isShown()) {
			return;
		}
		// Buttons are TextViews too and print as text, while empty texts are left out.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  text: " + ((TextView) view).getText());
		} else if (view instanceof ImageView && view.getContentDescription() != null) {
			System.out.println("  image: " + view.getContentDescription());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
