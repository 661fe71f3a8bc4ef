/*
 * A target that carries one Runnable, set through setCallback and run on demand by callCallback.
 */
package eu.allerel.boxingbag.targets;

import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

public class BonusTarget extends BaseTarget {
  
  protected Runnable mCallback;

  public BonusTarget(float pX, float pY, TiledTextureRegion pTiledTextureRegion) {
    super(pX, pY, pTiledTextureRegion);
  }

  public BonusTarget(float pX, float pY, float pTileWidth, float pTileHeight,
      TiledTextureRegion pTiledTextureRegion) {
    super(pX, pY, pTileWidth, pTileHeight, pTiledTextureRegion);
  }

  public void setCallback(Runnable r) {
    mCallback = r;
  }
  
  /**
   * setCallback must have been called first, because mCallback is run with no null check; the
   * Runnable runs on the caller's thread.
   */
  public void callCallback() {
    mCallback.run();
  }
}
