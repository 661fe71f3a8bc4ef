package eu.allerel.boxingbag;

import java.lang.reflect.Field;

import org.anddev.andengine.entity.primitive.BaseRectangle;
import org.anddev.andengine.entity.scene.Scene;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command: starts GameActivity, waits for the main menu and prints the scene
 * shown and its buttons (each by the field of the scene that holds it).
 */
@RunWith(RobolectricTestRunner.class)
public class Launch extends GameHarness {

	@Test
	public void showsMainMenu() throws Exception {
		start();
		advance(2);
		Scene scene = scene();
		System.out.println("Scene shown: " + scene.getClass().getSimpleName());
		for (BaseRectangle area : scene.getTouchAreas()) {
			String name = "?";
			// Only fields declared on the scene's own class are checked, so a button held by a
			// superclass field prints as "?".
			for (Field field : scene.getClass().getDeclaredFields()) {
				field.setAccessible(true);
				if (field.get(scene) == area) name = field.getName();
			}
			// Position is rounded to whole camera units and size is printed without decimals.
			System.out.printf("  button %-28s at (%d, %d), %.0fx%.0f%n", name, Math.round(area.getX()), Math.round(area.getY()), area.getWidth(), area.getHeight());
		}
	}
}
