/*
 * Robolectric tests of the gallery grid. After launch, each index file must have one laid-out cell
 * that shows the same pixels as that file decoded. Column count and thumbnail width must follow
 * the screen width, and a late thumbnail load must not overwrite a view that was rebound to
 * another photo.
 */
package melnobex.parrot.wallpapers;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

	@Test
	public void launcherOpensGalleryWithTitleAndOneDecodedThumbnailPerIndexFile() throws Exception {
		Gallery70958 gallery = Phone.launch();
		assertEquals("Parrot Wallpapers", ((Toolbar) gallery.findViewById(R.id.toolbar)).getTitle().toString());
		String[] indexFiles = gallery.getResources().getStringArray(R.array.Gallery70958_photo_index_files);
		RecyclerView grid = gallery.findViewById(R.id.recycler);
		// Every cell must be a child view at once, so the default screen must be large enough to
		// lay out the whole grid.
		assertEquals(indexFiles.length, grid.getChildCount());
		for (int i = 0; i < indexFiles.length; i++) {
			ImageView thumbnail = grid.getChildAt(i).findViewById(R.id.thumbnail);
			Bitmap decoded = BitmapFactory.decodeStream(
					gallery.getAssets().open("Gallery70958/gallery_518740_182190_70958/" + indexFiles[i]));
			assertTrue(((BitmapDrawable) thumbnail.getDrawable()).getBitmap().sameAs(decoded));
		}
	}

	@Test
	@Config(qualifiers = "w1000dp-h1600dp-mdpi")
	public void columnsRoundUpToFillTheWidthUnlessThumbnailsFitExactly() throws Exception {
		// At mdpi one dp is one pixel, so four cells of 250 px span exactly the 1000dp width.
		assertGrid(4, 250);
		RuntimeEnvironment.setQualifiers("w1080dp-h1920dp");
		// At 1080dp, three cells of 360 px span the width exactly.
		assertGrid(3, 360);
	}

	private static void assertGrid(int columns, int thumbnailSize) throws Exception {
		// Each call launches a fresh gallery, so it uses whichever qualifiers are in force at that
		// moment.
		RecyclerView grid = Phone.launch().findViewById(R.id.recycler);
		assertEquals(columns, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
		assertEquals(thumbnailSize, grid.getChildAt(0).findViewById(R.id.thumbnail).getLayoutParams().width);
	}

	@Test
	public void loadedThumbnailLeavesAViewThatMovedOnToAnotherPhoto() {
		ImageView view = new ImageView(RuntimeEnvironment.getApplication());
		// The tag holds the uri that the view is bound to now; b.jpg plays a rebind that happened
		// after the a.jpg load began.
		view.setTag("b.jpg");
		new ThumbnailLoadCallback(view, "a.jpg").onThumbnailLoaded(
				new BitmapDrawable(view.getResources(), Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
		// Both the drawable and the tag must stay untouched, so the pending b.jpg load can still
		// claim the view.
		assertNull(view.getDrawable());
		assertEquals("b.jpg", view.getTag());
	}
}
