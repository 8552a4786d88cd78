package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Facebook SDK's Request: one call to the Graph API on behalf of a session,
 * such as a post to "me/feed". A request made with an open session is sent as a form to
 * http://graph.facebook.com/<graph path>, which the feed stand-in server answers (it stores a
 * story and answers its id, or answers an error); with no open session it fails at once. The
 * answer comes to the Callback on the main thread.
 */
public class Request {

	private static final String GRAPH = "http://graph.facebook.com/";

	/** Told the outcome of a request. */
	public interface Callback {
		void onCompleted(Response response);
	}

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

	/** Sends the request on its own thread; the outcome arrives later on the main thread. */
	public void executeAsync() {
		final Handler main = new Handler(Looper.getMainLooper());
		if (mSession == null || !mSession.isOpened()) {
			main.post(new Runnable() {
				@Override
				public void run() {
					mCallback.onCompleted(new Response(new FacebookRequestError("Session is not open")));
				}
			});
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Response response = send();
				main.post(new Runnable() {
					@Override
					public void run() {
						mCallback.onCompleted(response);
					}
				});
			}
		}, "facebook-request").start();
	}

	/** A form value, with a space as %20 (the feed stand-in keeps a "+" as it is). */
	private static String encode(String value) throws IOException {
		return URLEncoder.encode(value, "UTF-8").replace("+", "%20");
	}

	/** Sends the parameters as a form; an answer with an id is a success. */
	private Response send() {
		try {
			StringBuilder form = new StringBuilder();
			for (String key : mParameters.keySet()) {
				if (form.length() > 0) {
					form.append('&');
				}
				form.append(encode(key)).append('=').append(encode(String.valueOf(mParameters.get(key))));
			}
			byte[] body = form.toString().getBytes("UTF-8");
			HttpURLConnection connection = (HttpURLConnection) new URL(GRAPH + mGraphPath).openConnection();
			connection.setRequestMethod(mMethod.name());
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			connection.setFixedLengthStreamingMode(body.length);
			OutputStream out = connection.getOutputStream();
			out.write(body);
			out.close();
			int status = connection.getResponseCode();
			InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
			ByteArrayOutputStream text = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while (in != null && (n = in.read(buffer)) != -1) {
				text.write(buffer, 0, n);
			}
			connection.disconnect();
			JSONObject answer = new JSONObject(text.toString("UTF-8"));
			if (status == 200 && answer.has("id")) {
				return new Response(null);
			}
			JSONObject error = answer.optJSONObject("error");
			return new Response(new FacebookRequestError(error != null ? error.optString("message")
					: "HTTP " + status));
		} catch (IOException e) {
			return new Response(new FacebookRequestError(e.toString()));
		} catch (JSONException e) {
			return new Response(new FacebookRequestError(e.toString()));
		}
	}
}
