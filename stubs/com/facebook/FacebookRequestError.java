package com.facebook;

/**
 * Stand-in for the Facebook SDK's FacebookRequestError: why a Request failed.
 */
public class FacebookRequestError {

	private final String mErrorMessage;

	FacebookRequestError(String errorMessage) {
		mErrorMessage = errorMessage;
	}

	public String getErrorMessage() {
		return mErrorMessage;
	}
}
