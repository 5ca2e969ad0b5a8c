package com.lz.beauty.compare.shop.support.http;

import android.os.Looper;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;
import com.lz.beauty.compare.shop.support.BeautyApplication;
import com.lz.beauty.compare.shop.support.utils.Utils;

public class HttpReqClient {
	private static AsyncHttpClient client = new AsyncHttpClient();
	private static SyncHttpClient syncClient = new SyncHttpClient();

	/**
	 * With no network the request is never sent and only a toast appears, so the handler gets no
	 * callback at all.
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
			Toast.makeText(BeautyApplication.getBeautyContext(), "无网络连接", Toast.LENGTH_SHORT).show();
		}
	}

	public static void get(String url, JsonHttpResponseHandler jsonHttpResponseHandler) {
		if (Utils.isNetworkConnected()) {
			HttpReqClient.getClient().get(url, jsonHttpResponseHandler);
		} else {
			Toast.makeText(BeautyApplication.getBeautyContext(), "无网络连接", Toast.LENGTH_SHORT).show();
		}
	}

	// Threads without a Looper cannot receive async callbacks, so they use the synchronous client
	private static AsyncHttpClient getClient() {
		// The sync client runs the request on the calling thread and returns only after the
		// handler has run.
		return Looper.myLooper() == null ? syncClient : client;
	}
}
