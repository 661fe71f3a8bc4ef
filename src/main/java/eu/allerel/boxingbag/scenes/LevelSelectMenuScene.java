/*
 * Builds a horizontally paged level-select screen: four bag backgrounds, each with a two-column
 * grid of ten level boxes, plus music and back buttons and a centered star total. Loading runs
 * through AsyncTaskLoader, which calls onLoadTextures and then onLoadScene, and only afterwards
 * does onLoadComplete create the scroll detector. Scene touches feed that detector, whose onScroll
 * drives the inner PositionUpdateHandler: drags move the holders directly, and a release sets a
 * snapped target that onUpdate eases toward on each update. The box holder and the button holder
 * share one offset, with the buttons moved twice as far, so backgrounds sit half a camera width
 * apart while button pages sit a full width apart.
 */
package eu.allerel.boxingbag.scenes;

import android.graphics.Color;
import android.util.Log;
import android.view.KeyEvent;

import eu.allerel.boxingbag.AsyncTaskLoader;
import eu.allerel.boxingbag.BagManager;
import eu.allerel.boxingbag.GameActivity;
import eu.allerel.boxingbag.IAsyncCallback;
import eu.allerel.boxingbag.LevelSelectBox;
import eu.allerel.boxingbag.bags.IconTextDisplay;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.handler.IUpdateHandler;
import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.modifier.DelayModifier;
import org.anddev.andengine.entity.modifier.MoveModifier;
import org.anddev.andengine.entity.modifier.SequenceEntityModifier;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.sprite.TiledSprite;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.input.touch.detector.ScrollDetector;
import org.anddev.andengine.input.touch.detector.SurfaceScrollDetector;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.opengl.font.FontFactory;
import org.anddev.andengine.opengl.texture.ITexture;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;
import org.anddev.andengine.util.modifier.ease.EaseElasticInOut;
import org.anddev.andengine.util.modifier.ease.IEaseFunction;

public class LevelSelectMenuScene extends GameScene implements Scene.IOnSceneTouchListener, ScrollDetector.IScrollDetectorListener {

	/**
	 * Set to this scene on each onLoadResources call, giving other code a static handle to it.
	 */
	public static LevelSelectMenuScene Instance;

	// ====================================================

	private TextureRegion mMenuItemBgTextureRegion;
	private TextureRegion mMenuStarTextureRegion;

	/**
	 * Whenever PositionUpdateHandler moves the holders, it offsets mButtonHolder twice as far as
	 * mBoxHolder.
	 */
	private Entity mButtonHolder;
	private Entity mBoxHolder;

	public Font mStarFont;
	public Font mScoreFont;

	private TextureRegion mMenuBag1TextureRegion;
	private TextureRegion mMenuBag2TextureRegion;
	private TextureRegion mMenuBag3TextureRegion;
	private TextureRegion mMenuBag4TextureRegion;

	private Sprite mMenuBag1SpriteBg;
	private Sprite mMenuBag2SpriteBg;
	private Sprite mMenuBag3SpriteBg;
	private Sprite mMenuBag4SpriteBg;

	private TextureRegion mBlankTextureRegion;
	private TextureRegion mLockedTextureRegion;

	private TiledTextureRegion mMusicTextureRegion;
	private TiledTextureRegion mBackTextureRegion;

	private TiledSprite mMusicButtonScene;
	private TiledSprite mBackButtonScene;
	private IconTextDisplay mStarCountStar;

	private Camera mCamera;
	private PositionUpdateHandler mPositionHandler;

	private SurfaceScrollDetector mScrollDetector;

	// ====================================================

	private float mLastTouchX;

	/**
	 * Horizontal distance, in scene units, that a touch must travel from its down point before
	 * mScrolled becomes true.
	 */
	public static float TOUCH_TOLERANCE = 20;
	/**
	 * Public, so it can be read outside this scene; cleared on each down event.
	 */
	public boolean mScrolled;

	// ====================================================
	// Game Load
	// ====================================================

	@Override
	protected boolean onKeyDown(int keyCode, KeyEvent event) {

		return false;
	}

	@Override
	protected void onLoadComplete() {

		GameActivity.Instance.onSceneLoaded(this);

		// Built only once loading has completed; onSceneTouchEvent forwards every touch to it.
		mScrollDetector = new SurfaceScrollDetector(this);
		mScrollDetector.setEnabled(true);
	}

	@Override
	protected void onLoadResources() {

		setOnSceneTouchListener(this);

		Instance = this;

		// workToDo runs the texture step before the scene step because onLoadScene reads the
		// regions and fonts that onLoadTextures creates; onComplete then finishes the load.
		IAsyncCallback load = new IAsyncCallback() {
			@Override
			public void workToDo() {
				onLoadTextures();

				try {
					// Pauses 500 ms between the two steps; an interrupt is only printed and
					// loading continues.
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				onLoadScene();
			}

			@Override
			public void onComplete() {
				onLoadComplete();
			}
		};

		new AsyncTaskLoader().execute(load);
	}

	protected void onLoadTextures() {

		Log.d("Debug", "LoadTextures");
		// Each atlas packs its images at fixed pixel offsets, for example the four bag images 128
		// pixels apart on one 512x256 atlas, so a new image needs a free spot on its atlas.
		BitmapTextureAtlas pMenuTexture = new BitmapTextureAtlas(512, 512, TextureOptions.BILINEAR);
		mMenuItemBgTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(pMenuTexture, mActivity, "menu/menu_bag_bg.png", 0, 0);
		mMenuStarTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(pMenuTexture, mActivity, "menu/blank_star.png", 200, 62);

		BitmapTextureAtlas pBagsTexture = new BitmapTextureAtlas(512, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mMenuBag1TextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(pBagsTexture, mActivity, "menu/bag001.png", 0, 0);
		mMenuBag2TextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(pBagsTexture, mActivity, "menu/bag002.png", 128, 0);
		mMenuBag3TextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(pBagsTexture, mActivity, "menu/bag003.png", 256, 0);
		mMenuBag4TextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(pBagsTexture, mActivity, "menu/bag004.png", 384, 0);

		BitmapTextureAtlas pButtonsTexture = new BitmapTextureAtlas(256, 256, TextureOptions.BILINEAR);
		// Music uses two tiles side by side, which onInitButtons reads as off at 0 and on at 1;
		// back uses a single tile.
		mMusicTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(pButtonsTexture, mActivity, "buttons/music.png", 0, 0, 2, 1);
		mBackTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(pButtonsTexture, mActivity, "buttons/back.png", 0, 64, 1, 1);
		mBlankTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(pButtonsTexture, mActivity, "buttons/blank.png", 64, 64);
		mLockedTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(pButtonsTexture, mActivity, "menu/menu_locked.png", 128, 0);

		BitmapTextureAtlas pStarFontTexture = new BitmapTextureAtlas(512, 512, TextureOptions.BILINEAR);
		mStarFont = FontFactory.createStrokeFromAsset(pStarFontTexture, GameActivity.Instance, "font/SHOWG.TTF", 48, true, Color.WHITE, 1, Color.BLACK);

		BitmapTextureAtlas pScoreFontTexture = new BitmapTextureAtlas(256, 256, TextureOptions.BILINEAR);
		mScoreFont = FontFactory.createFromAsset(pScoreFontTexture, GameActivity.Instance, "font/SHOWG.TTF", 32, true, Color.WHITE);

		// The fonts are registered with the font manager only after their atlases have been passed
		// to loadTextures.
		loadTextures(new ITexture[] { pMenuTexture, pButtonsTexture, pBagsTexture, pStarFontTexture, pScoreFontTexture });

		mEngine.getFontManager().loadFont(mStarFont);
		mEngine.getFontManager().loadFont(mScoreFont);
	}

	@Override
	protected void onLoadScene() {

		mBoxHolder = new Entity();
		mButtonHolder = new Entity();
		attachChild(mBoxHolder);
		attachChild(mButtonHolder);

		setBackgroundEnabled(false);

		mCamera = mEngine.getCamera();

		// The shared static regions and font are assigned before the first LevelSelectBox is
		// created below.
		LevelSelectBox.sBgTextureRegion = mBlankTextureRegion;
		LevelSelectBox.sStarTextureRegion = mMenuStarTextureRegion;
		LevelSelectBox.sLockTextureRegion = mLockedTextureRegion;
		LevelSelectBox.sStarFont = mStarFont;

		float pX = 0;
		float pY = 0;
		// sX and sY are the column and row spacing of each bag's box grid.
		float sX = 218f;
		float sY = 100;

		// ====================================================
		// BAG 1
		// ====================================================

		pX = ((GameActivity.CAMERA_WIDTH - mMenuBag1TextureRegion.getWidth()) / 2f);
		pY = ((GameActivity.CAMERA_HEIGHT - mMenuBag1TextureRegion.getHeight()) / 2f);

		// Bag 1's background is centered on the first screen; each later background is offset by a
		// further half camera width, since mBoxHolder moves only half as far as the button pages.
		mMenuBag1SpriteBg = new Sprite(pX, pY, mMenuBag1TextureRegion);
		mBoxHolder.attachChild(mMenuBag1SpriteBg);

		pX = 100;
		pY = 100;

		// Ten boxes in two columns and five rows: i % 2 picks the column and i / 2 the row, so i =
		// 7 lands at (100 + 218, 100 + 3 * 100) = (318, 400).
		for (int i = 0; i < 10; i++) {

			float x = i % 2;
			float y = (float) Math.floor(i / 2);

			Sprite pSprite = new LevelSelectBox(pX + x * sX, y * sY + pY, BagManager.BAG_CODE_1, i);
			mButtonHolder.attachChild(pSprite);

			// Each box is registered as a touch area so it receives its own taps.
			registerTouchArea(pSprite);
		}

		// ====================================================
		// BAG 2
		// ====================================================

		pX = GameActivity.CAMERA_WIDTH * 0.5f + ((GameActivity.CAMERA_WIDTH - mMenuBag2TextureRegion.getWidth()) / 2f);
		pY = ((GameActivity.CAMERA_HEIGHT - mMenuBag2TextureRegion.getHeight()) / 2f);

		mMenuBag2SpriteBg = new Sprite(pX, pY, mMenuBag2TextureRegion);
		mBoxHolder.attachChild(mMenuBag2SpriteBg);

		// Bag 2's buttons start one full camera width to the right, which lines them up on screen
		// when mBoxHolder is at -0.5 * CAMERA_WIDTH and mButtonHolder at -CAMERA_WIDTH.
		pX = GameActivity.CAMERA_WIDTH + 100;
		pY = 100;

		for (int i = 0; i < 10; i++) {

			float x = i % 2;
			float y = (float) Math.floor(i / 2);

			Sprite pSprite = new LevelSelectBox(pX + x * sX, y * sY + pY, BagManager.BAG_CODE_2, i);
			mButtonHolder.attachChild(pSprite);

			registerTouchArea(pSprite);
		}

		// ====================================================
		// BAG 3
		// ====================================================

		pX = GameActivity.CAMERA_WIDTH + ((GameActivity.CAMERA_WIDTH - mMenuBag3TextureRegion.getWidth()) / 2);
		pY = ((GameActivity.CAMERA_HEIGHT - mMenuBag3TextureRegion.getHeight()) / 2f);

		mMenuBag3SpriteBg = new Sprite(pX, pY, mMenuBag3TextureRegion);
		mBoxHolder.attachChild(mMenuBag3SpriteBg);

		pX = GameActivity.CAMERA_WIDTH * 2 + 100;
		pY = 100;

		for (int i = 0; i < 10; i++) {

			float x = i % 2;
			float y = (float) Math.floor(i / 2);

			Sprite pSprite = new LevelSelectBox(pX + x * sX, y * sY + pY, BagManager.BAG_CODE_3, i);
			mButtonHolder.attachChild(pSprite);

			registerTouchArea(pSprite);
		}

		// ====================================================
		// BAG 4
		// ====================================================

		pX = GameActivity.CAMERA_WIDTH * 1.5f + ((GameActivity.CAMERA_WIDTH - mMenuBag4TextureRegion.getWidth()) / 2);
		pY = ((GameActivity.CAMERA_HEIGHT - mMenuBag4TextureRegion.getHeight()) / 2f);

		mMenuBag4SpriteBg = new Sprite(pX, pY, mMenuBag4TextureRegion);
		mBoxHolder.attachChild(mMenuBag4SpriteBg);

		pX = GameActivity.CAMERA_WIDTH * 3 + 100;
		pY = 100;

		for (int i = 0; i < 10; i++) {

			float x = i % 2;
			float y = (float) Math.floor(i / 2);

			Sprite pSprite = new LevelSelectBox(pX + x * sX, y * sY + pY, BagManager.BAG_CODE_4, i);

			mButtonHolder.attachChild(pSprite);

			registerTouchArea(pSprite);
		}

		// ====================================================

		int pStarCount = BagManager.getStarCount();

		// %04d pads the total to four digits, so 37 becomes 0037.
		mStarCountStar = new IconTextDisplay(mStarFont, String.format("%04d", pStarCount), mMenuStarTextureRegion, IconTextDisplay.TEXT_AFTER_ICON);
		attachChild(mStarCountStar);
		// Centered horizontally using the width that the text gives it, 10 units from the top.
		mStarCountStar.setPosition((mCamera.getWidth() - mStarCountStar.getWidth()) / 2, 10);

		// ====================================================

		prepareAnimations();
		onInitButtons();

		// Registered with the engine, so it runs on every engine update; it moves the holders only
		// while a snap target is set.
		mPositionHandler = new PositionUpdateHandler();
		mEngine.registerUpdateHandler(mPositionHandler);
	}

	private void onInitButtons() {

		mMusicButtonScene = new TiledSprite(10, 10, mMusicTextureRegion) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {

				if (pSceneTouchEvent.isActionDown()) {

					// Tile 1 means music on and tile 0 off; each down event flips the tile and
					// starts or stops the music to match.
					if (mMusicButtonScene.getCurrentTileIndex() == 0) {
						mMusicButtonScene.setCurrentTileIndex(1);
						GameActivity.Instance.startMusic();
					} else {
						mMusicButtonScene.setCurrentTileIndex(0);
						GameActivity.Instance.stopMusic();
					}
				}
				return true;
			}
		};

		// The starting tile follows the activity's current music setting.
		if (GameActivity.Instance.isNeedMusic()) {
			mMusicButtonScene.setCurrentTileIndex(1);
		} else {
			mMusicButtonScene.setCurrentTileIndex(0);
		}

		mBackButtonScene = new TiledSprite(406, 10, mBackTextureRegion) {

			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {

				if (pSceneTouchEvent.isActionDown()) {
					GameActivity.Instance.showMainMenu();
				}
				return true;
			}
		};

		attachChild(mMusicButtonScene);
		attachChild(mBackButtonScene);

		registerTouchArea(mMusicButtonScene);
		registerTouchArea(mBackButtonScene);

	}

	@Override
	protected void onUnloadScene() {
	}

	// ===========================================================
	// Touches
	// ===========================================================

	@Override
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {

		// A down event records the start X and clears mScrolled.
		if (pSceneTouchEvent.isActionDown()) {

			mLastTouchX = pSceneTouchEvent.getX();
			mScrolled = false;
		} else {

			// Once the finger strays more than TOUCH_TOLERANCE horizontally from its down point,
			// mScrolled stays true until the next down event.
			if (Math.abs(mLastTouchX - pSceneTouchEvent.getX()) > TOUCH_TOLERANCE)
				mScrolled = true;
		}

		// Every touch, including the down event, is forwarded so the detector can track the drag;
		// this listener then returns false.
		mScrollDetector.onTouchEvent(pSceneTouchEvent);

		return false;
	}

	// ===========================================================
	// Animations
	// ===========================================================

	protected void prepareAnimations() {
		buildAnimations();
	}

	protected void buildAnimations() {

		IEaseFunction ease = EaseElasticInOut.getInstance();

		float delay = 0.15f;
		float speed = 0.75f;

		// =======================================================================================

		float pX = mMenuBag1SpriteBg.getInitialX();
		float pY = mMenuBag1SpriteBg.getY();

		float sH = mMenuBag1SpriteBg.getHeight();

		// Each background starts one sprite height above the top edge and drops to its Y with an
		// elastic ease over 0.75 s, after 0.15 s times its bag number, so bag 4 starts at 0.6 s
		// and lands at 1.35 s.
		mMenuBag1SpriteBg.setPosition(pX, -sH);
		SequenceEntityModifier pMenuBag1Animation = new SequenceEntityModifier(new DelayModifier(1 * delay), new MoveModifier(speed, pX, pX, -sH, pY, ease));

		mMenuBag1SpriteBg.registerEntityModifier(pMenuBag1Animation);

		// =======================================================================================

		pX = mMenuBag2SpriteBg.getInitialX();
		pY = mMenuBag2SpriteBg.getY();

		sH = mMenuBag2SpriteBg.getHeight();

		mMenuBag2SpriteBg.setPosition(pX, -sH);
		SequenceEntityModifier pMenuBag2Animation = new SequenceEntityModifier(new DelayModifier(2 * delay), new MoveModifier(speed, pX, pX, -sH, pY, ease));

		mMenuBag2SpriteBg.registerEntityModifier(pMenuBag2Animation);

		// =======================================================================================

		pX = mMenuBag3SpriteBg.getInitialX();
		pY = mMenuBag3SpriteBg.getY();

		sH = mMenuBag3SpriteBg.getHeight();

		mMenuBag3SpriteBg.setPosition(pX, -sH);
		SequenceEntityModifier pMenuBag3Animation = new SequenceEntityModifier(new DelayModifier(3 * delay), new MoveModifier(speed, pX, pX, -sH, pY, ease));

		mMenuBag3SpriteBg.registerEntityModifier(pMenuBag3Animation);

		// =======================================================================================

		pX = mMenuBag4SpriteBg.getInitialX();
		pY = mMenuBag4SpriteBg.getY();

		sH = mMenuBag4SpriteBg.getHeight();

		mMenuBag4SpriteBg.setPosition(pX, -sH);
		SequenceEntityModifier pMenuBag4Animation = new SequenceEntityModifier(new DelayModifier(4 * delay), new MoveModifier(speed, pX, pX, -sH, pY, ease));

		mMenuBag4SpriteBg.registerEntityModifier(pMenuBag4Animation);

		// =======================================================================================

	}

	// ===========================================================
	// Public Supports
	// ===========================================================

	public void updateScore() {

		int pStars = BagManager.getStarCount();
		String pStarsTxt = String.format("%04d", pStars);

		mStarCountStar.setText(pStarsTxt);

		// reset replays the drop-in and recenters the display, whose width may have changed with
		// the new text.
		reset();
	}

	@Override
	public void reset() {

		super.reset();
		prepareAnimations();

		// Recentered each time, since the text width may differ from the last layout.
		mStarCountStar.setPosition((mCamera.getWidth() - mStarCountStar.getWidth()) / 2, 10);

		if (GameActivity.Instance.isNeedMusic()) {
			mMusicButtonScene.setCurrentTileIndex(1);
		} else {
			mMusicButtonScene.setCurrentTileIndex(0);
		}
	}

	@Override
	public void back() {
		super.back();
		// After the base back handling, reset replays the drop-in, recenters the star total and
		// resyncs the music tile.
		reset();
	}

	// ===========================================================
	// Scroll Handler
	// ===========================================================

	@Override
	public void onScroll(ScrollDetector pScrollDetector, TouchEvent pTouchEvent, float pDistanceX, float pDistanceY) {

		// Converts display pixels to camera units and halves them; a 480-wide camera on a 960-wide
		// display gives 0.5 * 0.5 = 0.25.
		float sensitivity = 0.5f * ((float) GameActivity.CAMERA_WIDTH / GameActivity.DISPLAY_WIDTH);

		// While the finger is down or moving, the holders follow it directly; any other action
		// sets a snap target instead.
		if (pTouchEvent.isActionDown() || pTouchEvent.isActionMove()) {
			mPositionHandler.setPosition(mBoxHolder.getX() + pDistanceX * sensitivity, mBoxHolder.getY() + pDistanceY * sensitivity);
		} else {
			mPositionHandler.setTargetPosition(mBoxHolder.getX() + pDistanceX * sensitivity, mBoxHolder.getY() + pDistanceY * sensitivity);
		}
	}

	@Override
	protected void onGamePaused() {
	}

	@Override
	protected void onGameResumed() {
	}

	// ===========================================================
	// Scroller
	// ===========================================================

	public class PositionUpdateHandler implements IUpdateHandler {

		/**
		 * Target offset for mBoxHolder that onUpdate eases toward while mTarget is true.
		 */
		float mTargetPositionX = 0f;
		float mTargetPositionY = 0f;
		public boolean mTarget = false;

		public void setTargetPosition(float pX, float pY) {

			mTarget = true;

			// Clamps to [-1.5 * CAMERA_WIDTH, 0] and rounds to the nearest half camera width; with
			// a 480-wide camera, -400 gives round(-400 / 240) = -2, a target of -480 and a button
			// offset of -960, which shows bag 3.
			mTargetPositionX = Math.min(Math.max(pX, -GameActivity.CAMERA_WIDTH * 1.5f), 0);

			int pPos = Math.round(mTargetPositionX / (GameActivity.CAMERA_WIDTH * 0.5f));
			mTargetPositionX = GameActivity.CAMERA_WIDTH * pPos * 0.5f;

			// Pages run only horizontally, so the vertical target is zero.
			mTargetPositionY = 0;
		}

		public void setPosition(float pX, float pY) {

			// Clearing mTarget stops onUpdate from pulling the holders while the finger drags.
			mTarget = false;

			// Allows a quarter camera width of overdrag past either end, and a small vertical
			// shift of up to CAMERA_HEIGHT / 64 either way.
			float pTargetX = Math.min(Math.max(pX, -(GameActivity.CAMERA_WIDTH / 4) - GameActivity.CAMERA_WIDTH * 1.5f), GameActivity.CAMERA_WIDTH / 4);
			float pTargetY = Math.min(Math.max(pY, -GameActivity.CAMERA_HEIGHT / 64), GameActivity.CAMERA_HEIGHT / 64);

			mBoxHolder.setPosition(pTargetX, pTargetY);
			// The buttons follow at twice the offset, which keeps each page under its background.
			mButtonHolder.setPosition(pTargetX * 2, pTargetY * 2);

			mTargetPositionX = pTargetX;
			mTargetPositionX = pTargetY;
		}

		@Override
		public void onUpdate(float pSecondsElapsed) {

			if (mTarget) {

				float pDiffX = 0;
				float pDiffY = 0;

				// Each update closes 10% of the remaining gap, whatever pSecondsElapsed is: a
				// 100-unit gap moves 10, then 9, then 8.1, so the holders approach the target
				// geometrically.
				if (mTargetPositionX != mBoxHolder.getX()) {
					pDiffX = (mBoxHolder.getX() - mTargetPositionX) * 0.1f;
				}

				if (mTargetPositionY != mBoxHolder.getY()) {
					pDiffY = (mBoxHolder.getY() - mTargetPositionY) * 0.1f;
				}

				mBoxHolder.setPosition(mBoxHolder.getX() - pDiffX, mBoxHolder.getY() - pDiffY);
				// The button holder is recomputed from the box holder, which keeps the 2:1 ratio.
				mButtonHolder.setPosition(mBoxHolder.getX() * 2, mBoxHolder.getY() * 2);
			}
		}

		/**
		 * Does nothing, so a set target stays until the next scroll changes it.
		 */
		@Override
		public void reset() {
		}
	}
}
