/*
 * Tracks a free-hitting round: onPush counts punches, onHit counts hits and onTimePass adds one
 * tick to a clock shown as mm:ss, and each call then rewrites labels on the shared
 * BoxingBagScene.Instance. Score and stars are worked out on demand from the two counters, and
 * reset zeroes all three and redraws the labels.
 */
package eu.allerel.boxingbag.gametypes;

import eu.allerel.boxingbag.BagManager;
import eu.allerel.boxingbag.GameActivity;
import eu.allerel.boxingbag.scenes.BoxingBagScene;

import org.anddev.andengine.entity.IEntity;

public class FreePushingGameType implements IGameType {

	public static final int TYPE = 1;

	// ===========================================================
	// Fields
	// ===========================================================

	private int mHitCount = 0;
	private int mPushCount = 0;
	private int mGameTime = 0;
	private float mComp = 10; // score points per star

	public void onTimePass() {
		mGameTime++;
		updateTimeText();
	}

	public void onPush() {
		mPushCount++;
		updateTargetsText();
	}

	public int getScore() {
		// Each push without a hit cancels one hit: 7 hits from 10 pushes gives 7 - (10 - 7) = 4,
		// and more misses than hits clamps to 0.
		return Math.max(0, mHitCount - (mPushCount - mHitCount));
	}
	public int getBestScore() {
		return BagManager.getBestScore(GameActivity.Instance.getGameType(), BoxingBagScene.Bag);
	}

	public int getStars() {
		// Integer truncation of score over 10 points per star: a score of 4 gives 0 stars, and 25
		// gives 2.
		return (int) (getScore() / mComp);
	}

	public boolean onHit(IEntity pTargetEntity) {
		// The target entity is ignored, so every hit counts the same.
		return onHit();
	}

	void updateTargetsText() {
		BoxingBagScene.Instance.mTargetsText.setText("");
		BoxingBagScene.Instance.mScoreText.setText(String.format("%d/%d hits", mHitCount, mPushCount));
	}
	void updateScoreText() {
		BoxingBagScene.Instance.mTargetsText.setText("");
		BoxingBagScene.Instance.mScoreText.setText(String.format("%d/%d hits", mHitCount, mPushCount));
	}
	void updateTimeText() {
		// Integer division already truncates before the rounding, so 125 ticks shows 02:05.
		int pMin = Math.round(mGameTime / 60);
		int pSec = Math.round(mGameTime % 60);
		String pTxt = String.format("%02d:%02d", pMin, pSec);
		BoxingBagScene.Instance.mTimeText.setText(pTxt);
	}
	public void init() {
		reset();
	}
	public void reset() {
		mHitCount = 0;
		mPushCount = 0;
		mGameTime = 0;
		updateScoreText();
		updateTargetsText();
		updateTimeText();
	}

	public boolean onHit() {
		mHitCount++;
		updateScoreText();
		return true;
	}
	public void setScore(int score) {
		
		
	}
	public void targetTimeout(IEntity pTargetEntity) {

	}

	public int getPunches() {
		return mPushCount;
	}

	public int getTime() {
		return mGameTime;
	}

	public int getHits() {
		return mHitCount;
	}

	public void onUpdate(float pSecondsElapsed) {
		
	}
}
