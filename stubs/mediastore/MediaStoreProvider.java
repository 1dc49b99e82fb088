// Stand-in for the device's media store: Robolectric has no MediaStore provider. It is the
// host's part, not the app's: the start and the tests register it for the authority "media";
// the manifest does not. Rows live in an SQLite table; each file is kept where a device keeps
// it, at RELATIVE_PATH/DISPLAY_NAME in external storage, whose top folder (such as Pictures) is
// the public directory Environment gives for it, so that the app's own File checks see it.
package mediastore;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;

public class MediaStoreProvider extends ContentProvider {
    private static final String TABLE = "files";
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE " + TABLE + " (" + MediaStore.MediaColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + MediaStore.MediaColumns.DISPLAY_NAME + " TEXT, " + MediaStore.MediaColumns.MIME_TYPE + " TEXT, "
                + MediaStore.MediaColumns.RELATIVE_PATH + " TEXT, " + MediaStore.MediaColumns.BUCKET_DISPLAY_NAME + " TEXT, "
                + MediaStore.MediaColumns.SIZE + " INTEGER, " + MediaStore.MediaColumns.DATA + " TEXT)");
        return true;
    }

    /** The item's id for content://media/<volume>/images/media/<id>, else -1 for the collection. */
    private static long itemId(Uri uri) {
        String last = uri.getLastPathSegment();
        return last != null && last.matches("\\d+") ? Long.parseLong(last) : -1;
    }

    /** The caller's selection, narrowed to the item when the URI names one. */
    private static String where(Uri uri, String selection) {
        long id = itemId(uri);
        if (id < 0) return selection;
        String item = MediaStore.MediaColumns._ID + " = " + id;
        return selection == null ? item : "(" + selection + ") AND " + item;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        String relativePath = values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH);
        String[] folders = relativePath.split("/", 2);
        File dir = Environment.getExternalStoragePublicDirectory(folders[0]);
        if (folders.length > 1) dir = new File(dir, folders[1]);
        dir.mkdirs();
        row.put(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME, dir.getName());
        row.put(MediaStore.MediaColumns.DATA,
                new File(dir, values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME)).getAbsolutePath());
        row.put(MediaStore.MediaColumns.SIZE, 0);
        return ContentUris.withAppendedId(uri, db.insert(TABLE, null, row));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Sizes follow the files, which are written after their rows are inserted.
        Cursor files = db.query(TABLE, new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA},
                null, null, null, null, null);
        while (files.moveToNext()) {
            ContentValues size = new ContentValues();
            size.put(MediaStore.MediaColumns.SIZE, new File(files.getString(1)).length());
            db.update(TABLE, size, MediaStore.MediaColumns._ID + " = ?", new String[]{files.getString(0)});
        }
        files.close();
        return db.query(TABLE, projection, where(uri, selection), selectionArgs, null, null, sortOrder);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String where = where(uri, selection);
        Cursor gone = db.query(TABLE, new String[]{MediaStore.MediaColumns.DATA}, where, selectionArgs,
                null, null, null);
        while (gone.moveToNext()) new File(gone.getString(0)).delete();
        gone.close();
        return db.delete(TABLE, where, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update(TABLE, values, where(uri, selection), selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        Cursor c = db.query(TABLE, new String[]{MediaStore.MediaColumns.MIME_TYPE}, where(uri, null),
                null, null, null, null);
        String type = itemId(uri) >= 0 && c.moveToFirst() ? c.getString(0) : null;
        c.close();
        return type;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        Cursor c = db.query(TABLE, new String[]{MediaStore.MediaColumns.DATA}, where(uri, null),
                null, null, null, null);
        String path = itemId(uri) >= 0 && c.moveToFirst() ? c.getString(0) : null;
        c.close();
        if (path == null) throw new FileNotFoundException(uri.toString());
        return ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.parseMode(mode));
    }
}
