package com.facebook;

/**
 * Stand-in for the Facebook SDK's HttpMethod: how a Request is sent to the Graph API.
 */
public enum HttpMethod {
	POST
}
