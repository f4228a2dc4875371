// Stand-in for AndEngine's org.anddev.andengine.entity.IEntity: the entity tree's node interface.
package org.anddev.andengine.entity;

import org.anddev.andengine.entity.modifier.IEntityModifier;

/**
 * Declares far fewer methods than AndEngine's IEntity, which also covers colour and alpha.
 */
public interface IEntity {
	public float getX();
	public float getY();
	public void setPosition(final float pX, final float pY);
	public boolean isVisible();
	public void setVisible(final boolean pVisible);
	public float getRotation();
	public void setRotation(final float pRotation);
	public void setScale(final float pScale);
	public int getZIndex();
	public void setZIndex(final int pZIndex);
	public IEntity getParent();
	public void setParent(final IEntity pEntity);
	public int getChildCount();
	public IEntity getChild(final int pIndex);
	public IEntity getLastChild();
	public void attachChild(final IEntity pEntity);
	public boolean detachChild(final IEntity pEntity);
	public void detachChildren();
	public void sortChildren();
	public void registerEntityModifier(final IEntityModifier pEntityModifier);
	public void onUpdate(final float pSecondsElapsed);
	public float[] convertSceneToLocalCoordinates(final float pX, final float pY);
}
