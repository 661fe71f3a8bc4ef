/*
 * Checks that a fresh launch leaves the main menu in front with seven touch areas, named by the
 * comment below, and the engine running.
 */
package eu.allerel.boxingbag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import eu.allerel.boxingbag.scenes.MenuScene;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends GameHarness {

	@Test
	public void startsOnTheMainMenuWithItsButtons() {
		start();
		assertTrue(scene() instanceof MenuScene);
		// arcade, campaign, free punching, get full, game services, music, quit
		assertEquals(7, scene().getTouchAreas().size());
		assertTrue(mActivity.getEngine().isRunning());
	}
}
