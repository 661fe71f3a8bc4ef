/*
 * Menu tile that shows a bag image centred on a background sprite, with a caption that follows the
 * bag's lock state in BagManager. checkState rebuilds the dimming and caption on every call, and
 * reset calls it, so the tile picks up progress changes.
 */
package eu.allerel.boxingbag;

import android.opengl.GLES11;

import eu.allerel.boxingbag.scenes.BagSelectMenuScene;

import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.Text;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.util.HorizontalAlign;

public class BagSelectBox extends Sprite {

	/* Entity */
	private Sprite mMenuBagSprite;
	private Text mText;
	
	private final int mBagCode;

	public BagSelectBox(final float pX,  final float pY, final TextureRegion pBgTextureRegion, final TextureRegion pBagTextureRegion, final int pBagCode) {
		super(pX, pY, pBgTextureRegion);
		this.mBagCode = pBagCode;
		// The bag image is centred inside the background by half the difference in their sizes.
		this.mMenuBagSprite = new Sprite((this.getWidth() - pBagTextureRegion.getWidth()) / 2, (this.getHeight() - pBagTextureRegion.getHeight()) / 2, pBagTextureRegion);
		this.mMenuBagSprite.setBlendFunction(GLES11.GL_SRC_ALPHA, GLES11.GL_ONE_MINUS_SRC_ALPHA);
		this.attachChild(this.mMenuBagSprite);
		this.checkState();
	}

	public void checkState() {
		String txt;
		// A locked bag is darkened and shows its star cost. An unlocked bag shows its per-bag best
		// score for the activity's current game type.
		if(this.isLocked()){
				this.mMenuBagSprite.setAlpha(0.8f);
				this.mMenuBagSprite.setColor(0.2f, 0.2f, 0.2f);
				txt = String.format("%d Stars\nto unlock", BagManager.getBagCost(mBagCode));
		} else {
				this.mMenuBagSprite.setAlpha(1f);
				this.mMenuBagSprite.setColor(1f, 1f, 1f);
				txt = String.format("Best Score:\n%d", BagManager.getBestScore(GameActivity.Instance.getGameType(), mBagCode));
		}
		// The old caption is detached so that repeated checkState calls do not stack texts on top
		// of each other.
		if (mText != null) {
			this.mText.detachSelf();
		}
		
		this.mText = new Text(100, 60, BagSelectMenuScene.Instance.mScoreFont, txt, HorizontalAlign.CENTER);
		// The caption is centred horizontally and sits 20 px above the bottom edge, measured by
		// its scaled size.
		mText.setPosition((this.getWidth()-mText.getWidthScaled())/2, this.getHeight()-mText.getHeightScaled() - 20);
		this.attachChild(this.mText);
	}
	
	@Override
	public void reset() {
		super.reset();
		this.checkState();
	}

	public boolean isLocked() {
		return BagManager.isBagLocked(this.mBagCode);
	}
	
	
}
