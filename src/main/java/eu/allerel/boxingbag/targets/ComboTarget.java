/*
 * A target whose tile index also serves as its combo count, and which can host a ProgressTarget
 * that it attaches as a child and starts animating on request.
 */
package eu.allerel.boxingbag.targets;

import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

public class ComboTarget extends BaseTarget {

  /**
   * Kept equal to the last index passed to setCurrentTileIndex, for example 3 after
   * setCurrentTileIndex(3).
   */
  public int comboCount = 0;
  public ProgressTarget mProgress = null;

  public ComboTarget(float pX, float pY, float pTileWidth, float pTileHeight,
      TiledTextureRegion pTiledTextureRegion) {
    super(pX, pY, pTileWidth, pTileHeight, pTiledTextureRegion);
  }

  public ComboTarget(float pX, float pY, TiledTextureRegion pTiledTextureRegion) {
    super(pX, pY, pTiledTextureRegion);
  }

  public void setProgress(ProgressTarget pProgress) {
    this.mProgress = pProgress;
  }
  
  /**
   * Nothing happens until a progress target is set; detaching first moves it off any earlier
   * parent before it is attached here.
   */
  public void startProgress() {
    if (mProgress == null)
      return;
    mProgress.detachSelf();
    attachChild(mProgress);
    mProgress.animate();
  }

  /**
   * Updates the combo count on every tile change, so the count and the shown tile cannot drift
   * apart.
   */
  @Override
  public void setCurrentTileIndex(int pIndex) {
    super.setCurrentTileIndex(pIndex);
    comboCount = pIndex;
  }

}
