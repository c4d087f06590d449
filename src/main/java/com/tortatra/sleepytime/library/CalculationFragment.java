/*
 * Lets the user pick a clock time and turns it into candidate sleep or wake times for the host
 * activity. Each TimePicker change rebuilds timeinitial, runs the static calculate with the type
 * that update() copied from MainActivity.CurrentType, and pushes list and start time to the
 * activity through OnDataEntryListener. update() must run after onCreateView, which finds its
 * views, and before results appear, since a null type yields an empty list.
 */
package com.tortatra.sleepytime.library;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.MutableDateTime;

public class CalculationFragment extends Fragment implements View.OnClickListener  {
	TextView tv;
	TimePicker time;
	MainActivity.Type type;
	DateTime timeinitial;
	/**
	 * Latest result list; it is the same object handed to mCallback from the time listener, and
	 * update() clears it in place.
	 */
	List<MutableDateTime> list;
	public final static String ARG_SECTION_NUMBER = "Calculate";
	private OnDataEntryListener mCallback;

	TextView title;
	 
	// Container Activity must implement this interface
    public interface OnDataEntryListener {
        public void onCalculateButtonClicked(List<MutableDateTime> list, DateTime timeinitial);
    }
	
	public static CalculationFragment newInstance() {
		return new CalculationFragment();
	}
	
	@Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
 
        // Make sure that container activity implement the callback interface
        try {
            // Fails at attach time with a message naming the activity, so mCallback is set before
            // the time listener can call it.
            mCallback = (OnDataEntryListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnDataEntryListener");
        }
    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		LinearLayout layout = (LinearLayout) inflater.inflate(
				R.layout.fragment_calculation, container, false);

		title = (TextView) layout.findViewById(R.id.title);
		
		time = (TimePicker) layout.findViewById(R.id.timePicker);
		// Date parts are fixed; only the picker's hour and minute vary, so start times from this
		// fragment differ only in time of day.
		timeinitial = new DateTime(1995, 8, 11, time.getCurrentHour(),
				time.getCurrentMinute(), 0, 0);

		list = new ArrayList<MutableDateTime>();

		tv = (TextView) layout.findViewById(R.id.subtitle2);


		time.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {

			public void onTimeChanged(TimePicker view, int hour, int min) {
				timeinitial = new DateTime(1995,8,11,hour,min,0,0);
				list = calculate(timeinitial, type);
				mCallback.onCalculateButtonClicked(list,timeinitial);
			}
		});
		return layout;
	}
	
	public void update() {
		list.clear();
		if (MainActivity.hour_24) {
			time.setIs24HourView(true);
		} else {
			time.setIs24HourView(false);
		}
		tv.setText(getResources().getString(R.string.time_view_note_1) + " "
						+ MainActivity.time_sleep
						+ getResources().getString(R.string.time_view_note_2));
		
		
		type = MainActivity.CurrentType;

		
		if (type != null) {
			if (type == MainActivity.Type.KnowSleepTime || type == MainActivity.Type.Now) {
				title.setText(getResources().getString(R.string.title_when_sleep));
				
			
			}
			if (type == MainActivity.Type.KnowWakeUp) {
				title.setText(getResources().getString(R.string.title_when_wake));
			}
		}
	}
	
	public void onClick(View v) {
		
		
	}
	
	/**
	 * Unlike forceCalculate, uses the current date and time rather than the picker, and does not
	 * store the result in list.
	 */
	public List<MutableDateTime> calculateUsingCurrentTime() {
		timeinitial = new DateTime();
		Log.d("SleepyTime",timeinitial.toString());
		return calculate(timeinitial, type);

	}
	public List<MutableDateTime> forceCalculate() {
		timeinitial = new DateTime(1995, 8, 11, time.getCurrentHour(),
				time.getCurrentMinute(), 0, 0);
		return calculate(timeinitial, type);
	}
	
	/**
	 * Shifts the start by MainActivity.time_sleep minutes (forward for sleep-time and now modes,
	 * backward for wake-up mode), then steps 90 minutes at a time. E.g. wake-up at 7:00 with an
	 * offset of 14 gives 5:16, 3:46, 2:16, 0:46, 23:16, 21:46, 20:16. Any other type, including
	 * null, yields an empty list.
	 */
	public static List<MutableDateTime> calculate(DateTime timeinitial2, MainActivity.Type t) {
		int List_size = 6;
		List<MutableDateTime> results = new ArrayList<MutableDateTime>();
		MutableDateTime calculatedTime;

		if (t == MainActivity.Type.KnowWakeUp) {
		calculatedTime = timeinitial2.toMutableDateTime();
		calculatedTime.addMinutes(-MainActivity.time_sleep);

	  // List_size + 1 makes seven entries; copy() is needed because calculatedTime keeps being
	  // mutated.
	  for (int i = 0; i < List_size + 1; i++) {
			calculatedTime.addHours(-1);
	  		calculatedTime.addMinutes(-30);
	  		results.add(calculatedTime.copy());
	  	}
		}
		
		if (t == MainActivity.Type.KnowSleepTime || t == MainActivity.Type.Now) {
		calculatedTime = timeinitial2.toMutableDateTime();
		calculatedTime.addMinutes(MainActivity.time_sleep);

		for (int i = 0; i < List_size + 1; i++) {
			calculatedTime.addHours(1);
			calculatedTime.addMinutes(30);
			results.add(calculatedTime.copy());
		}
		}
		return results;
	}

	public void setType(MainActivity.Type t) {

	}
}
