/*
 * Shows the end-of-level overlay for the campaign. It draws a translucent black layer over the
 * game, a logo, the level, record and score lines, a row of three stars, and buttons to advance,
 * restart, go back or submit the score. onLoadResources builds the atlases and font that
 * onLoadScene then uses to size and centre each element. Values come from BoxingBagScene.Instance
 * and BagManager. updateScore refreshes the text, tints the earned stars and replays their grow-in
 * animation.
 */
package eu.allerel.boxingbag.scenes;

import android.graphics.Color;
import android.opengl.GLES20;
import android.view.KeyEvent;

import eu.allerel.boxingbag.BagManager;
import eu.allerel.boxingbag.GameActivity;
import eu.allerel.boxingbag.gametypes.CampaignGameType;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.modifier.DelayModifier;
import org.anddev.andengine.entity.modifier.ScaleModifier;
import org.anddev.andengine.entity.modifier.SequenceEntityModifier;
import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.sprite.TiledSprite;
import org.anddev.andengine.entity.text.ChangeableText;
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

public class LevelCompleteScene extends GameScene {

	private TiledTextureRegion mNextLevelTextureRegion;
	private TiledTextureRegion mOpenfeintSubmitTextureRegion;
	private TiledTextureRegion mBackTextureRegion;
	private TiledTextureRegion mResetTextureRegion;
	private TiledSprite mBackButton;
	private TiledSprite mResetButton;
	private TiledSprite mNextLevelButton;
	private TiledSprite mSubmitButton;

	private Sprite mLogoSprite;
	private ChangeableText mScoreText;
	private ChangeableText mBestScoreText;
	private ChangeableText mLevelText;

	private TextureRegion mMenuLogoTextureRegion;
	private TextureRegion mMenuStarTextureRegion;

	private Font mScoreFont;
	private Rectangle mModalBg;

	private Sprite mStar1;
	private Sprite mStar2;
	private Sprite mStar3;
	/**
	 * Holder for the three stars, so the row is positioned as one unit; each star's x and y are
	 * relative to it.
	 */
	private Entity mStarHolder;

	@Override
	protected void onGamePaused() {
	}

	@Override
	protected void onGameResumed() {
	}

	/**
	 * Returns false so key presses are reported as unhandled by this scene.
	 */
	@Override
	protected boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	protected void onLoadComplete() {

	}

	@Override
	protected void onLoadResources() {
		// The logo gets its own 512x256 atlas, and the font glyphs are rendered into a separate
		// 512x512 atlas with plain bilinear filtering.
		BitmapTextureAtlas pMenuTexture = new BitmapTextureAtlas(512, 256,	TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mMenuLogoTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(pMenuTexture, mActivity, "menu/level_complete.png", 0, 0);

		BitmapTextureAtlas pStarFontTexture = new BitmapTextureAtlas(512, 512, TextureOptions.BILINEAR);
		// 48 px anti-aliased font with a white fill and a 1 px black stroke; all three text lines
		// use it.
		mScoreFont = FontFactory.createStrokeFromAsset(pStarFontTexture, GameActivity.Instance, "font/SHOWG.TTF", 48, true, Color.WHITE, 1, Color.BLACK);

		// Button images and the star share one 256x256 atlas at fixed offsets: submit 0,0; back
		// 0,64; reset 64,64; star 128,64; next 0,128. A larger image must not overlap its
		// neighbours.
		BitmapTextureAtlas pButtonsTexture = new BitmapTextureAtlas(256, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mOpenfeintSubmitTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(pButtonsTexture, mActivity, "buttons/submit_score.png", 0, 0, 1, 1);
		mBackTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(pButtonsTexture, mActivity, "buttons/back.png", 0, 64, 1, 1);
		mResetTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(pButtonsTexture, mActivity, "buttons/reset.png", 64, 64, 1, 1);
		mMenuStarTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(pButtonsTexture, mActivity, "menu/blank_star.png", 128, 64);
		mNextLevelTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(pButtonsTexture, mActivity, "buttons/next_level.png", 0, 128, 1, 1);
		
		loadTextures(new ITexture[] { pButtonsTexture, pMenuTexture, pStarFontTexture });

		// The font is registered with the engine's font manager separately from the texture
		// atlases.
		mEngine.getFontManager().loadFont(mScoreFont);
	}

	@Override
	protected void onLoadScene() {
		// With the scene background off, only the 80% black rectangle darkens what lies beneath.
		setBackgroundEnabled(false);
		final Camera pCamera = mEngine.getCamera();
		// reset re-applies the 80% black after the base reset, so resetting the overlay keeps it
		// dark and translucent.
		mModalBg = new Rectangle(0f, 0f, pCamera.getWidth(), pCamera.getHeight()) {
			public void reset() {
				super.reset();
				setColor(0f, 0f, 0f, 0.8f);
			}
		};
		mModalBg.setColor(0f, 0f, 0f, 0.8f);
		// Standard alpha blending makes the 0.8 alpha darken the content beneath rather than cover
		// it.
		mModalBg.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
		attachChild(mModalBg);

		// Centred horizontally at the top: x = (camera width - logo width) / 2.
		mLogoSprite = new Sprite((pCamera.getWidth() - mMenuLogoTextureRegion.getWidth()) / 2f, 0f, mMenuLogoTextureRegion);
		attachChild(mLogoSprite);

		final int pScore = BoxingBagScene.Instance.getScore();
		int pLevel = 0;
		int pBestScore = 0;
		// Level and record stay 0 with no game type. Otherwise the game type must be a
		// CampaignGameType, or the cast throws ClassCastException.
		if(BoxingBagScene.Instance.mGameType != null) {
			final CampaignGameType pGameType = (CampaignGameType) BoxingBagScene.Instance.mGameType;
			pLevel = pGameType.getLevel();
			pBestScore = BagManager.getBestScore(CampaignGameType.TYPE, BoxingBagScene.Bag, BoxingBagScene.Level);
		}
		// Zero padding gives a fixed width for typical values; e.g. score 4200 gives "Score:
		// 004200" and level 3 gives "Level: 03".
		String pBestScoreTxt = String.format("Record: %06d", pBestScore);
		String pLevelTxt = String.format("Level: %02d", pLevel);
		String pScoreTxt = String.format("Score: %06d", pScore);
		
		// Each line is centred from its measured width; e.g. a 480 wide camera and a 300 wide
		// string give x = 90.
		float pLevelTextWidth = mScoreFont.getStringWidth(pLevelTxt);
		mLevelText = new ChangeableText((pCamera.getWidth() - pLevelTextWidth) / 2f, 220f, mScoreFont, pLevelTxt);

		float pBestScoreTextWidth = mScoreFont.getStringWidth(pBestScoreTxt);
		mBestScoreText = new ChangeableText((pCamera.getWidth() - pBestScoreTextWidth) / 2f, 280f, mScoreFont, pBestScoreTxt);

		// The score line is enlarged by 1.3 and tinted orange, but its x is centred on the
		// unscaled width.
		float pScale = 1.3f;
		float pScoreTextWidth = mScoreFont.getStringWidth(pScoreTxt);
		mScoreText = new ChangeableText((pCamera.getWidth() - pScoreTextWidth) / 2, 340f, mScoreFont, pScoreTxt);
		mScoreText.setColor(1f, 0.7f, 0f);
		mScoreText.setScale(pScale);

		attachChild(mLevelText);
		attachChild(mScoreText);
		attachChild(mBestScoreText);

		// 225 is the row's full width (star 3 at x 175 plus its width of 50), so this centres the
		// stars on screen.
		mStarHolder = new Entity((GameActivity.CAMERA_WIDTH - 225f) / 2f, 400f);
		// The side stars sit 35 lower, are 50 wide and scaled to 0.75; the middle star is 65 wide
		// at full scale. updateScore grows each back to this scale.
		mStar1 = new Sprite(0f, 35f, 50f, 50f, mMenuStarTextureRegion);
		mStar1.setScale(0.75f);
		mStar2 = new Sprite(80f, 0f, 65f, 65f, mMenuStarTextureRegion);
		mStar3 = new Sprite(175f, 35f, 50f, 50f, mMenuStarTextureRegion);
		mStar3.setScale(0.75f);

		mStarHolder.attachChild(mStar1);
		mStarHolder.attachChild(mStar2);
		mStarHolder.attachChild(mStar3);
		attachChild(mStarHolder);

		// Back and reset flank the centred next button with 25 padding; back's x also subtracts
		// the back region's width.
		float pPadding = 25f;
		float pButtonWidth = mBackTextureRegion.getWidth();

		float pButtonsY = 490f;

		// next level button
		mNextLevelButton = new TiledSprite((pCamera.getWidth() - mNextLevelTextureRegion.getWidth()) / 2f, pButtonsY, mNextLevelTextureRegion) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				// Acts only on touch-down but returns true for every event, so touches are always
				// consumed. Below level 9 it logs the current level, advances one level and resets
				// the round. At level 9 or higher, or with no game type, it leaves through back().
				if(pSceneTouchEvent.isActionDown()) {
					CampaignGameType pGameType = (CampaignGameType) BoxingBagScene.Instance.mGameType;
					if(pGameType != null && pGameType.getLevel() < 9) {
						GameActivity.Instance.trackEvent("LevelCompleteScene", "Buttons", "Next", pGameType.getLevel());
						pGameType.setLevel(pGameType.getLevel() + 1);
						BoxingBagScene.Instance.doReset();
					} else {
						LevelCompleteScene.this.back();
					}
				}
				return true;
			}
		};
		attachChild(mNextLevelButton);
		registerTouchArea(mNextLevelButton);

		// submit score button
		mSubmitButton = new TiledSprite((pCamera.getWidth() - mOpenfeintSubmitTextureRegion.getWidth()) / 2f, pButtonsY + 75f , mOpenfeintSubmitTextureRegion) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				boolean result = false;
				// Reacts only while the next button has non-zero alpha, and returns false
				// otherwise so the touch is not consumed.
				if(pSceneTouchEvent.isActionDown() && mNextLevelButton.getAlpha() != 0) {
					GameActivity.Instance.trackEvent("GameOverScene", "Buttons", "OpenFeint Submit", 0);
					GameActivity.Instance.showLeaderboard(BoxingBagScene.Instance.mGameTypeCode, BoxingBagScene.Bag);
					result = true;
				}       
				return result;
			}
		};
		attachChild(mSubmitButton);
		registerTouchArea(mSubmitButton);

		// button back
		mBackButton = new TiledSprite(mNextLevelButton.getX() - pButtonWidth - pPadding, pButtonsY, mBackTextureRegion) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if(pSceneTouchEvent.isActionDown()) {
					back();
				}
				return true;
			}
		};
		// button reset
		mResetButton = new TiledSprite(mNextLevelButton.getX() + mNextLevelButton.getWidth() + pPadding, pButtonsY, mResetTextureRegion) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if(pSceneTouchEvent.isActionDown()) {
					GameActivity.Instance.trackEvent("LevelCompleteScene", "Buttons", "Reset", 0);
					// Restarts the round without changing the campaign level.
					BoxingBagScene.Instance.doReset();
				}
				return true;
			}
		};
		attachChild(mBackButton);
		attachChild(mResetButton);

		registerTouchArea(mBackButton);
		registerTouchArea(mResetButton);
	}

	@Override
	protected void onUnloadScene() {
	}

	@Override
	public void back() {
		GameActivity.Instance.trackEvent("LevelCompleteScene", "Buttons", "Back", 0);
		BoxingBagScene.Instance.back();
		BoxingBagScene.Instance.UnloadScene();
		GameActivity.Instance.showBoxSelectMenu();
	}

	public void updateScore() {
		if(BoxingBagScene.Instance.mGameType != null) {
			CampaignGameType pGameType = (CampaignGameType) BoxingBagScene.Instance.mGameType;
			final int pLevel = pGameType.getLevel();
			// Unlike onLoadScene, this shows getLevel() + 1 padded with spaces; e.g. getLevel() 4
			// shows "Level:  5".
			String pLevelTxt = String.format("Level: %2d", (pLevel + 1));
			mLevelText.setText(pLevelTxt);
		}

		final int pScore = BoxingBagScene.Instance.getScore();
		String pScoreTxt = String.format("Score: %06d", pScore);
		mScoreText.setText(pScoreTxt);
		
		if(BoxingBagScene.Instance.mGameType != null) {
			int pBestScore = BagManager.getBestScore(CampaignGameType.TYPE, BoxingBagScene.Bag, BoxingBagScene.Level);
			String pBestScoreTxt = String.format("Record: %06d", pBestScore);
			mBestScoreText.setText(pBestScoreTxt);
		}

		// The submit button appears only for a positive score when GameActivity asks for it;
		// otherwise it is removed.
		if(pScore > 0 && GameActivity.Instance.needShowSubmit()) {
			showSubmitButton();
		} else {
			hideSubmitButton();
		}
		
		// Stars light in order. With a count of 2, stars 1 and 2 turn white and star 3 stays grey
		// at 0.35; any count of 3 or more lights all three.
		int pCount = BagManager.starCount(BoxingBagScene.Bag, BoxingBagScene.Level, pScore);
		
		if(pCount > 0) {
			mStar1.setColor(1f, 1f, 1f);
		} else {
			mStar1.setColor(0.35f, 0.35f, 0.35f);
		}
		
		if(pCount > 1) {
			mStar2.setColor(1f, 1f, 1f);
		} else {
			mStar2.setColor(0.35f, 0.35f, 0.35f);
		}
		
		if(pCount > 2) {
			mStar3.setColor(1f, 1f, 1f);
		} else {
			mStar3.setColor(0.35f, 0.35f, 0.35f);
		}
		
		// Each star's resting scale is read before setScale(0) hides it, so the ScaleModifier
		// grows it back to 0.75 or 1 rather than to 0. Delays of 0.25, 0.5 and 0.75 s stagger the
		// 1 s elastic pop-ins.
		IEaseFunction ease = EaseElasticInOut.getInstance();
		SequenceEntityModifier pAnim = new SequenceEntityModifier(new DelayModifier(0.25f), new ScaleModifier(1f, 0f, mStar1.getScaleX(), ease));
		mStar1.registerEntityModifier(pAnim);
		mStar1.setScale(0);
		
		pAnim = new SequenceEntityModifier(new DelayModifier(0.5f), new ScaleModifier(1f, 0f, mStar2.getScaleX(), ease));
		mStar2.registerEntityModifier(pAnim);
		mStar2.setScale(0f);
		
		pAnim = new SequenceEntityModifier(new DelayModifier(0.75f), new ScaleModifier(1f, 0f, mStar3.getScaleX(), ease));
		mStar3.registerEntityModifier(pAnim);
		mStar3.setScale(0f);
	}
	
	/**
	 * Checks for a parent at once, but detaches and unregisters on the update thread so the scene
	 * graph is not changed while the engine updates it.
	 */
	void hideSubmitButton() {
		if(mSubmitButton.hasParent()) {
			GameActivity.Instance.runOnUpdateThread( new Runnable() {
				@Override
				public void run() {
					mSubmitButton.detachSelf();
					unregisterTouchArea(mSubmitButton);
				}
			});
		}
	}
	
	/**
	 * Counterpart of hideSubmitButton: if the button is detached, it attaches it and registers its
	 * touch area on the update thread.
	 */
	void showSubmitButton() {
		if(mSubmitButton.hasParent() == false) {
			GameActivity.Instance.runOnUpdateThread( new Runnable() {
				@Override
				public void run() {
					attachChild(mSubmitButton);
					registerTouchArea(mSubmitButton);
				}
			});
		}
	}
}
