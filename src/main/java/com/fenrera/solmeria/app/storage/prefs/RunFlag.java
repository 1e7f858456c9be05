/*
 * Tracks whether a run is in progress and whether it was flagged; start clears the flag, while
 * stop leaves it readable afterwards.
 */
package com.fenrera.solmeria.app.storage.prefs;

public class RunFlag {

	private boolean running;
	private boolean flagged;

	public RunFlag() {
	}

	public void start() {
		this.flagged = false;
		this.running = true;
	}

	public void stop() {
		this.running = false;
	}

	public boolean isFlagged() {
		return flagged;
	}

	public void setFlagged(boolean flagged) {
		this.flagged = flagged;
	}

	public boolean isRunning() {
		return running;
	}

}
