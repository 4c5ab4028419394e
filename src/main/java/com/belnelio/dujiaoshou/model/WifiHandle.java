/*
 * Static helpers that read wifi state from system services.
 */
package com.belnelio.dujiaoshou.model;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

public class WifiHandle {

	/**
	 * true when a wifi network is connected.
	 */
	public static boolean gainwifistatus(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing service, or a device without wifi, gives null, which counts as not connected.
		NetworkInfo info = cm == null ? null : cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		return info != null && info.isConnected();
	}

	/**
	 * The wifi IPv4 address as dotted text, e.g. "192.168.1.5".
	 */
	public static String getIp(Context context) {
		WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		// Without a service or connection info the address is 0, which prints as 0.0.0.0.
		int ip = wm == null || wm.getConnectionInfo() == null ? 0 : wm.getConnectionInfo().getIpAddress();
		// The first octet sits in the lowest byte, so shifts by 0, 8, 16 and 24 read the octets in
		// order: 0x0501A8C0 gives 192.168.1.5.
		return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + ((ip >> 24) & 0xFF);
	}
}
