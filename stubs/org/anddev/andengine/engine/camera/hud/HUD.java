// Stand-in for AndEngine's org.anddev.andengine.engine.camera.hud.HUD: a scene fixed to the camera, touched before the game scene.
package org.anddev.andengine.engine.camera.hud;

import org.anddev.andengine.entity.scene.Scene;

public class HUD extends Scene {
	public HUD(final int pLayerCount) {
		super(pLayerCount);
	}
}
