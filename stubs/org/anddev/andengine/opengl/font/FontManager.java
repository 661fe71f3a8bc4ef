package org.anddev.andengine.opengl.font;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for AndEngine's FontManager: it only keeps the loaded fonts. No glyphs are uploaded.
 */
public class FontManager {
	private final List<Font> mFonts = new CopyOnWriteArrayList<Font>();

	public FontManager() {
	}

	public void loadFont(final Font pFont) {
		this.mFonts.add(pFont);
	}
}
