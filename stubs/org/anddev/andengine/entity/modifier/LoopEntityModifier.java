// Stand-in for AndEngine's org.anddev.andengine.entity.modifier.LoopEntityModifier: repeats a modifier for ever.
package org.anddev.andengine.entity.modifier;

import org.anddev.andengine.entity.IEntity;

public class LoopEntityModifier implements IEntityModifier {
	private final IEntityModifier mEntityModifier;

	/**
	 * Takes no loop count or listener here; AndEngine's version also accepts them.
	 */
	public LoopEntityModifier(final IEntityModifier pEntityModifier) {
		mEntityModifier = pEntityModifier;
	}

	public void onUpdate(final float pSecondsElapsed, final IEntity pEntity) {
		mEntityModifier.onUpdate(pSecondsElapsed, pEntity);
		if (mEntityModifier.isFinished()) {
			mEntityModifier.reset();
		}
	}

	public boolean isFinished() {
		return false;
	}

	public void reset() {
		mEntityModifier.reset();
	}
}
