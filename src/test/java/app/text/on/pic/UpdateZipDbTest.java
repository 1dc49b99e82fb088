/*
 * Checks UpdateZipDb's two ways of getting a database. Way 1 unzips "<name>.zip" from the external
 * files directory, opens the result and deletes the zip. Way 2 copies a backup file from
 * DB_BACKUP_PATH. makeDb builds a one-row SQLite file, zip packs it under the entry quotes.db, and
 * readRow reads that row back from the database openDataBase returns, so each test can tell which
 * copy was opened.
 */
package app.text.on.pic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class UpdateZipDbTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** Makes an SQLite file with one row in table quotes holding text. */
    private File makeDb(String text) {
        File file = new File(context.getCacheDir(), "src-" + text + ".db");
        // Deleting first keeps CREATE TABLE from failing on a file left from an earlier run.
        file.delete();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        db.execSQL("CREATE TABLE quotes (body TEXT)");
        db.execSQL("INSERT INTO quotes VALUES (?)", new Object[]{text});
        db.close();
        return file;
    }

    private void zip(File db, File zip) throws Exception {
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("quotes.db"));
            // The whole database file is read into memory and written as a single entry.
            out.write(Files.readAllBytes(db.toPath()));
            out.closeEntry();
        }
    }

    private String readRow(SQLiteDatabase db) {
        try (Cursor c = db.rawQuery("SELECT body FROM quotes", null)) {
            // Only the first row is read; makeDb always writes exactly one.
            c.moveToFirst();
            return c.getString(0);
        }
    }

    @Test
    public void wayOneUnzipsTheDownloadedDatabase() throws Exception {
        // Way 1 looks for the database name plus ".zip" in the external files directory.
        File zip = new File(context.getExternalFilesDir(null), "quotes.db.zip");
        zip(makeDb("first"), zip);
        UpdateZipDb helper = new UpdateZipDb(context, "quotes.db", 1);
        assertEquals("first", readRow(helper.openDataBase()));
        assertFalse("the zip is removed after the copy", zip.exists());
        helper.close();

        // An existing database is replaced by a fresh copy of the new zip.
        zip(makeDb("second"), zip);
        // Without the zip, this copy would still read "first"; reading "second" shows the new
        // archive replaced it.
        helper = new UpdateZipDb(context, "quotes.db", 1);
        assertEquals("second", readRow(helper.openDataBase()));
        helper.close();

        // With the zip gone, opening again keeps the database that is there.
        helper = new UpdateZipDb(context, "quotes.db", 1);
        assertEquals("second", readRow(helper.openDataBase()));
        helper.close();
    }

    @Test
    public void wayTwoCopiesTheBackup() throws Exception {
        File dir = new File(context.getExternalFilesDir(null), UpdateZipDb.DB_BACKUP_PATH);
        dir.mkdirs();
        // Way 2 with DB_BACKUP reads a file named mypics inside DB_BACKUP_PATH.
        Files.copy(makeDb("backup").toPath(), new File(dir, "mypics").toPath());
        UpdateZipDb helper = new UpdateZipDb(context, UpdateZipDb.DB_BACKUP, 2);
        assertEquals("backup", readRow(helper.openDataBase()));
        helper.close();
    }

    @Test
    public void zipWithoutEntryFails() throws Exception {
        // An archive holding only its end-of-central-directory record.
        byte[] empty = new byte[22];
        empty[0] = 0x50; empty[1] = 0x4b; empty[2] = 0x05; empty[3] = 0x06;
        Files.write(new File(context.getExternalFilesDir(null), "empty.db.zip").toPath(), empty);
        try {
            // Way 1 with an archive that has no entries must throw SQLiteAssetException with this
            // message rather than return a database.
            new UpdateZipDb(context, "empty.db", 1).openDataBase();
            fail();
        } catch (UpdateZipDb.SQLiteAssetException e) {
            assertEquals("Archive is missing a SQLite database file", e.getMessage());
        }
    }

    @Test
    public void md5IsHex() {
        // md5 returns the lowercase 32-character hex MD5 of the string; this is the standard
        // digest of "hello".
        assertEquals("5d41402abc4b2a76b9719d911017c592", UpdateZipDb.md5("hello"));
    }
}
