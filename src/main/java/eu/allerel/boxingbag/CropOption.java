/*
 * Plain data holder grouping a title, an icon and an Intent in public fields.
 */
package eu.allerel.boxingbag;

import android.content.Intent;
import android.graphics.drawable.Drawable;

public class CropOption {
	
	public CharSequence title;
	public Drawable     icon;
	public Intent       appIntent;
}
