package com.ralrelio.tat210.application;

public class ApplicationConfig {

	/**
	 * Non-final, so it can be reassigned at run time; both destination feed URLs are built from
	 * it.
	 */
	public static String MENU_ID = "";
	public static String APPLICATION_ID = "219";

}
