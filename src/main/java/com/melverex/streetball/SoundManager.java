package com.melverex.streetball;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Plays and controls sound effects.
 */
public class SoundManager {

	// Some magic numbers
	final int MAX_STREAMS  = 8;

	// Logging stuff
	final String LOG_TAG = "CR_LITE_SM";
	
	/**
	 * Only one music player exists at a time. Starting, stopping or pausing the app releases and
	 * replaces it.
	 */
	MediaPlayer m_mediaPlayer = null;

	// Important Android classes
	Context	m_ctx;
	
	// Sound stuff
	AssetManager m_assetManager;
	SoundPool m_soundPool;

	// Different tracks of music
	int[] mTrackResID = {R.raw.track_menu, R.raw.track_menu2, R.raw.track_game};
	/**
	 * Set by PauseTrack and used by PlayTrack to resume. StopTrack sets it back to 0.
	 */
	int[] mTrackPosition = {0, 0, 0};
	int mCurrentTrack = -1;
	int mPausedTrack = -1;
	
	// The list of sounds
	private ArrayList<Integer> m_soundList = new ArrayList<Integer>();

	/**
	 * Constructor.
	 * @param ctx Application context.
	 */
	public SoundManager(Context ctx)
	{
		m_ctx = ctx;
		m_assetManager = ctx.getAssets();
		// Up to 8 effects can play at once on the music stream.
		m_soundPool = new SoundPool(MAX_STREAMS, AudioManager.STREAM_MUSIC, 0);
	}
	
	/**
	 * Unloads all sound effects.
	 */
	public void UnloadAllSounds()
	{
		synchronized (m_soundList)
		{
			if (m_soundPool != null)
			{
				for (int i : m_soundList)
				{
					m_soundPool.unload(i);
				}

				m_soundList.clear();
				m_soundPool.release();
				m_soundPool = null;
				// Every sound ID handed out earlier is now invalid, but the pool is ready for new
				// loads.
				m_soundPool = new SoundPool(MAX_STREAMS, AudioManager.STREAM_MUSIC, 0);
			}
		}
	}

	/**
	 * Loads an audio file from the APK.
	 * @param fileName The path/filename of the sound file.
	 * @return The sound ID, or -1 on failure.
	 */
	public int LoadSound(String fileName)
	{
		AssetFileDescriptor file = null;
		int soundID = -1;

		try
		{
			file = m_assetManager.openFd(fileName);
			if (file == null)
			{
				Log.e(LOG_TAG,"Failed to open sound '" + fileName + "'");
				return soundID;
			}
		}
		catch (IOException e)
		{
			// Print log error message.
			Log.e(LOG_TAG,"Error loading sound '" + fileName + "'");
			Log.e(LOG_TAG,e.toString());
			return soundID;
		}

		// Load the sound into memory.
		synchronized(m_soundList)
		{
			try
			{
				// SoundPool loads asynchronously, so playing right after this may be silent. The
				// ID is kept so UnloadAllSounds can free it.
				soundID = m_soundPool.load(file, 1);
				m_soundList.add(soundID);
			}
			catch (Exception e)
			{
				soundID = -1;
				Log.e(LOG_TAG,e.toString());
			}
		}

		// Close the file.
		if (file != null)
		{
			try
			{
				file.close();
			}
			catch (IOException e)
			{
				Log.e(LOG_TAG,e.getMessage());
			}
		}

		// Return the ID.
		return soundID;
	}

	/**
	 * Plays a sound effect.
	 * @param soundID The ID of the sound as returned from LoadSound.
	 * @param volL The volume level of the left channel. Range is 0.0 to 1.0.
	 * @param volR The volume level of the right channel. Range is 0.0 to 1.0.
	 * @return The ID of the audio stream, or -1 on failure.
	 */
	public int PlaySound(int soundID, float volL, float volR, float rate)
	{
		int id = -1;

		// Is the effect loaded?
		if (soundID >= 0)
		{
			// Play the sound.
			id = m_soundPool.play(soundID, volL, volR, 0,0,rate);
		}
		return id;
	}

	/**
	 * Stops a playing audio stream.
	 * @param streamID The ID of the stream, as returned from PlaySound(...).
	 */
	public void StopSound(int streamID)
	{
		if (streamID >= 0)
		{
			m_soundPool.stop(streamID);
		}
	}

	/**
	 * Pauses a playing audio stream.
	 * @param streamID The ID of the stream, as returned from PlaySound(...).
	 */
	public void PauseSound(int streamID)
	{
		if (streamID >= 0)
		{
			m_soundPool.pause(streamID);
		}
	}

	/**
	 * Resumes a paused audio stream.
	 * @param streamID The ID of the stream, as returned from PlaySound(...).
	 */
	public void ResumeSound(int streamID)
	{
		if (streamID >= 0)
		{
			m_soundPool.resume(streamID);
		}
	}
	
	/**
	 * Called when the application is paused. Stop any playing tracks.
	 */
	public void onPause()
	{
		mPausedTrack = mCurrentTrack;
		// StopTrack zeroes the position, so onResume starts the track again from the start.
		StopTrack(mCurrentTrack);
		if(m_mediaPlayer != null){
			m_mediaPlayer.stop();
			m_mediaPlayer.release();
			m_mediaPlayer = null;
		}
	}
	
	public void onResume()
	{
		if(mPausedTrack >= 0)
		{
			PlayTrack(mPausedTrack);
		}
		mPausedTrack = -1;
	}

	/**
	 * Changes a stream's playback rate.
	 * @param streamID The ID of the stream, as returned from PlaySound(...).
	 * @param rate Adjusts the sample rate of the stream for slow or fast motion.
	 * Range is 0.5 to 2.0. A rate of 1.0 results in unaltered playback.
	 */
	public void SetSoundRate(int streamID, float rate)
	{
		if (streamID >= 0)
		{
			m_soundPool.setRate(streamID, rate);
		}
	}
	
	/**
	 * Plays a music track.
	 * @param trackID The ID of the music track.
	 * @return The ID of the playing track, or -1 on failure.
	 */
	public int PlayTrack(int trackID)
	{
		// Any player already running is released first, so only one track ever plays.
		if(trackID >= 0 && trackID <= 2)
		{
			if(m_mediaPlayer != null){
				mCurrentTrack = -1;
				m_mediaPlayer.stop();
				m_mediaPlayer.release();
				m_mediaPlayer = null;
			}
			
			try {
				m_mediaPlayer = MediaPlayer.create(m_ctx, mTrackResID[trackID]);
				// create gives null when the track can't be prepared.
				if(m_mediaPlayer == null)
					return -1;
				m_mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				m_mediaPlayer.setLooping(true);
				// Resumes where PauseTrack left off, and starts from the beginning otherwise.
				if(mTrackPosition[trackID] > 0)
					m_mediaPlayer.seekTo(mTrackPosition[trackID]);
				m_mediaPlayer.start();
				
				mCurrentTrack = trackID;
			}
			catch (IllegalStateException e){
				mCurrentTrack = -1;
				m_mediaPlayer.stop();
				m_mediaPlayer.release();
				m_mediaPlayer = null;
				e.printStackTrace();
			}
			
			return mCurrentTrack;
		}
		
		return -1;
	}
	
	/**
	 * Pauses the current track, if it is playing.
	 * @param trackID The ID of the track.
	 * @return -1 on failure, or if the track was not playing, otherwise the ID of the track.
	 */
	public int PauseTrack(int trackID)
	{
		if(trackID >= 0 && trackID <= 2)
		{
			if(m_mediaPlayer == null)
				return -1;
		
			// Toggles the track: if it is playing, the position is saved and it pauses. If it is
			// paused, it resumes.
			if(mCurrentTrack == trackID)
			{
				if(m_mediaPlayer != null){
					if(m_mediaPlayer.isPlaying()){
						mTrackPosition[trackID] = m_mediaPlayer.getCurrentPosition();
						m_mediaPlayer.pause();
					}
					else{
						m_mediaPlayer.start();
					}
				}
			}
			
			// This may be another track's ID when trackID is not the current one.
			return mCurrentTrack;
		}
		
		return -1;		
	}
	
	/**
	 * Stops a music track from playing.
	 * @param trackID The ID of the music track.
	 * @return The ID of the last playing track, or -1 if no track was playing.
	 */
	public int StopTrack(int trackID)
	{
		if(trackID >= 0 && trackID <= 2)
		{
			int ret = -1;
			
			if(m_mediaPlayer == null)
				return ret;
			
			// The stored position is cleared even when trackID is not the current track.
			mTrackPosition[trackID] = 0;
			
			if(mCurrentTrack == trackID)
			{
				if (m_mediaPlayer != null){
					mTrackPosition[trackID] = 0;
					m_mediaPlayer.stop();
					m_mediaPlayer.release();
					m_mediaPlayer = null;
				}
				mCurrentTrack = -1;
			}
			
			// Gives -1 after stopping the current track. Otherwise it is the ID of the track still
			// playing.
			ret = mCurrentTrack;
			return ret;
		}
		
		return -1;
	}
	
	/**
	 * Checks if the specified track is playing.
	 * @param trackID The track ID to check.
	 * @return 'true' if the track is playing, 'false' if it is not.
	 */
	public boolean IsTrackPlaying(int trackID)
	{
		if(mCurrentTrack == trackID)
		{
			// TODO - Can this cause problems if track is paused?
			if(m_mediaPlayer != null && m_mediaPlayer.isPlaying() == true)
				return true;
		}
		
		return false;
	}
}
