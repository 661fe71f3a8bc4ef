/*
 * Builds the end-of-game overlay. It has a translucent black rectangle over the whole camera, a
 * logo, the latest score and record, the star count with its icon, and a row of back, submit and
 * reset buttons. onLoadResources must run before onLoadScene, because the layout reads texture
 * region sizes and string widths from the font it loads. Score, record and stars are read from
 * BoxingBagScene.Instance when the scene is built. updateScore later refreshes score and stars,
 * and attaches or detaches the submit button on the engine's update thread. Back and reset hand
 * control to BoxingBagScene.
 */
package eu.allerel.boxingbag.scenes;

import android.graphics.Color;
import android.view.KeyEvent;

import eu.allerel.boxingbag.GameActivity;
import eu.allerel.boxingbag.bags.IconTextDisplay;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.sprite.TiledSprite;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.opengl.font.FontFactory;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

public class GameOverScene extends GameScene{
    private ChangeableText mBestScoreText;
    private ChangeableText mScoreText;
    private IconTextDisplay mStars;
    private TiledTextureRegion mBackTextureRegion;
    private TiledTextureRegion mOpenfeintSubmitTextureRegion;
    private TiledTextureRegion mResetTextureRegion;
    private TiledSprite mBackButton;
    /**
     * Attached and touch-registered in onLoadScene, then detached or re-attached by
     * hideSubmitButton and showSubmitButton depending on the score.
     */
    private TiledSprite mOpenfeintSubmitButton;
    private TiledSprite mResetButton;
    private Font mScoreFont;
    private TextureRegion mMenuLogoTextureRegion;
    private TextureRegion mMenuStarTextureRegion;
    private Rectangle mModalBg;
    private Sprite mLogoSprite;

    @Override
    protected void onGamePaused(){

    }

    @Override
    protected void onGameResumed(){

    }

    @Override
    protected boolean onKeyDown(int pKeyCode, KeyEvent pEvent){
        return false;
    }

    @Override
    protected void onLoadComplete(){

    }

    @Override
    protected void onLoadResources(){
        BitmapTextureAtlas pMenuTexture = new BitmapTextureAtlas(512, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
        mMenuLogoTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(pMenuTexture, mActivity, "menu/game_over.png", 0, 0);

        BitmapTextureAtlas pStarFontTexture = new BitmapTextureAtlas(512, 512, TextureOptions.BILINEAR);
        // Size-48 stroke font with white fill and a 1-pixel black outline; its glyphs are drawn
        // into their own 512x512 atlas.
        mScoreFont = FontFactory.createStrokeFromAsset(pStarFontTexture, GameActivity.Instance, "font/SHOWG.TTF", 48, true, Color.WHITE, 1, Color.BLACK);

        // Regions sharing one atlas must fit inside it without overlapping: in this 256x256 atlas
        // submit is at (0,0), back at (0,64), reset at (64,64) and the star at (128,64).
        BitmapTextureAtlas pButtonsTexture = new BitmapTextureAtlas(256, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
        mOpenfeintSubmitTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(pButtonsTexture, mActivity , "buttons/submit_score.png" , 0, 0, 1, 1);
        mBackTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(pButtonsTexture, mActivity , "buttons/back.png" , 0, 64, 1, 1);
        mResetTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(pButtonsTexture, mActivity , "buttons/reset.png" , 64, 64, 1, 1);
        mMenuStarTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(pButtonsTexture, mActivity, "menu/blank_star.png", 128, 64);

        // The one-argument overload passes pCheck as true, so this call blocks until every texture
        // recorded by this scene reports it is loaded to hardware.
        loadTextures(pButtonsTexture, pMenuTexture, pStarFontTexture);

        // The font is also registered with the engine's font manager; loading its atlas alone does
        // not load the font.
        mEngine.getFontManager().loadFont(mScoreFont);
    }

    @Override
    protected void onLoadScene(){
        setBackgroundEnabled(false);
        Camera pCamera = mEngine.getCamera();

        mModalBg = new Rectangle(0, 0, pCamera.getWidth(), pCamera.getHeight()){
            @Override
            public void reset() {
                super.reset();
                // Re-applies the 80% opaque black after super.reset(), so a reset overlay keeps
                // dimming the game instead of taking whatever colour the base reset leaves.
                this.setColor(0, 0, 0, 0.8f);
            }
        };
        mModalBg.setColor(0, 0, 0, 0.8f);
        // Standard alpha blending lets the 0.8 alpha darken what is drawn behind instead of
        // painting over it solid.
        mModalBg.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        attachChild(mModalBg);

        // Centred horizontally at the top: with a 480-wide camera and a 400-wide logo, x = (480 -
        // 400) / 2 = 40.
        mLogoSprite = new Sprite((pCamera.getWidth()-mMenuLogoTextureRegion.getWidth())/2,0 , mMenuLogoTextureRegion);
        attachChild(mLogoSprite);

        int pScore = BoxingBagScene.Instance.getScore();
        int pBestScore = BoxingBagScene.Instance.getBestScore();
        // %06d pads to six digits, so a score of 1234 reads "Score: 001234"; longer numbers are
        // printed in full.
        String pScoreTxt = String.format("Score: %06d", pScore);
        String pBestScoreTxt = String.format("Record: %06d", pBestScore);

        float pBestScoreTextWidth = mScoreFont.getStringWidth(pBestScoreTxt);
        mBestScoreText = new ChangeableText((pCamera.getWidth() - (pBestScoreTextWidth)) / 2, 280, mScoreFont, pBestScoreTxt);

        float pScale = 1.3f;
        float pScoreTextWidth = mScoreFont.getStringWidth(pScoreTxt);
        // Each line is centred from its unscaled string width; the score line is then tinted
        // orange and scaled by 1.3 after that position is fixed.
        mScoreText = new ChangeableText((pCamera.getWidth() - (pScoreTextWidth)) / 2, 360, mScoreFont, pScoreTxt);
        mScoreText.setColor(1, 0.7f, 0);
        mScoreText.setScale(pScale);

        attachChild(mScoreText);
        attachChild(mBestScoreText);

        int pStars = BoxingBagScene.Instance.getStars();
        // Four-digit padding with a space after the plus sign: 12 stars become "+ 0012".
        String pStarsTxt = String.format("+ %04d", pStars);
        mStars = new IconTextDisplay(mScoreFont, pStarsTxt, mMenuStarTextureRegion, IconTextDisplay.TEXT_BEFORE_ICON);
        // Positioned after construction because centring needs the combined width of text and
        // icon, which is known only once the display is built.
        mStars.setPosition((pCamera.getWidth() - mStars.getWidth()) / 2, 440);
        attachChild(mStars);

        // Buttons share one row at y = 540. Submit is centred, back ends 25 pixels left of it (x =
        // submit.x - backWidth - 25), and reset starts 25 pixels right of it (x = submit.x +
        // submitWidth + 25).
        float pPadding = 25;
        float pButtonWidth = mBackTextureRegion.getWidth();
        float pButtonsY = 540;

        mOpenfeintSubmitButton = new TiledSprite((pCamera.getWidth()-mOpenfeintSubmitTextureRegion.getWidth())/2, pButtonsY, mOpenfeintSubmitTextureRegion){
            @Override
            public boolean onAreaTouched(TouchEvent pTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
                boolean handled = false;
                // Acts only on a touch-down while the button's alpha is not zero; other touches
                // return false, so they are not consumed.
                if(pTouchEvent.isActionDown() && mOpenfeintSubmitButton.getAlpha() != 0f){
                    GameActivity.Instance.trackEvent("GameOverScene", "Buttons", "OpenFeint Submit", 0);
                    GameActivity.Instance.showLeaderboard(BoxingBagScene.Instance.mGameTypeCode, BoxingBagScene.Bag);
                    handled = true;
                }
                return handled;
            }
        };

        attachChild(mOpenfeintSubmitButton);
        // Registering the touch area is what routes touches to onAreaTouched; attaching alone only
        // draws the sprite.
        registerTouchArea(mOpenfeintSubmitButton);

        mBackButton = new TiledSprite(mOpenfeintSubmitButton.getX() - pButtonWidth - pPadding, pButtonsY, mBackTextureRegion){
            @Override
            public boolean onAreaTouched( final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
                if(pSceneTouchEvent.isActionDown()){
                    back();
                }
                // Returns true for every touch action, so moves and releases on the button are
                // consumed too, even though only the press calls back().
                return true;
            }
        };

        mResetButton = new TiledSprite(mOpenfeintSubmitButton.getX() + mOpenfeintSubmitButton.getWidth() + pPadding, pButtonsY, mResetTextureRegion){
            @Override
            public boolean onAreaTouched( final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
                if(pSceneTouchEvent.isActionDown()){
                    GameActivity.Instance.trackEvent("GameOverScene", "Buttons", "Reset", 0);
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
    public void back(){
        // Tracks the tap, then asks the game scene to go back, unloads it, and only then shows the
        // box-select menu.
        GameActivity.Instance.trackEvent("GameOverScene", "Buttons", "Back", 0);
        BoxingBagScene.Instance.back();
        BoxingBagScene.Instance.UnloadScene();
        GameActivity.Instance.showBoxSelectMenu();
    }

    /**
     * Must run after onLoadScene, since it writes to the text, star display and submit button
     * created there. Only score and stars are refreshed; the record line keeps the value read when
     * the scene was built. The submit button is shown only for a positive score when the activity
     * reports needShowSubmit(), so a score of 0 always hides it.
     */
    public void updateScore(){
        int pScore = BoxingBagScene.Instance.getScore();
        String pScoreTxt = String.format("Score: %06d", pScore);
        mScoreText.setText(pScoreTxt);

        int pStars = BoxingBagScene.Instance.getStars();
        // This format has no space after the plus sign: 12 stars become "+0012".
        String pStarsTxt = String.format("+%04d", pStars);
        mStars.setText(pStarsTxt);

        if(pScore > 0 && GameActivity.Instance.needShowSubmit()){
            showSubmitButton();
        } else {
            hideSubmitButton();
        }
    }

    /**
     * The hasParent() check makes the call do nothing when the button is already detached. The
     * detach and unregister are posted to the update thread, so the scene graph and touch list
     * change between engine updates rather than from the caller's thread.
     */
    void hideSubmitButton(){
        if(mOpenfeintSubmitButton.hasParent()){
            GameActivity.Instance.runOnUpdateThread(new Runnable() {
                @Override
                public void run() {
                    mOpenfeintSubmitButton.detachSelf();
                    unregisterTouchArea(mOpenfeintSubmitButton);
                }
            });
        }
    }

    /**
     * Mirror of hideSubmitButton: does nothing if the button already has a parent, otherwise
     * re-attaches and re-registers it on the update thread.
     */
    void showSubmitButton(){
        if(!mOpenfeintSubmitButton.hasParent()){
            GameActivity.Instance.runOnUpdateThread(new Runnable() {
                @Override
                public void run() {
                    GameOverScene.this.attachChild(mOpenfeintSubmitButton);
                    registerTouchArea(mOpenfeintSubmitButton);
                }
            });
        }
    }

    @Override
    protected void onUnloadScene(){

    }

}
