/*
 * Copies the bundled database from assets to the app's database path the first time. The
 * SQLiteOpenHelper callbacks are empty because the schema arrives with the copied file.
 */
package test.mythology;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

//Копирует готовую БД из assets при первом запуске
public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "mythology.db";
    private Context context;

    public DatabaseHelper(Context context)
    {
        // The version is fixed at 1 and onUpgrade is empty, so no migration ever runs.
        super(context, DB_NAME, null, 1);
        this.context = context;
    }

    /*Копирование БД из assets, если её ещё нет: лайки, прочтения и позиции пользователя сохраняются*/
    public void updateDataBase() throws IOException
    {
        File file = context.getDatabasePath(DB_NAME);
        // An existing file is kept as it is, so the user's flags and list positions survive later
        // starts.
        if(file.exists())
            return;
        // The databases directory may not exist yet before any database has been opened.
        file.getParentFile().mkdirs();
        InputStream in = context.getAssets().open(DB_NAME);
        OutputStream out = new FileOutputStream(file);
        byte[] buffer = new byte[8192];
        int length;
        // read returns -1 at end of stream, which ends the loop.
        while ((length = in.read(buffer)) > 0)
            out.write(buffer, 0, length);
        out.close();
        in.close();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {}

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}
}
