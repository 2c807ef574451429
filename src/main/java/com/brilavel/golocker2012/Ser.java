/*
 * Ser is a started service that schedules a repeating wakeup alarm aimed at BootReceiver and,
 * while it exists, also routes screen-on broadcasts to a BootReceiver instance. On each start it
 * reads the "silentMode" flag from the MyPrefsFile preferences. If the flag is not set, it starts
 * LittleHelper, which waits, posts one notification linking to the market page, then stores the
 * flag so later starts skip it. The receiver registered in onCreate is unregistered in onDestroy.
 */
package com.brilavel.golocker2012;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.IBinder;
import android.os.SystemClock;

import java.util.Calendar;

public class Ser extends Service {
	public BootReceiver receiver;
	public static final String PREFS_NAME = "MyPrefsFile";
    NotificationManager mNotificationManager;
	private int SIMPLE_NOTFICATION_ID;
	int notificationIcon = android.R.drawable.stat_notify_chat;
	SharedPreferences settings;

	@Override
	public void onCreate() {
		super.onCreate();
		receiver = new BootReceiver();
		// ACTION_SCREEN_ON reaches only receivers registered at runtime, so screen-on delivery
		// lasts only while this service lives.
		registerReceiver(receiver, new IntentFilter(Intent.ACTION_SCREEN_ON));
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	LittleHelper helper;

	// Schedules a repeating broadcast to BootReceiver
	private void scheduleRepeatingAlarm() {
		AlarmManager alarmMgr = (AlarmManager) getSystemService(ALARM_SERVICE);
		Intent reqIntent = new Intent(this, BootReceiver.class);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0,
				reqIntent, 0);
		Calendar time = Calendar.getInstance();
		time.setTimeInMillis(System.currentTimeMillis());
		time.add(Calendar.SECOND, 30);
		// The first alarm fires at once and then every 1,000,000 ms, about 16.7 minutes, waking
		// the device. The PendingIntent matches on each call, so each restart replaces the alarm
		// rather than adding one.
		alarmMgr.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
				SystemClock.elapsedRealtime(), 1000000, pendingIntent);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) 
	{		
		super.onStartCommand(intent, flags, startId);
		scheduleRepeatingAlarm();
		// The same file and key are written by LittleHelper.
		settings= getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		// The flag defaults to false, so the first start shows the notification. If the thread
		// fails before committing, the flag stays false and the next start tries again.
		if (!settings.getBoolean("silentMode",false)) {
			helper = new LittleHelper();
			helper.start();
		}
    	Intent intent1 = new Intent(this, BootReceiver.class);
		intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
				intent1, 0);
		// START_STICKY makes the system recreate a killed service and call this again, which
		// reschedules the alarm.
		return START_STICKY;
	}
	
	public class LittleHelper extends Thread {

		@Override
		public void run() {
			try {
				// This gives a 20-second delay between service start and the notification.
				sleep(20000);
				// Get the notification manager service
		    	
		        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		        
		        Notification notification = new Notification(notificationIcon, "Chase Your Dreams IPhone Locker!", System.currentTimeMillis());
		        // The values alternate off and on, in ms: wait 100, vibrate 100, wait 200, vibrate
		        // 300.
		        notification.vibrate = new long[]{100, 100, 200, 300};
		        notification.flags = Notification.FLAG_AUTO_CANCEL;
		        Context context = getApplicationContext();
		        CharSequence contentTitle = "Chase Your Dreams IPhone Locker";
		        CharSequence contentText = "Kindly rate this application for increase rating";
		        Intent notificationIntent = new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id=com.brilavel.golocker2012"));
		        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		        PendingIntent contentIntent= PendingIntent.getActivity(Ser.this, 0, notificationIntent, 0);
				notification.setLatestEventInfo(context, contentTitle, contentText,contentIntent);
				// The id field keeps its default of 0, so a second post replaces the first rather
				// than stacking.
				mNotificationManager.notify(SIMPLE_NOTFICATION_ID, notification);
				
				settings= getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
				SharedPreferences.Editor editor = settings.edit();
				editor.putBoolean("silentMode",true);
				editor.commit();
			} catch (Exception e) {				
			}			
			helper.interrupt();
			
				
		}
		
	}
	@Override
	public void onDestroy()
	  {
		
		super.onDestroy();

	    // This releases the same instance registered in onCreate.
	    unregisterReceiver(receiver);
	  	
	  }
}
