package com.pelnono.ytb.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.pelnono.ytb.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Installs the bundled region database (R.raw.city) as DB_PATH/city.db, the file the region
 * pickers and RegionContentProvider read.
 */
public class CityManager {
    public static final String DB_NAME = "city.db";
    /**
     * The app's databases folder; set when the first CityManager is created.
     */
    public static String DB_PATH;

    private Context context;
    private SQLiteDatabase database;

    public CityManager(Context context) {
        this.context = context;
        DB_PATH = context.getDatabasePath(DB_NAME).getParent();
    }

    /**
     * Copies the bundled file on first run only, then opens it.
     */
    public SQLiteDatabase openDatabase() {
        File file = new File(DB_PATH, DB_NAME);
        if (!file.exists()) {
            file.getParentFile().mkdirs();
            try {
                InputStream is = context.getResources().openRawResource(R.raw.city);
                FileOutputStream fos = new FileOutputStream(file);
                byte[] buffer = new byte[8192];
                int count;
                while ((count = is.read(buffer)) > 0) {
                    fos.write(buffer, 0, count);
                }
                fos.close();
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        database = SQLiteDatabase.openOrCreateDatabase(file, null);
        return database;
    }

    public void closeDatabase() {
        if (database != null) {
            database.close();
        }
    }
}
