/*
 * Builds a standing bag whose foot is welded to the bag body and rests on a wide static ground
 * body just below it. onLoadTexture must run first, since the constructor reads the static face
 * and foot regions. The bag and foot fixtures and the ground fixture name each other's category,
 * so bag and foot can hit the ground. setScene is overridden to attach only the bag and the foot
 * sprite. After the bodies exist, two weld joints lock the foot to the bag so the pair moves as
 * one rigid piece.
 */
package eu.allerel.boxingbag.bags;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.joints.WeldJointDef;

import eu.allerel.boxingbag.GameActivity;
import eu.allerel.boxingbag.scenes.BoxingBagScene;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.extension.physics.box2d.PhysicsConnector;
import org.anddev.andengine.extension.physics.box2d.PhysicsFactory;
import org.anddev.andengine.extension.physics.box2d.PhysicsWorld;
import org.anddev.andengine.opengl.texture.ITexture;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

public class HeavyBag004 extends BoxingBag {
    private Rectangle mGroundShape;
    private Rectangle mLeftShape;
    private Rectangle mRightShape;
    private Object mGroundBody;
    /**
     * Null until onLoadTexture assigns it, so constructing a bag first fails with a
     * NullPointerException in the super call.
     */
    public static TextureRegion mBoxingBagFaceTextureRegion; // DEFINE FACE
                                                             // TEXTURE
    public static TextureRegion mFootTextureRegion;

    private Sprite mFootSprite;
    private Body mFootBody;

    public HeavyBag004(float pX, float pY) {
	super(pX, pY, mBoxingBagFaceTextureRegion.getWidth(), mBoxingBagFaceTextureRegion.getHeight(),
		mBoxingBagFaceTextureRegion);

	mStepX = 60f; // set the coordinate to find center of the picture. In
	mStepY = 95f; // real image its not exacty in
			      // the centre
	mMaskUrl = "gfx/bags/004/pic_mask.png";
	mOverlayUrl = "gfx/bags/004/pic_overlay.png";

	PhysicsWorld pWorld = BoxingBagScene.Instance.mPhysicsWorld;
	float spriteWidth = mFootTextureRegion.getWidth();

	// The arguments are density 100, elasticity 1, friction 1, ground category and a bag mask.
	// Box2D lets two fixtures touch only when each one's category is in the other's mask, and
	// getFixtureDef gives the reverse pairing, so bag and ground can collide.
	final FixtureDef groundFixtureDef = PhysicsFactory.createFixtureDef(100, 1f, 1f, false,
		GameActivity.CATEGORY_GROUND, GameActivity.CATEGORY_BAG, (short) 0);

	// This calls the override below, so subclasses that change getFixtureDef also change the foot.
	final FixtureDef objectFixtureDef = getFixtureDef();

	// position foot
	float centerX = pX + mBoxingBagFaceTextureRegion.getWidth() / 2;
	// Centers the foot under the bag, for example pX 100 and bag width 200 give centerX 200, and a
	// foot width of 80 gives 160. The y of pY plus bag height minus 20 overlaps the bag's bottom
	// by 20 pixels.
	float anchorFaceX = centerX - spriteWidth * 0.5f;
	float anchorFaceY = pY + mBoxingBagFaceTextureRegion.getHeight() - 20;

	mFootSprite = new Sprite(anchorFaceX, anchorFaceY, mFootTextureRegion);
	mFootSprite.setZIndex(100);
	mFootBody = PhysicsFactory.createBoxBody(pWorld, mFootSprite, BodyDef.BodyType.DynamicBody, objectFixtureDef);

	// ground for boxingbag where it cant exceed
	mGroundShape = new Rectangle(-1000, mFootSprite.getY() + mFootSprite.getHeight() + 1,
		GameActivity.CAMERA_WIDTH + 2000, 5);
	mGroundShape.setZIndex(100);
	mGroundBody = PhysicsFactory.createBoxBody(pWorld, mGroundShape, BodyDef.BodyType.StaticBody, groundFixtureDef);

	mLeftShape = new Rectangle(-100, -1000, 5, GameActivity.CAMERA_HEIGHT + 2000);
	mLeftShape.setZIndex(100);
	mRightShape = new Rectangle(GameActivity.CAMERA_WIDTH + 100, -1000, 5, GameActivity.CAMERA_HEIGHT + 2000);
	mRightShape.setZIndex(100);

	this.setZIndex(150);

	// **add Objects to to scene
	this.setScene(BoxingBagScene.Instance);
	BoxingBagScene.Instance.sortChildren();

	// Each connector copies the body's position and rotation onto its sprite on every physics
	// step.
	pWorld.registerPhysicsConnector(new PhysicsConnector(this, mBody, true, true));
	pWorld.registerPhysicsConnector(new PhysicsConnector(mFootSprite, mFootBody, true, true));

	// Two welds, anchored at the foot's center and at the bag's center, hold the two bodies
	// together at both points.
	WeldJointDef weldJointDef1 = new WeldJointDef();
	weldJointDef1.initialize(mFootBody, mBody, mFootBody.getWorldCenter());
	WeldJointDef weldJointDef2 = new WeldJointDef();
	weldJointDef2.initialize(mBody, mFootBody, mBody.getWorldCenter());

	pWorld.createJoint(weldJointDef1);
	pWorld.createJoint(weldJointDef2);
    }

    /**
     * The foot is loaded into the same 256×1024 atlas at y 513. The bag image must therefore fit
     * in the top 513 rows, or the two regions overlap.
     */
    public static void onLoadTexture(GameActivity pActivity) {
	BoxingBag.onLoadTexture(pActivity);

	BitmapTextureAtlas pBoxingBagTexture = new BitmapTextureAtlas(256, 1024, TextureOptions.BILINEAR);
	mBoxingBagFaceTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(pBoxingBagTexture, pActivity, "bags/004/bag.png", 0, 0);
	mFootTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(pBoxingBagTexture, pActivity, "bags/004/foot.png", 0, 513);

	// **GYURODES
	final BitmapTextureAtlas pGyurodesTexture = new BitmapTextureAtlas(1024, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
	mCenterTearTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(pGyurodesTexture, pActivity, "bags/004/c.png",0, 0, 8, 2);

	final BitmapTextureAtlas pGyurodesTexture2 = new BitmapTextureAtlas(1024, 128, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
	mLeftTearTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(pGyurodesTexture2, pActivity, "bags/004/l.png", 0, 0, 4, 1);
	mRightTearTextureRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(pGyurodesTexture2, pActivity, "bags/004/r.png", 512, 0, 4,1);
	BoxingBagScene.Instance.loadTextures(false, new ITexture[]{pBoxingBagTexture, pGyurodesTexture, pGyurodesTexture2});

    }

    @Override
    public void setScene(IEntity pParent) {
	// Does not call the base setScene and attaches the bag before its foot.
	pParent.attachChild(this);
	pParent.attachChild(mFootSprite);
    }

    /**
     * Get the position where picture should be placed
     * 
     * @return x and y of the picture relative to the bag
     */
    @Override
    public float[] getPicPosition() {
	float pW = mPicTextureRegion.getWidth();

	// Centers the picture horizontally at a fixed y of 218, for example a scaled width of 200 and
	// a picture width of 120 give an x of 40.
	float[] ret = { (getWidthScaled() - pW) / 2, 218 };
	return ret;
    }

    /**
     * Fixture used for the bag and its foot; collides with the ground.
     */
    @Override
    public FixtureDef getFixtureDef() {
	// The arguments are density 10, elasticity 0 so the bag does not bounce, and friction 5.
	return PhysicsFactory.createFixtureDef(10, .0f, 5f, false, GameActivity.CATEGORY_BAG, GameActivity.CATEGORY_GROUND,
		 (short) 0);
    }
}
