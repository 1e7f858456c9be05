/*
 * Android service that owns one SolmeriaCore, created in onCreate and shut down in onDestroy. It
 * hands out one of three core binders, chosen by the action of the bind intent.
 */
package com.fenrera.solmeria.service;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.IBinder;

public class SolmeriaService extends Service {
	private static final String TAG = Tags.SERVICE_TAG + "." + SolmeriaService.class.getSimpleName();
	private SolmeriaCore core;

	public SolmeriaService() {
		core = null;
	}

	@Override
	public void onCreate() {
		// The core must exist before the receiver is registered, since getNetworkReceiver is read
		// from it.
		core = new SolmeriaCore(this);
		ThreadManager.register(getClass());
		final IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(core.getNetworkReceiver(),
				filter,
				null,
				new Handler());
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return Service.START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		// The action must equal one of the three binder class names; any other action, including
		// none, gets null, so the bind yields no binder.
		return AbstractServiceBinder.class.getName().equals(intent.getAction()) ? core.getServiceBinder() :
				AbstractServiceStatusBinder.class.getName().equals(intent.getAction()) ? core.getStatusBinder() :
						AbstractClientBinder.class.getName().equals(intent.getAction()) ? core.getSolmeriaBinder() :
								null;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return true;
	}

	@Override
	public void onRebind(Intent intent) {

	}

	@Override
	public void onDestroy() {
		unregisterReceiver(core.getNetworkReceiver());
		ThreadManager.unregister(getClass());
		BackgroundTaskManager.releaseClient(getClass());
		core.shutdown();
	}

}
