package melnobex.parrot.wallpapers;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/** Shows a loaded thumbnail in its view, unless the view has moved on to another uri. */
public class ThumbnailLoadCallback {

	private final ImageView imageView;
	private final String uri;

	public ThumbnailLoadCallback(ImageView imageView, String uri) {
		this.imageView = imageView;
		this.uri = uri;
	}

	public void onThumbnailLoaded(BitmapDrawable thumbnail) {
		// A recycled view holder may have been bound to another photo meanwhile.
		if (uri.equals(imageView.getTag())) {
			imageView.setImageDrawable(thumbnail);
			// Clearing the tag makes later loads for the same uri leave this view alone.
			imageView.setTag(null);
		}
	}
}
