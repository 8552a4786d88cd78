package com.obdavel.stack_tab;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;

import com.obdavel.tab_stack_sdk.R;

import java.util.Dictionary;
import java.util.Hashtable;
import java.util.List;
import java.util.Stack;

/**
 * This type of activity will keep stack for tabs
 *
 */
public class TabActivityGroup extends ActivityGroup {
	public static Boolean QUIT_APP_IGNORE_ONE_TIME = false;
	/**
	 * The currently active TAB
	 */
	public static int STACK_CURRENT_TAB = 0;
	/**
	 * All activities in the TAB that need handling
	 */
	private static List<Class<?>> activityList = null;
	private static List<Bundle> activityBundleList = null;
	private static StackActivity topStackActivity = null;

	private final String TAG = "TabActivityGroup";
	/**
	 * Storing a dictionary for the stack
	 */
	private static Dictionary<Integer, Stack<String>> stackDict;
	private static Dictionary<Integer, Stack<StackData>> dataStackDict;
	/**
	 * Similar to the window manager of android, managing Activities
	 */
	private static LocalActivityManager manager;

	@Override
	protected void onDestroy() {

		super.onDestroy();
		Log.w("appClose", "onDestroy : TabActivityGroup "
				+ activityList.toString());
	}

	/**
	 * This object will store the currently active activity
	 */
	private static Object _currentActivity = null;
	/**
	 * This object will store the activity created before stack mechanism
	 * activates
	 */
	private static Object _previousNormalActivity = null;

	/**
	 * 
	 * @param currentActivity
	 *            Set the currently active activity
	 */
	public static void setCurrentStackActivity(Object currentActivity) {
		_currentActivity = currentActivity;
	}

	/**
	 * 
	 * @return Returns the currently active activity
	 */
	public static Object getCurrentStackActivity() {
		return _currentActivity;
	}

	/**
	 * 
	 * @param previousActivity
	 *            Set the activity created before stack mechanism activates
	 */
	public static void setPreviousStackNormalActivity(Object previousActivity) {
		_previousNormalActivity = previousActivity;
	}

	/**
	 * 
	 * @return Returns the activity created before the stack mechanism activates
	 */
	public static Object getPreviousNormalActivity() {
		return _previousNormalActivity;
	}

	/**
	 * This function will reinitializes all of StackTab configuration.
	 */
	public static void ReinitConfiguration() {
		// The manager and app_out are not reset here.
		QUIT_APP_IGNORE_ONE_TIME = false;
		STACK_CURRENT_TAB = 0;
		activityList = null;
		activityBundleList = null;
		topStackActivity = null;
		stackDict = null;
		dataStackDict = null;
		_currentActivity = null;
		_previousNormalActivity = null;
		lastStack = null;
		lastStackData = null;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		/**
		 * Initializing the stack
		 */
		if (stackDict == null) {

			if (stackDict == null)
				stackDict = new Hashtable<Integer, Stack<String>>();

			if (dataStackDict == null)
				dataStackDict = new Hashtable<Integer, Stack<StackData>>();

			// One id stack and one data stack are created per entry of activityList, so
			// setAllTabClassAndExtras must run before the first onCreate. With an empty list no
			// stacks exist and the activityList.get below throws. This whole block runs only while
			// stackDict is null, so the static stacks outlive each group instance until
			// ReinitConfiguration or StackClearAll.
			if (activityList == null) {
				activityList = new Stack<Class<?>>();
				activityBundleList = new Stack<Bundle>();
			}
			// Initializing the stack for each TAB
			for (int i = 0; i < activityList.size(); i++) {
				stackDict.put(i, new Stack<String>());
				dataStackDict.put(i, new Stack<StackData>());
			}
		}
		// Parse the intent sent to the TabActivity.
		if (this.getIntent().hasExtra("STACK_CURRENT_TAB")) {
			STACK_CURRENT_TAB = this.getIntent()
					.getIntExtra("STACK_CURRENT_TAB", 0);
		} else {
			// Without the extra, the parent must be a TabActivity, and its TabHost's current tab
			// becomes the active tab.
			STACK_CURRENT_TAB = ((TabActivity) this.getParent()).getTabHost()
					.getCurrentTab();
		}
		/**
		 * Open the default Tab
		 */
		Intent intent = new Intent(this, activityList.get(STACK_CURRENT_TAB));
		try {

			if (activityBundleList != null
					&& activityBundleList.get(STACK_CURRENT_TAB) != null) {
				intent.putExtras(activityBundleList.get(STACK_CURRENT_TAB));
				// The page id extra is added only when the tab has a bundle and app_out is
				// non-empty. A tab index past the end of the bundle list is logged, not thrown.
				if (app_out != null && app_out.length() > 0) {
					intent.putExtra("page_id2013", app_out);
				}
			}
		} catch (Exception ex) {
			Log.e("activityBundleList", ex.getMessage());
		}
		push("Activity_" + STACK_CURRENT_TAB, intent, STACK_CURRENT_TAB);
		/**
		 * Returns a temporary manager, then we can open a Activity from another
		 * Activity
		 */
		manager = this.getLocalActivityManager();

	}

	/**
	 * 
	 * @param ListClass
	 *            activity class of each TAB
	 * @param ListExtras
	 *            extras of each TAB
	 * */
	public static void setAllTabClassAndExtras(List<Class<?>> ListClass,
			List<Bundle> ListExtras) {
		activityList = ListClass;
		activityBundleList = ListExtras;
	}

	public static String app_out = "";

	public static void setAllTabClassAndExtras(List<Class<?>> ListClass,
			List<Bundle> ListExtras, String Page_id2) {
		activityList = ListClass;
		activityBundleList = ListExtras;
		app_out = Page_id2;
	}

	/**
	 * This method set the currently active TAB
	 * 
	 * @param currentTab
	 */
	public static void setCurrentTab(int currentTab) {
		STACK_CURRENT_TAB = currentTab;
	}

	/**
	 * @param tabNumber
	 *            The tab number (including 0)
	 * @return Returns the stack in the specified TAB
	 */
	public static Stack<String> getStackByNumber(int tabNumber) {
		return stackDict.get(tabNumber);
	}

	/**
	 * 
	 * @return Returns the stack in the current TAB
	 */
	public static Stack<String> getCurrentStack() {
		return stackDict.get(STACK_CURRENT_TAB);
	}

	/**
	 * @param tabNumber
	 *            The tab number (including 0)
	 * @return Returns the stack in the specified TAB
	 */
	public static Stack<StackData> getStackDataByNumber(int tabNumber) {
		return dataStackDict.get(tabNumber);
	}

	/**
	 * 
	 * @return Returns the stack in the current TAB
	 */
	public static Stack<StackData> getCurrentDataStack() {
		return dataStackDict.get(STACK_CURRENT_TAB);
	}

	/**
	 * The function is to pop at the size - 2 of stack
	 */
	public static void PopBeforeTopStack() {
		// This runs only with more than two entries, so both the root and the top remain. If
		// destroyActivity throws, neither stack is changed.
		if (getCurrentStack().size() > 2) {
			StackData data = getCurrentDataStack().get(
					getCurrentStack().size() - 2);
			String strStackId = getCurrentStack().get(
					getCurrentStack().size() - 2);
			try {
				manager.destroyActivity(strStackId, true);
				// The data entry is removed first because both indexes come from the id stack's
				// size, which must still be unchanged here; removing the id first would take the
				// data entry one slot lower than its id.
				getCurrentDataStack().remove(getCurrentStack().size() - 2);
				getCurrentStack().remove(getCurrentStack().size() - 2);

			} catch (Exception e) {
			}

		}
	}

	static String lastStack = null;
	static StackData lastStackData = null;

	public static void PopTopStack() {
		// The top entry is saved before popping so that stackActiveOnActivityResult can still
		// deliver its result afterwards. The shown content is not changed here.
		lastStack = getCurrentStack().peek();
		lastStackData = getCurrentDataStack().peek();
		StackData data = getCurrentDataStack().pop();
		String strStackId = getCurrentStack().pop();
		try {
			manager.destroyActivity(strStackId, true);
		} catch (Exception e) {
		}

	}

	@Override
	public void finishFromChild(Activity child) {
		StackData topData = getCurrentDataStack().peek();
		// A child whose top entry carries STACK_CLEAR_ALL_RESULT unwinds its tab to the root
		// instead of popping one level.
		if (topData.getResultCode() == STACK_CLEAR_ALL_RESULT) {
			popAllStack();
		} else {
			pop();
		}
	}

	/**
	 * This result code is a marker meaning "pop to the root". Integer.MAX_VALUE keeps it apart
	 * from the default -1.
	 */
	public static final int STACK_CLEAR_ALL_RESULT = Integer.MAX_VALUE;

	@Override
	public void onBackPressed() {
		StackData topData = getCurrentDataStack().peek();
		if (topData.getResultCode() == STACK_CLEAR_ALL_RESULT) {
			Log.d("backpress", "onBackPressed() : popAllStack");
			popAllStack();
		} else {
			if (this.getCurrentStackActivity() instanceof StackActivity) {
				StackActivity currentActivity = (StackActivity) this
						.getCurrentStackActivity();
				// A StackActivity that manages its own back stack gets the back press instead of
				// the group.
				if (currentActivity.needManageOnBackStack()) {
					Log.d("backpress",
							"onBackPressed() : currentActivity.needManageOnBackStack()");
					currentActivity.onBackPressed();
				} else {
					pop();
				}
			} else {
				pop();
			}

		}

	}

	/**
	 * This function will replace the currently active activity with a new one.
	 * It can be called directly from the activity that is being replaced, or
	 * from another alternate activities.
	 * 
	 * @param requestCode
	 * @param id
	 *            Class of the activity that will be opened in its place
	 * @param intent
	 */
	public void replaceCurrentStackActivity(int requestCode, Class<?> id,
			Intent intent, int tabNumber) {

		LocalActivityManager manager = this.getLocalActivityManager();
		StackData topData = this.getCurrentDataStack().pop();
		String strTop = this.getCurrentStack().pop();
		manager.destroyActivity(strTop, true);

		// If the replaced entry was the tab's root, the tab's class and extras are replaced too,
		// so a later restart of the root in pop uses the new class.
		if (this.getCurrentDataStack().size() == 0) {

			activityList.remove(STACK_CURRENT_TAB);
			activityList.add(STACK_CURRENT_TAB, id);

			activityBundleList.remove(STACK_CURRENT_TAB);
			activityBundleList.add(STACK_CURRENT_TAB, intent != null ? intent.getExtras() : null);
		}
		Intent nextIntent = new Intent(this, id);
		if (intent != null && intent.getExtras() != null)
			nextIntent.putExtras(intent.getExtras());

		push(requestCode, id.getName(), nextIntent, tabNumber);
	}

	/**
	 * Add an activity into the stack of the specified TAB
	 * 
	 * @param id
	 * @param intent
	 * @param tabNumber
	 */
	public void push(int requestCode, String id, Intent intent, int tabNumber) {

		synchronized (this) {

			// Find a suitable name for the activity
			String mIdx = id + "_" + STACK_CURRENT_TAB;
			// The id is made unique within the target tab's stack by appending "_sub". For id
			// "Activity_1" on tab 1 the name is "Activity_1_1", and if that is taken it becomes
			// "Activity_1_1_sub".
			while (getStackByNumber(tabNumber).contains(mIdx) == true) {

				mIdx += "_sub";

			}

			// Add to the stack
			getStackByNumber(tabNumber).push(mIdx);
			getStackDataByNumber(tabNumber).push(new StackData(requestCode, intent));

			// Open the corresponding activity
			Window window = this.getLocalActivityManager().startActivity(mIdx,
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			View view = window.getDecorView();

			Log.d("link_app", "push " + mIdx);

			// The group shows only the decor view of the activity just started, so only the top of
			// a tab is visible.
			setContentView(view);
		}
	}

	/**
	 * Add an activity into the stack of the specified TAB
	 * 
	 * @param id
	 * @param intent
	 * @param tabNumber
	 */
	public void push(String id, Intent intent, int tabNumber) {

		synchronized (this) {
			try {

				// Find a suitable name for the activity
				String mIdx = id + "_" + STACK_CURRENT_TAB;
				while (getStackByNumber(tabNumber).contains(mIdx) == true) {

					mIdx += "_sub";

				}
				try {
					// The "page_id2013" extra is kept only for tab 0 and removed from pushes onto
					// any other tab.
					if (tabNumber != 0) {
						if (app_out.length() > 0)
							intent.removeExtra("page_id2013");

					}
				} catch (Exception ex) {
				}
				// Add to the stack
				getStackByNumber(tabNumber).push(mIdx);
				getStackDataByNumber(tabNumber).push(new StackData(-1, intent));

				// Open the corresponding activity
				Window window = this.getLocalActivityManager().startActivity(
						mIdx,
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
				View view = window.getDecorView();

				Log.d("link_app", "push " + mIdx);

				setContentView(view);
			} catch (Exception ex) {
				Log.e("TabActivityGroup error", "push(String id, Intent intent)"
						+ " | error:" + ex.getMessage());
			}
		}
	}

	/**
	 * Add an activity into the stack of the specified TAB
	 * 
	 * @param id
	 * @param intent
	 * @param tabNumber
	 */
	public void pushNormal(String id, Intent intent, int tabNumber) {
		synchronized (this) {
			// Find a suitable name for the activity
			String mIdx = id + "_" + STACK_CURRENT_TAB;

			// Add to the stack
			getStackByNumber(tabNumber).push(mIdx);
			getStackDataByNumber(tabNumber).push(new StackData(-1, intent));

			SetTopStackExternData(true);// mark it as an activity started from
										// outside

			manager = this.getLocalActivityManager();
			try {
				topStackActivity = (StackActivity) this
						.getCurrentStackActivity();
			} catch (Exception ex) {

			}

		}

	}

	/**
	 * Pops every activity of the current TAB except the root one
	 */
	public void popAllStack() {
		// The root entry is never popped here. Each pop still delivers its result to the activity
		// beneath it.
		while (this.getCurrentStack().size() > 1) {
			pop();
		}
	}

	public void pop() {
		synchronized (this) {

			if (this.getCurrentStack().size() == 1) {
				// When QUIT_APP_IGNORE_ONE_TIME is set, one back at the root is consumed and the
				// flag is cleared, so the next back behaves normally.
				if (QUIT_APP_IGNORE_ONE_TIME == false) {
					Log.i("backpress",
							"getCurrentStackActivity().getClass() : "
									+ String.valueOf(this
											.getCurrentStackActivity()
											.getClass()));
					Log.i("backpress",
							"activityList.get(STACK_CURRENT_TAB) : "
									+ String.valueOf(activityList
											.get(STACK_CURRENT_TAB)));
					Log.i("backpress", "activityList : "
							+ activityList.toString());
					// The exit prompt appears only when the root entry still shows the tab's
					// configured class. Otherwise the root id is restarted with that class and its
					// extras. OK ends the whole process with System.exit(2).
					if (this.getCurrentStackActivity().getClass()
							.equals(activityList.get(STACK_CURRENT_TAB))) {
						AlertDialog.Builder myAlertDialog = new AlertDialog.Builder(
								this);
						myAlertDialog.setTitle(this.getResources().getString(
								R.string.app_name));
						myAlertDialog
								.setMessage("Do you want to exit the application?");
						myAlertDialog.setPositiveButton("OK",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface arg0,
											int arg1) {
										System.exit(2);
									}
								});
						myAlertDialog.setNegativeButton("Cancel",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface arg0,
											int arg1) {
										arg0.dismiss();
									}
								});
						myAlertDialog.show();
					} else {
						try {
							Intent intent = new Intent(this,
									activityList.get(STACK_CURRENT_TAB));
							intent.putExtras(activityBundleList
									.get(STACK_CURRENT_TAB));

							Window window = this.getLocalActivityManager()
									.startActivity(
											getStackByNumber(STACK_CURRENT_TAB)
													.peek(),
											intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
							View view = window.getDecorView();

							setContentView(view);
						} catch (Exception ex) {
						}
					}
				} else {
					QUIT_APP_IGNORE_ONE_TIME = false;
				}
			} else {

				LocalActivityManager manager = this
						.getLocalActivityManager();
				// The two stacks are parallel and are popped together to keep their indexes
				// matched. The popped entry's request, result and intent are delivered to the
				// activity left on top.
				StackData topData = this.getCurrentDataStack().pop();
				String strTop = "";
				try {
					strTop = this.getCurrentStack().pop();
					manager.destroyActivity(strTop, true);
				} catch (Exception e) {
				}

				if (this.getCurrentStack().size() > 0) {
					Intent lastIntent = new Intent();

					try {
						Activity peek_act = manager
								.getActivity(this.getCurrentStack().peek());

						lastIntent = peek_act.getIntent();
						// REORDER_TO_FRONT asks that the existing activity under this id be
						// brought forward rather than recreated.
						lastIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

						Window window = manager.startActivity(this
								.getCurrentStack().peek(), lastIntent);
						View view = window.getDecorView();
						setContentView(view);

						deliverResult(manager.getActivity(this.getCurrentStack().peek()), topData,
								topData.STACK_INTENT);

					} catch (Exception ex) {
					}
				}
			}
		}
	}

	public static void stackActiveOnActivityResult() {
		StackData topData = null;
		// A result saved by PopTopStack is used once and then cleared; otherwise the top of the
		// current tab's data stack is used.
		if (lastStackData != null) {
			topData = lastStackData;
			lastStackData = null;
			lastStack = null;
		} else {
			topData = getCurrentDataStack().peek();
		}

		try {
			deliverResult(getCurrentStackActivity(), topData,
					topData.STACK_INTENT != null ? topData.STACK_INTENT : new Intent());
		} catch (Exception ex) {
			String ms = ex.getMessage();
		}

	}

	/**
	 * Hands an entry's request, result and the given intent to a stack screen, a StackActivity or
	 * a StackActivityMap; any other screen gets nothing.
	 */
	private static void deliverResult(Object screen, StackData data, Intent intent) {
		if (screen instanceof StackActivity) {
			((StackActivity) screen).stackOnActivityResult(data.STACK_REQUEST, data.STACK_RESULT, intent);
		} else if (screen instanceof StackActivityMap) {
			((StackActivityMap) screen).stackOnActivityResult(data.STACK_REQUEST, data.STACK_RESULT, intent);
		}
	}

	public static void SetTopStackResultData(int resultCode) {
		// These top-of-stack accessors act on the current tab and throw EmptyStackException if its
		// stack is empty.
		StackData topData = TabActivityGroup.getCurrentDataStack().peek();
		topData.setResultCode(resultCode);
	}

	public static void SetTopStackRequestData(int requestCode) {
		StackData topData = TabActivityGroup.getCurrentDataStack().peek();
		topData.setRequestCode(requestCode);
	}

	public static void SetTopStackExternData(boolean isExternal) {
		StackData topData = TabActivityGroup.getCurrentDataStack().peek();
		topData.setSTACK_EXTERNAL(isExternal);
	}

	public static boolean IsTopStackExternalIntent() {
		StackData topData = TabActivityGroup.getCurrentDataStack().peek();
		return topData.isSTACK_EXTERNAL();
	}

	public static void SetTopStackIntentData(Intent intent) {
		StackData topData = TabActivityGroup.getCurrentDataStack().peek();
		topData.setExtras(intent);
	}

	public static void StackClearAll() {
		// This replaces the stacks with empty ones for each tab; activities already started by the
		// manager are not destroyed.
		stackDict = new Hashtable<Integer, Stack<String>>();
		dataStackDict = new Hashtable<Integer, Stack<StackData>>();
		for (int i = 0; i < activityList.size(); i++) {
			stackDict.put(i, new Stack<String>());
			dataStackDict.put(i, new Stack<StackData>());
		}
	}

	public class StackData {
		/**
		 * Request and result codes start at -1 until set.
		 */
		private int STACK_RESULT = -1;
		private int STACK_REQUEST = -1;
		private Intent STACK_INTENT = null;
		private boolean STACK_EXTERNAL;

		public StackData() {
			STACK_EXTERNAL = false;
		}

		public StackData(int requestCode, int resultCode, Intent intResult) {
			STACK_REQUEST = requestCode;
			STACK_RESULT = resultCode;
			STACK_INTENT = intResult;
		}

		public StackData(int requestCode, Intent intRequest) {
			STACK_REQUEST = requestCode;
			STACK_INTENT = intRequest;
		}

		public void setUp(int requestCode, int resultCode, Intent intResult) {
			STACK_REQUEST = requestCode;
			STACK_RESULT = resultCode;
			STACK_INTENT = intResult;
		}

		public int getResultCode() {
			return STACK_RESULT;
		}

		public int getRequestCode() {
			return STACK_REQUEST;
		}

		public Intent getExtras() {
			return STACK_INTENT;
		}

		public void setResultCode(int resultCode) {
			STACK_RESULT = resultCode;
		}

		public void setRequestCode(int requestCode) {
			STACK_REQUEST = requestCode;
		}

		public void setExtras(Intent intExtras) {
			STACK_INTENT = intExtras;
		}

		public void setSTACK_EXTERNAL(boolean external) {
			STACK_EXTERNAL = external;
		}

		public boolean isSTACK_EXTERNAL() {
			return this.STACK_EXTERNAL;
		}

	}

}
