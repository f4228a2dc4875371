// Stand-in for AndEngine's org.anddev.andengine.entity.modifier.RotationModifier: turns its entity from one angle to another over a duration.
package org.anddev.andengine.entity.modifier;

import org.anddev.andengine.entity.IEntity;

public class RotationModifier implements IEntityModifier {
	private final float mDuration;
	private final float mFromRotation;
	private final float mToRotation;
	private float mSecondsElapsed = 0;

	/**
	 * Accepts no listener or ease function here, unlike AndEngine's RotationModifier constructors.
	 */
	public RotationModifier(final float pDuration, final float pFromRotation, final float pToRotation) {
		mDuration = pDuration;
		mFromRotation = pFromRotation;
		mToRotation = pToRotation;
	}

	public void onUpdate(final float pSecondsElapsed, final IEntity pEntity) {
		mSecondsElapsed = Math.min(mSecondsElapsed + pSecondsElapsed, mDuration);
		pEntity.setRotation(mFromRotation + (mToRotation - mFromRotation) * mSecondsElapsed / mDuration);
	}

	public boolean isFinished() {
		return mSecondsElapsed >= mDuration;
	}

	public void reset() {
		mSecondsElapsed = 0;
	}
}
