/*
 * Static date helpers built on Calendar and SimpleDateFormat format today or a run of consecutive
 * days from the system clock, label weekdays with Chinese characters, and compare parsed date
 * strings with now or with each other. getDays goes through getMMDDW, which joins getMonThDay and
 * getWeek, so its entries have the form month/day(weekday). Each method creates its own Calendar
 * and formatter, so no state is shared between calls.
 */
package com.wellano.tools.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateModular {
	
	/**
	 * countDay must be at least 1, because slot 0 is always filled; each later slot moves the same
	 * Calendar forward one day, so Calendar handles the rollover into the next month or year.
	 */
	public static String[] getDays(int countDay) {
		Calendar calendar = Calendar.getInstance();
		// 獲取系統的日期
		calendar.setTimeInMillis(System.currentTimeMillis());
		String date[] = new String[countDay];
		date[0] = getMMDDW(calendar);
		for (int i = 1; i < countDay; i++) {
			calendar.add(Calendar.DATE, 1);
			date[i] = getMMDDW(calendar);
		}
		return date;
	}
	/**
	 * This steps through days the same way as getDays, but formats each day as zero-padded
	 * yyyy-MM-dd.
	 */
	public static String[] getYYYYMMDD(int countDay) {
		
		String date[] = new String[countDay];
		Calendar calendar = Calendar.getInstance();
		// 獲取系統的日期
		calendar.setTimeInMillis(System.currentTimeMillis());
		SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		date[0] = mSimpleDateFormat.format(calendar.getTime());
		for (int i = 1; i < countDay; i++) {
			calendar.add(Calendar.DATE, 1);
			date[i] = mSimpleDateFormat.format(calendar.getTime());
		}
		return date;
	}
	
	/**
	 * joinCharater goes between the fields, and diffDays may be negative, so -1 with "/" gives
	 * yesterday in yyyy/MM/dd form.
	 */
	public static String getCurrentDayYYYYMMDD(int diffDays,String joinCharater) {
 
		Calendar calendar = Calendar.getInstance();
		// 獲取系統的日期
		calendar.setTimeInMillis(System.currentTimeMillis());
		SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyy"+joinCharater+"MM"+joinCharater+"dd");		
		calendar.add(Calendar.DATE, diffDays);
		return mSimpleDateFormat.format(calendar.getTime());				
	}
	
	public static String getCurrenYYYYMMDDHHMMSS() {
		 
		Calendar calendar = Calendar.getInstance();
		// 獲取系統的日期
		calendar.setTimeInMillis(System.currentTimeMillis());
		SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");		
		return mSimpleDateFormat.format(calendar.getTime());				
	}
	
	 

	/**
	 * The date is parsed with the given pattern in the default time zone and returned as epoch
	 * milliseconds.
	 */
	public static long getLong(String date, String dateFormat)
	{
	    SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);

	    Date stDte = null; 
	    try {
			stDte = sdf.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}

	    long longDate = stDte.getTime();     
	    long ordertime = stDte.getTime();
	    return ordertime;
	}
	
	public static String getMMDDW(Calendar calendar) {
		String date = getMonThDay(calendar, "/");
 		String weekday = getWeek(calendar, "(", ")");

		return date + weekday;
	}

	public static String getWeek(Calendar calendar, String leftBracket,
			String rightBracket) {
		String weekday = "";
 
		// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), and each value maps to one Chinese
		// character, with Sunday becoming 日.
		switch (calendar.get(Calendar.DAY_OF_WEEK)) {
		case Calendar.SUNDAY:
			weekday = "日";
			break;
		case Calendar.MONDAY:
			weekday = "一";
			break;
		case Calendar.TUESDAY:
			weekday = "二";
			break;
		case Calendar.WEDNESDAY:
			weekday = "三";
			break;
		case Calendar.THURSDAY:
			weekday = "四";
			break;
		case Calendar.FRIDAY:
			weekday = "五";
			break;
		case Calendar.SATURDAY:
			weekday = "六";
			break;
		}
		return leftBracket + weekday + rightBracket;
	}
	
	public static  String getWeek(String leftBracket,
			String rightBracket) {
		Calendar calendar = Calendar.getInstance();
		// 獲取系統的日期
		calendar.setTimeInMillis(System.currentTimeMillis());
		return getWeek(calendar, leftBracket, rightBracket);
	}
	public static String getMonThDay(Calendar calendar ,String symbol){
		// Calendar.MONTH starts at zero, so 1 is added, and neither field is zero-padded.
		return (calendar.get(Calendar.MONTH) + 1) + symbol
				+ calendar.get(Calendar.DAY_OF_MONTH);
	}
	public static String getMonThDay(String symbol){
		Calendar calendar = Calendar.getInstance();
		// 獲取系統的日期
		calendar.setTimeInMillis(System.currentTimeMillis());
		return  getMonThDay(calendar,symbol);
	}
	
	public  static Boolean isNowBiggerThanDate(String Date,String DateFormat){
		Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat(DateFormat);		
		 try {
			 // If parsing fails, date keeps the instant at which it was created, so the result
			 // compares now with a moment just before it.
			 date = sdf.parse(Date);				
		} catch (ParseException e) {
			e.printStackTrace();
		}
		 long longDate = date.getTime();
		 return (System.currentTimeMillis() >longDate)?true:false;
	}

	public  static Boolean isNowBiggerThanDate(String Date,String DateFormat,int days){
		Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat(DateFormat);		
		try {
			date = sdf.parse(Date);				
		} catch (ParseException e) {
			e.printStackTrace();
		}
		long longDate = date.getTime();
		// The threshold moves days into the future: days=2 adds 172,800,000 ms, so dates up to two
		// days ahead still give true.
		return (System.currentTimeMillis()+(1000L*60*60*24*days)>longDate)?true:false;
	}
	
	public  static Boolean isSrcBiggerThanDst(String src,String dst,String DateFormat){
		Date dstDate = new Date();
		Date srcDate = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat(DateFormat);
		try {
		   // A string that fails to parse keeps the time its Date was created, and that time is
		   // what gets compared.
		   dstDate = sdf.parse(dst);				
	    } catch (ParseException e) {
		   e.printStackTrace();
	    }		
		try {
		   srcDate = sdf.parse(src);				
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// The test is strictly greater, so equal instants return false.
		return (srcDate.getTime()>dstDate.getTime())?true:false;
	}
	
}
