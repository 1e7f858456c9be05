/*
 * Defines the perform contract every action implements: it runs against a BaseActivity with a
 * parameter Bundle and reports a boolean.
 */
package com.fenrera.solmeria.app.actions;

import android.os.Bundle;
import android.util.Log;

import com.fenrera.solmeria.app.ActionException;
import com.fenrera.solmeria.app.pages.BaseActivity;

public interface IAction {
	public boolean perform(BaseActivity context, Bundle params) throws ActionException;

	/**
	 * Fallback that only writes an info log line and reports true.
	 */
	static public class DefaultAction implements IAction {
		public boolean perform(BaseActivity context, Bundle params) throws ActionException {
			Log.i("CFApp:Action:DEFAULT", "DefaultAction is being performed");
			return true;
		}
	}
}
