/*
 * Hosts the game in one activity. It registers itself and a new Handler with the native bridge,
 * shows a GL view that fills the screen and is given the display density, and forwards pause and
 * resume to both the view and the bridge. The bridge gets the first chance at Back, Search and
 * Menu key-down events before default handling.
 */
package com.melverex.streetball;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;

public class StreetballActivity extends Activity {
	StreetballGLView mView = null;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// init runs before the view and its renderer exist, so the bridge is set up before any
		// surface or draw callback can reach it.
		StreetballJNI.init(this, new Handler());
		
        DisplayMetrics displaymetrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        
        // The view keeps the density and passes it along with every surface size change.
        mView = new StreetballGLView(this.getApplication(), displaymetrics.density);
		setContentView(mView);
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
		if(mView != null)
			mView.onPause();
		StreetballJNI.onPause();
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		if(mView != null)
			mView.onResume();
		StreetballJNI.onResume();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    boolean result;
	    
	    // A key handled by the native side is consumed; otherwise the default handling runs.
	    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			result = StreetballJNI.onBackPressed() || super.onKeyDown(keyCode, event);
	    }
	    else if (keyCode == KeyEvent.KEYCODE_SEARCH && event.getAction() == KeyEvent.ACTION_DOWN) {
			result = StreetballJNI.onSearchPressed() || super.onKeyDown(keyCode, event);
	    }
	    else if (keyCode == KeyEvent.KEYCODE_MENU && event.getAction() == KeyEvent.ACTION_DOWN) {
			result = StreetballJNI.onMenuPressed() || super.onKeyDown(keyCode, event);
	    }
	    else
	        result = super.onKeyDown(keyCode, event); 

	    return result;
	}
}
