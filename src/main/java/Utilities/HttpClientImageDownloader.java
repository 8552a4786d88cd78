/*
 * Subclasses the Universal Image Loader base downloader, passing the context to its constructor
 * and holding an HttpClient field.
 */
package Utilities;

import android.content.Context;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import org.apache.http.client.HttpClient;

public class HttpClientImageDownloader extends BaseImageDownloader {

	HttpClient httpClient;
	public HttpClientImageDownloader(Context context) {
		super(context);
	}
}
