/*
 * Shows computed times, each with its gap from a start time, and offers to set a system alarm for
 * a tapped row. update() fills title and subtitle from MainActivity.CurrentType, formats each time
 * per MainActivity.hour_24, labels each gap as sleep or nap, and records the times in ResultList
 * in row order. onListItemClick reads ResultList by position, so update() must have run after
 * onCreateView before any tap.
 */
package com.tortatra.sleepytime.library;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.MutableDateTime;
import org.joda.time.MutableInterval;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;

public class ResultFragment extends ListFragment {
	public final static String ARG_SECTION_NUMBER = "Calculate";
	LinearLayout layout;
	TextView title;
	/**
	 * Times in displayed row order; a tap's position indexes straight into it.
	 */
	private List<MutableDateTime> ResultList;

	public static ResultFragment newInstance() {
		return new ResultFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		layout = (LinearLayout) inflater.inflate(
				R.layout.fragment_list, container, false);
		
		title = (TextView) layout.findViewById(R.id.list_title);

		return layout;
	}

	public void onClick(View v) {

	}

	/**
	 * Uses the current moment as the start time for every gap.
	 */
	public void update(List<MutableDateTime> list) {
		this.update(new DateTime(), list);
	}
	
	/**
	 * initial is both the time shown in the subtitle and the reference for each row's gap; list
	 * holds the computed times.
	 */
	public void update(DateTime initial, List<MutableDateTime> list) {
		ResultList = new ArrayList<MutableDateTime>();

		if (MainActivity.CurrentType == MainActivity.Type.KnowWakeUp) {
			title.setText(getResources().getString(R.string.title_result_fall_asleep));
		}
		if (MainActivity.CurrentType == MainActivity.Type.KnowSleepTime || MainActivity.CurrentType == MainActivity.Type.Now) {
			title.setText(getResources().getString(R.string.title_result_wake));
		}

		
		// Result List
		ListView listview = (ListView) layout.findViewById(android.R.id.list);
		
		TextView subtitle1 = (TextView) layout.findViewById(R.id.subtitle1);
		subtitle1.setText("");		
		// Cleared first so it stays empty when CurrentType is null or matches neither branch
		// below.
		subtitle1.setVisibility(View.VISIBLE);

		Locale locale = Locale.getDefault();
		// shortTime follows the locale's own pattern; with hour_24 set, the ISO hour:minute
		// pattern gives 24-hour text such as 23:05.
		DateTimeFormatter initfmt = DateTimeFormat.shortTime();
		if (MainActivity.hour_24) {
			initfmt = ISODateTimeFormat.hourMinute();
		}
		String initTimeStr = initfmt.withLocale(locale).print(initial);

		if (MainActivity.CurrentType == MainActivity.Type.KnowWakeUp) {
			subtitle1.setText(getResources().getString(R.string.subtitle1_wake_at) + " " + initTimeStr + ",");
		}
		if (MainActivity.CurrentType == MainActivity.Type.KnowSleepTime || MainActivity.CurrentType == MainActivity.Type.Now) {
			subtitle1.setText(getResources().getString(R.string.subtitle1_sleep_at) + " " + initTimeStr + ",");
		}
		
		List<Map<String, String>> results = new ArrayList<Map<String, String>>();
		
		if (MainActivity.reverse_list) {
			// Starts at the end so rows appear in reverse list order; each time is appended to
			// ResultList as its row is built, keeping positions aligned.
			ListIterator<MutableDateTime> li = list.listIterator(list.size());
			while (li.hasPrevious()) {
				MutableDateTime c = li.previous();

				
				DateTimeFormatter fmt = DateTimeFormat.shortTime();
				if (MainActivity.hour_24) {
					fmt = ISODateTimeFormat.hourMinute();
				}
				String timeStr = fmt.withLocale(locale).print(c);
				
				Log.d("SleepyTime","initial: " + initial.toString());
				MutableInterval intv;
				// MutableInterval rejects an end before its start with an exception, so the catch
				// swaps the two and the gap is non-negative whichever side of the start c falls
				// on.
				try {
					 intv = new MutableInterval(c, initial.toMutableDateTime());
				} catch (Exception e){
					 intv = new MutableInterval(initial.toMutableDateTime(),c);
				}
				
				Log.d("SleepyTime",c.toString());
				
				// Only the hours and minutes fields of the period are read, minutes padded to two
				// digits: a gap of 1 h 5 min gives "1h05m" with the nap label, 7 h 44 min gives
				// "7h44m" with the sleep label, since under 5 hours counts as a nap.
				String intv_mins = "" + intv.toPeriod().getMinutes();
				if (intv.toPeriod().getMinutes() < 10) {
					intv_mins = "0" + intv_mins;
				}
				String elapsedTime = intv.toPeriod().getHours() + "h" + intv_mins + "m";				
				String d = getResources().getString(R.string.sleep);
				if (intv.toPeriod().getHours() < 5) {
					d = getResources().getString(R.string.nap);
				}

				Map<String, String> datum = new HashMap<String, String>(2);
				datum.put("line1", timeStr);
				datum.put("line2", d + " " + elapsedTime);
				results.add(datum);

				ResultList.add(c);
				
			}
		} else {
			for (MutableDateTime c : list) {

				DateTimeFormatter fmt = DateTimeFormat.shortTime();
				if (MainActivity.hour_24) {
					fmt = ISODateTimeFormat.hourMinute();
				}
				String timeStr = fmt.withLocale(locale).print(c);
				
				MutableInterval intv;
				try {
					 intv = new MutableInterval(c, initial.toMutableDateTime());
				} catch (Exception e){
					 intv = new MutableInterval(initial.toMutableDateTime(),c);
				}
				
				String intv_mins = "" + intv.toPeriod().getMinutes();
				if (intv.toPeriod().getMinutes() < 10) {
					intv_mins = "0" + intv_mins;
				}
				String elapsedTime = intv.toPeriod().getHours() + "h" + intv_mins + "m";				
				String d = getResources().getString(R.string.sleep);
				if (intv.toPeriod().getHours() < 5) {
					d = getResources().getString(R.string.nap);
				}

				Map<String, String> datum = new HashMap<String, String>(2);
				datum.put("line1", timeStr);
				datum.put("line2", d + " " + elapsedTime);
				results.add(datum);
				
				// ResultList becomes the caller's list itself, so forward rows and positions
				// match; for an empty list it stays the new empty list.
				ResultList = list;
			}
		}
			
		String[] from = { "line1", "line2" };
		int[] to = { R.id.text1, R.id.text2 };

		SimpleAdapter mAdapter = new SimpleAdapter(getActivity()
				.getApplicationContext(), results, R.layout.list_result, from,
				to) {
			// Forward lists color rows from position 4 on, reversed lists positions 0 to 2. Each
			// row is made anew, as a recycled row would keep another row's color.
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = super.getView(position, null, parent);
				if (position >= 4 && !MainActivity.reverse_list) {
					TextView tv = (TextView) view.findViewById(R.id.text1);
					tv.setTextColor(getResources().getColor(R.color.sleep_green));
				}
				if (position <= 2 && MainActivity.reverse_list) {
					TextView tv = (TextView) view.findViewById(R.id.text1);
					tv.setTextColor(getResources().getColor(R.color.sleep_green));
				}
				
				return view;
			}
		};

		listview.setAdapter(mAdapter);
	}

	public void setTextColors() {

		
	}
	
	public void alarmClick(View v) {

	}
	

	

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {

		final MutableDateTime alarmTime_ = ResultList.get(position);

		DateTimeFormatter fmt = DateTimeFormat.shortTime();
		if (MainActivity.hour_24) {
			fmt = ISODateTimeFormat.hourMinute();
		}
		String timeStr = fmt.print(alarmTime_);

		new AlertDialog.Builder(getActivity())
				.setTitle(
						getResources().getString(R.string.dialog_title))
				.setCancelable(true)
				.setMessage(
						getResources().getString(R.string.dialog_body)
								+ "\n" + timeStr)
				.setPositiveButton(
						getResources().getString(R.string.yes),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								try {
									// Asks an app handling the standard set-alarm action to create
									// an alarm at the chosen hour of day (0 to 23) and minute with
									// a label; the date is not sent.
									Intent i = new Intent(
											"android.intent.action.SET_ALARM");
									i.putExtra(
											"android.intent.extra.alarm.MESSAGE",
											getResources()
													.getString(
															R.string.sleepytime_alarm));
									i.putExtra("android.intent.extra.alarm.HOUR", alarmTime_.getHourOfDay());
									i.putExtra("android.intent.extra.alarm.MINUTES", alarmTime_.getMinuteOfHour());
									startActivity(i);
								} catch (Exception e) {
									// Reached when starting the activity throws, for instance when
									// no app handles the action.
									Toast.makeText(
											getActivity()
													.getApplicationContext(),
											"Alarm clock app not found...",
											Toast.LENGTH_LONG).show();
								}

							}
						})
				.setNegativeButton(
						getResources().getString(R.string.no),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// CANCEL
							}
						}).show();

	}
}
