/*
 * A target that plays its tiles once over a duration that shrinks with the current bag and level,
 * then removes itself and reports a timeout for the entity it was attached to.
 */
package eu.allerel.boxingbag.targets;

import eu.allerel.boxingbag.scenes.BoxingBagScene;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

public class ProgressTarget extends BaseTarget {
  
  public BaseTarget mTarget;
  /**
   * Holds the total duration in milliseconds of the last animate call; each call overwrites it.
   */
  public long mSpeed = 2000;

  public ProgressTarget(float pX, float pY, float pTileWidth, float pTileHeight,
      TiledTextureRegion pTiledTextureRegion) {
    super(pX, pY, pTileWidth, pTileHeight, pTiledTextureRegion);
  }

  public ProgressTarget(float pX, float pY, TiledTextureRegion pTiledTextureRegion) {
    super(pX, pY, pTiledTextureRegion);
  }

  /**
   * The duration starts at 2000 ms, loses 200 ms for each bag after the first and 10 ms per level:
   * with Bag = 3 and Level = 5, 2000 - 400 - 50 = 1550 ms.
   */
  public AnimatedSprite animate() {
    long pSpeed = 2000;
    pSpeed -= 200 * (BoxingBagScene.Bag - 1);
    pSpeed -= 10 * BoxingBagScene.Level;
    return animate(pSpeed);
  }
  
  @Override
  public AnimatedSprite animate(long pSpeed) {
    mSpeed = pSpeed;
    int pCount = getTextureRegion().getTileCount();
    return super.animate(mSpeed/pCount, false,
        new AnimatedSprite.IAnimationListener() {

          @Override
          public void onAnimationEnd(AnimatedSprite pAnimatedSprite) {
            // The parent is read before detachSelf, so the scene's timeout handler still receives
            // the target this progress was attached to.
            IEntity pTargetEntity = pAnimatedSprite.getParent();
            pAnimatedSprite.detachSelf();
            BoxingBagScene.Instance.onTargetTimeout(pTargetEntity);
          }
        });
  }



}
