package org.anddev.andengine.util.modifier;

/**
 * Stand-in for AndEngine's IModifier: a change over time applied to an item.
 */
public interface IModifier<T> {
	/** Advances by pSecondsElapsed and returns the part of it that this modifier used. */
	public float onUpdate(float pSecondsElapsed, T pItem);

	public boolean isFinished();

	public void reset();

	public boolean isRemoveWhenFinished();

	public void setRemoveWhenFinished(boolean pRemoveWhenFinished);

	public float getDuration();

	public IModifier<T> clone();
}
