/*
 * Holds one animation frame as a list of fragment placements, each with a fragment-file slot, a
 * fragment index, a centre offset and a transform. fromBytes resolves stored IDs to indexes
 * through the owning GameSprite. Later calls use those indexes into gameSprite.fragmentFiles to
 * measure, draw, or place attached cloak and inner sprites, so the frame and the sprite must use
 * the same fragment-file order.
 */
package com.hz.sprite;

import com.hz.common.Tool;
import com.hz.common.Utilities;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;

/**
 * 动画帧
 *
 */
public class Frame
{
	/** 对应于fragment文件里的fragmentName */
	byte[] fragmentFileIndexs=null;
	/** 帧包含的fragment */
	byte[] fragmentIndexs=null;

	byte[] centerXs=null;
	byte[] centerYs=null;
	byte[] transformTypes=null;

	/**
	 * Each placement takes five bytes: file ID, fragment ID, centre X, centre Y and transform
	 * code. A read error stops parsing silently, leaving the allocated arrays only partly filled.
	 */
	public void fromBytes(DataInputStream dis, byte[] fragmentIds,
			GameSprite gameSprite) {
		try {
			short leng = Tool.byte2short(dis.readByte());
			if (leng > 0) {
				this.fragmentFileIndexs = new byte[leng];
				this.fragmentIndexs = new byte[leng];

				this.centerXs = new byte[leng];
				this.centerYs = new byte[leng];
				this.transformTypes = new byte[leng];

				for (int no = 0; no < leng; no++) {
					byte fragmentFileID = dis.readByte();
					byte fragmentFileIndex = GameSprite
							.getFragmentFileIndex(fragmentIds, fragmentFileID);
					byte fragmentID = dis.readByte();
					byte fragmentIndex = gameSprite.getFragmentIndexById(
							fragmentFileIndex, fragmentID);

					this.fragmentFileIndexs[no] = fragmentFileIndex;
					this.fragmentIndexs[no] = fragmentIndex;

					this.centerXs[no] = dis.readByte();
					this.centerYs[no] = dis.readByte();

					byte tp = dis.readByte();
					this.transformTypes[no] = Utilities.getTranslate(tp);
				}
			}
		} catch (Exception e) {
		}
	}

	public int getFrameWidth(GameSprite gameSprite) {
		if (this.fragmentFileIndexs == null
				|| gameSprite.fragmentFiles == null)
			return 0;

		// Extents start at 0, so the frame origin is always inside the measured span. For one
		// fragment centred at 10 with width 8, the span runs from 0 to 14, giving 14.
		int minX = 0;
		int maxX = 0;

		FragmentFile[] _fragmentFiles = gameSprite.fragmentFiles;
		for (int i = 0; i < this.fragmentFileIndexs.length; i++) {
			FragmentFile fragmentFile = _fragmentFiles[this.fragmentFileIndexs[i]];
			if (fragmentFile == null)
				continue;
			int fragmentIndex = this.fragmentIndexs[i];
			int w = fragmentFile.getWidthByIndex(fragmentIndex, transformTypes[i]);
			// Integer halving drops the odd pixel, so a width of 9 counts as 8.
			int halfTileLengthXByI = w / 2;

			minX = Math.min(this.centerXs[i] - halfTileLengthXByI, minX);
			maxX = Math.max(this.centerXs[i] + halfTileLengthXByI, maxX);
		}
		return Math.abs(minX - maxX);
	}

	public int getFrameHeight(GameSprite gameSprite) {
		int value = 0;
		if (this.fragmentFileIndexs == null
				|| gameSprite.fragmentFiles == null)
			return value;
		int minY = 0;
		int maxY = 0;

		
		FragmentFile[] _fragmentFiles = gameSprite.fragmentFiles;
		for (int i = 0; i < this.fragmentFileIndexs.length; i++) {
			FragmentFile fragmentFile = _fragmentFiles[this.fragmentFileIndexs[i]];
			if (fragmentFile == null)
				continue;
			int fragmentIndex = this.fragmentIndexs[i];
			int h = fragmentFile.getHeightByIndex(fragmentIndex, transformTypes[i]);
			int halfTileLengthYByI = h / 2;
			
			minY = Math.min(minY, this.centerYs[i] - halfTileLengthYByI);
			maxY = Math.max(maxY, this.centerYs[i] + halfTileLengthYByI);
		}
		value = Math.abs(minY - maxY);
		// Whatever the fragments span, the height is capped at 100.
		if (value>100) {
			value = 100;
		}
		return value;
	}

	public void draw(Graphics g, int x, int y, boolean flip, GameSprite gameSprite) {
		FragmentFile[] _fragmentFiles = gameSprite.fragmentFiles;
		if (_fragmentFiles == null || this.fragmentFileIndexs == null)
			return;

		//  fragment layer --------Begin
		for (int j = 0; j < this.fragmentFileIndexs.length; j++) {

			FragmentFile fragmentFile = _fragmentFiles[this.fragmentFileIndexs[j]];
			if (fragmentFile == null)
				continue;
			int fragmentIndex = this.fragmentIndexs[j];
			int transformType = transformTypes[j];
			
			// Flipping mirrors each centre X about x. The flip flag is also passed on, so each
			// fragment mirrors its own image as well.
			int frameX=flip?x-this.centerXs[j]:x+this.centerXs[j];
			int frameY=y+this.centerYs[j];

			fragmentFile.draw(g, fragmentIndex, frameX, frameY, flip,
					transformType, Graphics.HCENTER | Graphics.VCENTER);
		}		
		//fragment layer --------End
	}

	/**
	 * 换装时判断披风和内甲效果确定位置，更新披风和内甲的坐标。
	 */
	public void updateCloakCoord(int x, int y, boolean flip,
			GameSprite gameSprite) {
		FragmentFile[] _fragmentFiles = gameSprite.fragmentFiles;
		if (_fragmentFiles == null || this.fragmentFileIndexs == null)
			return;
		
		// If no fragment qualifies, the attached sprites are moved to -9999, -9999.
		int posX = -9999;
		int posY = -9999;
		
		GameSprite cloakSprite = gameSprite.cloakSprite;
		GameSprite innerSprite = gameSprite.innerSprite;
		
		for (int j = 0; j < this.fragmentFileIndexs.length; j++) {
			FragmentFile fragmentFile = _fragmentFiles[this.fragmentFileIndexs[j]];
			
			// Only the first fragment whose file name ID lies in 6000 to 6999 (ID / 1000 == 6)
			// sets the position.
			if( fragmentFile == null || (fragmentFile.getNameID()/1000) != 6)
				continue;
			
			
			int frameX=flip?x-this.centerXs[j]:x+this.centerXs[j];
			int frameY=y+this.centerYs[j];
			posX = frameX;
			posY = frameY;
			break;
		}

		if(cloakSprite != null)
			cloakSprite.setSpritePosition(posX, posY);
		if(innerSprite != null)
			innerSprite.setSpritePosition(posX, posY);
	}
}
