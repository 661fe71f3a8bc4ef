/*
 * Builds a heavy bag that swings on a single revolute joint around a static anchor, with its own
 * face graphics, tear tiles, collision outline and picture placement. onLoadTexture must run
 * before construction, because the constructor sizes the bag from the static face region. The
 * constructor sets layout values, builds the anchor body and ground strip, attaches both to the
 * scene singleton, and connects sprites to bodies before joining them. getPicPosition and
 * createBody move the picture and the collision top 50 pixels lower, to match the shifted centre.
 */
package eu.allerel.boxingbag.bags;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJointDef;

import eu.allerel.boxingbag.GameActivity;
import eu.allerel.boxingbag.scenes.BoxingBagScene;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.entity.sprite.Sprite;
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

public class HeavyBag002 extends BoxingBag {
	public static TextureRegion mBoxingBagFaceTextureRegion;
	

	private Rectangle mGroundShape;

	public HeavyBag002( float pX, float pY) {
		super( pX, pY, mBoxingBagFaceTextureRegion.getWidth(),
				mBoxingBagFaceTextureRegion.getHeight(),
				mBoxingBagFaceTextureRegion);

		mStepX = 55;
		mStepY = 65;
		// The centre sits 50 below the middle: a 200 by 400 bag gives mCenterX 100 and mCenterY
		// 250.
		mCenterX = getWidth() / 2;
		mCenterY = getHeight() / 2 + 50;

		mMaskUrl = "gfx/bags/002/pic_mask.png";
		mOverlayUrl = "gfx/bags/002/pic_overlay.png";
		mOffsetTop = 130;

		// //////////////// ANCHOR & JOINT
		// /////////////////////////////////////////////
		TiledTextureRegion pLinkTextureRegion = BoxingBagScene.Instance.mLinkTextureRegion;
		PhysicsWorld pWorld = BoxingBagScene.Instance.mPhysicsWorld;
		float spriteWidth = pLinkTextureRegion.getTileWidth();
		final FixtureDef objectFixtureDef = PhysicsFactory.createFixtureDef( 100,
				0.2f, 0.5f, false, GameActivity.CATEGORY_BAG, (short) 0,
				(short) 0);

		float anchorFaceX = (pX + mBoxingBagFaceTextureRegion.getWidth() / 2)
				- spriteWidth * 0.5f;
		mAnchorSprite = new TiledSprite(anchorFaceX, -20,
				pLinkTextureRegion);
		mAnchorSprite.setRotation(90);

		mAnchorBody = PhysicsFactory.createBoxBody(pWorld, mAnchorSprite,
				BodyDef.BodyType.StaticBody, objectFixtureDef);

		mGroundShape = new Rectangle(-1000, -50, GameActivity.CAMERA_WIDTH + 2000,
				5);
		mGroundShape.setZIndex(100);

		// move the bag above the ground shape
		this.setZIndex(150);

		this.setScene(BoxingBagScene.Instance);

		// Runs after setScene has attached both the bag (z 150) and the ground strip (z 100), so
		// the strip ends up drawn underneath.
		BoxingBagScene.Instance.sortChildren();

		// /////////////// CONNECTORS for body & anchor
		// /////////////////////////////////////////////////////
		BoxingBagScene.Instance.mPhysicsWorld.registerPhysicsConnector(new PhysicsConnector(
				mAnchorSprite, mAnchorBody, true, true));

		// mBody is used here and in the joint below, so it must already be set once the super
		// constructor returns.
		BoxingBagScene.Instance.mPhysicsWorld.registerPhysicsConnector(new PhysicsConnector(
				this, mBody, true, true));

		// initialize works out each body's local anchor from the anchor body's current centre, so
		// the bag pivots about that point, wherever it hangs when the joint is made.
		RevoluteJointDef revoluteJointDef = new RevoluteJointDef();
		revoluteJointDef.initialize(mAnchorBody, mBody, mAnchorBody
				.getWorldCenter());
		BoxingBagScene.Instance.mPhysicsWorld.createJoint(revoluteJointDef);

	}

	/**
	 * The tear regions it assigns are BoxingBag statics shared by every bag type, so calling
	 * another bag's loader afterwards replaces them.
	 */
	public static void onLoadTexture(GameActivity pActivity) {
		BoxingBag.onLoadTexture(pActivity);
		BitmapTextureAtlas pBoxingBagTexture = new BitmapTextureAtlas( 256,
				1024, TextureOptions.BILINEAR);
		mBoxingBagFaceTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(pBoxingBagTexture, pActivity,
						"bags/002/bag.png", 0, 0);

		BitmapTextureAtlas pGyurodesTexture = new BitmapTextureAtlas( 1024, 256,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		// The centre tear has 8 columns and 2 rows; Tear maps a condition of 100 to column
		// (int)(1.0 * 7) = 7, the last one.
		mCenterTearTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(pGyurodesTexture, pActivity,
						"bags/002/c.png", 0, 0, 8,2);
		
		BitmapTextureAtlas pGyurodesTexture2 = new BitmapTextureAtlas( 1024, 128,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		// Left and right share one 1024 by 128 atlas, at x 0 and x 512, with 4 columns each.
		mLeftTearTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(pGyurodesTexture2, pActivity,
						"bags/002/l.png", 0, 0, 4,1);
		mRightTearTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(pGyurodesTexture2, pActivity,
						"bags/002/r.png", 512, 0, 4,1);
		

		BoxingBagScene.Instance.loadTextures( false, new ITexture[] { pBoxingBagTexture,
				pGyurodesTexture, pGyurodesTexture2 });
	}

	@Override
	public Body createBody(PhysicsWorld pPhysicsWorld, Sprite pSprite,
			BodyDef.BodyType pBodyType, final FixtureDef pFixtureDef) {

		// Dividing the scaled size by 32 converts pixels to physics units, so a scaled bag gets a
		// matching outline.
		final float width = pSprite.getWidthScaled() / 32;
		final float height = pSprite.getHeightScaled() / 32;

		// Seven vertices; the flat top edge at -0.25781 of the height leaves about the upper
		// quarter of the sprite out of the collision shape. For a height of 320 pixels, that is 10
		// units, so the top lies at about -2.58.
		final Vector2[] vertices = { new Vector2( -0.49143f * width,
				-0.25781f * height), new Vector2( 0.48f * width,
				-0.25781f * height), new Vector2( 0.44571f * width,
				0.41406f * height), new Vector2( 0.22857f * width,
				0.47656f * height), new Vector2( 0.0f * width,
				0.48438f * height), new Vector2( -0.27429f * width,
				0.47656f * height), new Vector2( -0.46857f * width,
				0.42188f * height) };

		return PhysicsFactory.createPolygonBody( pPhysicsWorld, pSprite, vertices,
				pBodyType, pFixtureDef);
	}

	/**
	 * Centres mPicTextureRegion across the scaled bag and moves it 50 down: a 200 by 400 bag with
	 * a 100 by 200 picture gives (50, 150).
	 */
	@Override
	public float[] getPicPosition() {
		float pW = mPicTextureRegion.getWidth();
		float pH = mPicTextureRegion.getHeight();
		float[] ret = { (getWidthScaled() - pW) / 2,
				50 + (getHeightScaled() - pH) / 2 };
		return ret;
	}

	/**
	 * Attaches the ground strip to the same parent as the bag. The constructor creates the strip
	 * before it calls this.
	 */
	@Override
	public void setScene( IEntity pParent) {
		super.setScene(pParent);
		pParent.attachChild(mGroundShape);
	}

}
