/*
 * Persists campaign progress in the activity's SharedPreferences. It stores best scores per level
 * and per bag, a global star balance, per-bag star counters and bag unlock flags. Lock checks are
 * worked out from these stored values. A bag opens through the star balance or a stored flag, and
 * a level opens through the best scores of the levels before it. Every write commits at once.
 * getPrefs reads GameActivity.Instance, so that activity must exist before any method here runs.
 */
package eu.allerel.boxingbag;

import android.content.SharedPreferences;
import android.util.Log;

import eu.allerel.boxingbag.gametypes.CampaignGameType;

public class BagManager {
	
	public static final int BAG_CODE_1 = 1;
	public static final int BAG_CODE_2 = 2;
	public static final int BAG_CODE_3 = 3;
	public static final int BAG_CODE_4 = 4;
	
	public static boolean isBagLocked(int pBag) {
		return !isBagUnlocked(pBag);
	}
	
	public static boolean isLevelLocked(int pBag, int pLevel) {
		return !isLevelUnlocked(pBag, pLevel);
	}
	
	public static Boolean isBagUnlocked(int pBag) {
		// A bag counts as unlocked once the global star count reaches its cost, or once unlockBag
		// has stored its "bag_unlocked_" flag.
		return (getPrefs().getBoolean("bag_unlocked_" + pBag, false)
				|| (getStarCount() >= getBagCost(pBag))) ? true : false;
	}
	
	/**
	 * Levels 0 and 1 of bag 1 are always open. Levels 0 and 1 of a later bag open once level 8 or
	 * 9 of the previous bag has a best score above 0. Any level from 2 up opens when either of the
	 * two levels before it has scored, so the player may skip one level. For example, bag 2 level
	 * 4 opens when bag 2 level 3 or level 2 has scored. Level 1 checks the previous bag, not level
	 * 0 of its own bag.
	 */
	public static Boolean isLevelUnlocked(int pBag, int pLevel) {
		if (pLevel < 2) {
			return (pBag == BAG_CODE_1) 
					? true : ((getBestScore(CampaignGameType.TYPE, pBag - 1, 9) > 0)
							|| (getBestScore(CampaignGameType.TYPE, pBag - 1, 8) > 0)) 
							? true : false;
		} else {
			return ((getBestScore(CampaignGameType.TYPE, pBag, pLevel - 1) > 0)
                   || (getBestScore(CampaignGameType.TYPE, pBag, pLevel - 2) > 0))
                   ? true : false;
		}
	}
	
	public static int starCount(int pBag, int pLevel) {
		float pBest = BagManager.getBestScore(CampaignGameType.TYPE, pBag, pLevel);
		
		return BagManager.starCount(pBag, pLevel, pBest);
	}
	
	/**
	 * The star rate is 30 for bag 1 and for any code not listed, then 25, 20 and 10. The count is
	 * (best / min − 1) × rate, truncated. For example, bag 2 with min 100 and best 150 gives 0.5 ×
	 * 25 = 12.5, which becomes 12. The result is not clamped, so a best score of 0 returns −rate.
	 */
	public static int starCount(int pBag, int pLevel, float pBest) {
		float	pRate = 30;
		if (pBag == BAG_CODE_2) {
			pRate = 25;
		}
		if (pBag == BAG_CODE_3) {
			pRate = 20;
		}
		if (pBag == BAG_CODE_4) {
			pRate = 10;
		}
		float pMin = CampaignGameType.getMinScore(pBag, pLevel);
		int count = (int)(((pBest / pMin) - 1) * pRate);
		
		Log.d("Debug", pBag + "-" + pLevel + " pMin: " + pMin + " best:" + pBest + " count:" + count);
		
		return count;
	}
	
	/**
	 * The stored flag keeps the bag unlocked even after the subtraction drops the balance below
	 * the bag's cost.
	 */
	public static void unlockBag(int pBag, int pStarCost) {
		BagManager.getPrefs().edit().putBoolean("bag_unlocked_" + pBag, true).commit();
		BagManager.subStarCount(pStarCost);
	}
	
	public static String getBestTypeBagCode(int pGameType, int pBag){
		return "type_bag_best_score_" + pGameType  + "_" + pBag;
	}
	
	public static int getBestScore(int pGameType, int pBag) {
		String pCode = getBestTypeBagCode(pGameType, pBag);
		return BagManager.getPrefs().getInt(pCode, 0);
	}
	
	public static int getBestScore(int pGameType, int pBag, int pLevel) {
		// Level scores share the per-bag key format, with bag × 1000 + level in place of the bag.
		// For example, bag 2 level 5 becomes suffix 2005. This keeps level keys apart from plain
		// per-bag keys while the level stays below 1000.
		String pCode = getBestTypeBagCode(pGameType, (pBag * 1000) + pLevel);
		return BagManager.getPrefs().getInt(pCode, 0);
	}
	
	public static int setBestScore(int pGameType, int pBag, int pLevel, int pScore) {
		// The stored best only ever rises. A lower score leaves it unchanged, and the method
		// returns the stored value, not pScore.
		int pMaxScore = Math.max(BagManager.getBestScore(pGameType, pBag, pLevel), pScore);
		String pCode = getBestTypeBagCode(pGameType, (pBag * 1000) + pLevel);
		BagManager.getPrefs().edit().putInt(pCode, pMaxScore).commit();
		return pMaxScore;
	}
	
	public static int setBestScore(int pGameType, int pBag, int pScore) {
		// This is the same keep-the-maximum rule, applied to the per-bag key without the level
		// offset.
		int pMaxScore = Math.max(BagManager.getBestScore(pGameType, pBag), pScore);
		String pCode = getBestTypeBagCode(pGameType, pBag);
		BagManager.getPrefs().edit().putInt(pCode, pMaxScore).commit();
		return pMaxScore;
	}
	
	public static int getStarCount() {
		return BagManager.getPrefs().getInt("star_count", 0);
	}
	
	/**
	 * This is a read-modify-write of the global balance, and it returns the new total.
	 */
	public static int addStarCount(int pCount) {
		return BagManager.setStarCount(pCount + BagManager.getStarCount());
	}
	
	public static int subStarCount(int pCount) {
		return BagManager.setStarCount(BagManager.getStarCount() - pCount);
	}
	
	public static int setStarCount(int pCount) {
		BagManager.getPrefs().edit().putInt("star_count", pCount).commit();
		return pCount;
	}
	
	/**
	 * This per-bag counter is stored separately from the global "star_count" balance, and nothing
	 * here keeps the two in step.
	 */
	public static int getBagStarCount(int pBag) {
		return BagManager.getPrefs().getInt("bag_star_count_" + pBag, 0);
	}
	
	public static int addBagStarCount(int pBag, int pCount) {
		return BagManager.setBagStarCount(pBag, pCount + BagManager.getBagStarCount(pBag));
	}
	
	public static int setBagStarCount(int pBag, int pCount) {
		BagManager.getPrefs().edit().putInt("bag_star_count_" + pBag, pCount).commit();
		return pCount;
	}
	
	public static SharedPreferences getPrefs() {
		return GameActivity.Instance.prefs;
	}

	/**
	 * The cost doubles with each bag. It is (2^(bag−1) × 400 − 400) / 2, which gives 0, 200, 600
	 * and 1400 for bags 1 to 4. Bag 1 therefore counts as unlocked whenever the balance is at
	 * least 0.
	 */
	public static int getBagCost(int pBag) {
		return (int)(Math.pow(2, pBag-1)*400-400)/2;
	}
}
