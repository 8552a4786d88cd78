/*
 * Queues text downloads (a GET, or a form POST when post values are given), runs up to three at
 * once on a fixed thread pool, and stores response bodies in a key/value database table keyed by
 * URL. startHttpConnect either answers at once from that table or pushes the request onto the HIGH
 * or LOW LoaderStack. Each push, and each finished load, calls runExecute, which moves one pending
 * request into executingLoaderObj and submits a UrlLoader. UrlLoader fetches the body, caches it
 * when keepCache is set, frees its slot through finishedExecute and then reports to the request's
 * callback on the pool thread.
 */
package com.obdavel.httploader;

import android.content.ContentValues;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.obdavel.database.DatabaseTool;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.List;
import java.util.Stack;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class HttpLoader {

    static final String TAG = "HttpLoader";
    /**
     * Sizes both the thread pool and the executing list; runExecute refuses to start a load once
     * executingLoaderObj holds this many.
     */
    static final int MAXPOOL = 3;
    /**
     * Milliseconds (100 seconds), used as the GET connect timeout and as the POST socket read
     * timeout.
     */
    static final int TIMEOUT_TASK = 100000;
    /**
     * Requests handed to the pool and not yet finished; its size is how runExecute counts busy
     * slots.
     */
    public ArrayList<HttpLoaderObject> executingLoaderObj;
    Stack<HttpLoaderObject> _urlStack;
    Stack<String> cacheList;
    String POST_VALUE_TAG = "POST_VALUE";
    Context _context;

    ExecutorService executorService;
    /**
     * Pending requests split by priority; runExecute empties HIGH before taking any LOW, and a
     * request with a null priority is queued on LOW.
     */
    public LoaderStack pendingHIGHLoaderObjStack;
    public LoaderStack pendingLOWLoaderObjStack;

    public HttpLoader(Context _Context) {
        _urlStack = new Stack<HttpLoaderObject>();
        executingLoaderObj = new ArrayList<HttpLoaderObject>(MAXPOOL);
        pendingHIGHLoaderObjStack = new LoaderStack();
        pendingLOWLoaderObjStack = new LoaderStack();
        _context = _Context;
        cacheList = new Stack<String>();
        executorService = Executors.newFixedThreadPool(MAXPOOL);
        // _mDatabaseTool is static, so the most recently built HttpLoader decides which database
        // every instance caches into.
        CreateCacheTable();
    }

    /**
     * Starts at most one pending load per call. HIGH is drained before LOW, and each stack pops
     * its most recently added request first. Pool threads finish loads while the caller adds
     * requests, so this, finishedExecute, cancelHttpTask and LoaderStack.add hold this loader's
     * lock.
     */
    public synchronized void runExecute() {
        if (executingLoaderObj.size() != MAXPOOL) {
            HttpLoaderObject topObj = null;
            if (pendingHIGHLoaderObjStack.size() > 0) {
                topObj = pendingHIGHLoaderObjStack.pop();
            } else if (pendingLOWLoaderObjStack.size() > 0) {
                topObj = pendingLOWLoaderObjStack.pop();
            }
            if (topObj != null) {
                executingLoaderObj.add(topObj);
                executorService.submit(new UrlLoader(topObj));
            }
        }
    }

    public synchronized void finishedExecute(HttpLoaderObject finishedObj) {
        try {
            // ArrayList.remove matches by equals, so the first equal executing request is taken
            // off even if it is a different object.
            executingLoaderObj.remove(finishedObj);
        } catch (Exception e) {
            Log.v(TAG, "error executingLoaderObj.remove : " + e.getMessage());
        }
        // Each finish frees one slot and starts at most one pending load, which keeps up to three
        // running while work is queued.
        runExecute();
    }

    /**
     * Pending entries are matched by equals, but LoaderStack.remove nulls the callback of the
     * object passed in even when nothing is removed. Passing the object returned by
     * startHttpConnect therefore also silences it while it is running, because UrlLoader reports
     * only through a non-null callback.
     */
    public synchronized void cancelHttpTask(HttpLoaderObject loaderObject) {
        pendingHIGHLoaderObjStack.remove(loaderObject);
        pendingLOWLoaderObjStack.remove(loaderObject);
    }


    public interface HttpLoaderInterface {
        public void onHttpLoaderFail(HttpLoaderObject HttpLoaderObject, Exception error);

        public void onHttpLoaderSuccess(HttpLoaderObject HttpLoaderObject, String response);
    }

    class UrlLoader implements Runnable {
        HttpLoaderObject loadObject = null;

        UrlLoader(HttpLoaderObject loadObject) {
            this.loadObject = loadObject;
        }

        @Override
        public void run() {
            Log.i(TAG, "UrlLoader implements Runnable : " + loadObject.url);
            try {
                String data = "";

                // Null post values mean GET; any list, even an empty one, sends a POST form.
                if (loadObject.postValues == null) {
                    data = DownloadText(loadObject.url);
                } else {
                    data = postData(loadObject);
                }
                // Empty or whitespace-only bodies are not cached; an exception from UpdateCache
                // reaches the catch block and is reported as a load failure.
                if (loadObject.keepCache && data.trim().length() > 0)
                    UpdateCache(loadObject.url, data);
                // The slot is freed before the callback runs, so the next pending load can start
                // while the callback is still working.
                finishedExecute(loadObject);
                if (loadObject.callback != null) {
                    Log.i(TAG, "UrlLoader Success : " + loadObject.url);
                    loadObject.callback.onHttpLoaderSuccess(loadObject, data);

                    // Clearing makes the success call one-shot; if onHttpLoaderSuccess throws, the
                    // callback is still set, so the catch below also calls onHttpLoaderFail.
                    loadObject.callback = null;
                }


            } catch (Exception e) {
                Log.e(TAG, "UrlLoader Error : " + e.getMessage() + " ||| finishedExecute(loadObject) : " + loadObject.url);
                finishedExecute(loadObject);
                Log.e(TAG, String.valueOf(e.getMessage()));
                if (loadObject.callback != null) {
                    if (e.getMessage() != null) {
                        // Only the message is passed on; the original exception's type and stack
                        // trace are not.
                        loadObject.callback.onHttpLoaderFail(loadObject, new Exception(e.getMessage()));
                    } else {
                        loadObject.callback.onHttpLoaderFail(loadObject, new Exception("UrlLoader : Load feed error"));
                    }
                }
            }

        }

    }

    public enum PRIORITY {
        HIGH, LOW
    }


    public class LoaderStack extends Stack<HttpLoaderObject> {
        private static final long serialVersionUID = 1L;

        @Override
        public boolean add(HttpLoaderObject object) {
            synchronized (HttpLoader.this) {
                // Equality is by value (url, post values, flags, priority), so a repeat request
                // replaces the pending equal one and goes on top. Vector's remove is used here,
                // not the cancelling remove below, so the replaced object keeps its callback but
                // is never run.
                if (super.contains(object)) {
                    super.remove(object);
                    super.add(object);
                } else {
                    super.add(object);
                }
                // Every add tries to start one load, so queuing work is what fills the pool.
                runExecute();
                return true;
            }
        }

        @Override
        public boolean remove(Object object) {
            if (object instanceof HttpLoaderObject) {
                HttpLoaderObject temp = (HttpLoaderObject) object;
                // The callback is cleared before removal, so a cancelled object that is already
                // executing still downloads, and may cache, but reports nothing.
                temp.cancel();
            }
            return super.remove(object);
        }
    }


    public void startHttpConnect(HttpLoaderObject httpLoaderObj) {
        // A new HttpLoaderObject is built from these fields and not returned, so callbacks receive
        // that copy rather than httpLoaderObj itself.
        startHttpConnect(httpLoaderObj.url, httpLoaderObj.tag
                , httpLoaderObj.priority, httpLoaderObj.callback
                , httpLoaderObj.loadFromCache, httpLoaderObj.postValues, httpLoaderObj.keepCache
        );
    }

    public HttpLoaderObject startHttpConnect(String url
            , Bundle tag
            , PRIORITY priority
            , HttpLoaderInterface callback
            , boolean loadFromCache
            , List<NameValuePair> postValues
            , boolean keepCache
    ) {

        HttpLoaderObject loaderObject = new HttpLoaderObject(url, callback, tag, priority, loadFromCache, postValues, keepCache);

        boolean need_http_request = true;
        if (loadFromCache) {
            // The lookup is by URL only, so a POST hit returns whatever body was last stored for
            // that URL, whether from a GET or a POST.
            List<Dictionary<String, Object>> ContentCatchObj = GetCache(url);
            if (ContentCatchObj != null && ContentCatchObj.size() > 0) {
                String Data = (String) ContentCatchObj.get(0).get("value");
                // Nothing is executing for this new object, so this mainly runs runExecute, though
                // the equals-based removal can also drop an equal request from the executing list.
                finishedExecute(loaderObject);
                if (loaderObject.callback != null)
                    loaderObject.callback.onHttpLoaderSuccess(loaderObject, Data);
                need_http_request = false;
                Log.w(TAG, "UrlLoader onHttpLoaderSuccess : loadFromCache url : " + loaderObject.url);
                if (loaderObject.callback != null) {
                    try {
                        loaderObject.callback = null;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        if (need_http_request) {
            if (loaderObject.priority == PRIORITY.HIGH)
                pendingHIGHLoaderObjStack.add(loaderObject);
            else
                pendingLOWLoaderObjStack.add(loaderObject);
        }
        return loaderObject;
    }

    public static String DownloadText(String url_string) throws Exception {
        String output = "";
        URL url = new URL(url_string);
        HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
        urlConnection.setConnectTimeout(TIMEOUT_TASK);
        // Connection: close is sent only above HONEYCOMB_MR2 (API 13), that is, from API 14 on.
        if (Build.VERSION.SDK != null && Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2)
            urlConnection.setRequestProperty("Connection", "close");
        // For HTTP error statuses getInputStream throws, and the exception reaches UrlLoader's
        // catch as a failure.
        InputStream in = urlConnection.getInputStream();
        if (in != null) {
            BufferedReader r = new BufferedReader(new InputStreamReader(in));
            StringBuilder total = new StringBuilder();
            String line = null;
            // readLine strips line terminators and none are put back, so a body "a\nb" comes back
            // as "ab".
            while ((line = r.readLine()) != null) {
                total.append(line);
            }
            output = total.toString();
        }
        if (urlConnection != null) {
            urlConnection.disconnect();
        }
        if (in != null) {
            in.close();
        }
        return output;
    }

    public String postData(HttpLoaderObject postObject) throws Exception {
        HttpPost httppost = new HttpPost(postObject.url);
        httppost.setEntity(new UrlEncodedFormEntity(postObject.postValues));
        HttpParams httpParameters = new BasicHttpParams();
        // Ten-second connect timeout; the read timeout below is the shared 100 seconds.
        int timeoutConnection = 10000;
        HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
        int timeoutSocket = TIMEOUT_TASK;
        HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
        DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);
        HttpResponse response = httpClient.execute(httppost);


        httpClient.setParams(httpParameters);

        HttpEntity entity = response.getEntity();
        // The body is returned whatever the status code, so an error page from a POST is reported
        // as success.
        return EntityUtils.toString(entity);
    }


    public static final String CACHE_TABLE = "cache_table";
    public static final int CACHE_TABLE_VERSION = 1;
    /**
     * Shared by all HttpLoader instances; UpdateCache and GetCache rebuild it when it is null.
     */
    public static DatabaseTool _mDatabaseTool = null;

    public static final String pmCACHE_TABLE = "INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL";
    public static final String[] componentCACHE_TABLEFields = {"key", "value"};
    public static final String[] componentCACHE_TABLETypes = {DatabaseTool.DATABASE_TYPE.TEXT.toString(), DatabaseTool.DATABASE_TYPE.TEXT.toString()};

    // DB Table - Cache
    private void CreateCacheTable() {
        // Builds single-table lists (cache_table with an autoincrement primary key plus TEXT
        // columns key and value) and hands them to DatabaseTool.
        List<String> tBFields = new ArrayList<String>(Arrays.asList(componentCACHE_TABLEFields));
        List<String> tBTypes = new ArrayList<String>(Arrays.asList(componentCACHE_TABLETypes));
        List<String> tbName = new ArrayList<String>();
        tbName.add(CACHE_TABLE);
        List<String> tbPrimary = new ArrayList<String>();
        tbPrimary.add(pmCACHE_TABLE);
        List<List<String>> tbFields = new ArrayList<List<String>>();
        tbFields.add(tBFields);
        List<List<String>> tbTypes = new ArrayList<List<String>>();
        tbTypes.add(tBTypes);

        _mDatabaseTool = new DatabaseTool(_context, tbName, tbPrimary, tbFields, tbTypes);
    }


    public void UpdateCache(String Url, String Data) {
        if (_mDatabaseTool == null)
            CreateCacheTable();

        // Null or empty data is not stored, but the table check above has already run by this
        // point.
        if (Data == null || Data.length() == 0)
            return;

        List<Dictionary<String, Object>> FeedCacheObj = _mDatabaseTool.GetContentTable(CACHE_TABLE, String.format("key = '%s'", DatabaseTool.FixSqlString(Url)), null);
        // Only a null lookup result inserts; any non-null result, including an empty list, takes
        // the update path.
        if (FeedCacheObj == null) {
            Dictionary<String, String> values = new Hashtable<String, String>();
            values.put("key", Url);
            values.put("value", Data);
            _mDatabaseTool.insertDataTable(CACHE_TABLE, values, null);
        } else {
            ContentValues values = new ContentValues();
            values.put("value", Data);
            _mDatabaseTool.UpdateContentTable(CACHE_TABLE, values, String.format("key = '%s'", DatabaseTool.FixSqlString(Url)));
        }
    }

    public List<Dictionary<String, Object>> GetCache(String Url) {
        if (_mDatabaseTool == null)
            CreateCacheTable();

        // startHttpConnect treats a null or empty result as a miss and reads "value" from the
        // first row otherwise.
        return _mDatabaseTool.GetContentTable(CACHE_TABLE, String.format("key = '%s'", DatabaseTool.FixSqlString(Url)), null);
    }
}
