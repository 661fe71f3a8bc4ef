package eu.allerel.boxingbag;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import eu.allerel.boxingbag.scenes.BoxingBagScene;
import eu.allerel.boxingbag.scenes.HelpScene;
import eu.allerel.boxingbag.scenes.MenuScene;
import eu.allerel.boxingbag.scenes.PauseScene;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.primitive.BaseRectangle;
import org.anddev.andengine.entity.scene.Scene;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts GameActivity under Robolectric and acts on it as a user would: touches on the content
 * view (given in camera units) and time passing on the main Looper.
 */
public abstract class GameHarness {
	protected ActivityController<GameActivity> mController;
	protected GameActivity mActivity;

	/**
	 * Menu item centres in camera units (480x800); touch converts them to view pixels.
	 */
	static final float[] ARCADE = { 220, 295 };
	static final float[] CAMPAIGN = { 220, 400 };
	static final float[] FREE = { 220, 505 };
	static final float[] MENU_MUSIC = { 42, 42 };
	static final float[] MENU_BACK = { 438, 42 };

	/** Opens a mode's menu from the main menu and waits until it is shown and settled. */
	protected void openMode(float[] pItem, Class<? extends Scene> pMenu) {
		// Looper time is passed before the tap and again after the menu appears, so scheduled work
		// has run before the next step.
		advance(2);
		tap(pItem[0], pItem[1]);
		waitFor(() -> pMenu.isInstance(scene()));
		advance(2);
	}

	static final float[] PAUSE = { 442, 44 };
	protected BoxingBagScene mGame;

	/** Starts a game from a mode's menu, then leaves its help and pause screens. */
	protected void play(float[] pMode, Class<? extends Scene> pMenu, int pBox) {
		if (mActivity == null) start();
		openMode(pMode, pMenu);
		// pBox indexes the menu's touch areas in the order they were registered.
		tap(scene().getTouchAreas().get(pBox));
		waitFor(() -> scene() instanceof BoxingBagScene && front() instanceof HelpScene);
		mGame = (BoxingBagScene) scene();
		// The first tap on help opens pause; the tap at 240,355 then returns to the game.
		tap(240, 400);
		assertTrue(front() instanceof PauseScene);
		tap(240, 355);
		assertTrue(front() == mGame);
		advance(1.5f);
	}

	/** A hand takes no new punch within 0.35 s of its last one, by the wall clock. */
	protected void punch(float pX, float pY, float pHold) {
		try {
			// Idling the Looper does not move the wall clock, so 360 ms of real time is slept to
			// clear the 0.35 s limit.
			Thread.sleep(360);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
		touch(MotionEvent.ACTION_DOWN, pX, pY);
		advance(pHold);
		touch(MotionEvent.ACTION_UP, pX, pY);
		advance(0.35f);
	}

	protected void punch(IEntity pTarget) {
		float[] center = pTarget.getSceneCenterCoordinates();
		punch(center[0], center[1], 0.05f);
	}

	protected void punchBag() {
		float[] center = mGame.mBoxingBag.getSceneCenterCoordinates();
		punch(center[0], center[1], 0.05f);
		// An extra second lets the bag's reaction play out before the next punch.
		advance(1);
	}

	protected void tapButton(String pField) throws Exception {
		tap((BaseRectangle) field(front(), pField));
	}

	protected GameActivity start() {
		mController = Robolectric.buildActivity(GameActivity.class).setup();
		mActivity = mController.get();
		waitFor(() -> scene() instanceof MenuScene);
		return mActivity;
	}

	protected Scene scene() {
		return mActivity.getEngine().getScene();
	}

	/** The scene in front: the child scene when one is shown. */
	protected Scene front() {
		Scene scene = scene();
		while (scene.hasChildScene()) scene = scene.getChildScene();
		return scene;
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void waitFor(BooleanSupplier pCondition) {
		// A 30 s real-time limit; the Looper is idled between checks made every 50 ms.
		long end = System.currentTimeMillis() + 30000;
		while (!pCondition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) fail("timed out");
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			idle();
		}
	}

	protected static void advance(float pSeconds) {
		// Seconds become whole milliseconds; for example 0.05 becomes 50, and anything under 1 ms
		// is dropped.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (pSeconds * 1000)));
	}

	protected void touch(int pAction, float pX, float pY) {
		View view = mActivity.findViewById(android.R.id.content);
		// The first child of the content view is the view the engine draws into and takes touches
		// from.
		view = ((android.view.ViewGroup) view).getChildAt(0);
		long now = SystemClock.uptimeMillis();
		// Camera units are scaled to view pixels; on a 960x1600 view, (240, 400) becomes (480,
		// 800).
		MotionEvent event = MotionEvent.obtain(now, now, pAction, pX * view.getWidth() / GameActivity.CAMERA_WIDTH, pY * view.getHeight() / GameActivity.CAMERA_HEIGHT, 0);
		view.dispatchTouchEvent(event);
		// Each touch is followed by 50 ms of Looper time, so a tap spans 100 ms.
		advance(0.05f);
	}

	protected void tap(float pX, float pY) {
		touch(MotionEvent.ACTION_DOWN, pX, pY);
		touch(MotionEvent.ACTION_UP, pX, pY);
	}

	/** A field of the game's own objects, as the screen shows it. */
	static Object field(Object pObject, String pName) throws Exception {
		Class<?> type = pObject.getClass();
		// Walks up the superclasses. A name no class declares ends with type null and a
		// NullPointerException.
		while (true) {
			try {
				Field field = type.getDeclaredField(pName);
				field.setAccessible(true);
				return field.get(pObject);
			} catch (NoSuchFieldException e) {
				type = type.getSuperclass();
			}
		}
	}

	protected void pressBack() {
		// Only a key-down is sent, which is what onKeyDown handles.
		mActivity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		advance(0.1f);
	}

	/** Taps the middle of a shape, wherever it is on the scene. */
	protected void tap(BaseRectangle pShape) {
		float[] center = pShape.getSceneCenterCoordinates();
		tap(center[0], center[1]);
	}
}
