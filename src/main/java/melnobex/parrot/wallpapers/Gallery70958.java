/*
 * Shows bundled photo assets as a grid of square thumbnails, opens a detail activity on tap and
 * offers set-as-wallpaper and share from a long-press menu. The wallpaper route runs from
 * onContextItemSelected through a storage-permission check (resumed in onRequestPermissionsResult
 * via selectedItemId) into setAsWallpaper. setAsWallpaper either streams the asset straight into
 * WallpaperManager or copies it out with exportPhoto and hands a media store Uri to a "set as"
 * chooser. awaitingWallpaperResult is set before each direct setStream and read and cleared by the
 * change receiver, which is registered in onCreate and unregistered in onDestroy. PhotoAdapter and
 * its holder build the grid and report taps back through ItemClickListener.
 */
package melnobex.parrot.wallpapers;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery70958 extends AndromoActivity implements ItemClickListener {

	/**
	 * A value of -1 means no starting index yet; onCreate fills it from SettingsStore only while
	 * it is still -1.
	 */
	int initialPhotoIndex = -1;

	/**
	 * Static so the static nested PhotoViewHolder can read it when deciding whether to offer a
	 * context menu.
	 */
	private static boolean canShare = true;
    /**
     * Evaluated once, when the class is loaded, so a change in FeatureGate afterwards does not
     * affect a running process.
     */
    private static boolean canSetWallpaper = !FeatureGate.isWallpaperDisabled();

	private int pendingIndex = -1;

	/**
	 * Set to true just before a direct WallpaperManager.setStream and reset on failure, so the
	 * receiver shows its success toast only after a change this activity started itself.
	 */
	private boolean awaitingWallpaperResult = false;
	/**
	 * Holds the request code used by the rationale dialog's OK button, which runs later and cannot
	 * see the local scope of onContextItemSelected.
	 */
	int permissionRequestCode;
    /**
     * Remembers the long-pressed position across the asynchronous permission request, so
     * onRequestPermissionsResult knows which photo to use.
     */
    private int selectedItemId;

	/**
	 * Kept in a field because unregisterReceiver in onDestroy must receive the same instance that
	 * onCreate registered.
	 */
	private final BroadcastReceiver wallpaperChangeReceiver = new WallpaperChangeReceiver();
	private static AndromoActivity.ActivityHelper activityHelper = new AndromoActivity.ActivityHelper();

	/**
	 * An inner, non-static class, so it can read and reset the outer activity's
	 * awaitingWallpaperResult.
	 */
	private final class WallpaperChangeReceiver extends BroadcastReceiver {
		@Override
		public final void onReceive(Context context, Intent intent) {
			// Wallpaper-change broadcasts that arrive while no change is pending from this
			// activity produce no toast.
			if (awaitingWallpaperResult) {
				Toast.makeText(
						context,
						R.string.wallpaper_set_successfully,
						Toast.LENGTH_LONG).show();
				awaitingWallpaperResult = false;
			}
		}
	}
	
    private Uri exportPhoto(int itemId, boolean useExtension) {

        Uri result = null;
    	String photoAssetRelativePath = getPhotoPath(itemId);

        if (photoAssetRelativePath != "") {
            Uri fileUri = Uri.parse(photoAssetRelativePath);
            if (null != fileUri) {
                String filename = fileUri.getLastPathSegment();
                // The extension runs from the last dot to the end and includes the dot, so
                // "kea.jpg" gives ".jpg".
                String extension = filename.substring(filename.lastIndexOf("."));
                if (useExtension) {
                    if (null != filename && !"".equals(filename)) {
                        // Set filename based on wallpaper texture image
                        extension = filename.substring(filename.lastIndexOf("."));
                        filename = "wallpaper";
                    } else {
                        filename = "wallpaper";
                        extension = ".jpg";
                    }
                } else if (null == filename || "".equals(filename)) {
                    // Default filename
                    filename = "image";
                    extension = ".jpg";
                }

                File destDir = null;
                // From API 8 the public Pictures directory comes from the platform; older releases
                // build the same kind of path by hand under external storage.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    // Android 2.2 and later with Froyo API
                    destDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Parrot Wallpapers");
                } else {
                    // Older API
                    destDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Parrot Wallpapers");
                }
                // The folder is created when missing, so the FileOutputStream in copyAsset has a
                // directory to open the file in.
                if (!destDir.exists()) {
                    destDir.mkdirs();
                }

                // Collect the absolute path
                String absolutePath = destDir.getAbsolutePath();

                // Find a free filename in the format: datadir filename extension
                String newFileUri = null;
                if (null != absolutePath) {
                    newFileUri = findAvailableUri(absolutePath, filename, extension);
                }

                File newFile = null;
                if (null != newFileUri) {
                    // If saved as an URI, convert to a path
                    result = Uri.parse(newFileUri);
                    if (result != null) {
                        newFile = new File(result.getPath());
                    }
                }

                if (null != newFile) {
                    // Copy in the data
                    try {
                        // openFd opens the asset from the app's assets and supplies the input
                        // stream that copyAsset reads.
                        AssetFileDescriptor afd = getResources().getAssets().openFd(photoAssetRelativePath);
                        copyAsset(afd, newFile);
                        // Asks the media scanner to index the new file. The scan runs
                        // asynchronously, so setAsWallpaper must handle a copy that has no media
                        // store row yet.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result));
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A missing or partial copy is neither kept nor handed on.
                        newFile.delete();
                        result = null;
                    }

                }
            }
        }

        return result;
    }

    private static String findAvailableUri(String path, String filename, String extension) {
        File newFile;
        // Find a new filename for this wallpaper image
        int copyCount = 0;
        String newFileNamePoll = filename + extension;
        newFile = new File(path, newFileNamePoll);
        // Generate a numbered filename for existing files
        while (newFile.exists()) {
            copyCount++;
            newFileNamePoll = filename + copyCount + extension;
            newFile = new File(path, newFileNamePoll);
        }
        return "file://" + path + File.separator + newFileNamePoll;
    }

    /**
     * Streams the asset into the file in 8 KB chunks. Any IOException is logged and rethrown, so
     * exportPhoto can delete the partial file. Closing the buffered output stream in finally also
     * flushes its last buffered bytes, so the file is complete only after that close.
     */
    private static void copyAsset(AssetFileDescriptor assetFd, File file) throws IOException {

        InputStream in = null;
        OutputStream out = null;

        try {
          in = new BufferedInputStream(assetFd.createInputStream());
          out = new BufferedOutputStream(new FileOutputStream(file));

          byte[] buf = new byte[8192];
          int len;
          // read returns -1 at end of stream; only len bytes are written because the last chunk is
          // usually shorter than the buffer.
          while ((len = in.read(buf)) != -1) {
            out.write(buf, 0, len);
          }
        }
        catch(IOException e) {
          e.printStackTrace();
          throw e;
        }
        finally {
          try {
            if(in != null) {
              in.close();
            }
            if(out != null) {
              out.close();
            }
          } catch(IOException e) {
            e.printStackTrace();
            throw e;
          }
        }
      }

	/**
	 * Maps a grid position to an asset path by prefixing the gallery folder to that position's
	 * entry in the photo_files array. The result is "" for an empty entry, and callers check for
	 * "" to skip the photo. Positions come from the grid, which is built from the
	 * photo_index_files array, so both arrays are expected to list photos in the same order.
	 */
	private String getPhotoPath(int itemId) {
		String photoAssetRelativePath = "";
		String[] photoFiles = getResources().getStringArray(R.array.Gallery70958_photo_files);
        String path = "Gallery70958/gallery_518740_182190_70958/";
        if (photoFiles[itemId] != "") {
            photoAssetRelativePath = path + photoFiles[itemId];
        }
		return photoAssetRelativePath;
	}

	/**
	 * Sets the photo at itemId as wallpaper by one of two routes. On releases before Gingerbread,
	 * unless WallpaperSupport prefers a chooser, the asset is streamed straight into
	 * WallpaperManager. Otherwise the photo is exported, resolved to a media store Uri and offered
	 * to a "set as" chooser, with a direct-stream fallback when no activity can take the intent.
	 */
	private void setAsWallpaper(int itemId) {
		if (canSetWallpaper) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperSupport.isChooserPreferred()) {
                // Use the old way to set the wallpaper
                String photoWallpaperPath = getPhotoPath(itemId);
                if (photoWallpaperPath != "") {
                    try {
                        // Set before setStream so that the wallpaper-changed broadcast that
                        // follows finds the flag already true.
                        awaitingWallpaperResult = true;
                        InputStream imageStream = getResources().getAssets().open(photoWallpaperPath);
                        WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                        try {
                            wallpaperManager.setStream(imageStream);
                        } finally {
                            // Closed in finally, so the asset stream is released even when
                            // setStream throws.
                            imageStream.close();
                        }
                        getActivityTitleForAnalytics();
                    } catch (IOException e) {
                        // Cleared on failure, so a later unrelated wallpaper change does not show
                        // the success toast.
                        awaitingWallpaperResult = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper,
                                Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                // Export the photo and hand it to a "set as" chooser; fall back
                // to the wallpaper manager if no activity can handle it.
                if (canSetWallpaper) {

                    String photoAssetRelativePath = getPhotoPath(itemId);
                    if (photoAssetRelativePath != "") {

                        // canSetWallpaper is true on this branch, so the copy is named wallpaper
                        // with the asset's extension.
                        Uri fileUri = exportPhoto(itemId, canSetWallpaper);
                        if (null == fileUri) {
                            Toast.makeText(this, R.string.failed_to_set_wallpaper,
                                    Toast.LENGTH_LONG).show();
                            return;
                        }

                        // Find this file's media index
                        int imageId = 0;
                        File saveFile = new File(fileUri.getPath());
                        String filePath = saveFile.getAbsolutePath();
                        String[] imageProjection = { MediaStore.Images.Media._ID };
                        // Looks for an existing media store row whose DATA column equals the
                        // absolute path of the exported copy.
                        Cursor imageCursor = getContentResolver()
                                .query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imageProjection,
                                        MediaStore.Images.ImageColumns.DATA + "=? ",
                                        new String[] {filePath}, null);

                        Uri imageUri = null;
                        // When a row is found, its _ID is appended to the collection Uri; for
                        // example, ID 42 gives EXTERNAL_CONTENT_URI/42.
                        if (null != imageCursor && imageCursor.moveToFirst()) {
                            int idColumn = imageCursor.getColumnIndex(MediaStore.Images.ImageColumns._ID);
                            imageId = imageCursor.getInt(idColumn);
                            imageUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(imageId));
                        } else if (saveFile.exists()) {
                            // No media store entry yet, but the file is on the file system.
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.ImageColumns.DATA, filePath);
                            // When the scanner has not indexed the file yet, a row is inserted by
                            // hand, and insert returns that row's content Uri.
                            imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }
                        // The cursor is closed after both branches have finished using its result.
                        if (null != imageCursor) {
                            imageCursor.close();
                        }

                        if(null != imageUri) {
                            // ACTION_ATTACH_DATA with an image type is the intent that "set as"
                            // handlers answer. The grant flags let the chosen app open the content
                            // Uri.
                            Intent editIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                            editIntent.setDataAndType(imageUri, "image/*");
                            editIntent.putExtra("mimeType", "image/*");
                            editIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            editIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            Intent chooserIntent = Intent.createChooser(editIntent, getString(R.string.set_as_chooser_title));
                            // NEW_TASK is added so the chooser starts its own task.
                            chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            getActivityTitleForAnalytics();

                            try {
                                startActivity(chooserIntent);
                            } catch (android.content.ActivityNotFoundException e) {

                                // WallpaperSupport gets the first chance to handle the case where
                                // no activity matched; only when it cannot does the code below
                                // stream the asset directly.
                                if (WallpaperSupport.canHandleFallback()) {
                                    WallpaperSupport.handleFallback(this);
                                } else {

                                    try {
                                        if (photoAssetRelativePath != "") {
                                            try {
                                                // Same flag handling as the direct route above, so
                                                // the receiver can confirm success.
                                                awaitingWallpaperResult = true;
                                                InputStream imageStream = getResources().getAssets().open(photoAssetRelativePath);
                                                WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                                                try {
                                                    wallpaperManager.setStream(imageStream);
                                                } finally {
                                                    imageStream.close();
                                                }
                                                getActivityTitleForAnalytics();
                                            } catch (IOException eb) {
                                                awaitingWallpaperResult = false;
                                                Toast.makeText(this, R.string.failed_to_set_wallpaper,
                                                        Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    } catch (NullPointerException eb) {
                                        // Ignore
                                    }

                                }
                            }

                        }
                    } // Photo exists
                } // canSetWallpaper
            }
        } // canSetWallpaper
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		registerReceiver(wallpaperChangeReceiver, filter);

		// Keeps any index already set on the field and otherwise loads the stored one.
		if (initialPhotoIndex == -1) {
			initialPhotoIndex = SettingsStore.getInitialIndex(this);
		}

		setToolbarTitle(R.string.Gallery70958_activity_title);
		recyclerView = findViewById(R.id.recycler);
		if (null != recyclerView) {

            // The screen size drives the thumbnail size and the number of grid columns.
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            final int width = display.getWidth();
            final int height = display.getHeight();

            // Starts from a third of the shorter side, then derives columns. For 1080x1920 this
            // gives 360, 1080/360 = 3 columns and no extra column. For 1920x1080 it gives 360 and
            // 5 whole columns against 5.33, so 6 columns of 1920/6 = 320 pixels each.
            thumbnailSize = Math.min(width / 3, height / 3);
            columnCount = width / thumbnailSize;
            // Integer division against double division is true only when the width is not an exact
            // multiple of the thumbnail size.
            if((width / thumbnailSize) < ((double)width / thumbnailSize) ) {
                // Number of pictures does not fit in the screen so add one to the column
                // count to fill width evenly
                columnCount++;
            }
            // Recomputed so the columns fill the full width with no leftover gap.
            thumbnailSize = width / columnCount;

            recyclerView.setHasFixedSize(true);

            // layoutMode is initialised to 1, so the grid manager is used unless the field is
            // changed before this point.
            switch (layoutMode) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }

            recyclerView.setLayoutManager(layoutManager);

            // Receives the adjusted thumbnail size so each holder sizes its image to match one
            // column.
            photoAdapter = new PhotoAdapter(this, thumbnailSize, this);

            // Set decoration
            if (layoutMode == 1) {
                // Spacing decoration is added only in grid mode.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
            }

            recyclerView.setAdapter(photoAdapter);

        } // RecyclerView != null

		// Load the content ad
        AdLoader.loadAd(this, findViewById(R.id.contentAdLayout));

	}

	/**
	 * Unregisters the receiver that onCreate registered; leaving it registered would leak it once
	 * the activity is destroyed.
	 */
	public void onDestroy() {
		super.onDestroy();

		unregisterReceiver(wallpaperChangeReceiver);
	}

	/**
	 * Supplies the gallery title as the screen name for analytics; setAsWallpaper also calls it
	 * after starting a wallpaper change.
	 */
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery70958_activity_title);
	}

	protected String getActivityTypeForAnalytics(){
		return "Photo Index";
	}

	protected boolean getHandleCustomWindowColor() {
	    return false;
	}

	/**
	 * Loads the detail activity by class name and passes the tapped position as "index_position".
	 * CLEAR_TOP reuses an existing instance of that activity in the task rather than stacking
	 * another one.
	 */
	@Override
	public void onItemClick(int position) {
		try {
			Class<?> clazz = Class.forName("melnobex.parrot.wallpapers.Gallery70958_Content");
			Intent launchIntent = new Intent(this, clazz);
			launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			launchIntent.putExtra("index_position", position);
			ActivityLauncher.launch(this, launchIntent);
		} catch (ClassNotFoundException e) {
			// No content activity; ignore the click
		}
	}

    /**
	 * Display a grid of photographs.
     */

    public static final class PhotoAdapter extends RecyclerView.Adapter {

        /**
         * Holds one grid cell and forwards taps and long presses to the activity.
         */
        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {

            private ItemClickListener clickListener;

            /** The thumbnail image for the grid item held by this holder. */
            ImageView thumbnail = null;


            /**
             * Construct the view holder.
             *
             * @param view          View the view holder manages.
             * @param thumbnailSize Integer edge size in pixels for the image thumbnail.
             * @param listener      Listener notified of clicks on this item.
             */

            public PhotoViewHolder(View view, int thumbnailSize, ItemClickListener listener) {
                super(view);
                this.clickListener = listener;
                view.setOnClickListener(this);
                // A context menu is attached only when at least one of its two actions is enabled.
                if (canSetWallpaper || canShare) {
                    view.setOnCreateContextMenuListener(this);
                }
                thumbnail = view.findViewById(R.id.thumbnail);
                if (null != thumbnail) {
                    // Forces a square thumbnail whose edge equals the column width computed in
                    // onCreate.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
                }
            }

            @Override
            public void onClick(View view) {
                if (null != clickListener) {
                    // getAdapterPosition can be NO_POSITION while the list is changing; in that
                    // case the value is passed through as is.
                    clickListener.onItemClick(getAdapterPosition());
                }
            }

            @Override
            public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {

                // The position doubles as the menu item ID. Group 1 means wallpaper and group 3
                // means share, and onContextItemSelected switches on these groups.
                final int itemId = getAdapterPosition();

                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (canSetWallpaper) {
                    menu.add(1, itemId, 0, R.string.photo_context_menu_wallpaper);
                }
                if (canShare) {
                    menu.add(3, itemId, 0, R.string.photo_context_menu_share);
                }
            }
        }

        /**
         * The adapter lists photos from the index array, while getPhotoPath reads the photo_files
         * array for the same positions.
         */
        int photoListResId = R.array.Gallery70958_photo_index_files;
        String[] photoFiles;
        Resources resources;

        private final LayoutInflater inflater;

        /**
         * Initialize the PhotoAdapter instance.
         *
         * @param context       Context from which to get an inflater.
         * @param thumbnailSize Integer edge size in pixels for the image thumbnail.
         * @param listener      Listener which gets notification on viewholder clicks.
         */

        public PhotoAdapter(Context context, int thumbnailSize, ItemClickListener listener) {
            super();
            inflater = LayoutInflater.from(context);
            // The thumbnail cache comes from getInstance, so all grids created with the same
            // context share it.
            thumbnailCache = ThumbnailCache.getInstance(context);
            resources = context.getResources();
            photoFiles = resources.getStringArray(photoListResId);
            this.thumbnailSize = thumbnailSize;
            this.clickListener = listener;
        }

        @Override
        public int getItemCount() {
            return photoFiles.length;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The third argument, false, leaves attaching the view to the RecyclerView.
            View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
            return new PhotoViewHolder(item, thumbnailSize, clickListener);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

            PhotoAdapter.PhotoViewHolder photoViewHolder = (PhotoAdapter.PhotoViewHolder) viewHolder;
            if (null != photoViewHolder) {
                if (null != photoViewHolder.thumbnail) {

                    String photoPathName = photoFiles[position];
                    // Uses the same asset folder prefix as getPhotoPath, so a thumbnail and its
                    // full photo share a directory.
                    String thumbnailUri = "Gallery70958/gallery_518740_182190_70958/" + photoPathName;
                    ThumbnailLoadCallback callback = new ThumbnailLoadCallback(
                            photoViewHolder.thumbnail,
                            thumbnailUri);

                    // The view is tagged with the asset it was last asked to show; the tag is
                    // cleared once the drawable is set directly from the cache.
                    photoViewHolder.thumbnail.setTag(thumbnailUri);
                    BitmapDrawable bitmap = thumbnailCache.getThumbnail(thumbnailUri, callback);
                    // A null result leaves the image to the callback built above for this view and
                    // URI.
                    if (bitmap != null) {
                        photoViewHolder.thumbnail.setImageDrawable(bitmap);
                        photoViewHolder.thumbnail.setTag(null);
                    }

                }
            }

        }

        private ThumbnailCache thumbnailCache = null;
        private int thumbnailSize;
        private ItemClickListener clickListener;
    }

    Gallery70958.PhotoAdapter photoAdapter;

    @Override
	protected boolean isDetailActivity() {
		return false;
	}

	@Override
	protected boolean isParentReachable() {
		// The parent is reachable only when the helper reports the "material" style as enabled.
		return activityHelper.isStyleEnabled(this, "material");
	}

	@Override
	public String[] getParentClassNamesArray() {
		// Parent activity class names come from a string array resource.
		return getResources().getStringArray(R.array.activity_000_classes);
    }

	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

    // This catches long-presses to the grid control's photo items
    public boolean onContextItemSelected(MenuItem item) {
        final int itemId = item.getItemId();
        // NO_POSITION means the item had no valid position when the menu opened; such items go to
        // super.
        if (RecyclerView.NO_POSITION != itemId) {
            switch (item.getGroupId()) {
                // Setting a wallpaper needs WRITE_EXTERNAL_STORAGE because exportPhoto writes to
                // public storage. Without it, the user may first see a rationale dialog, and the
                // request result returns in onRequestPermissionsResult, which then calls
                // setAsWallpaper.
                case 1: {

                    if (canSetWallpaper) {
                        boolean permitted = true;

                        // Check if we have write permission for saving wallpaper
                        permissionRequestCode = PERMISSIONS_REQUEST_EXPORT_WALLPAPER;
                        // Saved before any permission request so the grant callback can find the
                        // photo.
                        selectedItemId = itemId;
                        if (android.support.v4.content.ContextCompat.checkSelfPermission(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED) {

                            // We don't have permission so prompt the user
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                                String message = getString(R.string.file_save_permission_request);
                                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int button) {
                                        switch (button) {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                ActivityCompat.requestPermissions(Gallery70958.this,
                                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                        permissionRequestCode);
                                                break;
                                            case DialogInterface.BUTTON_NEGATIVE:
                                                break;
                                        }
                                    }
                                };

                                android.support.v7.app.AlertDialog.Builder dialogBuilder = new android.support.v7.app.AlertDialog.Builder(this);
                                dialogBuilder.setMessage(message).setPositiveButton(android.R.string.ok, dialogClickListener).setNegativeButton(android.R.string.cancel, dialogClickListener);
                                dialogBuilder.create().show();

                            } else {
                                ActivityCompat.requestPermissions(this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        PERMISSIONS_REQUEST_EXPORT_WALLPAPER);
                            }

                            // Nothing is set now; the wallpaper is applied later, and only if the
                            // grant arrives.
                            permitted = false;
                        }

                        if (permitted) {
                            // We have permission to write to external storage, so we can set wallpaper
                            setAsWallpaper(itemId);
                        }
                    }

                    return true;
                }

                // Group 2 is consumed with no action.
                case 2:
                    return true;

                // Shares the asset directly through FileAssetProvider with a content Uri made of
                // the provider authority and the asset path, so nothing is copied to storage. The
                // send intent is wrapped in a chooser.
                case 3: {

                    Intent shareIntent = null;
                    if (canShare) {
                        String photoAssetRelativePath = getPhotoPath(itemId);
                        if (photoAssetRelativePath != "") {
                            shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.setType("image/jpeg");
                            Uri contentUri = Uri.parse("content://" + FILE_ASSET_PROVIDER_AUTHORITY + "/" + photoAssetRelativePath);
                            shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
                            shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
                        }

                    }
                    if (null != shareIntent) {
                        this.startActivity(shareIntent);
                        return true;
                    }
                    // The share group is reported as handled even when no intent was built, so it
                    // never reaches super.
                    return true;
                }
            }
        }
        // Items with NO_POSITION and groups not listed above go to the default handling.
        return super.onContextItemSelected(item);
    }

	@Override
    protected void onStart() {
	    super.onStart();
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    }
    
    @Override
    protected void onPause() {
    	super.onPause();
    }
    
    @Override
    protected void onStop() {
    	super.onStop();
    }

	@Override
	protected void setContentView() {
		setContentView(R.layout.photo_index_main);
	}

	@Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();

		// Load the content ad
		AdLoader.loadAd(this, findViewById(R.id.contentAdLayout));
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

    /**
     * Handle the results of requests for permissions (to save wallpaper). If we
     * have been given permission, set the selected photo as the wallpaper.
     *
     * @param requestCode
     *      The request code passed in when the permission originally requested.
     *      Must be PERMISSIONS_REQUEST_EXPORT_WALLPAPER.
     *
     * @param permissions
     *      The permissions that were requested.
     *
     * @param grantResults
     *      The grants. We will only handle the case where permission was granted.
     */

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Other request codes belong to the base activity and are passed on.
        if (requestCode != PERMISSIONS_REQUEST_EXPORT_WALLPAPER) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }

        // grantResults can be empty when the request is interrupted, so its length is checked
        // before index 0 is read.
        if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

            setAsWallpaper(selectedItemId);
        }
    }

	/**
	 * Must equal the authority under which the provider is registered, or the share Uris will not
	 * resolve.
	 */
	protected static final String FILE_ASSET_PROVIDER_AUTHORITY =
            "melnobex.parrot.wallpapers.provider.FileAssetProvider";

    /**
     * 1 selects the grid with spacing decoration; 0 or any other value selects a vertical list.
     */
    private int layoutMode = 1;
	/**
	 * Both this and the next value are computed in onCreate from the display size.
	 */
	private int columnCount = 0;
	private int thumbnailSize = 0;

    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;

    /**
     * Identifies the storage request for wallpaper export, separating its result from other
     * requests in onRequestPermissionsResult.
     */
    private static final int PERMISSIONS_REQUEST_EXPORT_WALLPAPER = 2;
}
