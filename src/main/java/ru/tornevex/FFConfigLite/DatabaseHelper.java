/*
 * Extracts a zipped SQLite PID database, bundled as a raw resource, into the app's external files
 * directory, opens it, and copies three of its tables into static String arrays. The calls must
 * run in order: prepareDatabase, then openPidDatabase, then loadPidTables. prepareDatabase creates
 * the databases and LOG directories, records their paths in the static dbDirPath and logDirPath,
 * and re-extracts the file when it is missing or has the wrong size. openPidDatabase publishes the
 * handle in MainActivity.pidDatabase, which loadPidTables then reads. The helper's own onCreate
 * also runs prepareDatabase.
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

public class DatabaseHelper extends SQLiteOpenHelper {

    private final Context context;
    /**
     * Subdirectory name given to getExternalFilesDir; copyDatabaseFromRaw, prepareDatabase and
     * openPidDatabase all use it, so they all resolve the same pids.db.
     */
    private static String databasesDirName = "/databases/";
    private static String logDirName = "/LOG/";
    /**
     * Both paths stay empty strings until prepareDatabase has run.
     */
    public static String dbDirPath = "";
    public static String logDirPath = "";
    // Массивы данных ПИД кодов из таблиц pids, pidspcm и pidsabs
    public static String[][] pidsTable;
    /**
     * Each of these stays null until loadPidTables finds at least one row in its table.
     */
    public static String[][] pidsPcmTable;
    public static String[][] pidsAbsTable;

    public DatabaseHelper(Context context) {
        // loadPidTables reads MainActivity.pidDatabase, which openPidDatabase points at the
        // extracted file, not at this helper's own database.
        super(context, "pids.db", null, 3);
        this.context = context;
    }

    /**
     * Writes every zip entry, one after another, into the single file pids.db, so an archive with
     * several entries would have them joined in that file. FileOutputStream truncates any earlier
     * content first.
     */
    private void copyDatabaseFromRaw() throws IOException {
        InputStream databaseInputStream;
        databaseInputStream = context.getResources().openRawResource(R.raw.databasepids);
        // Открываем каталог назначения
        File outFile;
        File newFilePath;
        OutputStream databaseOutputStream;
        newFilePath = context.getExternalFilesDir(databasesDirName);
        outFile = new File(newFilePath, "pids.db");
        databaseOutputStream = new FileOutputStream(outFile.getAbsolutePath());

        if (AppState.debugEnabled) System.out.println("Загрузил базу");
        if (AppState.debugEnabled) AppState.log("Загрузил базу");
        // Распаковываем
        int count= 0;
        // The ZipInputStream wraps the raw resource stream, so the data is decompressed while it
        // is copied.
        ZipInputStream zis = new ZipInputStream(new BufferedInputStream(databaseInputStream));
        try {
            while (zis.getNextEntry() != null) {
                byte[] buffer = new byte[1024];
                // read returns -1 at the end of the current entry, not of the whole archive; the
                // outer loop then moves to the next entry.
                while ((count = zis.read(buffer)) != -1) {
                    databaseOutputStream.write(buffer, 0, count);
                }
            }
        } finally {
            // The streams are closed even if a read fails, but a partly written file stays on
            // disk. The size check in prepareDatabase replaces such a file on the next run.
            zis.close();
            databaseOutputStream.flush();
            databaseOutputStream.close();
            databaseInputStream.close();
        }
    }

    /**
     * MainActivity.pidDatabase must already be open. Each table fills a [rows][5] array with the
     * columns acronym, pid, us, ru and sign in that order. An empty table leaves its array as it
     * was.
     */
    public static void loadPidTables() {
        int i, j;
        Cursor cursor = MainActivity.pidDatabase.rawQuery("SELECT * FROM pids", null);
        // moveToFirst is false for an empty result, so the whole block is skipped and the array
        // keeps its previous value.
        if (cursor.moveToFirst()) {
            // Узнаем размер массива
            i = 0;
            // The first moveToNext has already skipped row 0, so the i == 0 arm moves back to the
            // first row once. The final count then equals the number of rows: 3 rows give i = 3,
            // and 1 row gives i = 1.
            while (cursor.moveToNext() || i == 0) {
                if (i == 0) cursor.moveToFirst();
                i++;
            }
            // Задаём размер массива
            pidsTable = new String[i][5];
            j = 0;
            if (cursor.moveToFirst()) {
                do {
                    if (j == 0) cursor.moveToFirst();
                    // getColumnIndex finds columns by name, so their order in the table does not
                    // matter. Each of the five named columns must exist, or getString fails on
                    // index -1.
                    pidsTable[j][0] = cursor.getString(cursor.getColumnIndex("acronym"));
                    pidsTable[j][1] = cursor.getString(cursor.getColumnIndex("pid"));
                    pidsTable[j][2] = cursor.getString(cursor.getColumnIndex("us"));
                    pidsTable[j][3] = cursor.getString(cursor.getColumnIndex("ru"));
                    pidsTable[j][4] = cursor.getString(cursor.getColumnIndex("sign"));
                    j++;
                } while (cursor.moveToNext());
                cursor.close();
            }
        } // Обрабатываем следующую таблицу
        // The table pidspcm goes through the same count-then-fill pass and fills pidsPcmTable.
        cursor = MainActivity.pidDatabase.rawQuery("SELECT * FROM pidspcm", null);
        if (cursor.moveToFirst()) {
            i = 0;
            while (cursor.moveToNext() || i == 0) {
                if (i == 0) cursor.moveToFirst();
                i++;
            }
            pidsPcmTable = new String[i][5];
            j = 0;
            if (cursor.moveToFirst()) {
                do {
                    if (j == 0) cursor.moveToFirst();
                    pidsPcmTable[j][0] = cursor.getString(cursor.getColumnIndex("acronym"));
                    pidsPcmTable[j][1] = cursor.getString(cursor.getColumnIndex("pid"));
                    pidsPcmTable[j][2] = cursor.getString(cursor.getColumnIndex("us"));
                    pidsPcmTable[j][3] = cursor.getString(cursor.getColumnIndex("ru"));
                    pidsPcmTable[j][4] = cursor.getString(cursor.getColumnIndex("sign"));
                    j++;
                } while (cursor.moveToNext());
                cursor.close();
            }
        } // Обрабатываем следующую таблицу
        // The table pidsabs goes through the same pass and fills pidsAbsTable.
        cursor = MainActivity.pidDatabase.rawQuery("SELECT * FROM pidsabs", null);
        if (cursor.moveToFirst()) {
            i = 0;
            while (cursor.moveToNext() || i == 0) {
                if (i == 0) cursor.moveToFirst();
                i++;
            }
            pidsAbsTable = new String[i][5];
            j = 0;
            if (cursor.moveToFirst()) {
                do {
                    if (j == 0) cursor.moveToFirst();
                    pidsAbsTable[j][0] = cursor.getString(cursor.getColumnIndex("acronym"));
                    pidsAbsTable[j][1] = cursor.getString(cursor.getColumnIndex("pid"));
                    pidsAbsTable[j][2] = cursor.getString(cursor.getColumnIndex("us"));
                    pidsAbsTable[j][3] = cursor.getString(cursor.getColumnIndex("ru"));
                    pidsAbsTable[j][4] = cursor.getString(cursor.getColumnIndex("sign"));
                    j++;
                } while (cursor.moveToNext());
                cursor.close();
            }
        }
    }

    public void prepareDatabase() {
        File newFilePath = context.getExternalFilesDir(databasesDirName);
        // The static paths are recorded before any file work, so they are set even if the
        // extraction below fails.
        dbDirPath = newFilePath.toString();

        File logDirPathFile = context.getExternalFilesDir(logDirName);
        logDirPath = logDirPathFile.toString();

        newFilePath.mkdirs();
        logDirPathFile.mkdir();

        File databaseFile = new File(newFilePath, "pids.db");
        // length() is 0 for a file that does not exist, so a missing file also fails the size
        // comparison below.
        int fileLength = Integer.parseInt(String.valueOf(databaseFile.length()));
        // Если файла нет или его размер не совпадает, распаковываем базу заново
        if (!(databaseFile.exists()) | !(fileLength == 14336)) {
            // Deleting and recreating the file leaves it empty before the copy. A failure here is
            // only printed, and the copy is still attempted.
            try {
                //noinspection ResultOfMethodCallIgnored
                databaseFile.delete();
                //noinspection ResultOfMethodCallIgnored
                databaseFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                copyDatabaseFromRaw();
            } catch (IOException e) {
                // The checked IOException is wrapped in an unchecked Error, so callers need no
                // catch, but a failed extraction ends the call abnormally.
                throw new Error("Error copying database", e);
            }
        }
    }

    /**
     * Opens the extracted file read-write and stores it in MainActivity.pidDatabase for
     * loadPidTables. Without CREATE_IF_NECESSARY a missing file cannot be opened, so
     * prepareDatabase has to run first.
     */
    public SQLiteDatabase openPidDatabase() {
        File newFilePath = context.getExternalFilesDir(databasesDirName);
        File outFile = new File(newFilePath, "pids.db");
        MainActivity.pidDatabase = SQLiteDatabase.openDatabase(outFile.getAbsolutePath(), null, SQLiteDatabase.OPEN_READWRITE);
        return MainActivity.pidDatabase;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLiteOpenHelper calls onCreate only when the helper's own database file is first
        // created. That file is not the extracted copy, and db is not used.
        prepareDatabase();
    }

    /**
     * Raising the version passed to super does nothing to either database, because this method is
     * empty.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

}
