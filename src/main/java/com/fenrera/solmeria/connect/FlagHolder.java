package com.fenrera.solmeria.connect;

public class FlagHolder
{
	/**
	 * Nothing reads this flag in the code here.
	 */
	private boolean enabled = false;

	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}
}
