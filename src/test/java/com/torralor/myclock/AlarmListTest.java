/*
 * Robolectric tests that drive the real alarm list, pet picker, editor and settings screens by
 * clicking their views, popups and dialogs. They then check the stored alarms through
 * CommonAlarmValue and the schedule through the shadow alarm manager. Helpers open each screen,
 * set the time picker, pick popup choices and press dialog buttons, idling the main looper so
 * posted work runs before the assertions. Expected trigger times come from nextAt, computed
 * separately from the current clock. Hours are chosen relative to now, so the alarms fall in the
 * future. Alarms saved through the editor are expected to get ids 101, 102 and 103 in save order.
 */
package com.torralor.myclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.torralor.myclock.activity.MainShowActivity;
import com.torralor.myclock.activity.NewClockActivity;
import com.torralor.myclock.activity.SelectPetActivity;
import com.torralor.myclock.activity.SettingActivity;
import com.torralor.myclock.common.database.DatabaseConnection;
import com.torralor.myclock.common.database.DatabaseValue;
import com.torralor.myclock.common.domain.Alarm;
import com.torralor.myclock.common.domain.CommonAlarmValue;
import com.torralor.myclock.common.domain.DaysOfWeek;
import com.torralor.myclock.utils.SPUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.DateFormatSymbols;
import java.util.Calendar;

/** The alarm list, its switch and long press, and the new-alarm and edit screen. */
@RunWith(RobolectricTestRunner.class)
public class AlarmListTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences sp = SPUtil.getMyClockSetSP(app);
    /**
     * Only the earliest enabled alarm is pending here, so the tests expect at most one scheduled
     * entry.
     */
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    /**
     * Indexed by Calendar day numbers, the same way DaysOfWeek builds its repeat text.
     */
    private final String[] shortDays = new DateFormatSymbols().getShortWeekdays();

    @Before
    public void setUp() {
        // The phone's default alarm ring, which a new alarm takes; no rating prompt over the list.
        Settings.System.putString(app.getContentResolver(), Settings.System.ALARM_ALERT, "file:///system/media/audio/alarms/ring.ogg");
        sp.edit().putInt("ringNum", 2).commit();
    }

    @Test
    public void newAlarmsAreSavedScheduledAndListed() {
        // Hours two and three from now keep both alarms ahead of the current time, wrapping past
        // midnight when needed.
        int h1 = hourFromNow(2), h2 = hourFromNow(3);
        NewClockActivity editor = openNewEditor(0);
        setTime(editor, h1, 5);
        // Monday to Friday stores code 31, and a five-minute snooze stores 5, as the first row
        // check expects.
        popupClick(editor, R.id.new_repeat_layout, R.id.radio_one_to_five);
        popupClick(editor, R.id.new_sleep_layout, R.id.radio_sleep_five);
        ((EditText) editor.findViewById(R.id.new_message_text)).setText("上班");
        editor.findViewById(R.id.topbar_ok).performClick();
        // The next h1:05 on a weekday. For example, now Friday 23:00 gives h1 = 1, and the time
        // lands on Monday 01:05.
        long first = nextAt(h1, 5, Calendar.MONDAY, Calendar.TUESDAY, Calendar.WEDNESDAY, Calendar.THURSDAY, Calendar.FRIDAY);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("闹钟已开启，距离响铃还有"));
        // Saving returns to the list and closes the editor.
        assertEquals(MainShowActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
        assertTrue(editor.isFinishing());
        assertEquals(first, alarms.peekNextScheduledAlarm().triggerAtTime);

        // Pet 2 of page 1 gives pet code 1002.
        editor = openNewEditor(2);
        setTime(editor, h2, 30);
        popupClick(editor, R.id.new_repeat_layout, R.id.radio_only_one);
        popupClick(editor, R.id.new_repeat_layout, R.id.radio_yourself);
        AlertDialog days = ShadowAlertDialog.getLatestAlertDialog();
        // Items 5 and 6 of the Monday-first list are Saturday and Sunday, bits 5 and 6, code 96.
        shadowOf(days).clickOnItem(5);
        shadowOf(days).clickOnItem(6);
        press(days, DialogInterface.BUTTON_POSITIVE);
        TextView snooze = editor.findViewById(R.id.new_sleep_time_text);
        // Zero, 101 and an empty entry are each rejected with a toast saying the snooze stays at 5
        // minutes, and the shown value does not change.
        for (String bad : new String[] {"0", "101", ""}) {
            customSnooze(editor, bad);
            assertTrue(bad, ShadowToast.getTextOfLatestToast().endsWith("仍为5分钟"));
            assertEquals("5分钟", snooze.getText().toString());
        }
        customSnooze(editor, "30");
        // Vibrate starts on, since the first alarm stores true, so this click turns it off for the
        // second alarm.
        editor.findViewById(R.id.new_vibrat_layout).performClick();
        ((EditText) editor.findViewById(R.id.new_message_text)).setText("跑步");
        editor.findViewById(R.id.topbar_ok).performClick();
        long second = nextAt(h2, 30, Calendar.SATURDAY, Calendar.SUNDAY);

        Alarm a = CommonAlarmValue.getAlarm(app, 101), b = CommonAlarmValue.getAlarm(app, 102);
        // Fields in row order: time, day code, snooze, vibrate, message, pet code, enabled and
        // first trigger time.
        assertEquals(h1 + ":5 31 5 true 上班 1000 true " + first, row(a));
        assertEquals(h2 + ":30 96 30 false 跑步 1002 true " + second, row(b));
        // Two enabled alarms still give one pending entry, for whichever is due first.
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertEquals(Math.min(first, second), alarms.peekNextScheduledAlarm().triggerAtTime);

        assertEquals(2, ((ListView) openList().findViewById(R.id.main_show_list)).getCount());

        // A phone with no default alarm ring: the new alarm takes the default alarm ringtone.
        Settings.System.putString(app.getContentResolver(), Settings.System.ALARM_ALERT, null);
        // The list, picker and editor are the same, so this third alarm gets id 103.
        saveNew(hourFromNow(4), "午睡");
        assertEquals(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM), CommonAlarmValue.getAlarm(app, 103).alert);
    }

    @Test
    @Config(qualifiers = "h1200dp") // tall enough to lay out all four rows
    public void listShowsAlarmsIn12hWithEitherLabelAndGreysDisabledOnes() {
        // Hours 15, 9, 12 and 0 cover afternoon, morning, noon and midnight in the 12-hour
        // display. The first alarm is off and does not vibrate, so its stored snooze is 30.
        add(101, 15, 5, 96, false, "周末", 1002, false);
        add(102, 9, 0, 0, true, "早起", 1000, true);
        add(103, 12, 20, 0, true, "午饭", 1000, true);
        add(104, 0, 5, 0, true, "夜宵", 1000, true);
        MainShowActivity list = openList();
        View weekend = rowOf(list, "周末"), early = rowOf(list, "早起");
        // The hour loses its leading zero but the minutes keep two digits, and the label follows
        // after three spaces.
        assertEquals("3:05   下午", text(weekend, R.id.main_item_time_text) + text(weekend, R.id.main_item_apm_text));
        assertEquals("9:00   上午", text(early, R.id.main_item_time_text) + text(early, R.id.main_item_apm_text));
        // Noon is afternoon, and midnight reads 12.
        assertEquals("12:20   下午", text(rowOf(list, "午饭"), R.id.main_item_time_text) + text(rowOf(list, "午饭"), R.id.main_item_apm_text));
        assertEquals("12:05   上午", text(rowOf(list, "夜宵"), R.id.main_item_time_text) + text(rowOf(list, "夜宵"), R.id.main_item_apm_text));
        assertEquals(shortDays[Calendar.SATURDAY] + "、" + shortDays[Calendar.SUNDAY], text(weekend, R.id.main_item_repeat_text));
        assertEquals("只响一次", text(early, R.id.main_item_repeat_text));
        assertEquals("30", text(weekend, R.id.main_item_sleep_text));
        assertEquals(View.GONE, weekend.findViewById(R.id.main_item_vibrat_image).getVisibility());
        assertEquals(View.VISIBLE, early.findViewById(R.id.main_item_vibrat_image).getVisibility());
        // Pet 1002 is page 1, position 2, index 2, which is animal_3.
        assertEquals(R.drawable.animal_3, shadowOf(((android.widget.ImageView) weekend.findViewById(R.id.imageView_circle)).getDrawable()).getCreatedFromResId());
        // The switched-off alarm is greyed and covered; the other is not.
        assertEquals(app.getColor(R.color.enable_main_item_text_color), ((TextView) weekend.findViewById(R.id.main_item_time_text)).getCurrentTextColor());
        assertEquals(View.VISIBLE, weekend.findViewById(R.id.imageView_black).getVisibility());
        assertEquals(app.getColor(R.color.text_color), ((TextView) early.findViewById(R.id.main_item_time_text)).getCurrentTextColor());
        assertEquals(View.GONE, early.findViewById(R.id.imageView_black).getVisibility());

        // isAPM switches the label to AM or PM, and the list is reopened so it reads the new
        // setting.
        sp.edit().putBoolean("isAPM", true).commit();
        list = openList();
        assertEquals("   PM", text(rowOf(list, "周末"), R.id.main_item_apm_text));
        assertEquals("   AM", text(rowOf(list, "早起"), R.id.main_item_apm_text));
        // The editor opened from the noon row shows the same.
        ListView rows = list.findViewById(R.id.main_show_list);
        // Tapping the noon row opens the editor on that alarm, reached through the next started
        // activity.
        rows.performItemClick(rowOf(list, "午饭"), rows.getPositionForView(rowOf(list, "午饭")), 0);
        NewClockActivity editor = Robolectric.buildActivity(NewClockActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        assertEquals("12:20   PM", text(editor.getWindow().getDecorView(), R.id.new_time_time_text));
    }

    @Test
    public void switchingOffUnschedulesAndSwitchingOnToasts() {
        int h1 = hourFromNow(2), h2 = hourFromNow(3);
        add(101, h1, 0, 0, true, "早", 1000, true);
        add(102, h2, 0, 0, true, "晚", 1000, true);
        // Both alarms are on, so the schedule holds the earlier one.
        assertEquals(nextAt(h1, 0), alarms.peekNextScheduledAlarm().triggerAtTime);
        MainShowActivity list = openList();

        // The right-hand area of the row acts as the switch.
        rowOf(list, "早").findViewById(R.id.main_item_hou_layout).performClick();
        // Runs the work posted to the main looper before the checks.
        idle();
        assertFalse(CommonAlarmValue.getAlarm(app, 101).enabled);
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertEquals(nextAt(h2, 0), alarms.peekNextScheduledAlarm().triggerAtTime);
        assertEquals(View.VISIBLE, rowOf(list, "早").findViewById(R.id.imageView_black).getVisibility());

        // Cleared, so the toast checked next is the one from switching back on.
        ShadowToast.reset();
        rowOf(list, "早").findViewById(R.id.main_item_hou_layout).performClick();
        idle();
        assertTrue(CommonAlarmValue.getAlarm(app, 101).enabled);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("闹钟已开启，距离响铃还有"));
        assertEquals(nextAt(h1, 0), alarms.peekNextScheduledAlarm().triggerAtTime);
    }

    @Test
    public void longPressEditsOrDeletesOnlyThatAlarm() {
        int h1 = hourFromNow(2), h2 = hourFromNow(3);
        saveNew(h1, "一");
        saveNew(h2, "二");
        MainShowActivity list = openList();

        // The neutral button edits: it starts the editor with clock_type "2" and the pressed alarm
        // in alarm_class.
        press(longPress(list, "一"), DialogInterface.BUTTON_NEUTRAL);
        Intent edit = shadowOf(list).getNextStartedActivity();
        assertEquals(NewClockActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("2", edit.getStringExtra("clock_type"));
        assertEquals("一", ((Alarm) edit.getParcelableExtra("alarm_class")).message);

        // The positive button deletes only the pressed alarm and leaves the other one scheduled.
        press(longPress(list, "一"), DialogInterface.BUTTON_POSITIVE);
        ListView view = list.findViewById(R.id.main_show_list);
        assertEquals(1, view.getCount());
        assertEquals("二", ((Alarm) view.getItemAtPosition(0)).message);
        assertNull(CommonAlarmValue.getAlarm(app, 101));
        assertNotNull(CommonAlarmValue.getAlarm(app, 102));
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertEquals(nextAt(h2, 0), alarms.peekNextScheduledAlarm().triggerAtTime);
    }

    @Test
    public void deleteAllInSettingsLeavesNothingScheduled() {
        add(101, hourFromNow(2), 0, 0, true, "一", 1000, true);
        add(102, hourFromNow(3), 0, 31, true, "二", 1000, true);
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.delete_all_clock_layout).performClick();
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        // An empty result means the table has no alarm rows left.
        assertTrue(new DatabaseConnection(app).queryToList("alarms", DatabaseValue.columns_table_alarms, null).isEmpty());
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void tapOpensEditorWithTheAlarmAndSaveUpdatesRowAndSchedule() {
        int h = hourFromNow(4);
        // Stored switched on, so saving from the editor keeps it enabled.
        add(101, 15, 5, 96, false, "周末", 1002, true);
        MainShowActivity list = openList();
        ((ListView) list.findViewById(R.id.main_show_list)).performItemClick(rowOf(list, "周末"), 0, 0);
        NewClockActivity editor = Robolectric.buildActivity(NewClockActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        View shown = editor.getWindow().getDecorView();
        assertEquals("3:05   下午", text(shown, R.id.new_time_time_text));
        assertEquals(shortDays[Calendar.SATURDAY] + "、" + shortDays[Calendar.SUNDAY], text(shown, R.id.new_repeat_time_text));
        assertEquals("30分钟", text(shown, R.id.new_sleep_time_text));
        assertEquals("周末", text(shown, R.id.new_message_text));
        assertFalse(((CheckBox) editor.findViewById(R.id.new_vibrat_checkBox)).isChecked());
        // Noon and then 00:05 check the editor's 12-hour label before the real time is chosen.
        setTime(editor, 12, 20);
        assertEquals("12:20   下午", text(shown, R.id.new_time_time_text));
        setTime(editor, 0, 5);
        assertEquals("12:05   上午", text(shown, R.id.new_time_time_text));

        setTime(editor, h, 10);
        editor.findViewById(R.id.topbar_ok).performClick();
        // The next h:10 on Saturday or Sunday, since editing keeps the weekend repeat code 96.
        long next = nextAt(h, 10, Calendar.SATURDAY, Calendar.SUNDAY);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("闹钟已修改，距离响铃还有"));
        assertEquals(h + ":10 96 30 false 周末 1002 true " + next, row(CommonAlarmValue.getAlarm(app, 101)));
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertEquals(next, alarms.peekNextScheduledAlarm().triggerAtTime);
    }

    /** Presses a dialog button; the dialog runs its listener from the main looper. */
    private static void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        idle();
    }

    private static void idle() {
        // Runs every task already posted to the main looper, such as dialog listeners and list
        // refreshes.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int hourFromNow(int hours) {
        // Wraps at midnight: at 23:xx, hourFromNow(2) is 1.
        return (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + hours) % 24;
    }

    /** The first moment after now at hour:minute on one of the given days (any day if none). */
    private static long nextAt(int hour, int minute, int... days) {
        // Moves forward a day at a time until the time is after now and, when days are given,
        // falls on one of them. For example, now Friday 20:00 with hour 22 and Saturday or Sunday
        // skips Friday 22:00 and returns Saturday 22:00.
        Calendar now = Calendar.getInstance(), c = (Calendar) now.clone();
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        while (!c.after(now) || days.length > 0 && java.util.Arrays.stream(days).noneMatch(d -> d == c.get(Calendar.DAY_OF_WEEK))) {
            c.add(Calendar.DAY_OF_YEAR, 1);
        }
        return c.getTimeInMillis();
    }

    private static String row(Alarm a) {
        return a.hour + ":" + a.minute + " " + a.daysOfWeek.getCoded() + " " + a.sooner_time + " " + a.vibrate
                + " " + a.message + " " + a.petID + " " + a.enabled + " " + a.firstTime;
    }

    /** Stores an alarm as the app does; its snooze is 5 minutes with vibrate, else 30. */
    private void add(int id, int hour, int minute, int days, boolean vibrate, String message, int pet, boolean enabled) {
        Alarm a = new Alarm();
        a._id = id;
        a.hour = hour;
        a.minute = minute;
        a.daysOfWeek = new DaysOfWeek(days);
        a.vibrate = vibrate;
        a.message = message;
        a.petID = pet;
        a.sooner_time = vibrate ? 5 : 30;
        a.enabled = enabled;
        // The first trigger comes from the app's own calculation, so it matches what the editor
        // would store.
        a.firstTime = CommonAlarmValue.calculateAlarmSFMTime(a).getTimeInMillis();
        CommonAlarmValue.addAlarm(app, a);
    }

    private MainShowActivity openList() {
        // Clearing first means getNextStartedActivity returns only activities started from this
        // list.
        shadowOf(app).clearNextStartedActivities();
        MainShowActivity list = Robolectric.buildActivity(MainShowActivity.class).setup().get();
        idle();
        return list;
    }

    /**
     * Only child rows that are laid out are searched, so every expected row must fit on screen; a
     * missing row fails the test.
     */
    private static View rowOf(MainShowActivity list, String message) {
        ViewGroup view = list.findViewById(R.id.main_show_list);
        for (int i = 0; i < view.getChildCount(); i++) {
            if (message.equals(text(view.getChildAt(i), R.id.main_item_message_text))) {
                return view.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + message);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static AlertDialog longPress(MainShowActivity list, String message) {
        ListView view = list.findViewById(R.id.main_show_list);
        View row = rowOf(list, message);
        // Calls the long-click listener directly, then returns the dialog that it opened.
        view.getOnItemLongClickListener().onItemLongClick(view, row, view.getPositionForView(row), 0);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** List "add" -> pet page (tap pet `pet` of page 1) -> OK -> the editor it opens. */
    private NewClockActivity openNewEditor(int pet) {
        MainShowActivity list = openList();
        list.findViewById(R.id.main_add_clock_layout).performClick();
        // The add area starts the pet picker, which is built from that intent.
        SelectPetActivity pets = Robolectric.buildActivity(SelectPetActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        tapPet(pets, pet);
        pets.findViewById(R.id.select_pet_ok_button).performClick();
        // The OK button starts the editor, which is built from the picker's intent.
        return Robolectric.buildActivity(NewClockActivity.class, shadowOf(pets).getNextStartedActivity()).setup().get();
    }

    private static void tapPet(SelectPetActivity pets, int pet) {
        ViewGroup pager = pets.findViewById(R.id.select_pet_mores_viewPager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            GridView grid = pager.getChildAt(i).findViewById(R.id.list_item_pet_mores1_GridView);
            // Clicks the pet in each page grid that has a click listener, skipping grids without
            // one.
            if (grid.getOnItemClickListener() != null) {
                // A fresh item view is built from the adapter to stand for the tapped cell.
                grid.performItemClick(grid.getAdapter().getView(pet, null, grid), pet, pet);
            }
        }
    }

    private void saveNew(int hour, String message) {
        // Saves a one-time alarm at hour:00 with the first pet, and it gets the next id.
        NewClockActivity editor = openNewEditor(0);
        setTime(editor, hour, 0);
        popupClick(editor, R.id.new_repeat_layout, R.id.radio_only_one);
        ((EditText) editor.findViewById(R.id.new_message_text)).setText(message);
        editor.findViewById(R.id.topbar_ok).performClick();
    }

    private static void setTime(NewClockActivity editor, int hour, int minute) {
        // The click opens a time picker, which is the latest dialog.
        editor.findViewById(R.id.new_time_layout).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        press(picker, DialogInterface.BUTTON_POSITIVE);
    }

    private void popupClick(NewClockActivity editor, int row, int choice) {
        editor.findViewById(row).performClick();
        // The choice is found in the content of the latest popup window, which the row click
        // opened.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(choice).performClick();
    }

    private void customSnooze(NewClockActivity editor, String minutes) {
        // Opens the custom-snooze dialog, types the minutes and confirms, which runs the dialog's
        // check.
        popupClick(editor, R.id.new_sleep_layout, R.id.radio_sleep_yourself);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.message_name)).setText(minutes);
        press(dialog, DialogInterface.BUTTON_POSITIVE);
    }
}
