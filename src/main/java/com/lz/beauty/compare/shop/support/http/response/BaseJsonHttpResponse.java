/*
 * Turns the async HTTP library's JSON callbacks into one ResponseCallBack call carrying the
 * request type and either a JSONObject or null. When the context is a BaseActivity its
 * actionProgress bar is shown on construction and hidden after each success or failure; with any
 * other context the cast throws and the exception is printed instead. Every failure overload
 * funnels into the text-body handler, and array results are wrapped into an object.
 */
package com.lz.beauty.compare.shop.support.http.response;

import android.content.Context;
import android.widget.ProgressBar;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.lz.beauty.compare.shop.support.interfaces.ResponseCallBack;
import com.lz.beauty.compare.shop.support.ui.activity.BaseActivity;
import com.lz.beauty.compare.shop.support.utils.LogUtil;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class BaseJsonHttpResponse extends JsonHttpResponseHandler {

	private LogUtil myLog = new LogUtil("HttpResponse");
	private ResponseCallBack callBack;
	/**
	 * Handed back unchanged to the callback, so one ResponseCallBack can tell which request
	 * answered.
	 */
	private int type;

	private Context context;

	public BaseJsonHttpResponse(Context context, int type, ResponseCallBack callBack, boolean showProgress) {
		this.context = context;
		this.type = type;
		this.callBack = callBack;
		try {
			BaseActivity base = (BaseActivity) context;
			base.actionProgress.setVisibility(ProgressBar.VISIBLE);
		} catch (Exception e) {
			try {
				e.printStackTrace();
			} catch (Exception error) {
				error.printStackTrace();
			}
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
		super.onFailure(statusCode, headers, responseString, throwable);
		myLog.e(responseString);
		System.out.println("Error ==>> " + throwable.getMessage());

		// Failures reach the callback as null, the same value an empty success gives.
		if (callBack != null) {
			callBack.resCallBack(type, null);
		}
		try {
			BaseActivity base = (BaseActivity) context;
			base.actionProgress.setVisibility(ProgressBar.GONE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// A failure with no body or with a JSON body takes the same path as one with a text body
	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
		onFailure(statusCode, headers, errorResponse == null ? null : errorResponse.toString(), throwable);
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
		onFailure(statusCode, headers, errorResponse == null ? null : errorResponse.toString(), throwable);
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
		super.onSuccess(statusCode, headers, response);
		// A missing or empty body is reported as null, so callbacks must handle null on success as
		// well as on failure.
		if (response != null && !response.toString().isEmpty()) {
			myLog.i(response.toString());
			System.out.println("Response ==>> " + response.toString());
			if (callBack != null) {
				callBack.resCallBack(type, response);
			}
		} else {
			if (callBack != null) {
				callBack.resCallBack(type, null);
			}
		}
		try {
			BaseActivity base = (BaseActivity) context;
			base.actionProgress.setVisibility(ProgressBar.GONE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
		super.onSuccess(statusCode, headers, response);
		if (response != null && !response.toString().isEmpty()) {
			try {
				// Wrap the array so callers always receive a JSONObject with an "addObj" list
				JSONObject obj = new JSONObject("{\"addObj\":" + response.toString() + "}");
				System.out.println("Response ==>> " + obj.toString());
				if (callBack != null) {
					callBack.resCallBack(type, obj);
				}

				myLog.i(response.toString());

			} catch (Exception e) {
				// If the wrapped string fails to parse, the exception is printed and the callback
				// is not called at all, though the progress bar is still hidden below.
				e.printStackTrace();
			}
		} else {
			if (callBack != null) {
				callBack.resCallBack(type, null);
			}
		}
		try {
			BaseActivity base = (BaseActivity) context;
			base.actionProgress.setVisibility(ProgressBar.GONE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
