/*
 * Drives the bag-picture feature end to end on a Robolectric activity. pickFromGallery presses the
 * face button and chooses the second dialog entry, then returns the GET_CONTENT intent. The tests
 * pass results back through receiveResult: first the picked URI, then the cropped bitmap.
 * addCropApp must run before the pick result arrives, because the tests expect the crop step to
 * start straight away, show a chooser, or show a toast depending on how many crop apps are
 * registered. The last test checks the screenshot file written by the camera button.
 */
package eu.allerel.boxingbag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import eu.allerel.boxingbag.bags.BoxingBag;
import eu.allerel.boxingbag.scenes.BagSelectMenuScene;
import eu.allerel.boxingbag.scenes.PauseScene;

import java.io.File;

import org.anddev.andengine.entity.sprite.Sprite;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PictureTest extends GameHarness {
	/**
	 * Screen coordinates for tap. The two buttons sit on the same row, 70 units apart.
	 */
	static final float[] FACE = { 372, 44 };
	static final float[] CAMERA = { 302, 44 };

	/** The face button, then "Gallery", then a picture picked there. */
	Intent pickFromGallery() {
		tap(FACE[0], FACE[1]);
		assertTrue(front() instanceof PauseScene);
		// clickOnItem is zero-based, so 1 is the second entry of the dialog the face button
		// opened.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		// getNextStartedActivityForResult removes the entry it returns, so a later call reports
		// only activities started after this one.
		Intent pick = shadowOf(mActivity).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		return pick;
	}

	/**
	 * The registered activity's class name is pPackage + ".Crop"; the tests compare that against
	 * the component of the started crop intent.
	 */
	void addCropApp(String pPackage) {
		ResolveInfo cropApp = new ResolveInfo();
		cropApp.activityInfo = new ActivityInfo();
		cropApp.activityInfo.packageName = pPackage;
		cropApp.activityInfo.name = pPackage + ".Crop";
		cropApp.activityInfo.applicationInfo = new ApplicationInfo();
		cropApp.activityInfo.applicationInfo.packageName = pPackage;
		// Each call adds one more match for the CROP action with an image type, so two calls give
		// the two-entry chooser the first test expects.
		shadowOf(mActivity.getPackageManager()).addResolveInfoForIntent(new Intent("com.android.camera.action.CROP").setType("image/*"), cropApp);
	}

	@Test
	public void aCancelledPickDoesNothingAndSeveralCropAppsAreOffered() {
		play(FREE, BagSelectMenuScene.class, 0);
		addCropApp("crop.one");
		addCropApp("crop.two");
		Intent pick = pickFromGallery();
		// A cancelled pick carries no data, and the null check below expects no crop step to
		// follow it.
		shadowOf(mActivity).receiveResult(pick, Activity.RESULT_CANCELED, null);
		assertNull(shadowOf(mActivity).getNextStartedActivityForResult());

		pick = pickFromGallery();
		shadowOf(mActivity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://pictures/1")));
		// With two crop apps registered, an OK pick is expected to show a chooser rather than
		// start either app directly.
		AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(2, chooser.getListView().getAdapter().getCount());
		// Item 1 is the second app registered, crop.two, so its Crop activity must be the one
		// started.
		shadowOf(chooser).clickOnItem(1);
		assertEquals("crop.two.Crop", shadowOf(mActivity).getNextStartedActivityForResult().intent.getComponent().getClassName());
	}

	@Test
	public void aPickedAndCroppedPictureShowsOnTheBag() throws Exception {
		play(FREE, BagSelectMenuScene.class, 0);
		addCropApp("crop.app");

		Intent pick = pickFromGallery();
		shadowOf(mActivity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://pictures/1")));
		// With a single crop app, the crop intent is expected to start at once, with no chooser.
		Intent crop = shadowOf(mActivity).getNextStartedActivityForResult().intent;
		assertEquals("crop.app.Crop", crop.getComponent().getClassName());

		// The crop result is 300x300, yet the face sprite is expected to take the size of the
		// bag's mask asset instead.
		Bitmap picture = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
		shadowOf(mActivity).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", picture));
		// One short engine step lets the returned picture reach the bag before its sprite is read.
		advance(0.1f);
		Sprite face = (Sprite) field(mGame.mBoxingBag, "mPicSprite");
		Bitmap mask = BitmapFactory.decodeStream(mActivity.getAssets().open(mGame.mBoxingBag.mMaskUrl));
		assertTrue(face.hasParent());
		assertEquals(mask.getWidth(), face.getWidth(), 0);
		assertEquals(mask.getHeight(), face.getHeight(), 0);

		// the next game's bag shows it too
		tap(PAUSE[0], PAUSE[1]);
		tapButton("mBackButton");
		tapButton("mBackButton");
		pressBack();
		play(FREE, BagSelectMenuScene.class, 0);
		// mGame.mBoxingBag is read again after the new play, so this checks the new game's bag,
		// not the first one.
		assertEquals(mGame.mBoxingBag, ((Sprite) field(mGame.mBoxingBag, "mPicSprite")).getParent());
	}

	@Test
	public void withoutACropAppTheUserIsTold() throws Exception {
		play(FREE, BagSelectMenuScene.class, 0);
		BoxingBag bag = mGame.mBoxingBag;
		// Kept to compare identity after the failed crop: the bag must still hold the same sprite
		// object.
		Object before = field(bag, "mPicSprite");
		Intent pick = pickFromGallery();
		shadowOf(mActivity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://pictures/1")));
		assertEquals(mActivity.getString(R.string.no_crop_app), ShadowToast.getTextOfLatestToast());
		// The toast replaces the crop step, so nothing must have been started.
		assertNull(shadowOf(mActivity).getNextStartedActivityForResult());
		advance(0.1f);
		assertEquals(before, field(bag, "mPicSprite"));
	}

	@Test
	public void theCameraButtonSavesAScreenshot() {
		play(FREE, BagSelectMenuScene.class, 0);
		tap(CAMERA[0], CAMERA[1]);
		String toast = ShadowToast.getTextOfLatestToast();
		// Formatting the message with an empty argument gives its fixed text; everything after it
		// in the toast is read as the saved path, so the test expects the placeholder to come
		// last.
		String prefix = mActivity.getString(R.string.screenshot_saved, "");
		assertTrue(toast.startsWith(prefix));
		File file = new File(toast.substring(prefix.length()));
		assertEquals("Boxing Bag", file.getParentFile().getName());
		assertTrue(file.getName().startsWith("BoxingBagScreen_"));
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		// inJustDecodeBounds fills outWidth and outHeight without decoding pixels; the image must
		// be exactly the display size.
		bounds.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getPath(), bounds);
		assertEquals(GameActivity.DISPLAY_WIDTH, bounds.outWidth);
		assertEquals(GameActivity.DISPLAY_HEIGHT, bounds.outHeight);
	}
}
