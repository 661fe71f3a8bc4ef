/*
 * Models the punch bag as a physics-driven sprite that carries hit targets, crease flashes and
 * tears as child entities. onLoadTexture fills the shared static texture regions; the constructor
 * then creates a dynamic Box2D body in the scene's physics world and records itself as Instance.
 * Targets sit on a grid of three columns by five rows around the bag's centre, and combos place a
 * listed sequence of numbered targets, then start the progress ring on the first one. pushed is
 * the hit path: it reports the hit to the scene, removes struck targets the scene accepts, shows a
 * fading crease, then either worsens an existing tear or may open a new one.
 */
package eu.allerel.boxingbag.bags;

import android.opengl.GLES10;
import android.util.FloatMath;
import android.util.Log;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;

import eu.allerel.boxingbag.GameActivity;
import eu.allerel.boxingbag.Tear;
import eu.allerel.boxingbag.scenes.BoxingBagScene;
import eu.allerel.boxingbag.targets.AnimTarget;
import eu.allerel.boxingbag.targets.BaseTarget;
import eu.allerel.boxingbag.targets.ComboTarget;
import eu.allerel.boxingbag.targets.ProgressTarget;

import java.util.ArrayList;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.AlphaModifier;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.modifier.ParallelEntityModifier;
import org.anddev.andengine.entity.modifier.ScaleModifier;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.sprite.TiledSprite;
import org.anddev.andengine.extension.physics.box2d.PhysicsFactory;
import org.anddev.andengine.extension.physics.box2d.PhysicsWorld;
import org.anddev.andengine.opengl.texture.ITexture;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;
import org.anddev.andengine.util.MathUtils;
import org.anddev.andengine.util.modifier.IModifier;
import org.anddev.andengine.util.modifier.ease.EaseCircularIn;

public class BoxingBag extends Sprite {
	/**
	 * Set in the constructor, so it refers to the most recently built bag.
	 */
	public static BoxingBag Instance;	
	
	static final int MAX_TARGETS = 10;
	
	/**
	 * Shared by every bag and filled by onLoadTexture, which must run before any target, crease or
	 * combo is created.
	 */
	public static TextureRegion mTargetTextureRegion = null;
	public static TextureRegion mPicTextureRegion = null;
	public static TextureRegion mPowTextureRegion = null;
	public static TiledTextureRegion mCreaseTextureRegion = null;
	public static TiledTextureRegion mCenterTearTextureRegion = null;
	public static TiledTextureRegion mLeftTearTextureRegion = null;
	public static TiledTextureRegion mRightTearTextureRegion = null;
	public static TiledTextureRegion mStarsTextureRegion = null;
	public static TiledTextureRegion mPointsTextureRegion = null;
	public static TiledTextureRegion mStarAnimTextureRegion = null;
	public static TiledTextureRegion mCircleTextureRegion = null;

	
	public Body mBody;
	public Body mAnchorBody;
	public TiledSprite mAnchorSprite;
	public String mMaskUrl = "";
	public String mOverlayUrl = "";	
	/**
	 * Only mOffsetTop and mOffsetBottom are read here, to keep new tears away from the top and
	 * bottom edges in pushed.
	 */
	public float mOffsetTop = 25f;
	public float mOffsetRight = 5f;
	public float mOffsetLeft = 5f;
	public float mOffsetBottom = 10f;

	/**
	 * Tears already on the bag; pushed searches them so that a second punch on a tear worsens it
	 * instead of stacking a new one.
	 */
	private ArrayList<IEntity> mTears = new ArrayList<IEntity>();
	/**
	 * Every live target, whatever its kind, in creation order; pushed hit-tests against this list
	 * and removeTarget takes entries out as soon as their exit animation starts.
	 */
	public ArrayList<IEntity> mTargetSprites = new ArrayList<IEntity>();
	/**
	 * Only the combo targets still present, in sequence order, so index 0 is the earliest one not
	 * yet removed.
	 */
	public ArrayList<ComboTarget> mComboTargets = new ArrayList<ComboTarget>();
	int[][] mCombos;
	
	/**
	 * Seven levels of six combos each, matching the 42 rows of mCombos; level L uses rows holding
	 * L + 3 positions.
	 */
	static int[] COMBOS_COUNT_PER_LEVEL = new int[] { 6, 6, 6, 6, 6, 6, 6 };
	
	/**
	 * Grid spacing: position i maps to column i % 3 and row i / 3 (integer division), giving
	 * offsets of -1..1 steps in x and -2..2 steps in y from the centre.
	 */
	protected float mStepX;
	protected float mStepY;	
	protected float mCenterX;
	protected float mCenterY;

	private int mTargetIndex = 0;

	private Entity mTargetHolder;

	public BoxingBag(float pX, float pY, float pWidth, float pHeight,
			TextureRegion pTextureRegion) {
		super(pX, pY, pWidth, pHeight, pTextureRegion);
		
		// Grid positions (0..14, three per row) of the targets in each combo
		mCombos = new int[][] {
			new int[] {0, 2, 7},
			new int[] {13, 1, 7},
			new int[] {14, 7, 0},
			new int[] {2, 7, 12},
			new int[] {0, 13, 2},
			new int[] {1, 12, 14},
			new int[] {12, 14, 0, 2},
			new int[] {6, 8, 14, 0},
			new int[] {1, 13, 6, 8},
			new int[] {0, 6, 8, 14},
			new int[] {1, 6, 10, 8},
			new int[] {9, 11, 1, 4},
			new int[] {7, 12, 14, 2, 0},
			new int[] {10, 13, 0, 1, 2},
			new int[] {0, 4, 8, 10, 12},
			new int[] {14, 10, 6, 4, 2},
			new int[] {0, 5, 6, 11, 12},
			new int[] {10, 0, 2, 12, 14},
			new int[] {10, 0, 9, 3, 8, 7},
			new int[] {0, 2, 12, 14, 7, 8},
			new int[] {2, 0, 3, 12, 14, 11},
			new int[] {4, 10, 2, 0, 12, 14},
			new int[] {3, 6, 9, 7, 2, 14},
			new int[] {5, 3, 11, 9, 10, 4},
			new int[] {2, 0, 6, 8, 14, 12, 7},
			new int[] {0, 2, 4, 10, 7, 12, 14},
			new int[] {14, 12, 0, 2, 6, 8, 7},
			new int[] {7, 0, 2, 1, 12, 14, 13},
			new int[] {4, 8, 10, 0, 14, 2, 12},
			new int[] {6, 2, 4, 14, 10, 0, 12},
			new int[] {14, 0, 12, 2, 3, 5, 9, 11},
			new int[] {0, 3, 14, 11, 6, 9, 5, 8},
			new int[] {1, 0, 2, 13, 12, 14, 4, 10},
			new int[] {7, 2, 12, 0, 14, 4, 13, 10},
			new int[] {4, 2, 0, 10, 12, 14, 1, 13},
			new int[] {0, 2, 4, 1, 12, 14, 3, 5},
			new int[] {0, 7, 14, 1, 2, 8, 13, 12, 6},
			new int[] {7, 5, 3, 9, 11, 4, 6, 8, 10},
			new int[] {2, 4, 0, 14, 10, 12, 7, 1, 13},
			new int[] {0, 4, 8, 14, 10, 6, 3, 11, 7},
			new int[] {14, 14, 0, 2, 7, 10, 4, 8, 6},
			new int[] {8, 4, 0, 1, 2, 5, 7, 6, 3},
		};
		
		// Example: position 5 is column 2, row 1, so x = centre + 35 and y = centre - 60; position
		// 7 is the exact centre.
		mStepX = 35f;
		mStepY = 60f;
		mCenterX = getWidth() / 2;
		mCenterY = getHeight() / 2;		
		
	    // Instance is assigned before the body is built; createBody reads the physics world from
	    // BoxingBagScene.Instance, so the scene must exist before any bag is constructed.
	    Instance = this;
		FixtureDef objectFixtureDef = getFixtureDef();
		Body movingBody = createBody(BoxingBagScene.Instance.mPhysicsWorld, this,
				BodyDef.BodyType.DynamicBody, objectFixtureDef);
		// Damping makes the swinging bag lose speed over time rather than moving freely.
		movingBody.setLinearDamping(1.0f);
		mBody = movingBody;
		
		// The picture region is static, so a picture chosen for an earlier bag is put on this one
		// as well.
		if (mPicTextureRegion != null) {			
			setPicTextureRegion(mPicTextureRegion);
		}
		
		mTargetHolder = new Entity();
		mTargetHolder.setZIndex(101);
		attachChild(mTargetHolder);
	}

	/**
	 * Density 10, elasticity 0.5, no friction, not a sensor; the mask lets the bag collide only
	 * with fixtures in the ground category.
	 */
	public FixtureDef getFixtureDef() {
		return PhysicsFactory.createFixtureDef(10.0f,
				0.5f, 0.0f, false, GameActivity.CATEGORY_BAG,
				GameActivity.CATEGORY_GROUND, (short) 0);
	}
	
	/**
	 * Uses only the fixture argument: the world, sprite and body type always come from the scene's
	 * world, this bag and a dynamic body.
	 */
	public Body createBody(final PhysicsWorld pPhysicsWorld,
			Sprite pSprite, final BodyDef.BodyType pBodyType,
			FixtureDef pFixtureDef) {
		return PhysicsFactory.createBoxBody(BoxingBagScene.Instance.mPhysicsWorld,
				this, BodyDef.BodyType.DynamicBody, pFixtureDef);
	}
	
	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
	}

	/**
	 * Static, so one picture sprite is shared by all bags; setPicTextureRegion detaches the old
	 * one before attaching a new one.
	 */
	static protected Sprite mPicSprite;

	public int addTarget() {
		// Picks any star tile at random; with the 8-by-1 stars atlas that is tile 0 to 7.
		int pTileIndex = GameActivity.sRandom.nextInt(mStarsTextureRegion.getTileCount());
		return addTarget(pTileIndex);
	}
	
	public int addTarget(int pTileIndex) {
		// The star tile height serves as the minimum distance between target centres.
		float pStarSize = mStarsTextureRegion.getTileHeight();
		float pX, pY;
		boolean pGoodPlace;
		do {
			// Draws grid positions 0 to 13 until one lies at least a star height away from the
			// centre of every existing target.
			int i = GameActivity.sRandom.nextInt(14);
			pX = mCenterX + mStepX * ((i % 3) - 1);
			pY = mCenterY + (float)(mStepY * Math.floor(i/3 - 2));
			pGoodPlace = true;
			for (IEntity pTarget : mTargetSprites) {
				TiledSprite pTargetSprite = (TiledSprite) pTarget;
				float pDifX, pDifY;
				pDifX = pX - (pTargetSprite.getX() + pTargetSprite.getWidthScaled() / 2);
				pDifY = pY - (pTargetSprite.getY() + pTargetSprite.getHeightScaled() / 2);
				if (pDifX * pDifX + pDifY * pDifY < pStarSize * pStarSize) { 
					pGoodPlace = false;
				}					
			}
		} while (!pGoodPlace);
		return addTarget(pX, pY, pTileIndex);
	}
	
	public int addTarget(float x, float y, int pTileIndex) {
		return addTarget(x, y, pTileIndex, mStarsTextureRegion);
	}

	/**
	 * Creates a target centred on (x, y) and returns mTargetIndex; the region passed in selects
	 * its kind by identity: points gives a combo target, the star animation gives an animated
	 * target, anything else a plain target.
	 */
	public int addTarget(float x, float y, int pTileIndex, TiledTextureRegion pTextureRegion) {
		int pIndex = mTargetIndex;
		float pScale = 1f;
		BaseTarget pSprite;
		float pTargetScale = 0.8f;
		
		float[] pSizes = new float[] {
			pTextureRegion.getTileWidth() * pScale,
			pTextureRegion.getTileHeight() * pScale
		};
		
		// Converts the centre point into the top-left corner that the sprite constructors take.
		float[] pTargetCoordinates = new float[] {
			x - pSizes[0] / 2,
			y - pSizes[1] / 2,
		};

		// A combo target keeps this ring through setProgress, while a plain target attaches it as
		// a child and starts its animation at once.
		ProgressTarget pProgress = new ProgressTarget(0, 0, pSizes[0], pSizes[1], mCircleTextureRegion.clone());
		if (pTextureRegion == mPointsTextureRegion) {
			pSprite = new ComboTarget(pTargetCoordinates[0], pTargetCoordinates[1],
					pSizes[0], pSizes[1], pTextureRegion.clone());
			pTargetScale = 0.75f;
			((ComboTarget) pSprite).setProgress(pProgress);
			mComboTargets.add((ComboTarget) pSprite);
		} else if (pTextureRegion == mStarAnimTextureRegion) {
			pSprite = new AnimTarget(pTargetCoordinates[0], pTargetCoordinates[1],
					pSizes[0], pSizes[1], pTextureRegion.clone()); 
			pTargetScale = 1.5f;
		} else {
			pSprite = new BaseTarget(pTargetCoordinates[0], pTargetCoordinates[1],
					pSizes[0], pSizes[1], pTextureRegion.clone());
			pSprite.attachChild(pProgress);
			pProgress.setBlendFunction(GLES10.GL_SRC_ALPHA, GLES10.GL_ONE_MINUS_SRC_ALPHA);
			pProgress.animate();
		}
		
		pSprite.setCurrentTileIndex(pTileIndex);
		
		// Fades and grows the target in over half a second, from scale 0.1 up to its kind's final
		// scale (0.75, 1.5 or 0.8).
		ParallelEntityModifier pAnim = new ParallelEntityModifier(
				new ScaleModifier(0.5f, 0.1f, pTargetScale),
				new AlphaModifier(0.5f, 0, 1));
		pSprite.registerEntityModifier(pAnim);
		pSprite.setBlendFunction(GLES10.GL_SRC_ALPHA, GLES10.GL_ONE_MINUS_SRC_ALPHA);
		
		mTargetSprites.add(pSprite);
		// Z-index 101 draws targets above the picture, creases and tears; sortChildren applies the
		// new order.
		pSprite.setZIndex(101);
		attachChild(pSprite);
		sortChildren();

		return pIndex;
	}
	
	/**
	 * Detaches every target immediately, with no exit animation, and empties both target lists.
	 */
	public void removeTargets() {
		while (mTargetSprites.size()>0) {
			IEntity pTarget = mTargetSprites.get(0);
			detachChild(pTarget);
			mTargetSprites.remove(0);
			mComboTargets.remove(pTarget);
		}
	}

	public void removeTarget(IEntity pTargetSprite) {
		removeTarget(pTargetSprite, 1);
	}
	
	/**
	 * Type 1 plays a burst that doubles the size while fading; any other type shrinks to 0.1 while
	 * fading. Either way the sprite leaves the lists at once, so it is no longer hit-tested while
	 * it animates.
	 */
	public void removeTarget(final IEntity pTargetSprite, final int type) {
		mTargetSprites.remove(pTargetSprite);
		if (mComboTargets.contains(pTargetSprite)) {
			mComboTargets.remove(pTargetSprite);
		}
		ParallelEntityModifier pAnim;
		if (type == 1) {
			pAnim = new ParallelEntityModifier(
					new IEntityModifier.IEntityModifierListener() {
						@Override
						public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {}
						@Override
						public void onModifierFinished(IModifier<IEntity> pEntityModifier, final IEntity pEntity) {
							// Detaching is deferred to the update thread instead of happening
							// inside the modifier callback.
							GameActivity.Instance.runOnUpdateThread(new Runnable() {
								public void run() {
									pEntity.detachSelf();
								}
							});			
						}
					}, 
	    			new ScaleModifier(0.5f, 1.f, 2.f),
	    			new AlphaModifier(0.5f, 1.f, 0.f));
		} else {
			pAnim = new ParallelEntityModifier(
					new IEntityModifier.IEntityModifierListener() {
						@Override
						public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {}
						@Override
						public void onModifierFinished(IModifier<IEntity> pEntityModifier, final IEntity pEntity) {
							GameActivity.Instance.runOnUpdateThread(new Runnable() {
								public void run() {
									pEntity.detachSelf();
								}
							});			
						}
					}, 
					new ScaleModifier(0.5f, 1.f, 0.1f),
					new AlphaModifier(0.5f, 1.f, 0.f));
		}
		pAnim.setRemoveWhenFinished(true);
		// Drops the progress ring and any other children before the exit animation starts.
		pTargetSprite.detachChildren();
		pTargetSprite.registerEntityModifier(pAnim);
	}
	
	public void addComboLevel() {
		this.addComboLevel(0);
	}
		
	/**
	 * Level 0 uses indices 0..5. For higher levels the offset sums the counts of the levels before
	 * it, so level 1 starts at 6 and level 2 at 12.
	 */
	public void addComboLevel(int pLevel) {
		// pLevel must be 0 to 6, since it indexes the counts array. Example: level 2 adds 6 + 6 =
		// 12 to the first index and draws from 12..17, each combo placing five targets.
		int pCountPerLevel = COMBOS_COUNT_PER_LEVEL[pLevel];					
		int pFirst = 0;
		for(int p = 0; p < pLevel; p++) { 
			pFirst += COMBOS_COUNT_PER_LEVEL[p];
		}
		int pIndex = GameActivity.sRandom.nextInt(pCountPerLevel) + pFirst;
		addCombo(pIndex);
	}
	
	/**
	 * Each position in the combo becomes a points target whose tile is its order in the sequence,
	 * 0, 1, 2, and so on; combos have at most nine positions, matching the 3-by-3 points atlas.
	 */
	public void addCombo(int pIndex) {
		int[] pPositions = mCombos[pIndex];
		int tile = 0;
		for (int i : pPositions) {
			float x = mCenterX + mStepX * ((i % 3) - 1);
			float y = mCenterY + (float)(mStepY * Math.floor(i/3 - 2));
			addTarget(x, y, tile, mPointsTextureRegion);
			tile++;
		}
		nextCombo();
	}
	
	public void nextCombo() {
		nextCombo(0);
	}
	
	public void nextCombo(int pIndex) {
		// Throws if the list is shorter than pIndex + 1, so it needs at least one combo target
		// present.
		ComboTarget pSprite = mComboTargets.get(pIndex);
		if (pSprite != null) {
			pSprite.startProgress();
		}
	}
	
	public void resetCombo() {
		resetCombo(false);
	}
	
	/**
	 * Hard mode detaches combo targets at once; soft mode plays the shrink exit. The loop ends
	 * because both paths remove the head of mComboTargets on each pass.
	 */
	public void resetCombo(boolean pHard) {
		while (mComboTargets.size() > 0) {
			if (pHard) {
				ComboTarget pTarget = mComboTargets.get(0);
				mComboTargets.remove(0);
				mTargetSprites.remove(pTarget);
				pTarget.detachSelf();
			} else {
				removeTarget(mComboTargets.get(0), 2);
			}
		}
	}
	
	public void addAnimStar() {
		// Unlike addTarget(int), any grid position from 0 to 14 may be used, with no spacing check
		// against existing targets.
		int i = Math.round(MathUtils.random(0, 14));
		float x, y;
		x = mCenterX + mStepX * ((i % 3) - 1);
		y = mCenterY + (float)(mStepY * Math.floor(i/3 - 2));
		
		int tile = 0;
		addTarget(x, y, tile, mStarAnimTextureRegion);
	}
	
	public boolean onHit(IEntity pTargetEntity) {
		return BoxingBagScene.Instance.onHit(pTargetEntity);
	}
	
	public boolean onHit() {
		return BoxingBagScene.Instance.onHit();
	}

	/**
	 * Centres the picture on the bag at z-index 90 so it draws below creases, tears and targets.
	 */
	public void setPicTextureRegion(TextureRegion pTextureRegion) {
		mPicTextureRegion = pTextureRegion;			
		float[] pos = getPicPosition();
		float pW = mPicTextureRegion.getWidth();
		float pH = mPicTextureRegion.getHeight();
		float pX = pos[0];
		float pY = pos[1];
		if (mPicSprite != null) mPicSprite.detachSelf();
		mPicSprite = new Sprite(pX, pY, pW, pH, mPicTextureRegion);
		mPicSprite.setZIndex(90);
		attachChild(mPicSprite);			
		sortChildren();
		GameActivity.Instance.trackPageView("setPicTexture");
	}
	
	/**
	 * Example: a bag 200 wide scaled and a picture 120 wide give an x of (200 - 120) / 2 = 40.
	 */
	public float[] getPicPosition() {
		float pW = mPicTextureRegion.getWidth();
		float pH = mPicTextureRegion.getHeight();
		float[] ret = new float[] {
			(getWidthScaled() - pW) / 2,
			(getHeightScaled() - pH) / 2
		};
		Log.d("Debug", "picPos:" + (getWidthScaled() - pW) + " - " + (getHeightScaled() - pH));
		Log.d("Debug", "picSize:" + pW + " - " + pH + ", bagSize:" +
				getWidthScaled() + " - " + getHeightScaled());
		return ret;
	}
	
	public void setTearTextureRegion(TiledTextureRegion pTearTextureRegion) {
		mCenterTearTextureRegion = pTearTextureRegion;		
	}
	
	public Body getBody() {
		return mBody;
	}

	/**
	 * pX and pY are compared with child positions, so they are in the bag's own coordinates;
	 * pPower decides whether a new tear can open.
	 */
	public void pushed(final float pX, final float pY, float pPower) {
		onHit();
		float pDiffX, pDiffY;
		// Iterates over a copy because removeTarget changes mTargetSprites during the loop.
		for (IEntity  pTargetEntity : new ArrayList<IEntity>(mTargetSprites)) {
			TiledSprite pTargetSprite = (TiledSprite) pTargetEntity;
			pDiffX = pX - (pTargetSprite.getX() + pTargetSprite.getWidth() / 2);
			pDiffY = pY - (pTargetSprite.getY() + pTargetSprite.getHeight() / 2);
			float pDiff = FloatMath.sqrt(pDiffX * pDiffX + pDiffY * pDiffY);
			// A target counts as struck when the punch lands within half its scaled width of its
			// centre, and it is removed only if the scene accepts the hit.
			if (pDiff < pTargetSprite.getWidthScaled() / 2) {
				if (onHit(pTargetSprite)) {
					removeTarget(pTargetSprite);
				}
			}
		}
		
		TiledTextureRegion pCreaseTextureRegion = mCreaseTextureRegion.clone();
		// Picks crease tile 0 for punches within a quarter tile of the left edge, tile 2 near the
		// right edge and tile 1 elsewhere.
		if (pX < mCreaseTextureRegion.getTileWidth() / 4) {
			pCreaseTextureRegion.setCurrentTileIndex(0);
		} else if (pX > getWidth() - mCreaseTextureRegion.getTileWidth() / 4) {
			pCreaseTextureRegion.setCurrentTileIndex(2);
		} else {
			pCreaseTextureRegion.setCurrentTileIndex(1);
		}
		TiledSprite pCrease = new TiledSprite(pX - mCreaseTextureRegion.getTileWidth() / 2,
				pY - mCreaseTextureRegion.getTileHeight() / 2, pCreaseTextureRegion);
		pCrease.setBlendFunction(GLES10.GL_SRC_ALPHA, GLES10.GL_ONE_MINUS_SRC_ALPHA);
		// The crease fades out over half a second with a circular ease-in, then detaches itself on
		// the update thread.
		AlphaModifier pCreaseHide = new AlphaModifier(0.5f, 1, 0, new IEntityModifier.IEntityModifierListener() {
			
			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {}
			
			@Override
			public void onModifierFinished(IModifier<IEntity> pEntityModifier,
					final IEntity pEntity) {
				GameActivity.Instance.runOnUpdateThread(new Runnable() {
					public void run() {
						pEntity.detachSelf();
					}
				});			
			}
		}, EaseCircularIn.getInstance());
		pCreaseHide.setRemoveWhenFinished(true);
		pCrease.registerEntityModifier(pCreaseHide);
		pCrease.setZIndex(95);
		attachChild(pCrease);
		sortChildren();

		// A punch inside an existing tear adds its power to that tear and ends the method, so no
		// new tear is made there.
		for (IEntity pTearEntity: mTears) {
			Tear pTear = (Tear) pTearEntity;
			pDiffX = pX - (pTear.getX() + pTear.getWidth() / 2);
			pDiffY = pY - (pTear.getY() + pTear.getHeight() / 2);
			float pDiff = FloatMath.sqrt(pDiffX * pDiffX + pDiffY * pDiffY);
			if (pDiff < pTear.getWidthScaled() / 2) {
				pTear.addToCondition(pPower);
				return;
			}
		}
			
		TiledTextureRegion pNewTearTextureRegion = null;		 
		// Only punches with an absolute power above 2 can open a tear.
		if (Math.abs(pPower) > 2f) {	    		
			// Example: with a tile 40 high and mOffsetTop 25, punches with pY below 65 make no
			// tear; the crease has already been shown by this point.
			if ((pY - mOffsetTop < mCenterTearTextureRegion.getTileHeight()) || 
				(pY + mOffsetBottom > getHeight() - mCenterTearTextureRegion.getTileHeight() / 2))
			{
				return;
			}
			if (pX < mCenterTearTextureRegion.getTileWidth() / 2) {
				pNewTearTextureRegion = mLeftTearTextureRegion;
			} else if (pX > getWidth() - mCenterTearTextureRegion.getTileWidth() / 2) {
				pNewTearTextureRegion = mRightTearTextureRegion;
			} else {
				pNewTearTextureRegion = mCenterTearTextureRegion;
				// Chooses a random row of the centre tear region in column 0; the row count is the
				// region height divided by the tile height.
				int pRows = pNewTearTextureRegion.getHeight() / pNewTearTextureRegion.getTileHeight(); 
				pNewTearTextureRegion.setCurrentTileIndex(0,
						GameActivity.sRandom.nextInt(pRows));
			}
		}
		if (pNewTearTextureRegion!= null) {
			Tear pNewTear = new Tear(pX - pNewTearTextureRegion.getTileWidth() / 2,
					pY - pNewTearTextureRegion.getTileHeight() / 2,
					pNewTearTextureRegion);
			// Z-index 100 places tears above the crease and picture but below the targets.
			pNewTear.setZIndex(100);
			attachChild(pNewTear);
			mTears.add(pNewTear);
		}
	}

	

	/**
	 * All three 512-pixel atlases are handed to the scene for loading; the stars atlas also holds
	 * the points, animated star and progress-circle regions at separate offsets.
	 */
	public static void onLoadTexture(GameActivity pActivity) {
		BitmapTextureAtlas pPowTexture = new BitmapTextureAtlas(512, 512,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mPowTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(pPowTexture, pActivity, "pow.png", 0, 0);
	
		BitmapTextureAtlas pStarsTexture = new BitmapTextureAtlas(512, 512,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mStarsTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(pStarsTexture,
				pActivity, "stars.png", 0, 0, 8, 1);
		mPointsTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(pStarsTexture,
				pActivity, "points.png", 0, 64, 3, 3);
		mStarAnimTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(pStarsTexture,
				pActivity, "star_anim.png", 192, 64, 3, 3);
		mCircleTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(pStarsTexture,
				pActivity, "circle_color.png", 0, 256, 4, 4);
		
		BitmapTextureAtlas pCreaseTexture = new BitmapTextureAtlas(512, 512,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mCreaseTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(pCreaseTexture,
				pActivity, "crease.png", 0, 0, 3, 1);
		
		BoxingBagScene.Instance.loadTextures(new ITexture[] {
				pPowTexture,
				pStarsTexture,
				pCreaseTexture
				});
	}

	/**
	 * The anchor sprite is attached to the parent as a sibling of the bag, not as its child, so
	 * the bag's transform does not move it.
	 */
	public void setScene(final IEntity pParent) {
		pParent.attachChild(this);
		pParent.attachChild(mAnchorSprite);				
	}	

	@Override
	public void reset() {
		super.reset();		
		// Clearing the lists keeps them from pointing at detached sprites. The face picture is
		// attached again, so it stays on the bag.
		detachChildren();
		if (mPicSprite != null) attachChild(mPicSprite);
		mTears = new ArrayList<IEntity>();
		mTargetSprites = new ArrayList<IEntity>();
		mComboTargets = new ArrayList<ComboTarget>();
	}
}
