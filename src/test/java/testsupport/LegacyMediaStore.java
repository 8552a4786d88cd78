package testsupport;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.shadows.ShadowContentResolver;

/**
 * Host configuration: the media store as a device gives it to an app that targets SDK 23.
 * Robolectric's own store checks what a device checks (a picture's MIME type among them) but
 * refuses the file path (_data) that such an app may name; here the path is left out of the row
 * and the rest goes to that store, which keeps the rows.
 */
public class LegacyMediaStore extends ContentProvider {

	private final ContentProvider store;

	private LegacyMediaStore(ContentProvider store) {
		this.store = store;
	}

	/** Puts this store in front of Robolectric's own. */
	public static void install() {
		ContentProvider store = ShadowContentResolver.getProvider(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new LegacyMediaStore(store));
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		ContentValues row = new ContentValues(values);
		row.remove(MediaStore.MediaColumns.DATA);
		return store.insert(uri, row);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return store.query(uri, projection, selection, selectionArgs, sortOrder);
	}

	@Override
	public String getType(Uri uri) {
		return store.getType(uri);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return store.delete(uri, selection, selectionArgs);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return store.update(uri, values, selection, selectionArgs);
	}
}
