/*
 * Builds a heavy bag that hangs from three chains tied to a fixed anchor above the screen, with a
 * thin line drawn above the bag. onLoadTexture must run before the constructor, because the super
 * call reads the static face region, and the constructor also reads the link region and physics
 * world from BoxingBagScene.Instance. The constructor sets the mask and offsets, then builds the
 * anchor. It attaches the bag and the line through the setScene override, registers physics
 * connectors, and only then creates the chains that join the anchor body to the bag body.
 */
package eu.allerel.boxingbag.bags;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;

import eu.allerel.boxingbag.GameActivity;
import eu.allerel.boxingbag.scenes.BoxingBagScene;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.entity.sprite.TiledSprite;
import org.anddev.andengine.extension.physics.box2d.PhysicsConnector;
import org.anddev.andengine.extension.physics.box2d.PhysicsFactory;
import org.anddev.andengine.extension.physics.box2d.PhysicsWorld;
import org.anddev.andengine.opengl.texture.ITexture;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

public class HeavyBag003 extends BoxingBag {

    private Rectangle mGroundShape;
    /**
     * Shared by every instance and null until onLoadTexture assigns it, so constructing a bag
     * first fails with a NullPointerException inside the super call.
     */
    public static TextureRegion mBoxingBagFaceTextureRegion; //DEFINE FACE TEXTURE



    public HeavyBag003(float pX, float pY){
        super( pX,
                pY,
                mBoxingBagFaceTextureRegion.getWidth(),
                mBoxingBagFaceTextureRegion.getHeight() ,
                mBoxingBagFaceTextureRegion);

        this.mStepX = 65f; //set the coordinat to find center of the picture. In real image its not exacty in the centre
        this.mStepY = 95f;
        this.mMaskUrl = "gfx/bags/003/pic_mask.png";
        this.mOverlayUrl = "gfx/bags/003/pic_overlay.png";

        this.mOffsetTop = 75f;
        this.mOffsetBottom = 75f;
        TiledTextureRegion pLinkTextureRegion = BoxingBagScene.Instance.mLinkTextureRegion;
        PhysicsWorld pWorld = BoxingBagScene.Instance.mPhysicsWorld;
        float spriteWidth =  pLinkTextureRegion.getTileWidth();

        // The arguments are density 100, elasticity 0.2, friction 0.5, not a sensor, bag category,
        // mask 0. With a mask of 0 the anchor's fixture collides with nothing, so the hanging
        // chains cannot catch on it.
        final FixtureDef objectFixtureDef = PhysicsFactory.createFixtureDef(100, 0.2f, 0.5f, false, GameActivity.CATEGORY_BAG, (short) 0, (short) 0);

        //position anchor
        float centerX =  pX+mBoxingBagFaceTextureRegion.getWidth()/2;
        // Centers the link sprite over the bag, for example pX 100 and bag width 200 give centerX
        // 200, and a tile width of 20 gives anchorFaceX 190. The y of -20 puts the anchor above
        // the top of the view.
        float anchorFaceX = centerX-spriteWidth*0.5f;
        float anchorFaceY =  -20f;

        mAnchorSprite  = new TiledSprite(anchorFaceX, anchorFaceY, pLinkTextureRegion);

        // Rotated before the box body is built from this sprite, so the body is created from the
        // rotated sprite.
        mAnchorSprite.setRotation(90);
        // A static body never moves, so it is the fixed point that all three chains hang from.
        mAnchorBody = PhysicsFactory.createBoxBody(pWorld, mAnchorSprite, BodyDef.BodyType.StaticBody, objectFixtureDef);

        //ground line above the bag
        mGroundShape = new Rectangle(-1000, -50, GameActivity.CAMERA_WIDTH+2000, 5);
        mGroundShape.setZIndex(100);
        // The bag's z of 150 is above the line's 100, and the sortChildren call below applies that
        // order.
        this.setZIndex(150);

        //**add Objects to to scene
        this.setScene(BoxingBagScene.Instance);
        BoxingBagScene.Instance.sortChildren();

        // Each connector copies the body's position and rotation onto its sprite on every physics
        // step.
        BoxingBagScene.Instance.mPhysicsWorld.registerPhysicsConnector(new PhysicsConnector(mAnchorSprite, mAnchorBody, true, true));
        BoxingBagScene.Instance.mPhysicsWorld.registerPhysicsConnector(new PhysicsConnector(this, mBody, true, true));

        // Attach points are given in the bag body's local frame, so negative y values lie toward
        // the top of the bag. The second chain passes 100 as its last argument where the other two
        // pass 200.
        BoxingBagScene.Instance.createChain(mAnchorBody, mAnchorBody.getWorldCenter(),
                mBody, mBody.getWorldPoint(new Vector2(-1.875f,-8.625f)), 12, 10, 200);


        BoxingBagScene.Instance.createChain(mAnchorBody, mAnchorBody.getWorldCenter(),
                mBody, mBody.getWorldPoint(new Vector2(2.0625f,-8.625f)), 12, 10, 100);

        BoxingBagScene.Instance.createChain(mAnchorBody, mAnchorBody.getWorldCenter(),
                mBody, mBody.getWorldPoint(new Vector2(-.625f,-7.5f)), 12, 10, 200);


    }



    /**
     * Calls the base loader first, then fills this class's face region and the inherited tear
     * regions. The center tears are an 8×2 tile grid, and the left and right tears are 4×1 grids
     * that share one atlas at x 0 and 512.
     */
    public static void onLoadTexture(GameActivity pActivity){
        BoxingBag.onLoadTexture(pActivity);

        BitmapTextureAtlas pBoxingBagTexture = new BitmapTextureAtlas(256,1024, TextureOptions.BILINEAR);
        mBoxingBagFaceTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(pBoxingBagTexture, pActivity, "bags/003/bag.png", 0, 0);

        //**GYURODES
        final BitmapTextureAtlas pGyurodesTexture = new BitmapTextureAtlas(1024, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
        mCenterTearTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(pGyurodesTexture, pActivity, "bags/003/c.png", 0, 0, 8, 2);
        final BitmapTextureAtlas pGyurodesTexture2 = new BitmapTextureAtlas(1024, 128, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
        mLeftTearTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(pGyurodesTexture2, pActivity, "bags/003/l.png", 0, 0, 4, 1);
        mRightTearTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(pGyurodesTexture2, pActivity, "bags/003/r.png", 512, 0, 4, 1);
        BoxingBagScene.Instance.loadTextures(false, new ITexture[]{pBoxingBagTexture,pGyurodesTexture,pGyurodesTexture2});

    }

    /**
     * Runs the base attachment first and then adds the ground line to the same parent, which keeps
     * the line's draw order under the bag's control.
     */
    @Override
    public void setScene(IEntity pParent) {
        super.setScene(pParent);
        pParent.attachChild(this.mGroundShape);
    }




}
