/*
 * Holds one alarm's settings as public mutable fields and converts them between three forms: fresh
 * defaults taken from the current clock, a database row read through a Cursor, and an Android
 * Parcel. The Parcel constructor and writeToParcel must keep the same field order, because parcel
 * data carries no field names; a new field has to be added at the same position in both. Booleans
 * travel as 1 or 0 in both the parcel and the database row, and daysOfWeek travels as its coded
 * integer. CREATOR is what lets Android rebuild an Alarm from a parcel.
 */
package com.torralor.myclock.common.domain;

import android.content.Context;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.torralor.myclock.R;
import com.torralor.myclock.common.database.DatabaseValue;
import com.torralor.myclock.utils.MM;

import java.util.Calendar;

public class Alarm implements Parcelable {

    /**
     * Required by the Parcelable contract: createFromParcel hands the parcel to the Parcel
     * constructor, and newArray sizes typed arrays.
     */
    public static final Parcelable.Creator<Alarm> CREATOR
            = new Parcelable.Creator<Alarm>() {
        @Override
        public Alarm createFromParcel(Parcel p) {
            return new Alarm(p);
        }

        @Override
        public Alarm[] newArray(int size) {
            return new Alarm[size];
        }
    };

    /**
     * Starts at -1 in the default constructor; the other two constructors take it from the id
     * column or the parcel.
     */
    public int _id;
    public long firstTime;//未来直接发动时间的 Calendar.getTime().getTime()
    public int hour;
    public int minute;
    public DaysOfWeek daysOfWeek;
    public long alarmtime;
    public boolean enabled;
    public boolean vibrate;
    public boolean silent;
    public String message;
    public int type;
    public Uri alert;//存储铃声的鸣叫地址
    public String alertTitle;//铃声的名字--该属性值为铃声显示界面所使用
    public boolean sooner;
    
    public int year;//年
    public int month;//月
    public int day;//日
    
    public int petID;//宠物编号
    public int time_frame;//时间段
    public int time_APM;//上下午：0-下午，1-上午，2-24小时制
    public int sooner_time;//提前时刻(分钟)

    /**
     * Builds an alarm for the current moment, so one made at 14:30 on 5 March gets hour 14, minute
     * 30, month 3 and day 5. Fields not set here keep Java defaults: enabled, silent and sooner
     * are false, message is null, and alarmtime and firstTime are 0.
     */
    public Alarm() {
        this._id = -1;

        // Assign current year month day
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis()); //set the calendar to now
        this.year = c.get(Calendar.YEAR);
        this.month = c.get(Calendar.MONTH) + 1; //because january is zero
        this.day = c.get(Calendar.DAY_OF_MONTH);
        this.hour = c.get(Calendar.HOUR_OF_DAY);
        this.minute = c.get(Calendar.MINUTE);

        // Assign other values
        this.vibrate = true;
        // The binary string parses to 0, so the coded day set starts with no bits set.
        this.daysOfWeek = new DaysOfWeek(Integer.parseInt("0000000", 2));

        // The sound is the system default alarm ringtone URI, but the title is a fixed label and
        // is not read from that ringtone.
        this.alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
        this.alertTitle = "默认铃声";
        
        this.petID = 0;//默认编号为0,即未设定
        this.time_frame = 0;//时间段为0,即未设定
        this.time_APM = 0;//AM为0,即未设定
        // sooner_time starts at 5 minutes even though sooner itself starts false.
        this.sooner_time = 5;//5分钟
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; a change in one must be matched
     * in the other, or every later field is read from the wrong slot. Passing null as the class
     * loader makes readParcelable use the default loader when rebuilding the Uri.
     */
    public Alarm(Parcel p) {
        this._id = p.readInt();
        this.year = p.readInt();
        this.month = p.readInt();
        this.day = p.readInt();
        this.hour = p.readInt();
        this.minute = p.readInt();
        this.daysOfWeek = new DaysOfWeek(p.readInt());
        this.alarmtime = p.readLong();
        this.enabled = p.readInt() == 1;
        this.vibrate = p.readInt() == 1;
        this.message = p.readString();
        this.type = p.readInt();
        this.alert = p.readParcelable(null);
        this.alertTitle = p.readString();
        this.silent = p.readInt() == 1;
        this.sooner = p.readInt() == 1;
        this.firstTime = p.readLong();
        
        this.petID = p.readInt();//读取宠物编号
        this.time_frame = p.readInt();//读取时间段
        this.time_APM = p.readInt();//读取AM/PM
        this.sooner_time = p.readInt();//读取提前时刻
    }

    // Creates an Alarm from a database row.
    public Alarm(Cursor c) {
        // Columns are read by their index in DatabaseValue.columns_table_alarms, so the query
        // producing this cursor must return columns in that order.
        this._id = c.getInt(DatabaseValue.column_table_alarms_id_index);

        this.year = c.getInt(DatabaseValue.column_table_alarms_year_index);
        this.month = c.getInt(DatabaseValue.column_table_alarms_month_index);
        this.day = c.getInt(DatabaseValue.column_table_alarms_day_index);
        this.hour = c.getInt(DatabaseValue.column_table_alarms_hour_index);
        this.minute = c.getInt(DatabaseValue.column_table_alarms_minutes_index);
        this.daysOfWeek = new DaysOfWeek(c.getInt(DatabaseValue.column_table_alarms_daysofweek_index));
        this.alarmtime = c.getLong(DatabaseValue.column_table_alarms_alarmtime_index);
        // Only a stored 1 counts as true; 0, 2 or any other value gives false.
        this.enabled = c.getInt(DatabaseValue.column_table_alarms_enabled_index) == 1;
        this.vibrate = c.getInt(DatabaseValue.column_table_alarms_vibrate_index) == 1;
        this.message = c.getString(DatabaseValue.column_table_alarms_message_index);
        this.type = c.getInt(DatabaseValue.column_table_alarms_type_index);

        // The alert column doubles as a flag: the exact text "silent" sets silent and leaves alert
        // null, a null or empty value falls back to the default alarm ringtone, and anything else
        // is parsed as a URI.
        String alertString = c.getString(DatabaseValue.column_table_alarms_alert_index);
        if ("silent".equals(alertString)) {
            MM.sysout("Alarm is marked as silent anjing");
            this.silent = true;
        } else {
            if (alertString != null && alertString.length() != 0) {
                this.alert = Uri.parse(alertString);
            } else {
                this.alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
            }

            // If the database alert is null or it failed to parse, use the
            // default alert.
            if (this.alert == null) {
                this.alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
            }

        }

        // Copied as stored, so it can be null even when alert fell back to the default ringtone.
        this.alertTitle = c.getString(DatabaseValue.column_table_alarms_alertTitle_index);
        this.sooner = c.getInt(DatabaseValue.column_table_alarms_sooner_index) == 1;
        this.firstTime = c.getLong(DatabaseValue.column_table_alarms_firstTime_index);
        this.petID = c.getInt(DatabaseValue.column_table_alarms_petid_index);//获取宠物编号
        this.time_frame = c.getInt(DatabaseValue.column_table_alarms_time_frame_index);//获取时间段
        this.time_APM = c.getInt(DatabaseValue.column_table_alarms_time_APM_index);//获取AM/PM
        this.sooner_time = c.getInt(DatabaseValue.column_table_alarms_sooner_time_index);//获取提前时间
    }

    /**
     * Returns the message when it is non-null and non-empty, otherwise the localized default_label
     * string; a message of a single space counts as non-empty and is returned as is.
     */
    public String getMessageOrDefault(Context context) {
        return this.message != null && this.message.length() != 0 ?
                this.message : context.getString(R.string.default_label);
    }

    @Override
    public int describeContents() {
        // 0 declares that the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel p, int flags) {
        p.writeInt(this._id);
        p.writeInt(this.year);
        p.writeInt(this.month);
        p.writeInt(this.day);
        p.writeInt(this.hour);
        p.writeInt(this.minute);
        p.writeInt(this.daysOfWeek.getCoded());
        p.writeLong(this.alarmtime);
        p.writeInt(this.enabled ? 1 : 0);
        p.writeInt(this.vibrate ? 1 : 0);
        p.writeString(this.message);
        p.writeInt(this.type);
        p.writeParcelable(this.alert, flags);
        p.writeString(this.alertTitle);
        p.writeInt(this.silent ? 1 : 0);
        p.writeInt(this.sooner ? 1 : 0);
        p.writeLong(this.firstTime);
        
        p.writeInt(this.petID);//写入宠物编号
        p.writeInt(this.time_frame);//写入时间段
        p.writeInt(this.time_APM);//写入AM/PM
        p.writeInt(this.sooner_time);//写入提前时刻
    }
}
