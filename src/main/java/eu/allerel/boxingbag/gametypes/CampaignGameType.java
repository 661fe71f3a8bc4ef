/*
 * Runs a level of the campaign mode: the `levels` table gives, for the current bag and level, a
 * sequence of combo indices that `addCombo` hands to the bag one at a time. A combo's targets must
 * be hit in tile order, and `nextCombo` scores each finished combo and may grant a time bonus, a
 * life or Quad Force before `resetCombo` schedules the next one. Lives are sprites in a holder
 * entity; losing the last one shows level failure, and running out of combos shows level
 * completion. Bag, level and the scene itself are shared through static fields of
 * `BoxingBagScene`, so the scene instance must exist before this class is built and `init()`
 * starts play.
 */
package eu.allerel.boxingbag.gametypes;

import android.util.Log;

import eu.allerel.boxingbag.BagManager;
import eu.allerel.boxingbag.GameActivity;
import eu.allerel.boxingbag.scenes.BoxingBagScene;
import eu.allerel.boxingbag.targets.AnimTarget;
import eu.allerel.boxingbag.targets.ComboTarget;

import java.util.ArrayList;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.AlphaModifier;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.modifier.MoveYModifier;
import org.anddev.andengine.entity.modifier.ParallelEntityModifier;
import org.anddev.andengine.entity.modifier.ScaleModifier;
import org.anddev.andengine.entity.modifier.SequenceEntityModifier;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.sprite.TiledSprite;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;
import org.anddev.andengine.util.modifier.IModifier;

public class CampaignGameType implements IGameType{
	public final static int TYPE = 3;
	
	/**
	 * A life is added every `ADD_LIVE_STEP` completed combos, up to `MAX_LIVES` sprites; Quad
	 * Force is tried every `QUAD_LIMIT` combos.
	 */
	private static int START_LIVES = 3;
	private static int MAX_LIVES = 5;
	private static int ADD_LIVE_STEP = 5;
	private static int QUAD_LIMIT = 10;
	/**
	 * Indexed as [bag - 1][level][n]: each innermost array is the ordered list of combo indices
	 * passed to the bag for one level, and its length is the number of combos needed to finish
	 * that level.
	 */
	private static int levels[][][] = {
		{
			{0,2,3,4,5},
			{0,1,3,4,1,5,5},
			{1,0,2,5,2,2,6,7,6},
			{2,3,0,6,6,7,8,9,7,7},
			{3,5,5,7,8,0,9,8,7,6,5},
			{5,3,2,1,9,8,7,6,10,12,14},
			{6,7,8,9,10,11,12,13,14,15,17},
			{7,7,8,9,10,13,13,14,17,16,15,14},
			{8,8,9,10,11,12,14,14,13,14,15,18,19},
			{9,9,10,11,12,12,13,18,19,20,20,21,22},
		},
		{
			{0,2,3,4,5,6,7,8},
			{0,1,3,4,1,5,5,8,10,11},
			{1,0,2,5,2,2,6,7,6,11,12,13},
			{2,3,0,6,6,7,8,9,7,7,13,14,14,15},
			{3,5,5,7,8,0,9,8,7,6,5,12,13,14,14,15},
			{5,3,2,1,9,8,7,6,10,12,14,15,16,17,18,19},
			{6,7,8,9,10,11,12,13,14,15,17,19,18,20,21,22},
			{7,7,8,9,10,13,13,14,17,16,15,14,20,21,22,23,24},
			{8,8,9,10,11,12,14,14,13,14,15,18,19,20,21,22,23,24},
			{9,9,10,11,12,12,13,18,19,20,20,21,22,27,23,25,24,26,28},
		},
		{
			{0,4,3,1,5,7,8,12,13},
			{0,1,3,4,1,5,5,14,13,15,16},
			{1,0,2,5,2,2,6,7,6,16,20,22,21},
			{2,3,0,6,6,7,8,9,7,7,24,22,21,25,26},
			{9,8,7,6,5,12,14,13,13,15,16,20,22,24,26},
			{10,12,14,20,21,22,24,23,25,26,27,28,29,30},
			{6,7,8,10,11,12,16,18,20,22,21,21,28,29,30,26},
			{12,13,13,14,17,16,15,14,20,18,19,21,22,24,26,30,31},
			{8,8,9,10,11,12,14,14,13,14,15,18,19,22,23,24,26,30,31,32},
			{9,9,10,11,12,12,13,18,19,20,20,21,22,25,26,26,27,28,30,31,32},
		},
		{
			{7, 8, 12, 13, 15, 18, 20, 21, 20, 18, 19, 20, 23, 24},
			{14, 13, 15, 16, 21, 20, 23, 24, 25, 26, 30, 31, 32, 33, 34, 35},
			{6, 7, 6, 16, 20, 22, 21, 25, 26, 23, 30, 32, 34, 36, 38, 40, 39, 41, 40},
			{12, 13, 14, 15, 24, 22, 21, 23, 24, 25, 26, 33, 30, 31, 32, 36, 36, 40, 41, 38},
			{12, 14, 13, 13, 15, 16, 20, 22, 24, 26, 30, 31, 32, 40, 41, 39, 38, 37, 33, 32, 41, 40},
			{10, 12, 14, 20, 21, 22, 24, 23, 25, 26, 27, 28, 29, 30, 31, 32, 33, 34, 35, 36, 37, 38, 39, 40, 41},
			{12, 16, 18, 20, 22, 21, 21, 28, 29, 30, 26, 27, 28, 29, 30, 31, 31, 32, 33, 34, 35, 36, 37, 38, 39, 40, 41},
			{12, 13, 13, 14, 17, 16, 15, 14, 20, 18, 19, 21, 22, 24, 26, 30, 31, 33, 32, 35, 34, 36, 35, 37, 40, 41, 38, 39, 37},
			{8, 8, 9, 10, 11, 12, 14, 14, 13, 14, 15, 18, 19, 22, 23, 24, 26, 30, 31, 32, 33, 32, 34, 35, 36, 35, 34, 36, 37, 38, 39, 40, 41},
			{1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31, 32, 33, 34, 36,  36, 37, 38, 39, 40, 41},
		}
	};
	
	/**
	 * Pairs a target tile index with the points a hit on that tile is worth; `getTargetScore`
	 * reads it.
	 */
	private class TargetScore{
		public int tileId;
		public int score;
		TargetScore(int pTileId, int pScore){
			tileId = pTileId;
			score = pScore;
		}
	}
	
	private int mBonus;
	private long mComboStartTime;
	private int mTimeElapsed;
	private int mTimeLeft;
	private int mHitCount;
	private int mPunchCount;
	private int mScore;
	private int mComboCount;
	public int mTargetCount = 3;
	private int mTargetNeed = 5;
	private int mTargetPass;
	/**
	 * Time-related fields; `addToTime` and `setTime` have empty bodies here, so the clock shown is
	 * `mTimeElapsed`, which counts up.
	 */
	private float mStarComp = 1*100;
	private int mBaseTime = 15;
	private int mAdditionalTime = 10;
	
	public ArrayList<TargetScore> mTargetScores = new ArrayList<TargetScore>();
	/**
	 * Tile index of the next combo target that counts as a hit; it doubles as the number of
	 * targets hit so far in the current combo.
	 */
	public int mComboIndex = 0;
	
	/**
	 * Score threshold (a multiple of 1000) last used to grant Quad Force from plain target hits.
	 */
	public int lastQuad = 0;
	
	private ArrayList<IEntity> mLives = new ArrayList<IEntity>();
	private Entity mLivesHolder = new Entity(15,140);
	
	public CampaignGameType(){
		// Attaches the lives holder to the scene singleton, so `BoxingBagScene.Instance` must be
		// set before construction.
		BoxingBagScene.Instance.attachChild(mLivesHolder);
		reset();
	}
	
	/*
	 * Get target points 
	 */
	
	public static float getMinScore(int pBag, int pLevel){
		// Sums (3 + target / 6) * 100 over the level's combo indices; the division is integer, so,
		// for example, {0,2,3,4,5} gives 5 * 300 = 1500 and an index of 7 adds 400.
		float ret = 0;
		int[] targets = levels[pBag - 1][pLevel];
		for(int target : targets){
			ret += (3 + Math.floor(target / 6)) * 100;
		}
		
		return ret;
	}
	
	@Override
	public void reset(){
		setScore(0);
		setTime(mBaseTime);
		mTimeElapsed = 0;
		mHitCount = 0;
		mComboCount = 0;
		mComboIndex = 0;
		mBonus = 0;
		updateTimeText();
		initLives();
	}
	
	public void setLevel(int pLevel){
		// The level is kept in a static scene field, so every reader of `BoxingBagScene.Level`
		// sees the change.
		BoxingBagScene.Level = pLevel;
	}
	
	public int getLevel(){
		return BoxingBagScene.Level;
	}
	
	@Override
	public void onUpdate(float pSecondsElapsed){
	}
	
	@Override
	public void onTimePass() {
		mTimeElapsed ++;
		updateTimeText();
	}
	
	public void initLives(){
		// Removes the old life sprites before adding `START_LIVES` new ones, so a reset never
		// stacks lives past the start count.
		mLivesHolder.detachChildren();
		for(int i=0;i<START_LIVES;i++){
			addLive();
		}
	}
	
	public void addLive(){
		// Adding stops at `MAX_LIVES` children. Each sprite sits 64 px below the previous one and
		// grows and fades in while sliding down from one step above its slot.
		if(mLivesHolder != null && mLivesHolder.getChildCount() < MAX_LIVES){
			int pStep = 64;
			final Sprite pLiveSprite = new Sprite(10, mLivesHolder.getChildCount() * pStep, BoxingBagScene.Instance.mLiveTextureRegion);
			ParallelEntityModifier pAnim = new ParallelEntityModifier(
				new ScaleModifier(0.5F, 0, 1), 
				new AlphaModifier(0.5F, 0, 1), 
				new MoveYModifier(0.5F, mLivesHolder.getChildCount() * pStep - pStep, mLivesHolder.getChildCount() * pStep)	
			);
			BoxingBagScene.Instance.showFadeText(300, String.format("+1 LIVE"), new float[]{1,0.75f,0});
			pLiveSprite.registerEntityModifier(pAnim);
			mLivesHolder.attachChild(pLiveSprite);
		}
	}
	
	public void lostLive(){
		// Takes the bottom life sprite and expects at least one in the holder. `i` is captured so
		// the listener knows whether that sprite was the last life.
		final int i = mLivesHolder.getChildCount() - 1;
		Sprite pEntity = (Sprite) mLivesHolder.getChild(i);
		float pH = pEntity.getHeight();
		float pY = pEntity.getY();
		float pScale = 1;		
		
		SequenceEntityModifier pAnim = new SequenceEntityModifier(
			new IEntityModifier.IEntityModifierListener() {
				@Override public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {}
				@Override
				public void onModifierFinished(IModifier<IEntity> pEntityModifier, final IEntity pEntity) {
					// The sprite is detached on the update thread so the scene graph is not
					// changed while it is being iterated.
					GameActivity.Instance.runOnUpdateThread(new Runnable() {
		    			public void run() {
		    				pEntity.detachSelf();
		    				// The last remaining life was lost
		    				if(i == 0){
		    					BoxingBagScene.Instance.showLevelFailure();
		    				}
		    			}
		    		});
					
				}
			},
			new ParallelEntityModifier(
				new ScaleModifier(0.5F, pScale, pScale * 2), 
				new AlphaModifier(0.5F, 1, 0), 
				new MoveYModifier(0.5F, pY, -pH * pScale)	
			)
		);
		
		pAnim.setRemoveWhenFinished(true);
		pEntity.registerEntityModifier(pAnim);
		
	}
	
	/**
	 *** EVENTS ***
	 */
	
	public void onPush() {
		mPunchCount ++;
	}
	
	/**
	 *** TARGET EVENTS ***
	 */
	
	public int getTargetScore(TiledSprite pTargetSprite){
		// The points come from the sprite's current tile, looked up in `mTargetScores`.
		int pIndex = pTargetSprite.getCurrentTileIndex();
		return getTargetScore(pIndex);
	}
	
	public int getTargetScore(int pIndex){
		int pScore = 0;
		// Returns the score of the last entry whose tile matches, or 0 when no entry matches.
		for(TargetScore pTargetScore : mTargetScores){
			if(pTargetScore.tileId == pIndex){
				pScore = pTargetScore.score;
			}
		}
		return pScore;
	}
	
	public int getComboPoint(){
	    return 0;
	}
	
	public boolean onHit(IEntity pTargetEntity) {
		
		TiledSprite pTargetSprite = (TiledSprite) pTargetEntity;
		TiledTextureRegion pTextureRegion = pTargetSprite.getTextureRegion();
		boolean isCombo = pTargetEntity instanceof ComboTarget;
		boolean isAnim = pTargetEntity instanceof AnimTarget;
		
		// Three kinds of hit are handled: combo targets count only when hit in order, plain
		// targets score and are replaced, and animated targets just play out and return false.
		if(isCombo){
			// Out-of-order combo hits fall through and return false without changing state.
			if(pTextureRegion.getCurrentTileIndex() == mComboIndex){
				Log.d("Debug", pTextureRegion.getCurrentTileIndex() + " / " + mComboIndex);
				BoxingBagScene.Instance.mBoxingBag.removeTarget(pTargetSprite);
				Log.d("Debug", "Size:" + BoxingBagScene.Instance.mBoxingBag.mComboTargets.size());
				nextCombo();
				updateTargetsText();
				return true;
			}
		} else if(!isAnim){
			
			int pScore = getTargetScore(pTargetSprite);
			
			
			//Update score
			addScore(pScore);
			
			//Update targets
			BoxingBagScene.Instance.mBoxingBag.removeTarget(pTargetSprite);
			// A replacement plain target with a random tile from `mTargetScores` is added for each
			// one removed.
			int pRandTarget = mTargetScores.get(GameActivity.sRandom.nextInt(mTargetScores.size())).tileId;
			BoxingBagScene.Instance.mBoxingBag.addTarget(pRandTarget);
			mHitCount++;
			mTargetPass++;
			
			//Update time
			
			if(mTargetPass >= mTargetNeed){
				mTargetNeed ++;
				mTargetPass = 0;
				addToTime(mAdditionalTime);
			}
			
			updateTargetsText();
			
			
			
			String pText = String.format("+ %d", pScore);
			float[] pCenter = pTargetEntity.getSceneCenterCoordinates();
			BoxingBagScene.Instance.showFadeText(pCenter[0], pCenter[1], pText, new float[]{1,0.7f,0});
			

			Log.d("Debug", "Score:" + mScore);
			
			// Quad Force is tried each time the score passes the next 1000 boundary. `lastQuad`
			// moves up by only 1000 per hit, so a larger jump catches up over later hits.
			if(mScore - lastQuad >= 1000){
				lastQuad += 1000;
				if(BoxingBagScene.Instance.activateQuad())
				BoxingBagScene.Instance.showFadeText("Quad Force!", new float[]{0.5f,0.1f,0});	
			}
			
			//Change color
			BoxingBagScene.Instance.setFireIntensity((int)(mScore / 50.0F));
			
			return true;

		} else {
			((AnimTarget) pTargetEntity).animate(40, false, new AnimatedSprite.IAnimationListener() {
				@Override
				public void onAnimationEnd(final AnimatedSprite pAnimatedSprite) {
		    		GameActivity.Instance.runOnUpdateThread(new Runnable() {
		    			public void run() {
		    				pAnimatedSprite.detachSelf();
		    			}
		    		});
				}
			});
		}
		
		return false;
	}
	
	public void resetCombo(){
		resetCombo(false);
	}
	
	public void resetCombo(boolean hardReset){
		// Clears the in-combo progress at once, but the next combo only appears one second later
		// through the delayed `addCombo`.
		mComboIndex = 0;
		BoxingBagScene.Instance.mBoxingBag.resetCombo(hardReset);
		float delay = 1f;
		BoxingBagScene.Instance.delayedCall(new Runnable(){
			@Override
			public void run() {
				addCombo();
			}
		}, delay);
	}
	
	public void nextCombo(){
		// While the bag still holds combo targets, this only advances the expected tile; the else
		// branch runs when the last target of the combo has been removed.
		if(BoxingBagScene.Instance.mBoxingBag.mComboTargets.size() > 0){
			mComboIndex ++;
			BoxingBagScene.Instance.mBoxingBag.nextCombo();
		} else {
			Log.d("Debug", "mComboCount:" + mComboCount);
			mComboCount ++;
			// After this increment `mComboIndex` equals the number of targets in the finished
			// combo, so a 3-target combo scores 300 plus its bonus.
			mComboIndex ++;
			int pBonus = getBonus(mComboIndex);
			if(pBonus > 0){
				mBonus += pBonus;
				BoxingBagScene.Instance.showFadeText(200, String.format("BONUS: %03d", pBonus), new float[]{1,0.75f,0});
			}
			BoxingBagScene.Instance.setFireIntensity((int)(mBonus / 50.0F));
			addScore(mComboIndex * 100 + pBonus);
			
			// Both checks use the new combo count, so with the current constants the 5th, 10th,
			// 15th combo add a life and the 10th, 20th try Quad Force.
			if(mComboCount != 0 && (mComboCount % ADD_LIVE_STEP) == 0){
				addLive();
			}
			if(mComboCount != 0 && (mComboCount % QUAD_LIMIT) == 0){
				if(BoxingBagScene.Instance.activateQuad())
				BoxingBagScene.Instance.showFadeText("Quad Force!", new float[]{0.5f,0.1f,0});	
			}
			resetCombo();
		}
	}
	
	public int getBonus(int count){
		int bonus = 0;
		long pTimeElapsed = System.currentTimeMillis() - mComboStartTime;
		// Allows 750 ms per target. For example, 3 targets done in 1500 ms leave 750 ms, which
		// gives floor(750 / 50) * 10 = 150 bonus; a slower combo gives 0.
		long pDiff = count * 750 - pTimeElapsed;
		Log.d("Debug", "BONUS DIFF:" + pDiff + " / " + pTimeElapsed);
		if(pDiff > 0){
			bonus = (int) (Math.floor(pDiff / 50f) * 10);
		}
		return bonus;
	}
	
	public void targetTimeout(IEntity pTargetEntity) {
		// A timed-out target costs a life and restarts the current combo from its first target;
		// `mComboCount` is unchanged, so the same combo is offered again.
		BoxingBagScene.Instance.mBoxingBag.removeTarget(pTargetEntity, 2);
		lostLive();
		resetCombo();
	}
	
	/**
	 *** TIMER EVENTS ***
	 */
	public void addToTime(float pTime){
	}
	
	public void setTime(int pTime){
	}
	

	@Override public int getTime(){
		return mTimeLeft;
	}
	 
	/**
	 *** SCORE AND SOUVENIRS ***
	 */
	
	@Override
	public int getScore(){
		return mScore;
	}
	
	@Override
	public int getBestScore(){
		return BagManager.getBestScore(GameActivity.Instance.getGameType(), BoxingBagScene.Bag, getLevel());
	}
	
	@Override
	public int getStars(){
		return BagManager.starCount(BoxingBagScene.Bag, BoxingBagScene.Level, mScore);
	}
	
	public void addScore(int score){
		setScore(mScore + score);
	}
	
	public void setScore(int score){
		mScore = score;
		updateScoreText();
	}
	
	/**
	 *** VIEWS ***
	 */
	void updateTargetsText(){
		if(BoxingBagScene.Instance.mTargetsText != null){
			// Shows the 1-based number of the combo in progress, capped at the level's total. For
			// example, with 5 combos and 5 already done it still reads "05/05".
			int pCurr = Math.min(mComboCount + 1, levels[BoxingBagScene.Bag - 1][getLevel()].length);
			BoxingBagScene.Instance.mTargetsText.setText(String.format("%02d/%02d", pCurr, levels[BoxingBagScene.Bag - 1][getLevel()].length));
		}
	}
	
	void updateScoreText(){
		if(BoxingBagScene.Instance.mScoreText != null){
			BoxingBagScene.Instance.mScoreText.setText(String.format("%06d", mScore)); 
		}
	}
	
	void updateTimeText(){
		// Formats elapsed seconds as minutes and seconds, e.g. 75 gives "01:15".
		int pMin = Math.round(mTimeElapsed / 60);
		int pSec = Math.round(mTimeElapsed % 60);
		String pTxt = String.format("%02d:%02d", pMin, pSec);
		if(BoxingBagScene.Instance.mTimeText != null){
			BoxingBagScene.Instance.mTimeText.setText(pTxt);
		}
	}
	
	public void init() {
		// A hard combo reset starts play; the first combo appears after the one-second delay in
		// `resetCombo`.
		resetCombo(true);
		updateScoreText();
		updateTargetsText();
		updateTimeText();
	}
	
	public int[] getCombos(){
		return levels[BoxingBagScene.Bag - 1][getLevel()];
	}
	
	public void addCombo() {
		mComboIndex = 0;
		int[] pCombos = getCombos();
		// `mComboCount` indexes the level's combo list. Once every combo is done, the
		// level-complete screen is shown instead of a new combo.
		if(pCombos.length > mComboCount){
			int pIndex = pCombos[mComboCount];
			BoxingBagScene.Instance.mBoxingBag.addCombo(pIndex);
			// The start time is taken when the combo is placed, so `getBonus` measures from here
			// to the combo's last hit.
			mComboStartTime = System.currentTimeMillis();
		} else {
			BoxingBagScene.Instance.showLevelComplete();
		}
	}
	
	public void addAnimStar() {
		BoxingBagScene.Instance.mBoxingBag.addAnimStar();
	}

	@Override
	public int getPunches() {
		return mPunchCount;
	}

	@Override
	public boolean onHit() {
		return false;
	}

	@Override
	public int getHits() {
		return mHitCount;
	}
}
