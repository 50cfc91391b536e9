/*
 * TimerTask that scrolls a list by one pixel each time it runs, after the constructor attaches a
 * RadarAdapter over the given data.
 */
package com.normero.common;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;

import com.normero.adapter.talk.RadarAdapter;
import com.normero.entity.talk.Radar;

import java.util.ArrayList;
import java.util.TimerTask;

/**
 * 自动滚动任务
 *
 */

public class TimeTaskScroll extends TimerTask {
	private ListView listView;
	
	/**
	 * run executes on the timer thread, so the scroll is sent to a Handler bound to the looper of
	 * the thread that created this task.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			listView.smoothScrollBy(1, 0);
		}
	};
	
	public TimeTaskScroll(Context context,ListView listView,ArrayList<Radar> radarData) {
		
		this.listView = listView;
		listView.setAdapter(new RadarAdapter(context, radarData));
	}

	@Override
	public void run() {
		Message msg = handler.obtainMessage();
		handler.sendMessage(msg);
	}

}
