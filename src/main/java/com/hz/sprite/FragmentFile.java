/*
 * Loads a sprite sheet's fragment table and image, then measures and draws rectangular regions of
 * that image. createFragmentFile finds the .fr table bytes, builds the object, optionally loads
 * the image, and then parses the table with fromBytes. The ids, xCoords, yCoords, widthCoords and
 * heightCoords arrays are parallel, one slot per fragment. Callers look up a slot with
 * getIndexById and pass that index to the size getters and draw.
 */
package com.hz.sprite;

import com.hz.common.Tool;
import com.hz.common.Utilities;
import com.hz.core.AniResourceSave;
import com.hz.image.GameImage;
import com.hz.main.ResourceHandler;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 片段文件
 *
 */
public class FragmentFile 
{
	/**
	 * Holds the decoded image; clones share this reference, and clearImage can set it to null,
	 * after which draw does nothing.
	 */
	protected GameImage gameImage;

	protected byte[] ids;
	protected short[] xCoords;
	protected short[] yCoords;
	protected short[] widthCoords;
	protected short[] heightCoords;
	private short fragmentNameID = -1;

	protected FragmentFile(short nameID)
	{
		this.fragmentNameID = nameID;
		gameImage = new GameImage(nameID, -1);
	}
	
	public int getNameID() {
		return fragmentNameID;
	}
	
	public int getPalID() {
		return gameImage == null ? -1 : gameImage.getPalID();
	}
	
	public void clearImage() {
		gameImage = null;
	}
	
	protected boolean isNullImage(){
		return gameImage == null || gameImage.getImage() == null;
	}
	
	protected final void loadImage(String path, short nameId) {
		loadImage(path, nameId, null);
	}
	
    /**
     * Image bytes come from the first source that returns data, in this order: the caller's data,
     * then the AniResourceSave cache, then a file under /ani/ani2/, then the resource pack.
     */
    protected final void loadImage(String path, short nameId, byte[] data) {
	
		Image img = null;
		byte[] imgData = data;
		if (imgData != null) {
			img = Utilities.loadColorImage(imgData, null);
		} else if (path == "/common/") {
        	String filePath = path + nameId + ".png";
            img = Utilities.readPNGFile(filePath);
        } else {
			// The low two bits of nameId - 1 select a colour variant. For nameId 7, subid is 6 and
			// colId is 2, so the base PNG 5 is recoloured with palette 7.pl.
			int subid = nameId - 1;
			int colId = subid & 3;
			if(colId > 0 && ResourceHandler.isNeedChangeColorId(nameId)){ //颜色替换
				byte[] imgpl = AniResourceSave.doGetAniResourceFromBytes(nameId+((".pl")));
				if(imgpl == null){
					String filePathPl = "/ani/ani2/" + nameId + ".pl";
					imgpl = Utilities.getFileByte(filePathPl);
				}
				if(imgpl == null){
					imgpl = ResourceHandler.getAniPlDataInPack(nameId);
				}
				imgData = AniResourceSave.doGetAniResourceFromBytes((nameId-colId)+((".png")));
				if(imgData == null){
					String filePath = "/ani/ani2/" + (nameId-(colId))+ ".png";
	            	imgData = Utilities.getFileByte(filePath);
				}
				if(imgData ==null){
					imgData = ResourceHandler.getAniPngDataInPack(nameId-colId);
				}
				img = Utilities.loadColorImage(imgData, imgpl);
				
			}else{
				imgData = AniResourceSave.doGetAniResourceFromBytes(nameId+((".png")));
	        	if(imgData == null){
	        		String filePath = "/ani/ani2/" + nameId + ".png";
	            	imgData = Utilities.getFileByte(filePath);
	        	}
	        	if(imgData ==null){
	        		imgData = ResourceHandler.getAniPngDataInPack(nameId);
	        	}
				img = Utilities.loadColorImage(imgData, null);
			}
        }
	
		// The image may have been cleared, so a fresh holder is created before the image is
		// stored.
		if (gameImage == null) {
			gameImage = new GameImage(fragmentNameID, -1);
		}
		gameImage.setImage(img);
	}

	public static FragmentFile createFragmentFile(String path, short nameID,
			boolean isLoadImage, byte[] byte_fr, byte[] byte_png) {
		FragmentFile fragmentFile = null;
		DataInputStream dis = null;
		try {
			byte[] byteData = byte_fr;
			// When no .fr bytes are passed in, a colour variant reuses its base entry's table,
			// using the same nameId - colId rule as loadImage. The ID's own entry is tried as a
			// fallback.
			if(byteData == null){
				int frSubid = nameID - 1;
				int frcolId = frSubid & 3;
				int tempId = nameID;
				if(frcolId >0	&& ResourceHandler.isNeedChangeColorId(nameID)){
					tempId = tempId-frcolId;
				}
				byteData = AniResourceSave.doGetAniResourceFromBytes(tempId+((".fr")));
				if(byteData == null) byteData = Utilities.getFileByte("/ani/ani2/"+tempId +".fr");
				if(byteData ==null) byteData = ResourceHandler.getPackImageData(ResourceHandler.packFrData, ResourceHandler.packFrIDList, tempId);
			}
			if(byteData == null) 
				byteData = AniResourceSave.doGetAniResourceFromBytes(nameID+((".fr")));
			if(byteData == null)
			{
				byteData = Utilities.getFileByte("/ani/ani2/"+nameID +".fr");
			}
			// If every lookup fails, byteData is null and the stream constructor throws. That
			// exception, like any parse error, is caught and makes the method return null.
			ByteArrayInputStream bais = new ByteArrayInputStream(byteData);
			dis = new DataInputStream(bais);
			fragmentFile = new FragmentFile(nameID);
			if (isLoadImage) {
			    fragmentFile.loadImage(path, nameID, byte_png);
			}
			// The image is loaded before the table is parsed. A parse failure still discards the
			// whole object.
			fragmentFile.fromBytes(dis, false);
		} catch (Exception e) {
			fragmentFile = null;
		} finally {
			Tool.safeCloseInputStream(dis);
		}
		return fragmentFile;
	}

	protected final void fromBytes(DataInputStream dis, boolean isUI)
			throws Exception {
		// ' 读取fragment个数
		int leng = Tool.byte2short(dis.readByte());
		// When the count is not positive, all arrays stay null. getIndexById, the size getters and
		// draw treat that as having no fragments.
		if (leng > 0) {

			ids = new byte[leng];
			// ' 遍例fragment个数
			xCoords = new short[leng];
			yCoords = new short[leng];
			widthCoords = new short[leng];
			heightCoords = new short[leng];
			for (int j = 0; j < leng; j++) {
				// ' 获取fragmentId
				ids[j] = dis.readByte();
				// UI tables store each coordinate as a 16-bit short. Other tables store one byte
				// per coordinate, converted by Tool.byte2short.
				if (isUI) {
					xCoords[j] = dis.readShort();
					yCoords[j] = dis.readShort();
					widthCoords[j] = dis.readShort();
					heightCoords[j] = dis.readShort();
				} else {
					// ' 获取fragemnt在png里的划分
					xCoords[j] = Tool.byte2short(dis.readByte());
					yCoords[j] = Tool.byte2short(dis.readByte());
			
					widthCoords[j] = Tool.byte2short(dis.readByte()) ;
					heightCoords[j] = Tool.byte2short(dis.readByte()) ;
				}
			}
		}
	}

	/**
	 * 克隆FragmentFile，图像和坐标数据共享原对象的引用
	 */
	public static FragmentFile cloneFragmentFile(
			FragmentFile baseFragmentFile) 
	{
		FragmentFile fragmentFile=null;
	
			if (baseFragmentFile == null) {
				fragmentFile = null;
				return null;
			}
			// The constructor builds a new image holder, but the next line replaces it with the
			// shared one. Changes to the shared arrays or image show up in both objects.
			fragmentFile = new FragmentFile(baseFragmentFile.fragmentNameID);
			fragmentFile.gameImage = baseFragmentFile.gameImage;// 图像共享引用节点

			fragmentFile.ids = baseFragmentFile.ids;
			fragmentFile.xCoords = baseFragmentFile.xCoords;
			fragmentFile.yCoords = baseFragmentFile.yCoords;
			fragmentFile.widthCoords = baseFragmentFile.widthCoords;
			fragmentFile.heightCoords = baseFragmentFile.heightCoords;

			return fragmentFile;
	}
	
	/**
	 * 根据id获得在fragment里的index
	 */
	public byte getIndexById(byte id) {
		byte ret = -1;
		// ' 获取fragment的个数
		if (this.ids == null)
			return ret;
		int leng = this.ids.length;
		// With a single fragment, index 0 is returned whatever id is asked for.
		if (leng == 1) {
			return 0;
		}
		// ' 获取第index的fragment
		for (byte j = 0; j < leng; j++) {
			if (this.ids[j] == id) {
				return j;
			}
		}
		return ret;
	}
	
	// 5、6 为旋转90度和270度的变换
	private final boolean isRotate(int tp){
		return tp == 5 || tp == 6;
	}
	
	public int getWidthByIndex(int index, int tp) {
		if (this.widthCoords == null || index < 0
				|| index >= this.widthCoords.length)
			return 0;
		else {
			// Rotation swaps the axes, so the stored height is reported as the width.
			if (isRotate(tp)) 
				return this.heightCoords[index];
			return this.widthCoords[index];
		}
	}

	public int getHeightByIndex(int index, int tp) {
		// Every fragment in these two name-ID ranges reports a height of 0, whatever the index.
		if((fragmentNameID>=8000 && fragmentNameID<=10000) || (fragmentNameID>=15000 && fragmentNameID<16000)){
			return 0;
		}else if (this.heightCoords == null || index < 0
				|| index >= this.heightCoords.length) {
			return 0;
		} else {
			if (isRotate(tp)) {
				    return this.widthCoords[index];
				}else{
					return this.heightCoords[index];
				}
		}
	}

	public void draw(Graphics g, int index, int x, int y,
			boolean isReverse, int t, int anchor) {
		if (gameImage == null || xCoords == null) {
			return;
		}
		// 当索引大于总fragment数量时，结束
		if (index < 0 || index >= xCoords.length) {
			return;
		}
		int fragmentX = xCoords[index];
		int fragmentY = yCoords[index];
		int fragmentW = widthCoords[index];
		int fragmentH = heightCoords[index];
				
		// When mirrored, the transform is flipped, and x moves left one pixel if the width is odd.
		// For width 15, x drops by 1; for width 16, it is unchanged.
		if (isReverse) {
			t = Utilities.getTransfromAfterMirror(t);
			x -= fragmentW & 0x1;
		}
		Utilities.drawGameRegion(g, gameImage.getImage(), fragmentX, fragmentY,
				fragmentW, fragmentH, t, x, y, anchor);

	}

}
