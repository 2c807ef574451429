// Stand-in for the ad network's SDK, an ad service that is not rebuilt here and that no registry
// serves. It has only what BootReceiver calls: it logs each notification request with its app id,
// fetches nothing and posts no ad.
package com.pad.android.xappad;

import android.content.Context;
import android.util.Log;

public class AdController {
	private final String appId;

	public AdController(Context context, String appId) {
		this.appId = appId;
	}

	public void loadNotification() {
		Log.i("AdController", "loadNotification " + appId);
	}
}
