/*
 * Presents three modes as a single-choice list with a radio button per row and reports the choice
 * to the host through OnListSelectListener. Row data lives in maps that the SimpleAdapter binds,
 * so selection changes by editing the "checked" values and notifying the adapter. Building the
 * view already marks the first row and reports KnowSleepTime, so the host has a mode before any
 * tap.
 */
package com.tortatra.sleepytime.library;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TypeListFragment extends ListFragment {
	SimpleAdapter mAdapter;
	public final static String ARG_SECTION_NUMBER = "List";
	List<Map<String, Object>> data;
	ListView list;
	private OnListSelectListener mCallback;

	// Container Activity must implement this interface
	public interface OnListSelectListener {
		public void onListClicked(MainActivity.Type t);
	}

	public static TypeListFragment newInstance() {
		return new TypeListFragment();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// Make sure that container activity implement the callback interface
		try {
			// Checked at attach so mCallback exists before onCreateView calls it.
			mCallback = (OnListSelectListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnListSelectListener");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Only the first three entries of each array are read; each array needs at least three, or
		// the indexing below throws.
		String[] Modes = getResources().getStringArray(R.array.Modes);
		String[] ModeDesc = getResources().getStringArray(R.array.Modedescrip);

		LinearLayout layout = (LinearLayout) inflater.inflate(
				R.layout.fragment_list, container, false);
		list = (ListView) layout.findViewById(android.R.id.list);

		data = new ArrayList<Map<String, Object>>();
		Map<String, Object> datum = new HashMap<String, Object>(3);
		datum.put("line1", Modes[0]);
		datum.put("line2", ModeDesc[0]);
		datum.put("checked", false);
		data.add(datum);

		Map<String, Object> datum1 = new HashMap<String, Object>(3);
		datum1.put("line1", Modes[1]);
		datum1.put("line2", ModeDesc[1]);
		datum1.put("checked", false);
		data.add(datum1);

		Map<String, Object> datum2 = new HashMap<String, Object>(3);
		datum2.put("line1", Modes[2]);
		datum2.put("line2", ModeDesc[2]);
		datum2.put("checked", false);
		data.add(datum2);

		String[] from = { "line1", "line2", "checked" };
		int[] to = { R.id.text1, R.id.text2, R.id.radioButton };

		mAdapter = new SimpleAdapter(getActivity().getApplicationContext(),
				data, R.layout.list_type, from, to);

		list.setAdapter(mAdapter);
		list.setItemsCanFocus(false);
		list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

		// Set after setAdapter but before rows are drawn; the adapter reads this same map, so the
		// first radio button shows checked.
		data.get(0).put("checked", true);
		mCallback.onListClicked(MainActivity.Type.KnowSleepTime);

		return layout;
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// Reads the clicked row's radio state; when it is already checked the maps are left as
		// they are, but the mode is still reported below.
		RadioButton rb = (RadioButton) v.findViewById(R.id.radioButton);

		if (!rb.isChecked()) {
			for (Map<String, Object> m : data) {
				m.put("checked", false);
			}
			data.get(position).put("checked", true);
			mAdapter.notifyDataSetChanged();
		}
		// Positions 0, 1 and 2 map to KnowSleepTime, KnowWakeUp and Now, matching the order of the
		// rows built in onCreateView.
		if (position == 0) {
			mCallback.onListClicked(MainActivity.Type.KnowSleepTime);
		}
		if (position == 1) {
			mCallback.onListClicked(MainActivity.Type.KnowWakeUp);
		}
		if (position == 2) {
			mCallback.onListClicked(MainActivity.Type.Now);
		}

	}

}
