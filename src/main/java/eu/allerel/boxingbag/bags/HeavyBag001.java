/*
 * Builds a heavy bag that hangs from a static anchor at the top of the scene through four
 * createChain links, and loads the graphics that it and its tears use. onLoadTexture must run
 * first, because the constructor sizes the bag from the static face region and reads the scene
 * singleton's link region and physics world. The constructor makes the anchor body, attaches the
 * bag and a wide ground strip to the scene, and binds sprites to bodies with connectors before
 * linking them. createBody gives the bag an eight-vertex outline scaled to the sprite.
 */
package eu.allerel.boxingbag.bags;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;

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

public class HeavyBag001 extends BoxingBag {
	public static TextureRegion mBoxingBagFaceTextureRegion;

	private Rectangle mGroundShape;

	/**
	 * Reads the static face region first, so calling this before onLoadTexture fails on a null
	 * region.
	 */
	public HeavyBag001( float pX, float pY) {
		super( pX, pY, mBoxingBagFaceTextureRegion.getWidth(),
				mBoxingBagFaceTextureRegion.getHeight(),
				mBoxingBagFaceTextureRegion);

		mStepX = 45;
		mStepY = 75;

		mMaskUrl = "gfx/bags/001/pic_mask.png";
		mOverlayUrl = "gfx/bags/001/pic_overlay.png";
		mOffsetTop = 25;

		// //////////////// ANCHOR
		// /////////////////////////////////////////////
		TiledTextureRegion pLinkTextureRegion = BoxingBagScene.Instance.mLinkTextureRegion;
		PhysicsWorld pWorld = BoxingBagScene.Instance.mPhysicsWorld;
		float spriteWidth = pLinkTextureRegion.getTileWidth();
		final FixtureDef objectFixtureDef = PhysicsFactory.createFixtureDef( 100,
				0.2f, 0.5f, false, GameActivity.CATEGORY_BAG, (short) 0,
				(short) 0);

		// Centres the link tile on the bag's face: with pX 100, face width 200 and tile width 40,
		// anchorFaceX is 100 + 100 - 20 = 180.
		float anchorFaceX = (pX + mBoxingBagFaceTextureRegion.getWidth() / 2)
				- spriteWidth * 0.5f;
		mAnchorSprite = new TiledSprite(anchorFaceX, -20,
				pLinkTextureRegion);
		mAnchorSprite.setRotation(90);

		mAnchorBody = PhysicsFactory.createBoxBody(pWorld, mAnchorSprite,
				BodyDef.BodyType.StaticBody, objectFixtureDef);

		// Reaches 1000 units past each side of the camera width and sits 50 above the top edge;
		// its z-index of 100 keeps it under the bag's 150.
		mGroundShape = new Rectangle(-1000, -50, GameActivity.CAMERA_WIDTH + 2000,
				5);
		mGroundShape.setZIndex(100);

		// move the bag above the ground shape
		this.setZIndex(150);

		// Attaches both the bag and, through the override below, the ground strip, so sortChildren
		// has to come after it for the z-indices to apply.
		this.setScene(BoxingBagScene.Instance);

		BoxingBagScene.Instance.sortChildren();

		// /////////////// CONNECTORS for body & anchor
		// /////////////////////////////////////////////////////
		BoxingBagScene.Instance.mPhysicsWorld.registerPhysicsConnector(new PhysicsConnector(
				mAnchorSprite, mAnchorBody, true, true));

		BoxingBagScene.Instance.mPhysicsWorld.registerPhysicsConnector(new PhysicsConnector(
				this, mBody, true, true));

		// /////////// rope
		BoxingBagScene.Instance.createChain(mAnchorBody, mAnchorBody.getWorldCenter(),
				mBody, mBody.getWorldPoint( new Vector2( -31 / 16.0f, -100 / 16.0f
						)), 12, 6, 200);
		// Each chain runs from the anchor centre to a point on the bag given in local units: x of
		// -31, -18, 18 and 33, and y of -100, all divided by 16.
		BoxingBagScene.Instance.createChain(mAnchorBody, mAnchorBody.getWorldCenter(),
				mBody, mBody.getWorldPoint( new Vector2( -18 / 16.0f, -100 / 16.0f
						)), 12, 6, 200);
		BoxingBagScene.Instance.createChain(mAnchorBody, mAnchorBody.getWorldCenter(),
				mBody,
				mBody
						.getWorldPoint( new Vector2(18 / 16.0f, -100 / 16.0f)), 12,
				6, 200);
		BoxingBagScene.Instance.createChain(mAnchorBody, mAnchorBody.getWorldCenter(),
				mBody,
				mBody
						.getWorldPoint( new Vector2(33 / 16.0f, -100 / 16.0f)), 12,
				6, 200);

	}

	/**
	 * Fills BoxingBag's static tear regions, which every bag type shares, so loading another bag's
	 * textures replaces these ones.
	 */
	public static void onLoadTexture(GameActivity pActivity) {
		BoxingBag.onLoadTexture(pActivity);
		BitmapTextureAtlas pBoxingBagTexture = new BitmapTextureAtlas( 256,
				1024, TextureOptions.BILINEAR);
		mBoxingBagFaceTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createFromAsset(pBoxingBagTexture, pActivity,
						"bags/001/bag.png", 0, 0);

		// The centre tear has 8 columns and 2 rows; Tear picks the column from damage, so a
		// condition of 50 gives (int)(0.5 * 7) = 3.
		BitmapTextureAtlas pGyurodesTexture = new BitmapTextureAtlas( 1024, 256,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mCenterTearTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(pGyurodesTexture, pActivity,
						"bags/001/c.png", 0, 0, 8,2);
		
		// The left and right strips share this atlas, at x 0 and x 512, with 4 columns each; a
		// condition of 50 picks column (int)(0.5 * 3) = 1.
		BitmapTextureAtlas pGyurodesTexture2 = new BitmapTextureAtlas( 1024, 128,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mLeftTearTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(pGyurodesTexture2, pActivity,
						"bags/001/l.png", 0, 0, 4,1);
		mRightTearTextureRegion = BitmapTextureAtlasTextureRegionFactory
				.createTiledFromAsset(pGyurodesTexture2, pActivity,
						"bags/001/r.png", 512, 0, 4,1);
		

		BoxingBagScene.Instance.loadTextures( false, new ITexture[] { pBoxingBagTexture,
				pGyurodesTexture, pGyurodesTexture2 });
	}

	@Override
	public Body createBody(PhysicsWorld pPhysicsWorld, Sprite pSprite,
			BodyDef.BodyType pBodyType, final FixtureDef pFixtureDef) {

		final float width = pSprite.getWidthScaled() / 32;
		final float height = pSprite.getHeightScaled() / 32;

		// Vertices are fractions of the size around the centre and lie close to ±0.5, so the
		// outline nearly fills the sprite; a 160-pixel width gives 5, which puts the first x at
		// about -2.41.
		final Vector2[] vertices = { new Vector2( -0.48227f * width,
				-0.44344f * height), new Vector2( -0.18440f * width,
				-0.47964f * height), new Vector2( 0.19858f * width,
				-0.47964f * height), new Vector2( 0.43972f * width,
				-0.44796f * height), new Vector2( 0.46809f * width,
				0.44796f * height), new Vector2( 0.12766f * width,
				0.49774f * height), new Vector2( -0.28369f * width,
				0.48869f * height), new Vector2( -0.46809f * width,
				0.45249f * height) };

		return PhysicsFactory.createPolygonBody( pPhysicsWorld, pSprite, vertices,
				pBodyType, pFixtureDef);
	}

	/**
	 * Attaches the ground strip to whichever parent receives the bag, so the two share one scene.
	 */
	@Override
	public void setScene( IEntity pParent) {
		super.setScene(pParent);
		pParent.attachChild(mGroundShape);
	}

}
