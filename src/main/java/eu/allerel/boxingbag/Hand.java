/*
 * A fist sprite that idles in a looping sway around its base point. On a push it punches toward a
 * target and comes back. base() installs the idle loop. push() replaces it with an out-and-back
 * move and scale sequence, and when that ends it re-runs base() on the update thread. A listener
 * is told of the hit once the outward half ends. Points passed in are fist points, which
 * getFistCenter turns into sprite positions.
 */
package eu.allerel.boxingbag;

import eu.allerel.boxingbag.scenes.BoxingBagScene;

import org.anddev.andengine.engine.handler.timer.ITimerCallback;
import org.anddev.andengine.engine.handler.timer.TimerHandler;
import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.modifier.LoopEntityModifier;
import org.anddev.andengine.entity.modifier.MoveModifier;
import org.anddev.andengine.entity.modifier.ParallelEntityModifier;
import org.anddev.andengine.entity.modifier.ScaleModifier;
import org.anddev.andengine.entity.modifier.SequenceEntityModifier;
import org.anddev.andengine.entity.sprite.TiledSprite;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;
import org.anddev.andengine.util.modifier.IModifier;
import org.anddev.andengine.util.modifier.ease.EaseQuadOut;

public class Hand extends TiledSprite{
	
	/* CONST */
	public static final int LEFT_HAND = 1;
	public static final int RIGHT_HAND = 2;
	
	/* Animation */
	private float mSpeed = .25f;
	/**
	 * This is the minimum number of seconds between two accepted pushes.
	 */
	private float mRegenTime = .35f;
	/**
	 * The smaller scale is used at the target so the fist looks farther away, and the larger scale
	 * is used at rest.
	 */
	private float mFarScale = 1;
	private float mNearScale = 2;
	
	public interface IOnPushListener {
		public abstract void onPush(float pTargetX, float pTargetY, int pSide);
	}
	
	private float mXdif;
	private float mYdif;
	private LoopEntityModifier mBaseModifier;
	private IOnPushListener mPushListener;
	private float mBaseX;
	private float mBaseY;
	private int mSide;
	private long mLastPush;
	
	/**
	 * The base point is stored raw and converted to a sprite position only when used, so base()
	 * and reset() can recompute it.
	 */
	public Hand(final float pX, final float pY, TiledTextureRegion pTiledTextureRegion, int pSide) {
		super(pX, pY, pTiledTextureRegion);
		this.mBaseX = pX;
		this.mBaseY = pY;
		this.mSide = pSide;
		float[] center = getFistCenter(pX, pY);
		this.setPosition(center[0], center[1]);
		this.setScale(this.mNearScale);
		this.base();
	}

	/**
	 * All modifiers are cleared first so that an unfinished punch does not fight the new idle
	 * loop. Tile 0 is the resting frame. The left hand swings between an offset of (+10, +20) and
	 * the centre. The right hand swings between the centre and (−10, +20). Each half takes 0.5 s,
	 * and the loop repeats with no end.
	 */
	public void base() {
		clearEntityModifiers();
		setCurrentTileIndex(0);
		
		float[] center = getFistCenter(this.mBaseX, this.mBaseY);
		
		if (this.mSide == LEFT_HAND) {
			this.mXdif = 10;
			this.mYdif = 20;
			this.mBaseModifier = new LoopEntityModifier(new SequenceEntityModifier(new MoveModifier(.5f, center[0] + this.mXdif , center[0], center[1] + this.mYdif, center[1], EaseQuadOut.getInstance()),new MoveModifier(.5f, center[0], center[0] + this.mXdif, center[1], center[1] + this.mYdif, EaseQuadOut.getInstance())));
		} else {
			this.mXdif = -10;
			this.mYdif = 20;
			this.mBaseModifier = new LoopEntityModifier(new SequenceEntityModifier(new MoveModifier(.5f, center[0], center[0] + mXdif, center[1], center[1] + mYdif, EaseQuadOut.getInstance()),new MoveModifier(.5f, center[0] + mXdif, center[0], center[1] + mYdif, center[1], EaseQuadOut.getInstance())));
		}
		
		registerEntityModifier(mBaseModifier);
	}
	
	public void push(final float pTargetX, final float pTargetY) {
		//filter spam (ignore pushes until the regeneration time has passed)
		long now = System.currentTimeMillis();
		// mLastPush starts at 0, so the first push always gets through this filter.
		float reTime = (now - mLastPush) / 1000f;
		if ((reTime < this.mRegenTime)) {
			return;
		}
		this.mLastPush = now;
		
		BoxingBagScene.Instance.mSoundLuft.play();
		// The idle sway is removed so its MoveModifier does not compete with the punch.
		clearEntityModifiers();
		
		float[] pTarget = getFistCenter(pTargetX, pTargetY);
		float[] pBase = getFistCenter(mBaseX, mBaseY);
		setCurrentTileIndex(1);
		
		// The outward half starts from the current position, not the base, and shrinks to the far
		// scale. The return half goes back to the base and grows again. Each half lasts mSpeed.
		// The finish listener queues base() on the update thread instead of calling it inside the
		// modifier callback.
		SequenceEntityModifier pushModifier = new SequenceEntityModifier(
			new IEntityModifier.IEntityModifierListener() {
				@Override
				public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {}
				@Override
				public void onModifierFinished(IModifier<IEntity> pEntityModifier, IEntity pEntity) {
					GameActivity.Instance.getEngine().runOnUpdateThread(new Runnable() {
							@Override
							public void run() {
								base();
							}
						});
					}
				},
				new ParallelEntityModifier(
					new MoveModifier(mSpeed, getX(), pTarget[0], getY(), pTarget[1], EaseQuadOut.getInstance()),
					new ScaleModifier(mSpeed, mNearScale, mFarScale)
				),
				new ParallelEntityModifier(
					new MoveModifier(mSpeed, pTarget[0], pBase[0], pTarget[1], pBase[1], EaseQuadOut.getInstance()),
					new ScaleModifier(mSpeed, mFarScale, mNearScale)
				)
			);	

		
		// The timer fires after mSpeed, which is when the outward half reaches the target, so
		// onPush comes at the moment of impact. The handler unregisters itself so it fires only
		// once.
		if (this.mPushListener != null) {
			GameActivity.Instance.getEngine().getScene().registerUpdateHandler(new TimerHandler(mSpeed, false, new ITimerCallback() {
				@Override
				public void onTimePassed(final TimerHandler pTimerHandler) {
					mPushListener.onPush(pTargetX, pTargetY, mSide);
					GameActivity.Instance.getEngine().getScene().unregisterUpdateHandler(pTimerHandler);
				}
			}));
		}
		
		registerEntityModifier(pushModifier);
	}
	
	/**
	 * This gives the fist point in scene coordinates: the local origin for the right hand, and
	 * width − 60 for the left.
	 */
	public float[] getFistCenter() {
		float[] ret;
		if (this.mSide == RIGHT_HAND) {
			ret = convertLocalToSceneCoordinates(0, 0);
		} else {
			ret = convertLocalToSceneCoordinates(this.getWidth() - 60, 0);
		}
		
		return ret;
	}

	/**
	 * This maps a wanted fist point to a sprite position. The right hand is shifted by (−30, −30).
	 * The left hand is shifted by −width + 30 on x. For example, with width 200, a left-hand
	 * target of (400, 300) gives (230, 270).
	 */
	public float[] getFistCenter(final float pTargetX, final float pTargetY) {
		float[] ret = new float[2];
		if (this.mSide == RIGHT_HAND) {
			ret[0] = pTargetX - 30;
			ret[1] = pTargetY - 30;
		} else {
			ret[0] = pTargetX - this.getWidth() + 30;
			ret[1] = pTargetY - 30;
		}
		
		return ret;
	}
	
	public void registerOnPushListener(final IOnPushListener pListener) {
		this.mPushListener = pListener;
	}
	
	/**
	 * The base position and near scale are restored by hand, and the idle loop is restarted,
	 * without calling super.reset().
	 */
	@Override
	public void reset() {
		float[] center = getFistCenter(this.mBaseX, this.mBaseY);
		this.setPosition(center[0], center[1]);
		this.setScale(this.mNearScale);
		this.base();
	}
}
