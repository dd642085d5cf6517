/*
 * Queries the Android media store once, at construction, and sorts the audio entries into three
 * lists that later calls read. Entries on the external volume are split by the IS_MUSIC flag into
 * music and, for everything else, records; entries on the internal volume are kept only if flagged
 * as ringtone or alarm. Both loaders build each Audio from the same columns in the same way and
 * close their cursor after the last row. The getters hand out the internal lists themselves, so
 * changes a caller makes show up in later calls, while getAllRingList returns a fresh combined
 * list.
 */
package com.torralor.myclock.common.domain;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.torralor.myclock.utils.MM;

import java.util.ArrayList;
import java.util.List;

/**
 * 加载音乐列表
 * 加载录音列表
 * 加载系统铃声列表
 */
public class AudioProvider {

    /**
     * When this is null, both loaders return at once and all three lists stay empty.
     */
    private Context context;
    //音乐列表
    private List<Audio> musicList = new ArrayList<>();
    //录音列表
    private List<Audio> recordList = new ArrayList<>();
    //系统铃声
    private List<Audio> systemAndRingList = new ArrayList<>();

    /**
     * Both queries run on the calling thread inside the constructor, so building a provider costs
     * two content resolver queries, and each new instance queries again instead of sharing
     * results.
     */
    public AudioProvider(Context context) {
        this.context = context;
        getUserList();
        getSystemList();
    }

    /**
     * 外部存储数据
     */
    private void getUserList() {
        if (context == null) {
            return;
        }
        // A null projection and selection return every column of every audio row;
        // getColumnIndexOrThrow below throws if a needed column is missing from the result.
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, null);

        // A null cursor from the resolver leaves the lists unchanged.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                //得到本地音乐中的音乐信息
                int id = cursor.getInt(cursor
                        .getColumnIndexOrThrow(MediaStore.Audio.Media._ID));
                String title = cursor.getString(cursor
                        .getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE));
                String album = cursor.getString(cursor
                        .getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM));
                String artist = cursor.getString(cursor
                        .getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST));
                String url = cursor.getString(cursor
                        .getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
                String displayName = cursor.getString(cursor
                        .getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME));
                String mimeType = cursor.getString(cursor
                        .getColumnIndexOrThrow(MediaStore.Audio.Media.MIME_TYPE));
                long duration = cursor.getInt(cursor
                        .getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION));
                long size = cursor.getInt(cursor
                        .getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE));

                // Each flag is true only when its column holds exactly 1.
                Boolean is_ringtone = cursor.getInt(cursor
                        .getColumnIndexOrThrow(MediaStore.Audio.Media.IS_RINGTONE)) == 1;

                Boolean is_music = cursor.getInt(cursor
                        .getColumnIndexOrThrow(MediaStore.Audio.Media.IS_MUSIC)) == 1;

                Boolean is_alarm = cursor.getInt(cursor
                        .getColumnIndexOrThrow(MediaStore.Audio.Media.IS_ALARM)) == 1;

                Boolean is_notification = cursor.getInt(cursor
                        .getColumnIndexOrThrow(MediaStore.Audio.Media.IS_NOTIFICATION)) == 1;
                Boolean is_podcast = cursor.getInt(cursor
                        .getColumnIndexOrThrow(MediaStore.Audio.Media.IS_PODCAST)) == 1;
                long date_added = cursor.getLong(cursor
                        .getColumnIndexOrThrow(MediaStore.Audio.Media.DATE_ADDED));
                long date_modified = cursor.getLong(cursor
                        .getColumnIndexOrThrow(MediaStore.Audio.Media.DATE_MODIFIED));
                // Arguments follow the Audio constructor's positional order: identity and text
                // fields, then duration and size, the five flags, and the two dates.
                Audio audio = new Audio(id, title, album, artist,
                        url, displayName, mimeType, duration,
                        size, is_ringtone, is_music, is_alarm, is_notification, is_podcast,  date_added, date_modified);


                // Any external entry not flagged as music, including ringtones or podcasts stored
                // there, lands in recordList.
                if (audio.getIs_music()) {
                    musicList.add(audio);
                } else {
                    recordList.add(audio);
                }

            }

            cursor.close();
        }
    }


    /**
     * 内部存储数据
     */
    private void getSystemList() {
        if (context == null) {
            return;
        }
        // Uses the same columns and the same Audio construction as the external loader, but
        // queries the internal volume.
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, null, null, null, null);

        if (cursor != null) {
            while (cursor.moveToNext()) {
                //得到系统铃声
                int id = cursor.getInt(cursor
                        .getColumnIndexOrThrow(MediaStore.Audio.Media._ID));
                String title = cursor.getString(cursor
                        .getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE));
                String album = cursor.getString(cursor
                        .getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM));
                String artist = cursor.getString(cursor
                        .getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST));
                String url = cursor.getString(cursor
                        .getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
                String displayName = cursor.getString(cursor
                        .getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME));
                String mimeType = cursor.getString(cursor
                        .getColumnIndexOrThrow(MediaStore.Audio.Media.MIME_TYPE));
                long duration = cursor.getInt(cursor
                        .getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION));
                long size = cursor.getInt(cursor
                        .getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE));
                Boolean is_ringtone = cursor.getInt(cursor
                        .getColumnIndexOrThrow(MediaStore.Audio.Media.IS_RINGTONE)) == 1;

                Boolean is_music = cursor.getInt(cursor
                        .getColumnIndexOrThrow(MediaStore.Audio.Media.IS_MUSIC)) == 1;

                Boolean is_alarm = cursor.getInt(cursor
                        .getColumnIndexOrThrow(MediaStore.Audio.Media.IS_ALARM)) == 1;

                Boolean is_notification = cursor.getInt(cursor
                        .getColumnIndexOrThrow(MediaStore.Audio.Media.IS_NOTIFICATION)) == 1;
                Boolean is_podcast = cursor.getInt(cursor
                        .getColumnIndexOrThrow(MediaStore.Audio.Media.IS_PODCAST)) == 1;
                long date_added = cursor.getLong(cursor
                        .getColumnIndexOrThrow(MediaStore.Audio.Media.DATE_ADDED));
                long date_modified = cursor.getLong(cursor
                        .getColumnIndexOrThrow(MediaStore.Audio.Media.DATE_MODIFIED));

                Audio audio = new Audio(id, title, album, artist,
                        url, displayName, mimeType, duration,
                        size, is_ringtone, is_music, is_alarm, is_notification, is_podcast,  date_added, date_modified);


                // Keeps only ringtone or alarm entries; an entry flagged as both is added once,
                // and entries flagged only as notification or music are dropped.
                if (audio.getIs_ringtone() || audio.getIs_alarm()) {
                    systemAndRingList.add(audio);
                }

            }

            cursor.close();
        }
    }

    /**
     * Returns the live list, not a copy; the same holds for the two getters below.
     */
    public List<Audio> getUserMusicList(){
        return musicList;
    }

    public List<Audio> getUserRecordList(){
        return recordList;
    }

    public List<Audio> getSystemAndRingList(){
        return systemAndRingList;
    }

    /**
     * Builds a new list on each call, ordered as system ringtone and alarm sounds, then music,
     * then records; with 3, 10 and 2 entries the result has 15, with music at positions 3 to 12.
     * No deduplication is done, but each loader puts a row into at most one list.
     */
    public List<Audio> getAllRingList(){
        List<Audio> list = new ArrayList<>();
        list.addAll(systemAndRingList);
        MM.sysout("systemAndRingList : " + systemAndRingList.toString());
        list.addAll(musicList);
        MM.sysout("musicList : " + musicList.toString());
        list.addAll(recordList);
        MM.sysout("recordList : " + recordList.toString());
        return list;
    }

}
