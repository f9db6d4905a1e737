/*
 * Robolectric tests of sharing. The second menu entry for the second thumbnail must start a
 * chooser around an image/jpeg send. Its stream uri must reach the photo through FileAssetProvider
 * and yield the asset's exact bytes. A uri that names no asset must fail with
 * FileNotFoundException.
 */
package melnobex.parrot.wallpapers;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;

import java.io.FileNotFoundException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

	/**
	 * The authority is the provider's class name, and the asset path follows the trailing slash,
	 * as openAssetFile expects.
	 */
	private static final String PROVIDER = "content://melnobex.parrot.wallpapers.provider.FileAssetProvider/";
	private static final String PHOTO = "Gallery70958/gallery_518740_182190_70958/parrot_2.jpg";

	@Test
	public void shareStreamsThePhotoThroughTheAssetProvider() throws Exception {
		Gallery70958 gallery = Phone.launch();
		// Thumbnail 1 is parrot_2.jpg, and menu entry 1 is Share.
		Phone.choose(gallery, 1, 1);
		Intent chooser = shadowOf(gallery).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/jpeg", send.getType());
		Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals(Uri.parse(PROVIDER + PHOTO), stream);
		// Reading through the content resolver must return the same bytes as opening the asset
		// directly.
		assertArrayEquals(gallery.getAssets().open(PHOTO).readAllBytes(),
				gallery.getContentResolver().openInputStream(stream).readAllBytes());
	}

	@Test
	public void uriNamingNoAssetIsNotFound() throws Exception {
		ContentResolver resolver = Phone.launch().getContentResolver();
		// The resolver goes through openAssetFile, where the failed openFd becomes
		// FileNotFoundException.
		assertThrows(FileNotFoundException.class, () -> resolver.openInputStream(Uri.parse(PROVIDER + "missing.jpg")));
	}
}
