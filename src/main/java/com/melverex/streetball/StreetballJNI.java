/*
 * Static bridge between the native streetballjni library and the Android side. The native methods
 * carry input, surface, frame, key, lifecycle and name events into the game, and the static Java
 * methods forward file, sound, preference, toast, store and name-entry requests to helper objects.
 * The library loads when the class is initialized. init must run before any forwarding method,
 * because the helpers, the context and the UI handler are null until then. Toasts and the name
 * dialog are posted to the UI handler, so they run on that handler's thread rather than the
 * caller's.
 */
package com.melverex.streetball;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.InputFilter;
import android.widget.EditText;
import android.widget.Toast;

public class StreetballJNI
{
	/**
	 * Runs once when the class is initialized, so the native methods are bound before any of them
	 * is called; a missing library fails here with an UnsatisfiedLinkError.
	 */
	static
    {
        System.loadLibrary("streetballjni");
    }
    
    /**
     * Context for toasts, dialogs and the store intent; replaced on every init call.
     */
    static Context m_ctx;
    
    /**
     * Keeps RequestName to one name dialog at a time; set before the dialog is posted and cleared
     * by Ok, Cancel or dismissal.
     */
    public static boolean m_bEditingName = false;
    
    private static Handler m_uiHandler;
    
    /**
     * Each helper is built only on the first init and kept for later calls, even if a later init
     * passes a different context.
     */
    private static FileManager m_fileManager = null;
    
    private static SoundManager m_soundManager = null;
    
    private static PreferenceManager m_preferenceManager = null;
    
    /**
     * Event codes for inputevent's first argument: down, move and up.
     */
    static final int kInputEventDown = 0;
    static final int kInputEventMove = 1;
    static final int kInputEventUp = 2;
    
    public native static void inputevent( int event, int finger, float x, float y );
        
    public native static void onSurfaceCreated();
    
    public native static void onSurfaceChanged( int width, int height , float smallscale);
    
    public native static void onDrawFrame();
    
    public native static boolean onSearchPressed();
    
    public native static boolean onMenuPressed();
    
    public native static boolean onBackPressed();
    
    public native static void onPauseView();
    
    /**
     * Receives the text confirmed in the RequestName dialog.
     */
    public native static void onNameSet(String name);
    
	public native static void onResumeView();
    
    /**
     * Both need init first, since m_soundManager is null until then.
     */
    public static void onPause() { m_soundManager.onPause(); }
    
	public static void onResume() { m_soundManager.onResume(); }
    
    /**
     * Stores the handler and context on every call, but builds the file, sound and preference
     * helpers only while each is still null.
     */
    public static void init(Context ctx, Handler handler)
    {
        m_uiHandler = handler;
        m_ctx = ctx;
        
        if( m_fileManager == null )
        	m_fileManager = new FileManager(ctx);
        if( m_soundManager == null )
        	m_soundManager = new SoundManager(ctx); 
        if( m_preferenceManager == null )
        	m_preferenceManager = new PreferenceManager(ctx);
    }
    
    /**
     * str is final so the posted Runnable can capture it; the toast is built and shown on the
     * handler's thread.
     */
    public static void ShowToast(final String str)
    {
        m_uiHandler.post(new Runnable()
        {
            public void run()
            {
                Toast toast=Toast.makeText(m_ctx, str, Toast.LENGTH_SHORT);
                toast.show();
            }
        });
    }
    
    public static void GotoMarket()
    {
        // Opens the store page for this game's package.
        Intent goMarket=new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id=com.melverex.streetball"));
        if(goMarket!=null)
        {
            try {
                m_ctx.startActivity(goMarket);
            } catch (ActivityNotFoundException e) {
                // No app store on this device handles the market link.
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Shows a single-line name dialog filled in with currentName and limited to maxLength
     * characters. A call made while m_bEditingName is true is ignored, so a second request before
     * the first dialog closes produces nothing.
     */
    public static void RequestName(final String currentName, final int maxLength)
    {
    	if( m_bEditingName == false )
    	{
    		// Set on the calling thread before posting, so a second call made before the Runnable
    		// runs already sees true.
    		m_bEditingName = true;
	        m_uiHandler.post(new Runnable()
	        {
	            public void run()
	            {
	            	AlertDialog.Builder alert = new AlertDialog.Builder(m_ctx);
	
	            	alert.setTitle("New Highscore!"); 
	            	alert.setMessage("Enter your name:");
	
	            	// Set an EditText view to get user input 
	            	final EditText input = new EditText(m_ctx);
	            	input.setText(currentName);
	            	input.setSingleLine(true);
	            	// Selecting the filled-in name lets typing replace it at once.
	            	input.selectAll();
	            	InputFilter[] FilterArray = new InputFilter[1];
	            	// The filter is applied after setText, so it limits later edits only, not the
	            	// filled-in currentName; with 8, a ninth typed character is dropped.
	            	FilterArray[0] = new InputFilter.LengthFilter(maxLength); 
	            	input.setFilters(FilterArray);
	            	alert.setView(input);
	            	
	            	alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() { 
	            		public void onClick(DialogInterface dialog, int whichButton) { 
	            			String value = input.getText().toString();
	            			// The name reaches native code before the flag is cleared.
	            			onNameSet(value);
	            			StreetballJNI.m_bEditingName = false;
	            		} 
	            		});
	            	alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() { 
	            		public void onClick(DialogInterface dialog, int whichButton) { 
	            			// Cancel only clears the flag, and the native side gets no name.
	            			StreetballJNI.m_bEditingName = false;
	            			// Canceled.
	            			} 
	            		}); 
	            	// Dismissing the dialog with the back key also ends the editing
	            	alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
	            		// Covers a dismissal with neither button, so the flag cannot stay true and
	            		// block every later request.
	            		public void onCancel(DialogInterface dialog) {
	            			StreetballJNI.m_bEditingName = false;
	            		}
	            		});
	            	alert.show();	            		
		        }
	        });
    	}
    }
    
    /**
     * Forwards to the file helper built in init and returns its result unchanged; calling before
     * init fails on a null helper.
     */
    public static int[] LoadImage(String fileName)
    {
    	return m_fileManager.LoadImage(fileName);
    }
    
    public static byte[] LoadFile(String fileName)
    {
    	return m_fileManager.LoadFile(fileName);
    }
    
    public static boolean FileExists(String filename)
    {
    	return m_fileManager.FileExists(filename);
    }
        
    /**
     * Sound and track calls pass their arguments straight to the sound helper and return its
     * results unchanged.
     */
    public static int LoadSound(String fileName)
    {
    	return m_soundManager.LoadSound(fileName);
    }
    
    public static int PlaySound(int soundID, float volL, float volR, float rate)
    {
    	return m_soundManager.PlaySound(soundID, volL, volR, rate);
    }
    
    public static void SetSoundRate(int streamID, float rate)
    {
    	m_soundManager.SetSoundRate(streamID, rate);
    }
    
    public static void StopSound(int streamID)
    {
    	m_soundManager.StopSound(streamID);
    }
    
    public static void PauseSound(int streamID)
    {
    	m_soundManager.PauseSound(streamID);
    }
    
    public static void ResumeSound(int streamID)
    {
    	m_soundManager.ResumeSound(streamID);
    }
    
    public static void UnloadAllSounds()
    {
		m_soundManager.UnloadAllSounds();
    }
    
    public static int PlayTrack(int trackID)
    {
    	return m_soundManager.PlayTrack(trackID);
    }
    
    public static int PauseTrack(int trackID)
    {
    	return m_soundManager.PauseTrack(trackID);
    }
    
    public static int StopTrack(int trackID)
    {
    	return m_soundManager.StopTrack(trackID);
    }
    
    public static boolean IsTrackPlaying(int trackID)
    {
    	return m_soundManager.IsTrackPlaying(trackID);
    }
    
    /**
     * SavePreferenceBool and LoadPreferenceBool call the helper's Boolean methods; every save and
     * load returns the helper's result unchanged.
     */
    public static boolean SavePreferenceBool(String name, boolean value) { return m_preferenceManager.SavePreferenceBoolean(name, value); }
    
    public static float SavePreferenceFloat(String name, float value) { return m_preferenceManager.SavePreferenceFloat(name, value); }
    
    public static int SavePreferenceInt(String name, int value) { return m_preferenceManager.SavePreferenceInt(name, value); }
    
    public static int SavePreferenceString(String name, String value) { return m_preferenceManager.SavePreferenceString(name, value); }
    
    public static boolean LoadPreferenceBool(String name, boolean defaultValue) { return m_preferenceManager.LoadPreferenceBoolean(name, defaultValue); }
    
    public static float LoadPreferenceFloat(String name, float defaultValue) { return m_preferenceManager.LoadPreferenceFloat(name, defaultValue); }
    
    public static int LoadPreferenceInt(String name, int defaultValue) { return m_preferenceManager.LoadPreferenceInt(name, defaultValue); }
    
    public static String LoadPreferenceString(String name, String defaultValue) { return m_preferenceManager.LoadPreferenceString(name, defaultValue); }
}
