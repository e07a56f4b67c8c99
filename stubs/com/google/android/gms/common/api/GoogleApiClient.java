/*
 * Stand-in for Play services' GoogleApiClient, which no registry here serves. Signing in is not
 * rebuilt: connect() signs the player in at once and tells the callbacks on the main looper.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

/**
 * connect() always succeeds, posting onConnected(null) to the builder's callbacks on the main
 * looper unless disconnect() comes first; the Builder ignores APIs, scopes and failure listeners,
 * unlike Play services.
 */
public class GoogleApiClient {

	public interface ConnectionCallbacks {
		void onConnected(Bundle bundle);

		void onConnectionSuspended(int cause);
	}

	public interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}

	private final List<ConnectionCallbacks> callbacks;
	private boolean connected = false;

	private GoogleApiClient(List<ConnectionCallbacks> callbacks) {
		this.callbacks = callbacks;
	}

	public void connect() {
		if (connected) {
			return;
		}
		connected = true;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (!connected) {
					return;
				}
				for (ConnectionCallbacks callback : callbacks) {
					callback.onConnected(null);
				}
			}
		});
	}

	public void disconnect() {
		connected = false;
	}

	public static class Builder {

		private final List<ConnectionCallbacks> callbacks = new ArrayList<ConnectionCallbacks>();

		public Builder(Context context) {
		}

		public Builder addApi(String api) {
			return this;
		}

		public Builder addScope(String scope) {
			return this;
		}

		public Builder addConnectionCallbacks(ConnectionCallbacks callback) {
			callbacks.add(callback);
			return this;
		}

		public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
			return this;
		}

		public GoogleApiClient build() {
			return new GoogleApiClient(callbacks);
		}
	}
}
