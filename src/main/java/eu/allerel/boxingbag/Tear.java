package eu.allerel.boxingbag;

import eu.allerel.boxingbag.bags.BoxingBag;
import eu.allerel.boxingbag.scenes.BoxingBagScene;

import org.anddev.andengine.entity.sprite.TiledSprite;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;
import org.anddev.andengine.util.Debug;

/**
 * Sprite on a bag whose tile column follows accumulated damage and which feeds a sand particle
 * system at its break point.
 */
public class Tear extends TiledSprite {
	public static final float MAX_LIFE = 100;

	public ParticleSystem particle;

	float mCondition = 0;

	// where to create particles when breaking
	private float[] mOffset = { getWidth() / 2, getHeight() / 2 };

	// Holds position on a boxing bag
	int position;

	public Tear( float pX, float pY, TiledTextureRegion pTiledTextureRegion) {
		super( pX, pY, pTiledTextureRegion.clone());

		// additional offset for the central tear on row 1
		if (BoxingBag.mCenterTearTextureRegion.equals(pTiledTextureRegion)
				&& pTiledTextureRegion.getCurrentTileRow() == 1) {
			mOffset = new float[] { 65, 70 };
		}

		if (BoxingBag.mLeftTearTextureRegion.equals(pTiledTextureRegion)) {
			mOffset = new float[] { 101, 76 };
		}

		if (BoxingBag.mRightTearTextureRegion.equals(pTiledTextureRegion)) {
			mOffset = new float[] { 43, 84 };
		}

		addToCondition(0);
	}

	public void addToCondition(float pPart) {
		// Damage only grows: the sign of pPart is dropped and the total is capped at MAX_LIFE, so
		// the tile index never exceeds the last column.
		mCondition = Math.min(mCondition + Math.abs(pPart), MAX_LIFE);

		TiledTextureRegion pTTR = this.getTextureRegion();

		// picks the tile column matching the current damage
		int pIndex = (int) (mCondition / MAX_LIFE
				* (pTTR.getWidth() / pTTR.getTileWidth() - 1));
		pTTR.setCurrentTileIndex(pIndex, pTTR.getCurrentTileRow());

		// adjusts amount of sand
		if (particle == null) {
			// creating sand with zero rate
			particle = BoxingBagScene.Instance.addSand(this,
					getX() + mOffset[0], getY() + mOffset[1]);
			// A zero argument creates the emitter silent, so no sand flows until later hits push
			// the condition to 50 or more.
			particle.setRate(0);
		} else {
			if (mCondition >= 50) {
				particle.setRate(mCondition * 0.15f, mCondition * 0.35f);
			}
		}

		Debug.d("cond:" + mCondition + " index:" + pIndex);
	}
}
