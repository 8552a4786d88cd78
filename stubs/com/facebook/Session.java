package com.facebook;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Facebook SDK's Session: the signed-in state of a Facebook user, which a
 * Request needs. The stand-in has no Facebook to sign in to, so opening a session with the
 * login screen allowed opens it at once for a user with no real account. It reports each change
 * of state to its StatusCallback on the main thread.
 */
public class Session {

	/** Told each time the session's state changes. */
	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	private static Session sActiveSession;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private SessionState mState = SessionState.CREATED;
	private StatusCallback mCallback;

	private Session() {
	}

	public static Session getActiveSession() {
		return sActiveSession;
	}

	/**
	 * Makes a new session the active one and opens it, reporting OPENING and then OPENED to the
	 * callback. Without the login screen only a stored sign-in could open it, and the stand-in
	 * stores none, so nothing happens and null is returned.
	 */
	public static Session openActiveSession(Activity activity, boolean allowLoginUI,
			StatusCallback callback) {
		if (!allowLoginUI) {
			return null;
		}
		final Session session = new Session();
		session.mCallback = callback;
		sActiveSession = session;
		session.setState(SessionState.OPENING);
		session.mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (session.mState == SessionState.OPENING) {
					session.setState(SessionState.OPENED);
				}
			}
		});
		return session;
	}

	public boolean isOpened() {
		return mState == SessionState.OPENED;
	}

	/** Signs out: the session is closed and forgets its sign-in. */
	public void closeAndClearTokenInformation() {
		setState(SessionState.CLOSED);
	}

	private void setState(final SessionState state) {
		mState = state;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mCallback.call(Session.this, state, null);
			}
		});
	}
}
