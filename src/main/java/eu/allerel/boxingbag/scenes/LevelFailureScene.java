/*
 * Shows the overlay after a failed level: a translucent black layer, a logo, the record and score
 * lines, and buttons to try again or go back. onLoadResources builds the textures and font that
 * onLoadScene uses to size and centre each element. Values come from BoxingBagScene.Instance and
 * BagManager, and updateScore refreshes only the score line. Both buttons act on
 * BoxingBagScene.Instance, either resetting the round or leaving for the box select menu.
 */
package eu.allerel.boxingbag.scenes;

import android.graphics.Color;
import android.opengl.GLES20;
import android.view.KeyEvent;

import eu.allerel.boxingbag.BagManager;
import eu.allerel.boxingbag.GameActivity;
import eu.allerel.boxingbag.bags.IconTextDisplay;

import org.anddev.andengine.engine.camera.Camera;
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

public class LevelFailureScene extends GameScene {
	
	private TiledTextureRegion mTryAgainTextureRegion;
	private TiledTextureRegion mBackTextureRegion;
	private TiledTextureRegion mResetTextureRegion;
	private TiledSprite mBackButton;
	private TiledSprite mResetButton;
	private TiledSprite mTryAgainButton;
	
	private Sprite mLogoSprite;
	private ChangeableText mScoreText;
	private ChangeableText mBestScoreText;

	private TextureRegion mMenuLogoTextureRegion;
	private TextureRegion mMenuStarTextureRegion;
	
	private Font mScoreFont;
	private Rectangle mModalBg;

	private IconTextDisplay mStars;
	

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
		// The logo sits alone in a 512x256 atlas and the font in a 512x512 atlas. Buttons and the
		// star are packed into 256x256 at fixed offsets that must not overlap.
		BitmapTextureAtlas pMenuTexture = new BitmapTextureAtlas(512, 256,	TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mMenuLogoTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(pMenuTexture, mActivity, "menu/level_failure.png", 0, 0);
		
		BitmapTextureAtlas pStarFontTexture = new BitmapTextureAtlas(512, 512, TextureOptions.BILINEAR);
		// 48 px anti-aliased font with a white fill and a 1 px black stroke, shared by both text
		// lines.
		mScoreFont = FontFactory.createStrokeFromAsset(pStarFontTexture, GameActivity.Instance, "font/SHOWG.TTF", 48, true, Color.WHITE, 1, Color.BLACK);

		BitmapTextureAtlas pButtonsTexture = new BitmapTextureAtlas(256, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mTryAgainTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(pButtonsTexture, mActivity, "buttons/try_again.png", 0, 0, 1, 1);
		mBackTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(pButtonsTexture, mActivity, "buttons/back.png", 0, 64, 1, 1);
		mResetTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(pButtonsTexture, mActivity, "buttons/reset.png", 64, 64, 1, 1);
		mMenuStarTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(pButtonsTexture, mActivity, "menu/blank_star.png", 128, 64);		

		loadTextures(new ITexture[] { pButtonsTexture, pMenuTexture, pStarFontTexture });
		
		mEngine.getFontManager().loadFont(mScoreFont);
	}

	@Override
	protected void onLoadScene() {
		// With the scene background off, only the 80% black rectangle darkens what lies beneath.
		setBackgroundEnabled(false);
		final Camera pCamera = mEngine.getCamera();
		// reset re-applies the 80% black after the base reset, so the overlay stays dark and
		// translucent.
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
		
		mLogoSprite = new Sprite((pCamera.getWidth() - mMenuLogoTextureRegion.getWidth()) / 2f, 0f, mMenuLogoTextureRegion);
		attachChild(mLogoSprite);
		
		final int pScore = BoxingBagScene.Instance.getScore();
		// The record comes from the two-argument getBestScore, keyed by the activity's current
		// game type and the bag, with no level.
		int pBestScore = BagManager.getBestScore(GameActivity.Instance.getGameType(), BoxingBagScene.Bag);
		// Zero-padded to six digits; e.g. a score of 950 gives "Score: 000950".
		String pScoreTxt = String.format("Score: %06d", pScore);
		String pBestScoreTxt = String.format("Record: %06d", pBestScore);
		
		// Centred from measured width: x = (camera width - text width) / 2, so a 480 wide camera
		// and a 300 wide string give 90.
		float pBestScoreTextWidth = mScoreFont.getStringWidth(pBestScoreTxt);
		mBestScoreText = new ChangeableText((pCamera.getWidth() - pBestScoreTextWidth) / 2f, 280f, mScoreFont, pBestScoreTxt);

		// The score line is scaled 1.3 and tinted orange, with x centred on its unscaled width.
		float pScale = 1.3f;
		float pScoreTextWidth = mScoreFont.getStringWidth(pScoreTxt);
		mScoreText = new ChangeableText((pCamera.getWidth() - pScoreTextWidth) / 2, 360f, mScoreFont, pScoreTxt);
		mScoreText.setColor(1f, 0.7f, 0f);
		mScoreText.setScale(pScale);

		attachChild(mScoreText);
		attachChild(mBestScoreText);
		
		float pPadding = 25f;
		float pButtonWidth = mBackTextureRegion.getWidth();

		// The back button goes left of the centred try-again button, shifted by its own width plus
		// 25 padding.
		float pButtonsY = 540f;
		
		// try again button
		mTryAgainButton = new TiledSprite((pCamera.getWidth() - mTryAgainTextureRegion.getWidth()) / 2f, pButtonsY, mTryAgainTextureRegion) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				// Acts only on touch-down but returns true for every event, so the touch is always
				// consumed.
				if(pSceneTouchEvent.isActionDown()) {
					GameActivity.Instance.trackEvent("LevelFailureScreen", "Buttons", "Try Again", 0);
					BoxingBagScene.Instance.doReset();
				}
				return true;
			}
		};
		attachChild(mTryAgainButton);
		registerTouchArea(mTryAgainButton);

		// button back
		mBackButton = new TiledSprite(mTryAgainButton.getX() - pButtonWidth - pPadding, pButtonsY, mBackTextureRegion) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if(pSceneTouchEvent.isActionDown()) {
					back();
				}
				return true;
			}
		};
		attachChild(mBackButton);
		registerTouchArea(mBackButton);
	}

	@Override
	protected void onUnloadScene() {
	}

	@Override
	public void back() {
		GameActivity.Instance.trackEvent("LevelFailureScene", "Buttons", "Back", 0);
		BoxingBagScene.Instance.back();
		BoxingBagScene.Instance.UnloadScene();
		GameActivity.Instance.showBoxSelectMenu();
	}
	
	/**
	 * Only the score text changes; the record line keeps the value read when the scene loaded.
	 */
	public void updateScore() {
		final int pScore = BoxingBagScene.Instance.getScore();
		String pScoreTxt = String.format("Score: %06d", pScore);
		mScoreText.setText(pScoreTxt);
	}
}
