package configuration;

import com.obdavel.httploader.HttpLoader;

import java.util.ArrayList;

/**
 * Values shared by every screen. It holds only static fields; the screens set and read them
 * directly.
 */
public class Settings {

	/** The one feed loader of the app, created with the application context at start. */
	public static HttpLoader HTTPLoader = null;

	/** Display size in pixels, set by the splash screen. */
	public static int SCREEN_WIDTH;
	public static int SCREEN_HEIGHT;

	/** Drawable ids of the guide cover and of the splash picture. */
	public static int Cover_app;
	public static int Splash_Screen;

	/** True once the splash has handed over to the next screen; its onResume then closes it. */
	public static boolean animate = false;

	/** Set when the first-run data has been stored. */
	public static boolean Install_APP = false;

	/** Feed title of an extras build. */
	public static String app_title;

	/**
	 * Destination ids and their names. The two lists are filled together, so index i of one
	 * belongs to index i of the other.
	 */
	public static ArrayList<String> Province_all = new ArrayList<String>();
	public static ArrayList<String> Province_name = new ArrayList<String>();

	/**
	 * Folder of the downloaded template files on external storage:
	 * PATH_FILE_TAT + package name + END_PATH_FILE_TAT, e.g.
	 * "/Android/data/com.example.app/template_image/". The pieces start and end with "/"
	 * because callers join them without a separator.
	 */
	public static final String PATH_FILE_TAT = "/Android/data/";
	public static final String END_PATH_FILE_TAT = "/template_image/";

	/** The latest location fix, kept by GPSTracker for screens that have none of their own. */
	public static double last_latitude;
	public static double last_longitude;
}
