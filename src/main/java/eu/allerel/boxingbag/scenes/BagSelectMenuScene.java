/*
 * Builds the bag-selection menu: four bag boxes in a two-by-two grid, a star-total label, a music
 * toggle and a back button. onLoadResources sets Instance and hands a callback to AsyncTaskLoader.
 * Its workToDo loads the textures, pauses 500 ms and builds the scene, and its onComplete reports
 * the finished scene to GameActivity. Touching an unlocked bag starts a game with that bag's code.
 * buildAnimations slides the boxes in from alternating sides with staggered delays, and reset
 * replays the slide-in and resyncs the star label and music tile. updateScore and back both end by
 * calling reset.
 */
package eu.allerel.boxingbag.scenes;

import android.graphics.Color;
import android.view.KeyEvent;

import eu.allerel.boxingbag.AsyncTaskLoader;
import eu.allerel.boxingbag.BagManager;
import eu.allerel.boxingbag.BagSelectBox;
import eu.allerel.boxingbag.GameActivity;
import eu.allerel.boxingbag.IAsyncCallback;
import eu.allerel.boxingbag.bags.IconTextDisplay;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.modifier.DelayModifier;
import org.anddev.andengine.entity.modifier.MoveModifier;
import org.anddev.andengine.entity.modifier.SequenceEntityModifier;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.TiledSprite;
import org.anddev.andengine.input.touch.TouchEvent;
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

/**
 * The scene is also its own scene touch listener, but onSceneTouchEvent declines every event, so
 * only registered touch areas respond.
 */
public class BagSelectMenuScene extends GameScene implements Scene.IOnSceneTouchListener {

	// ===========================================================
	// Instances
	// ===========================================================
	public static BagSelectMenuScene Instance;

	// ===========================================================
	// Fields
	// ===========================================================

	// Camera
	private Camera mCamera;

	// Textures ...
	private TextureRegion mMenuItemBgTextureRegion;
	private TextureRegion mMenuStarTextureRegion;
	private TextureRegion mMenuBag1TextureRegion;
	private TextureRegion mMenuBag2TextureRegion;
	private TextureRegion mMenuBag3TextureRegion;
	private TextureRegion mMenuBag4TextureRegion;

	private TiledTextureRegion mMusicTextureRegion;
	private TiledTextureRegion mBackTextureRegion;

	// Fonts
	public Font mScoreFont;
	public Font mStarFont;

	// Sprites ...
	private IconTextDisplay mStarCountStar;
	/**
	 * One box per bag code, placed in the grid by onLoadScene; the constructor position is kept as
	 * the initial X that the slide-in returns to.
	 */
	private BagSelectBox mMenuBag1SpriteBg;
	private BagSelectBox mMenuBag2SpriteBg;
	private BagSelectBox mMenuBag3SpriteBg;
	private BagSelectBox mMenuBag4SpriteBg;
	/**
	 * Music toggle: tile 1 marks music on, tile 0 marks it off.
	 */
	private TiledSprite mMusicButtonScene;
	private TiledSprite mBackButtonScene;

	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================
	@Override
	protected void onGamePaused() {
	}

	@Override
	protected void onGameResumed() {
	}

	
	@Override
	protected boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning false reports no key as handled by this scene.
		return false;
	}

	@Override
	protected void onLoadComplete() {
		// Runs from the loader's onComplete, after textures and scene are built, so GameActivity
		// is told only once the children exist.
		GameActivity.Instance.onSceneLoaded(this);
	}

	protected void onLoadTextures() {

		// Background and star share a 512x512 atlas; the star is placed at (200, 62), so the
		// background image must not reach into the area starting there.
		final BitmapTextureAtlas menuTexture = new BitmapTextureAtlas(512, 512,
				TextureOptions.BILINEAR);
		mMenuItemBgTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(menuTexture, mActivity, "menu/menu_bag_bg.png", 0, 0);
		mMenuStarTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(menuTexture, mActivity, "menu/blank_star.png", 200, 62);

		// Bag icons sit side by side at x = 0, 128, 256 and 384, so each must be at most 128 wide
		// and 256 tall to stay inside the 512x256 atlas without overlapping.
		final BitmapTextureAtlas bagsTexture = new BitmapTextureAtlas(512, 256,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mMenuBag1TextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(bagsTexture, mActivity, "menu/bag001.png", 0, 0);
		mMenuBag2TextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(bagsTexture, mActivity, "menu/bag002.png", 128, 0);
		mMenuBag3TextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(bagsTexture, mActivity, "menu/bag003.png", 256, 0);
		mMenuBag4TextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(bagsTexture, mActivity, "menu/bag004.png", 384, 0);

		final BitmapTextureAtlas buttonsTexture = new BitmapTextureAtlas(
				256, 256, TextureOptions.BILINEAR);
		// The music sheet is split into 2 columns and 1 row, giving tiles 0 and 1 for the toggle;
		// the back button starting at y = 64 limits the music sheet to 64 pixels high.
		mMusicTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(
				buttonsTexture, mActivity, "buttons/music.png", 0, 0, 2, 1);
		mBackTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(
				buttonsTexture, mActivity, "buttons/back.png", 0, 64, 1, 1);


		final BitmapTextureAtlas starFontTexture = new BitmapTextureAtlas(512, 512,
				TextureOptions.BILINEAR);
		// Stroked 48 px font for the star counter, with white fill and a black outline of width 1;
		// the 32 px score font below uses the same asset without an outline.
		mStarFont = FontFactory.createStrokeFromAsset(starFontTexture, GameActivity.Instance,
				"font/SHOWG.TTF", 48, true, Color.WHITE, 1, Color.BLACK);

		final BitmapTextureAtlas scoreFontTexture = new BitmapTextureAtlas(512, 512,
				TextureOptions.BILINEAR);
		mScoreFont = FontFactory.createFromAsset(scoreFontTexture,
				GameActivity.Instance, "font/SHOWG.TTF", 32, true, Color.WHITE);

		// All five atlases are passed to loadTextures before the two fonts are registered with the
		// engine's font manager.
		loadTextures(new ITexture[] { menuTexture, buttonsTexture, bagsTexture, starFontTexture, scoreFontTexture });

		mEngine.getFontManager().loadFont(mStarFont);
		mEngine.getFontManager().loadFont(mScoreFont);

	}

	@Override
	protected void onLoadResources() {
		// Instance is set before the asynchronous load starts, so it points at this scene even
		// while the scene is still being built.
		setOnSceneTouchListener(this);

		Instance = this;

		IAsyncCallback callback = new IAsyncCallback() {

			@Override
			public void workToDo() {
				// Textures must load before onLoadScene, which reads the background region's width
				// to place the right column.
				BagSelectMenuScene.this.onLoadTextures();
				try {
					// Fixed 500 ms pause between texture loading and scene building; an interrupt
					// only prints the stack trace and building carries on.
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				BagSelectMenuScene.this.onLoadScene();
			}

			@Override
			public void onComplete() {
				BagSelectMenuScene.this.onLoadComplete();
			}
		};
		AsyncTaskLoader asyncTaskLoader = new AsyncTaskLoader();
		asyncTaskLoader.execute(callback);
	}

	@Override
	protected void onLoadScene() {
		this.setBackgroundEnabled(false);
		mCamera = mEngine.getCamera();
		// The left column sits at x = 25 and the right at CAMERA_WIDTH minus box width minus 25,
		// so both keep a 25-unit margin; the rows sit at y = 80 and y = 360.
		final float pPadding = 25;
		final float pRowTop = 80;
		final float pRowBottom = 360;

		mMenuBag1SpriteBg = new BagSelectBox(pPadding, pRowTop, mMenuItemBgTextureRegion,
						mMenuBag1TextureRegion, BagManager.BAG_CODE_1) {

					@Override
					public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
												 final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
						// Only an action-down on an unlocked bag starts the game with that bag's
						// code; other events and locked bags return false, so the touch is not
						// consumed. The other three boxes follow the same rule.
						if (pSceneTouchEvent.isActionDown() && BagManager.isBagUnlocked(BagManager.BAG_CODE_1)) {
							GameActivity.Instance.startGame(BagManager.BAG_CODE_1);
							return true;
						}
						return false;
					}
				};
		this.attachChild(mMenuBag1SpriteBg);
		// Attaching only draws the box; registerTouchArea is what makes onAreaTouched fire.
		this.registerTouchArea(mMenuBag1SpriteBg);

		mMenuBag2SpriteBg = new BagSelectBox(GameActivity.CAMERA_WIDTH -
				mMenuItemBgTextureRegion.getWidth() - pPadding, pRowTop, mMenuItemBgTextureRegion,
				mMenuBag2TextureRegion, BagManager.BAG_CODE_2) {

					@Override
					public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
												 final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
						if (pSceneTouchEvent.isActionDown() && BagManager.isBagUnlocked(BagManager.BAG_CODE_2)) {
							GameActivity.Instance.startGame(BagManager.BAG_CODE_2);
							return true;
						}
						return false;
					}
				};
		this.attachChild(mMenuBag2SpriteBg);
		this.registerTouchArea(mMenuBag2SpriteBg);

		mMenuBag3SpriteBg = new BagSelectBox(pPadding, pRowBottom, mMenuItemBgTextureRegion,
				mMenuBag3TextureRegion, BagManager.BAG_CODE_3) {

					@Override
					public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
												 final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
						if (pSceneTouchEvent.isActionDown() && BagManager.isBagUnlocked(BagManager.BAG_CODE_3)) {
							GameActivity.Instance.startGame(BagManager.BAG_CODE_3);
							return true;
						}
						return false;
					}
				};
		this.attachChild(mMenuBag3SpriteBg);
		this.registerTouchArea(mMenuBag3SpriteBg);

		mMenuBag4SpriteBg = new BagSelectBox(GameActivity.CAMERA_WIDTH -
				mMenuItemBgTextureRegion.getWidth() - pPadding, pRowBottom,
				mMenuItemBgTextureRegion, mMenuBag4TextureRegion, BagManager.BAG_CODE_4) {

			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
					final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				if (pSceneTouchEvent.isActionDown()  && BagManager.isBagUnlocked(BagManager.BAG_CODE_4)) {
					GameActivity.Instance.startGame(BagManager.BAG_CODE_4);
					return true;
				}
				return false;
			}
		};
		this.attachChild(mMenuBag4SpriteBg);
		this.registerTouchArea(mMenuBag4SpriteBg);


		// Padded to four digits, so 37 stars shows as 0037.
		int pStarCount = BagManager.getStarCount();

		mStarCountStar = new IconTextDisplay(mStarFont,
				String.format("%04d", pStarCount), mMenuStarTextureRegion, IconTextDisplay.TEXT_AFTER_ICON);

		this.attachChild(mStarCountStar);
		// Centred horizontally at y = 10: with a camera 480 wide and a display 200 wide, x = 140.
		mStarCountStar.setPosition((mCamera.getWidth() - mStarCountStar.getWidth()) / 2, 10);

		// The animations read the boxes' positions, so they must run after all four boxes exist;
		// the buttons are added afterwards and do not animate.
		prepareAnimations();
		onInitButtons();

	}

	private void onInitButtons() {
		mMusicButtonScene = new TiledSprite(10f,
				10f,
				mMusicTextureRegion) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
					final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				// Each action-down flips the tile and starts or stops the music to match.
				if (pSceneTouchEvent.isActionDown()) {

					if(mMusicButtonScene.getCurrentTileIndex() == 0) {
						mMusicButtonScene.setCurrentTileIndex(1);
						GameActivity.Instance.startMusic();

					} else {
						mMusicButtonScene.setCurrentTileIndex(0);
						GameActivity.Instance.stopMusic();
					}
				}
				// Returns true for every event type, so moves and releases on the button are
				// consumed too.
				return true;
			}
		};

		// The initial tile mirrors GameActivity's music setting.
		if (GameActivity.Instance.isNeedMusic() ) {
			mMusicButtonScene.setCurrentTileIndex(1);
		} else {
			mMusicButtonScene.setCurrentTileIndex(0);
		}


		mBackButtonScene = new TiledSprite(406.0f,
				10.0f,
				mBackTextureRegion) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
					final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				if (pSceneTouchEvent.isActionDown()) {
					// Only an action-down leaves for the main menu, although the touch is consumed
					// either way.
					GameActivity.Instance.showMainMenu();
				}
				return true;
			}
		};

		// Attached last, so the buttons draw above the bag boxes and the star display.
		attachChild(mMusicButtonScene);
		attachChild(mBackButtonScene);
		registerTouchArea(mMusicButtonScene);
		registerTouchArea(mBackButtonScene);

	}

	@Override
	protected void onUnloadScene() {
	}

	@Override
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
		// Declining scene touches leaves all input to the registered touch areas.
		return false;
	}

	protected void prepareAnimations() {
		buildAnimations();
	}


	protected void buildAnimations() {
		// Each box starts just off-screen and slides horizontally to its initial X in 1 s with
		// elastic easing. The delays grow by 0.25 s per box, so box 4 starts moving at 1 s and
		// lands at 2 s.
		final IEaseFunction easeFunction = EaseElasticInOut.getInstance();
		float pDelay = 0.25f;
		float pDuration = 1f;

		// getInitialX is used rather than getX because setPosition below moves the box off-screen,
		// and on a replay getX may give an off-screen or mid-slide position.
		float pX = mMenuBag1SpriteBg.getInitialX(),
			  pY = mMenuBag1SpriteBg.getY(),
			  pW = mMenuBag1SpriteBg.getWidth();
		// Left-column boxes start at x = -width, so their right edge touches the left edge of the
		// screen.
		mMenuBag1SpriteBg.setPosition(-pW, pY);
		SequenceEntityModifier pMenuBag1Animation = new SequenceEntityModifier(
				new DelayModifier(pDelay),
				new MoveModifier(pDuration, -pW, pX, pY, pY, easeFunction));
		mMenuBag1SpriteBg.registerEntityModifier(pMenuBag1Animation);

		pX = mMenuBag2SpriteBg.getInitialX();
		pY = mMenuBag2SpriteBg.getY();
		pW = mMenuBag2SpriteBg.getWidth();
		// Right-column boxes start at x = CAMERA_WIDTH, just past the right edge of the screen.
		mMenuBag2SpriteBg.setPosition(GameActivity.CAMERA_WIDTH, pY);
		SequenceEntityModifier pMenuBag2Animation = new SequenceEntityModifier(
				new DelayModifier(2 * pDelay),
				new MoveModifier(pDuration, GameActivity.CAMERA_WIDTH, pX, pY, pY, easeFunction));
		mMenuBag2SpriteBg.registerEntityModifier(pMenuBag2Animation);

		pX = mMenuBag3SpriteBg.getInitialX();
		pY = mMenuBag3SpriteBg.getY();
		pW = mMenuBag3SpriteBg.getWidth();
		mMenuBag3SpriteBg.setPosition(-pW, pY);
		SequenceEntityModifier pMenuBag3Animation = new SequenceEntityModifier(
				new DelayModifier(3 * pDelay),
				new MoveModifier(pDuration, -pW, pX, pY, pY, easeFunction));
		mMenuBag3SpriteBg.registerEntityModifier(pMenuBag3Animation);


		pX = mMenuBag4SpriteBg.getInitialX();
		pY = mMenuBag4SpriteBg.getY();
		pW = mMenuBag4SpriteBg.getWidth();
		mMenuBag4SpriteBg.setPosition(GameActivity.CAMERA_WIDTH, pY);
		SequenceEntityModifier pMenuBag4Animation = new SequenceEntityModifier(
				new DelayModifier(4 * pDelay),
				new MoveModifier(pDuration, GameActivity.CAMERA_WIDTH, pX, pY, pY, easeFunction));
		mMenuBag4SpriteBg.registerEntityModifier(pMenuBag4Animation);


	}

	public void updateScore() {
		// Re-reads the star total; reset then re-centres the label, since the new text can change
		// its width.
		int pStars = BagManager.getStarCount();
		String pStarsTxt = String.format("%04d", pStars);
		mStarCountStar.setText(pStarsTxt);
		reset();
	}

	@Override
	public void reset() {
		super.reset();
		// Replays the slide-in from off-screen each time the menu is reset.
		prepareAnimations();
		mStarCountStar.setPosition((mCamera.getWidth() - mStarCountStar.getWidth()) / 2, 10);
		if (GameActivity.Instance.isNeedMusic() ) {
			mMusicButtonScene.setCurrentTileIndex(1);
		} else {
			mMusicButtonScene.setCurrentTileIndex(0);
		}

	}

	@Override
	public void back() {
		// Going back also resets, replaying the entrance animation and resyncing the star label
		// and music tile.
		super.back();
		reset();
	}

}
