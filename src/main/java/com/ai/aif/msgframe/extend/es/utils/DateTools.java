/*
 * Static date helpers: formatting with a DateFormats pattern, and the yyyyMM month suffix used in
 * trace index names.
 */
package com.ai.aif.msgframe.extend.es.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * <p>File: DateTools.java<p>
 * <p>Description: 日期工具类<p>
 */
public class DateTools {
	
	/**
	 <p> Description : 按指定格式格式化日期</p>
	 **/
	public static String format(DateFormats format, Date date) {
		return new SimpleDateFormat(format.getPattern()).format(date);
	}
	
	/**
	 <p> Description : 获取与给定日期相隔month个月的月份,格式为yyyyMM</p>
	 <p> Notes: 用作索引名的后缀,例如2026年12月任意一天且month为0时返回202612</p>
	 **/
	public static String getSpacedMonth(Date date, int month) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		// A negative month goes back and the year rolls over: any day in March with month -2 gives
		// January of that year, and January with -1 gives the previous year's 12.
		calendar.add(Calendar.MONTH, month);
		return new SimpleDateFormat("yyyyMM").format(calendar.getTime());
	}

}
