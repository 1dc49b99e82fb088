/*
 * MediaStore helpers for images: one finds an image's content URI by display name, another deletes
 * through that URI, one lists images in the Text_on_pic bucket, and one reads a display name back
 * from a URI. Each query's cursor is closed before the method returns.
 */
package app.text.on.pic.util;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class Utils {

    /**
     * Private constructor so the static helpers are never instantiated.
     */
    private Utils() {
    }
    public static boolean deleteFileUsingDisplayName(Context context, String displayName) {
        // Returns false without deleting when no image matches the name.
        Uri uri = getUriFromDisplayName(context, displayName);
        if (uri != null) {
            ContentResolver contentResolver = context.getContentResolver();

            String where = MediaStore.Files.FileColumns.DISPLAY_NAME + "=?";
            String[] selectionArgs = new String[] {
                    displayName
            };

            try {
                // The deleted row count is ignored, so true means only that no exception was
                // thrown.
                contentResolver.delete(uri, where, selectionArgs);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        } else {
            return false;
        }
    }

    public static Uri getUriFromDisplayName(Context context, String displayName) {
        String[] projection = new String[]{
                MediaStore.Images.Media._ID
        };

        Uri external = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

        // LIKE treats % and _ in displayName as wildcards, and only the first matching row is used
        // below.
        String where = MediaStore.Files.FileColumns.DISPLAY_NAME + " LIKE ?";
        Cursor cursor = context.getContentResolver().query(external, projection, where,
                new String[] {
                        displayName
                }, null);
        // moveToFirst must run before reading so the cursor points at the first row.
        cursor.moveToFirst();
        int count = cursor.getCount();
        if (count > 0) {
            int idIndex = cursor.getColumnIndex(
                    projection[0]);
            long id = cursor.getLong(idIndex);
            cursor.close();
            // Example: an _ID of 42 gives the external images URI followed by "/42".
            Uri mediaUri = Uri.parse(
                    external.toString()
                            + "/" + id);
            return mediaUri;
        } else {
            cursor.close();
            return null;
        }
    }

    // Images in the "Text_on_pic" bucket, sorted by display name; null if none found
    public static List<Uri> getUriImgs(Context context) {
        List<Uri> uriList = new ArrayList<>();
        Cursor cursor;
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // From Q on, the external volume URI is requested by name.
            uri = MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL);
        } else {
            uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        }
        String[] projection = {
                MediaStore.MediaColumns._ID,
                MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.MediaColumns.SIZE
        };
        // Matches the bucket name exactly, so only images in the Text_on_pic folder are returned.
        String selection = MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " =? ";
        String[] selectionArgs = {
                "Text_on_pic"
        };
        // Results come back in ascending name order, which is the order of the returned list.
        String sortOrder = MediaStore.MediaColumns.DISPLAY_NAME + " ASC";
        cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, sortOrder);
        if (cursor != null && cursor.moveToFirst()) {
            Log.d("continue", "not null");
            int idColumn = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns._ID);
            int nameColumn =
                    cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DISPLAY_NAME);
            int sizeColumn =
                    cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.SIZE);
            do {
                long id = cursor.getLong(idColumn);
                cursor.getString(nameColumn);
                cursor.getInt(sizeColumn);
                // Each row's _ID is appended as a path segment to the external images URI.
                Uri contentUri = ContentUris.withAppendedId(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
                Log.d("continue", "path-->" + contentUri);
                uriList.add(contentUri);
            } while (cursor.moveToNext());
            cursor.close();
            return uriList;
        } else {
            Log.d("continue", "null return");
            if (cursor != null) cursor.close();
            return null;
        }

    }

    public static String getNameFromURI( Context context, Uri contentUri) {
        // Passing a null projection fetches every column of the item, and the display name comes
        // from its first row.
        Cursor cursor = context.getContentResolver().query(contentUri, null, null, null, null);
        cursor.moveToFirst();
        int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DISPLAY_NAME);
        String name = cursor.getString(index);
        cursor.close();
        return name;
    }
}
