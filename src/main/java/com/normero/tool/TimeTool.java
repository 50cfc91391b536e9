/*
 * Approximates the days between two yyyyMMdd integers by subtracting day, month and year fields
 * with borrowing, counting every month as 30 days and every year as 365.
 */
package com.normero.tool;

public class TimeTool {

	/**
	 * 按yyyyMMdd格式的两个日期计算相差天数（每月按30天、每年按365天近似）
	 */
	public static int timeDifference(int time1, int time2) {
		int day = 0;
		
		String time1_low = String.valueOf(time1);
		String time1_high = String.valueOf(time2);
		
		// Each argument needs at least eight digits: four of year, two of month, two of day.
		int low_year = Integer.parseInt(time1_low.substring(0, 4));
		int low_month = Integer.parseInt(time1_low.substring(4, 6));
		int low_day = Integer.parseInt(time1_low.substring(6, 8));
		
		int high_year = Integer.parseInt(time1_high.substring(0, 4));
		int high_month = Integer.parseInt(time1_high.substring(4, 6));
		int high_day = Integer.parseInt(time1_high.substring(6, 8));
		
		
		//day高位-day低位 数据
		if((high_day-low_day)> 0){
			day = (high_day - low_day);
		}else if((high_day-low_day) < 0){
			// Borrows a 30-day month, e.g. low month 6 day 28 and high month 8 day 1 give 1 + 30 -
			// 28 = 3, and the high month drops to 7.
			day = (high_day+30-low_day);
			high_month = high_month-1;
		}
		
		//计算month差,换成天数,累加天
		if((high_month-low_month) > 0){
			// Continuing that example, months 7 - 6 add 30 days, giving 33.
			day += (high_month-low_month)*30;
		}else if((high_month-low_month) < 0){
			// Borrows a year when the high month is earlier than the low one.
			day += (high_month+12-low_month)*30;
			high_year = high_year-1;
		}
		
		//计算year的差,换成天数,累加天
		if((high_year-low_year) > 0){
			day += (high_year-low_year)*365;
		}
		return day;
	}
}
