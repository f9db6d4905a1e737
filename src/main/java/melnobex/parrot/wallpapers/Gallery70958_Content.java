/*
 * Detail screen that reads the photo index from the launching intent, takes that entry of
 * Gallery70958_photo_files as a file name and decodes the matching asset into the photo view. Up
 * goes to the first class in activity_000_classes that is not this one, and only on API 21 or
 * later, where the material check passes.
 */
package melnobex.parrot.wallpapers;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/** Shows one photo of the gallery, the one at the extra "index_position". */
public class Gallery70958_Content extends AndromoActivity {

	private static AndromoActivity.ActivityHelper activityHelper = new AndromoActivity.ActivityHelper();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setToolbarTitle(R.string.Gallery70958_activity_title);
		// A missing extra gives 0, the first photo; an index at or past the array's length throws
		// ArrayIndexOutOfBoundsException, which the catch below does not cover.
		int position = getIntent().getIntExtra("index_position", 0);
		String[] photoFiles = getResources().getStringArray(R.array.Gallery70958_photo_files);
		try (InputStream in = getAssets().open("Gallery70958/gallery_518740_182190_70958/" + photoFiles[position])) {
			((ImageView) findViewById(R.id.photo)).setImageBitmap(BitmapFactory.decodeStream(in));
		} catch (IOException e) {
			// An asset that cannot be opened leaves the photo view empty, but the screen still
			// opens.
			e.printStackTrace();
		}
	}

	@Override
	protected boolean isDetailActivity() {
		return true;
	}

	@Override
	protected boolean isParentReachable() {
		return activityHelper.isStyleEnabled(this, "material");
	}

	@Override
	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.photo_content_main);
	}
}
