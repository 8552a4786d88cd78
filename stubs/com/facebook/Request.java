package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Facebook SDK's Request: one call to the Graph API on behalf of a session,
 * such as a post to "me/feed". There is no Graph API here: a request made with an open session
 * is recorded in the stand-in's list of posts and answered as a success; with no open session it
 * fails. The answer comes to the Callback on the main thread.
 */
public class Request {

	/** Told the outcome of a request. */
	public interface Callback {
		void onCompleted(Response response);
	}

	/** Every request that has succeeded, each with its graph path, method and parameters. */
	private static final List<Request> sPosted = new ArrayList<Request>();

	private final Session mSession;
	private final String mGraphPath;
	private final Bundle mParameters;
	private final HttpMethod mMethod;
	private final Callback mCallback;

	public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod,
			Callback callback) {
		mSession = session;
		mGraphPath = graphPath;
		mParameters = new Bundle(parameters);
		mMethod = httpMethod;
		mCallback = callback;
	}

	/** Sends the request; the outcome arrives later on the main thread. */
	public void executeAsync() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Response response;
				if (mSession == null || !mSession.isOpened()) {
					response = new Response(new FacebookRequestError("Session is not open"));
				} else {
					sPosted.add(Request.this);
					response = new Response(null);
				}
				mCallback.onCompleted(response);
			}
		});
	}
}
