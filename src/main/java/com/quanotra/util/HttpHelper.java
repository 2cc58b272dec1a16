/*
 * Performs one HTTP request as an AsyncTask. onPreExecute shows a progress dialog on the main
 * thread, and doInBackground checks connectivity and then reads the whole response body as UTF-8
 * text. onPostExecute dismisses the dialog and passes the text and apiId back to the activity. A
 * missing network and an IOException both return the same string, so the result alone does not
 * tell the two apart.
 */
package com.quanotra.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;

import com.pelriria.GlobalActivtiy;
import com.pelriria.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Runs execute(method, url) off the main thread and hands the body to
 * activity.setBackApiResponse(result, apiId). With no active network, or when the request fails,
 * the result is the R.string.internet_not_available text.
 */
public class HttpHelper extends AsyncTask<String, Void, String> {
	GlobalActivtiy activity;
	String progressMessage;
	int apiId;
	ProgressDialog progressDialog;

	/** postParams: a request body; no caller sends one, so it is not used. */
	public HttpHelper(GlobalActivtiy activity, String progressMessage, Object postParams, int apiId) {
		this.activity = activity;
		this.progressMessage = progressMessage;
		this.apiId = apiId;
	}

	@Override
	protected void onPreExecute() {
		progressDialog = ProgressDialog.show(activity, null, progressMessage);
	}

	@Override
	protected String doInBackground(String... params) {
		// Read before anything can fail, so both failure paths return the same text.
		String noInternet = activity.getString(R.string.internet_not_available);
		ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = connectivity.getActiveNetworkInfo();
		if (network == null || !network.isConnected()) {
			return noInternet;
		}
		try {
			// params[0] is the method and params[1] the URL, in that order.
			HttpURLConnection connection = (HttpURLConnection) new URL(params[1]).openConnection();
			connection.setRequestMethod(params[0]);
			// HttpURLConnection's getInputStream throws for error statuses such as 404, so those
			// also end in the no-internet text.
			try (InputStream in = connection.getInputStream()) {
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				byte[] buffer = new byte[8192];
				// Copies in 8 KB chunks until read returns -1 at the end of the stream.
				for (int n; (n = in.read(buffer)) != -1;) {
					body.write(buffer, 0, n);
				}
				return body.toString("UTF-8");
			} finally {
				connection.disconnect();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return noInternet;
		}
	}

	@Override
	protected void onPostExecute(String result) {
		progressDialog.dismiss();
		activity.setBackApiResponse(result, apiId);
	}
}
