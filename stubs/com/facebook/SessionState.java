package com.facebook;

/**
 * Stand-in for the Facebook SDK's SessionState: the stages of a Session.
 */
public enum SessionState {
	CREATED,
	OPENING,
	OPENED,
	CLOSED
}
