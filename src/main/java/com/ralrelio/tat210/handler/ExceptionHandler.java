/*
 * Makes an uncaught exception end in a restart: it schedules the app's launch activity through
 * AlarmManager, then kills the current process. The thread and throwable passed in are never read.
 */
package com.ralrelio.tat210.handler;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public class ExceptionHandler implements
		Thread.UncaughtExceptionHandler {

	private final String LINE_SEPARATOR = "\n";
	private final Activity myContext;
	public ExceptionHandler(Activity context) {
		myContext = context;
	}
	
	@Override
	public void uncaughtException(Thread thread, Throwable exception) {
		Intent restartIntent = myContext.getPackageManager()
				.getLaunchIntentForPackage(myContext.getPackageName());

		PendingIntent intent = PendingIntent.getActivity(myContext, 0,
				restartIntent, Intent.FLAG_ACTIVITY_NEW_TASK);
		// restart the application 200 ms after the process is killed
		AlarmManager mgr = (AlarmManager)myContext.getSystemService(Context.ALARM_SERVICE);
		mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 200, intent);
		// The alarm is set before the process is killed, so it is already registered with the
		// system when the process ends.
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(2);
		
	
	}

	

}
