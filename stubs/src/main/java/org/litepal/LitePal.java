// Stand-in for LitePal's LitePal: opens the SQLite database that DataSupport models are stored in.
package org.litepal;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class LitePal {
	private static SQLiteOpenHelper helper;

	public static synchronized void initialize(Context context) {
		helper = new SQLiteOpenHelper(context.getApplicationContext(), "litepal.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
	}

	public static synchronized SQLiteDatabase getDatabase() {
		return helper.getWritableDatabase();
	}
}
