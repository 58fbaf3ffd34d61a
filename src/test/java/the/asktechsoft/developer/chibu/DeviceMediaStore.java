/*
 * Minimal ContentProvider that lets code insert into and write to the media store under
 * Robolectric. insert returns the given Uri with a counter appended, 1 for the first row. openFile
 * maps that last path segment to a file in the cache dir, so later writes land in media-1, media-2
 * and so on.
 */
package the.asktechsoft.developer.chibu;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * The device's media store, which Robolectric's host lacks: each inserted image becomes a file.
 * Register with Robolectric.setupContentProvider(DeviceMediaStore.class, "media").
 */
public class DeviceMediaStore extends ContentProvider {
    private int inserted;

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The counter belongs to this provider instance, so ids start again at 1 when a new one is
        // registered.
        return ContentUris.withAppendedId(uri, ++inserted);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        File file = new File(getContext().getCacheDir(), "media-" + uri.getLastPathSegment());
        // parseMode turns the caller's mode string, such as "w", into open flags; for "w" these
        // include creating the file.
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 1;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }
}
