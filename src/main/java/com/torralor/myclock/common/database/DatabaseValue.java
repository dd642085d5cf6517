/*
 * Holds the constants that define the alarm store: database name and version, the alarms table
 * name, its column names and their positions, the filter and sort fragments built from them, and
 * the create and drop statements. The index constants, the columns_table_alarms array and the
 * create statement list the same twenty columns in the same order, and readers that map rows by
 * position depend on that match.
 */
package com.torralor.myclock.common.database;

public class DatabaseValue {

	// 数据库版本
	public static final int db_version = 1;
	// 数据库名称
	public static final String db_name = "my_clock.db";
	// 表名称
	public static final String db_table_alarms = "alarms";

	// table_alarms 表中的字段索引
	public static final int column_table_alarms_id_index = 0;
	/**
	 * These indexes must match the positions in columns_table_alarms. DatabaseConnection and Alarm
	 * read the columns by these positions, so adding a column means updating both lists.
	 */
	public static final int column_table_alarms_year_index = 1;
	/**
	 * Each index equals the entry's position in columns_table_alarms; month is 2 because
	 * columns_table_alarms[2] is table_alarms_month.
	 */
	public static final int column_table_alarms_month_index = 2;
	public static final int column_table_alarms_day_index = 3;
	public static final int column_table_alarms_hour_index = 4;
	public static final int column_table_alarms_minutes_index = 5;
	public static final int column_table_alarms_daysofweek_index = 6;
	public static final int column_table_alarms_alarmtime_index = 7;
	public static final int column_table_alarms_enabled_index = 8;
	public static final int column_table_alarms_vibrate_index = 9;
	public static final int column_table_alarms_message_index = 10;
	public static final int column_table_alarms_type_index = 11;
	public static final int column_table_alarms_alert_index = 12;
	public static final int column_table_alarms_alertTitle_index = 13;
	public static final int column_table_alarms_sooner_index = 14;
	/**
	 * firstTime at 15 is also the sort key of SORT_ORDER_NEXT_CLOCK.
	 */
	public static final int column_table_alarms_firstTime_index = 15;
	public static final int column_table_alarms_petid_index = 16;
	public static final int column_table_alarms_time_frame_index = 17;
	public static final int column_table_alarms_time_APM_index = 18;
	/**
	 * The highest index is 19, one below the twenty entries of columns_table_alarms, so an
	 * appended column would take 20.
	 */
	public static final int column_table_alarms_sooner_time_index = 19;

	// table_alarms 中的字段
	public static String table_alarms_id = "_id";
	/**
	 * The name fields are not final, yet WHERE_ENABLED, the sort orders, columns_table_alarms and
	 * the create statement copy their values when the class loads, so reassigning a name later
	 * leaves those strings and the array unchanged.
	 */
	public static String table_alarms_year = "year";
	public static String table_alarms_month = "month";
	public static String table_alarms_day = "day";
	public static String table_alarms_hour = "hour";
	public static String table_alarms_minute = "minute";
	public static String table_alarms_daysofweek = "daysofweek";
	public static String table_alarms_alarmtime = "alarmtime";
	public static String table_alarms_enabled = "enabled";
	public static String table_alarms_vibrate = "vibrate";
	public static String table_alarms_message = "message";
	public static String table_alarms_type = "type";
	public static String table_alarms_alert = "alert";
	public static String table_alarms_alertTitle = "alertTitle";
	public static String table_alarms_sooner = "sooner";
	public static String table_alarms_firstTime = "firstTime";
	public static String table_alarms_pet_id = "pet_id";
	public static String table_alarms_time_frame = "time_frame";
	public static String table_alarms_time_APM = "time_APM";
	public static String table_alarms_sooner_time = "sooner_time";
	
	//查询启用报警的条件
	public static final String WHERE_ENABLED = table_alarms_enabled + " = 1 ";
	//查询下次响铃的排序
	public static final String SORT_ORDER_NEXT_CLOCK = table_alarms_firstTime
			+ " ASC";

	/**
	 * Only minute carries an explicit ASC, but SQLite sorts ascending by default, so every key
	 * ascends: rows order by year, then month, day, hour and minute, and two alarms on the same
	 * day at 7:30 and 7:05 come out 7:05 first.
	 */
	public static final String DEFAULT_SORT_ORDER = table_alarms_year + ", "+table_alarms_month + ", " +
			table_alarms_day + ", " + table_alarms_hour + ", " + table_alarms_minute
			+ " ASC";


	// db中表的字段
	public static String[] columns_table_alarms = new String[] {
		table_alarms_id, //0
		table_alarms_year,
		table_alarms_month, //2
		table_alarms_day,
		table_alarms_hour, //4
		table_alarms_minute,
		table_alarms_daysofweek,  //6
		table_alarms_alarmtime,
		table_alarms_enabled, //8
		table_alarms_vibrate,
		table_alarms_message, //10
		table_alarms_type,
		table_alarms_alert, //12
		table_alarms_alertTitle,
		table_alarms_sooner, //14
		table_alarms_firstTime,
		table_alarms_pet_id, //16
		table_alarms_time_frame,
		table_alarms_time_APM, //18
		table_alarms_sooner_time
	};
	
	
	/*
	 * 表的创建语句
	 * 
	 * table_alarms :用于保存闹钟的信息 字段如下： id 表中的记录id
	 * hour 小时;
	 * minute 分钟 
	 * daysOfWeek 闹钟有效的天, 比如星期一到星期天 
	 * firstTime 主要用于查询下次响铃; 
	 * enabled 是否可用, 0=否, 1=是; 
     * vibrate 是否要震动, 1=是 
     * message 闹钟的消息
     * type  闹铃的类型
	 * alert 闹钟的铃声 传入的就是 Ringtone's Uri, "silent" 表示静音
	 * alertTitle 闹钟铃声的标题
	 */
 
	public static final String db_option_table_create_alarms = 
			"create table "+db_table_alarms+"("
					+ table_alarms_id + " INTEGER PRIMARY KEY, " 
					     + table_alarms_year + " INTEGER, "
					+ table_alarms_month + " INTEGER, "
			            + table_alarms_day + " INTEGER, "
					+ table_alarms_hour + " INTEGER, "
			            + table_alarms_minute + " INTEGER, " 
					+ table_alarms_daysofweek +" INTEGER, "
			            + table_alarms_alarmtime +" INTEGER, " 
					+ table_alarms_enabled + " INTEGER, "
			            + table_alarms_vibrate + " INTEGER, "
					+ table_alarms_message + " TEXT, " 
					     +   table_alarms_type + " INTEGER, "
			        + table_alarms_alert + " TEXT, "
					    + table_alarms_alertTitle + " TEXT, "
					+ table_alarms_sooner + " INTEGER, "
			        + table_alarms_firstTime  + " INTEGER, " 
					    +   table_alarms_pet_id + " INTEGER, " 
					+    table_alarms_time_frame + " INTEGER, "
					    + table_alarms_time_APM + " INTEGER, "
					+    table_alarms_sooner_time + " INTEGER);";
			

	// 用于删除表
	public static final String db_option_table_drop_alarms =
			"drop table if exists " + db_table_alarms;
}
