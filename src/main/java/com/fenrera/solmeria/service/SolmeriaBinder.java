/*
 * Client-facing binder that keeps two listener lists and forwards call and media commands to a
 * ConnectionContext. Adding, removing and dispatching for both lists are submitted as tasks to
 * BackgroundTaskManager, so the lists are touched only inside those tasks. Call and media methods
 * go straight to the connection context or its audio helper on the caller's thread, except
 * acceptCall. Frames go to result listeners and options go to state listeners.
 */
package com.fenrera.solmeria.service;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.fenrera.solmeria.common.events.Frame;
import com.fenrera.solmeria.common.events.Options;
import com.fenrera.solmeria.common.struct.ConnectionOptions;
import com.fenrera.solmeria.common.struct.NotificationFlags;
import com.fenrera.solmeria.service.connection.ConnectionContext;
import com.fenrera.solmeria.service.connection.EventListener;
import com.fenrera.solmeria.service.connection.ResultListener;

import java.util.ArrayList;

public class SolmeriaBinder extends AbstractClientBinder {
	private static final String TAG = Tags.DATA_TAG + "." + SolmeriaBinder.class.getSimpleName();
	/**
	 * Filled by addEventListener, emptied by removeEventListener, and walked by dispatchFrame.
	 */
	private final ArrayList<ResultListener> resultListeners;

	/**
	 * Filled by addStateListener and walked by dispatchOptions; when it becomes empty,
	 * auto-reconnect is turned back on.
	 */
	private final ArrayList<EventListener> eventListeners;
	private ConnectionContext connectionContext;

	public SolmeriaBinder(ConnectionContext context) {
		resultListeners = new ArrayList<>();
		eventListeners = new ArrayList<>();
		connectionContext = context;
	}

	@Override
	public void addEventListener(ResultListener listener) {
		// Null is dropped before queueing, so the dispatch loops never see a null entry;
		// duplicates are not checked, so a listener added twice gets each frame twice.
		if (listener == null) return;
		BackgroundTaskManager.runTask(new ServiceTask() {
			@Override
			public void run() {
				resultListeners.add(listener);
			}
		});
	}

	public void dispatchFrame(final Frame frame) {
		BackgroundTaskManager.runTask(new ServiceTask() {
			@Override
			public void run() {
				// The loop runs inside the queued task, so it reaches the listeners present when
				// the task runs, not those present when dispatchFrame was called.
				for (ResultListener resultListener : resultListeners)
					resultListener.onResult(frame);
			}
		});
	}

	@Override
	public void removeEventListener(ResultListener listener) {
		if (listener == null) return;
		BackgroundTaskManager.runTask(new ServiceTask() {
			@Override
			public void run() {
				// ArrayList.remove drops only the first equal entry, so a listener added twice
				// stays registered once.
				resultListeners.remove(listener);
			}
		});
	}

	@Override
	public void addStateListener(EventListener listener) {
		if (listener == null) return;
		BackgroundTaskManager.runTask(new ServiceTask() {
			@Override
			public void run() {
				eventListeners.add(listener);
			}
		});
	}

	public void dispatchOptions(final Options options) {
		BackgroundTaskManager.runTask(new ServiceTask() {
			@Override
			public void run() {
				for (EventListener eventListener : eventListeners)
					eventListener.onEvent(options);
			}
		});
	}

	@Override
	public void removeStateListener(EventListener listener) {
		if (listener == null) return;
		BackgroundTaskManager.runTask(new ServiceTask() {
			@Override
			public void run() {
				eventListeners.remove(listener);
				// When the last state listener is removed, the audio helper's auto-reconnect is
				// set to true, so an earlier setAutoReconnect(false) does not outlast every
				// listener.
				if (eventListeners.isEmpty())
					connectionContext.getAudioHelper().setAutoReconnect(true);
			}
		});
	}

	@Override
	public ConnectionOptions connectTo(String item) {
		return connectionContext.connectTo(item);
	}

	@Override
	public void endCall(String recipient) {
		connectionContext.endCall(recipient);
	}

	@Override
	public void hangUp(String sender) {
		connectionContext.hangUp(sender);
	}

	/**
	 * Runs on ThreadManager, unlike declineCall, which updates on the calling thread.
	 */
	@Override
	public void acceptCall(final String caller) {
		ThreadManager.execute(new ServiceTask() {
			@Override
			public void run() {
				connectionContext.answerCall(caller, true);
			}
		});
	}

	@Override
	public void declineCall(String caller) {
		connectionContext.answerCall(caller, false);
	}

	@Override
	public boolean isActive() {
		return connectionContext.getAudioHelper().isActive();
	}

	@Override
	@Nullable
	public String getCallPeerName() {
		// Whatever getCurrentUserName returns, null included, is passed on unchanged.
		return connectionContext.getCurrentUserName();
	}

	/**
	 * Ends the call with whoever is the current peer; relies on getCurrentUserName, which may be null.
	 */
	@Override
	public void endCurrentCall() {
		connectionContext.endCall(connectionContext.getCurrentUserName());
	}

	@Override
	public void resetCallState() {
		connectionContext.resetState();
	}

	@Override
	public ConnectionOptions[] getCallPeers() {
		return connectionContext.getUsers();
	}

	@Override
	public void sendPassword(String to, String password) {
		connectionContext.sendPassword(to, password);
	}

	/**
	 * This and each media getter and setter below fetch the audio helper from the connection
	 * context again on every call; nothing about the helper is cached here.
	 */
	@Override
	public NotificationFlags getMediaSettings() {
		return connectionContext
				.getAudioHelper()
				.getSettings();
	}

	@Override
	public void setMicEnabled(boolean enabled) {
		connectionContext
				.getAudioHelper()
				.setMicEnabled(enabled);
	}

	@Override
	public void setSpeakerEnabled(boolean enabled) {
		connectionContext
				.getAudioHelper()
				.setSpeakerEnabled(enabled);
	}

	@Override
	public void setVideoEnabled(boolean enabled) {
		connectionContext
				.getAudioHelper()
				.setVideoEnabled(enabled);
	}

	@Override
	public void setAutoReconnect(boolean autoReconnect) {
		connectionContext.
				getAudioHelper()
				.setAutoReconnect(autoReconnect);
	}

	@Override
	public void sendVideoFrame(byte[] sendBuffer) {
		connectionContext.
				getAudioHelper()
				.sendVideoFrame(sendBuffer);
	}

	/**
	 * Returns true whatever the connection state.
	 */
	@Override
	public boolean isBusy() {
		return true;
	}

	@Override
	public int getVideoQuality() {
		return connectionContext
				.getAudioHelper()
				.getQuality();
	}

	@Override
	public void setEchoCancellationEnabled(boolean enabled) {
		connectionContext
				.getAudioHelper()
				.setEchoCancellationEnabled(enabled);
	}

	/**
	 * Both observables come straight from the connection context, which decides when they emit.
	 */
	@NonNull
	@Override
	public rx.Observable<NotificationFlags> observeMediaSettings() {
		return connectionContext.observeMediaSettings();
	}

	@NonNull
	@Override
	public rx.Observable<String> observeCallPeerName() {
		return connectionContext.observeCurrentUserName();
	}
}
