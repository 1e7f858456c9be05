/*
 * Holds a set of preference sections and runs save or load on each against the preference file
 * that AppUtils.getPreferences returns for a key. The sections sit in a HashSet, so their order is
 * unspecified and registering the same object twice keeps one entry.
 */
package com.fenrera.solmeria.app.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

import com.fenrera.solmeria.app.util.AppUtils;

import java.util.HashSet;
import java.util.Set;

public class PrefsRegistry {

	@NonNull
	private final Context context;

	public PrefsRegistry(@NonNull Context context) {
		this.context = context;
	}

	@NonNull
	private final Set<PrefsSection> sections = new HashSet<>();

	public void register(@NonNull PrefsSection section) {
		sections.add(section);
	}

	public void saveAll(@NonNull String fileKey) {
		SharedPreferences prefs = AppUtils.getPreferences(context, fileKey);
		for (PrefsSection section : sections)
			section.save(prefs);
	}

	public void loadAll(@NonNull String fileKey) {
		SharedPreferences prefs = AppUtils.getPreferences(context, fileKey);
		for (PrefsSection section : sections)
			section.load(prefs);

	}

	public void clear() {
		sections.clear();
	}
}
