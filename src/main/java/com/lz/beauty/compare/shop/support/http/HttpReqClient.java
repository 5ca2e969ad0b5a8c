package com.lz.beauty.compare.shop.support.http;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;
import com.lz.beauty.compare.shop.support.BeautyApplication;
import com.lz.beauty.compare.shop.support.utils.Utils;

import java.io.IOException;

public class HttpReqClient {
	private static AsyncHttpClient client = new AsyncHttpClient();
	private static SyncHttpClient syncClient = new SyncHttpClient();

	/**
	 * With no network the request is never sent: a toast appears and the handler gets a failure.
	 */
	public static void post(String url, RequestParams params, JsonHttpResponseHandler jsonHttpResponseHandler) {
		if (params != null) {
			// Parameters are printed to standard output before the network check, so they show up
			// even when the request is dropped.
			System.out.println("Params ========>> " + params.toString());
		}
		if (Utils.isNetworkConnected()) {
			HttpReqClient.getClient().post(url, params, jsonHttpResponseHandler);
		} else {
			noNetwork(jsonHttpResponseHandler);
		}
	}

	public static void get(String url, JsonHttpResponseHandler jsonHttpResponseHandler) {
		if (Utils.isNetworkConnected()) {
			HttpReqClient.getClient().get(url, jsonHttpResponseHandler);
		} else {
			noNetwork(jsonHttpResponseHandler);
		}
	}

	// The toast is shown on the main thread, since a thread without a Looper cannot show one
	private static void noNetwork(JsonHttpResponseHandler jsonHttpResponseHandler) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(BeautyApplication.getBeautyContext(), "无网络连接", Toast.LENGTH_SHORT).show();
			}
		});
		jsonHttpResponseHandler.sendFailureMessage(0, null, null, new IOException("无网络连接"));
	}

	// Threads without a Looper cannot receive async callbacks, so they use the synchronous client
	private static AsyncHttpClient getClient() {
		// The sync client runs the request on the calling thread and returns only after the
		// handler has run.
		return Looper.myLooper() == null ? syncClient : client;
	}
}
