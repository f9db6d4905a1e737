package melnobex.parrot.wallpapers;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Starts the app as the phone does, from the manifest's launcher intent, and waits for its thumbnails. */
final class Phone {

	static Gallery70958 launch() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// asSubclass throws ClassCastException unless the manifest launcher is Gallery70958 or a
		// subclass of it.
		Class<?> launcher = Class.forName(launch.getComponent().getClassName());
		Gallery70958 gallery = Robolectric.buildActivity(launcher.asSubclass(Gallery70958.class), launch).setup().get();
		RecyclerView grid = gallery.findViewById(R.id.recycler);
		// Thumbnails load on a real background thread, so this waits in real time: up to 10 s,
		// polling every 20 ms.
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
			// Runs the posted main-thread work that puts loaded thumbnails into their views.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			// Stops early once every adapter item shows a picture. On timeout it returns the
			// gallery as it is.
			if (loaded(grid) == grid.getAdapter().getItemCount()) {
				break;
			}
		}
		return gallery;
	}

	/** How many of the grid's thumbnails show a picture. */
	static int loaded(RecyclerView grid) {
		int shown = 0;
		for (int i = 0; i < grid.getChildCount(); i++) {
			// Counts only attached children, so items laid out off screen are not counted.
			shown += null != ((ImageView) grid.getChildAt(i).findViewById(R.id.thumbnail)).getDrawable() ? 1 : 0;
		}
		return shown;
	}

	/** Long-presses the thumbnail at that position and returns the context menu that shows. */
	static AlertDialog longPress(Gallery70958 gallery, int position) {
		RecyclerView grid = gallery.findViewById(R.id.recycler);
		grid.getChildAt(position).performLongClick();
		// Lets the menu dialog show before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Long-presses the thumbnail at that position and chooses the menu's entry at that index. */
	static void choose(Gallery70958 gallery, int position, int entry) {
		shadowOf(longPress(gallery, position)).clickOnItem(entry);
		shadowOf(Looper.getMainLooper()).idle();
	}
}
