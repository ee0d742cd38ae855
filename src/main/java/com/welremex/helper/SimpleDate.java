/*
 * A calendar day held as year, month from 1 to 12, and day, with a java.util.Date at local
 * midnight kept alongside for millisecond arithmetic. It is built from today, from three numbers
 * or from a YYYY-MM-DD string, and formatted day first. toString drops the year when it equals the
 * year read at class load. Ordering compares the three fields, while day differences use the Date.
 */
package com.welremex.helper;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class SimpleDate implements Comparable<SimpleDate> {

	/**
	 * Read once when the class loads, not on each call to getDayMonthAutoYear.
	 */
	private static final int currentYear = Calendar.getInstance().get(Calendar.YEAR);
	/**
	 * Slot 0 is null so that month numbers 1 to 12 index the array directly.
	 */
	private static final String[] months_fr = {
		null,
		"Janvier", "Février", "Mars", "Avril",
		"Mai", "Juin", "Juillet", "Août",
		"Septembre", "Octobre", "Novembre", "Décembre"
	};
	private final Date date;
	
	public final int year;
	public final int month;
	public final int day;

	public SimpleDate() {
		Calendar calendar = Calendar.getInstance();
		year = calendar.get(Calendar.YEAR);
		month = calendar.get(Calendar.MONTH)+1;
		day = calendar.get(Calendar.DAY_OF_MONTH);
		// The Date constructor takes years since 1900 and a 0-based month, hence the two offsets;
		// the result is midnight in the default time zone.
		date = new Date(year-1900, month-1, day);
	}

	public SimpleDate(int year, int month, int day) {
		this.year = year;
		this.month = month;
		this.day = day;
		date = new Date(year-1900, month-1, day);
	}

	/**
	 * Reads characters 0-3, 5-6 and 8-9, so separators are never checked; a shorter string throws
	 * StringIndexOutOfBoundsException and non-digits throw NumberFormatException.
	 */
	public SimpleDate(String YYYY_MM_DD) {
		year = Integer.parseInt(YYYY_MM_DD.substring(0,4));
		month = Integer.parseInt(YYYY_MM_DD.substring(5,7));
		day = Integer.parseInt(YYYY_MM_DD.substring(8,10));
		date = new Date(year-1900, month-1, day);
	}

	public String getDayMonth() {
		return String.format(Locale.FRENCH, "%02d/%02d", day, month);
	}

	public String getDayMonthYear(boolean dispCentury) {
		// Without the century the year is year % 100 padded to two digits, so year 2007 prints as
		// 07.
		return dispCentury? String.format(Locale.FRENCH, "%02d/%02d/%04d", day, month, year) : String.format(Locale.FRENCH, "%02d/%02d/%02d", day, month, year%100);
	}

	public String getDayMonthYear() {
		return getDayMonthYear(false);
	}

	public String getDayMonthAutoYear() {
		return (currentYear == year)? getDayMonth() : getDayMonthYear(true);
	}

	public String getMonthFr() {
		return months_fr[month];
	}

	public String getYYYY_MM_DD() {
		return String.format(Locale.FRENCH, "%04d-%02d-%02d", year, month, day);
	}

	@Override
	public String toString() {
		return getDayMonthAutoYear();
	}

	@Override
	public int compareTo(SimpleDate other) {
		// Negative when this date is earlier, zero when all three fields match, positive when
		// later.
		if		(year!=other.year)		return year-other.year;
		else if (month!=other.month)	return month-other.month;
		else if (day!=other.day)		return day-other.day;
		return 0;
	}
	
	/**
	 * Positive when futureDate is after this date, negative when before.
	 */
	public int diffDays(SimpleDate futureDate) {
		// Rounded to the nearest day, so a 23- or 25-hour daylight-saving day counts as 1.
		return (int) Math.round((futureDate.date.getTime()-date.getTime())/(1000d*60*60*24));
	}

	public long getTime() {
		return date.getTime();
	}

}
