/*
 * Wraps one SQLite database, reached through a DatabaseHelper, behind insert, delete, update and
 * query calls. The write methods and the list-returning queries each open the database, run one
 * statement and close it again, so callers get plain values back and hold no connection. The
 * cursor-returning queries instead use whatever handle the last openReadableDatabase or
 * openWritableDatabase call stored, so the caller must open first and close both the cursor and
 * the database afterwards. Alarm rows become Alarm objects by reading columns at the positions
 * fixed in DatabaseValue.
 */
package com.torralor.myclock.common.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.torralor.myclock.common.domain.Alarm;
import com.torralor.myclock.common.domain.DaysOfWeek;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DatabaseConnection {
	/**
	 * Set by the open methods and released by closeDatabase; every query and write below goes
	 * through it, so it is only usable between an open and its matching close.
	 */
	private SQLiteDatabase db_Database;
	private DatabaseHelper dbHelper;

	public DatabaseConnection(Context mContext) {
		// A new instance has no helper yet, so each DatabaseConnection builds its own
		// DatabaseHelper from the given context.
		if (dbHelper == null) {
			dbHelper = new DatabaseHelper(mContext);
		}
	}

	public void openWritableDatabase() {
		// Overwrites any handle stored earlier without closing it, so each open should be paired
		// with one closeDatabase.
		db_Database = dbHelper.getWritableDatabase();
	}

	public void openReadableDatabase() {
		db_Database = dbHelper.getReadableDatabase();
	}

	public void closeDatabase() {
		// Throws a NullPointerException if no open method has run yet, since db_Database starts as
		// null.
		db_Database.close();
	}

	public long insert(String table, ContentValues values) {
		long row = 0;
		// Opening and closing around each write leaves no connection behind; SQLiteDatabase.insert
		// returns -1 when the row cannot be inserted, and that value is passed straight back.
		openWritableDatabase();
		row = db_Database.insert(table, null, values);
		closeDatabase();
		return row;
	}

	public int delete(String table, String where, String[] whereArgs) {
		int row = 0;
		openWritableDatabase();
		// Returns the number of rows removed; passing a null where clause deletes every row in the
		// table.
		row = db_Database.delete(table, where, whereArgs);
		closeDatabase();
		return row;
	}

	public int update(String table, ContentValues values, String where,
			String[] whereArgs) {
		int row = 0;
		openWritableDatabase();
		// Returns how many rows matched where; whereArgs fill the ? placeholders in order.
		row = db_Database.update(table, values, where, whereArgs);
		closeDatabase();
		return row;
	}

	/**
	 * Every requested column is read as a String and stored under its own name, so a row read with
	 * columns {"_id","hour"} becomes a map like {_id=3, hour=7}. columns must be non-null because
	 * its length drives the inner loop.
	 */
	public List<Map<String, String>> queryToList(String table, String[] columns,
			String selection, String[] selectionArgs, String groupBy,
			String having, String orderBy, String limit) {
		openReadableDatabase();
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		Cursor cursor = db_Database.query(table, columns, selection,
				selectionArgs, groupBy, having, orderBy, limit);
		// moveToNext starts before the first row, so the loop visits each row once and an empty
		// result gives an empty list.
		while (cursor.moveToNext()) {
			Map<String, String> map = new HashMap<String, String>();
			for (int s = 0; s < columns.length; s++) {
				// The name is resolved against the cursor, so map keys follow the columns array,
				// not the table's column order.
				String value = cursor.getString(cursor.getColumnIndex(columns[s]));
				map.put(columns[s], value);
			}
			list.add(map);
		}
		// The cursor is closed before the database so no open cursor outlives its connection.
		cursor.close();
		closeDatabase();
		return list;
	}
	
   /**
    * Builds one Alarm per row of table, ordered by orderBy. columns is indexed by the
    * DatabaseValue position constants, so it must list the alarm columns in that order, as
    * columns_table_alarms does; an array shorter than twenty entries throws
    * ArrayIndexOutOfBoundsException.
    */
   public List<Alarm> queryToList(String table, String[] columns, String orderBy) {
		
		// Must run first because queryAllToCursor reads db_Database without opening it.
		openReadableDatabase();
		List<Alarm> list =new ArrayList<Alarm>();
		Cursor cursor = queryAllToCursor(table, columns, orderBy);
		while (cursor.moveToNext()) {
			Alarm alarm= new Alarm();
			// Each field is found by position in columns and then by name in the cursor, so the
			// cursor's own column order does not matter.
			alarm._id = cursor.getInt(cursor.getColumnIndex(columns[DatabaseValue.column_table_alarms_id_index]));
			alarm.year= cursor.getInt(cursor.getColumnIndex(columns[DatabaseValue.column_table_alarms_year_index]));
			alarm.month = cursor.getInt(cursor.getColumnIndex(columns[DatabaseValue.column_table_alarms_month_index]));
			alarm.day = cursor.getInt(cursor.getColumnIndex(columns[DatabaseValue.column_table_alarms_day_index]));
			alarm.hour = cursor.getInt(cursor.getColumnIndex(columns[DatabaseValue.column_table_alarms_hour_index]));
			alarm.minute = cursor.getInt(cursor.getColumnIndex(columns[DatabaseValue.column_table_alarms_minutes_index]));
			alarm.daysOfWeek = new DaysOfWeek(cursor.getInt(cursor.getColumnIndex(columns[DatabaseValue.column_table_alarms_daysofweek_index])));
			// Read as long so values beyond the int range survive.
			alarm.alarmtime= cursor.getLong(cursor.getColumnIndex(columns[DatabaseValue.column_table_alarms_alarmtime_index]));
			// Flags are stored as integers and only 1 counts as true; 0 or 2 both give false.
			alarm.enabled = (cursor.getInt(cursor.getColumnIndex(columns[DatabaseValue.column_table_alarms_enabled_index])) == 1);
			alarm.vibrate = (cursor.getInt(cursor.getColumnIndex(columns[DatabaseValue.column_table_alarms_vibrate_index])) == 1);
			alarm.message = cursor.getString(cursor.getColumnIndex(columns[DatabaseValue.column_table_alarms_message_index]));
			alarm.type = cursor.getInt(cursor.getColumnIndex(columns[DatabaseValue.column_table_alarms_type_index]));
			// The alert text has three cases: "silent" sets silent and leaves alert unset, null or
			// an empty string sets neither, and any other text is parsed into a Uri.
			final String alert = cursor.getString(cursor.getColumnIndex(columns[DatabaseValue.column_table_alarms_alert_index]));			
			if ("silent".equals(alert)) { 
				alarm.silent = true;
            } else if (alert != null) {
            	if (alert.length() != 0) {
            		alarm.alert = Uri.parse(alert);
            	}
            }
			alarm.alertTitle = cursor.getString(cursor.getColumnIndex(columns[DatabaseValue.column_table_alarms_alertTitle_index]));
			alarm.sooner = (cursor.getInt(cursor.getColumnIndex(columns[DatabaseValue.column_table_alarms_sooner_index])) == 1);
			alarm.firstTime= cursor.getLong(cursor.getColumnIndex(columns[DatabaseValue.column_table_alarms_firstTime_index]));
			alarm.petID = cursor.getInt(cursor.getColumnIndex(columns[DatabaseValue.column_table_alarms_petid_index]));
			alarm.time_frame = cursor.getInt(cursor.getColumnIndex(columns[DatabaseValue.column_table_alarms_time_frame_index]));
			alarm.time_APM = cursor.getInt(cursor.getColumnIndex(columns[DatabaseValue.column_table_alarms_time_APM_index]));
			alarm.sooner_time = cursor.getInt(cursor.getColumnIndex(columns[DatabaseValue.column_table_alarms_sooner_time_index]));
			list.add(alarm);
		}
		cursor.close();
		closeDatabase();
		return list;
	}
	
	/**
	 * Returns a cursor over all rows with no filter, grouping or limit; the database must already
	 * be open and the caller closes the cursor.
	 */
	public Cursor queryAllToCursor(String table, String[] columns,String orderBy) {
		Cursor cursor = db_Database.query(table, columns, null, null, null, null,
				orderBy, null);
		return cursor;
	}
	
	/**
	 * Same row mapping as the Alarm queryToList, but rows are filtered by selection and come back
	 * in no set order.
	 */
	public List<Alarm>querySoonerToList(String table, String[] columns, String selection)
    {
    	// Opened here because querySoonerToCursor does not open the database itself.
    	openReadableDatabase();
		List<Alarm> list =new ArrayList<Alarm>();
		Cursor cursor = querySoonerToCursor(table, columns, selection);
		while (cursor.moveToNext()) {
			Alarm alarm= new Alarm();
			alarm._id = cursor.getInt(cursor.getColumnIndex(columns[DatabaseValue.column_table_alarms_id_index]));
			alarm.year= cursor.getInt(cursor.getColumnIndex(columns[DatabaseValue.column_table_alarms_year_index]));
			alarm.month = cursor.getInt(cursor.getColumnIndex(columns[DatabaseValue.column_table_alarms_month_index]));
			alarm.day = cursor.getInt(cursor.getColumnIndex(columns[DatabaseValue.column_table_alarms_day_index]));
			alarm.hour = cursor.getInt(cursor.getColumnIndex(columns[DatabaseValue.column_table_alarms_hour_index]));
			alarm.minute = cursor.getInt(cursor.getColumnIndex(columns[DatabaseValue.column_table_alarms_minutes_index]));
			alarm.daysOfWeek = new DaysOfWeek(cursor.getInt(cursor.getColumnIndex(columns[DatabaseValue.column_table_alarms_daysofweek_index])));
			alarm.alarmtime= cursor.getLong(cursor.getColumnIndex(columns[DatabaseValue.column_table_alarms_alarmtime_index]));
			alarm.enabled = (cursor.getInt(cursor.getColumnIndex(columns[DatabaseValue.column_table_alarms_enabled_index])) == 1);
			alarm.vibrate = (cursor.getInt(cursor.getColumnIndex(columns[DatabaseValue.column_table_alarms_vibrate_index])) == 1);
			alarm.message = cursor.getString(cursor.getColumnIndex(columns[DatabaseValue.column_table_alarms_message_index]));
			alarm.type = cursor.getInt(cursor.getColumnIndex(columns[DatabaseValue.column_table_alarms_type_index]));
			final String alert = cursor.getString(cursor.getColumnIndex(columns[DatabaseValue.column_table_alarms_alert_index]));			
			if ("silent".equals(alert)) { 
				alarm.silent = true;
            } else if (alert != null) {
            	if (alert.length() != 0) {
            		alarm.alert = Uri.parse(alert);
            	}
            }
			alarm.alertTitle = cursor.getString(cursor.getColumnIndex(columns[DatabaseValue.column_table_alarms_alertTitle_index]));
			alarm.sooner = (cursor.getInt(cursor.getColumnIndex(columns[DatabaseValue.column_table_alarms_sooner_index])) == 1);
			alarm.firstTime= cursor.getLong(cursor.getColumnIndex(columns[DatabaseValue.column_table_alarms_firstTime_index]));
			alarm.petID = cursor.getInt(cursor.getColumnIndex(columns[DatabaseValue.column_table_alarms_petid_index]));
			alarm.time_frame = cursor.getInt(cursor.getColumnIndex(columns[DatabaseValue.column_table_alarms_time_frame_index]));
			alarm.time_APM = cursor.getInt(cursor.getColumnIndex(columns[DatabaseValue.column_table_alarms_time_APM_index]));
			alarm.sooner_time = cursor.getInt(cursor.getColumnIndex(columns[DatabaseValue.column_table_alarms_sooner_time_index]));
			list.add(alarm);
		}
		cursor.close();
		closeDatabase();
		return list;
    }
	
	public Cursor querySoonerToCursor(String table, String[] columns, String selection)
	{
		// selectionArgs is null, so selection goes in as literal SQL and any values must already
		// be written into the string.
		Cursor cursor = db_Database.query(table, columns, selection, null, null, null,
				null, null);
		return cursor;
	}

	/**
	 * Plain passthrough to SQLiteDatabase.query, under the same open-first, close-after rule as
	 * the other cursor methods.
	 */
	public Cursor queryToCursor(String table, String[] columns,
			String selection, String[] selectionArgs, String groupBy,
			String having, String orderBy, String limit) {
		Cursor cursor = db_Database.query(table, columns, selection,
				selectionArgs, groupBy, having, orderBy, limit);
		return cursor;
	}

	/**
	 * Everything but selection is null, for filters such as DatabaseValue.WHERE_ENABLED; rows come
	 * in no set order.
	 */
	public Cursor queryEnabledToCursor(String table, String[] columns,
			String selection) {
		Cursor cursor = queryToCursor(table, columns, selection, null, null,
				null, null, null);
		return cursor;
	}

	/**
	 * Adds an order, for example DatabaseValue.SORT_ORDER_NEXT_CLOCK, which puts the row with the
	 * smallest firstTime first.
	 */
	public Cursor queryEnabledToCursor(String table, String[] columns,
			String selection, String orderBy) {
		Cursor cursor = queryToCursor(table, columns, selection, null, null,
				null, orderBy, null);
		return cursor;
	}

}
