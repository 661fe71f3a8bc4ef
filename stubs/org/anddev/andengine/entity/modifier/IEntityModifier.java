package org.anddev.andengine.entity.modifier;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.util.modifier.IModifier;

/**
 * Stand-in for AndEngine's IEntityModifier: a change over time applied to an entity.
 */
public interface IEntityModifier extends IModifier<IEntity> {
	public interface IEntityModifierListener {
		public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem);
		public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem);
	}

	@Override
	public IEntityModifier clone();
}
