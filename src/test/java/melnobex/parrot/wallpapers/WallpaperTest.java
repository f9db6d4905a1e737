/*
 * Robolectric tests of setting a photo as wallpaper from the long-press menu. With storage
 * permission, the chosen photo must be copied into Pictures/Parrot Wallpapers, sent to the media
 * scanner and registered in the media store. A chooser then offers that media row to set-as apps,
 * and if no such app exists, the wallpaper manager must set the photo directly. Without
 * permission, a rationale dialog or the system request must come first, and only a grant may
 * resume the export of the photo chosen before.
 */
package melnobex.parrot.wallpapers;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ContentUris;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.widget.Adapter;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {

	/**
	 * Thumbnail 1 shows this asset, so each choice at position 1 must export these bytes.
	 */
	private static final String PHOTO = "Gallery70958/gallery_518740_182190_70958/parrot_2.jpg";
	private static final String[] PERMISSIONS = {WRITE_EXTERNAL_STORAGE};

	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Gives the place where an export with that name must land; an empty name gives the folder
	 * itself.
	 */
	private static File exported(String name) {
		return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				"Parrot Wallpapers/" + name);
	}

	private byte[] photo() throws Exception {
		return app.getAssets().open(PHOTO).readAllBytes();
	}

	/** Makes every media store query answer with one row of this id. */
	private RoboCursor mediaStoreRow(int id) {
		RoboCursor row = new RoboCursor();
		row.setColumnNames(Arrays.asList(MediaStore.Images.ImageColumns._ID));
		row.setResults(new Object[][] {{id}});
		// The cursor is tied to the images uri, so any later lookup of an exported file finds a
		// row with this id.
		shadowOf(app.getContentResolver()).setCursor(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
		// The cursor is returned so a test can check that the gallery closed it.
		return row;
	}

	/** The "set as" intent inside the chooser that the gallery started. */
	private static Intent setAsIntent(Gallery70958 gallery) {
		Intent chooser = shadowOf(gallery).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent setAs = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());
		assertEquals("image/*", setAs.getType());
		return setAs;
	}

	@Test
	public void longPressMenuOffersWallpaperAndShareForThatPhoto() throws Exception {
		// Position 1 is the second thumbnail.
		AlertDialog menu = Phone.longPress(Phone.launch(), 1);
		assertEquals("Photo", shadowOf(menu).getTitle().toString());
		Adapter entries = shadowOf(menu).getAdapter();
		assertEquals(2, entries.getCount());
		MenuItem wallpaper = (MenuItem) entries.getItem(0);
		MenuItem share = (MenuItem) entries.getItem(1);
		assertEquals("Set as wallpaper", wallpaper.getTitle().toString());
		// The entries differ by group id, 1 for wallpaper and 3 for share, and both use item id 1.
		assertEquals(Arrays.asList(1, 1), Arrays.asList(wallpaper.getGroupId(), wallpaper.getItemId()));
		assertEquals("Share", share.getTitle().toString());
		assertEquals(Arrays.asList(3, 1), Arrays.asList(share.getGroupId(), share.getItemId()));
	}

	@Test
	public void setAsWallpaperExportsPhotoAndStartsSetAsChooser() throws Exception {
		// With the permission already granted, the export runs at once, with no rationale and no
		// request.
		shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
		Gallery70958 gallery = Phone.launch();
		// Entry 0 is Set as wallpaper.
		Phone.choose(gallery, 1, 0);

		File file = exported("wallpaper.jpg");
		assertArrayEquals(photo(), Files.readAllBytes(file.toPath()));
		// The first broadcast must be the media scan of the exported file's path.
		Intent scan = shadowOf(app).getBroadcastIntents().get(0);
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
		assertEquals(file.getPath(), scan.getData().getPath());
		ShadowContentResolver.InsertStatement row = shadowOf(app.getContentResolver()).getInsertStatements().get(0);
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row.getUri());
		assertEquals(file.getAbsolutePath(), row.getContentValues().getAsString(MediaStore.Images.ImageColumns.DATA));
		// The set-as data is the inserted images uri plus a row id, so removing the id must give
		// back the uri of the insert.
		assertEquals(row.getUri(), ContentUris.removeId(setAsIntent(gallery).getData()));
	}

	@Test
	public void secondExportTakesNumberedNameAndUsesFoundMediaRow() throws Exception {
		shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
		Gallery70958 gallery = Phone.launch();
		// The first export, from thumbnail 0, takes wallpaper.jpg; its chooser is consumed here so
		// that setAsIntent later reads the second one.
		Phone.choose(gallery, 0, 0);
		shadowOf(gallery).getNextStartedActivity();
		// From here on, the media store reports row 42 for any images query, as if the file were
		// already registered.
		RoboCursor found = mediaStoreRow(42);
		Phone.choose(gallery, 1, 0);

		// Because wallpaper.jpg exists, the second export must go to wallpaper1.jpg and leave the
		// first file holding thumbnail 0's different bytes.
		assertArrayEquals(photo(), Files.readAllBytes(exported("wallpaper1.jpg").toPath()));
		assertFalse(Arrays.equals(photo(), Files.readAllBytes(exported("wallpaper.jpg").toPath())));
		// The found row is used as it is, so the uri ends in 42 and no new row is needed.
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/42", setAsIntent(gallery).getData().toString());
		// The gallery must close the cursor it queried.
		assertTrue(found.isClosed());
	}

	@Test
	public void failedCopyOffersNoStaleMediaRow() throws Exception {
		shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
		Gallery70958 gallery = Phone.launch();
		File folder = exported("");
		folder.getParentFile().mkdirs();
		// A plain file where the export folder belongs makes the copy fail.
		assertTrue(folder.createNewFile());
		// A media row is on offer, so the test shows that a failed copy does not fall back to an
		// existing row.
		mediaStoreRow(42);
		Phone.choose(gallery, 1, 0);

		// No chooser may start; the only result is the failure toast.
		assertNull(shadowOf(gallery).getNextStartedActivity());
		assertEquals("Failed to set wallpaper", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void withNoSetAsAppWallpaperManagerSetsPhotoAndOnlyThatChangeToasts() throws Exception {
		shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
		Gallery70958 gallery = Phone.launch();
		// With activity checks on, no app answers the set-as intent, and WallpaperSupport has no
		// fallback of its own, so the wallpaper manager must set the photo.
		shadowOf(app).checkActivities(true);
		Phone.choose(gallery, 1, 0);

		byte[] photo = photo();
		// The system wallpaper bitmap must have the same pixels as the decoded asset.
		assertTrue(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM)
				.sameAs(BitmapFactory.decodeByteArray(photo, 0, photo.length)));
		// The change broadcast is sent by hand and the main looper is run, so the gallery's
		// receiver reacts and shows the success toast.
		app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Wallpaper set successfully", ShadowToast.getTextOfLatestToast());
		// A second change broadcast must not toast again, so the count stays at 1.
		app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, ShadowToast.shownToastCount());
	}

	@Test
	public void withoutPermissionRationaleAsksAndGrantSetsRememberedPhoto() throws Exception {
		Gallery70958 gallery = Phone.launch();
		// With the rationale flag set, choosing must show the explanation dialog instead of
		// requesting at once.
		shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE, true);
		Phone.choose(gallery, 1, 0);
		android.support.v7.app.AlertDialog rationale = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(app.getString(R.string.file_save_permission_request),
				((TextView) rationale.findViewById(android.R.id.message)).getText().toString());
		// Declining must close the dialog without any permission request.
		rationale.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(gallery).getLastRequestedPermission());

		Phone.choose(gallery, 1, 0);
		((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ShadowActivity.PermissionsRequest request = shadowOf(gallery).getLastRequestedPermission();
		assertEquals(2, request.requestCode);
		assertArrayEquals(PERMISSIONS, request.requestedPermissions);
		assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(gallery).getNextStartedActivity().getAction());
		// The test plays the system's part: it grants the permission, then delivers the result
		// with the same code 2, and the gallery must then export thumbnail 1's photo.
		shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
		gallery.onRequestPermissionsResult(2, PERMISSIONS, new int[] {PackageManager.PERMISSION_GRANTED});
		assertArrayEquals(photo(), Files.readAllBytes(exported("wallpaper.jpg").toPath()));
		// The set-as chooser must follow the export, and setAsIntent checks its shape.
		setAsIntent(gallery);
	}

	@Test
	public void withoutRationaleRequestGoesOutAtOnceAndDenialDoesNothing() throws Exception {
		Gallery70958 gallery = Phone.launch();
		Phone.choose(gallery, 1, 0);
		// With no rationale, no support dialog may appear, and the request must go out directly.
		assertFalse(ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog);
		assertEquals(2, shadowOf(gallery).getLastRequestedPermission().requestCode);
		assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(gallery).getNextStartedActivity().getAction());
		// A denial must neither write the file nor start any activity.
		gallery.onRequestPermissionsResult(2, PERMISSIONS, new int[] {PackageManager.PERMISSION_DENIED});
		assertFalse(exported("wallpaper.jpg").exists());
		assertNull(shadowOf(gallery).getNextStartedActivity());
	}
}
