package com.brilavel.golocker2012;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pad.android.xappad.AdController;

public class BootReceiver extends BroadcastReceiver{
	@Override
	public void onReceive(Context context, Intent intent) {
        // Runs on every alarm broadcast Ser schedules, and on each screen-on while Ser runs, so
        // loadNotification is requested once per alarm interval and once per screen-on.
        AdController mycontroller = new AdController(context,"YOUR_AD_APP_ID");
    		mycontroller.loadNotification();
	}  
}
