package org.anddev.andengine.util;

/**
 * Stand-in for AndEngine's HorizontalAlign: how the lines of a text line up.
 */
public enum HorizontalAlign {
	LEFT, CENTER, RIGHT
}
