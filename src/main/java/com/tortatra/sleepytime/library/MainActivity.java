package com.tortatra.sleepytime.library;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.format.DateFormat;

import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.MutableDateTime;

/**
 * The one screen: the mode list, the time picker and the results, joined through the fragments'
 * listener interfaces.
 */
public class MainActivity extends FragmentActivity implements
		TypeListFragment.OnListSelectListener, CalculationFragment.OnDataEntryListener {

	public enum Type {
		KnowSleepTime, KnowWakeUp, Now
	}

	public static Type CurrentType;
	public static boolean hour_24 = false;
	public static boolean reverse_list = false;
	// Minutes it takes to fall asleep.
	public static int time_sleep = 14;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Read before the layout, whose list already asks the other fragments to update.
		hour_24 = DateFormat.is24HourFormat(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
	}

	public void onListClicked(Type t) {
		CurrentType = t;
		FragmentManager fm = getSupportFragmentManager();
		CalculationFragment calculation = (CalculationFragment) fm.findFragmentById(R.id.calculation);
		ResultFragment result = (ResultFragment) fm.findFragmentById(R.id.result);

		calculation.update();
		if (t == Type.Now) {
			result.update(calculation.calculateUsingCurrentTime());
		} else {
			List<MutableDateTime> list = calculation.forceCalculate();
			result.update(calculation.timeinitial, list);
		}
	}

	public void onCalculateButtonClicked(List<MutableDateTime> list, DateTime timeinitial) {
		ResultFragment result = (ResultFragment) getSupportFragmentManager().findFragmentById(R.id.result);
		result.update(timeinitial, list);
	}
}
