/*
 * Creates the alarms table when the database is first made. When the version number rises, it
 * drops the table and creates it again.
 */
package com.torralor.myclock.common.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 数据库 DatabaseValue.db_name 的创建与升级.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	public DatabaseHelper(Context context) {
		super(context, DatabaseValue.db_name, null, DatabaseValue.db_version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(DatabaseValue.db_option_table_create_alarms);
	}

	// 升级时删除旧表再重新创建
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Nothing is migrated, so an upgrade loses every stored alarm.
		db.execSQL(DatabaseValue.db_option_table_drop_alarms);
		onCreate(db);
	}
}
