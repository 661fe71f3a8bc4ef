/*
 * Builds the game's main menu: it loads the menu and button textures, then places a logo, three
 * game-mode entries, an optional get-full button and music, quit and game-services buttons, each
 * wired as a touch area that reports a tracking event and calls GameActivity. onLoadResources
 * starts everything: it sets the shared Instance, runs onLoadTextures, a pause and onLoadScene as
 * one AsyncTaskLoader job, and calls onLoadComplete when that job completes. onLoadScene ends by
 * calling prepareAnimations, which moves each item to its start position and registers staggered
 * slide-in modifiers. reset and back replay those animations and sync the music toggle with
 * GameActivity.
 */
package eu.allerel.boxingbag.scenes;

import android.util.Log;
import android.view.KeyEvent;

import eu.allerel.boxingbag.AsyncTaskLoader;
import eu.allerel.boxingbag.GameActivity;
import eu.allerel.boxingbag.IAsyncCallback;
import eu.allerel.boxingbag.gametypes.ArcadeModeGameType;
import eu.allerel.boxingbag.gametypes.CampaignGameType;
import eu.allerel.boxingbag.gametypes.FreePushingGameType;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.DelayModifier;
import org.anddev.andengine.entity.modifier.LoopEntityModifier;
import org.anddev.andengine.entity.modifier.MoveModifier;
import org.anddev.andengine.entity.modifier.RotationModifier;
import org.anddev.andengine.entity.modifier.ScaleModifier;
import org.anddev.andengine.entity.modifier.SequenceEntityModifier;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.sprite.TiledSprite;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.ITexture;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;
import org.anddev.andengine.util.Debug;
import org.anddev.andengine.util.SmartList;
import org.anddev.andengine.util.modifier.ease.EaseElasticInOut;
import org.anddev.andengine.util.modifier.ease.IEaseFunction;

public class MenuScene extends GameScene implements Scene.IOnSceneTouchListener {

	/**
	 * Static handle to the menu, assigned in onLoadResources before loading starts, so it points
	 * at the most recently loaded MenuScene.
	 */
	public static MenuScene Instance;
	
	// ===========================================================
	// Resources
	// ===========================================================
	
	private TextureRegion mMenuLogoTextureRegion;
	private Sprite mLogoSprite;

	/**
	 * A single background region shared by all three mode entries; only the label sprite on top of
	 * it differs.
	 */
	private TextureRegion mMenuItemBgTextureRegion;
	
	private TextureRegion mMenuFreePunchingTextureRegion;
	private Sprite mMenuFreePunchingSprite;
	private Sprite mMenuFreePunchingSpriteBg;

	private TextureRegion mMenuArcadeModeTextureRegion;
	private Sprite mMenuArcadeModeSprite;
	private Sprite mMenuArcadeModeSpriteBg;

	private TextureRegion mMenuCampaignTextureRegion;
	private Sprite mMenuCampaignSprite;
	private Sprite mMenuCampaignSpriteBg;

	/**
	 * Stays null when the activity type is "full"; onLoadScene and buildAnimations both test for
	 * null to decide whether the get-full button exists.
	 */
	private TextureRegion mGetFullTextureRegion;
	private Sprite mGetFullButton;
	
	private TiledTextureRegion mQuitTextureRegion;
	private TiledSprite mQuitButtonScene;

	private TiledTextureRegion mMusicTextureRegion;
	/**
	 * Two tiles side by side. Tile 1 shows music as on and tile 0 as off, matching the toggle in
	 * onInitButtons.
	 */
	private TiledSprite mMusicButtonScene;

	private TiledTextureRegion mGameServicesTextureRegion;
	/**
	 * Created only when needShowSubmit() is true, so this field can remain null.
	 */
	private TiledSprite mGameServicesButtonScene;
	
	// ===========================================================
	// Constructors
	// ===========================================================

	public MenuScene() {
		super();
	}

	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================

	@Override
	protected void onGamePaused() {
	}

	@Override
	protected void onGameResumed() {
	}
	
	/**
	 * Returns false so no key press is treated as consumed by the menu.
	 */
	@Override
	protected boolean onKeyDown(final int pKeyCode, final KeyEvent pEvent) {
		return false;
	}

	@Override
	protected void onLoadComplete() {
		// Runs from the loader callback's onComplete, after onLoadScene has built every sprite.
		GameActivity.Instance.onSceneLoaded(this);		
	}

	/**
	 * The menu atlas stacks its regions at x=0 with rising y offsets (0, 92, 154, 216, 278), so
	 * each image must fit in the gap before the next offset or the images overlap in the atlas.
	 * The logo at 278 has 512 - 278 = 234 px of height left.
	 */
	protected void onLoadTextures() {
		BitmapTextureAtlas tMenuTextureAtlas = new BitmapTextureAtlas(512, 512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mMenuItemBgTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(tMenuTextureAtlas, mActivity, "menu/menu_item_bg.png", 0, 0);
		mMenuFreePunchingTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(tMenuTextureAtlas, mActivity, "menu/menu_free_punching.png", 0, 92);
		mMenuArcadeModeTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(tMenuTextureAtlas, mActivity, "menu/menu_arcade_mode.png", 0, 154);
		mMenuCampaignTextureRegion =BitmapTextureAtlasTextureRegionFactory.createFromAsset(tMenuTextureAtlas, mActivity, "menu/menu_campaign.png", 0, 216);
		mMenuLogoTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(tMenuTextureAtlas, mActivity, "menu/menu_logo.png", 0, 278);
		
		// The 256x256 button atlas holds music (two tiles from (0,0)), quit at (0,64), game
		// services at (64,64) and, when created, the get-full image at (128,0).
		BitmapTextureAtlas tButtonsTextureAtlas = new BitmapTextureAtlas(256, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
        mMusicTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(tButtonsTextureAtlas, mActivity, "buttons/music.png", 0, 0, 2, 1);
        mQuitTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(tButtonsTextureAtlas, mActivity, "buttons/quit.png", 0, 64, 1, 1);
        mGameServicesTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(tButtonsTextureAtlas, mActivity, "buttons/game_services.png", 64, 64, 1, 1);
        // Any type other than "full" loads the get-full image. For "full" the region is left null
        // and no get-full button is built.
        if( !GameActivity.Instance.type.equals("full") ) {
        	mGetFullTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(tButtonsTextureAtlas, mActivity, "menu/adfree.png", 128, 0);
        	Log.d("Debug", "XXX");
        }
		loadTextures(new ITexture[] { tMenuTextureAtlas, tButtonsTextureAtlas });
	}

	@Override
	protected void onLoadResources() {
		// Registers this scene as its own scene touch listener. onSceneTouchEvent returns false,
		// so only the registered touch areas react.
		setOnSceneTouchListener(this);
		MenuScene.Instance = this;
		// workToDo must call onLoadTextures before onLoadScene, because onLoadScene builds sprites
		// from the regions that onLoadTextures assigns.
		IAsyncCallback cb = new IAsyncCallback() {
			@Override
			public void workToDo() {
				MenuScene.this.onLoadTextures(); // load textures
				try {
					// An interrupted sleep is only printed; the scene is still built afterwards.
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				MenuScene.this.onLoadScene(); // initialize scene
			}
			@Override
			public void onComplete() {
				MenuScene.this.onLoadComplete(); // notify the activity that the scene is loaded
			}
		};
		// create and run in the callback task
		new AsyncTaskLoader().execute(cb);
	}

	@Override
	protected void onLoadScene() {
		this.setBackgroundEnabled(false);

		final Camera cam = GameActivity.Instance.getEngine().getCamera();
		// Centers the logo horizontally, then shifts it 35 px to the right. For example, a
		// 480-wide camera and a 300-wide logo give (480 - 300) / 2 + 35 = 125. It starts at y 0,
		// which is also where its drop-in animation ends.
		mLogoSprite = new Sprite((cam.getWidth() - mMenuLogoTextureRegion.getWidth())/2.0f +35, 0, mMenuLogoTextureRegion);
		this.attachChild(mLogoSprite);

		// Mode entries sit at y 250, 355 and 460, 105 px apart. Their x of 0 is only the resting
		// place: buildAnimations moves each one off-screen left before sliding it back in.
		mMenuArcadeModeSpriteBg = new Sprite(0, 250, mMenuItemBgTextureRegion) {

			@Override
			public boolean onAreaTouched( TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY)
			{
				// Only ACTION_DOWN starts a mode. The game-type switch is posted to the UI thread,
				// and true is returned for every event, so moves and ups on the entry are consumed
				// as well.
				if (pSceneTouchEvent.isActionDown()) {
					// Arcade Mode
					MenuScene.this.mActivity.runOnUiThread(new Runnable() {
						public void run() {
							GameActivity.Instance.trackEvent("MenuScene", "Buttons", "Arcade mode", 0);
							GameActivity.Instance.setGameType(ArcadeModeGameType.TYPE);
						}
					});
				}
				return true;
			};
			
		};
		// The label is a child offset by (20, 15) inside its background, so it moves with the
		// background during the slide-in.
		mMenuArcadeModeSprite = new Sprite(20, 15, mMenuArcadeModeTextureRegion);
		mMenuArcadeModeSpriteBg.attachChild(mMenuArcadeModeSprite);
		this.attachChild(mMenuArcadeModeSpriteBg);
		// Without registerTouchArea, onAreaTouched would never be called for this sprite.
		this.registerTouchArea(mMenuArcadeModeSpriteBg);
		
		mMenuCampaignSpriteBg = new Sprite(0, 355, mMenuItemBgTextureRegion) {
			
			@Override
			public boolean onAreaTouched( TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY)
			{
				if (pSceneTouchEvent.isActionDown()) {
					// Campaign
					MenuScene.this.mActivity.runOnUiThread(new Runnable() {
						public void run() {
							GameActivity.Instance.trackEvent("MenuScene", "Buttons", "Campaign", 0);
							GameActivity.Instance.setGameType(CampaignGameType.TYPE);
						}
					});
				}
				return true;
			};

		};
		mMenuCampaignSprite = new Sprite(20, 15, mMenuCampaignTextureRegion);
		mMenuCampaignSpriteBg.attachChild(mMenuCampaignSprite);
		this.attachChild(mMenuCampaignSpriteBg);
		this.registerTouchArea(mMenuCampaignSpriteBg);

		mMenuFreePunchingSpriteBg = new Sprite(0, 460, mMenuItemBgTextureRegion){
			
			@Override
			public boolean onAreaTouched( TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY)
			{
				// Logs on every touch event on this entry, before the ACTION_DOWN check.
				Debug.d("StartGame");
				if (pSceneTouchEvent.isActionDown()) {
					// Free Punching Bag
					MenuScene.this.mActivity.runOnUiThread(new Runnable() {
						public void run() {
							GameActivity.Instance.trackEvent("MenuScene", "Buttons", "Free punching", 0);
							GameActivity.Instance.setGameType(FreePushingGameType.TYPE);
						}
					});
				}
				return true;
			};

		};
		mMenuFreePunchingSprite = new Sprite(20, 15, mMenuFreePunchingTextureRegion);		
		mMenuFreePunchingSpriteBg.attachChild(mMenuFreePunchingSprite);
		this.attachChild(mMenuFreePunchingSpriteBg);
		this.registerTouchArea(mMenuFreePunchingSpriteBg);
		
		// Built only when onLoadTextures created the get-full region, i.e. when the type is not
		// "full".
		if( mGetFullTextureRegion != null ) {
			mGetFullButton = new Sprite(10, 94, mGetFullTextureRegion) {
				@Override
				public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
					if (pSceneTouchEvent.isActionDown()) {
						// GetFull
						MenuScene.this.mActivity.runOnUiThread(new Runnable() {
							public void run() {
								GameActivity.Instance.trackEvent("MenuScene", "Buttons", "GetFull", 0);
								GameActivity.Instance.getFull();
							}
						});					
					}
					return true;
				};
			};
			this.attachChild(mGetFullButton);
			this.registerTouchArea(mGetFullButton);
		}
		
		
		// Must run after every sprite above exists. buildAnimations reads their sizes and
		// positions and would fail on a null logo or entry.
		prepareAnimations();
		onInitButtons();
	}
	
    /**
     * Unlike the mode entries, these handlers call GameActivity directly from the touch callback
     * without runOnUiThread.
     */
    private void onInitButtons() {
        mMusicButtonScene = new TiledSprite(10, 10, mMusicTextureRegion){
        	@Override
        	public boolean onAreaTouched( final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY)
        	{
        		if(pSceneTouchEvent.isActionDown())
        		{
        			// The current tile works as the on/off state: tile 0 switches to 1 and starts
        			// music, tile 1 switches to 0 and stops it.
        			if (mMusicButtonScene.getCurrentTileIndex() == 0) {
        				mMusicButtonScene.setCurrentTileIndex(1);
        				GameActivity.Instance.trackEvent("MenuScene", "Buttons", "Start Music", 0);
        				GameActivity.Instance.startMusic();
        			} else {
        				mMusicButtonScene.setCurrentTileIndex(0);
        				GameActivity.Instance.trackEvent("MenuScene", "Buttons", "Stop Music", 0);
        				GameActivity.Instance.stopMusic();
        			}
        		}
        		return true;
        	};
        };
        // Sets the first tile from the activity's music setting, so the icon matches whether music
        // is wanted.
        if(GameActivity.Instance.isNeedMusic()) {
        	mMusicButtonScene.setCurrentTileIndex(1);
        } else {
        	mMusicButtonScene.setCurrentTileIndex(0);
        }
        
        
        mQuitButtonScene = new TiledSprite(406, 10, mQuitTextureRegion) {
        	@Override
        	public boolean onAreaTouched( final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY)
        	{
  				if(pSceneTouchEvent.isActionDown()) {  				
  					GameActivity.Instance.trackEvent("MenuScene", "Buttons", "Quit", 0);
  					GameActivity.Instance.confirmQuit();
  				}
        		return true;
        	};
        };
        
        // The game-services button is created, attached and registered only when needShowSubmit()
        // is true. It sits under the quit button at (406, 158).
        if( GameActivity.Instance.needShowSubmit() ) {
        	Debug.d("needShowSubmit");
        	mGameServicesButtonScene = new TiledSprite(406, 158, mGameServicesTextureRegion) {
        		@Override
        		public boolean onAreaTouched( final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY)
        		{
        			if(pSceneTouchEvent.isActionDown()) {  				
        				GameActivity.Instance.trackEvent("MenuScene", "Buttons", "GameServices", 0);
        				GameActivity.Instance.showDashboard();
        			}

        			return true;
        		};
        	};
    		attachChild(mGameServicesButtonScene);
    		this.registerTouchArea(mGameServicesButtonScene);
        }
        // Music and quit are attached after the optional services button, so they come later in
        // the child list.
        attachChild(mMusicButtonScene);
        attachChild(mQuitButtonScene);
        this.registerTouchArea(mMusicButtonScene);
        this.registerTouchArea(mQuitButtonScene);
    }
    
	@Override
	protected void onUnloadScene() {
	}

	@Override
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
		// Returns false for scene-level touches; menu input goes through the registered touch
		// areas.
		return false;
	}

	// ===========================================================
	// Methods
	// ===========================================================

	protected void prepareAnimations() {
		// Called both from onLoadScene and from reset, so the intro animation plays on first load
		// and again after every reset.
		buildAnimations();
	}

	protected void buildAnimations() {
		// Each slide-in lasts 1 s with an elastic ease. Start delays are multiples of 0.25 s:
		// arcade 0.25 s, campaign 0.5 s, free punching 0.75 s, get-full 1.0 s. The logo has no
		// delay.
		IEaseFunction tEaseElasticInOut = EaseElasticInOut.getInstance();

		// Logo animation
		float tDuration = 0.25f;
		// Drops the logo from y = -height (just above the screen) down to y 0 over 1 s, keeping x.
		final MoveModifier tLogoSpriteAnimation = new MoveModifier(1f, mLogoSprite.getX(), mLogoSprite.getX(), -mLogoSprite.getHeight(), 0, tEaseElasticInOut);
		mLogoSprite.registerEntityModifier(tLogoSpriteAnimation);
		// Moves the logo off-screen at once so it is not drawn at its resting place before the
		// modifier runs.
		mLogoSprite.setPosition(mLogoSprite.getX(), -mLogoSprite.getHeight());
		
		// Button 1
		float tToX = 0;
		// The target y is the entry's current y, which setPosition below never changes. The target
		// x is always 0, so this can run again after reset.
		float tToY = mMenuArcadeModeSpriteBg.getY();
		
		// The start x is one full width left of 0. For example, a 480-wide background starts at
		// -480, entirely off-screen.
		float tFromX = tToX - mMenuArcadeModeSpriteBg.getWidth();
		float tFromY = tToY;
		
		final MoveModifier tChoicesSprite1MoveModifier = new MoveModifier(1f, tFromX, tToX, tFromY, tToY, tEaseElasticInOut);
		final DelayModifier tDelayModifier1 = new DelayModifier(tDuration);
		// The DelayModifier runs first and holds the entry off-screen; the move starts only after
		// the delay ends.
		final SequenceEntityModifier tMenuArcadeModeAnimation = new SequenceEntityModifier(tDelayModifier1, tChoicesSprite1MoveModifier);

		mMenuArcadeModeSpriteBg.setPosition(tFromX, tFromY);
		mMenuArcadeModeSpriteBg.registerEntityModifier(tMenuArcadeModeAnimation);
		
		// Button 2
		tToX = 0;
		tToY = mMenuCampaignSpriteBg.getY();
		
		tFromX = tToX - mMenuCampaignSpriteBg.getWidth();
		tFromY = tToY;
		
		final MoveModifier tChoicesSprite2MoveModifier = new MoveModifier(1f, tFromX, tToX, tFromY, tToY, tEaseElasticInOut);
		// 2 * 0.25 = 0.5 s delay, so campaign starts after arcade.
		final DelayModifier tDelayModifier2 = new DelayModifier(2*tDuration);
		final SequenceEntityModifier tMenuCampaignSpriteAnimation = new SequenceEntityModifier(tDelayModifier2, tChoicesSprite2MoveModifier);

		mMenuCampaignSpriteBg.setPosition(tFromX, tFromY);
		mMenuCampaignSpriteBg.registerEntityModifier(tMenuCampaignSpriteAnimation);

		// Button 3
		tToX = 0;
		tToY = mMenuFreePunchingSpriteBg.getY();
		
		tFromX = tToX - mMenuFreePunchingSpriteBg.getWidth();
		tFromY = tToY;
		
		final MoveModifier tChoicesSprite3MoveModifier = new MoveModifier(1f, tFromX, tToX, tFromY, tToY, tEaseElasticInOut);
		// 3 * 0.25 = 0.75 s delay, so free punching arrives last of the three entries.
		final DelayModifier tDelayModifier3 = new DelayModifier(3*tDuration);
		final SequenceEntityModifier tMenuFreePunchingAnimation = new SequenceEntityModifier(tDelayModifier3, tChoicesSprite3MoveModifier);

		mMenuFreePunchingSpriteBg.setPosition(tFromX, tFromY);
		mMenuFreePunchingSpriteBg.registerEntityModifier(tMenuFreePunchingAnimation);
		
		// Button 4
		if( mGetFullButton != null ) {
			// The destination is the button's current position, so the button must be resting at
			// (10, 94) when this runs, or the slide-in ends somewhere else.
			tToX = mGetFullButton.getX();
			tToY = mGetFullButton.getY();
			
			tFromX = tToX - mGetFullButton.getWidth();
			tFromY = tToY;
			
			final MoveModifier tGetFullMoveModifier = new MoveModifier(1f, tFromX, tToX, tFromY, tToY, tEaseElasticInOut);
			// 4 * 0.25 = 1.0 s delay, after all three mode entries.
			final DelayModifier tDelayModifier4 = new DelayModifier(4*tDuration);
			final SequenceEntityModifier tGetFullSpriteAnimation = new SequenceEntityModifier(tDelayModifier4, tGetFullMoveModifier);
	
			mGetFullButton.setPosition(tFromX, tFromY);
			mGetFullButton.registerEntityModifier(tGetFullSpriteAnimation);
	
			// Endless wobble alongside the slide-in: it rotates from -5 to 5 degrees over 2 s and
			// back, and a second loop scales from 1.0 to 0.9 over 2 s and back.
			final LoopEntityModifier rmod = new LoopEntityModifier(new SequenceEntityModifier(new RotationModifier(2, -5, 5), new RotationModifier(2, 5, -5)));
			final LoopEntityModifier smod = new LoopEntityModifier(new SequenceEntityModifier(new ScaleModifier(2, 1.0f, 0.9f), new ScaleModifier(2, 0.9f, 1.0f)));
			mGetFullButton.registerEntityModifier(rmod);
			mGetFullButton.registerEntityModifier(smod);
		}

	}

	/**
	 * Resets the scene, then each child from the last index to the first, then rebuilds the intro
	 * animations, so the menu replays its entrance.
	 */
	@Override
	public void reset() {
		super.reset();
		final SmartList<IEntity> tMenuItems = this.mChildren;
		for(int i=tMenuItems.size()-1;i>=0;i--) {
			final IEntity sprite = tMenuItems.get(i);
			sprite.reset();
		}
		prepareAnimations();
		// The music setting may have changed while the menu was not shown, so the toggle tile is
		// synced again here.
		if(GameActivity.Instance.isNeedMusic()) {
			mMusicButtonScene.setCurrentTileIndex(1);
		} else {
			mMusicButtonScene.setCurrentTileIndex(0);
		}
	}

	@Override
	public void back() {
		// Going back also runs reset, so returning to the menu replays the intro and refreshes the
		// music icon.
		super.back();
		this.reset();
	}

}
