/*
 * Base activity that, in onCreate, builds a Util and a CustomDialog bound to itself and keeps them
 * in package-visible fields.
 */
package com.pelriria;

import android.app.Activity;
import android.os.Bundle;

import com.quanotra.util.CustomDialog;
import com.quanotra.util.Util;

public class GlobalActivtiy extends Activity {



	 Util util;
	CustomDialog customDialog;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		util = new Util(this);
		customDialog = new CustomDialog(this);
	}
	public void setBackApiResponse(String result, int APIID) {
		
	}

}
