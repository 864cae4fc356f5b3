/*
 * Selection listener for an AdapterView that reacts only when the selection becomes empty, writing
 * one verbose log line under TAG.
 */
package com.zalnoro.helper.calenderevent;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

public class CustomOnItemSelectedListener implements AdapterView.OnItemSelectedListener
{
	private static final String TAG = "OnItemSelectedListener";

	@Override public void onItemSelected(AdapterView<?> parent, View view, int pos, long id)
	{
    }

	@Override public void onNothingSelected(AdapterView<?> parent)
	{
		Log.v(TAG, "onNohingSelected() called.");
	}
}
