/*
 * PathProvider backed by a UrlConfig. Nothing is cached here, so each getPaths call returns
 * whatever urlConfig.getBlobHosts returns at that moment.
 */
package com.fenrera.solmeria.service;

import android.support.annotation.NonNull;

import com.fenrera.solmeria.service.hosts.HostSelector.PathProvider;

import java.util.List;

final class ListSupplier implements PathProvider {
	@NonNull
	private final UrlConfig urlConfig;

	private ListSupplier(@NonNull final UrlConfig urlConfig) {
		this.urlConfig = urlConfig;
	}

	public static PathProvider create(@NonNull final UrlConfig urlConfig) {
		return new ListSupplier(urlConfig);
	}

	@Override
	public List getPaths() {
		return urlConfig.getBlobHosts();
	}
}
