/*
 * Lays out an icon and a text side by side with mPadding between them. The shorter of the two is
 * centered vertically within the height of the taller, and the order depends on the position flag.
 */
package eu.allerel.boxingbag.bags;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

public class IconTextDisplay extends Entity {

    public static final int TEXT_AFTER_ICON = 1;
    /**
     * The layout test checks only TEXT_AFTER_ICON, so this value and any other value place the
     * text before the icon.
     */
    public static final int TEXT_BEFORE_ICON = 2;
    Sprite mIcon;
    ChangeableText mText;
    /**
     * Read only while the children are placed in the constructor, so changing it later alters
     * getWidth but moves nothing.
     */
    public float mPadding = 10f;
    public IconTextDisplay(Font pFont, String pText,  TextureRegion pIconTextureRegion, int pTextPosition) {
	super();
	float pTextHeight = pFont.getLineHeight();
	float pIconHeight = pIconTextureRegion.getHeight();
	// For example, a line height of 30 and an icon height of 50 give a maximum of 50, which places
	// the text at y 10 and the icon at y 0.
	float pMaxHeight = Math.max(pTextHeight, pIconHeight);
	
	if(pTextPosition == TEXT_AFTER_ICON){
	    mIcon = new Sprite(0, (pMaxHeight-pIconHeight)/2, pIconTextureRegion);
	    mText = new ChangeableText(mIcon.getWidth()+mPadding, (pMaxHeight-pTextHeight)/2 , pFont, pText);
	}
	else{
	  //Default if nothing specified print text then the icon
	    mText = new ChangeableText(0, (pMaxHeight-pTextHeight)/2 , pFont, pText);
	    mIcon = new Sprite(mText.getWidth()+mPadding, (pMaxHeight-pIconHeight)/2, pIconTextureRegion);
	}
	this.attachChild(mIcon);
	this.attachChild(mText);
    }
    
    public float getHeight(){
	// Uses scaled heights, while getWidth uses unscaled widths.
	return Math.max(mIcon.getHeightScaled(),mText.getHeightScaled());
    }
    
    public float getWidth(){
	return mIcon.getWidth()+mText.getWidth()+mPadding;
    }
   
    public void setText(String pTxt){
	// Nothing is repositioned here, so in the text-first layout the icon keeps the x it was given
	// from the original text width.
	mText.setText(pTxt);
    }

}
