/*
 * Keeps submitted scores, achievement steps and unlocked achievements in memory under this
 * object's lock. Sign-in only sets a flag. The leaderboard and achievements screens are plain
 * Intents for the caller to start.
 */
package gameservices;

import android.content.Intent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the game-services client (leaderboards and achievements), which is not rebuilt
 * here. Sign-in succeeds; submitted scores and achievement steps are kept in memory; the
 * leaderboard and achievements screens are plain Intents for the caller to start.
 */
public class GameServices {
	public static final String ACTION_SHOW_LEADERBOARD = "gameservices.action.SHOW_LEADERBOARD";
	public static final String ACTION_SHOW_ACHIEVEMENTS = "gameservices.action.SHOW_ACHIEVEMENTS";
	public static final String EXTRA_LEADERBOARD_ID = "gameservices.extra.LEADERBOARD_ID";

	private boolean mSignedIn;
	private final Map<String, List<Long>> mScores = new HashMap<String, List<Long>>();
	private final Map<String, Integer> mAchievementSteps = new HashMap<String, Integer>();
	private final Set<String> mUnlockedAchievements = new HashSet<String>();

	public void signIn() {
		this.mSignedIn = true;
	}

	public boolean isSignedIn() {
		return this.mSignedIn;
	}

	public synchronized void submitScore(final String pLeaderboardId, final long pScore) {
		if(!this.mScores.containsKey(pLeaderboardId)) this.mScores.put(pLeaderboardId, new ArrayList<Long>());
		this.mScores.get(pLeaderboardId).add(pScore);
	}

	public synchronized List<Long> getSubmittedScores(final String pLeaderboardId) {
		final List<Long> scores = this.mScores.get(pLeaderboardId);
		return scores == null ? new ArrayList<Long>() : new ArrayList<Long>(scores);
	}

	public synchronized void incrementAchievement(final String pAchievementId, final int pSteps) {
		this.mAchievementSteps.put(pAchievementId, this.getAchievementSteps(pAchievementId) + pSteps);
	}

	public synchronized int getAchievementSteps(final String pAchievementId) {
		final Integer steps = this.mAchievementSteps.get(pAchievementId);
		return steps == null ? 0 : steps;
	}

	public synchronized void unlockAchievement(final String pAchievementId) {
		this.mUnlockedAchievements.add(pAchievementId);
	}

	public synchronized boolean isAchievementUnlocked(final String pAchievementId) {
		return this.mUnlockedAchievements.contains(pAchievementId);
	}

	public Intent getLeaderboardIntent(final String pLeaderboardId) {
		return new Intent(ACTION_SHOW_LEADERBOARD).putExtra(EXTRA_LEADERBOARD_ID, pLeaderboardId);
	}

	public Intent getAchievementsIntent() {
		return new Intent(ACTION_SHOW_ACHIEVEMENTS);
	}
}
