/*
 * Represents one run of rich text (a coloured string, an item icon, a face icon, or a bag, mission
 * or line-break marker) and draws it at an anchored position. A caller builds it with the
 * protected constructor and then, for most types, the matching init method. Each init method fills
 * obj, index and the packed size and length fields that draw() and other callers read back. Type,
 * length and the underline flag share one int, and width and height share another, so the bit
 * setters below must keep values inside their ranges.
 */
package com.hz.string;

import com.hz.common.Utilities;
import com.hz.image.ImageSet;
import com.hz.main.GameView;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class StringEntity {
	//变量定义
	protected int index;
	/**
	 * Holds the String for text entries or the ImageSet for icon entries; bag and mission entries
	 * leave it null.
	 */
	protected Object obj;
	//低8位:类型 + 16位:长度 + 1位:是否带下滑线
	private int value;
	//低15位:width + 15位:height
	private int sizeValue;
	/**
	 * backIndex minus one from initIconData; -1 means the icon is drawn bare, otherwise it picks a
	 * GameView back icon and enables the count overlay.
	 */
	protected byte backColorIconIndex = -1;
	/**
	 * Count drawn over a backed icon when positive; it takes the iconSetIndex argument, cast to
	 * byte, whenever a background is used.
	 */
	protected byte itemNum = (byte)0;
	
	public static final byte TYPE_NONE  = 0;
	public static final byte TYPE_COLOR_STRING = 1;
	public static final byte TYPE_ICON = 3; 
	public static final byte TYPE_FACE_ICON = 4;
	public static final byte TYPE_BAG = 5;
	public static final byte TYPE_MISSION = 6;
	public static final byte TYPE_ENTER = 7;
	
	protected StringEntity(byte type){
		this.setType(type);
	}
	
	protected void initStringData(String str, int style, boolean isUnderLine, Font font){
		obj = str;
		index = style;
		this.setUnderLine(isUnderLine);
		this.setWidth(font.stringWidth(str));
		this.setHeight(font.getHeight());
		this.setLength(str.length());
	}
	
	/**
	 * With a background (backIndex >= 1), the first argument becomes the item count and image set
	 * 1 is loaded instead. Size then comes from the first back icon, one pixel wider, e.g. a 24x24
	 * back icon gives 25x24. Without a background, size is the chosen frame's size, and a null set
	 * leaves width and height unset.
	 */
	protected void initIconData(int iconSetIndex, int iconIndex, int backIndex){
		backColorIconIndex = (byte)(backIndex - 1);
		if(backColorIconIndex >= 0){
			itemNum = (byte)iconSetIndex;
			iconSetIndex = 1;
		}
		ImageSet imageSet = GameView.getImageSet(iconSetIndex);
		obj = imageSet;
		index = iconIndex;
		this.setLength(PowerString.LENGTH_ICON);
		if(imageSet != null){
			if(backColorIconIndex >= 0 && GameView.backIcons != null && GameView.backIcons.length > 0){
				Image[] backIcons = GameView.backIcons;
				Image backIcon = backIcons[0];
				if(backIcon != null){
					this.setWidth(backIcon.getWidth() + 1);
					this.setHeight(backIcon.getHeight());
					return;
				}
			}
			this.setWidth(imageSet.getFrameWidth(iconIndex));
			this.setHeight(imageSet.getFrameHeight(iconIndex));
		}
	}
	
	protected void initFaceIconData(int frameIndex){
		ImageSet imageSet = GameView.faceImage;
		obj = imageSet;
		index = frameIndex;
		if(imageSet != null){
			this.setWidth(imageSet.getFrameWidth(frameIndex));
			this.setHeight(imageSet.getFrameHeight(frameIndex));
		}
		this.setLength(PowerString.LENGTH_FACE_ICON);
	}
	
	protected void initBagData(int index){
		this.index = index;
		this.setLength(PowerString.LENGTH_BAG);
	}
	
	protected void initMissionData(int index){
		this.index = index;
		this.setLength(PowerString.LENGTH_MISSION);
	}
	
	/**
	 * The anchor is first turned into a top-left corner, with HCENTER taking precedence over RIGHT
	 * and VCENTER over BOTTOM; e.g. width 40 at x=100 with HCENTER draws from x=80. Only colour
	 * strings and the two icon types draw anything.
	 */
	protected void draw(Graphics g, int x, int y, int anchor){
		if((anchor & Graphics.HCENTER) != 0){
			x -= this.getWidth() >> 1;
		}else if((anchor & Graphics.RIGHT) != 0){
			x -= this.getWidth();
		}
		if((anchor & Graphics.VCENTER) != 0){
			y -= this.getHeight() >> 1;
		}else if((anchor & Graphics.BOTTOM) != 0){
			y -= this.getHeight();
		}
		switch (this.getType()) {
		case TYPE_COLOR_STRING:
			// An index of -1 keeps whatever colour the Graphics already has.
			if(this.index != -1){
				g.setColor(this.index);
			}
			if(obj != null){
				g.drawString((String)obj, x, y, Graphics.LEFT | Graphics.TOP);
			}
			if(this.isUnderLine()){
				// The underline sits two pixels above the entity's bottom and is inset one pixel
				// at each end.
				int drawLineY = y + this.getHeight() - 2;
				g.drawLine(x + 1, drawLineY, x + this.getWidth() - 2, drawLineY);
			}
			break;
		case TYPE_ICON:
		case TYPE_FACE_ICON:
			ImageSet iconSet = (ImageSet)obj;
			if(iconSet != null && this.index >= 0){
				if(backColorIconIndex >= 0){
					Image backIcon = GameView.getBackIcon(backColorIconIndex);
					Utilities.drawGameImage(g, backIcon, x, y, Graphics.LEFT | Graphics.TOP);
					// The foreground frame is centred within the back icon's box.
					iconSet.drawHVFrame(g, this.index, x + (this.getWidth() >> 1), y + (this.getHeight() >> 1));
					if(itemNum > 0){
						GameView.drawImageNumber(g, GameView.getImageSet(1002), 0, itemNum + "", x + this.getWidth() - 1, y + this.getHeight() - 1, 0, Graphics.BOTTOM | Graphics.RIGHT);
					}
				}else{
					iconSet.drawTopLeftFrame(g, this.index, x, y);
				}
			}
			break;
		default:break;	
		}
	}
	
	/**
	 * Width occupies bits 0-14 and is ORed in unmasked, so it must be 0-32767. E.g. width 100 then
	 * height 12 gives sizeValue 100 | (12 << 15) = 393316.
	 */
	protected void setWidth(int width){
		sizeValue &= ~0x7fff;
		sizeValue |= width;
	}

	protected void setHeight(int height){
		// The mask keeps the width bits and bits 30-31 and clears bits 15-29 for the new height.
		sizeValue &= 0xc0007fff;
		sizeValue |= (height << 15);
	}
	
	protected int getWidth(){
		return sizeValue & 0x7fff;
	}
	
	protected int getHeight(){
		return (sizeValue >> 15) & 0x7fff;
	}
	
	protected void setType(byte type){
		this.value &= ~0xff;
		this.value |= type & 0xff;
	}
	
	protected int getType(){
		return this.value & 0xff;
	}
	
	protected int getLength(){
		return (this.value >> 8) & 0xffff;
	}
	
	protected void setLength(int length){
		// Length occupies bits 8-23 and is shifted in unmasked, so it must fit in 16 bits to stay
		// clear of the underline bit.
		this.value &= ~0xffff00;
		this.value |= (length << 8);
	}

	protected boolean isUnderLine(){
		return ((this.value >> 24) & 0x1) == 1;
	}

	protected void setUnderLine(boolean isUnderLine){
		this.value &= ~0x1000000;
		if(isUnderLine){
			this.value |= 0x1000000;
		}
	}
	
	protected boolean isStringEntity(){
		return (this.obj != null) && this.obj instanceof String;
	}
	
	/**
	 * Returns the empty string rather than null for icon and marker entries.
	 */
	protected String getStrValue(){
		String value = "";
		if(this.isStringEntity()){
			value = (String)this.obj;
		}
		return value;
	}
}
