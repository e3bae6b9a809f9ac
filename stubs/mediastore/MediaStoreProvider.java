// Stand-in for the phone's media provider (authority "media"), which belongs to the device and
// which Robolectric lacks: the images collection in SQLite, with each row's file on disk.
package mediastore;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Keeps image rows in a SQLite table and opens each row's file by its stored path. Only the images
 * collection is served, under any volume name.
 */
public class MediaStoreProvider extends ContentProvider {
    private static final int IMAGES = 1, IMAGE_ID = 2;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI(MediaStore.AUTHORITY, "*/images/media", IMAGES);
        MATCHER.addURI(MediaStore.AUTHORITY, "*/images/media/#", IMAGE_ID);
    }

    private SQLiteOpenHelper mHelper;

    @Override
    public boolean onCreate() {
        mHelper = new SQLiteOpenHelper(getContext(), "media.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, title TEXT,"
                        + " description TEXT, bucket_id INTEGER, bucket_display_name TEXT, datetaken INTEGER, mime_type TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    /**
     * The sort order is passed on as it is, so a LIMIT clause in it limits the rows.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (MATCHER.match(uri) == IMAGE_ID) {
            selection = "_id = ?";
            selectionArgs = new String[]{String.valueOf(ContentUris.parseId(uri))};
        } else if (MATCHER.match(uri) != IMAGES) {
            return null;
        }
        return mHelper.getReadableDatabase().query("images", projection, selection, selectionArgs, null, null, sortOrder);
    }

    /**
     * A row inserted without a file path gets a new one under the pictures folder, as the phone's
     * provider gives one to a camera app's row.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (MATCHER.match(uri) != IMAGES) {
            return null;
        }
        values = new ContentValues(values);
        if (!values.containsKey(MediaStore.Images.Media.DATA)) {
            File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            dir.mkdirs();
            values.put(MediaStore.Images.Media.DATA, new File(dir, System.currentTimeMillis() + ".jpg").getAbsolutePath());
        }
        long id = mHelper.getWritableDatabase().insert("images", null, values);
        return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        Cursor cursor = query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        try {
            if (cursor == null || !cursor.moveToFirst()) {
                throw new FileNotFoundException(uri.toString());
            }
            return ParcelFileDescriptor.open(new File(cursor.getString(0)), ParcelFileDescriptor.parseMode(mode));
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Always reports no rows changed and stores nothing, while the device's provider updates
        // the matching rows.
        return 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        if (MATCHER.match(uri) != IMAGE_ID) {
            return 0;
        }
        // Only the row is removed and the file on disk stays, whereas the device's provider also
        // deletes the file.
        return mHelper.getWritableDatabase().delete("images", "_id = ?", new String[]{String.valueOf(ContentUris.parseId(uri))});
    }
}
