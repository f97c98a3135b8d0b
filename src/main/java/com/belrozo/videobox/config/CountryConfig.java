/*
 * Provides one shared CountryConfig, created on first request, whose isEnabled() reports a flag
 * that starts as false.
 */
package com.belrozo.videobox.config;

import android.content.Context;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Arrays;
import java.util.List;

public class CountryConfig {
	@NonNull
	private static final List<String> COUNTRY_BLOCK_LIST = Arrays.asList("CN");

	@Nullable
	private static CountryConfig instance = null;

	@NonNull
	private Handler mainHandler = new Handler();

	private boolean isEnabled = false;

	/**
	 * Synchronized so that concurrent first calls cannot each build an instance, and later calls
	 * return the same object.
	 */
	@NonNull
	public synchronized static CountryConfig getInstance() {
		if (instance == null) {
			instance = new CountryConfig();
		}
		return instance;
	}

	private CountryConfig() {
	}

	public void setup(@NonNull Context context) {
	}

	public boolean isEnabled() {
		return isEnabled;
	}
}
