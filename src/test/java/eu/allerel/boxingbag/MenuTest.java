/*
 * Robolectric tests that drive the real activity through GameHarness taps, drags and Back presses
 * and check the menus. They cover the mode number each menu sets, that select menus are built once
 * and then refreshed, the star prices of bags and the score rule that opens campaign levels, that
 * the music choice survives a restart, and that quitting asks first. BagManager values are often
 * set after a menu was built, to check that showing it again refreshes it.
 */
package eu.allerel.boxingbag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.MotionEvent;

import eu.allerel.boxingbag.gametypes.CampaignGameType;
import eu.allerel.boxingbag.scenes.BagSelectMenuScene;
import eu.allerel.boxingbag.scenes.BoxingBagScene;
import eu.allerel.boxingbag.scenes.HelpScene;
import eu.allerel.boxingbag.scenes.LevelSelectMenuScene;
import eu.allerel.boxingbag.scenes.MenuScene;
import eu.allerel.boxingbag.scenes.PauseScene;

import org.anddev.andengine.audio.music.Music;
import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.primitive.BaseRectangle;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.TiledSprite;
import org.anddev.andengine.entity.text.Text;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MenuTest extends GameHarness {
	/**
	 * The second child of a bag tile is its caption, such as "Best Score:\n0".
	 */
	static String label(IEntity pBox) {
		return ((Text) pBox.getChild(1)).getText();
	}

	@Test
	public void eachModeOpensItsMenuLoadedOnce() {
		start();
		openMode(ARCADE, BagSelectMenuScene.class);
		// Arcade is mode 2, free is 1 and campaign is 3.
		assertEquals(2, mActivity.getGameType());
		Scene bagMenu = scene();
		tap(MENU_BACK[0], MENU_BACK[1]);
		assertTrue(scene() instanceof MenuScene);

		openMode(FREE, BagSelectMenuScene.class);
		assertEquals(1, mActivity.getGameType());
		// Free reuses the menu that arcade built.
		assertSame(bagMenu, scene());
		tap(MENU_BACK[0], MENU_BACK[1]);

		openMode(CAMPAIGN, LevelSelectMenuScene.class);
		assertEquals(3, mActivity.getGameType());
	}

	@Test
	public void bagMenuOpensOnlyBagsTheStarsPayFor() {
		start();
		openMode(ARCADE, BagSelectMenuScene.class);
		Scene menu = scene();
		assertEquals("Best Score:\n0", label(menu.getChild(0)));
		// A locked tile shows its price instead of a score: bag 2 costs 200 stars.
		assertEquals("200 Stars\nto unlock", label(menu.getChild(1)));
		pressBack();
		assertTrue(scene() instanceof MenuScene);

		// opened again after a round: the tiles show the new stars and best score
		BagManager.setStarCount(250);
		// A best score of 77 for mode 2 and bag 1 shows on the first tile once the menu is
		// refreshed.
		BagManager.setBestScore(2, 1, 77);
		openMode(ARCADE, BagSelectMenuScene.class);
		assertSame(menu, scene());
		assertEquals("Best Score:\n77", label(menu.getChild(0)));
		assertEquals("Best Score:\n0", label(menu.getChild(1)));
		assertEquals("600 Stars\nto unlock", label(menu.getChild(2)));
		assertEquals("1400 Stars\nto unlock", label(menu.getChild(3)));

		// Tapping a locked bag's tile leaves the menu in place.
		tap((BaseRectangle) menu.getChild(2));
		advance(1);
		assertSame(menu, scene());

		// The bag 2 tile, now paid for, starts a game with its help screen in front.
		tap((BaseRectangle) menu.getChild(1));
		waitFor(() -> scene() instanceof BoxingBagScene && front() instanceof HelpScene);
		assertEquals(2, BoxingBagScene.getBag());
	}

	@Test
	public void levelMenuScrollsPerBagAndStartsOpenLevels() {
		start();
		// A score on level 8 of bag 1 opens level 0 of bag 2, since levels count on across bags.
		BagManager.setBestScore(3, 1, 8, 500);
		openMode(CAMPAIGN, LevelSelectMenuScene.class);
		LevelSelectMenuScene menu = (LevelSelectMenuScene) scene();
		// Index 10 is level 0 of bag 2, which starts off-screen to the right.
		BaseRectangle bag2Level0 = menu.getTouchAreas().get(10);
		assertTrue(bag2Level0.getSceneCenterCoordinates()[0] > GameActivity.CAMERA_WIDTH);

		// a drag to the left that ends on a level box scrolls to the next bag and starts nothing
		touch(MotionEvent.ACTION_DOWN, 460, 690);
		// A drag from x 460 to x 100, then a release over a level box at (175, 140).
		for (float x = 400; x >= 100; x -= 100) touch(MotionEvent.ACTION_MOVE, x, 690);
		touch(MotionEvent.ACTION_UP, 175, 140);
		advance(3);
		// The release over a box starts nothing, because the touch was a drag.
		assertSame(menu, scene());
		// One page of scrolling leaves bag 2 level 0 at x 175, within one unit.
		assertEquals(175, bag2Level0.getSceneCenterCoordinates()[0], 1);

		tap(bag2Level0);
		waitFor(() -> scene() instanceof BoxingBagScene && front() instanceof HelpScene);
		assertEquals(2, BoxingBagScene.getBag());
		assertEquals(0, BoxingBagScene.getLevel());
	}

	@Test
	public void lockedLevelDoesNotStartAndAScoreOpensTheNextLevels() throws Exception {
		start();
		openMode(CAMPAIGN, LevelSelectMenuScene.class);
		Scene menu = scene();
		// Level 2 of bag 1 is locked at first; only levels 0 and 1 are open.
		tap(menu.getTouchAreas().get(2));
		advance(1);
		assertSame(menu, scene());
		pressBack();
		assertTrue(scene() instanceof MenuScene);

		// two stars on level 1, saved after the menu was built
		BagManager.setBestScore(3, 1, 0, (int) (CampaignGameType.getMinScore(1, 0) * 1.08f));
		openMode(CAMPAIGN, LevelSelectMenuScene.class);
		assertSame(menu, scene());
		IEntity level1 = (IEntity) menu.getTouchAreas().get(0);
		IEntity star2 = (IEntity) field(level1, "mStar2");
		assertSame(level1, star2.getParent());
		// Earned stars have red at 1; the third, unearned star stays dimmed at 0.35.
		assertEquals(1, star2.getRed(), 0);
		assertEquals(.35f, ((IEntity) field(level1, "mStar3")).getRed(), 0);
		// The score on level 0 has opened level 2, which now starts.
		tap(menu.getTouchAreas().get(2));
		waitFor(() -> scene() instanceof BoxingBagScene && front() instanceof HelpScene);
		assertEquals(2, BoxingBagScene.getLevel());
	}

	@Test
	public void campaignPauseBackReturnsToTheRefreshedLevelMenu() throws Exception {
		start();
		openMode(CAMPAIGN, LevelSelectMenuScene.class);
		LevelSelectMenuScene menu = (LevelSelectMenuScene) scene();
		tap(menu.getTouchAreas().get(0));
		waitFor(() -> scene() instanceof BoxingBagScene && front() instanceof HelpScene);
		// The star count changes during the game; backing out through help and pause must show it
		// on the level menu.
		BagManager.setStarCount(35);
		pressBack(); // help -> pause
		assertTrue(front() instanceof PauseScene);
		pressBack(); // pause -> level menu
		assertSame(menu, scene());
		// The star count is drawn as four digits with leading zeros.
		assertEquals("0035", ((Text) ((IEntity) field(menu, "mStarCountStar")).getChild(1)).getText());
	}

	@Test
	public void musicChoiceIsSavedAndShownEverywhere() throws Exception {
		start();
		Music music = (Music) field(mActivity, "mMusic");
		// With no saved choice, music plays from the start.
		assertTrue(music.isPlaying());
		// The main menu's music button turns music off and saves that choice.
		tap(MENU_MUSIC[0], MENU_MUSIC[1]);
		assertFalse(mActivity.isNeedMusic());
		assertFalse(music.isPlaying());

		openMode(ARCADE, BagSelectMenuScene.class);
		// The bag menu's music button shows tile 0 while music is off.
		assertEquals(0, ((TiledSprite) field(scene(), "mMusicButtonScene")).getCurrentTileIndex());

		// After a full destroy and a new start, the saved choice still keeps music off.
		mController.pause().stop().destroy();
		start();
		assertFalse(((Music) field(mActivity, "mMusic")).isPlaying());
		assertEquals(0, ((TiledSprite) field(scene(), "mMusicButtonScene")).getCurrentTileIndex());
	}

	@Test
	public void quitAsksFirst() {
		start();
		advance(2);
		// Back on the main menu opens the quit dialog instead of leaving.
		pressBack();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertNotNull(dialog);
		// No keeps the activity running.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(mActivity.isFinishing());

		tap(MENU_BACK[0], MENU_BACK[1]); // the quit button
		dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// Yes on the same dialog finishes the activity.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(mActivity.isFinishing());
	}

	@Test
	public void bagCostsAndLevelLocks() {
		start();
		// Bag 1 is free; bag 2 needs stars.
		BagManager.setStarCount(0);
		assertTrue(BagManager.isBagUnlocked(1));
		assertFalse(BagManager.isBagUnlocked(2));
		// 700 stars covers bag 3's 600 but not bag 4's 1400.
		BagManager.setStarCount(700);
		assertTrue(BagManager.isBagUnlocked(3));
		assertFalse(BagManager.isBagUnlocked(4));
		BagManager.setStarCount(1400);
		assertTrue(BagManager.isBagUnlocked(4));

		// Levels 0 and 1 start open, and a score on level n opens levels up to n + 2: a score on
		// level 0 opens 2, and one on level 2 opens 4.
		assertTrue(BagManager.isLevelUnlocked(1, 1));
		assertFalse(BagManager.isLevelUnlocked(1, 2));
		BagManager.setBestScore(3, 1, 0, 10);
		assertTrue(BagManager.isLevelUnlocked(1, 2));
		assertFalse(BagManager.isLevelUnlocked(1, 3));
		BagManager.setBestScore(3, 1, 2, 10);
		assertTrue(BagManager.isLevelUnlocked(1, 4));

		assertFalse(BagManager.isLevelUnlocked(2, 0));
		// Counting runs on into the next bag: a score on bag 1 level 9 opens bag 2 levels 0 and 1,
		// but not 2.
		BagManager.setBestScore(3, 1, 9, 10);
		assertTrue(BagManager.isLevelUnlocked(2, 0));
		assertTrue(BagManager.isLevelUnlocked(2, 1));
		assertFalse(BagManager.isLevelUnlocked(2, 2));
	}
}
