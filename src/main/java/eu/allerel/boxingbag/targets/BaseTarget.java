package eu.allerel.boxingbag.targets;

import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

/**
 * Base of every target on the bag: a tiled sprite showing one tile of the targets texture.
 */
public class BaseTarget extends AnimatedSprite {

  /**
   * The sprite takes the size of one tile of the region.
   */
  public BaseTarget(float pX, float pY, TiledTextureRegion pTiledTextureRegion) {
    super(pX, pY, pTiledTextureRegion);
  }

  /**
   * The tile is drawn at the given width and height.
   */
  public BaseTarget(float pX, float pY, float pTileWidth, float pTileHeight,
      TiledTextureRegion pTiledTextureRegion) {
    super(pX, pY, pTileWidth, pTileHeight, pTiledTextureRegion);
  }
}
