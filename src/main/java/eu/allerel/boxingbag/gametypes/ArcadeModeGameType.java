/*
 * Runs a timed arcade round on the boxing bag scene: onTimePass counts the clock down once per
 * call, and every 30 elapsed ticks the table of scoring star tiles is redrawn and shown in a side
 * legend. Hits arrive through onHit(IEntity), which sorts them into combo targets, animated
 * targets and plain scored targets. A plain hit updates score, quota, time, HUD text and fire
 * intensity, and swaps the hit target for a random tile from the current table. All display and
 * target state lives on the BoxingBagScene.Instance singleton, which must exist before
 * construction, and init must run before any hit because it fills mTargetScores.
 */
package eu.allerel.boxingbag.gametypes;

import android.util.FloatMath;
import android.util.Log;

import eu.allerel.boxingbag.BagManager;
import eu.allerel.boxingbag.GameActivity;
import eu.allerel.boxingbag.bags.BoxingBag;
import eu.allerel.boxingbag.scenes.BagSelectMenuScene;
import eu.allerel.boxingbag.scenes.BoxingBagScene;
import eu.allerel.boxingbag.targets.AnimTarget;
import eu.allerel.boxingbag.targets.ComboTarget;

import java.util.ArrayList;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.DelayModifier;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.modifier.MoveXModifier;
import org.anddev.andengine.entity.modifier.SequenceEntityModifier;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.entity.sprite.TiledSprite;
import org.anddev.andengine.entity.text.Text;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;
import org.anddev.andengine.util.modifier.IModifier;

public class ArcadeModeGameType implements IGameType {
	/**
	 * Used only in the time bonus formula in onHit: every BONUS_STEP of mTargetNeed adds BONUS
	 * seconds.
	 */
	public static float BONUS_STEP = 5f;
	public static float BONUS = 1.2f;
	public static final int TYPE = 2;
	private int mScore;
	private int mHitCount;
	private int mPunchCount;
	private int mTimeLeft;
	private int mTimeElapsed;
	/**
	 * Hits still needed for the next time bonus; it grows by one each time the quota is met, and
	 * reset sets it back to 5.
	 */
	private int mTargetNeed = 5;
	private int mTargetPass;
	/**
	 * Score per star in getStars, so a score of 250 gives 2 stars.
	 */
	private float mStarComp = 100f;
	private int mBaseTime = 15;
	private int mAdditionalTime = 10;
	/**
	 * Holds the legend of current target tiles and their points, placed at 15,140 in the scene.
	 */
	private Entity mTargetHolder;
	private class TargetScore{
    	public int tileId;
    	public int score;
    	TargetScore(int pTileId,int pScore){
    		tileId = pTileId;
    		score = pScore;
    	}
    }
    /**
     * Current score table; newTargets keeps its tile indices distinct and every score nonzero.
     */
    public  ArrayList<TargetScore> mTargetScores = new ArrayList<TargetScore>();
    public int mTargetCount=3;
    /**
     * Tile index the next combo target must show to count; addCombo sets it back to 0.
     */
    public int mComboIndex=0;
    /**
     * Last multiple of QUAD_LIMIT that the score has passed, so Quad Force fires once per 1000
     * points.
     */
    public int lastQuad=0;
    public static final int QUAD_LIMIT = 1000;

    public ArcadeModeGameType(){
    	// Runs before mTargetHolder exists, which works because reset reaches the scene text only
    	// through null-checked updates.
    	reset();
    	mTargetHolder = new Entity(15,140);
		BoxingBagScene.Instance.attachChild(mTargetHolder);
	}
	
	@Override
	public void reset() {
		// Leaves mTargetScores and mComboIndex alone; init rebuilds the table.
		setTime(mBaseTime);
		mTargetNeed = 5;
		mTargetPass = 0;
		mTimeElapsed = 0;
	    mHitCount = 0;
	    mPunchCount = 0;
	    lastQuad = 0;
	    updateTargetsText();
	    setScore(0);		
	}

	@Override
	public void onUpdate(float pSecondsElapsed) {
	}
	
	@Override
	public void onTimePass(){
		mTimeLeft--;
		mTimeElapsed++;
		// The check is <=, so onTimeOut runs again on every later tick while the time stays at or
		// below zero.
		if (mTimeLeft <= 0){
			onTimeOut();
		}
		updateTimeText();
		// Redraws the table at elapsed times 30, 60, 90 and so on.
		if (mTimeElapsed%30==0){
			newTargets();
		}
	}
	
	public void onTimeOut(){
		BoxingBagScene.Instance.showGameOverScene();
	}

	@Override
	public void onPush() {
		mPunchCount++;
	}
	public int getTargetScore(TiledSprite pTargetSprite){		
	    int pIndex = pTargetSprite.getCurrentTileIndex();
		return getTargetScore(pIndex);
	}
	
	/**
	 * Linear search that returns 0 for a tile not in the table, which newTargets uses as its test
	 * for a tile not yet picked.
	 */
	public int getTargetScore(int pIndex){		
		int pScore=0;
		for(TargetScore pTargetScore : mTargetScores){
		 if (pTargetScore.tileId==pIndex){
			 pScore = pTargetScore.score;
		 }
		}		
		return pScore;
	}
	public int getComboPoint(){
		return 0;
	}
	
	@Override
	public boolean onHit() {
		return false;
	}

	public boolean onHit(IEntity pTargetEntity) {
		TiledSprite pTargetSprite = (TiledSprite) pTargetEntity;
		TiledTextureRegion pTextureRegion = pTargetSprite.getTextureRegion();
		boolean isCombo = pTargetEntity instanceof ComboTarget;
		boolean isAnim = pTargetEntity instanceof AnimTarget;
		if (isCombo){
			// A combo target counts only when it matches the expected index; a wrong one drops
			// through and returns false.
			if(pTextureRegion.getCurrentTileIndex() == mComboIndex){
				Log.d("Debug",""+pTextureRegion.getCurrentTileIndex()+" / "+mComboIndex);
				
				BoxingBagScene.Instance.mBoxingBag.removeTarget(pTargetSprite);
				mComboIndex++;
				return true;
			}	
		}else if(!isAnim){			
			int pScore = getTargetScore(pTargetSprite);			
			addScore(pScore);
			BoxingBagScene.Instance.mBoxingBag.removeTarget(pTargetSprite);
			// The replacement is drawn uniformly from the table, so it may repeat the tile just
			// hit.
			int pRandTarget = mTargetScores.get(GameActivity.sRandom.nextInt(mTargetScores.size())).tileId;
			
			BoxingBagScene.Instance.mBoxingBag.addTarget(pRandTarget);
			
			mHitCount++;
			mTargetPass++;
			// For example, with need 5 the fifth hit sets need to 6, and the bonus
			// floor(6/5)*1.2=1.2 makes addToTime(11.2) add 11 seconds.
			if (mTargetPass >= mTargetNeed){
				mTargetNeed++;
				mTargetPass = 0;
				// mTargetNeed/BONUS_STEP is float division because BONUS_STEP is
				// a float, so floor(7/5)=1 and the bonus is 1.2; at mTargetNeed 10 it is 2.4,
				// which addToTime then truncates when adding to the integer time.
				float pBonus = (float)(Math.floor(mTargetNeed/BONUS_STEP)*BONUS);
				addToTime(mAdditionalTime+pBonus);
			}
			updateTargetsText();
			
			String pText = String.format("+ %d",pScore);
			float[] pCenter = pTargetEntity.getSceneCenterCoordinates();
			BoxingBagScene.Instance.showFadeText(pCenter[0], pCenter[1], pText, new float[]{1f,0.7f,0f} );
			
			Log.d("Debug","Score:"+mScore);
			// Moves up only one step per hit: a score going from 990 to 1030 sets lastQuad to
			// 1000.
			if (mScore-lastQuad>=QUAD_LIMIT){
				lastQuad+=QUAD_LIMIT;
				if(BoxingBagScene.Instance.activateQuad()){
					BoxingBagScene.Instance.showFadeText("Quad Force!", new float[]{0.5f,0.1f,0f} );
				}
			}
			
			// Fire intensity is score over 50, so 1030 gives 20.
			BoxingBagScene.Instance.setFireIntensity((int)(mScore/50.0f));
			
			return true;
		}else{
			((AnimTarget)  pTargetEntity).animate(40,false,new AnimatedSprite.IAnimationListener() {								
				@Override
				public void onAnimationEnd(final AnimatedSprite pAnimatedSprite) {
					GameActivity.Instance.runOnUpdateThread(new Runnable() {
						
						@Override
						public void run() {
							pAnimatedSprite.detachSelf();
						}
					});
					
				}
			});
		}
		return false;
	}
	/**
	 * Removes the expired target, then one second later adds a random table tile only if the bag
	 * holds fewer than mTargetCount targets at that moment.
	 */
	public void targetTimeout(IEntity pTargetEntity) {
		BoxingBagScene.Instance.mBoxingBag.removeTarget(pTargetEntity,2);
		float delay = 1f;
		BoxingBagScene.Instance.delayedCall(new Runnable() {			
			@Override
			public void run() {
				if(BoxingBagScene.Instance.mBoxingBag.mTargetSprites.size()<mTargetCount){
					int pRandTarget = mTargetScores.get(GameActivity.sRandom.nextInt(mTargetScores.size())).tileId;
					BoxingBagScene.Instance.mBoxingBag.addTarget(pRandTarget);
				}
			}
		},delay);
		
	}
	public void addToTime(float pTime){
		// Both the new time and the label are truncated, so 11.2 adds 11 seconds and shows "+ 11
		// sec".
		setTime((int)(mTimeLeft+pTime));
		String pText = String.format("+ %d sec",(int)pTime);
		float pX = GameActivity.CAMERA_WIDTH/2;
		float pY = 160;
		BoxingBagScene.Instance.showFadeText(pX,pY, pText, new float[]{1f,0.7f,0f},2f );
	}
	public void setTime(int pTime){
		mTimeLeft = pTime;
	}
	@Override
	public int getScore() {
		return mScore;
	}

	@Override
	public int getBestScore() {
		return BagManager.getBestScore(GameActivity.Instance.getGameType(), BoxingBagScene.Bag);
	}

	@Override
	public int getStars() {
		// Floors score over mStarComp.
		return (int) FloatMath.floor(mScore/mStarComp);
	}

	@Override
	public int getPunches() {
		return mPunchCount;
	}

	@Override
	public int getHits() {
		return mHitCount;
	}

	@Override
	public int getTime() {
		return mTimeLeft;
	}
	public void addScore(int score){
		setScore(mScore+score);
	}
	@Override
	public void setScore(int score) {
		mScore = score;
		updateScoreText();
	}
	
	void updateTargetsText(){
		if(BoxingBagScene.Instance.mTargetsText!= null){
			BoxingBagScene.Instance.mTargetsText.setText(String.format("%02d/%02d",mTargetPass,mTargetNeed));
		}
	}
	void updateScoreText(){
		if(BoxingBagScene.Instance.mScoreText!= null){
			BoxingBagScene.Instance.mScoreText.setText(String.format("%06d",mScore));
		}
	}
	void updateTimeText(){
		// The division is already an integer division, so 75 seconds shows as 01:15.
		int pMin = Math.round(mTimeLeft/60);
		int pSec = Math.round(mTimeLeft%60);
		String pTxt = String.format("%02d:%02d",pMin,pSec);
		BoxingBagScene.Instance.mTimeText.setText(pTxt);
		float pRed=1f;
		// Green ramps from 0 to 1 over the last 10 seconds and blue over 10 to 20, so 5 seconds is
		// (1,0.5,0) orange and anything over 20 is white.
		float pGreen=Math.max(0,Math.min(1,mTimeLeft/10f));
		float pBlue=Math.max(0,Math.min(1,(mTimeLeft-10)/10f));
		BoxingBagScene.Instance.mTimeText.setColor(pRed,pGreen,pBlue);
	}
	
	void newTargets() {
		// The banner is skipped on the first call from init, when the table is still empty.
		if (mTargetScores.size()>0){
			String pText = "New targets!";
			float pX = GameActivity.CAMERA_WIDTH/2;
			float pY = 160;
			BoxingBagScene.Instance.showFadeText(pX,pY, pText, new float[]{1f,0.7f,0f},2f );
		}
		mTargetScores.clear();
		
		int pLastPoint=10;
		int pTileCount = BoxingBag.mStarsTextureRegion.getTileCount();
		// Loops until mTargetCount distinct tile indices are chosen, relying on every score being
		// nonzero so getTargetScore(pIndex)==0 means "not yet picked"; pLastPoint starts at 10 and
		// only grows, so each target scores at least 10 and no less than the previous one. If the
		// region has fewer tiles than mTargetCount this never ends.
		do{
			int pIndex = GameActivity.sRandom.nextInt(pTileCount);
			if (getTargetScore(pIndex)==0){
				pLastPoint+=GameActivity.sRandom.nextInt(3)*10;
				mTargetScores.add(new TargetScore(pIndex, pLastPoint));
			}
		} while (mTargetCount>mTargetScores.size());
		updateTargets();
	}
	
	void updateTargets(){
		
		float pX =0;
		float pY =0;
		float pPadding = 10;
		// Each old legend sprite and text slides left to -100, staggered 0.15 s per child; detach
		// is posted to the update thread, so child indices stay stable during this loop.
		for(int i = 0;i<mTargetHolder.getChildCount();i++){
			final Entity pEntity = (Entity) mTargetHolder.getChild(i);
			SequenceEntityModifier pAnim = new SequenceEntityModifier(
					   new IEntityModifier.IEntityModifierListener() {
						@Override
						public void onModifierStarted(IModifier<IEntity> pModifier,IEntity pItem) {}	
						
						@Override
						public void onModifierFinished(IModifier<IEntity> pEntityModifier, final IEntity pEntity) {
							GameActivity.Instance.runOnUpdateThread(new Runnable() {
								@Override
								public void run() {
									pEntity.detachSelf();
								}
							});
						}},
					    new DelayModifier(0.15f*i),
					    new MoveXModifier(0.25f,pX,-100));
			pAnim.setRemoveWhenFinished(true);
			pEntity.registerEntityModifier(pAnim);
		}
		int j=0;
		for(TargetScore targetScore : mTargetScores ) {
			// Each sprite gets its own clone of the texture region so its tile index does not
			// affect the others.
			TiledSprite pSprite = new TiledSprite(pX, pY, BoxingBag.mStarsTextureRegion.clone());
			pSprite.setCurrentTileIndex(targetScore.tileId);
			// The score text sits under its sprite, and the next entry starts a further 10 pixels
			// below.
			pY+=pSprite.getHeight();
			mTargetHolder.attachChild(pSprite);
			
			Text pText = new Text(pX, pY, BagSelectMenuScene.Instance.mScoreFont, "+"+targetScore.score);
			mTargetHolder.attachChild(pText);
			
			// New entries start sliding in 0.25 s after the old ones start leaving, also staggered
			// 0.15 s each.
			SequenceEntityModifier pAnim = new SequenceEntityModifier(new DelayModifier(0.25f+0.15f*j),new MoveXModifier(0.25f,-100,pX));
			// Each entity gets its own clone of the modifier instead of sharing one instance.
			pSprite.registerEntityModifier(pAnim.clone());
			pText.registerEntityModifier(pAnim.clone());		
			pY+=pText.getHeight()+pPadding;
			j++;
		}
		
	}
	/**
	 * Fixed at 3 and read only by init; mTargetCount sets the refill limit separately.
	 */
	int getTargetCount(){
		return 3;
	}

	@Override
	public void init() {
		
		int pTargetCount = getTargetCount();
		// Clears the legend and the bag's targets, then adds default targets through the
		// no-argument addTarget, not from the score table.
		mTargetHolder.detachChildren();
		BoxingBagScene.Instance.mBoxingBag.removeTargets();
		for (int i = 0; i<pTargetCount;i++){
			BoxingBagScene.Instance.mBoxingBag.addTarget();
		}
		updateScoreText();
		updateTargetsText();
		updateTimeText();
		// Must come after the clears above, since it builds the table that onHit and targetTimeout
		// draw from.
		newTargets();
	}

	public void addCombo() {
		// Starts the next combo level's order again from tile 0.
		mComboIndex=0;
		BoxingBagScene.Instance.mBoxingBag.addComboLevel();
		
	}

	public void addAnimStar() {
		BoxingBagScene.Instance.mBoxingBag.addAnimStar();
	}
	
}
