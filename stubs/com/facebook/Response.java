package com.facebook;

/**
 * Stand-in for the Facebook SDK's Response: the outcome of a Request, with an error when it
 * failed.
 */
public class Response {

	private final FacebookRequestError mError;

	Response(FacebookRequestError error) {
		mError = error;
	}

	/** Null when the request succeeded. */
	public FacebookRequestError getError() {
		return mError;
	}
}
