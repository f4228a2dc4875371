/*
 * Loads two sound effects from the app's assets once, at construction, and plays them by index;
 * JUMP and CHEER are the slots in the sound array.
 */
package com.ralrerix.android.chinese_checkers.lib;

import android.content.Context;

import java.io.IOException;

import org.anddev.andengine.audio.sound.Sound;
import org.anddev.andengine.audio.sound.SoundFactory;
import org.anddev.andengine.audio.sound.SoundManager;
import org.anddev.andengine.util.Debug;

public class AudioUtil {
	public static final int JUMP = 0;
	public static final int CHEER = 1;
	private Sound[] sounds;
	public AudioUtil(final SoundManager soundManager, Context context){
		initSound(soundManager, context);
	}
	
	private void initSound(final SoundManager soundManager, Context context){
		// The base path is a static SoundFactory setting, so it is set before the create calls,
		// which then look up these file names under mfx/.
		SoundFactory.setAssetBasePath("mfx/");
		this.sounds = new Sound[2];
		try {
			this.sounds[JUMP] = SoundFactory.createSoundFromAsset(soundManager, context, "jump.ogg");
			this.sounds[CHEER] = SoundFactory.createSoundFromAsset(soundManager, context, "ta_da2.ogg");
		} catch (final IOException e) {
			Debug.e("Error", e);
		}
	}
	
	/**
	 * soundID must be JUMP or CHEER, because the array holds only two sounds.
	 */
	public void playSound(int soundID){
		this.sounds[soundID].play();
	}
}
