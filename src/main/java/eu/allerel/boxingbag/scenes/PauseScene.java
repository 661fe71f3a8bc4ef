/*
 * Shows a pause overlay above the boxing-bag game: a dimming full-screen rectangle, a centred logo
 * and five tappable buttons for resuming, leaving, toggling music, help and reset. onLoadResources
 * must run before onLoadScene, because the layout reads widths from the texture regions it
 * creates. Each button acts only on the down part of a touch and hands its work to the Android UI
 * thread through runOnUiThread, where it calls the shared GameActivity.Instance and
 * BoxingBagScene.Instance objects. back() serves the back button and chooses between leaving the
 * campaign and showing the game-over scene.
 */
package eu.allerel.boxingbag.scenes;

import android.view.KeyEvent;

import eu.allerel.boxingbag.GameActivity;
import eu.allerel.boxingbag.gametypes.CampaignGameType;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.sprite.TiledSprite;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

public class PauseScene extends GameScene {

  private TextureRegion mMenuLogoTextureRegion;
  private TiledTextureRegion mLetsPunchTextureRegion;
  private TiledTextureRegion mHelpTextureRegion;
  private TiledTextureRegion mMusicTextureRegion;
  private TiledTextureRegion mResetTextureRegion;
  private TiledTextureRegion mBackTextureRegion;

  private Rectangle mModalBg;
  private Sprite mLogoSprite;
  private TiledSprite mLetsPunchButton;
  private TiledSprite mMusicButton;
  private TiledSprite mHelpButton;
  private TiledSprite mResetButton;
  private TiledSprite mBackButton;

  @Override
  protected void onLoadResources() {

    // The 512x256 atlas holds only the pause logo, placed at its origin.
    BitmapTextureAtlas pMenuTexture = new BitmapTextureAtlas(512, 256,
        TextureOptions.BILINEAR_PREMULTIPLYALPHA);
    mMenuLogoTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(pMenuTexture,
        mActivity, "menu/pause.png", 0, 0);

    // One 256x256 atlas holds all button images, placed at separate offsets (0,0), (0,64),
    // (64,64), (128,64) and (0,128).
    BitmapTextureAtlas pButtonsTexture = new BitmapTextureAtlas(256, 256,
        TextureOptions.BILINEAR_PREMULTIPLYALPHA);
    mLetsPunchTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(
        pButtonsTexture, mActivity, "buttons/lets_punch.png", 0, 0, 1, 1);
    mBackTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(
        pButtonsTexture, mActivity, "buttons/back.png", 0, 64, 1, 1);
    mResetTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(
        pButtonsTexture, mActivity, "buttons/reset.png", 64, 64, 1, 1);
    mHelpTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(
        pButtonsTexture, mActivity, "buttons/help.png", 128, 64, 1, 1);
    // Two columns and one row give the music button two tiles: tile 0 while music is off, tile 1
    // while it is on.
    mMusicTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(
        pButtonsTexture, mActivity, "buttons/music.png", 0, 128, 2, 1);

    // Both atlases go to the texture manager in one call, and the regions above draw only once it
    // has loaded them.
    mEngine.getTextureManager().loadTextures(pButtonsTexture, pMenuTexture);
  }

  @Override
  protected void onLoadScene() {
    // With the background off, what lies under this scene stays visible and is dimmed by the
    // 0.8-alpha black rectangle rather than hidden.
    setBackgroundEnabled(false);
    Camera pCamera = mEngine.getCamera();
    // reset() is overridden so the dim colour is applied again after the entity is reset, not only
    // when it is built.
    mModalBg = new Rectangle(0, 0, pCamera.getWidth(), pCamera.getHeight()) {
      public void reset() {
        super.reset();
        setColor(0, 0, 0, 0.8f);
      }
    };
    mModalBg.setColor(0, 0, 0, 0.8f);
    // Standard alpha blending makes the 0.8 alpha take effect, so the rectangle is translucent.
    mModalBg.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
    attachChild(mModalBg);

    // Centres the logo horizontally at the top edge of the camera.
    mLogoSprite = new Sprite((pCamera.getWidth() - mMenuLogoTextureRegion.getWidth()) / 2, 0,
        mMenuLogoTextureRegion);
    attachChild(mLogoSprite);

    // The bottom row centres four buttons on x = 240, using the back tile's width for all of them
    // and 25-unit gaps; with a width of 64, back sits at 74.5, music at 163.5, help at 252.5 and
    // reset at 341.5, so each gap is 25.
    float pPadding = 25;
    float pButtonsY = 450;
    float pButtonWidth = mBackTextureRegion.getTileWidth();
    // Resumes the game: centred on the camera width at y = 325, it hides the pause scene.
    mLetsPunchButton = new TiledSprite((pCamera.getWidth() - mLetsPunchTextureRegion.getWidth()) / 2, 325,
        mLetsPunchTextureRegion) {
      @Override
      public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX,
          float pTouchAreaLocalY) {
        // Only the down action does work, and true is returned for every touch on the area,
        // including moves and ups.
        if (pSceneTouchEvent.isActionDown()) {
          PauseScene.this.mActivity.runOnUiThread(new Runnable() {
            public void run() {
              GameActivity.Instance.trackEvent("PauseScene", "Buttons", "Let's Punch", 0);
              BoxingBagScene.Instance.hidePauseScene();
            }
          });
        }
        return true;
      }
    };

    // Runs the same back() path that this scene provides as its override.
    mBackButton = new TiledSprite(240 - 2 * pButtonWidth - 1.5f * pPadding, pButtonsY, mBackTextureRegion) {
      @Override
      public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX,
          float pTouchAreaLocalY) {
        if (pSceneTouchEvent.isActionDown()) {
          PauseScene.this.mActivity.runOnUiThread(new Runnable() {
            public void run() {
              PauseScene.this.back();
            }
          });
        }
        return true;
      }
    };
    mMusicButton = new TiledSprite(240 - pButtonWidth - 0.5f * pPadding, pButtonsY, mMusicTextureRegion) {
      @Override
      public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX,
          float pTouchAreaLocalY) {
        if (pSceneTouchEvent.isActionDown()) {
          // The current tile stands for the music state: from tile 0 the tap starts music and
          // shows tile 1, otherwise it stops music and shows tile 0.
          if (mMusicButton.getCurrentTileIndex() == 0) {
            PauseScene.this.mActivity.runOnUiThread(new Runnable() {
              public void run() {
                GameActivity.Instance.trackEvent("PauseScene", "Buttons", "Start Music", 0);
                mMusicButton.setCurrentTileIndex(1);                
                GameActivity.Instance.startMusic();
              }
            });
          } else {
            PauseScene.this.mActivity.runOnUiThread(new Runnable() {
              public void run() {
                GameActivity.Instance.trackEvent("PauseScene", "Buttons", "Stop Music", 0);
                mMusicButton.setCurrentTileIndex(0);                
                GameActivity.Instance.stopMusic();                
              }
            });
          }
        }
        return true;
      }
    };
    // The starting tile follows GameActivity's music flag, so the button shows the real state when
    // the scene is built.
    if (GameActivity.Instance.isNeedMusic()) {
      mMusicButton.setCurrentTileIndex(1);
    } else {
      mMusicButton.setCurrentTileIndex(0);
    }
    // Opens the help screen of the game scene.
    mHelpButton = new TiledSprite(240 + 0.5f * pPadding, pButtonsY, mHelpTextureRegion) {
      @Override
      public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX,
          float pTouchAreaLocalY) {
        if (pSceneTouchEvent.isActionDown()) {
          PauseScene.this.mActivity.runOnUiThread(new Runnable() {
            public void run() {
              GameActivity.Instance.trackEvent("PauseScene", "Buttons", "Help", 0);
              BoxingBagScene.Instance.showHelpScreen();
            }
          });
        }
        return true;
      }
    };
    // Asks the game scene to reset.
    mResetButton = new TiledSprite(240 + 1.5f * pPadding + pButtonWidth, pButtonsY, mResetTextureRegion) {
      @Override
      public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX,
          float pTouchAreaLocalY) {
        if (pSceneTouchEvent.isActionDown()) {
          PauseScene.this.mActivity.runOnUiThread(new Runnable() {
            public void run() {
              GameActivity.Instance.trackEvent("PauseScene", "Buttons", "Reset", 0);
              BoxingBagScene.Instance.doReset();
            }
          });
        }
        return true;
      }
    };

    // Each button is both attached, so it is drawn, and registered, so onAreaTouched is called;
    // children are attached after mModalBg, so they draw above the dim layer.
    attachChild(mLetsPunchButton);
    registerTouchArea(mLetsPunchButton);

    attachChild(mBackButton);
    registerTouchArea(mBackButton);

    attachChild(mMusicButton);
    registerTouchArea(mMusicButton);

    attachChild(mHelpButton);
    registerTouchArea(mHelpButton);

    attachChild(mResetButton);
    registerTouchArea(mResetButton);
  }

  @Override
  public void back() {
    // The event is tracked before branching, so both outcomes log "Back".
    GameActivity.Instance.trackEvent("PauseScene", "Buttons", "Back", 0);
    // In a campaign, the game scene is backed out and unloaded and the box selection menu is
    // shown; any other game type ends on the game-over scene.
    if (GameActivity.Instance.getGameType() == CampaignGameType.TYPE) {    
      BoxingBagScene.Instance.back();
      BoxingBagScene.Instance.UnloadScene();
      GameActivity.Instance.showBoxSelectMenu();
    } else {
      BoxingBagScene.Instance.showGameOverScene();
    }
  }

  /**
   * Nothing is released on unload; the atlases loaded in onLoadResources are left as they are.
   */
  @Override
  protected void onUnloadScene() {
  }

  @Override
  protected void onLoadComplete() {
  }

  @Override
  protected boolean onKeyDown(int pKeyCode, KeyEvent pEvent) {
    // No key is handled here, so false is returned for every key code.
    return false;
  }

  @Override
  protected void onGamePaused() {
  }

  @Override
  protected void onGameResumed() {
  }

}
