package com.brilavel.golocker2012;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pad.android.xappad.AdController;

public class BootReceiver extends BroadcastReceiver{
	@Override
	public void onReceive(Context context, Intent intent) {
        // Runs on every alarm broadcast Ser schedules, so loadNotification is requested once per
        // alarm interval.
        AdController mycontroller = new AdController(context,"YOUR_AD_APP_ID");
    		mycontroller.loadNotification();
	}  
}
