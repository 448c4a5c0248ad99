package com.melverex.streetball;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileManager {
	// Buffer sizes
	final int cReadBufferSize = 4096;
	final int cBOASBufferSize = 65536;
	
	// Logging stuff
	final String LOG_TAG = "CR_LITE_FM";

	// Important Android classes
	Context m_ctx;
	AssetManager m_assetManager;
	
	// Options for bitmap loading.
	BitmapFactory.Options loadOps = new BitmapFactory.Options();

	/**
	 * Constructor.
	 * @param ctx Application context.
	 */
	public FileManager(Context ctx)
	{
		m_ctx = ctx;
		m_assetManager = ctx.getAssets();
		
		// Decode at the asset's own pixel size, with no density scaling, so width and height match
		// the file.
		loadOps.inScaled = false;
	}

	/**
	 * Loads an image file from the APK.
	 * @param fileName The path to the image file.
	 * @return The image data in a 1D int array. The first integer is the width of
	 * the texture. The second is the height of the texture. All remaining integer
	 * elements are packed pixel data in ARGB 8888 format.
	 */
	public int[] LoadImage(String fileName)
	{
		InputStream file = null;
		int[] data = null; // Return data.

		try
		{
			file = m_assetManager.open(fileName);
			if (file == null)
			{
				Log.e(LOG_TAG,"Failed to open image '" + fileName + "'");
				return data;
			}
		}
		catch (IOException e)
		{
			// Print log error message.
			Log.e(LOG_TAG,"Error loading image '" + fileName + "'");
			Log.e(LOG_TAG,e.toString());
			return data;
		}

		try
		{
			// Open the bitmap.
			Bitmap bmp = BitmapFactory.decodeStream(file);

			// If decoding fails, bmp is null and the exception below is caught. data then stays
			// null.
			int numPixels = bmp.getHeight() * bmp.getWidth();

			// Warn if the image is not RGBA32.
			if (bmp.getConfig() != Bitmap.Config.ARGB_8888)
			{
				Log.e(LOG_TAG,"Image '" + fileName + "' is not RGBA32");
			}

			// Copy the pixel data into the return value.
			data = new int[numPixels + 2];
			data[0] = bmp.getWidth();
			data[1] = bmp.getHeight();
			bmp.getPixels(data, 2, bmp.getWidth(), 0, 0, bmp.getWidth(), bmp.getHeight());

			// Done processing this image. Release it.
			bmp.recycle();
		}
		catch (Exception e)
		{
			Log.e(LOG_TAG,e.toString());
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
				Log.e(LOG_TAG,e.toString());
			}
		}

		// Return the image data.
		return data;
	}
	
	/**
	 * Loads a binary file from the APK.
	 * @param fileName The path to the file.
	 * @return A byte array containing the data of the file.
	 */
	public byte[] LoadFile(String fileName)
	{
		InputStream file = null;
		byte[] buffer = null;

		try
		{
			// Returns null when the asset cannot be opened or a read fails.
			file = m_assetManager.open(fileName);
			if (file == null)
			{
				Log.e(LOG_TAG,"Failed to open file '" + fileName + "'");
				return buffer;
			}
		}
		catch (IOException e)
		{
			// Print log error message.
			Log.e(LOG_TAG,"Error loading file '" + fileName + "'");
			Log.e(LOG_TAG,e.toString());
			return buffer;
		}
		
		try
		{
			buffer = new byte[cReadBufferSize];
			// 64 KiB is only the starting capacity. The stream grows for larger assets.
			ByteArrayOutputStream boas = new ByteArrayOutputStream(cBOASBufferSize);
			
			int ret = file.read(buffer);
			// read returns -1 at end of stream. An empty asset yields a zero-length array, not
			// null.
			while (ret > 0)
			{
				boas.write(buffer,0,ret);
				ret = file.read(buffer);
			}
			
			buffer = boas.toByteArray();
			
			boas.close();
		}
		catch (IOException e)
		{
			// Print log error message.
			Log.e(LOG_TAG,e.toString());
			buffer = null;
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
				Log.e(LOG_TAG,e.toString());
			}
		}
		return buffer;
	}

	/**
	 * Checks if an APK file exists.
	 * @param fileName The path of the file.
	 * @return 'true' if it exists. 'false' if it doesn't.
	 */
	public boolean FileExists(String fileName)
	{
		// Try to open the file to see if it exists.
		InputStream file = null;
		try
		{
			// A missing asset also writes an error line to the log.
			file = m_assetManager.open(fileName);
		}
		catch (IOException e)
		{
			file = null;
			Log.e(LOG_TAG,e.getMessage());
		}

		boolean exists = false;
		if (file != null)
		{
			// File exists, but close it before returning.
			exists = true;
			try
			{
				file.close();
			}
			catch (IOException e)
			{
				Log.e(LOG_TAG,e.getMessage());
			}
		}
		else
		{
			exists = false;
		}
		return exists;
	}	
}
