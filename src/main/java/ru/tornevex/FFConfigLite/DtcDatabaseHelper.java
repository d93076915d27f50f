/*
 * Keeps a database of code descriptions on app-specific external storage and answers lookups
 * against it. initDatabase creates the database and log folders, records their paths in static
 * fields, and unpacks the zipped raw resource into dtc.db whenever that file is missing or not the
 * expected size. openDatabase then opens the file and publishes it through
 * MainActivity.dtcDatabase, which getDescription queries. A lookup uses the dtc_ru table when
 * MainActivity.language equals the Russian setting, and falls back to the dtc table when that
 * finds nothing.
 */
package ru.tornevex.FFConfigLite;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipInputStream;

public class DtcDatabaseHelper extends SQLiteOpenHelper {
	
	public static String databaseDir="";
	public static String logDir="";

	/**
	 * Static, so every instance shares it; getDescription overwrites it on each call before
	 * returning it.
	 */
	private static String lastResult="";
	/**
	 * Reused for each query in getDescription and closed before that method returns.
	 */
	Cursor cursor;
    private static String databasesPath = "/databases/";
    private static String logPath = "/LOG/";

	private final Context context;
	
	public DtcDatabaseHelper(Context context) {

		// Registers dtc.db, version 1, with SQLiteOpenHelper; onCreate fires only when the helper
		// creates its own database under that name, which is a different file from the absolute
		// external path opened by openDatabase.
		super(context , "dtc.db",null, 1);
		this.context = context;

	}

	public void initDatabase(){

        File dbDir = context.getExternalFilesDir(databasesPath);
        // getExternalFilesDir returns null when shared storage is unavailable, and toString would
        // then throw here.
        databaseDir = dbDir.toString();

        File logDirs = context.getExternalFilesDir(logPath);
        logDir = logDirs.toString();

        dbDir.mkdirs();
        logDirs.mkdir();

        File dbFile = new File(dbDir, "dtc.db");

        // File.length returns 0 for a missing file, so dbLength is 0 before the first copy.
        int dbLength = Integer.parseInt(String.valueOf(dbFile.length()));//получение длины базы

        boolean foundDB = dbFile.exists();

        // Any size other than the fixed expected byte count, including a partly written earlier
        // copy, triggers a fresh copy over the existing file.
        if(!foundDB | dbLength != 2064384) {//копирование базы из ресурсов если базы нет на карте или её размер не соответствует
            try {
                // A failure here is only printed, because the FileOutputStream in copyDatabase
                // creates or truncates the file anyway.
                dbFile.createNewFile();
            } catch(IOException ex) {
                ex.printStackTrace();
            }

            try {
                copyDatabase();
            } catch (IOException e) {
                // A copy failure is rethrown as an unchecked Error, so startup stops instead of
                // going on with a half-written database.
                throw new Error("Error copying database", e);
            }
        }
    }
	
	private void copyDatabase() throws IOException {

		InputStream databaseInputStream = context.getResources().openRawResource(R.raw.database);
        File dbDir = context.getExternalFilesDir(databasesPath);
        File dbFile = new File(dbDir, "dtc.db");

        OutputStream databaseOutputStream = new FileOutputStream(dbFile.getAbsolutePath());
        if(AppState.debugEnabled){
            System.out.println("Загрузил базу");
            AppState.log("Загрузил базу");
        }
        // The raw resource is read as a zip archive rather than as plain database bytes.
        ZipInputStream zis = new ZipInputStream(new BufferedInputStream(databaseInputStream));
        try {
            // Every entry is written to the same output in order, so an archive with several
            // entries yields their bytes joined into one file.
            while (zis.getNextEntry() != null) {
                byte[] buffer = new byte[1024];
                int count;

                while ((count = zis.read(buffer)) != -1) {
                    databaseOutputStream.write(buffer, 0, count);
                }
            }
        }
        finally {
            // Cleanup sits in the finally block so all three streams are closed even if a read or
            // write throws.
            zis.close();
            databaseOutputStream.flush();
            databaseOutputStream.close();
            databaseInputStream.close();
        }
	}
	
	/**
	 * Opens the external copy read-write by path and stores it in MainActivity.dtcDatabase, which
	 * getDescription queries. Call this before any lookup.
	 */
	public SQLiteDatabase openDatabase() {

        File dbDir = context.getExternalFilesDir(databasesPath);
        File dbFile = new File(dbDir, "dtc.db");

		SQLiteDatabase db = SQLiteDatabase.openDatabase(dbFile.getAbsolutePath(),null,SQLiteDatabase.OPEN_READWRITE);
        MainActivity.dtcDatabase = db;

		return db;
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		initDatabase();
	}
	
        @Override  
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {  
       }

     public String getDescription(String code){

        // Any language value other than the Russian one queries the dtc table; the code is bound
        // as a query argument, not concatenated into the SQL.
        if (!MainActivity.language.equals("русский")) {
            cursor = MainActivity.dtcDatabase.rawQuery("SELECT * FROM dtc WHERE code=?", new String[]{String.valueOf(code)});
        }
        else{
            cursor = MainActivity.dtcDatabase.rawQuery("SELECT * FROM dtc_ru WHERE code=?", new String[]{String.valueOf(code)});
        }

         // The loop walks every matching row but keeps only the last one, so if a code matches two
         // rows, the result is the second row's description followed by a newline.
         if (cursor.moveToFirst()) {
             int m = 0;
                do {
                    if (m == 0) {
                        cursor.moveToFirst();
                    }
                    if (!MainActivity.language.equals("русский")) {
                        lastResult = cursor.getString(cursor.getColumnIndex("disus")) + "\n";
                    } else {
                        lastResult = cursor.getString(cursor.getColumnIndex("disru")) + "\n";
                    }
                    m++;
                } while (cursor.moveToNext()||m == 0);
                }
		        else{
                    // Reset so that text from a previous call is never returned for a code that
                    // has no match.
                    lastResult = "";
                    if (MainActivity.language.equals("русский")) {
                        if(AppState.debugEnabled){
                            System.out.println("Ничего не найдено, пробуем поиск по англ базе");
                            AppState.log("Ничего не найдено, пробуем поиск по англ базе");
                        }
                        // The first cursor is closed before the field is reused for the English
                        // query; whichever cursor is current is closed at the end.
                        cursor.close();
		        		cursor = MainActivity.dtcDatabase.rawQuery("SELECT * FROM dtc WHERE code=?", new String[]{String.valueOf(code)});
                        if (cursor.moveToFirst()) {
                            int m = 0;
                            do {
                                if (m == 0) {
                                    cursor.moveToFirst();
                                }
                                // On the fallback path, the English description column is used
                                // even though the language is Russian.
                                lastResult = cursor.getString(cursor.getColumnIndex("disus")) + "\n";
                                m++;
                            } while (cursor.moveToNext() || m == 0);
                        }
                        else{
                            if(AppState.debugEnabled){
                                System.out.println("Ничего не найдено и в английской базе");
                                AppState.log("Ничего не найденоив английской базе");
                            }
                            lastResult = "";
                        }
                    }
                    if(AppState.debugEnabled){
                        System.out.println("Ничего не найдено");
                        AppState.log("Ничего не найдено");
                    }
        }
	    // Reached on every path, so the current cursor is always closed before the static result
	    // is returned.
	    cursor.close();
        return lastResult;
    }
}
