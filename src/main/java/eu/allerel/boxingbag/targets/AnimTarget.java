package eu.allerel.boxingbag.targets;

import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

/**
 * The bonus star target; a hit plays its frames once before it is removed.
 */
public class AnimTarget extends BaseTarget {

  /**
   * Takes an explicit size, so the star can be drawn at a size other than one tile.
   */
  public AnimTarget(float pX, float pY, float pTileWidth, float pTileHeight,
      TiledTextureRegion pTiledTextureRegion) {
    super(pX, pY, pTileWidth, pTileHeight, pTiledTextureRegion);
  }
}
