package melnobex.parrot.wallpapers;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Base of the app's screens: sets the layout, the toolbar as the action bar with Up to the
 * parent activity, and calls onDelayedAdLoad a short while after start.
 */
public abstract class AndromoActivity extends AppCompatActivity {

	/**
	 * Delay before onDelayedAdLoad runs on the main thread, counted from the end of onCreate.
	 */
	private static final long AD_LOAD_DELAY_MS = 1000;

	public static class ActivityHelper {
		/** The "material" style needs Android 5.0 (API 21) or later. */
		public boolean isStyleEnabled(Context context, String style) {
			return "material".equals(style) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
		}
	}

	protected abstract boolean isDetailActivity();

	protected abstract boolean isParentReachable();

	protected abstract boolean isToolbarEnabled();

	public abstract String[] getParentClassNamesArray();

	/** Sets this screen's layout; called from onCreate before the subclass looks up its views. */
	protected abstract void setContentView();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before the toolbar lookup below, or findViewById cannot find the toolbar.
		setContentView();
		if (isToolbarEnabled()) {
			setSupportActionBar(findViewById(R.id.toolbar));
			// Up shows only when a parent class other than this screen can be loaded.
			getSupportActionBar().setDisplayHomeAsUpEnabled(getParentClass() != null);
		}
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				onDelayedAdLoad();
			}
		}, AD_LOAD_DELAY_MS);
	}

	/** The first parent class that is not this one, or null when Up has nowhere to go. */
	private Class<?> getParentClass() {
		if (isParentReachable()) {
			for (String className : getParentClassNamesArray()) {
				// Skips this screen's own name, so Up never restarts the screen it is leaving.
				if (!className.equals(getClass().getName())) {
					try {
						return Class.forName(className);
					} catch (ClassNotFoundException e) {
						// Not in this app; try the next name
					}
				}
			}
		}
		return null;
	}

	protected void setToolbarTitle(int titleResId) {
		setTitle(titleResId);
	}

	public void onDelayedAdLoad() {
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Looked up again on each press, by the same rule onCreate used to show Up.
		Class<?> parentClass = getParentClass();
		if (item.getItemId() == android.R.id.home && null != parentClass) {
			Intent upIntent = new Intent(this, parentClass);
			// If the parent is already in the task, CLEAR_TOP closes the screens above it.
			upIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(upIntent);
			finish();
			return true;
		}
		// Other items, and Home when there is no parent, get the default handling.
		return super.onOptionsItemSelected(item);
	}
}
