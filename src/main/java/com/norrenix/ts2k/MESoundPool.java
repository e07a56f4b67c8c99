/*
 * Plays sound effects from the assets sounds folder with one prepared MediaPlayer per file name,
 * cached in a static map. LoadSound fills the cache, PlaySound loads on a miss and restarts
 * playback from the beginning, and onPause releases every player and empties the map, so players
 * are rebuilt lazily after a resume.
 */
package com.norrenix.ts2k;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.util.Log;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class MESoundPool {

	private static final int SRC_QUALITY = 0;
	private static final int PRIORITY = 1;
	
	/**
	 * Keyed by the bare file name, not the asset path; shared by all instances because it is
	 * static.
	 */
	private static Map<String, MediaPlayer> mediasDict = new HashMap<String, MediaPlayer>();
	
	public void onCreate(Activity mainActiv)
	{
	}
	
	public void onResume(Activity mainActiv)
	{
	}
	
	public void onPause(Activity mainActiv)
	{
		Set<Map.Entry<String, MediaPlayer>> medias = mediasDict.entrySet();
		for(Iterator<Map.Entry<String, MediaPlayer>> mediasIterator = medias.iterator(); mediasIterator.hasNext();) 
		{
			Map.Entry<String, MediaPlayer> mentry = mediasIterator.next(); 
			MediaPlayer mp = mentry.getValue();
			// Released players cannot be reused, which is why the map is cleared after the loop.
			mp.release();
		}
		
		mediasDict.clear();
	}
	
	/**
	 * Always returns 1. On an IOException the failure is logged, the player and file released and
	 * nothing is cached, so the next call tries again.
	 */
	public static int LoadSound(String strFileName)
	{
		Log.d("MESoundPool", "LoadSound called !!! ");
		// For example "click.wav" opens the asset "sounds/click.wav" but is cached under
		// "click.wav".
		String sndPath = "sounds/" + strFileName;
		
		MediaPlayer mPlayer = mediasDict.get(strFileName);
		if (mPlayer == null) {
			AssetFileDescriptor afd = null;
			try {
				afd = MERun.GetContext().getAssets().openFd(sndPath);
				// Offset and length are passed because the descriptor can cover a larger file
				// holding the asset, not the asset alone.
				long offset = afd.getStartOffset();
				long length = afd.getLength();
				mPlayer = new MediaPlayer();
				mPlayer.setDataSource(afd.getFileDescriptor(), offset, length);
				mPlayer.prepare();
				// The descriptor is closed only after prepare succeeds; the player is cached only
				// after that too.
				afd.close();
				mediasDict.put(strFileName, mPlayer);
			} catch (IOException e) {
				Log.w("MESoundPool", e);
				if (mPlayer != null) mPlayer.release();
				try { if (afd != null) afd.close(); } catch (IOException ignored) { }
			}
		}
			
		return 1;
	}
	
	public static void PlaySound(String strFileName)
	{
		// Looking for sound in dictionary
		MediaPlayer mPlayer = mediasDict.get(strFileName);
		if (mPlayer == null) {
			LoadSound(strFileName);
			// Re-read because LoadSound returns 1 whether or not loading worked; the player stays
			// null after a failed load.
			mPlayer = mediasDict.get(strFileName);
		}
		
		if (mPlayer != null) {
			// Rewinding first makes a repeat play restart the sound even while it is still
			// playing, so overlapping plays of one file cut each other off.
			mPlayer.seekTo(0);
			mPlayer.start();
		}
	}
	
		
}
