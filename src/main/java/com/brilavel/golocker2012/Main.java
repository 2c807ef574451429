package com.brilavel.golocker2012;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class Main extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The launcher only starts Ser, which does the work, and closes.
		startService(new Intent(this, Ser.class));
		// Closing at once leaves no screen open while Ser keeps running.
		finish();
	}
}
