/*
 * Keeps a day count, hour and minute as plain ints and derives display text and differences from
 * them. getTimeString prints 12-hour text via getSuffix or a total-hours form via getTotalHours,
 * and getElapsedTime subtracts in minutes and wraps the result through getNewInstance.
 */
package com.tortatra.sleepytime.library;

public class CalculatedTime {
	private int hour;

	private int minute;

	private int days;

	CalculatedTime(int d, int hr, int min) {
		hour = hr;
		minute = min;
		days = d;
	}

	public static CalculatedTime getNewInstance(int days, int hour, int minute) {
		return new CalculatedTime(days, hour, minute);
	}

	public int getHour() {
		return hour;
	}

	public int getMinute() {
		return minute;
	}

	public int getDays() {
		return days;
	}

	public String getSuffix() {
		String s = "AM";
		if (hour >= 12)
			s = "PM";
		return s;
	}

	/**
	 * Minutes get two digits. With amFormat, hours above 12 drop by 12 and hour 0 prints as 12,
	 * e.g. 13:05 becomes "1:05 PM"; without it the total hours are printed, e.g. "7:05".
	 */
	public String getTimeString(boolean amFormat) {
		String s;
		if (amFormat) {

			String minute;
			if (getMinute() < 10) {
				minute = "0" + getMinute();

			} else {
				minute = String.valueOf(getMinute());
			}

			String hour;
			if (getHour() > 12) {
				hour = String.valueOf(Math.abs(getHour() - 12));
			} else if (getHour() == 0) {
				hour = "12";
			} else {
				hour = String.valueOf(getHour());
			}

			s = hour + ":" + minute + " " + getSuffix();
		} else {
			s = getTotalHours() + ":" + (minute < 10 ? "0" + minute : minute);
		}
		return s;
	}

	/**
	 * Computed as the absolute value of days*24 minus hour: days 0, hour 7 gives 7, while days 1,
	 * hour 7 gives |24-7| = 17.
	 */
	public int getTotalHours() {
		return Math.abs(days * 24 - hour);
	}

	/**
	 * Uses this hour but the other instance's getTotalHours. E.g. this 22:30 against days 0, 6:15:
	 * (6-22)*60+15-30 = -975 minutes, so hour -16 (integer division truncates toward zero), minute
	 * 15 and days -1 from the hour's sign.
	 */
	public CalculatedTime getElapsedTime(CalculatedTime timeB) {
		int hourA = hour;
		int minA = minute;
		int hourB = timeB.getTotalHours();
		int minB = timeB.getMinute();
		int minsC = (hourB - hourA) * 60 + minB - minA;
		int hourC = minsC / 60;
		int minC = Math.abs(minsC % 60);

		int daysC = 0;
		if (hourC > 0) {
			daysC = 1;
		}
		if (hourC < 0) {
			daysC = -1;
		}
		return getNewInstance(daysC, hourC, minC);
	}
}
