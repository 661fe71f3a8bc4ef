/*
 * Runs the main punching screen. Loading happens in a fixed order: textures, a short pause,
 * sounds, then the scene itself; after that, onLoadComplete picks a game type from the activity's
 * code, builds the HUD and shows the help screen. A touch-down records the time and which half of
 * the screen was touched, and the touch-up swings that hand. The hand calls back onPush, which
 * applies a force to the bag's Box2D body, scaled by how long the finger was held and by the quad
 * flag. The accelerometer tilts gravity and slides the background, while a one-second timer and
 * the hit callbacks feed the selected IGameType, which calls the show* methods for the end
 * screens.
 */
package eu.allerel.boxingbag.scenes;

import android.hardware.SensorManager;
import android.opengl.GLES10;
import android.os.Environment;
import android.util.FloatMath;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJointDef;

import eu.allerel.boxingbag.AsyncTaskLoader;
import eu.allerel.boxingbag.BagManager;
import eu.allerel.boxingbag.GameActivity;
import eu.allerel.boxingbag.Hand;
import eu.allerel.boxingbag.IAsyncCallback;
import eu.allerel.boxingbag.MaxStepPhysicsWorld;
import eu.allerel.boxingbag.ParticleSystem;
import eu.allerel.boxingbag.R;
import eu.allerel.boxingbag.bags.BoxingBag;
import eu.allerel.boxingbag.bags.HeavyBag001;
import eu.allerel.boxingbag.bags.HeavyBag002;
import eu.allerel.boxingbag.bags.HeavyBag003;
import eu.allerel.boxingbag.bags.HeavyBag004;
import eu.allerel.boxingbag.gametypes.ArcadeModeGameType;
import eu.allerel.boxingbag.gametypes.CampaignGameType;
import eu.allerel.boxingbag.gametypes.FreePushingGameType;
import eu.allerel.boxingbag.gametypes.IGameType;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.anddev.andengine.audio.sound.Sound;
import org.anddev.andengine.audio.sound.SoundFactory;
import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.camera.hud.HUD;
import org.anddev.andengine.engine.handler.IUpdateHandler;
import org.anddev.andengine.engine.handler.timer.ITimerCallback;
import org.anddev.andengine.engine.handler.timer.TimerHandler;
import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.AlphaModifier;
import org.anddev.andengine.entity.modifier.DelayModifier;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.modifier.MoveYModifier;
import org.anddev.andengine.entity.modifier.ParallelEntityModifier;
import org.anddev.andengine.entity.modifier.ScaleModifier;
import org.anddev.andengine.entity.modifier.SequenceEntityModifier;
import org.anddev.andengine.entity.particle.emitter.CircleParticleEmitter;
import org.anddev.andengine.entity.particle.initializer.AccelerationInitializer;
import org.anddev.andengine.entity.particle.initializer.ColorInitializer;
import org.anddev.andengine.entity.particle.initializer.RotationInitializer;
import org.anddev.andengine.entity.particle.initializer.VelocityInitializer;
import org.anddev.andengine.entity.particle.modifier.ColorModifier;
import org.anddev.andengine.entity.particle.modifier.ExpireModifier;
import org.anddev.andengine.entity.primitive.BaseRectangle;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.scene.background.SpriteBackground;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.sprite.TiledSprite;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.entity.text.Text;
import org.anddev.andengine.entity.util.ScreenCapture;
import org.anddev.andengine.extension.physics.box2d.PhysicsConnector;
import org.anddev.andengine.extension.physics.box2d.PhysicsFactory;
import org.anddev.andengine.extension.physics.box2d.PhysicsWorld;
import org.anddev.andengine.extension.physics.box2d.util.Vector2Pool;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.opengl.font.FontFactory;
import org.anddev.andengine.opengl.texture.ITexture;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;
import org.anddev.andengine.opengl.vertex.RectangleVertexBuffer;
import org.anddev.andengine.sensor.accelerometer.AccelerometerData;
import org.anddev.andengine.sensor.accelerometer.IAccelerometerListener;
import org.anddev.andengine.util.Debug;
import org.anddev.andengine.util.HorizontalAlign;
import org.anddev.andengine.util.modifier.IModifier;

public class BoxingBagScene extends GameScene implements Scene.IOnSceneTouchListener, Hand.IOnPushListener, IAccelerometerListener {
	/**
	 * Set to the scene being loaded at the start of onLoadResources, so other classes can reach it
	 * while textures and sounds are still loading.
	 */
	public static BoxingBagScene Instance;


	public static int BTN_PAUSE = 1;
	public static int BTN_SOUND = 2;
	public static int BTN_MUSIC = 3;
	public static int BTN_FACE = 4;
	public static int BTN_SETTINGS = 5;
	public static int BTN_OPENFEINT = 6;
	public static int BTN_CAMERA = 7;
	public static int BTN_STAR = 8;

	/**
	 * Selected bag code; both onLoadBagTextures and initBag switch on it, so it must not change
	 * between texture loading and scene building or initBag reads static regions that were never
	 * loaded.
	 */
	public static int Bag = 1;
	public static int Level = 0;
	
	public static void setBag(int pBag){ Bag = pBag; }
	public static int getBag() { return Bag; }
	
	public static void setLevel(int pLevel) { Level = pLevel; }
	public static int getLevel() { return Level; }

	/**
	 * Raw game type code copied from the activity in onLoadComplete; it is passed to score
	 * submission alongside the bag code.
	 */
	public int mGameTypeCode;
	public IGameType mGameType;

	private TiledTextureRegion mRightHandTextureRegion;
	private TiledTextureRegion mLeftHandTextureRegion;
	private Hand mRightHand;
	private Hand mLeftHand;

	/**
	 * Parent of all hand and sand particle systems, attached before the hands so particles draw
	 * beneath the fists.
	 */
	private Entity mParticleHolder;

	public TiledTextureRegion mLinkTextureRegion;
	private TextureRegion mSandTextureRegion;
	private BaseRectangle mSands;
	
	private TextureRegion mSmokeTextureRegion1;
	private TextureRegion mSmokeTextureRegion2;
	private TextureRegion mSmokeTextureRegion3;
	private TextureRegion mParticleTextureRegion1;
	private TextureRegion mParticleTextureRegion2;
	private TextureRegion mParticleTextureRegion3;

	public PhysicsWorld mPhysicsWorld;
	public Body mBoxingBagBody;

	private SpriteBackground mBgSpriteBackground;
	private Sprite mBgSprite;
	/**
	 * Position the background eases towards each frame; null until the first accelerometer
	 * reading, so the background stays centred until then.
	 */
	private float[] mBgTargetPosition;
	private TextureRegion mBgTextureRegion;

	private Sprite mOverlaySprite;
	private TextureRegion mOverlayTextureRegion;

	private HUD mHud;
	public Entity mHudHolder;
	
	/**
	 * Engine time in seconds at the last touch-down; onPush subtracts it from the current time to
	 * measure how long the punch was charged.
	 */
	private float mDownTime;
	/**
	 * Hand chosen on touch-down by screen half and used on the following touch-up.
	 */
	private int mActiveHand;
	/**
	 * Quad mode flag; when set, onPush multiplies the force by 4 and getFireIntensity multiplies
	 * the intensity by 10.
	 */
	private boolean mQuad;
	private int mFireIntensity=0;

	private Font mScoreFont;
	public ChangeableText mTimeText;
	public ChangeableText mTargetsText;
	public ChangeableText mScoreText;
	
	public TiledTextureRegion mPauseTextureRegion;
	private TiledSprite mPauseButtonScene;
	public TiledTextureRegion mSoundTextureRegion;
	public TiledTextureRegion mMusicTextureRegion;
	public TiledTextureRegion mFaceTextureRegion;
	public TiledTextureRegion mCameraTextureRegion;
	private TiledSprite mFaceButtonScene;
	private TiledSprite mCameraButtonScene;
	public TiledTextureRegion mSettingsTextureRegion;
	public TiledTextureRegion mOpenfeintTextureRegion;
	
	public TiledTextureRegion mStarTextureRegion;
	public TextureRegion mLiveTextureRegion;
	
	public BoxingBag mBoxingBag;
	public Sound mSoundLuft;

	/**
	 * Impact sounds; onPush plays one picked at random on every hit.
	 */
	private ArrayList<Sound> mSoundBangs = new ArrayList<Sound>();
	
	private PauseScene mPauseScene;
	private HelpScene mHelpScene;
	private GameOverScene mGameOverScene;
	private LevelFailureScene mLevelFailureScene;
	private LevelCompleteScene mLevelCompleteScene;

	/**
	 * One-second repeating timer, created at most once even if onLoadScene runs again.
	 */
	private TimerHandler mTimerHandler;
	
	/**
	 * Attached to the scene as a child so captureScreen can read the rendered frame.
	 */
	public ScreenCapture screenCapture;


	/**
	 * Background position captured on the first accelerometer reading, taken after onLoadScene has
	 * centred the sprite; all later targets are offsets from it.
	 */
	private float[] bgCenter;



	/**
	 * Runs after the asynchronous load finishes. It needs the textures, font and child scenes
	 * built in onLoadTextures, and the hands and physics built in onLoadScene, because the HUD is
	 * attached here after them and so draws on top. The game type must exist before reset and init
	 * run, and init runs before the help screen opens over the game.
	 */
	@Override
	public void onLoadComplete() {
		mEngine.setScene(this);
		int pGameType = GameActivity.Instance.getGameType();
		mGameTypeCode = pGameType;
		
		// Each of the three codes selects one game type implementation; all later game logic is
		// delegated to it.
		if(pGameType == ArcadeModeGameType.TYPE){
			mGameType = new ArcadeModeGameType();
		}
		else if(pGameType == FreePushingGameType.TYPE){
			mGameType = new FreePushingGameType();
		}
		else if(pGameType == CampaignGameType.TYPE){
			mGameType = new CampaignGameType();
		}
		
		this.onCreateHud();

		// reset comes before init so a fresh game type starts from the scene's base state.
		this.reset();
		mGameType.init();
		
		// Opens the help scene as a child scene; the game keeps drawing behind it.
		this.showHelpScreen();
		// background eases towards the target position set by the accelerometer
		this.registerUpdateHandler(new IUpdateHandler() {
			@Override
			public void reset() {}
			@Override
			public void onUpdate(final float pSecondsElapsed) {
				if(mBgSprite != null && mBgTargetPosition != null){
					// Each frame closes one tenth of the remaining gap, for example 100 px off
					// becomes 90 then 81, so the motion slows as it nears the target. The step
					// ignores elapsed time, so the speed depends on the frame rate.
					float steps = 10f;
					float diffX = (mBgSprite.getX() - mBgTargetPosition[0])/steps;
					float diffY = (mBgSprite.getY() - mBgTargetPosition[1])/steps;
					// Subtracting the scaled difference moves the sprite towards the target
					// whichever side it is on.
					mBgSprite.setPosition(mBgSprite.getX() - diffX,mBgSprite.getY() - diffY);
				}
			}
		});
	}
	
	@Override
	protected void onGamePaused() {}
	@Override
	protected void onGameResumed() {}
	
	/**
	 * Publishes Instance and starts loading in the background; the heavy work runs in workToDo and
	 * onLoadComplete only runs once it finishes.
	 */
	@Override
	protected void onLoadResources() {
		BoxingBagScene.Instance = this;
		IAsyncCallback callback = new IAsyncCallback() {
            public void workToDo() {
                // Textures must load before onLoadScene, which reads the background, hand and
                // particle regions and the bag's static texture regions.
                BoxingBagScene.this.onLoadTextures();
        		// Pauses half a second between texture and sound loading; an interrupt only prints
        		// the trace and loading continues.
        		try {Thread.sleep(500);}
        		catch (InterruptedException e) {e.printStackTrace();}
                BoxingBagScene.this.onLoadSounds();
                BoxingBagScene.this.onLoadScene();
            }
            public void onComplete() {
                BoxingBagScene.this.onLoadComplete();
            }
        };
		new AsyncTaskLoader().execute(callback);
    }

	/**
	 * Builds the scene content: background, physics world, bag, both hands with their particle
	 * effects, and the game timer. detachChildren first empties the scene so a second call does
	 * not stack duplicates.
	 */
	@Override
	protected void onLoadScene() {

		this.detachChildren();
		this.setOnSceneTouchListener(this);
		
		// The background is enlarged by 15% so it overhangs the camera on every side, giving
		// onAccelerometerChanged room to slide it without exposing an edge.
		float scale = 1.15f;
		this.mBgSprite = new Sprite(0, 0, mBgTextureRegion.getWidth()*scale, mBgTextureRegion.getHeight()*scale, mBgTextureRegion);
		this.mBgSprite.setScaleCenter(mBgSprite.getWidth()/2, mBgSprite.getHeight()/2);
		// Centres the enlarged sprite, so its position starts negative by half the overhang on
		// each axis.
		this.mBgSprite.setPosition((GameActivity.CAMERA_WIDTH-mBgSprite.getWidthScaled())/2,(GameActivity.CAMERA_HEIGHT-mBgSprite.getHeightScaled())/2);
		// The sprite background is tinted to 85% brightness in each colour channel.
		this.mBgSpriteBackground = new SpriteBackground(0.85f, 0.85f, 0.85f, this.mBgSprite);
		this.setBackground(this.mBgSpriteBackground);

		
		// Gravity points down the screen (positive y) at standard Earth strength;
		// onAccelerometerChanged later changes only its x part.
		this.mPhysicsWorld = new MaxStepPhysicsWorld(30, new Vector2(0, SensorManager.GRAVITY_EARTH), false);
		// Registered as an update handler so the world steps with the scene and pauses whenever
		// the scene stops updating.
		this.registerUpdateHandler(this.mPhysicsWorld);

		// The physics world must exist before initBag, because the bag creates its body in it.
		this.initBag(this);
		
		// The left fist starts at the left edge and the right at the right edge, with different
		// heights.
		this.mLeftHand = new Hand(0, 650, mLeftHandTextureRegion, Hand.LEFT_HAND);
		this.mRightHand = new Hand(GameActivity.CAMERA_WIDTH, 750, mRightHandTextureRegion, Hand.RIGHT_HAND);
		
		this.mParticleHolder = new Entity();
		
		// Each hand gets three emitters: one plain smoke layer and two coloured fire layers.
		this.addParticle(mSmokeTextureRegion1,mLeftHand,false);
		this.addParticle(mSmokeTextureRegion2,mLeftHand,true);
		this.addParticle(mSmokeTextureRegion3,mLeftHand,true);
		
		this.addParticle(mSmokeTextureRegion1,mRightHand,false);
		this.addParticle(mSmokeTextureRegion2,mRightHand,true);
		this.addParticle(mSmokeTextureRegion3,mRightHand,true);
		
		// Both hands report their push back to onPush with their hand id.
		this.mLeftHand.registerOnPushListener(this);
		this.mRightHand.registerOnPushListener(this);
		

		this.attachChild(mParticleHolder);
		this.attachChild(mLeftHand);
		this.attachChild(mRightHand);
		
		if(mTimerHandler == null){
			// Fires every second and forwards each tick to the game type on the UI thread.
			mTimerHandler = new TimerHandler(1, true, new OnTimeUpdate());
			this.registerUpdateHandler(mTimerHandler);
		}
		
	}

	/**
	 * Timer callback that moves each one-second tick onto the UI thread; it skips the tick while
	 * no game type has been chosen yet.
	 */
	private class OnTimeUpdate implements ITimerCallback {
		@Override
		public void onTimePassed(TimerHandler pTimerHandler) {
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if(mGameType != null)
						mGameType.onTimePass();
				}
			});
		}
	}
	
	/**
	 * Creates the HUD layer as a plain child entity, plus the quad overlay and the screen capture
	 * node. The overlay is kept detached and fully transparent until setQuad first attaches it.
	 */
	private void onCreateHud(){
		mHudHolder = new Entity();
		this.attachChild(mHudHolder);
		mOverlaySprite = new Sprite(0, 0, GameActivity.CAMERA_WIDTH, GameActivity.CAMERA_HEIGHT, this.mOverlayTextureRegion);
		// Standard alpha blending, so the overlay can fade in and out through its alpha.
		mOverlaySprite.setBlendFunction(GLES10.GL_SRC_ALPHA, GLES10.GL_ONE_MINUS_SRC_ALPHA);
		mOverlaySprite.setAlpha(0f);
		
		screenCapture = new ScreenCapture();
		this.attachChild(screenCapture);
		
		this.onInitDisplay();
		this.onInitButtons();
	}

	/**
	 * Stacks the time, score and targets lines from the top left with 12 px spacing; with a 40 px
	 * line height they land at y 12, 64 and 116. Each text is created empty with room for 12
	 * characters.
	 */
	private void onInitDisplay(){
		float pPadding = 12f;
		int pTextMaxLength = 12;
		String txt = "";
		mTimeText = new ChangeableText(pPadding, pPadding, mScoreFont, txt, HorizontalAlign.RIGHT, pTextMaxLength);
		mScoreText = new ChangeableText(pPadding, pPadding*2+mScoreFont.getLineHeight(), mScoreFont, txt, HorizontalAlign.RIGHT, pTextMaxLength);
		mTargetsText = new ChangeableText(pPadding, pPadding*3+mScoreFont.getLineHeight()*2, mScoreFont, txt, HorizontalAlign.RIGHT, pTextMaxLength);
		
		mHudHolder.attachChild(mScoreText);
		mHudHolder.attachChild(mTimeText);
		mHudHolder.attachChild(mTargetsText);
	}
	
	/**
	 * Places three buttons along the top right, 70 px apart, at the camera's width minus 70, 140
	 * and 210. Each one reacts only on touch-down and returns true, so the touch is consumed and
	 * does not reach the scene's punch handling.
	 */
	private void onInitButtons() {
		final Camera pCamera = this.mEngine.getCamera();
		
		mPauseButtonScene = new TiledSprite(pCamera.getWidth() - 70, 12, this.mPauseTextureRegion) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				if(pSceneTouchEvent.isActionDown()){
					GameActivity.Instance.trackEvent("BoxingBagScene", "Buttons", "Pause", 0);
					BoxingBagScene.this.showPauseScene();
				}
				return true;
			}
		};
		mFaceButtonScene = new TiledSprite(pCamera.getWidth() - 140, 12, this.mFaceTextureRegion) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				if(pSceneTouchEvent.isActionDown()){
					GameActivity.Instance.trackEvent("BoxingBagScene", "Buttons", "Face", 0);
					// The pause scene opens before the activity's image dialog, so the game stays
					// paused while a face image is chosen.
					BoxingBagScene.this.showPauseScene();
					GameActivity.Instance.showImageLoadDialog();
				}
				return true;
			}
		};
		mCameraButtonScene = new TiledSprite(pCamera.getWidth() - 210, 12, this.mCameraTextureRegion) {
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				if(pSceneTouchEvent.isActionDown()){
					// The capture is requested before the pause scene is shown.
					BoxingBagScene.this.captureScreen();
					BoxingBagScene.this.showPauseScene();
				}
				return true;
			}
		};
		
		mHudHolder.attachChild(mPauseButtonScene);
		mHudHolder.attachChild(mFaceButtonScene);
		mHudHolder.attachChild(mCameraButtonScene);
		
		this.registerTouchArea(mPauseButtonScene);
		this.registerTouchArea(mFaceButtonScene);
		this.registerTouchArea(mCameraButtonScene);
	}

	/**
	 * Unloads the textures on scene unload; sounds and child scenes are left alone here.
	 */
	@Override
	protected void onUnloadScene() {
		this.unloadTextures();
	}
	
	
	/**
	 * Sound assets are read from the mfx/ folder. A failure on any file logs the error and skips
	 * the rest, which can leave mSoundBangs with fewer than two entries.
	 */
	void onLoadSounds(){
		SoundFactory.setAssetBasePath("mfx/");
		try {
			this.mSoundLuft = SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this.mActivity, "luft.ogg");
			this.mSoundBangs.add(SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this.mActivity, "b1.ogg"));
			this.mSoundBangs.add(SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this.mActivity, "b2.ogg"));
		}
		catch (IOException e) {
			Debug.e("Error", e);
		}
	}

	/**
	 * Each atlas region is placed at a fixed pixel offset, and the offsets must not overlap inside
	 * their atlas. For example, the two 2x1 tiled hand images sit at y 0 and y 256 in one 512x512
	 * atlas. Bag textures and child scenes are created here too, and all atlases are handed to
	 * loadTextures in one call at the end.
	 */
	void onLoadTextures(){
		BitmapTextureAtlas pHandTexture = new BitmapTextureAtlas(512, 512, TextureOptions.BILINEAR);
		this.mLeftHandTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(pHandTexture, this.mActivity, "hand_l.png", 0, 0, 2, 1);
		this.mRightHandTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(pHandTexture, this.mActivity, "hand_r.png", 0, 256, 2, 1);

		BitmapTextureAtlas pParticleTexture = new BitmapTextureAtlas(512, 512, TextureOptions.BILINEAR);
		this.mParticleTextureRegion1 = BitmapTextureAtlasTextureRegionFactory.createFromAsset(pParticleTexture, GameActivity.Instance, "particle/p1.png", 0, 0);
		this.mParticleTextureRegion2 = BitmapTextureAtlasTextureRegionFactory.createFromAsset(pParticleTexture, GameActivity.Instance, "particle/p2.png", 160, 0);
		this.mParticleTextureRegion3 = BitmapTextureAtlasTextureRegionFactory.createFromAsset(pParticleTexture, GameActivity.Instance, "particle/p3.png", 320, 0);
		this.mSmokeTextureRegion1 = BitmapTextureAtlasTextureRegionFactory.createFromAsset(pParticleTexture, GameActivity.Instance, "particle/f1.png", 0, 256);
		this.mSmokeTextureRegion2 = BitmapTextureAtlasTextureRegionFactory.createFromAsset(pParticleTexture, GameActivity.Instance, "particle/f2.png", 128, 256);
		this.mSmokeTextureRegion3 = BitmapTextureAtlasTextureRegionFactory.createFromAsset(pParticleTexture, GameActivity.Instance, "particle/f3.png", 256, 256);
		this.mSandTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(pParticleTexture, GameActivity.Instance, "particle/sand.png", 505, 0);		

		// Link texture with two tiles; createChain alternates between them link by link.
		BitmapTextureAtlas pLinkTexture = new BitmapTextureAtlas(32, 32, TextureOptions.BILINEAR);
		this.mLinkTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(pLinkTexture, this.mActivity, "link.png", 0, 0, 2, 1);
	
		// The background atlas uses RGB_565 without alpha, which suits the opaque JPEG and halves
		// the memory of a 32-bit format.
		BitmapTextureAtlas pBgTexture = new BitmapTextureAtlas(512, 1024, BitmapTextureAtlas.BitmapTextureFormat.RGB_565);
		this.mBgTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(pBgTexture, this.mActivity, "bg.jpg", 0, 0);
		
		BitmapTextureAtlas pOverlayTexture = new BitmapTextureAtlas(512, 1024, TextureOptions.BILINEAR);
		this.mOverlayTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(pOverlayTexture, this.mActivity, "overlay.png", 0, 0);
		
		BitmapTextureAtlas pButtonsTexture = new BitmapTextureAtlas(512, 512, TextureOptions.BILINEAR);
		this.mPauseTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(pButtonsTexture, this.mActivity, "buttons/pause.png", 0, 0, 1, 1);
		this.mFaceTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(pButtonsTexture, this.mActivity, "buttons/face.png", 64, 0, 1, 1);
		this.mSettingsTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(pButtonsTexture, this.mActivity, "buttons/settings.png", 128, 0, 1, 1);
		this.mOpenfeintTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(pButtonsTexture, this.mActivity, "buttons/openfeint.png", 192, 0, 1, 1);
		this.mCameraTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(pButtonsTexture, mActivity, "buttons/camera.png", 0, 64, 1, 1);
		
		mStarTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(pButtonsTexture, mActivity, "buttons/star.png", 64, 64, 1, 1);
		mLiveTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(pButtonsTexture, mActivity, "live.png", 0, 256);		

		BitmapTextureAtlas pScoreFontTexture = new BitmapTextureAtlas(512, 512, TextureOptions.BILINEAR);
		// Score font at size 32, antialiased and drawn in opaque white; showFadeText tints copies
		// of it.
		this.mScoreFont = FontFactory.createFromAsset(pScoreFontTexture, GameActivity.Instance, "font/SHOWG.TTF", 32, true, 0xFFFFFFFF);
		
		this.onLoadBagTextures();
		// Child scenes load their own resources here so they are ready before any of them can be
		// shown.
		this.createChildScenes();
		
		this.loadTextures(new ITexture[]{
			pHandTexture, 
			pLinkTexture, 
			pBgTexture, 
			pOverlayTexture, 
			pButtonsTexture,
			pParticleTexture,
			pScoreFontTexture
		});
		
		
		// The font's texture is listed in loadTextures above, but the font itself must also be
		// registered with the font manager before text can render.
		this.mEngine.getFontManager().loadFont(this.mScoreFont);
	}
	
	/**
	 * Campaign mode gets the level failure and level complete scenes, and every other mode gets
	 * the game over scene, so the matching show* methods may only be called in the mode whose
	 * scene exists. Pause and help are created for every mode.
	 */
	private void createChildScenes() {
		if(GameActivity.Instance.getGameType() == CampaignGameType.TYPE){
			this.mLevelFailureScene = new LevelFailureScene();
			this.mLevelFailureScene.LoadResources(true);
			this.mLevelCompleteScene = new LevelCompleteScene();
			this.mLevelCompleteScene.LoadResources(true);
		}
		else{
			this.mGameOverScene = new GameOverScene();
			this.mGameOverScene.LoadResources(true);
		}
	
		this.mPauseScene = new PauseScene();
		this.mPauseScene.LoadResources(true);
		
		this.mHelpScene = new HelpScene();
		this.mHelpScene.LoadResources(true);
	}
	
	private void onLoadBagTextures(){
		// Loads only the selected bag's static textures; an unknown code loads nothing.
		switch (Bag) {
		case BagManager.BAG_CODE_1:
			HeavyBag001.onLoadTexture(GameActivity.Instance);
			break;
		case BagManager.BAG_CODE_2:
			HeavyBag002.onLoadTexture(GameActivity.Instance);
			break;
		case BagManager.BAG_CODE_3:
			HeavyBag003.onLoadTexture(GameActivity.Instance);
			break;
		case BagManager.BAG_CODE_4:
			HeavyBag004.onLoadTexture(GameActivity.Instance);
			break;
		default:
			break;
		}
	}

	
	/**
	 * Creates the selected bag centred horizontally and keeps its body for onPush. The bag's
	 * static face and foot regions must already be loaded by onLoadBagTextures.
	 */
	private void initBag(Scene pScene){
		float centerX = GameActivity.CAMERA_WIDTH/2f;
		BoxingBag pBoxingBag = null;
		
		if(Bag == BagManager.BAG_CODE_1)
			pBoxingBag = new HeavyBag001(centerX - HeavyBag001.mBoxingBagFaceTextureRegion.getWidth()/2, 60);
		if(Bag == BagManager.BAG_CODE_2)
			pBoxingBag = new HeavyBag002(centerX - HeavyBag002.mBoxingBagFaceTextureRegion.getWidth()/2, 0);
		if(Bag == BagManager.BAG_CODE_3)
			pBoxingBag = new HeavyBag003(centerX - HeavyBag003.mBoxingBagFaceTextureRegion.getWidth()/2, 100);
		// This bag is placed so that its face plus foot end 10 px below the bottom of the camera.
		if(Bag == BagManager.BAG_CODE_4)
			pBoxingBag = new HeavyBag004(centerX - HeavyBag004.mBoxingBagFaceTextureRegion.getWidth()/2, 
					GameActivity.CAMERA_HEIGHT - HeavyBag004.mBoxingBagFaceTextureRegion.getHeight() - HeavyBag004.mFootTextureRegion.getHeight() + 10);


		this.mBoxingBag = pBoxingBag;
		this.mBoxingBagBody = this.mBoxingBag.getBody();

	}
	
	/**
	 * Builds a hanging chain of pNumberOfChains link sprites between two bodies. The from and to
	 * points are in physics metres, and each link is a dynamic box body joined to the previous one
	 * by a revolute joint. The last link is jointed to pToBody at pToPoint. Links use alternating
	 * tiles and z-orders, and sortChildren applies the ordering at the end.
	 */
	public void createChain(Body pFromBody, Vector2 pFromPoint, Body pToBody, Vector2 pToPoint, float pChainWidth, int pNumberOfChains, int pZIndex) {
		// Each link is 30% longer than its share of the distance, so neighbouring links overlap
		// and the chain shows no gaps.
		float pOverlap = 0.3f;
		
		// Multiplies by 32 to convert metres to pixels; onPush divides by the same factor to go
		// back.
		float pStartX = pFromPoint.x*32f;
		float pStartY = pFromPoint.y*32f;
		
		float pEndX = pToPoint.x*32f;
		float pEndY = pToPoint.y*32f;
		
		float pLengthX = pEndX - pStartX;
		float pLengthY = pEndY - pStartY;
		float pLength = FloatMath.sqrt((pLengthX*pLengthX) + (pLengthY*pLengthY));
		// Example: ends at (5,2) and (5,8) metres give 192 px; with 4 links each is 48 px x 1.3 =
		// 62.4 px long.
		float pChainLength = (pLength / pNumberOfChains)*(1+pOverlap);
		// Rotation in degrees that lines the links up with the chain. If both ends share the same
		// y, the division gives an infinite value and atan returns plus or minus 90 degrees. With
		// zero links the length becomes infinite, the loop is skipped, and the two bodies are
		// jointed directly.
		float pAlpha = ((float)Math.atan(pLengthX / pLengthY)*180/-3.140f);
		
		// Links are placed at i times the step times 0.85, so with the example's 48 px step they
		// start at y 64, 104.8, 145.6 and 186.4.
		float pStepX = pLengthX / pNumberOfChains;
		float pStepY = pLengthY / pNumberOfChains;
		
		
		// Density 100 with no bounce or friction. The mask bits are 0, so links collide with
		// nothing and only the joints hold them.
		FixtureDef chainFixtureDef = PhysicsFactory.createFixtureDef(100, 0, 0, false,GameActivity.CATEGORY_CHAIN,(short)0,(short)0);
		
		// The joint chain starts at the from body; if that body is null, the first link is left
		// unjoined at its top.
		Body lastBody = pFromBody;
		Vector2 lastPoint = pFromPoint;

		TiledSprite rec = null;
		RectangleVertexBuffer pVertexBuffer = null;
		
		final int pLinkTileCount = mLinkTextureRegion.getTileCount();
		for (int i = 0; i < pNumberOfChains; i++) {
			// All links have the same size, so the first link's vertex buffer is shared by every
			// later one.
			if(pVertexBuffer == null){
				rec = new TiledSprite(pStartX+(i*pStepX*(1-(pOverlap/2)))-(pChainWidth/2), pStartY+(i*pStepY*(1-(pOverlap/2))), pChainWidth, pChainLength, mLinkTextureRegion.clone());
				pVertexBuffer = rec.getVertexBuffer();
			}
			else{
				rec = new TiledSprite(pStartX+(i*pStepX*(1-(pOverlap/2)))-(pChainWidth/2), pStartY+(i*pStepY*(1-(pOverlap/2))), pChainWidth, pChainLength, mLinkTextureRegion.clone(), pVertexBuffer);
			}
			
			// Alternates link tiles and raises the z-order of every other link, so consecutive
			// links layer over each other.
			rec.setCurrentTileIndex(i % pLinkTileCount);
			rec.setZIndex(i % pLinkTileCount+pZIndex);
			
			// Rotating about the top centre keeps each link hanging from its start point.
			rec.setRotationCenter(pChainWidth/2, 0);
			rec.setRotation(pAlpha);
			
			this.attachChild(rec);

			// The box body takes the sprite's size and position, and the connector then copies the
			// body's position and rotation back to the sprite each step.
			Body movingBody = PhysicsFactory.createBoxBody(this.mPhysicsWorld, rec, BodyDef.BodyType.DynamicBody, chainFixtureDef);
			this.mPhysicsWorld.registerPhysicsConnector(new PhysicsConnector(rec, movingBody, true, true));

			if (lastBody != null) {
				RevoluteJointDef revoluteJointDef = new RevoluteJointDef();
				revoluteJointDef.initialize(lastBody, movingBody, lastPoint);
				this.mPhysicsWorld.createJoint(revoluteJointDef);
			}
			lastBody = movingBody;
			// The next joint anchor sits 70% of half the link length below the body centre, since
			// dividing by 64 is pixels to metres halved. In the example that is 0.7 x 62.4 / 64 =
			// 0.6825 m.
			lastPoint = lastBody.getWorldPoint(new Vector2(0, (1-pOverlap)*pChainLength / 64f));
		}
		
		
		RevoluteJointDef revoluteJointDef = new RevoluteJointDef();
		revoluteJointDef.initialize(lastBody, pToBody, pToPoint);
		this.mPhysicsWorld.createJoint(revoluteJointDef);
		
		this.sortChildren();
	}

	/**
	 * Called by a hand after its push animation. Every push is reported to the game type, even if
	 * it misses. A force is applied only if the push point lies inside one of the bag's fixtures;
	 * the sprite, force, sound and vibration then run on the update thread, where physics changes
	 * are made.
	 */
	@Override
	public void onPush(final float pX, final float pY, int pHand) {
		mGameType.onPush();
		
		boolean pIsPush = false;
		Vector2 worldPoint = new Vector2(pX,pY);
		worldPoint.mul(1 / 32f);
		ArrayList<Fixture> pFixtures = this.mBoxingBagBody.getFixtureList();
		// Once any fixture contains the point the flag stays true for the remaining fixtures, so
		// the result is "inside at least one fixture".
		for(Fixture pFixture: pFixtures){
			if(pIsPush || pFixture.testPoint(worldPoint)){
				pIsPush = true;
				continue;
			}
			pIsPush = false;
		}
		
		if(pIsPush){
			
			float pTimeHold = mEngine.getSecondsElapsedTotal() - mDownTime;
			float forceDirection = pHand == Hand.LEFT_HAND ? 1 : -1;
			// Power is 2 plus twice the hold time, capped at 4 seconds, so it runs from 2 to 10.
			// For example, a 1.5 s hold gives 5. The left hand gives positive values that push
			// right, the right hand negative values that push left.
			final float pPower = forceDirection*(2 + (Math.min(pTimeHold, 4)*2));
			
			final Vector2 force = new Vector2(0,0);
			// Adds an upward part one fifth the size of the sideways force; up is negative y. A
			// power of 5 gives (5, -1), and quad mode turns that into (20, -4).
			force.add(pPower, -Math.abs(pPower)/5);

			if(mQuad)
				force.mul(4);
			
			mActivity.runOnUpdateThread(new Runnable() {
				@Override
				public void run() {
					try{

						// The hit marker is centred on the push point and removed through
						// destroySprite after a 0.25 s one-shot timer, which unregisters itself.
						final TextureRegion pTargetTexture = BoxingBag.mPowTextureRegion.clone();
						final Sprite pSprite = new Sprite(pX-pTargetTexture.getWidth()/2f, pY-pTargetTexture.getHeight()/2f, pTargetTexture);
						pSprite.setBlendFunction(GLES10.GL_SRC_ALPHA, GLES10.GL_ONE_MINUS_SRC_ALPHA);
						BoxingBagScene.this.attachChild(pSprite);
						
						BoxingBagScene.this.mEngine.registerUpdateHandler(new TimerHandler(0.25f, false, new ITimerCallback() {
							@Override
							public void onTimePassed(TimerHandler pTimerHandler) {
								BoxingBagScene.this.destroySprite(pSprite);
								BoxingBagScene.this.mEngine.unregisterUpdateHandler(pTimerHandler);
							}
						}));
						
						Vector2 point = new Vector2(pX,pY);
						point.mul(1 / 32f);
						// Scales the force into the body's units: (20, -4) becomes (400000,
						// -80000), applied at the push point in metres so it also turns the bag.
						force.mul(20000);
						BoxingBagScene.this.mBoxingBagBody.applyForce(force, point);
						
						
						final int pSoundsCount = BoxingBagScene.this.mSoundBangs.size();
						// If sound loading failed and the list is empty, nextInt throws, and the
						// catch below ends the runnable before the vibration and the bag's pushed
						// call.
						final int pSoundIndex = GameActivity.sRandom.nextInt(pSoundsCount);
						final Sound pSound = BoxingBagScene.this.mSoundBangs.get(pSoundIndex);
	
						pSound.play();
						BoxingBagScene.this.mEngine.vibrate(30);
						
						// The bag receives the hit position in its own coordinates together with
						// the signed power, so it can react locally.
						float[] pCenter = mBoxingBag.convertSceneToLocalCoordinates(pX,  pY);
						mBoxingBag.pushed(pCenter[0], pCenter[1], pPower);
					}catch(Exception e){
						Debug.d(e.getMessage());
					}
				}
			});
		}
	}
	
	/**
	 * Both onHit overloads and onTargetTimeout forward straight to the game type, which decides
	 * scoring.
	 */
	public boolean onHit(IEntity pTargetEntity) {
		return mGameType.onHit(pTargetEntity);
	}
	public boolean onHit() {
		return mGameType.onHit();
	}
	
	public void onTargetTimeout(IEntity pTargetEntity) {
		mGameType.targetTimeout(pTargetEntity);
	}
	
	
	
	/**
	 * Scales the sprite to double size while fading it out over 0.25 s. When both finish, it is
	 * detached on the update thread, because detaching inside a modifier callback would change the
	 * scene graph during its own update.
	 */
	void destroySprite(Sprite pSprite){ 
		ParallelEntityModifier pModifier = new ParallelEntityModifier(
				new IEntityModifier.IEntityModifierListener() {
					public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) { }
					public void onModifierFinished(final IModifier<IEntity> pEntityModifier, final IEntity pEntity) {
						GameActivity.Instance.runOnUpdateThread(new Runnable() {
							public void run() {
								pEntity.detachSelf();
							}
						});
					}
				},
				new ScaleModifier(0.25f, 1, 2),
				new AlphaModifier(0.25f, 1, 0));
		pModifier.setRemoveWhenFinished(true);
		pSprite.registerEntityModifier(pModifier);
	}
	
	
	/**
	 * Touch-down only records the time and the screen half; the punch is thrown on touch-up at the
	 * lift-off position. Moves and other actions are not handled, and nothing happens until
	 * onLoadScene has created the physics world.
	 */
	@Override
	public boolean onSceneTouchEvent( Scene pScene, TouchEvent pSceneTouchEvent) {
		if(this.mPhysicsWorld == null) return false;
		
		if(pSceneTouchEvent.isActionDown()){
			mDownTime = mEngine.getSecondsElapsedTotal(); 
			// Touches left of the horizontal centre use the left hand; the centre line and
			// everything right of it use the right hand.
			if(pSceneTouchEvent.getX() < GameActivity.CAMERA_WIDTH/2) mActiveHand = Hand.LEFT_HAND;
			else mActiveHand = Hand.RIGHT_HAND;
			return true;
		}
		else if(pSceneTouchEvent.isActionUp()){
			if(mActiveHand == Hand.LEFT_HAND)
				this.mLeftHand.push(pSceneTouchEvent.getX(),pSceneTouchEvent.getY());
			else if(mActiveHand == Hand.RIGHT_HAND)
				this.mRightHand.push(pSceneTouchEvent.getX(),pSceneTouchEvent.getY());
			return true;
		}

		return false;
	}

	/**
	 * The score, stars and best score getters return 0 while no game type exists.
	 */
	public int getScore(){
		return (mGameType == null) ? 0 : mGameType.getScore();
	}

	public int getStars(){
		return (mGameType == null) ? 0 : mGameType.getStars();
	}
	
	public int getBestScore(){
		return (mGameType != null) ? mGameType.getBestScore() : 0;
	}

	/**
	 * Only valid outside campaign mode, where the game over scene is created. The score display is
	 * refreshed before the scene opens, then stars and best score are stored and the score is
	 * submitted with the game type and bag codes.
	 */
	public void showGameOverScene() {
		
		GameActivity.Instance.loadAlertAd();
		GameActivity.Instance.trackPageView("game_over");
		
		mGameOverScene.updateScore();
		// Modal for update and touch but not drawing, so the frozen game stays visible behind the
		// child scene.
		setChildScene(mGameOverScene, false, true, true);
		updateGlobalStarsCount();
		GameActivity.Instance.addLevelAchievements();
		GameActivity.Instance.submitScore(Instance.mGameType.getScore(), Instance.mGameTypeCode, Bag);
	}
	
	/**
	 * Only valid in campaign mode; unlike completion, a failure stores no stars or score.
	 */
	public void showLevelFailure() {
		
		GameActivity.Instance.loadAlertAd();
		GameActivity.Instance.trackPageView("level_failure");
		
		mLevelFailureScene.updateScore();
		setChildScene(mLevelFailureScene, false, true, true);
	}
	
	/**
	 * Only valid in campaign mode; records stars and submits the score in the same order as
	 * showGameOverScene.
	 */
	public void showLevelComplete() {
		
		Log.d("Debug", "showLevelComplete");
		
		GameActivity.Instance.loadAlertAd();
		GameActivity.Instance.trackPageView("level_complete");
		mLevelCompleteScene.updateScore();
		setChildScene(mLevelCompleteScene, false, true, true);
		updateGlobalStarsCount();
		GameActivity.Instance.addLevelAchievements();
		GameActivity.Instance.submitScore(Instance.mGameType.getScore(), Instance.mGameTypeCode, Bag);
	}
	/**
	 * Sends score, stars, punches and hits as tracking events, then stores results. Campaign games
	 * store the best score per game type, bag and level, and add five global stars per star
	 * earned, so 3 stars add 15. Other modes store the best score per game type and bag, and add
	 * the stars both to the bag and to the global count.
	 */
	public void updateGlobalStarsCount() {
		int pGameTypeCode = GameActivity.Instance.getGameType();
		int pScore = this.getScore();
		int pStars = this.getStars();
		int pPunches = mGameType.getPunches();
		int pHits = mGameType.getHits();

		Log.d("Debug", "updateGlobalStarsCount: " + pScore);
		
		GameActivity.Instance.trackEvent("Score", "GameType"+pGameTypeCode, "Bag"+Bag, pScore);
		GameActivity.Instance.trackEvent("Stars", "GameType"+pGameTypeCode, "Bag"+Bag, pStars);
		GameActivity.Instance.trackEvent("Punches", "GameType"+pGameTypeCode, "Bag"+Bag, pPunches);
		GameActivity.Instance.trackEvent("Hits", "GameType"+pGameTypeCode, "Bag"+Bag, pHits);

		if(mGameType instanceof CampaignGameType){
			CampaignGameType pGameType = (CampaignGameType)mGameType;
			BagManager.setBestScore(pGameTypeCode, Bag,pGameType.getLevel(), pScore);
			BagManager.addStarCount(pStars*5);
		}
		else{
			BagManager.setBestScore(pGameTypeCode, Bag, pScore);
			BagManager.addBagStarCount(Bag, pStars);
			BagManager.addStarCount(pStars);
		}
	}
	@Override
	public void back() {
		super.back();
		GameActivity.Instance.showMainMenu();
	}
	
	@Override
	public void reset(){
		super.reset();
	}
	
	/**
	 * Opens the pause scene modally; hidePauseScene clears whichever child scene is open.
	 */
	public void showPauseScene() {
		GameActivity.Instance.trackPageView("pause");
		setChildScene(mPauseScene, false, true, true);
	}
	
	public void hidePauseScene() {
		this.clearChildScene();
	}
	
	public void showHelpScreen() {
		GameActivity.Instance.trackPageView("help");
		setChildScene(mHelpScene, false, true, true);
	}

	/**
	 * The game-state reset runs on the update thread, while the pause scene is cleared right away
	 * on the calling thread, so the scene can be visible again a moment before the reset has run.
	 * Quad mode and fire intensity are cleared before the game type resets and reinitialises.
	 */
	public void doReset() {
		
		GameActivity.Instance.runOnUpdateThread(new Runnable() {
			@Override
			public void run() {
				BoxingBagScene.this.setQuad(false);
				BoxingBagScene.this.setFireIntensity(0);
				BoxingBagScene.this.mGameType.reset();
				BoxingBagScene.this.mGameType.init();
			}
		});

		this.hidePauseScene();
	}

	
	/**
	 * Returns false for every key, leaving all key handling to the caller.
	 */
	@Override
	protected boolean onKeyDown(final int pKeyCode, final KeyEvent pEvent) {
		return false;
	}
	
	public void quadOn() {
		this.setQuad(true);
	}
	public void quadOff() {
		this.setQuad(false);
	}
	
	
	public boolean toggleQuad(){
		this.setQuad(!this.mQuad);
		return mQuad;
	}

	/**
	 * Acts only when the flag actually changes. The overlay is attached to the HUD the first time
	 * quad mode turns on and then stays attached, fading in or out over 0.25 s. The achievement
	 * call runs on every change, turning on as well as off.
	 */
	public void setQuad(boolean pQuad) {
		if(pQuad != this.mQuad){
			this.mQuad = pQuad;
			AlphaModifier pAnim = null;
			if(this.mQuad){
				if(!mOverlaySprite.hasParent())
					mHudHolder.attachChild(mOverlaySprite);
				pAnim = new AlphaModifier(0.25f, 0, 1);
			}
			else{
				pAnim = new AlphaModifier(0.25f, 1, 0);
			}
			pAnim.setRemoveWhenFinished(true);
			mOverlaySprite.registerEntityModifier(pAnim);
			GameActivity.Instance.addAchievement(GameActivity.Instance.getResources().getString(R.string.achievement_quad_forces), 1);
		}
	}
	
	/**
	 * Starts a timed quad mode only when it is not already on, so a second call during the
	 * countdown neither extends it nor stacks. It returns whether it started.
	 */
	public boolean activateQuad() {
		if(!mQuad){
			quadOn();
			float timeout = 10;
			this.delayedCall(new Runnable() {
				@Override
				public void run() {
					BoxingBagScene.this.quadOff();
				}
			}, timeout);
			return true;
		}
		return false;
	}

	@Override
	public void onAccelerometerChanged(AccelerometerData pAccelerometerData) {
		// Sideways gravity follows the device tilt but is clamped to plus or minus 0.75, while
		// downward gravity stays at Earth strength. The bag can therefore lean only slightly; a
		// reading of 3 is capped at 0.75. The pooled vector goes back to the pool right after use.
		final Vector2 pGravity = Vector2Pool.obtain(Math.min(0.75f,Math.max(-0.75f, pAccelerometerData.getX())), SensorManager.GRAVITY_EARTH);
		if(this.mPhysicsWorld != null){
			this.mPhysicsWorld.setGravity(pGravity);
		}
		Vector2Pool.recycle(pGravity);
		
		if(mBgSprite != null){
			if(bgCenter == null)
				bgCenter = new float[]{mBgSprite.getX(),mBgSprite.getY()};
			float[] sensitivity = new float[]{15,15};
			// Allowed travel on each axis is half the background overhang; the 15 default values
			// are replaced at once.
			sensitivity[0] = (mBgSprite.getWidthScaled()-GameActivity.CAMERA_WIDTH)/2;
			sensitivity[1] = (mBgSprite.getHeightScaled()-GameActivity.CAMERA_HEIGHT)/2;
	
	
			// Readings are divided by 10 and clamped to the range -1 to 1. For example, with an 80
			// px overhang (40 px travel), a reading of 5 moves the target 20 px from the centre.
			float dX = Math.max(-1, Math.min(1, pAccelerometerData.getX()/10));
			float dY = Math.max(-1, Math.min(1, pAccelerometerData.getY()/10));
	
			// use for slide
			float pX = bgCenter[0]+sensitivity[0]*dX;
			float pY = bgCenter[1]+sensitivity[1]*dY;

			// Only the target is set here; the update handler registered in onLoadComplete moves
			// the sprite towards it gradually.
			this.mBgTargetPosition = new float[]{pX,pY};
		}
	}


	/**
	 * Saves a PNG named with the current time into a subfolder of the public Pictures directory,
	 * creating the folder if needed. The capture uses the display size rather than the camera
	 * size. The saved path goes to the activity, and a failure shows a short toast on the UI
	 * thread.
	 */
	public void captureScreen() {

		GameActivity.Instance.trackPageView("screenshot");

		File exportDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),"Boxing Bag");
		if (!exportDir.exists()) {
			exportDir.mkdirs();
		}
		String fileName = "BoxingBagScreen_"+new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss").format(new Date())+".png";
		File file = new File(exportDir, fileName);
		
		int w = GameActivity.DISPLAY_WIDTH;
		int h = GameActivity.DISPLAY_HEIGHT;
		
		Log.d("Debug", "w:"+w+" h:"+h);

		
		GameActivity.Instance.trackEvent("screenshot", w+"x"+h);
		screenCapture.capture(w, h, file.getAbsolutePath(), new ScreenCapture.IScreenCaptureCallback() {  
			@Override  
			public void onScreenCaptured(final String pFilePath)  {
				GameActivity.Instance.onScreenCapture(pFilePath);
			}
			@Override  
			public void onScreenCaptureFailed(final String pFilePath, final Exception pException)  { 
				GameActivity.Instance.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(GameActivity.Instance, "FAILED capturing Screenshot: " + pFilePath + " !", Toast.LENGTH_SHORT).show();
					}
				});
			}             
		});
	}


	public void setFireIntensity(int pIntensity) {
		mFireIntensity = pIntensity;
	}
	
	/**
	 * The effective intensity used by the particle systems is multiplied tenfold while quad mode
	 * is on.
	 */
	protected int getFireIntensity(){
		return mFireIntensity * (mQuad ? 10 : 1);
	}
	
	/**
	 * Adds one fire or smoke emitter that follows a fist. Its rate is recomputed every frame from
	 * getFireIntensity, so effects appear and disappear with the intensity with no further calls.
	 * Coloured layers use a red-to-dark ramp and last 0.5 s; plain layers fade to a quarter alpha
	 * and back and last 1 s.
	 */
	protected void addParticle(TextureRegion pTextureRegion, final Hand pTarget, boolean color){
		final CircleParticleEmitter pParticleEmitter = new CircleParticleEmitter(0, 0, 60f, 60f);
        final ParticleSystem pParticleSystem = new ParticleSystem(pParticleEmitter, 25, 50, 150, pTextureRegion){
        	
        	@Override
        	public void onManagedUpdate(float pSecondsElapsed) {
        		
        		final float rateStep = 20f;
				final float maxRate = 60;
				final float updateStep = 10f;
				
				// The rate rises in steps of 20 for each full 10 of intensity and is capped at 60.
				// Intensity 25 gives 40, anything below 10 gives 0 (no particles), and a quad
				// intensity of 250 is capped at 60.
				float targetRate = rateStep*(((float)Math.floor(getFireIntensity()/updateStep)));
				float pRate = Math.min(targetRate, maxRate);
				
				float[] center = pTarget.getFistCenter();
				pParticleEmitter.setCenter(center[0], center[1]);
				// The minimum rate is half the maximum, so the emission varies between the two.
				setRate(0.5f*pRate,pRate);
				super.onManagedUpdate(pSecondsElapsed);
        	}
        };
        // Speed scales the timings of every particle modifier; 0.5 halves all lifetimes and fades.
        final float speed = 0.5f;
    	pParticleSystem.addParticleInitializer(new RotationInitializer(0.0f, 360.0f));
        // Additive blending, so overlapping fire particles brighten instead of covering each
        // other.
        pParticleSystem.setBlendFunction(GLES10.GL_SRC_ALPHA, GLES10.GL_ONE);
        pParticleSystem.addParticleModifier(new org.anddev.andengine.entity.particle.modifier.ScaleModifier(0.0f, 1.0f, 0.0f, 0.66f*speed));
        if(color){
        	pParticleSystem.addParticleInitializer(new VelocityInitializer(-50, 50, -250, -100));
        	pParticleSystem.addParticleModifier(new ColorModifier(3f,1.5f, 1.0f, 0, 0f, 0, 0*speed, 0.75f*speed));
        	pParticleSystem.addParticleModifier(new org.anddev.andengine.entity.particle.modifier.ScaleModifier(1.0f, 0.0f, 0.66f*speed, 1.0f*speed));
        	pParticleSystem.addParticleModifier(new ExpireModifier(1*speed));
        }
        else{
        	// Particles start drifting sideways by up to 50 and upwards between 100 and 250 per
        	// second.
        	pParticleSystem.addParticleInitializer(new VelocityInitializer(-50, 50, -250, -100));
        	pParticleSystem.addParticleModifier(new org.anddev.andengine.entity.particle.modifier.AlphaModifier(0f, 0.25f, 0.75f*speed, 1.0f*speed));
        	pParticleSystem.addParticleModifier(new org.anddev.andengine.entity.particle.modifier.AlphaModifier(0.25f, 0f, 1.5f*speed, 2.0f*speed));
        	pParticleSystem.addParticleModifier(new ExpireModifier(2*speed));
        }
        mParticleHolder.attachChild(pParticleSystem);
	}
  
	
	
	/**
	 * Adds a sand stream pinned to a point on the bag, given in the bag's local coordinates. Each
	 * frame converts that point to scene coordinates, so the stream follows the bag as it swings.
	 * The system is returned so the caller can keep a handle to it.
	 */
	public ParticleSystem addSand(final IEntity pTarget, final float offsetX, final float offsetY){
		final CircleParticleEmitter pParticleEmitter = new CircleParticleEmitter(0, 0, 3f, 3f);
        final ParticleSystem pParticleSystem = new ParticleSystem(pParticleEmitter, 25, 50, 150, mSandTextureRegion){
        	@Override
        	public void onManagedUpdate(float pSecondsElapsed) {
        		float[] center = BoxingBagScene.this.mBoxingBag.convertLocalToSceneCoordinates(offsetX, offsetY);
				pParticleEmitter.setCenter(center[0], center[1]);
        		super.onManagedUpdate(pSecondsElapsed);
        	}
        };
        pParticleSystem.setBlendFunction(GLES10.GL_SRC_ALPHA, GLES10.GL_ONE_MINUS_SRC_ALPHA);
        // Each grain gets a random yellow-brown tint: red between 0.85 and 1, green between 0.75
        // and 1, no blue.
        pParticleSystem.addParticleInitializer(new ColorInitializer(0.85f, 1f, 0.75f, 1f, 0f, 0f));
		// Downward acceleration of 150 to 250 makes the grains fall, with a slight sideways
		// spread; each one expires after 2 s.
		pParticleSystem.addParticleInitializer(new AccelerationInitializer(-10, 10, 150, 250));
        pParticleSystem.addParticleModifier(new ExpireModifier(2f));
        mParticleHolder.attachChild(pParticleSystem);
        
        return pParticleSystem;
	}
	

	/**
	 * The centred overloads default to an orange-yellow colour and scale 2; the overload taking x
	 * and y defaults to scale 1.
	 */
	public void showFadeText(String pText){
		this.showFadeText(pText, new float[]{1,0.7f,0});
	}
	
	public void showFadeText(String pText, float[] pColor){
		float pX = (GameActivity.CAMERA_WIDTH/2);
		float pY = GameActivity.CAMERA_HEIGHT/2;
		this.showFadeText(pX, pY, pText, pColor, 2);
	}
	
	public void showFadeText(float pY, String pText, float[] pColor){
		float pX = (GameActivity.CAMERA_WIDTH/2);
		this.showFadeText(pX, pY, pText, pColor, 2);
	}
	
	public void showFadeText(float pX, float pY, String pText, float[] pColor){
		this.showFadeText(pX, pY, pText, pColor, 1.0f);
	}
	/**
	 * Centres the text on the given point using the font's string width and line height. It waits
	 * 1 s, then over 0.5 s doubles its scale, fades out and moves up off the top of the screen.
	 * The text is detached on the update thread when done.
	 */
	public void showFadeText(float pX, float pY, String pText, float[] pColor, float pScale){
		float pW = mScoreFont.getStringWidth(pText);
		float pH = mScoreFont.getLineHeight();
		Text pTimeAddText = new Text(pX-pW/2,pY-pH/2, mScoreFont, pText);
		SequenceEntityModifier pAnim = new SequenceEntityModifier(
			new IEntityModifier.IEntityModifierListener() {
				public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) { }
				public void onModifierFinished(final IModifier<IEntity> pEntityModifier, final IEntity pEntity) {
					GameActivity.Instance.runOnUpdateThread(new Runnable() {
						public void run() {
							pEntity.detachSelf();
						}
					});
				}
			},
			new DelayModifier(1.0f),
			new ParallelEntityModifier(
				new ScaleModifier(0.5f, pScale, 2*pScale),
				new AlphaModifier(0.5f, 1, 0),
				new MoveYModifier(0.5f, pY, -pH*pScale)
			)
		);
		pAnim.setRemoveWhenFinished(true);
		pTimeAddText.setScale(pScale);
		pTimeAddText.setColor(pColor[0],pColor[1],pColor[2]);
		pTimeAddText.registerEntityModifier(pAnim);
		// Goes on the HUD layer when it exists, so the text draws above the game; otherwise it
		// attaches to the scene directly.
		if(this.mHudHolder != null)
			mHudHolder.attachChild(pTimeAddText);
		else
			this.attachChild(pTimeAddText);
	}

    
}
