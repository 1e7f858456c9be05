/*
 * Keeps nicks in most-recent-first order and stores them as a last-entered element with one nick
 * child per entry, which fromConfig reads back in the same order.
 */
package com.fenrera.solmeria.app.storage.prefs;

import android.support.annotation.NonNull;

import com.fenrera.solmeria.utils.xml.XmlElement;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class RecentNicks {

	private static final String LAST_ENTERED_KEY = "last-entered";
	private static final String NICK_KEY = "nick";

	private final List<String> nicks = new LinkedList<>();

	public RecentNicks() {
	}

	/**
	 * List.remove drops the first equal entry, so [a, b, c] with moveToFront(c) becomes [c, a, b].
	 */
	public void moveToFront(@NonNull String nick) {
		if (nicks.contains(nick)) {
			nicks.remove(nick);
		}

		nicks.add(0, nick);
	}

	public void append(@NonNull String nick) {
		nicks.add(nick);
	}

	@NonNull
	public List<String> getNicks() {
		return Collections.unmodifiableList(nicks);
	}

	@NonNull
	public XmlElement toConfig() {
		XmlElement lastEntered = new XmlElement(LAST_ENTERED_KEY);
		for (String entry : nicks) {
			lastEntered.createChild(NICK_KEY, entry);
		}

		return lastEntered;
	}

	@NonNull
	public static RecentNicks fromConfig(@NonNull XmlElement config) {
		XmlElement lastEntered = config.getChild(LAST_ENTERED_KEY);
		RecentNicks recentNicks = new RecentNicks();
		if (lastEntered != null) {
			// append keeps the stored order and any repeats, without the dedup that moveToFront
			// does.
			for (XmlElement nick : lastEntered.getChildren(NICK_KEY)) {
				recentNicks.append(nick.getText());
			}
		}

		return recentNicks;
	}

}
