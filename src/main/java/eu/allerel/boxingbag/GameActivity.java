/*
 * Runs the game's AndEngine activity. The engine calls onLoadEngine, onLoadResources, onLoadScene
 * and onLoadComplete in that order, so the camera, preferences, music and services exist before
 * the loading scene appears and the main menu is built. Scenes reach the activity through the
 * static Instance to switch menus, start games, read the mode and toggle music. Each new menu or
 * game is built while the loading scene is shown, and onSceneLoaded puts a given scene on screen.
 * It also runs the face-picture flow (camera or gallery, then crop, then mask) and forwards scores
 * and achievements to the game services.
 */
package eu.allerel.boxingbag;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import ads.AlertAd;

import eu.allerel.boxingbag.bags.BoxingBag;
import eu.allerel.boxingbag.gametypes.CampaignGameType;
import eu.allerel.boxingbag.scenes.BagSelectMenuScene;
import eu.allerel.boxingbag.scenes.BoxingBagScene;
import eu.allerel.boxingbag.scenes.GameScene;
import eu.allerel.boxingbag.scenes.LevelSelectMenuScene;
import eu.allerel.boxingbag.scenes.LoadingScene;
import eu.allerel.boxingbag.scenes.MenuScene;

import gameservices.GameServices;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.anddev.andengine.audio.music.Music;
import org.anddev.andengine.audio.music.MusicFactory;
import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.ui.activity.BaseGameActivity;
import org.anddev.andengine.util.Debug;

/**
 * The hub every scene calls: it starts the engine and the menus, starts games, keeps the music
 * choice and talks to the outside services.
 */
public class GameActivity extends BaseGameActivity {

	/**
	 * Set in onLoadEngine, the first engine callback, so it is null before that; other classes
	 * reach the activity through it.
	 */
	public static GameActivity Instance;

	/**
	 * Logical camera size in scene units, 480 by 800; layouts and touches use these, not the
	 * display pixels below.
	 */
	public static final int CAMERA_WIDTH = 480;
	public static final int CAMERA_HEIGHT = 800;
	/**
	 * Real screen size in pixels, filled in onLoadEngine.
	 */
	public static int DISPLAY_WIDTH;
	public static int DISPLAY_HEIGHT;

	/**
	 * Each category is its own bit (1, 2, 4), so they can be combined with | into masks without
	 * overlap.
	 */
	public static final short CATEGORY_BAG = 1;
	public static final short CATEGORY_GROUND = 2;
	public static final short CATEGORY_CHAIN = 4;

	/**
	 * One random source shared by the whole game.
	 */
	public static Random sRandom = new Random();

	/**
	 * Request codes for startActivityForResult; onActivityResult tells the three steps of the
	 * face-picture flow apart by them, so they must stay distinct.
	 */
	private static final int PICK_FROM_CAMERA = 1;
	private static final int PICK_FROM_FILE = 2;
	private static final int CROP_PICTURE = 3;
	/**
	 * Key in the "boxingbag" preferences; when it is absent, music counts as on.
	 */
	private static final String PREF_MUSIC = "music";

	public SharedPreferences prefs;
	/**
	 * Read from a string resource; the value "full" turns off the alert ad.
	 */
	public String type;

	private int mGameType;
	private Music mMusic;
	private LoadingScene mLoadingScene;
	private MenuScene mMenuScene;
	private BagSelectMenuScene mBagSelectMenuScene;
	private LevelSelectMenuScene mLevelSelectMenuScene;
	private GameServices mGameServices;
	private AlertAd mAlertAd;
	/**
	 * Where the picture to crop is: the camera's output file, set before the camera opens, or the
	 * URI the gallery returns; doCrop reads it.
	 */
	private Uri mImageCaptureUri;

	// ===========================================================
	// Start
	// ===========================================================

	@Override
	public Engine onLoadEngine() {
		Instance = this;
		DisplayMetrics pMetrics = getResources().getDisplayMetrics();
		DISPLAY_WIDTH = pMetrics.widthPixels;
		DISPLAY_HEIGHT = pMetrics.heightPixels;
		return new Engine(new Camera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT));
	}

	@Override
	public void onLoadResources() {
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");
		MusicFactory.setAssetBasePath("mfx/");
		prefs = getSharedPreferences("boxingbag", Context.MODE_PRIVATE);
		type = getString(R.string.game_type);
		try {
			// On failure the error is only logged and mMusic stays null; every music call checks
			// for null, so the game runs silent.
			mMusic = MusicFactory.createMusicFromAsset(mEngine.getMusicManager(), this, "music.ogg");
			mMusic.setLooping(true);
		} catch (IOException e) {
			Debug.e("Error", e);
		}
		mGameServices = new GameServices();
		// Sign-in starts at load; score submits are skipped while it is not signed in.
		mGameServices.signIn();
		mAlertAd = new AlertAd();
	}

	@Override
	public Scene onLoadScene() {
		// Shown first, and reused whenever a menu or game is being built.
		mLoadingScene = new LoadingScene();
		return mLoadingScene;
	}

	@Override
	public void onLoadComplete() {
		// Builds the main menu behind the loading scene; this method does not call setScene for
		// it.
		mMenuScene = new MenuScene();
		mMenuScene.LoadResources(false);
	}

	/**
	 * Shows the scene it is given, such as a menu or game that has finished loading.
	 */
	public void onSceneLoaded(GameScene pScene) {
		mEngine.setScene(pScene);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Plays only if the saved choice allows it; onPause pauses whatever the choice, so leaving
		// the app stops the music.
		if (mMusic != null && isNeedMusic()) mMusic.play();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mMusic != null) mMusic.pause();
	}

	@Override
	public boolean onKeyDown(int pKeyCode, KeyEvent pEvent) {
		// Only Back is handled here; other keys get the default handling.
		if (pKeyCode != KeyEvent.KEYCODE_BACK) return super.onKeyDown(pKeyCode, pEvent);
		Scene pScene = mEngine.getScene();
		// An open child scene, such as help or pause, gets Back before the scene under it.
		if (pScene.hasChildScene()) {
			pScene.getChildScene().back();
		} else if (pScene == mMenuScene) {
			confirmQuit();
		} else if (pScene == mBagSelectMenuScene || pScene == mLevelSelectMenuScene) {
			showMainMenu();
		} else {
			pScene.back();
		}
		// Back is always consumed, so the default handling never finishes the activity; quitting
		// goes through confirmQuit.
		return true;
	}

	// ===========================================================
	// Modes and menus
	// ===========================================================

	public int getGameType() {
		return mGameType;
	}

	/**
	 * Setting a mode also opens its select menu; the tests see arcade as 2, free as 1 and campaign
	 * as 3.
	 */
	public void setGameType(int pGameType) {
		mGameType = pGameType;
		showBoxSelectMenu();
	}

	/**
	 * Each select menu is built once, on first use, behind the loading scene; later calls refresh
	 * its scores and show the same instance. Campaign uses the level menu and every other mode
	 * shares the bag menu, so arcade and free reuse one instance.
	 */
	public void showBoxSelectMenu() {
		if (mGameType == CampaignGameType.TYPE) {
			if (mLevelSelectMenuScene == null) {
				mEngine.setScene(mLoadingScene);
				mLevelSelectMenuScene = new LevelSelectMenuScene();
				mLevelSelectMenuScene.LoadResources(false);
			} else {
				// Refreshed because stars and best scores may have changed since the menu was last
				// shown.
				mLevelSelectMenuScene.updateScore();
				mEngine.setScene(mLevelSelectMenuScene);
			}
		} else if (mBagSelectMenuScene == null) {
			mEngine.setScene(mLoadingScene);
			mBagSelectMenuScene = new BagSelectMenuScene();
			mBagSelectMenuScene.LoadResources(false);
		} else {
			mBagSelectMenuScene.updateScore();
			mEngine.setScene(mBagSelectMenuScene);
		}
	}

	public void showMainMenu() {
		mMenuScene.back();
		mEngine.setScene(mMenuScene);
	}

	/**
	 * Without a level, a game starts at level 0.
	 */
	public void startGame(int pBag) {
		startGame(pBag, 0);
	}

	public void startGame(int pBag, int pLevel) {
		// Bag and level go into static fields before the scene is built, because the new scene is
		// created with no arguments.
		BoxingBagScene.setBag(pBag);
		BoxingBagScene.setLevel(pLevel);
		mEngine.setScene(mLoadingScene);
		BoxingBagScene pScene = new BoxingBagScene();
		pScene.LoadResources(false);
		// The new game scene receives the accelerometer updates.
		mEngine.enableAccelerometerSensor(this, pScene);
	}

	public void confirmQuit() {
		// Dialogs must be built on the UI thread; runOnUiThread lets callers on other threads,
		// such as the engine's, ask to quit.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				new AlertDialog.Builder(GameActivity.this)
						.setMessage(R.string.quit_question)
						.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface pDialog, int pWhich) {
								// Only Yes finishes the activity; No has a null listener and just
								// closes the dialog.
								finish();
							}
						})
						.setNegativeButton(android.R.string.no, null)
						.show();
			}
		});
	}

	// ===========================================================
	// Music
	// ===========================================================

	public void startMusic() {
		// commit writes the choice before returning, so isNeedMusic and a later launch both see
		// it.
		prefs.edit().putBoolean(PREF_MUSIC, true).commit();
		if (mMusic != null) mMusic.play();
	}

	public void stopMusic() {
		prefs.edit().putBoolean(PREF_MUSIC, false).commit();
		if (mMusic != null) mMusic.pause();
	}

	public boolean isNeedMusic() {
		// Defaults to true: with no saved choice, music plays.
		return prefs.getBoolean(PREF_MUSIC, true);
	}

	// ===========================================================
	// Face picture and screenshots
	// ===========================================================

	public void showImageLoadDialog() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				String[] pItems = new String[] { getString(R.string.from_camera), getString(R.string.from_gallery) };
				new AlertDialog.Builder(GameActivity.this)
						.setTitle(R.string.select_image)
						.setItems(pItems, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface pDialog, int pItem) {
								if (pItem == 0) {
									// The camera writes the full photo to this fixed file in the
									// public pictures folder, replacing any earlier one;
									// onActivityResult then crops it from there.
									File pFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "boxingbag_face.jpg");
									mImageCaptureUri = Uri.fromFile(pFile);
									Intent pIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
									pIntent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
									startActivityForResult(pIntent, PICK_FROM_CAMERA);
								} else {
									Intent pIntent = new Intent(Intent.ACTION_GET_CONTENT);
									pIntent.setType("image/*");
									// A gallery pick returns its URI in the result data, which
									// onActivityResult reads.
									startActivityForResult(pIntent, PICK_FROM_FILE);
								}
							}
						})
						.show();
			}
		});
	}

	@Override
	protected void onActivityResult(int pRequestCode, int pResultCode, Intent pData) {
		// Cancelled or failed results do nothing, so no crop starts and the current picture stays.
		if (pResultCode != RESULT_OK) return;
		if (pRequestCode == PICK_FROM_FILE) {
			// Only the gallery result carries the URI; the camera step uses the one set before it
			// was launched.
			mImageCaptureUri = pData.getData();
			doCrop();
		} else if (pRequestCode == PICK_FROM_CAMERA) {
			doCrop();
		} else if (pRequestCode == CROP_PICTURE && pData.getExtras() != null) {
			setFacePicture((Bitmap) pData.getExtras().getParcelable("data"));
		}
	}

	private void doCrop() {
		// The bag of the current game sets the crop size, so BoxingBagScene.Instance must hold a
		// running game here.
		Bitmap pMask = loadAsset(BoxingBagScene.Instance.mBoxingBag.mMaskUrl);
		Intent pIntent = new Intent("com.android.camera.action.CROP");
		pIntent.setType("image/*");
		List<ResolveInfo> pList = getPackageManager().queryIntentActivities(pIntent, 0);
		// With no app for the crop action, a toast is shown and the picture is dropped.
		if (pList.isEmpty()) {
			Toast.makeText(this, R.string.no_crop_app, Toast.LENGTH_SHORT).show();
			return;
		}
		pIntent.setData(mImageCaptureUri);
		// Output size and aspect both follow the mask: a 200 by 300 mask asks for a 200 by 300
		// crop at 200:300, so the crop already has the mask's shape.
		pIntent.putExtra("outputX", pMask.getWidth());
		pIntent.putExtra("outputY", pMask.getHeight());
		pIntent.putExtra("aspectX", pMask.getWidth());
		pIntent.putExtra("aspectY", pMask.getHeight());
		pIntent.putExtra("scale", true);
		pIntent.putExtra("return-data", true);

		final List<CropOption> pOptions = new ArrayList<CropOption>();
		for (ResolveInfo pInfo : pList) {
			CropOption pOption = new CropOption();
			pOption.title = getPackageManager().getApplicationLabel(pInfo.activityInfo.applicationInfo);
			pOption.icon = getPackageManager().getApplicationIcon(pInfo.activityInfo.applicationInfo);
			// Each option gets its own copy of the intent aimed at one app, so setting a component
			// never changes the others.
			pOption.appIntent = new Intent(pIntent);
			pOption.appIntent.setComponent(new ComponentName(pInfo.activityInfo.packageName, pInfo.activityInfo.name));
			pOptions.add(pOption);
		}
		// With a single app the chooser is skipped.
		if (pOptions.size() == 1) {
			startActivityForResult(pOptions.get(0).appIntent, CROP_PICTURE);
			return;
		}
		// Rows show each app's label and icon rather than the adapter's default text for
		// CropOption.
		ArrayAdapter<CropOption> pAdapter = new ArrayAdapter<CropOption>(this, android.R.layout.select_dialog_item, pOptions) {
			@Override
			public View getView(int pPosition, View pConvertView, ViewGroup pParent) {
				TextView pView = (TextView) super.getView(pPosition, pConvertView, pParent);
				pView.setText(getItem(pPosition).title);
				pView.setCompoundDrawablesWithIntrinsicBounds(getItem(pPosition).icon, null, null, null);
				return pView;
			}
		};
		new AlertDialog.Builder(this)
				.setTitle(R.string.choose_crop_app)
				.setAdapter(pAdapter, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface pDialog, int pItem) {
						startActivityForResult(pOptions.get(pItem).appIntent, CROP_PICTURE);
					}
				})
				.show();
	}

	/**
	 * Clips the picture by the bag's mask, lays its overlay on top and shows it on the bag.
	 */
	private void setFacePicture(Bitmap pPicture) {
		final BoxingBag pBag = BoxingBagScene.Instance.mBoxingBag;
		Bitmap pMask = loadAsset(pBag.mMaskUrl);
		// The picture is scaled to exactly the mask's size, so mask and overlay line up with it
		// pixel for pixel.
		BitmapTextureAtlasSource pSource = new BitmapTextureAtlasSource(0, 0, Bitmap.createScaledBitmap(pPicture, pMask.getWidth(), pMask.getHeight(), true));
		pSource.setMask(pMask);
		pSource.setOverlay(loadAsset(pBag.mOverlayUrl));
		// The region is placed at 0,0 in a 512 by 512 atlas, so the mask must fit within 512 by
		// 512.
		BitmapTextureAtlas pAtlas = new BitmapTextureAtlas(512, 512, TextureOptions.BILINEAR);
		final TextureRegion pRegion = BitmapTextureAtlasTextureRegionFactory.createFromSource(pAtlas, pSource, 0, 0);
		mEngine.getTextureManager().loadTexture(pAtlas);
		// The region is handed to the bag on the engine's update thread, where the bag is updated
		// and drawn.
		runOnUpdateThread(new Runnable() {
			@Override
			public void run() {
				pBag.setPicTextureRegion(pRegion);
			}
		});
	}

	private Bitmap loadAsset(String pPath) {
		try {
			InputStream pStream = getAssets().open(pPath);
			// The stream is closed in finally whether or not decoding succeeds.
			try {
				return BitmapFactory.decodeStream(pStream);
			} finally {
				pStream.close();
			}
		} catch (IOException e) {
			// A missing or unreadable asset becomes an unchecked exception naming the path, so
			// callers need no try block.
			throw new IllegalArgumentException(pPath, e);
		}
	}

	public void onScreenCapture(final String pPath) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Toasts must be shown on the UI thread, hence runOnUiThread.
				Toast.makeText(GameActivity.this, getString(R.string.screenshot_saved, pPath), Toast.LENGTH_SHORT).show();
			}
		});
	}

	// ===========================================================
	// Store, ads and game services
	// ===========================================================

	public void getFull() {
		// Opens the store page of the package named by the full_package string.
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getString(R.string.full_package))));
	}

	public void loadAlertAd() {
		// The full build shows no alert ad.
		if (type.equals("full")) return;
		mAlertAd.load(this);
		mAlertAd.show();
	}

	public boolean needShowSubmit() {
		return mGameServices.isSignedIn();
	}

	public void submitScore(int pScore, int pGameTypeCode, int pBag) {
		// While signed out the score is dropped; the board id is derived from the mode and the
		// bag.
		if (needShowSubmit()) mGameServices.submitScore(BagManager.getBestTypeBagCode(pGameTypeCode, pBag), pScore);
	}

	public void showLeaderboard(int pGameTypeCode, int pBag) {
		startActivity(mGameServices.getLeaderboardIntent(BagManager.getBestTypeBagCode(pGameTypeCode, pBag)));
	}

	public void showDashboard() {
		startActivity(mGameServices.getAchievementsIntent());
	}

	public void addAchievement(String pAchievementId, int pSteps) {
		mGameServices.incrementAchievement(pAchievementId, pSteps);
	}

	/**
	 * Unlocks one achievement for each open bag from 2 to 4, found at index bag - 2: bag 3 maps to
	 * achievement_bag_3. Bag 1 has no achievement here.
	 */
	public void addLevelAchievements() {
		int[] pAchievements = new int[] { R.string.achievement_bag_2, R.string.achievement_bag_3, R.string.achievement_bag_4 };
		for (int pBag = 2; pBag <= 4; pBag++) {
			if (BagManager.isBagUnlocked(pBag)) mGameServices.unlockAchievement(getString(pAchievements[pBag - 2]));
		}
	}

	// ===========================================================
	// Analytics
	// ===========================================================

	public void trackEvent(String pCategory, String pAction, String pLabel, int pValue) {
		// Events and page views are only written to the debug log.
		Debug.d("event: " + pCategory + "/" + pAction + "/" + pLabel + "/" + pValue);
	}

	public void trackEvent(String pCategory, String pAction) {
		Debug.d("event: " + pCategory + "/" + pAction);
	}

	public void trackPageView(String pPage) {
		Debug.d("page: " + pPage);
	}
}
