/*
 * Routes GL rendering and touch input to the native bridge. The nested renderer forwards surface
 * creation, each surface resize together with the stored density, and each frame. Touch events are
 * split per pointer and sent as down, up or move events. While the bridge reports name editing,
 * touches are left unhandled.
 */
package com.melverex.streetball;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.Log;
import android.view.MotionEvent;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class StreetballGLView extends GLSurfaceView {
	private static String TAG = "StreetballGLView";
    /**
     * Static so the static nested Renderer can read it; the value from the most recent constructor
     * applies to every instance.
     */
    private static float densityScale = 1.0f;
	
    /**
     * Floats parameter 'density' is the very important as that should be DisplayMetrics.density
     */
	public StreetballGLView(Context context, float density) {
		super(context);
		
		densityScale = density;
		Renderer renderer = new Renderer();
		setRenderer(renderer);
	}
	
	@Override
	public void onPause(){
		Log.d(TAG,"onPause"); 

		StreetballJNI.onPauseView();
	}

	@Override
	public void onResume(){
		Log.d(TAG,"onResume");

		StreetballJNI.onResumeView();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean bHandled = true;
		
		// Returning false while editing lets the event go to other handlers instead of the game.
		if (StreetballJNI.m_bEditingName)
		{
			bHandled = false;
		}
		else
		{
			final int historySize = event.getHistorySize();
			final int pointerCount = event.getPointerCount();
			
		    int touchType = -1;
		    int touchIndex = -1;
		    
		    if (event.getActionMasked() == MotionEvent.ACTION_DOWN || (event.getActionMasked() & MotionEvent.ACTION_POINTER_DOWN) == MotionEvent.ACTION_POINTER_DOWN){
		        touchType = StreetballJNI.kInputEventDown;
			    touchIndex = event.getActionIndex();
		    }
		    else if ((event.getActionMasked() & MotionEvent.ACTION_UP) == MotionEvent.ACTION_UP || (event.getActionMasked() & MotionEvent.ACTION_POINTER_UP) == MotionEvent.ACTION_POINTER_UP){
		        touchType = StreetballJNI.kInputEventUp;
			    touchIndex = event.getActionIndex();
		    }
		    else
		    {
		    	// A move leaves touchIndex at -1.
		    	touchType = StreetballJNI.kInputEventMove;
		    }
	
			
			// Every pointer is reported on every event, but only the one at the action index gets
			// the down or up type. For example, a second finger landing at index 1 sends a move
			// for pointer 0 and a down for pointer 1.
			for (int p = 0; p < pointerCount; p++){
				if(p == touchIndex)
				{
					StreetballJNI.inputevent(touchType, event.getPointerId(p), event.getX(p), event.getY(p));
				}
				else
				{
					StreetballJNI.inputevent(StreetballJNI.kInputEventMove, event.getPointerId(p), event.getX(p), event.getY(p));
				}
			}
		}
		return bHandled;
	}
	
	private static class Renderer implements GLSurfaceView.Renderer {
		public void onDrawFrame(GL10 gl) {
			StreetballJNI.onDrawFrame();
		}
	
		public void onSurfaceChanged(GL10 gl, int width, int height) {
			StreetballJNI.onSurfaceChanged(width, height, StreetballGLView.densityScale);
		}
	
		public void onSurfaceCreated(GL10 gl, EGLConfig config) {
			StreetballJNI.onSurfaceCreated();
		}
	}
}
