/*
 * Checks under Robolectric that the package's launcher entry resolves to Main, and that running
 * Main through its lifecycle starts Ser and leaves the activity finishing.
 */
package com.brilavel.golocker2012;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainTest {
	@Test
	public void launcherStartsSerAndCloses() {
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		ResolveInfo launcher = pm.resolveActivity(pm.getLaunchIntentForPackage("com.brilavel.golocker2012"), 0);
		assertEquals(Main.class.getName(), launcher.activityInfo.name);

		// setup() drives create, start and resume, so onCreate has already queued the service
		// start before the shadow is asked for it.
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		Intent started = shadowOf(main).getNextStartedService();
		assertEquals(Ser.class.getName(), started.getComponent().getClassName());
		assertTrue(main.isFinishing());
	}
}
