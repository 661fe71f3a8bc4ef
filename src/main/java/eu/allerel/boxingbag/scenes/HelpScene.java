/*
 * Shows a single full-screen help image chosen by the current game type and returns to the pause
 * scene on any press. The image is loaded straight through the texture manager rather than through
 * loadTextures. It is therefore neither added to mTexturesList nor waited on by checkTextures.
 */
package eu.allerel.boxingbag.scenes;

import android.view.KeyEvent;

import eu.allerel.boxingbag.GameActivity;
import eu.allerel.boxingbag.gametypes.ArcadeModeGameType;
import eu.allerel.boxingbag.gametypes.CampaignGameType;
import eu.allerel.boxingbag.gametypes.FreePushingGameType;

import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

public class HelpScene extends GameScene{
    private TextureRegion mHelpTextureRegion;
    private Sprite mHelpSprite;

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

        // One 512x1024 atlas holds whichever help image is picked, placed at its origin.
        BitmapTextureAtlas pHelpTexture = new BitmapTextureAtlas(512, 1024, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
        
        // Each type is tested separately with ==; only a branch whose TYPE matches sets the
        // region, and with no match the region keeps its previous value.
        if(GameActivity.Instance.getGameType() == FreePushingGameType.TYPE){
        	mHelpTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(pHelpTexture, mActivity, "menu/free_help.png", 0, 0);
        }
        if(GameActivity.Instance.getGameType() == ArcadeModeGameType.TYPE){
        	mHelpTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(pHelpTexture, mActivity, "menu/arcade_help.png", 0, 0);
        }
        if(GameActivity.Instance.getGameType() == CampaignGameType.TYPE){
        	mHelpTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(pHelpTexture, mActivity, "menu/campaign_help.png", 0, 0);
        }
        
        mEngine.getTextureManager().loadTextures(pHelpTexture);

    }

    @Override
    protected void onLoadScene(){
        setBackgroundEnabled(false);
        // Drawn from the top-left corner at the image's own size.
        mHelpSprite = new Sprite(0, 0, mHelpTextureRegion){
            @Override
            public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
                // only on touch down
                if(pSceneTouchEvent.isActionDown()){
                	back();
                }
                // return true as the touch is handled
                return true;
            }
        };

        attachChild(mHelpSprite);
        // Registering the sprite as a touch area is what lets the press reach onAreaTouched.
        registerTouchArea(mHelpSprite);
    }

    @Override
    public void back(){
        // Logs the tap under the game scene's pause labels, then lets BoxingBagScene show its
        // pause scene.
        GameActivity.Instance.trackEvent("BoxingBagScene", "Buttons", "Pause", 0);
        BoxingBagScene.Instance.showPauseScene();
    }

    @Override
    protected void onUnloadScene(){

    }

}
