/*
 * Carries one media-store audio entry between components as a Parcelable. The public constructor
 * fills all sixteen fields, and writeToParcel writes them in a fixed order. The private Parcel
 * constructor, reached through CREATOR, reads them back in exactly that order, so reordering
 * either side puts values into the wrong fields. Booleans travel as the ints 1 or 0.
 */
package com.torralor.myclock.common.domain;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 媒体库中的一个音频 (铃声, 音乐, 录音); Parcel 的读写顺序必须相同.
 */
public class Audio implements Parcelable {

    /**
     * Android calls this to rebuild an Audio from a Parcel and to create typed arrays for lists of
     * them.
     */
    public static final Parcelable.Creator<Audio> CREATOR
            = new Parcelable.Creator<Audio>() {
        @Override
        public Audio createFromParcel(Parcel p) {
            return new Audio(p);
        }

        @Override
        public Audio[] newArray(int size) {
            return new Audio[size];
        }
    };

    private int id;
    private String title;
    private String album;
    private String artist;
    private String path;//文件地址
    private String displayName;
    private String mimeType;
    private long duration;//时长(毫秒)
    private long size;//大小(字节)
    /**
     * These five flags are independent, so one entry can carry several of them or none.
     */
    private boolean is_ringtone;
    private boolean is_music;
    private boolean is_alarm;
    private boolean is_notification;
    private boolean is_podcast;
    private long date_added;
    private long date_modified;

    public Audio(int id, String title, String album, String artist,
                 String path, String displayName, String mimeType, long duration,
                 long size, boolean is_ringtone, boolean is_music, boolean is_alarm,
                 boolean is_notification, boolean is_podcast, long date_added, long date_modified) {
        this.id = id;
        this.title = title;
        this.album = album;
        this.artist = artist;
        this.path = path;
        this.displayName = displayName;
        this.mimeType = mimeType;
        this.duration = duration;
        this.size = size;
        this.is_ringtone = is_ringtone;
        this.is_music = is_music;
        this.is_alarm = is_alarm;
        this.is_notification = is_notification;
        this.is_podcast = is_podcast;
        this.date_added = date_added;
        this.date_modified = date_modified;
    }

    // 按 writeToParcel 的顺序读取
    private Audio(Parcel p) {
        this.id = p.readInt();
        this.title = p.readString();
        this.album = p.readString();
        this.artist = p.readString();
        this.path = p.readString();
        this.displayName = p.readString();
        this.mimeType = p.readString();
        this.duration = p.readLong();
        this.size = p.readLong();
        // Only exactly 1 reads as true, and writeToParcel writes only 1 or 0.
        this.is_ringtone = p.readInt() == 1;
        this.is_music = p.readInt() == 1;
        this.is_alarm = p.readInt() == 1;
        this.is_notification = p.readInt() == 1;
        this.is_podcast = p.readInt() == 1;
        this.date_added = p.readLong();
        this.date_modified = p.readLong();
    }

    public String getTitle() {
        return title;
    }

    public String getPath() {
        return path;
    }

    public long getDuration() {
        return duration;
    }

    public long getSize() {
        return size;
    }

    public boolean getIs_ringtone() {
        return is_ringtone;
    }

    public boolean getIs_music() {
        return is_music;
    }

    public boolean getIs_alarm() {
        return is_alarm;
    }

    @Override
    public int describeContents() {
        // 0 means that no file descriptors are written into the Parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel p, int flags) {
        // The order is: an int id, six strings, two longs, five boolean ints and two longs. It
        // must match the Parcel constructor field for field.
        p.writeInt(this.id);
        p.writeString(this.title);
        p.writeString(this.album);
        p.writeString(this.artist);
        p.writeString(this.path);
        p.writeString(this.displayName);
        p.writeString(this.mimeType);
        p.writeLong(this.duration);
        p.writeLong(this.size);
        p.writeInt(this.is_ringtone ? 1 : 0);
        p.writeInt(this.is_music ? 1 : 0);
        p.writeInt(this.is_alarm ? 1 : 0);
        p.writeInt(this.is_notification ? 1 : 0);
        p.writeInt(this.is_podcast ? 1 : 0);
        p.writeLong(this.date_added);
        p.writeLong(this.date_modified);
    }
}
