/*
 * Declares an empty public class with no state or behaviour.
 */
package com.obdavel.httploader;

public class TingHTTPLoader {
}
