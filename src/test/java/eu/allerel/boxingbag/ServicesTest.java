/*
 * Checks the game's links to outside services: menu buttons that start the achievements and store
 * activities, and the work done at the end of a round. The game-services client and the alert ad
 * are read from the activity by field name, and their in-memory records are compared against what
 * the round did. Analytics are checked through the log messages under the AndEngine tag. The
 * full-build test sets the activity's type before game over and expects no ad request.
 */
package eu.allerel.boxingbag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import eu.allerel.boxingbag.scenes.BagSelectMenuScene;
import eu.allerel.boxingbag.scenes.GameOverScene;

import ads.AlertAd;
import gameservices.GameServices;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest extends GameHarness {

	@Test
	public void gameServicesButtonOpensTheDashboard() {
		start();
		// Two seconds of engine time before the menu is tapped.
		advance(2);
		tap(438, 190);
		assertEquals(GameServices.ACTION_SHOW_ACHIEVEMENTS, shadowOf(mActivity).getNextStartedActivity().getAction());
	}

	@Test
	public void getFullOpensTheStorePage() {
		start();
		advance(2);
		tap(70, 124);
		Intent intent = shadowOf(mActivity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		// The store page for the full package, opened as a market URI.
		assertEquals("market://details?id=eu.allerel.boxingbag.full", intent.getDataString());
	}

	@Test
	public void roundEndSubmitsTheScoreUnlocksBagsAndShowsAnAd() throws Exception {
		start();
		// Set before the round, so the unlock check at game over sees 199 stars.
		BagManager.setStarCount(199);
		play(FREE, BagSelectMenuScene.class, 0);
		for (int i = 0; i < 10; i++) punchBag();
		assertEquals(10, mGame.getScore());
		tap(PAUSE[0], PAUSE[1]);
		tapButton("mBackButton");
		assertTrue(front() instanceof GameOverScene);

		GameServices services = (GameServices) field(mActivity, "mGameServices");
		String leaderboard = BagManager.getBestTypeBagCode(1, 1);
		// Exactly one submission, 10, under the leaderboard code of this game type and bag.
		assertEquals(Arrays.asList(10L), services.getSubmittedScores(leaderboard));
		assertTrue(services.isAchievementUnlocked(mActivity.getString(R.string.achievement_bag_2)));
		// One ad is shown at game over.
		assertEquals(1, ((AlertAd) field(mActivity, "mAlertAd")).getShowCount());
		List<String> analytics = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AndEngine")) analytics.add(item.msg);
		assertTrue(analytics.contains("page: game_over"));
		assertTrue(analytics.contains("event: Score/GameType1/Bag1/10"));

		tapButton("mOpenfeintSubmitButton");
		Intent intent = shadowOf(mActivity).getNextStartedActivity();
		assertEquals(GameServices.ACTION_SHOW_LEADERBOARD, intent.getAction());
		// The submit button opens the leaderboard for the same code the score went to.
		assertEquals(leaderboard, intent.getStringExtra(GameServices.EXTRA_LEADERBOARD_ID));
	}

	@Test
	public void fullBuildShowsNoAd() throws Exception {
		start();
		play(ARCADE, BagSelectMenuScene.class, 0);
		// The type is set after play starts and before game over, and no ad request is counted by
		// the end.
		mActivity.type = "full";
		tap(PAUSE[0], PAUSE[1]);
		tapButton("mBackButton");
		assertTrue(front() instanceof GameOverScene);
		assertEquals(0, ((AlertAd) field(mActivity, "mAlertAd")).getRequestCount());
	}
}
