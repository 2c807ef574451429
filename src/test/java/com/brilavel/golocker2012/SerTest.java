/*
 * Drives Ser through Robolectric's service controller and checks its effects on shadowed system
 * services: a repeating wakeup alarm that reaches BootReceiver, a one-time rating notification
 * posted from a helper thread, and a screen-on receiver registered only while Ser runs. Ad
 * requests are seen only through the log line AdController.loadNotification writes, so each test
 * starts from a cleared log.
 */
package com.brilavel.golocker2012;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SerTest {
	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		ShadowLog.clear();
	}

	/**
	 * True once any AdController log entry equals the whole expected message, including the app
	 * id.
	 */
	private boolean adRequested() {
		return ShadowLog.getLogsForTag("AdController").stream()
				.anyMatch(l -> l.msg.equals("loadNotification YOUR_AD_APP_ID"));
	}

	/**
	 * commit() writes synchronously, so the flag is stored before Ser is built, which keeps the
	 * first-start notification out of tests about other things.
	 */
	private void silence() {
		app.getSharedPreferences(Ser.PREFS_NAME, Context.MODE_PRIVATE).edit()
				.putBoolean("silentMode", true).commit();
	}

	@Test
	public void startArmsOneRepeatingAlarmWhoseBroadcastAsksForAnAd() throws Exception {
		silence();
		ServiceController<Ser> controller = Robolectric.buildService(Ser.class).create();
		// The second startCommand lets the single-alarm count below show that starting twice still
		// arms only one alarm.
		assertEquals(Service.START_STICKY, controller.get().onStartCommand(null, 0, 1));
		controller.startCommand(0, 2);

		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		List<ScheduledAlarm> scheduled = shadowOf(alarms).getScheduledAlarms();
		assertEquals(1, scheduled.size());
		ScheduledAlarm alarm = scheduled.get(0);
		assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.getType());
		assertEquals(1000000, alarm.getIntervalMs());
		// The trigger time equals the current elapsed clock, so the first firing is due at once;
		// later ones follow every 1000000 ms, about 16.7 minutes.
		assertEquals(SystemClock.elapsedRealtime(), alarm.getTriggerAtMs());
		assertEquals(BootReceiver.class.getName(),
				shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

		// The alarm outlives Ser: with Ser gone, only the manifest's BootReceiver can take it.
		controller.destroy();
		assertFalse(adRequested());
		// Sending the saved PendingIntent queues its broadcast, and idling the main looper runs
		// the receiver's onReceive.
		alarm.operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(adRequested());
	}

	@Test
	public void firstStartPostsTheRatingNotificationOnce() throws Exception {
		Ser ser = Robolectric.buildService(Ser.class).create().startCommand(0, 1).get();
		// Android's runtime kills the app on any exception that leaves a thread.
		Throwable[] uncaught = new Throwable[1];
		ser.helper.setUncaughtExceptionHandler((t, e) -> uncaught[0] = e);
		// join() waits for the helper thread to end, so the assertions below see the notification
		// it posted.
		ser.helper.join();
		assertNull(uncaught[0]);

		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		List<Notification> posted = shadowOf(nm).getAllNotifications();
		assertEquals(1, posted.size());
		Notification n = posted.get(0);
		assertEquals("Chase Your Dreams IPhone Locker!", n.tickerText.toString());
		assertEquals("Chase Your Dreams IPhone Locker", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("Kindly rate this application for increase rating",
				n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertArrayEquals(new long[]{100, 100, 200, 300}, n.vibrate);
		assertTrue((n.flags & Notification.FLAG_AUTO_CANCEL) != 0);
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals(Uri.parse("market://details?id=com.brilavel.golocker2012"), open.getData());
		// The first start also sets silentMode, and that stored flag is what keeps the next start
		// from posting again.
		assertTrue(app.getSharedPreferences(Ser.PREFS_NAME, Context.MODE_PRIVATE).getBoolean("silentMode", false));

		nm.cancelAll();
		Ser later = Robolectric.buildService(Ser.class).create().startCommand(0, 1).get();
		// With silentMode already true no helper thread is made, so the cleared notification list
		// stays empty.
		assertNull(later.helper);
		assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
	}

	@Test
	public void screenOnAsksForAnAdWhileSerRunsAndStopUnregisters() {
		silence();
		ServiceController<Ser> controller = Robolectric.buildService(Ser.class).create().startCommand(0, 1);
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(adRequested());

		// The receiver is captured before destroy so the check can look for that exact instance,
		// by identity, among the application's registered receivers.
		BootReceiver receiver = controller.get().receiver;
		controller.destroy();
		assertTrue(shadowOf(app).getRegisteredReceivers().stream()
				.noneMatch(w -> w.broadcastReceiver == receiver));
	}
}
