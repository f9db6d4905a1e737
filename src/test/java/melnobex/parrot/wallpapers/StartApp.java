package melnobex.parrot.wallpapers;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The start, not a test: launches the app as the phone would, from the manifest's launcher intent,
 * on a phone-sized screen, and saves a picture of the screen as target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

	@Test
	public void start() throws Exception {
		Gallery70958 gallery = Phone.launch();
		// The whole window, toolbar included, is 720 by 1280 px here: 360 by 640 dp at xhdpi, 2 px
		// per dp.
		View screen = gallery.getWindow().getDecorView();
		Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(picture));
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		RecyclerView grid = gallery.findViewById(R.id.recycler);
		System.out.println("Toolbar title: " + gallery.getSupportActionBar().getTitle());
		// Fewer shown than items means Phone.launch timed out or some rows lie off screen.
		System.out.println("Thumbnails shown: " + Phone.loaded(grid) + " of " + grid.getAdapter().getItemCount());
		System.out.println("Screen saved: target/start.png");
	}
}
