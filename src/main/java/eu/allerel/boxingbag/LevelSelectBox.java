/*
 * Tile on the level-select screen. It shows the level number, a padlock while the level is locked,
 * and three stars once the level has a best score. The static regions and font must be set before
 * any tile is built. checkState brings the visuals in line with BagManager and animates the lock,
 * the text fade and the stars popping in. reset re-runs it, and a touch starts the game for an
 * open level.
 */
package eu.allerel.boxingbag;

import eu.allerel.boxingbag.gametypes.CampaignGameType;
import eu.allerel.boxingbag.scenes.LevelSelectMenuScene;

import org.anddev.andengine.entity.modifier.AlphaModifier;
import org.anddev.andengine.entity.modifier.DelayModifier;
import org.anddev.andengine.entity.modifier.ScaleModifier;
import org.anddev.andengine.entity.modifier.SequenceEntityModifier;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.Text;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.util.HorizontalAlign;
import org.anddev.andengine.util.modifier.ease.EaseElasticInOut;
import org.anddev.andengine.util.modifier.ease.IEaseFunction;

public class LevelSelectBox extends Sprite {
	
	/**
	 * These are shared by all tiles and read by the constructor, so they must be assigned before
	 * the first instance is created.
	 */
	public static TextureRegion sBgTextureRegion;
	public static TextureRegion sStarTextureRegion;
	public static TextureRegion sLockTextureRegion;
	public static Font sStarFont;
	
	private int mBag;
	private int mLevel;
	private Sprite mLocked;
	private Text mText;
	private Sprite mStar1;
	private Sprite mStar2;
	private Sprite mStar3;


	public LevelSelectBox(float pX, float pY, int pBag, int pLevel) {
		super(pX, pY, LevelSelectBox.sBgTextureRegion);

		this.mBag = pBag;
		this.mLevel = pLevel;
		
		this.mStar1 = new Sprite(0, 0, sStarTextureRegion);
		this.mStar1.setScale(.6f);
		// The stars form an arc. The two small side stars are centred on the left and right edges,
		// 5 px above the tile, and the larger middle star sits 25 px above it.
		this.mStar1.setPosition(-this.mStar1.getWidth() / 2, -5);
		
		this.mStar2 = new Sprite(0, 0, sStarTextureRegion);
		this.mStar2.setScale(.85f);
		this.mStar2.setPosition((this.getWidth() - this.mStar2.getWidth()) / 2, -25);
		
		this.mStar3 = new Sprite(0, 0, sStarTextureRegion);
		this.mStar3.setScale(.6f);
		this.mStar3.setPosition(this.getWidth() - (this.mStar3.getWidth() / 2), -5);
		
		if (mText != null) {
			this.mText.detachSelf();
		}

		// The label is 1-based, so level 0 shows "1".
		this.mText = new Text(100, 60, sStarFont, "" + (pLevel + 1), HorizontalAlign.CENTER);
		this.mText.setPosition((this.getWidth() - this.mText.getWidth()) / 2,
				(this.getHeight() - this.mText.getHeight()) / 2 + 5);

		this.mLocked = new Sprite((this.getWidth() - sLockTextureRegion.getWidth()) / 2, (this.getHeight() - sLockTextureRegion.getHeight()) / 2, sLockTextureRegion);
		this.mLocked.setScale(.75f);
		
		this.attachChild(mText);
		// The lock starts attached, and checkState detaches it if the level is open.
		this.attachChild(mLocked);
		this.checkState();
	}

	public void checkState() {
		if (this.isLocked()) {
			// The lock is re-attached and scaled in only if it was missing, so repeated checks do
			// not restart the animation.
			if (!this.mLocked.hasParent()) {
				this.attachChild(mLocked);
				ScaleModifier pAnim = new ScaleModifier(.5f, 0, mLocked.getScaleX());
				mLocked.registerEntityModifier(pAnim);
			}
			this.mText.setAlpha(.5f);
		} else {
			this.mLocked.detachSelf();
			// The text fades in only if it was dimmed, which happens when a level that was locked
			// becomes open.
			if (this.mText.getAlpha() != 1) {
				AlphaModifier pAnim = new AlphaModifier(1f, 0f, 1f);
				this.mText.registerEntityModifier(pAnim);
			}
		}
		
		// Stars appear only once the level has a best score above 0. Until then they stay
		// detached.
		if(BagManager.getBestScore(CampaignGameType.TYPE, mBag, mLevel) > 0) {
		
			IEaseFunction ease = EaseElasticInOut.getInstance();
			if (!this.mStar1.hasParent()) {
				this.attachChild(mStar1);
			}
			if (!this.mStar2.hasParent()) {
				this.attachChild(mStar2);
			}
			if (!this.mStar3.hasParent()) {
				this.attachChild(mStar3);
			}
			
			// The stars pop in after 0.25, 0.5 and 0.75 s. Each ScaleModifier reads the star's
			// current scale as its target before setScale(0) hides it, so this order has to stay.
			SequenceEntityModifier pAnim = new SequenceEntityModifier(
					new DelayModifier(0.25f),
					new ScaleModifier(1f, 0, mStar1.getScaleX(), ease));
			mStar1.registerEntityModifier(pAnim);
			mStar1.setScale(0);
			
			pAnim = new SequenceEntityModifier(
					new DelayModifier(0.5f),
					new ScaleModifier(1f, 0, mStar2.getScaleX(), ease));
			mStar2.registerEntityModifier(pAnim);
			mStar2.setScale(0);
			
			pAnim = new SequenceEntityModifier(
					new DelayModifier(0.75f),
					new ScaleModifier(1f, 0, mStar3.getScaleX(), ease));
			mStar3.registerEntityModifier(pAnim);
			mStar3.setScale(0);
			
			// The stars light up from left to right. A count of 1 lights the left star, 2 adds the
			// middle one, and 3 or more lights all three. A count of 0 or less leaves all three
			// grey. For example, bag 1 with min 100 and best 110 gives 0.1 × 30 = 3, so all three
			// light up.
			final	int count = BagManager.starCount(mBag, mLevel);
			this.mStar2.setColor(.35f, .35f, .35f);
			if (count > 0) {
				this.mStar1.setColor(1, 1, 1);
			} else {
				this.mStar1.setColor(.35f, .35f, .35f);
			}
			if (count > 1) {
				this.mStar2.setColor(1, 1, 1);
			} else {
				this.mStar2.setColor(.35f, .35f, .35f);
			}
			if (count > 2) {
				this.mStar3.setColor(1, 1, 1);
			} else {
				this.mStar3.setColor(.35f, .35f, .35f);
			}
		}
	}
	
	/**
	 * Only the state is refreshed. Position and scale are left untouched.
	 */
	@Override
	public void reset() {
		this.checkState();
	}

	@Override
	public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
			float pTouchAreaLocalX, float pTouchAreaLocalY) {
		// The tile reacts only when the finger lifts. It also ignores a touch while the scene
		// reports scrolling, so a drag across the tile does not start a level.
		if (pSceneTouchEvent.isActionUp() 
				&& !this.isLocked()
				&& !LevelSelectMenuScene.Instance.mScrolled ) {
			GameActivity.Instance.startGame(this.mBag, this.mLevel);
			return true;
		} else {
			return false;
		}
	}

	public boolean isLocked() {
		return BagManager.isLevelLocked(this.mBag, this.mLevel);
	}

}
