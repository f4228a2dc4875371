// Stand-in for AndEngine's org.anddev.andengine.audio.sound.SoundFactory: loads an asset into the SoundPool.
package org.anddev.andengine.audio.sound;

import android.content.Context;

import java.io.IOException;

public class SoundFactory {
	private static String sAssetBasePath = "";

	public static void setAssetBasePath(final String pAssetBasePath) {
		// No check that the path ends in a slash here, unlike AndEngine, which throws.
		sAssetBasePath = pAssetBasePath;
	}

	public static Sound createSoundFromAsset(final SoundManager pSoundManager, final Context pContext, final String pAssetPath) throws IOException {
		final int soundID = pSoundManager.getSoundPool().load(pContext.getAssets().openFd(sAssetBasePath + pAssetPath), 1);
		return new Sound(pSoundManager, soundID);
	}
}
