// Stand-in for Google Mobile Ads (an ad service no registry here serves): nothing is contacted.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
	public static void initialize(Context context, String appId) {
	}
}
