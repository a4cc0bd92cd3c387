/*
 * Turns connectivity-change broadcasts into connected or disconnected callbacks, reporting the
 * first broadcast and after that only changes in state. registerNetworkChangeListener must come
 * before unregisterNetworkChangeListener, which removes the receiver kept from the latest
 * registration.
 */
package com.adsdk.android.ads.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class ConnectivityEngine {
	private final Context mContext;
	private ConnectivityReceiver mConnectivityReceiver;

	public ConnectivityEngine(Context context) {
		this.mContext = context;
	}

	public void registerNetworkChangeListener(NetworkChangeListener listener) {
		this.mConnectivityReceiver = new ConnectivityReceiver(listener);
		this.mContext.registerReceiver(this.mConnectivityReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
	}

	public void unregisterNetworkChangeListener() {
		this.mContext.unregisterReceiver(this.mConnectivityReceiver);
	}

	public static class ConnectivityReceiver extends BroadcastReceiver {
		private boolean mNoConnectivity = false;
		private boolean mIsFirst = true;
		private NetworkChangeListener mListener;

		public ConnectivityReceiver(NetworkChangeListener listener) {
			this.mListener = listener;
		}

		/**
		 * Example: a first broadcast with noConnectivity=false calls onChange(true), a repeated
		 * false is dropped, and a later true calls onChange(false). A missing extra counts as
		 * connected.
		 */
		public void onReceive(Context context, Intent intent) {
			boolean noConnectivity = intent.getBooleanExtra("noConnectivity", false);
			if (this.mIsFirst) {
				this.mNoConnectivity = noConnectivity;
				this.mIsFirst = false;
			} else if (this.mNoConnectivity == noConnectivity) {
				return;
			}

			this.mNoConnectivity = noConnectivity;
			this.mListener.onChange(!noConnectivity);
		}
	}

	public interface NetworkChangeListener {
		void onChange(boolean connected);
	}
}
