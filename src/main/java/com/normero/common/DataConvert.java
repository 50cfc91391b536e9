/*
 * Formats millisecond timestamps, or re-reads date strings, into fixed date patterns through one
 * lazily created shared instance. Each method builds a new SimpleDateFormat for its pattern,
 * stores it in the shared field and uses it at once. The String variants parse and format with the
 * same pattern, returning an empty string when parsing fails.
 */
package com.normero.common;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Date;

//时间格式转换
@SuppressLint("SimpleDateFormat")
public class DataConvert {

	/**
	 * Replaced by whichever method runs, so it holds the pattern of the most recent conversion.
	 */
	private SimpleDateFormat dateFormat;
	
	private static DataConvert convert;
	
	public static DataConvert getInstance(){
		
		if(convert ==null){
			convert = new DataConvert();
		}
		
		return convert;
	}
	
	/**
	 * 转换为yyyy-MM-dd模式
	 * @param time
	 * @return
	 */
	public String getDataOne(long  time) {
		try {
			// The long is boxed to a Long, which DateFormat.format accepts as milliseconds since
			// the epoch and renders in the default time zone.
			dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dateFormat.format(time);
	}
	/**
	 * 转换为MM/dd模式
	 * @param time
	 * @return
	 */
	public String getDataTwo(long time) {
		try {
			dateFormat = new SimpleDateFormat("MM/dd");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dateFormat.format(time);
	}
	
	public String getDataThree(long time){
		
		try {
			dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dateFormat.format(time);
	}

	/**
	 * 转换为yyyy-MM-dd 日期类型：string
	 * @param time
	 * @return
	 */
	public String getDataOne1(String time) {
		Date date = null;
		try {
			dateFormat = new SimpleDateFormat("yyyy-MM-dd");
			// parse reads only a leading match, so trailing text such as a time part is ignored;
			// on failure date stays null and the result is "".
			date = dateFormat.parse(time);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return date != null ? dateFormat.format(date) : "";
	}
	/**
	 * 转换为MM/dd
	 * @param time
	 * @return
	 */
	public String getDataTwo(String  time) {
		Date date = null;
		try {
			dateFormat = new SimpleDateFormat("MM/dd");
			date = dateFormat.parse(time);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return date != null ? dateFormat.format(date) : "";
	}
	
	public String getDataThree(String  time) {
		Date date = null;
		try {
			// Input and output both use the eight-digit pattern, so this normalizes the string
			// rather than changing its layout.
			dateFormat = new SimpleDateFormat("yyyyMMdd");
			date = dateFormat.parse(time);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return date != null ? dateFormat.format(date) : "";
	}
}
