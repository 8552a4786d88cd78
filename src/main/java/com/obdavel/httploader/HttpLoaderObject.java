/*
 * Holds one request's settings: URL, optional form post values, priority, cache flags, a caller
 * tag Bundle and the callback that HttpLoader reports to. Equality compares request content rather
 * than identity, which LoaderStack uses to merge repeated requests and cancel and finish use to
 * find entries. cancel only clears the callback.
 */
package com.obdavel.httploader;

import android.os.Bundle;

import java.util.List;

import org.apache.http.NameValuePair;

public class HttpLoaderObject {

    public String url = "";
    public HttpLoader.HttpLoaderInterface callback = null;
    public Bundle tag = null;
    public HttpLoader.PRIORITY priority = null;
    public boolean loadFromCache = false;
    public List<NameValuePair> postValues = null;
    public boolean keepCache = true;

    public HttpLoaderObject(String url, HttpLoader.HttpLoaderInterface callback, Bundle tag
            , HttpLoader.PRIORITY priority, boolean loadFromCache, List<NameValuePair> postValues, boolean keepCache) {
        this.url = url;
        this.callback = callback;
        this.tag = tag;
        this.priority = priority;
        this.loadFromCache = loadFromCache;
        this.postValues = postValues;
        this.keepCache = keepCache;
    }


    public void cancel() {
        callback = null;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this)
            return true;
        if ((obj == null) || (obj.getClass() != this.getClass()))
            return false;
        HttpLoaderObject guest = (HttpLoaderObject) obj;
        // Callback and tag are ignored, so requests differing only in those are equal; url and
        // postValues are compared null-safely.
        return
                (keepCache == guest.keepCache)
                        && (loadFromCache == guest.loadFromCache)
                        && (priority == guest.priority)
                        && ((url != null) ? (url.equals(guest.url)) : (guest.url == null))
                        && ((postValues != null) ? (postValues.equals(guest.postValues)) : (guest.postValues == null))
                ;
    }

}
