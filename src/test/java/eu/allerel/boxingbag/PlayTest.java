/*
 * Plays whole rounds through the harness helpers in free, arcade and campaign modes, checking what
 * a player sees as a result. Each test starts a game with play(...) or start(), acts with taps,
 * punches and engine advances, then asserts on scene order, score texts and internal state read by
 * field name. Arcade tests call the game type directly (onHit, setScore, onTimePass) to reach
 * states that would take long play. Campaign tests check the level flow and the scoring, star and
 * lives rules. The tilt test adds an accelerometer before play so sensor events reach the game.
 */
package eu.allerel.boxingbag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.os.Vibrator;

import eu.allerel.boxingbag.gametypes.ArcadeModeGameType;
import eu.allerel.boxingbag.gametypes.CampaignGameType;
import eu.allerel.boxingbag.scenes.BagSelectMenuScene;
import eu.allerel.boxingbag.scenes.GameOverScene;
import eu.allerel.boxingbag.scenes.HelpScene;
import eu.allerel.boxingbag.scenes.LevelCompleteScene;
import eu.allerel.boxingbag.scenes.LevelFailureScene;
import eu.allerel.boxingbag.scenes.LevelSelectMenuScene;
import eu.allerel.boxingbag.targets.ComboTarget;

import gameservices.GameServices;

import java.util.ArrayList;
import java.util.List;

import org.anddev.andengine.audio.sound.Sound;
import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.primitive.BaseRectangle;
import org.anddev.andengine.entity.sprite.TiledSprite;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

@RunWith(RobolectricTestRunner.class)
public class PlayTest extends GameHarness {
	@Test
	public void freePunchingCountsHitsAndMissesUntilGameOver() throws Exception {
		play(FREE, BagSelectMenuScene.class, 0);
		punchBag();
		punchBag();
		// Far from the bag, so it is expected to count as a punch but not a hit.
		punch(30, 780, 0.05f);
		assertEquals("2/3 hits", mGame.mScoreText.getText());
		// The text counts hits over punches, but the score expected from two hits and one miss is
		// 1, not 2.
		assertEquals(1, mGame.getScore());
		String clock = mGame.mTimeText.getText();
		// Two seconds of play must change the clock text.
		advance(2);
		assertNotEquals(clock, mGame.mTimeText.getText());

		tap(PAUSE[0], PAUSE[1]);
		tapButton("mBackButton");
		assertTrue(front() instanceof GameOverScene);
		assertEquals(1, BagManager.getBestScore(1, 1));

		tapButton("mResetButton");
		advance(0.1f);
		// Reset from game over is expected to zero both counters and the clock.
		assertEquals("0/0 hits", mGame.mScoreText.getText());
		assertEquals("00:00", mGame.mTimeText.getText());
	}

	@Test
	public void aPunchOnTheBagSwingsItAndOpensATearThatPoursSand() throws Exception {
		play(FREE, BagSelectMenuScene.class, 0);
		float[] center = mGame.mBoxingBag.getSceneCenterCoordinates();
		float rotation = mGame.mBoxingBag.getRotation();
		punch(center[0], center[1] + 40, 2);
		// With a delta of 0.5, the rotation after the punch must differ from before by more than
		// 0.5.
		assertNotEquals(rotation, mGame.mBoxingBag.getRotation(), 0.5f);
		@SuppressWarnings("unchecked")
		List<Sound> bangs = (List<Sound>) field(mGame, "mSoundBangs");
		// The sum of both play counts is 1, so exactly one of the two bang sounds played once,
		// whichever was chosen.
		assertEquals(1, bangs.get(0).getPlayCount() + bangs.get(1).getPlayCount());
		assertEquals(30, shadowOf((Vibrator) mActivity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
		@SuppressWarnings("unchecked")
		List<IEntity> tears = (List<IEntity>) field(mGame.mBoxingBag, "mTears");
		assertEquals(1, tears.size());

		Tear tear = (Tear) tears.get(0);
		// Raising the tear's condition by 60 is expected to make its particles appear within one
		// second.
		tear.addToCondition(60);
		advance(1);
		assertTrue(tear.particle.getParticleCount() > 0);
	}

	@Test
	public void arcadeScoresTargetsAndEndsWhenTheClockRunsOut() throws Exception {
		play(ARCADE, BagSelectMenuScene.class, 0);
		ArcadeModeGameType arcade = (ArcadeModeGameType) mGame.mGameType;
		int tile = 0;
		while (arcade.getTargetScore(tile) == 0) tile++;
		int worth = arcade.getTargetScore(tile);
		// tile changes in the loop, so it is not effectively final; the lambda needs this final
		// copy.
		final int scoring = tile;
		// addTarget is posted to the update thread, and the 0.6 s advance lets it run before the
		// list is read.
		mActivity.runOnUpdateThread(() -> mGame.mBoxingBag.addTarget(scoring));
		advance(0.6f);
		List<IEntity> targets = mGame.mBoxingBag.mTargetSprites;
		// The newest target is taken from the end of the list.
		IEntity target = targets.get(targets.size() - 1);
		int count = targets.size();
		punch(target);
		assertEquals(worth, mGame.getScore());
		assertFalse(targets.contains(target));
		// The hit target is gone but the count is unchanged, so a replacement target is expected.
		assertEquals(count, targets.size());

		// Twenty seconds with no punches must let the arcade clock run out.
		advance(20);
		assertTrue(front() instanceof GameOverScene);
		assertEquals(worth, BagManager.getBestScore(2, 1));
	}

	@Test
	public void arcadeTimeBonusAndQuadForce() throws Exception {
		play(ARCADE, BagSelectMenuScene.class, 0);
		ArcadeModeGameType arcade = (ArcadeModeGameType) mGame.mGameType;
		tap(PAUSE[0], PAUSE[1]); // the clock stops while paused
		int time = arcade.getTime();
		for (int i = 0; i < 5; i++) arcade.onHit(mGame.mBoxingBag.mTargetSprites.get(0));
		// every 5 targets: 10 s plus floor(6 / 5) * 1.2
		assertEquals(time + 11, arcade.getTime());

		// One below the limit, so the next scoring hit crosses QUAD_LIMIT.
		arcade.setScore(arcade.QUAD_LIMIT - 1);
		int tile = 0;
		while (arcade.getTargetScore(tile) == 0) tile++;
		TiledSprite target = (TiledSprite) mGame.mBoxingBag.mTargetSprites.get(0);
		// Gives the first target a tile that scores, so onHit adds points and reaches the limit.
		target.setCurrentTileIndex(tile);
		arcade.onHit(target);
		assertTrue((Boolean) field(mGame, "mQuad"));
		String quadAchievement = mActivity.getString(R.string.achievement_quad_forces);
		assertEquals(1, ((GameServices) field(mActivity, "mGameServices")).getAchievementSteps(quadAchievement));
		// Quad force is expected to end within 10.5 s.
		advance(10.5f);
		assertFalse((Boolean) field(mGame, "mQuad"));

		// new target values every 30 s
		arcade.setTime(100);
		// Kept to compare identity: after 30 ticks the first table must be a new object, while
		// three tables remain.
		Object values = arcade.mTargetScores.get(0);
		for (int i = 0; i < 30; i++) arcade.onTimePass();
		assertNotSame(values, arcade.mTargetScores.get(0));
		assertEquals(3, arcade.mTargetScores.size());
	}

	@Test
	public void pauseAndGameOverButtons() throws Exception {
		play(ARCADE, BagSelectMenuScene.class, 0);
		ArcadeModeGameType arcade = (ArcadeModeGameType) mGame.mGameType;
		arcade.setScore(50);
		tap(PAUSE[0], PAUSE[1]);
		tapButton("mMusicButton");
		// The music button on the pause scene turns music off.
		assertFalse(mActivity.isNeedMusic());
		tapButton("mHelpButton");
		assertTrue(front() instanceof HelpScene);
		// A tap in the middle is expected to close the help scene and return to the pause scene.
		tap(240, 400);
		tapButton("mResetButton");
		advance(0.1f);
		// Identity check: the game scene itself must be back in front after reset.
		assertTrue(front() == mGame);
		assertEquals(0, mGame.getScore());

		arcade.setScore(50);
		tap(PAUSE[0], PAUSE[1]);
		tapButton("mBackButton");
		assertTrue(front() instanceof GameOverScene);
		tapButton("mResetButton");
		advance(0.1f);
		assertTrue(front() == mGame);
		assertEquals(0, mGame.getScore());

		tap(PAUSE[0], PAUSE[1]);
		tapButton("mBackButton");
		tapButton("mOpenfeintSubmitButton"); // hidden for a zero score
		// The hidden submit button must start nothing.
		assertNull(shadowOf(mActivity).getNextStartedActivity());
		tapButton("mBackButton");
		assertTrue(scene() instanceof BagSelectMenuScene);
	}

	/** Punches the combo on the bag in its order. */
	void hitCombo() {
		// Copied first, so changes to the bag's list during punches cannot disturb the loop.
		List<ComboTarget> combo = new ArrayList<ComboTarget>(mGame.mBoxingBag.mComboTargets);
		for (ComboTarget target : combo) {
			punch(target);
			// 0.3 s between punches keeps the combo in its order.
			advance(0.3f);
		}
	}

	@Test
	public void campaignCombosCompleteTheLevel() throws Exception {
		play(CAMPAIGN, LevelSelectMenuScene.class, 0);
		CampaignGameType campaign = (CampaignGameType) mGame.mGameType;
		int combos = campaign.getCombos().length;
		for (int i = 0; i < combos; i++) {
			// Waits for the next combo, or for the game to leave the front once the level ends, so
			// the last pass cannot hang.
			waitFor(() -> !mGame.mBoxingBag.mComboTargets.isEmpty() || front() != mGame);
			hitCombo();
			advance(1.5f);
		}
		assertTrue(front() instanceof LevelCompleteScene);
		int score = mGame.getScore();
		assertTrue(score >= CampaignGameType.getMinScore(1, 0));
		assertEquals(score, BagManager.getBestScore(3, 1, 0));
		assertEquals(5 * BagManager.starCount(1, 0), BagManager.getStarCount());
		assertTrue(BagManager.isLevelUnlocked(1, 2));

		tapButton("mNextLevelButton");
		advance(0.5f);
		assertTrue(front() == mGame);
		// getLevel reads 1 after leaving the first level, which play opened as level 0.
		assertEquals(1, campaign.getLevel());
		assertEquals(0, mGame.getScore());
	}

	@Test
	public void campaignRingsThatRunOutCostLivesUntilTheLevelFails() throws Exception {
		play(CAMPAIGN, LevelSelectMenuScene.class, 0);
		// Thirty seconds with no punches must cost all lives and fail the level.
		advance(30);
		assertTrue(front() instanceof LevelFailureScene);
		tapButton("mTryAgainButton");
		advance(0.5f);
		assertTrue(front() == mGame);
		assertEquals(0, mGame.getScore());
	}

	@Test
	public void tiltPullsTheBagSidewaysAndSlidesTheBackground() throws Exception {
		start();
		SensorManager sensors = (SensorManager) mActivity.getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors).addSensor(accelerometer);
		// The activity is paused and resumed once the accelerometer exists, so a listener
		// registered on resume can find it.
		mController.pause().resume();
		play(FREE, BagSelectMenuScene.class, 0);
		BaseRectangle background = (BaseRectangle) field(mGame, "mBgSprite");
		float backgroundX = background.getX();
		float bagX = mGame.mBoxingBag.getSceneCenterCoordinates()[0];

		// An x reading of 5 with gravity on z is a sideways tilt; the background and the bag must
		// each move more than 5 units in +x.
		SensorEvent event = SensorEventBuilder.newBuilder(accelerometer, new float[] { 5, 0, 9.8f }).build();
		shadowOf(sensors).sendSensorEventToListeners(event);
		advance(3);
		assertTrue(background.getX() > backgroundX + 5);
		assertTrue(mGame.mBoxingBag.getSceneCenterCoordinates()[0] > bagX + 5);
	}

	@Test
	public void campaignRules() throws Exception {
		play(CAMPAIGN, LevelSelectMenuScene.class, 0);
		CampaignGameType campaign = (CampaignGameType) mGame.mGameType;
		// combos {0, 2, 3, 4, 5} of bag 1, level 1: 300 points each
		assertEquals(1500, CampaignGameType.getMinScore(1, 0), 0);
		// index 14 is worth (3 + 2) * 100
		assertEquals(4200, CampaignGameType.getMinScore(1, 5), 0);
		// 1650 is 1.1 times the 1500 minimum and gives 3 stars here, while the same ratio on bag 4
		// gives only 1.
		assertEquals(3, BagManager.starCount(1, 0, 1650));
		assertEquals(1, BagManager.starCount(4, 0, CampaignGameType.getMinScore(4, 0) * 1.1f));
		// Below the 1500 minimum the star count is negative.
		assertTrue(BagManager.starCount(1, 0, 1000) < 0);

		// a quick combo earns a time bonus, a slow one none
		assertTrue(campaign.getBonus(20) > 0);
		assertEquals(0, campaign.getBonus(0));

		IEntity lives = (IEntity) field(campaign, "mLivesHolder");
		assertEquals(3, lives.getChildCount());
		for (int i = 0; i < 4; i++) campaign.addLive();
		// Three lives plus four addLive calls would make 7, so the holder is expected to stop at
		// 5.
		assertEquals(5, lives.getChildCount());
	}
}
