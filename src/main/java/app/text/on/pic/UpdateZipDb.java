package app.text.on.pic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class UpdateZipDb extends SQLiteOpenHelper {
	//The Android's default system path of your application database. 
	public static String DB_PATH;
	public static final String DB_BACKUP_PATH = "/myPics/";
	public static final String DB_BACKUP = "mypics";
    public static int Flag;
	private static final int DB_VERSION = 10;
	private static String TAG;

	public static String DB_NAME;
	public SQLiteDatabase database;
	public final Context context;

	public SQLiteDatabase getDb() {
		return database;
	}

	@SuppressLint("SdCardPath")
	public UpdateZipDb(Context context, String db_name, int way_file_db) {
		super(context, db_name, null, DB_VERSION);
        this.context = context;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
            DB_PATH = context.getApplicationInfo().dataDir + "/databases/";
        }
        else {
            DB_PATH = "/data/data/" + context.getPackageName() + "/databases/";
        }
		DB_NAME = db_name;
		// Flag selects the source: 0 is the bundled asset zip, 1 is a zip in the external files
		// directory, and any other value is a plain copy from the myPics backup folder.
		Flag = way_file_db;
	}


	public void createDataBase() {
		boolean dbExist = checkDB();

		// An existing file is replaced by a fresh copy whenever its source opens, whatever version
		// it stores.
		// onUpgrade never uses its db argument, so the closed handle is only passed along.
		if (dbExist) {
			SQLiteDatabase db = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME,
					null, SQLiteDatabase.OPEN_READONLY);
			int old_version_db=db.getVersion();
			db.close();
			onUpgrade(db,old_version_db,DB_VERSION);
		}
		if (!dbExist) {

			// Opening through the helper creates the databases directory and an empty file. It is
			// closed before the copy overwrites it.
			SQLiteDatabase db = this.getReadableDatabase();
			if (db.isOpen())
				db.close();

			try {
				if(Flag==0) {
				copyZipDataBase();}
				else if (Flag==1) {
					copyNetZipDataBase();
				}
				else
				{
					copyDataBase();
				}
			} catch (IOException e) {
				Log.e(this.getClass().toString(), "Copying error");
				// A failed copy is turned into an Error, which ordinary Exception handlers do not
				// catch.
				throw new Error("Error copying database!");
			}
		} else {
			Log.i(this.getClass().toString(), "Database already exists");
		}
	}

	private boolean checkDataBase() {

		SQLiteDatabase checkDB = null;

		try {
			String myPath = DB_PATH + DB_NAME;
			checkDB = SQLiteDatabase.openDatabase(myPath, null,
					SQLiteDatabase.OPEN_READONLY);

		} catch (SQLException e) {
			Log.e(this.getClass().toString(),
					"Error while checking db");
		}
		// Android doesn't like resource leaks, everything should be closed
		if (checkDB != null) {
			checkDB.close();
		}

		return checkDB != null ? true : false;
	}

	/**
	 * Checks only whether the file exists. As a side effect, it creates the parent directory when
	 * the file is absent.
	 */
	private boolean checkDB() {
		String myPath = DB_PATH + DB_NAME;
		File file_obj = new File(myPath);

		if (file_obj.exists()) {
			return true;

		} else {
			// Create the parent directory so the database can be copied there
			File parentDir = new File(file_obj.getParent());

			if (!parentDir.exists()) {
				parentDir.mkdirs();
			}
			return false;
		}
	}


	/**
	 * Copies the backup database from the app's external files folder to the
	 * database in the system folder, from where it can be accessed and
	 * handled. This is done by transfering bytestream.
	 * */
	private void copyDataBase() throws IOException {
		// Open the backup db as the input stream
        String mpics = this.context.getExternalFilesDir(null).getAbsolutePath()+DB_BACKUP_PATH;
		InputStream myInput = new FileInputStream(mpics+"/"+DB_NAME);
		String outFileName = DB_PATH + DB_NAME;

		// Open the empty db as the output stream
		context.deleteDatabase(DB_NAME);
		OutputStream myOutput = new FileOutputStream(outFileName);
		// Transfer bytes from the inputfile to the outputfile
		byte[] buffer = new byte[1024];
		int length;
		while ((length = myInput.read(buffer)) > 0) {
			myOutput.write(buffer, 0, length);
		}
		// Close the streams
		myOutput.close();
		myInput.close();
	}


	/**
	 * Copies your database from your local assets-folder to the just created
	 * empty database in the system folder, from where it can be accessed and
	 * handled. This is done by transferring bytestream.
	 * */
	private void copyZipDataBase() throws IOException {
		// The asset must be named DB_NAME plus ".zip". Only its first entry is used, whatever that
		// entry is named.
		InputStream zip = context.getAssets().open(DB_NAME + ".zip");
		File FinFile = new File(DB_PATH );
		if (!FinFile.exists()){
			FinFile.mkdir();
		}
		InputStream myInput = getFileFromZip(zip);

		if (myInput == null) {
			throw new SQLiteAssetException("Archive is missing a SQLite database file");
		}
		String outFileName = DB_PATH + DB_NAME;

		// Open the empty db as the output stream
		context.deleteDatabase(DB_NAME);
		OutputStream myOutput = new FileOutputStream(outFileName);

		// transfer bytes from the inputfile to the outputfile
		byte[] buffer = new byte[1024];
		int length;
		while ((length = myInput.read(buffer)) > 0) {
			myOutput.write(buffer, 0, length);
		}

		// Close the streams
		myOutput.close();
		myInput.close();
	}

    /**
     * The downloaded zip is deleted only after a complete copy; an exception leaves it in place.
     */
    private boolean copyNetZipDataBase() throws IOException {
        // Open your  db as the input stream
        String mpics = this.context.getExternalFilesDir(null).getAbsolutePath() ;
        FileInputStream zip = new FileInputStream(mpics + "/" + DB_NAME + ".zip");
        String path = context.getApplicationInfo().dataDir + "/databases";
        File FinFile = new File(path + "/");
        if (!FinFile.exists()) {
            FinFile.mkdir();
        }
        InputStream myInput = getFileFromZip(zip);

        if (myInput == null) {
            throw new SQLiteAssetException("Archive is missing a SQLite database file");
        }

        String outFileName = DB_PATH + DB_NAME;

       // Open the empty db as the output stream
        context.deleteDatabase(DB_NAME);
        OutputStream myOutput = new FileOutputStream(outFileName);

     // transfer bytes from the inputfile to the outputfile
       byte[] buffer = new byte[1024];
        int length;
        while ((length = myInput.read(buffer)) > 0) {
            myOutput.write(buffer, 0, length);
        }

     // Close the streams
        myOutput.close();
        myInput.close();
        File fdelete = new File(mpics + "/" + DB_NAME + ".zip");
        if (fdelete.exists()) {
             fdelete.delete();
       }




        return true;
    }


	/**
	 * Creates or refreshes the file once per instance, on first call. Later calls return the
	 * cached read-write handle.
	 */
	public SQLiteDatabase openDataBase() throws SQLException {
		// Open the database

		String myPath = DB_PATH + DB_NAME;
		if (database == null) {
			createDataBase();
			database = SQLiteDatabase.openDatabase(myPath, null,
					SQLiteDatabase.OPEN_READWRITE);
		}
		return database;
	}

	@Override
	public synchronized void close() {
		if (database != null)
			database.close();
		super.close();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Each copy deletes the old database only once its source is open, so a missing source
		// keeps it.
		try {
			if(Flag==0) {
				copyZipDataBase();}
				else if (Flag==1) {
					copyNetZipDataBase();
				}
			else
			{
				copyDataBase();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}


	}


	/**
	 * Returns the stream positioned at the first entry, so reading stops at that entry's end.
	 * Returns null for an archive with no entries.
	 */
	static ZipInputStream getFileFromZip(InputStream zipFileStream) throws FileNotFoundException, IOException {
		ZipInputStream zis = new ZipInputStream(zipFileStream);
		ZipEntry ze;
		while ((ze = zis.getNextEntry()) != null) {
			Log.w(TAG,"extracting file: '" + ze.getName() + "'...");

			return zis;
		}
		return null;
	}

    private boolean downloadDatabase(String urllink){

        try {

			URL url = new URL(urllink);
			URLConnection conection = url.openConnection();
			conection.connect();

			InputStream input = new BufferedInputStream(url.openStream(), 8192);
			String mpics = this.context.getExternalFilesDir(null).getAbsolutePath();
			OutputStream output = new FileOutputStream(mpics+"/"+DB_NAME+".zip");
            byte data[] = new byte[1024];
            int count;
            while ((count = input.read(data)) != -1) {
                output.write(data, 0, count);
            }
            output.flush();
            output.close();
            input.close();
        }catch (Exception e){
            Log.e("Error: ",e.getMessage());
            return false;
        }
        return true;
    }
   /**
    * Hex form of the MD5 digest. Each byte is padded to two digits, for example 0x0A becomes "0a",
    * so the result is always 32 characters.
    */
   public static String md5(String s) {
      MessageDigest digest;
      try
      {
         digest = MessageDigest.getInstance("MD5");
         digest.update(s.getBytes("UTF-8"));
         byte[] messageDigest = digest.digest();
         StringBuilder hexString = new StringBuilder(messageDigest.length * 2);
         for (byte aMessageDigest : messageDigest)
         {
            int h = aMessageDigest & 0xFF;
            if (h < 0x10)
               hexString.append("0");
            hexString.append(Integer.toHexString(h));
         }
         return hexString.toString();

      }
      catch (NoSuchAlgorithmException e)
      {
         throw new RuntimeException("Huh, MD5 should be supported?", e);
      }
      catch (UnsupportedEncodingException e)
      {
         throw new RuntimeException("Huh, UTF-8 should be supported?", e);
      }
   }
	public class SQLiteAssetException extends SQLiteException
	{
		public SQLiteAssetException()
		{
		}

		public SQLiteAssetException(String error)
		{
			super(error);
		}
	}
}
