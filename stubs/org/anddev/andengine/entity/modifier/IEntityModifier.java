// Stand-in for AndEngine's org.anddev.andengine.entity.modifier.IEntityModifier: changes an entity over the update ticks.
package org.anddev.andengine.entity.modifier;

import org.anddev.andengine.entity.IEntity;

public interface IEntityModifier {
	public void onUpdate(final float pSecondsElapsed, final IEntity pEntity);
	public boolean isFinished();
	public void reset();
}
