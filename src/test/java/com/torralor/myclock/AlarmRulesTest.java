package com.torralor.myclock;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.torralor.myclock.common.domain.Alarm;
import com.torralor.myclock.common.domain.CommonAlarmValue;
import com.torralor.myclock.common.domain.DaysOfWeek;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.DateFormatSymbols;
import java.util.Calendar;

/** The repeat-day and next-ring rules the list and the editor rest on. */
@RunWith(RobolectricTestRunner.class)
public class AlarmRulesTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void repeatDaysWordsAndDaysToTheNextOne() {
        String[] days = new DateFormatSymbols().getShortWeekdays();
        assertEquals("只响一次", new DaysOfWeek(0).toString(app, true));
        assertEquals("", new DaysOfWeek(0).toString(app, false));
        assertEquals("每天", new DaysOfWeek(127).toString(app, true));
        assertEquals("周一到周五", new DaysOfWeek(31).toString(app, true));
        // Bit 0 = Monday ... bit 6 = Sunday, listed Monday first.
        assertEquals(days[Calendar.MONDAY] + "、" + days[Calendar.SUNDAY], new DaysOfWeek(65).toString(app, true));
        assertEquals(days[Calendar.WEDNESDAY] + "、" + days[Calendar.SATURDAY], new DaysOfWeek(36).toString(app, true));
        assertArrayEquals(new boolean[] {false, false, false, false, false, true, true}, new DaysOfWeek(96).getBooleanArray());

        // Days from a date to its next repeat day.
        Calendar monday = Calendar.getInstance(), saturday = Calendar.getInstance();
        monday.set(2024, Calendar.JANUARY, 1);
        saturday.set(2024, Calendar.JANUARY, 6);
        assertEquals(0, new DaysOfWeek(31).getNextAlarm(monday));
        assertEquals(2, new DaysOfWeek(31).getNextAlarm(saturday));
        assertEquals(5, new DaysOfWeek(96).getNextAlarm(monday));
        assertEquals(0, new DaysOfWeek(96).getNextAlarm(saturday));
        assertEquals(6, new DaysOfWeek(16).getNextAlarm(saturday));
        assertEquals(-1, new DaysOfWeek(0).getNextAlarm(monday));
    }

    @Test
    public void nextRingIsTodayOrTomorrowThenTheNextRepeatDay() {
        Calendar now = Calendar.getInstance();
        Alarm alarm = new Alarm();
        // The current minute counts as passed: the alarm rings tomorrow at that minute.
        alarm.hour = now.get(Calendar.HOUR_OF_DAY);
        alarm.minute = now.get(Calendar.MINUTE);
        Calendar expected = (Calendar) now.clone();
        expected.set(Calendar.SECOND, 0);
        expected.set(Calendar.MILLISECOND, 0);
        expected.add(Calendar.DAY_OF_YEAR, 1);
        assertEquals(expected.getTimeInMillis(), CommonAlarmValue.calculateAlarmSFMTime(alarm).getTimeInMillis());

        // A repeat day one or three days later pushes it there; a repeat on that very day does not.
        for (int days : new int[] {1, 3}) {
            Calendar later = (Calendar) expected.clone();
            later.add(Calendar.DAY_OF_YEAR, days);
            alarm.daysOfWeek = new DaysOfWeek(1 << (later.get(Calendar.DAY_OF_WEEK) + 5) % 7);
            assertEquals(later.getTimeInMillis(), CommonAlarmValue.calculateAlarmSFMTime(alarm).getTimeInMillis());
        }
        alarm.daysOfWeek = new DaysOfWeek(1 << (expected.get(Calendar.DAY_OF_WEEK) + 5) % 7);
        assertEquals(expected.getTimeInMillis(), CommonAlarmValue.calculateAlarmSFMTime(alarm).getTimeInMillis());

        // An hour still ahead rings in an hour, today or (from 23:xx) just after midnight.
        alarm.hour = (now.get(Calendar.HOUR_OF_DAY) + 1) % 24;
        alarm.daysOfWeek = new DaysOfWeek(0);
        expected.add(Calendar.DAY_OF_YEAR, -1);
        expected.add(Calendar.HOUR_OF_DAY, 1);
        assertEquals(expected.getTimeInMillis(), CommonAlarmValue.calculateAlarmSFMTime(alarm).getTimeInMillis());
    }
}
