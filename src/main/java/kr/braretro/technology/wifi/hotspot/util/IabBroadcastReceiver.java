/*
 * Forwards every broadcast it receives to one listener without reading the intent; with a null
 * listener, broadcasts do nothing.
 */
package kr.braretro.technology.wifi.hotspot.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class IabBroadcastReceiver extends BroadcastReceiver {

	private ReceiveListener listener;

	public IabBroadcastReceiver(ReceiveListener listener) {
		this.listener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (listener != null) {
			listener.onReceived();
		}
	}

	public interface ReceiveListener {
		void onReceived();
	}
}
