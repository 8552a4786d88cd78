/*
 * Sets up process-wide state when the app starts: the HTTP loader stored in Settings.HTTPLoader,
 * which the destination screens use for feed requests, and the shared ImageLoader singleton, set
 * to fetch through HttpClientImageDownloader.
 */
package com.ralrelio.tat210.application;

import Utilities.HttpClientImageDownloader;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.obdavel.httploader.HttpLoader;

import configuration.Settings;

public class ApplicationConfig extends Application {

	/**
	 * Read when the destination screens build their request URLs; it starts empty.
	 */
	public static String MENU_ID = "";
	public static String APPLICATION_ID = "219";

	/** Creates the shared feed loader and the image loader before any screen needs them. */
	@Override
	public void onCreate() {
		super.onCreate();
		Settings.HTTPLoader = new HttpLoader(getApplicationContext());
		ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(getApplicationContext())
				.imageDownloader(new HttpClientImageDownloader(getApplicationContext()))
				.build());
	}

}
