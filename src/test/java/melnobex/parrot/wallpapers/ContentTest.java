/*
 * Robolectric test of the path from the grid to one photo and back. A tap on the third cell must
 * start the detail screen with index 2. That screen must show the decoded parrot_3.jpg under the
 * app title, and Up must start the gallery and finish the detail screen.
 */
package melnobex.parrot.wallpapers;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ContentTest {

	@Test
	public void tapOpensThatPhotoAndUpGoesBackToGallery() throws Exception {
		Gallery70958 gallery = Phone.launch();
		// The gallery itself must show no Up arrow.
		assertEquals(0, gallery.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
		((RecyclerView) gallery.findViewById(R.id.recycler)).getChildAt(2).performClick();
		Intent open = shadowOf(gallery).getNextStartedActivity();
		assertEquals(Gallery70958_Content.class.getName(), open.getComponent().getClassName());
		// Position 2 is the third name in Gallery70958_photo_files, which must be parrot_3.jpg for
		// the check below.
		assertEquals(2, open.getIntExtra("index_position", -1));

		// The detail screen is built from the exact intent the gallery started.
		Gallery70958_Content content = Robolectric.buildActivity(Gallery70958_Content.class, open).setup().get();
		assertEquals("Parrot Wallpapers", content.getSupportActionBar().getTitle().toString());
		ImageView photo = content.findViewById(R.id.photo);
		assertTrue(((BitmapDrawable) photo.getDrawable()).getBitmap().sameAs(BitmapFactory.decodeStream(
				content.getAssets().open("Gallery70958/gallery_518740_182190_70958/parrot_3.jpg"))));

		// Up works only if the API 21 material check passes and Gallery70958 is the first other
		// class in activity_000_classes.
		assertTrue(shadowOf(content).clickMenuItem(android.R.id.home));
		assertEquals(Gallery70958.class.getName(), shadowOf(content).getNextStartedActivity().getComponent().getClassName());
		assertTrue(content.isFinishing());
	}
}
