/*
 * Robolectric tests that drive MainActivity through its fragments and read back what the screen
 * shows. Each test builds the activity, sets the time picker or taps a list row, and then idles
 * the main looper so that posted list updates finish before it reads laid-out rows. The expected
 * times assume 14 minutes to fall asleep plus whole 90-minute cycles. Shared static options on
 * MainActivity are reset after each test. Alarm checks click through the latest AlertDialog and
 * inspect the Intent that Robolectric recorded.
 */
package com.tortatra.sleepytime.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.TimePicker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.MutableDateTime;
import org.joda.time.format.DateTimeFormat;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

/** The jobs, run from MainActivity as a user runs them; the screen is tall so all rows are laid out. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class MainActivityTest {

	/**
	 * reverse_list is static on MainActivity, so a value set by one test would otherwise carry
	 * into later tests in the same JVM.
	 */
	@After
	public void resetOptions() {
		MainActivity.reverse_list = false;
	}

	/**
	 * setup() runs create, start and resume, so the fragments are attached and the first results
	 * are already computed before any test acts.
	 */
	private static MainActivity start() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/**
	 * Every fragment holds its own list under android.R.id.list, so the lookup goes through the
	 * fragment's container to get the right one.
	 */
	private static ListView list(MainActivity a, int fragment) {
		return (ListView) a.findViewById(fragment).findViewById(android.R.id.list);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static String text(MainActivity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/**
	 * Setting the picker fires its change listener, and idling the looper lets the resulting
	 * recalculation finish before the caller reads rows.
	 */
	private static void pick(MainActivity a, int hour, int minute) {
		TimePicker picker = (TimePicker) a.findViewById(R.id.timePicker);
		picker.setCurrentHour(hour);
		picker.setCurrentMinute(minute);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * getChildAt returns only rows that are laid out, which is why the class uses a tall screen so
	 * that every row has a child view.
	 */
	private static void tap(ListView l, int row) {
		l.performItemClick(l.getChildAt(row), row, row);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Each result row as "time label", read from the laid-out rows. */
	private static List<String> rows(MainActivity a) {
		// Only visible children are read, so on a short screen this would return fewer rows than
		// the adapter holds.
		ListView l = list(a, R.id.result);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < l.getChildCount(); i++) {
			rows.add(text(l.getChildAt(i), R.id.text1) + " " + text(l.getChildAt(i), R.id.text2));
		}
		return rows;
	}

	private static List<Boolean> greenRows(MainActivity a) {
		ListView l = list(a, R.id.result);
		int green = a.getResources().getColor(R.color.sleep_green);
		List<Boolean> greens = new ArrayList<Boolean>();
		for (int i = 0; i < l.getChildCount(); i++) {
			// A row counts as green only when its first text uses exactly the sleep_green resource
			// color.
			greens.add(((TextView) l.getChildAt(i).findViewById(R.id.text1)).getCurrentTextColor() == green);
		}
		return greens;
	}

	/**
	 * Presses Yes and returns the next started activity, or null when nothing was started.
	 */
	private static Intent yesOnAlarmDialog() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void startShowsModesPickerAndResults() {
		MainActivity a = start();
		ListView modes = list(a, R.id.type_list);
		assertEquals(3, modes.getCount());
		assertEquals(a.getResources().getStringArray(R.array.Modes)[0], text(modes.getChildAt(0), R.id.text1));
		assertTrue(((RadioButton) modes.getChildAt(0).findViewById(R.id.radioButton)).isChecked());
		assertEquals(a.getString(R.string.title_when_sleep), text(a, R.id.title));
		assertEquals(a.getString(R.string.time_view_note_1) + " 14" + a.getString(R.string.time_view_note_2),
				text(a, R.id.subtitle2));

		TimePicker picker = (TimePicker) a.findViewById(R.id.timePicker);
		DateTime picked = new DateTime(1995, 8, 11, picker.getCurrentHour(), picker.getCurrentMinute(), 0, 0);
		ListView results = list(a, R.id.result);
		assertEquals(7, results.getCount());
		// The first result is the picked time plus 14 minutes to fall asleep plus one 90-minute
		// cycle, for example 22:00 gives 23:44.
		assertEquals(DateTimeFormat.shortTime().print(picked.plusMinutes(14 + 90)),
				((Map<?, ?>) results.getItemAtPosition(0)).get("line1"));
	}

	@Test
	public void bedtimeKnownGivesWakeUpTimes() {
		MainActivity a = start();
		pick(a, 23, 0);
		// 23:00 plus 14 minutes is 23:14, and one cycle later is 12:44 AM, which is 1h44m after
		// bedtime; each later row adds 90 minutes.
		assertEquals(Arrays.asList("12:44 AM Nap 1h44m", "2:14 AM Nap 3h14m", "3:44 AM Nap 4h44m",
				"5:14 AM Sleep 6h14m", "6:44 AM Sleep 7h44m", "8:14 AM Sleep 9h14m", "9:44 AM Sleep 10h44m"), rows(a));
		// Only the last three rows, from 7h44m onward, are expected in the green color.
		assertEquals(Arrays.asList(false, false, false, false, true, true, true), greenRows(a));
		assertEquals(a.getString(R.string.title_result_wake), text(a.findViewById(R.id.result), R.id.list_title));
		assertEquals(a.getString(R.string.subtitle1_sleep_at) + " 11:00 PM,", text(a, R.id.subtitle1));
	}

	@Test
	public void wakeUpKnownGivesBedtimes() {
		MainActivity a = start();
		pick(a, 7, 0);
		tap(list(a, R.id.type_list), 1);
		assertEquals(a.getString(R.string.title_when_wake), text(a, R.id.title));
		// 7:00 minus 14 minutes minus 90 minutes gives 5:16 AM, and each following row is one
		// cycle earlier.
		assertEquals(Arrays.asList("5:16 AM", "3:46 AM", "2:16 AM", "12:46 AM", "11:16 PM", "9:46 PM", "8:16 PM"),
				times(a));
		assertEquals(a.getString(R.string.title_result_fall_asleep), text(a.findViewById(R.id.result), R.id.list_title));
		assertEquals(a.getString(R.string.subtitle1_wake_at) + " 7:00 AM,", text(a, R.id.subtitle1));
	}

	private static List<String> times(MainActivity a) {
		List<String> times = new ArrayList<String>();
		for (String row : rows(a)) {
			// Cuts the row after the first 'M', keeping the AM/PM time and dropping the label, so
			// it suits only 12-hour output.
			times.add(row.substring(0, row.indexOf('M') + 1));
		}
		return times;
	}

	@Test
	public void nowCountsFromTheCurrentMoment() {
		MainActivity a = start();
		pick(a, 3, 0);
		// The clock can tick into a new minute during the tap, so either bound is accepted.
		DateTime before = new DateTime();
		tap(list(a, R.id.type_list), 2);
		DateTime after = new DateTime();
		assertEquals(a.getString(R.string.title_when_sleep), text(a, R.id.title));
		String first = times(a).get(0);
		assertTrue(first, first.equals(DateTimeFormat.shortTime().print(before.plusMinutes(104)))
				|| first.equals(DateTimeFormat.shortTime().print(after.plusMinutes(104))));
	}

	@Test
	public void changingThePickedTimeRecalculatesInTheChosenMode() {
		MainActivity a = start();
		// The mode is chosen before the time, so the picker change must recompute in wake-up mode:
		// 7:30 minus 104 minutes is 5:46 AM.
		tap(list(a, R.id.type_list), 1);
		pick(a, 7, 30);
		assertEquals("5:46 AM", times(a).get(0));
		assertEquals(a.getString(R.string.subtitle1_wake_at) + " 7:30 AM,", text(a, R.id.subtitle1));
	}

	@Test
	public void tappingAResultSetsAnAlarmAfterYes() {
		MainActivity a = start();
		pick(a, 23, 0);
		// Row 1 at a 23:00 bedtime is 2:14 AM, which becomes the hour and minute extras of the
		// alarm.
		tap(list(a, R.id.result), 1);
		assertEquals(a.getString(R.string.dialog_title), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		assertEquals(a.getString(R.string.dialog_body) + "\n2:14 AM",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		Intent alarm = yesOnAlarmDialog();
		assertEquals("android.intent.action.SET_ALARM", alarm.getAction());
		assertEquals(2, alarm.getIntExtra("android.intent.extra.alarm.HOUR", -1));
		assertEquals(14, alarm.getIntExtra("android.intent.extra.alarm.MINUTES", -1));
		assertEquals(a.getString(R.string.sleepytime_alarm), alarm.getStringExtra("android.intent.extra.alarm.MESSAGE"));
	}

	@Test
	public void alarmDialogNoOrNoAlarmAppStartsNothing() {
		MainActivity a = start();
		pick(a, 23, 0);
		tap(list(a, R.id.result), 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		// Makes starting an unresolvable intent fail, and the test then expects no started
		// activity and a toast.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		tap(list(a, R.id.result), 0);
		assertNull(yesOnAlarmDialog());
		assertEquals("Alarm clock app not found...", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void twentyFourHourClockFollowsTheDevice() {
		// Set before start because onCreate reads the device's 24-hour setting.
		ShadowSettings.set24HourTimeFormat(true);
		MainActivity a = start();
		pick(a, 23, 0);
		assertTrue(((TimePicker) a.findViewById(R.id.timePicker)).is24HourView());
		assertEquals(a.getString(R.string.subtitle1_sleep_at) + " 23:00,", text(a, R.id.subtitle1));
		assertEquals("00:44 Nap 1h44m", rows(a).get(0));
	}

	@Test
	public void reversedListPutsTheLatestFirst() {
		// Set before start so that the first calculation already uses the reversed order.
		MainActivity.reverse_list = true;
		MainActivity a = start();
		pick(a, 23, 0);
		assertEquals("9:44 AM Sleep 10h44m", rows(a).get(0));
		assertEquals("12:44 AM Nap 1h44m", rows(a).get(6));
		assertEquals(Arrays.asList(true, true, true, false, false, false, false), greenRows(a));
		// Tapping row 0 after reversal sets the alarm for 9:44, so the alarm follows the order
		// shown on screen.
		tap(list(a, R.id.result), 0);
		Intent alarm = yesOnAlarmDialog();
		assertEquals(9, alarm.getIntExtra("android.intent.extra.alarm.HOUR", -1));
		assertEquals(44, alarm.getIntExtra("android.intent.extra.alarm.MINUTES", -1));
	}

	@Test
	public void noModeGivesNoRows() {
		assertTrue(CalculationFragment.calculate(new DateTime(), null).isEmpty());
	}

	@Test
	public void napUnderFiveHoursSleepFromFive() {
		MainActivity a = start();
		ResultFragment result = (ResultFragment) a.getSupportFragmentManager().findFragmentById(R.id.result);
		DateTime bed = new DateTime(1995, 8, 11, 22, 0, 0, 0);
		// 299 minutes after 22:00 is labelled Nap and 300 minutes is labelled Sleep, which puts
		// the boundary at five hours.
		result.update(bed, Arrays.asList(new MutableDateTime(bed.plusMinutes(299)), new MutableDateTime(bed.plusHours(5))));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("2:59 AM Nap 4h59m", "3:00 AM Sleep 5h00m"), rows(a));
	}
}
