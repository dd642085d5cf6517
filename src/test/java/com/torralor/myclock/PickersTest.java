/*
 * Runs the pet picker and the ring picker against the editor and the alarm list, checking which
 * pet picture or ring each choice leaves on screen and in the saved alarm. A media provider
 * registered before each test supplies four audio rows, and the system alarm setting points at one
 * of them. Pickers opened for a result hand their answer back through a parcel round trip, as the
 * system would. The last two tests pin the pet-code, file-size and duration rules the pickers
 * display.
 */
package com.torralor.myclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcel;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torralor.myclock.activity.MainShowActivity;
import com.torralor.myclock.activity.NewClockActivity;
import com.torralor.myclock.activity.SelectOneItemActivity;
import com.torralor.myclock.activity.SelectPetActivity;
import com.torralor.myclock.common.MyApplication;
import com.torralor.myclock.common.domain.Alarm;
import com.torralor.myclock.common.domain.CommonAlarmValue;
import com.torralor.myclock.utils.DateUtils;
import com.torralor.myclock.utils.FileUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Picking a pet and picking a ring, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class PickersTest {

	/**
	 * The default alarm tone's path, also stored as the system alarm setting before each test.
	 */
	private static final String TONE = "/system/media/audio/alarms/Beep.ogg";
	private static final String SONG = "/sdcard/music/Song.mp3";

	/** The phone's media store: an alarm tone and a notification sound inside, a recording and a song outside. */
	public static class FakeMediaStore extends ContentProvider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Every query returns the same columns; only the URI decides which rows are filled.
			MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Audio.Media._ID,
					MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.ARTIST,
					MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DISPLAY_NAME, MediaStore.Audio.Media.MIME_TYPE,
					MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.SIZE, MediaStore.Audio.Media.IS_RINGTONE,
					MediaStore.Audio.Media.IS_MUSIC, MediaStore.Audio.Media.IS_ALARM,
					MediaStore.Audio.Media.IS_NOTIFICATION, MediaStore.Audio.Media.IS_PODCAST,
					MediaStore.Audio.Media.DATE_ADDED, MediaStore.Audio.Media.DATE_MODIFIED});
			if (uri.equals(MediaStore.Audio.Media.INTERNAL_CONTENT_URI)) {
				// Beep is flagged as an alarm and Ding as a notification sound, both on internal
				// storage.
				cursor.addRow(new Object[]{1, "Beep", "", "", TONE, "Beep.ogg", "audio/ogg", 3000, 2048, 0, 0, 1, 0, 0, 0, 0});
				cursor.addRow(new Object[]{2, "Ding", "", "", "/system/media/audio/notifications/Ding.ogg", "Ding.ogg",
						"audio/ogg", 1000, 900, 0, 0, 0, 1, 0, 0, 0});
			} else if (uri.equals(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI)) {
				cursor.addRow(new Object[]{3, "Memo", "", "", "/sdcard/record/Memo.amr", "Memo.amr", "audio/amr",
						500, 512, 0, 0, 0, 0, 0, 0, 0});
				// Song is flagged as music, 3 MiB long in bytes and 185000 ms long; Memo carries
				// no flag.
				cursor.addRow(new Object[]{4, "Song", "", "", SONG, "Song.mp3", "audio/mpeg", 185000, 3 * 1024 * 1024,
						0, 1, 0, 0, 0, 0, 0});
			}
			// Any other URI gets an empty cursor with the same columns.
			return cursor;
		}

		@Override
		public boolean onCreate() {
			// true means the provider started and can take queries.
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void phone() {
		// Registered under the "media" authority, so MediaStore audio URIs resolve to this
		// provider.
		Robolectric.setupContentProvider(FakeMediaStore.class, "media");
		// The editor reads this setting as its default ring, which is why the ring picker is
		// opened with TONE.
		Settings.System.putString(app.getContentResolver(), Settings.System.ALARM_ALERT, "file://" + TONE);
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static int picture(View image) {
		// The resource id the image view's drawable was made from.
		return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
	}

	/** Taps a pet on the picker's shown page (the page it set up last is the pager's last child). */
	private static void tapPet(Activity picker, int position) {
		ViewPager pager = (ViewPager) picker.findViewById(R.id.select_pet_mores_viewPager);
		GridView grid = (GridView) pager.getChildAt(pager.getChildCount() - 1)
				.findViewById(R.id.list_item_pet_mores1_GridView);
		// Position doubles as row id for the grid's item click.
		grid.performItemClick(grid.getChildAt(position), position, position);
		idle();
	}

	/** An activity result as it comes back from the system: written to a parcel and read again. */
	private static Intent overBinder(Intent result) {
		Parcel parcel = Parcel.obtain();
		// Writing and reading the intent rebuilds its extras as the receiving screen would see
		// them.
		result.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		Intent read = Intent.CREATOR.createFromParcel(parcel);
		parcel.recycle();
		// Lets the rebuilt extras load the app's own classes when they are read.
		read.setExtrasClassLoader(PickersTest.class.getClassLoader());
		return read;
	}

	private static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	private static int focusedDot(Activity picker) {
		ViewGroup dots = (ViewGroup) picker.findViewById(R.id.dian_viewGroup);
		// Three dots, one for each pet page.
		assertEquals(3, dots.getChildCount());
		int focused = -1;
		for (int i = 0; i < dots.getChildCount(); i++) {
			if (shadowOf(dots.getChildAt(i).getBackground()).getCreatedFromResId() == R.drawable.page_indicator_focused) {
				focused = i;
			}
		}
		// The last focused dot's index, or -1 if none is focused.
		return focused;
	}

	@Test
	public void newAlarmTakesAPetFromPageTwoToTheEditorAndTheList() {
		MainShowActivity list = Robolectric.buildActivity(MainShowActivity.class).setup().get();
		click(list, R.id.main_add_clock_layout);
		SelectPetActivity picker = Robolectric.buildActivity(SelectPetActivity.class,
				shadowOf(list).getNextStartedActivity()).setup().get();
		idle();
		// A new alarm starts on the first page with the default pet's picture shown large.
		assertEquals(R.drawable.animal_1, picture(picker.findViewById(R.id.select_pet_big_image)));
		assertEquals(0, focusedDot(picker));
		// The left button on the first page only shows a toast.
		click(picker, R.id.select_pet_mores_left_imageBt);
		assertEquals("已到最前页", ShadowToast.getTextOfLatestToast());

		click(picker, R.id.select_pet_mores_right_imageBt);
		assertEquals(1, focusedDot(picker));
		// Slot 3 on the second page is code 2003: the second page's codes start at 2000 and its
		// pictures at animal_7, so 2003 shows animal_10.
		tapPet(picker, 3);
		assertEquals(R.drawable.animal_10, picture(picker.findViewById(R.id.select_pet_big_image)));
		// Opened from the list, OK starts the editor with the pet code and finishes the picker.
		click(picker, R.id.select_pet_ok_button);
		Intent toEditor = shadowOf(picker).getNextStartedActivity();
		assertEquals(NewClockActivity.class.getName(), toEditor.getComponent().getClassName());
		assertEquals(2003, toEditor.getIntExtra("pet_id", -1));
		assertTrue(picker.isFinishing());

		NewClockActivity editor = Robolectric.buildActivity(NewClockActivity.class, toEditor).setup().get();
		assertEquals(R.drawable.animal_10, picture(editor.findViewById(R.id.new_pet_image)));
		// The editor's OK saves the alarm and opens the list, whose single row shows the chosen
		// pet.
		click(editor, R.id.topbar_ok);
		MainShowActivity shown = Robolectric.buildActivity(MainShowActivity.class,
				shadowOf(editor).getNextStartedActivity()).setup().get();
		idle();
		ListView rows = (ListView) shown.findViewById(R.id.main_show_list);
		assertEquals(1, rows.getChildCount());
		assertEquals(R.drawable.animal_10, picture(rows.getChildAt(0).findViewById(R.id.imageView_circle)));
	}

	@Test
	public void editedAlarmChangesItsPetAndTheMoreItemOnlyShowsANotice() {
		Alarm alarm = new Alarm();
		// Stored with this id so the editor's save can be read back under 101.
		alarm._id = 101;
		alarm.petID = 2003;
		CommonAlarmValue.addAlarm(app, alarm);
		NewClockActivity editor = Robolectric.buildActivity(NewClockActivity.class, new Intent(app, NewClockActivity.class)
				.putExtra("clock_type", "2").putExtra("alarm_class", alarm)).setup().get();
		click(editor, R.id.new_pet_layout);
		IntentForResult toPicker = shadowOf(editor).getNextStartedActivityForResult();
		// From the editor the picker is started for a result with this request code.
		assertEquals(39003, toPicker.requestCode);
		SelectPetActivity picker = Robolectric.buildActivity(SelectPetActivity.class, toPicker.intent).setup().get();
		idle();
		shadowOf(app).clearNextStartedActivities();
		// The picker opens on the stored pet's page and picture: code 2003 is the second page, dot
		// 1.
		assertEquals(1, focusedDot(picker));
		assertEquals(R.drawable.animal_10, picture(picker.findViewById(R.id.select_pet_big_image)));

		click(picker, R.id.select_pet_mores_right_imageBt);
		assertEquals(2, focusedDot(picker));
		click(picker, R.id.select_pet_mores_right_imageBt);
		// The right button on the last page only shows a toast.
		assertEquals("已到最后页", ShadowToast.getTextOfLatestToast());
		// Slot 5 on the last page only opens a notice, and the large picture reverts to the
		// default pet.
		tapPet(picker, 5);
		AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.more_pet_ts), shadowOf(notice).getMessage().toString());
		assertEquals(R.drawable.animal_1, picture(picker.findViewById(R.id.select_pet_big_image)));
		notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertFalse(notice.isShowing());

		tapPet(picker, 4);
		// Slot 4 on the third page is code 3004, whose picture is animal_17.
		assertEquals(R.drawable.animal_17, picture(picker.findViewById(R.id.select_pet_big_image)));
		click(picker, R.id.select_pet_ok_button);
		// Opened for a result, OK sets a result with the pet code instead of starting the editor.
		assertNull(shadowOf(picker).getNextStartedActivity());
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		assertEquals(3004, shadowOf(picker).getResultIntent().getIntExtra("pet_id", -1));
		// Passing the result through a parcel gives the editor what it would get from the system.
		shadowOf(editor).receiveResult(toPicker.intent, Activity.RESULT_OK, overBinder(shadowOf(picker).getResultIntent()));
		assertEquals(R.drawable.animal_17, picture(editor.findViewById(R.id.new_pet_image)));

		click(editor, R.id.new_pet_layout);
		SelectPetActivity cancelled = Robolectric.buildActivity(SelectPetActivity.class,
				shadowOf(editor).getNextStartedActivityForResult().intent).setup().get();
		shadowOf(app).clearNextStartedActivities();
		// Cancel finishes with a cancelled result and starts nothing.
		click(cancelled, R.id.select_pet_cancle_button);
		assertTrue(cancelled.isFinishing());
		assertNull(shadowOf(cancelled).getNextStartedActivity());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).getResultCode());

		click(editor, R.id.topbar_ok);
		// The editor's OK stores the pet picked in the picker.
		assertEquals(3004, CommonAlarmValue.getAlarm(app, 101).petID);
	}

	@Test
	public void ringPickerListsTheMediaStoreAndSetsTheRingOfTheAlarm() {
		NewClockActivity editor = Robolectric.buildActivity(NewClockActivity.class, new Intent(app, NewClockActivity.class)
				.putExtra("clock_type", "1").putExtra("pet_id", 1000)).setup().get();
		click(editor, R.id.new_ring_layout);
		IntentForResult toPicker = shadowOf(editor).getNextStartedActivityForResult();
		// The ring picker gets its own request code and the current ring path without the file
		// scheme.
		assertEquals(39002, toPicker.requestCode);
		assertEquals(TONE, toPicker.intent.getStringExtra("ring_url"));
		SelectOneItemActivity picker = Robolectric.buildActivity(SelectOneItemActivity.class, toPicker.intent).setup().get();
		idle();
		ListView rows = (ListView) picker.findViewById(R.id.main_select_one_item_list);
		// Three rows: the alarm tone from internal storage and both external rows; the
		// notification sound is left out.
		assertEquals(3, rows.getChildCount());
		String[] titles = {"Beep", "Song", "Memo"};
		for (int i = 0; i < 3; i++) {
			View row = rows.getChildAt(i);
			assertEquals(titles[i], ((TextView) row.findViewById(R.id.media_select_item_ring_name_text)).getText().toString());
			// Only the row matching the current ring shows the selected marker, and no row shows
			// size or the set button until tapped.
			assertEquals(i == 0 ? View.VISIBLE : View.GONE,
					row.findViewById(R.id.media_select_item_current_selected_image).getVisibility());
			assertEquals(View.GONE, row.findViewById(R.id.media_select_item_size_MB_text).getVisibility());
			assertEquals(View.GONE, row.findViewById(R.id.media_select_item_setOK_bt).getVisibility());
		}

		// Tapping the current ring shows its size but no set button, since it is already set.
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		idle();
		assertEquals(View.VISIBLE, rows.getChildAt(0).findViewById(R.id.media_select_item_size_MB_text).getVisibility());
		assertEquals(View.GONE, rows.getChildAt(0).findViewById(R.id.media_select_item_setOK_bt).getVisibility());

		rows.performItemClick(rows.getChildAt(1), 1, 0);
		idle();
		// Tapping another row hides the first row's details, so only one row is open at a time.
		assertEquals(View.GONE, rows.getChildAt(0).findViewById(R.id.media_select_item_size_MB_text).getVisibility());
		View song = rows.getChildAt(1);
		TextView size = (TextView) song.findViewById(R.id.media_select_item_size_MB_text);
		TextView length = (TextView) song.findViewById(R.id.media_select_item_size_time_text);
		assertEquals(View.VISIBLE, size.getVisibility());
		// 3 * 1024 * 1024 bytes give 3.0MB, and 185000 ms give 3 minutes 5 seconds.
		assertEquals("3.0MB，", size.getText().toString());
		assertEquals(View.VISIBLE, length.getVisibility());
		assertEquals("3分5秒", length.getText().toString());
		View set = song.findViewById(R.id.media_select_item_setOK_bt);
		assertEquals(View.VISIBLE, set.getVisibility());
		set.performClick();
		assertTrue(picker.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		// Setting the ring clears the app-wide open-row position to -1.
		assertEquals(-1, MyApplication.getInstance().getMedia_click_item_position_temp());

		shadowOf(editor).receiveResult(toPicker.intent, Activity.RESULT_OK, overBinder(shadowOf(picker).getResultIntent()));
		assertEquals("Song", ((TextView) editor.findViewById(R.id.new_ring_select_text)).getText().toString());
		// Saving the new alarm stores the song's path and title; it is read back under id 101.
		click(editor, R.id.topbar_ok);
		Alarm saved = CommonAlarmValue.getAlarm(app, 101);
		assertEquals(SONG, saved.alert.toString());
		assertEquals("Song", saved.alertTitle);
	}

	@Test
	public void petCodeNamesItsPicture() {
		MyApplication pets = MyApplication.getInstance();
		// Pages 0 and 4 hold no pets; pages 1 to 3 hold six each.
		assertEquals(0, pets.getPagePetCount(0));
		assertEquals(6, pets.getPagePetCount(1));
		assertEquals(6, pets.getPagePetCount(3));
		assertEquals(0, pets.getPagePetCount(4));
		// A code is page * 1000 + slot, and its picture is animal_((page - 1) * 6 + slot + 1):
		// 3005 gives 12 + 5 + 1 = 18.
		assertEquals(R.drawable.animal_1, pets.getPagePetItemImageIDByCode(1000));
		assertEquals(R.drawable.animal_6, pets.getPagePetItemImageIDByCode(1005));
		assertEquals(R.drawable.animal_7, pets.getPagePetItemImageIDByCode(2000));
		assertEquals(R.drawable.animal_10, pets.getPagePetItemImageIDByCode(2003));
		assertEquals(R.drawable.animal_18, pets.getPagePetItemImageIDByCode(3005));
		// codes that name no slot show the default pet
		assertEquals(R.drawable.animal_1, pets.getPagePetItemImageIDByCode(0));
		// Slot 6 on page 1 and page 4 are outside the six slots and three pages.
		assertEquals(R.drawable.animal_1, pets.getPagePetItemImageIDByCode(1006));
		assertEquals(R.drawable.animal_1, pets.getPagePetItemImageIDByCode(4000));
	}

	@Test
	public void sizeAndLengthTexts() {
		// Below 1024 the size is whole bytes; from 1024 it is KB, and from 1024 * 1024 MB, each
		// with one decimal.
		assertEquals("0B", FileUtils.convertFileSize(0));
		assertEquals("1023B", FileUtils.convertFileSize(1023));
		assertEquals("1.0KB", FileUtils.convertFileSize(1024));
		assertEquals("1.5KB", FileUtils.convertFileSize(1536));
		assertEquals("1.0MB", FileUtils.convertFileSize(1024 * 1024));
		// 5 * 512 * 1024 bytes is 2.5 times 1024 * 1024.
		assertEquals("2.5MB", FileUtils.convertFileSize(5 * 512 * 1024));

		// Below 1000 ms a fixed under-one-second text is shown; above it, leftover milliseconds
		// are dropped, so 59999 gives 59 seconds.
		assertEquals("不到1秒", DateUtils.longToTimeString(app, 0));
		assertEquals("不到1秒", DateUtils.longToTimeString(app, 999));
		assertEquals("1秒", DateUtils.longToTimeString(app, 1000));
		assertEquals("59秒", DateUtils.longToTimeString(app, 59999));
		assertEquals("1分", DateUtils.longToTimeString(app, 60000));
		// Seconds follow minutes only when there are any, and there is no hour unit: 3600000 ms
		// gives 60 minutes.
		assertEquals("1分1秒", DateUtils.longToTimeString(app, 61000));
		assertEquals("60分", DateUtils.longToTimeString(app, 3600000));
	}
}
