/*
 * Provides the city SQLite database by copying the bundled asset into the app's databases
 * directory the first time openDateBase finds it missing, then opening that file. The constructor
 * must run first because it sets the static DB_PATH, and closeDatabase closes whatever
 * openDateBase opened.
 */
package com.oblania.advertShareApp.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 城市数据库：第一次用时从assets复制到应用的databases目录
 */
public class DBManager {
	private static final String DB_NAME = "china_city_db.db";
	// 应用的databases目录，构造时从Context取得(真机和Robolectric的数据目录不同)
	public static String DB_PATH;
	private Context context;
	private SQLiteDatabase database;

	public DBManager(Context context) {
		this.context = context;
		DB_PATH = context.getDatabasePath(DB_NAME).getParent();
	}

	public void openDateBase() {
		File file = new File(DB_PATH, DB_NAME);
		try {
			// The copy happens only when the file is absent, so an existing file is reused as is;
			// the parent directory is created first because it may not exist yet.
			if (!file.exists()) {
				file.getParentFile().mkdirs();
				InputStream is = context.getAssets().open(DB_NAME);
				FileOutputStream fos = new FileOutputStream(file);
				byte[] buffer = new byte[8192];
				int count;
				while ((count = is.read(buffer)) > 0) {
					fos.write(buffer, 0, count);
				}
				fos.close();
				is.close();
			}
			database = SQLiteDatabase.openOrCreateDatabase(file, null);
		} catch (IOException e) {
			// A copy failure is only printed: the open is skipped and database keeps its earlier
			// value, null on first use.
			e.printStackTrace();
		}
	}

	public void closeDatabase() {
		if (database != null) {
			database.close();
		}
	}
}
