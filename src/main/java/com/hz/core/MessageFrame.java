/*
 * Draws a tooltip-style frame on top of the UI. Its geometry and options live in vmData, indexed
 * by the MF_* constants. setMessage wraps the text into PowerString lines and derives the width
 * and height from them. The doUpdate variants place the frame relative to a point or a widget and
 * choose the arrow position. doDraw keeps the frame inside its bounds, then paints the background,
 * the arrow (a triangle or a guide image), an optional image or sprite, and the text lines. In
 * timed mode, drawCount is decremented on each draw (and by logic), and the frame stops showing
 * once it falls below zero.
 */
package com.hz.core;

import com.hz.common.Tool;
import com.hz.common.Utilities;
import com.hz.gui.GContainer;
import com.hz.gui.GWidget;
import com.hz.gui.IGTopDraw;
import com.hz.image.ImageSet;
import com.hz.main.GameCanvas;
import com.hz.main.GameView;
import com.hz.sprite.GameSprite;
import com.hz.string.PowerString;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MessageFrame implements IGTopDraw {

	/**
	 * 提示框的宽度，自动根据提示文字的长短而定
	 */
	public static final int MF_W = 2;
	/**
	 * 提示框的宽度，人为设定
	 */
	public static final int MF_MAX_W = 8;
	/**
	 * 提示框的高度，自动根据提示文字的行数而定
	 */
	public static final int MF_H = 3;
	/**
	 * 提示框的X方向位置
	 */
	public static final int MF_X = 0;
	/**
	 * 提示框的Y方向位置
	 */
	public static final int MF_Y = 1;
	/**
	 * 提示框距离屏幕顶部的距离
	 */
	public static final int MF_TOP = 4;
	/**
	 * 提示框距离屏幕底部的距离
	 */
	public static final int MF_BOTTOM = 5;
	/**
	 * 提示框与屏幕左边的距离
	 */
	public static final int MF_LEFT = 6;
	/**
	 * 提示框与屏幕右边的距离
	 */
	public static final int MF_RIGHT = 7;
	/**
	 * 对齐方式：上方对齐或下方对齐
	 */
	public static final int MF_ALIGH = 9;
	/**
	 * 提示框的样式
	 */
	public static final int MF_CSS = 10;
	/**
	 * 提示框箭头距离屏幕上边的X方向距离
	 */
	public static final int MF_FRC_TOP_X = 11;
	/**
	 * 提示框顶对齐时，箭头距离屏幕下边的X方向距离
	 */
	public static final int MF_FRC_BOTTOM_X = 12;

	/**
	 * 提示框附带图片的对齐方式
	 */
	public static final int MF_IMAGE_ALIGN = 13;
	
	/**
	 * 提示框数据数组最大值
	 */
	public static final int MF_ALL=14;
	
	/**
	 * 提示框的最大宽度：屏幕宽度的三分之二
	 */
	public static final int WIDTH_MAX = (GameCanvas.SCREEN_WIDTH/3)*2;

	/**
	 * 提示文字较短时，提示框显示模式的预计时常
	 */
	public static final int TIME_1 = 30;
	/**
	 * 提示文字一般长度时，提示框显示模式的预计时常
	 */
	public static final int TIME_2 = 60;
	/**
	 * 提示文字较长时，提示框显示模式的预计时常
	 */
	public static final int TIME_3 = 90;
	/**
	 * 提示文字很长时，提示框显示模式的预计时常
	 */
	public static final int TIME_4 = 120;
	/**
	 * 提示文字特别长时，提示框显示模式的预计时常
	 */
	public static final int TIME_5 = 150;
	
	/**
	 * 根据提示框显示的文字内容返回合适的显示时常
	 * @param str 显示的提示文字
	 * @return 预计的显示时常，默认为TIME_1
	 */
	public static int getTimeByStr( String str ){
		int time = TIME_1;
		if( Tool.isNullText(str) ) return time;
		int count = 0;
		// Counts newline characters only; for example "a\nb\nc\nd" has 3, giving TIME_2 (60),
		// while 0 to 2 give TIME_1 and 9 or more give TIME_5.
		for(int i = str.indexOf("\n"); i != -1;i = str.indexOf("\n",i + 1) ) {
			count++;
		}
		if( count < 3) time = TIME_1;
		else if( count < 5) time = TIME_2;
		else if( count < 7) time = TIME_3;
		else if( count < 9) time = TIME_4;
		else time = TIME_5;
		return time;
	}
	
	//上方对齐
	public static final int TOP_MIDDLE_ALIGN = 1;
	//下方对齐
	public static final int BOTTOM_MIDDLE_ALIGN = 2;
	//圆角矩形样式
	public static final int CSS_ARC_RECT = 1;
	//半透明样式
	public static final int CSS_HALF_APHA = 2;
	//箭头偏左
	public static final int FRC_LEFT = 1;
	//箭头居中
	public static final int FRC_MIDDLE = 2;
	//箭头偏右
	public static final int FRC_RIGHT = 3;
	//提示框边框的长度
	public static final int BORDER = 8;
	/**
	 * The arrow triangle's width and height both equal the border size of 8.
	 */
	public static final int WIDTH = BORDER;
	public static final int HEIGHT = BORDER;
	
	/**
	 * Values for vmData[MF_IMAGE_ALIGN]; the last two are also stored in MF_ALIGH, where they
	 * select the guide-image arrow in doDraw instead of a triangle.
	 */
	public static final int IMAGE_TOP_LEFT=0;
	public static final int IMAGE_BOTTOM_LEFT=1;
	public static final int IMAGE_MIDDLE_CENTER=2;
	public static final int IMAGE_TOP_MIDDLE_ALIGN=3;
	public static final int IMAGE_BOTTOM_MIDDLE_ALIGN=4;
	
	/**
	 * 数据数组：存储提示框的位置、宽度、高度、对齐方式、样式等数据
	 */
	int[] vmData=new int[MF_ALL];
	/**
	 * 定义显示的文字数组
	 */
	PowerString[] message;
	/**
	 * 是否显示箭头、是否显示文字、是否按显示时常显示
	 */
	boolean isShowFrc=true,isShowMsg=true,isShowTime=false;
	/**
	 * 实现显示功能的计数器，在计数器减够规定次数后不再显示
	 */
	int drawCount = 0;
	
	/**
	 * Loaded only by the single-argument constructor; with the other constructors it stays null
	 * and the image-arrow cases draw nothing.
	 */
	Image arrowImage;
	
	/**
	 * 快捷键图片集
	 */
	ImageSet hotKeySet;
	
	/**
	 * 快捷键引导
	 */
	int hotKeyGuide=-1;
	
	public void setHotKey(String message, int keyValue){
	}
	/**
	 * 构造一个带引导箭头图片的提示框
	 * @param css 样式方式：请参见本类中的常量
	 */
	public MessageFrame( int css ){
		arrowImage=Utilities.readPNGFile("/common/guide.png");
		
		// An empty message leaves message null, and align -1 matches no constant, so no arrow is
		// drawn until a doUpdate sets the alignment; the bounds span the whole screen.
		setAttribute("", GameCanvas.SCREEN_WIDTH-4, -1, css, false, 0, GameCanvas.SCREEN_HEIGHT, 0, GameCanvas.SCREEN_WIDTH);
	}
	
	public MessageFrame(int _maxWidth, int _css, boolean isShowTime ) {
		setAttribute( null, _maxWidth, -1, _css, isShowTime, 0, GameCanvas.SCREEN_HEIGHT, 0, GameCanvas.SCREEN_WIDTH);
	}
	/**
	 * 构造一个提示框
	 * @param _message　显示的提示文字
	 * @param _maxWidth	最大宽度
	 * @param _align	对齐方式：请参见本类中的常量
	 * @param _css		样式方式：请参见本类中的常量
	 * @param isShowTime 是否按显示时常显示
	 */
	public MessageFrame(String _message, int _maxWidth, int _align, int _css, boolean isShowTime ) {
		setAttribute(_message, _maxWidth, _align, _css, isShowTime, 0, GameCanvas.SCREEN_HEIGHT, 0, GameCanvas.SCREEN_WIDTH);
	}
	
	public void setImageSprite(Object _imageSprite, int alginType){
		imageSprite=_imageSprite;
		vmData[MF_IMAGE_ALIGN]=alginType;
	}
	
	Object imageSprite;
	
	public int getAttribute( int index ) {
		// An index outside vmData returns -1 instead of throwing.
		return ( Tool.isArrayIndexOutOfBounds(index, vmData) ) ? -1 : vmData[index];
	}
	
	public int getMaxW(){
		return getAttribute(MF_MAX_W);
	}
	
	public void setMessage( String welcome) {
		if ( welcome != null && welcome.trim().length() > 0) {
			// Wraps at the maximum width; a single line then shrinks to its own width, for example
			// max 160 and a 90-wide line gives MF_W 90, while several lines keep 160.
			vmData[MF_W] = vmData[MF_MAX_W];
			PowerString[] msgWelcome = PowerString.splitPowerString( welcome, Utilities.FONT, vmData[MF_W]);
			if (msgWelcome.length == 1) {
				vmData[MF_W] = Math.min(vmData[MF_MAX_W], msgWelcome[0].getWidth());
			}
			// Height is the font height times the number of lines; blank or null text clears
			// message but leaves the old width and height.
			vmData[MF_H] = Utilities.FONT_HEIGHT * msgWelcome.length;
			message = msgWelcome;
		}else{
			message = null;
		}
	}
	/**
	 * 规定提示框的宽、高，并不再显示文字
	 * @param width 宽度
	 * @param height 高度
	 */
	public void setWH(int width, int height) {
		// Switches to size-only mode: doDraw no longer needs or draws text, and nothing here turns
		// text back on.
		isShowMsg=false;
		vmData[MF_W] = width;
		vmData[MF_H] = height;
	}

	/**
	 * 设置提示框显示的次数
	 * @param _drawCount
	 */
	public void setDrawCount( int _drawCount ){
		drawCount = _drawCount;
	}
	
	/**
	 * 逻辑处理，本类只需要进行显示时常的计数器减1即可
	 * @return
	 */
	public boolean logic(){
		// Returns true once the counter goes negative, which happens on call _drawCount + 1;
		// setDrawCount(2) gives 1, 0, -1, so the third call returns true.
		drawCount--;
		return drawCount<0;
	}
	
	/**
	 * 设置提示框的属性
	 * @param welcome　显示的提示文字
	 * @param _maxWidth	最大宽度
	 * @param _align	对齐方式：请参见本类中的常量
	 * @param _css		样式方式：请参见本类中的常量
	 * @param _isShowTime 是否按显示时常显示
	 * @param _top		数据数组中值为MF_TOP的值：提示框距离屏幕顶部的距离
	 * @param _bottom	数据数组中值为MF_BOTTOM的值：提示框距离屏幕底部的距离
	 * @param _left		数据数组中值为MF_LEFT的值：提示框与屏幕左边的距离
	 * @param _right	数据数组中值为MF_RIGHT的值：提示框与屏幕右边的距离
	 */
	public void setAttribute(String welcome, int _maxWidth, int _align, int _css, boolean _isShowTime,
			int _top, int _bottom, int _left, int _right) {
		isShowTime=_isShowTime;
		vmData[MF_MAX_W] = _maxWidth;
		vmData[MF_ALIGH] = _align;
		vmData[MF_CSS] = _css;
		vmData[MF_TOP] = _top;
		vmData[MF_BOTTOM] = _bottom;
		vmData[MF_LEFT] = _left;
		vmData[MF_RIGHT] = _right;
		setMessage(welcome);
	}
	/**
	 * 消息框绘制处理接口
	 */
	@Override
	public void draw() {
		Graphics g=GameCanvas.g;
		drawKeyPanel(true);
		doDraw(g, vmData[MF_X], vmData[MF_Y], vmData[MF_FRC_TOP_X], vmData[MF_FRC_BOTTOM_X]);
	}

	/**
	 * 绘制提示框
	 * @param g Graphics对象
	 * @param sx	提示框的X方向位置
	 * @param sy	提示框的Y方向位置
	 * @param frcTopX　数据数组中值为MF_FRC_TOP_X的值：箭头位于顶部时箭头X方向的基点
	 * @param frcBotCenX 数据数组中值为MF_FRC_BOTTOM_X的值：提示框位于底部时箭头X方向的基点
	 */
	public void doDraw( Graphics g, int sx, int sy, int frcTopX, int frcBotCenX ) {
		// Draws when text is off or a message exists; in timed mode each draw decrements first, so
		// a count of 90 gives 90 draws.
		if(( !isShowMsg || message != null )
				&& ( !isShowTime || --drawCount >= 0 )){
			// BORDER adds 4 px of padding on each side, which matches the +4 text offset used
			// below.
			int _w = vmData[MF_W] + BORDER;
			int _h = vmData[MF_H] + HEIGHT;
			int _x = sx - _w / 2;
			// The frame is centred on sx; TOP_MIDDLE_ALIGN puts its bottom edge at sy, and every
			// other alignment puts its top edge there.
			int _y = sy - (vmData[MF_ALIGH] == TOP_MIDDLE_ALIGN?_h:0);
			
			//碰到界面的最左边
			if(_x<vmData[MF_LEFT]){
				_x=vmData[MF_LEFT]+5;
			}
			//碰到界面的最右边
			if(_x+_w>vmData[MF_RIGHT]){
				_x=vmData[MF_RIGHT]-_w-5;
			}
			//碰到界面的上方
			if(_y<vmData[MF_TOP]){
				_y=vmData[MF_TOP]+5;
			}
			//碰到界面的下方
			if(_y+_h>vmData[MF_BOTTOM]){
				_y=vmData[MF_BOTTOM]-_h-5;
			}
			
			// Only the lower arrow point is clamped to the frame's horizontal span; frcTopX is
			// used as given.
			if(frcBotCenX<_x){
				frcBotCenX=_x+1;
			}
			if(frcBotCenX>_x+_w){
				frcBotCenX=_x+_w-1;
			}
			
			int frcColor = 0, fontColor = 0;
			// Other style values paint no background and leave both colours 0; the half-alpha
			// style also leaves the triangle colour 0, which is black.
			switch (vmData[MF_CSS]) {//样式模式，有圆角矩形和半透明
			case CSS_ARC_RECT:
				g.setColor(0x426974);
				GameView.fillArcRect(g, _x, _y, _w, _h);
				g.setColor( 0xdbf1e7);
				GameView.fillArcRect(g, _x + 1, _y + 1, _w - 2, _h - 2);
				fontColor = 0x000000;
				frcColor = 0xdbf1e7;
				break;
			case CSS_HALF_APHA:
				// 绘制背景
				GameView.fillAlphaRect(g, 0xac000000, _x, _y, _w, _h);
				fontColor = 0xffd07e;
				break;
			}
			
			if (isShowFrc) {
				switch (vmData[MF_ALIGH]) {//箭头朝向
				case TOP_MIDDLE_ALIGN: // 箭头向下，MessageFrame显示在上方
					GameView.fillTriangle(g, frcColor, frcTopX, _y + _h+BORDER-1, WIDTH, HEIGHT, frcBotCenX, (byte) 2 );
					break;
				case BOTTOM_MIDDLE_ALIGN: // 箭头向上，MessageFrame显示在下方
					GameView.fillTriangle(g, frcColor, frcTopX, _y - HEIGHT+1, WIDTH, HEIGHT, frcBotCenX, (byte) 3);
					break;
				case IMAGE_TOP_MIDDLE_ALIGN:
					if(arrowImage!=null){
						// When isMotion is 1, the guide arrow overlaps the frame by 2 px instead
						// of 4.
						if(GameCanvas.isMotion==1){
							Utilities.drawGameImage(g, arrowImage, sx, _y+2, Graphics.HCENTER|Graphics.BOTTOM, 2);
						}else{
							Utilities.drawGameImage(g, arrowImage, sx, _y+4, Graphics.HCENTER|Graphics.BOTTOM, 2);
						}
					}
					break;
				case IMAGE_BOTTOM_MIDDLE_ALIGN:
					if(arrowImage!=null){
						if(GameCanvas.isMotion==1){
							g.drawImage(arrowImage, sx, _y + _h-2, Graphics.HCENTER  | Graphics.TOP);
						}else{
							g.drawImage(arrowImage, sx, _y + _h-4, Graphics.HCENTER  | Graphics.TOP);
						}
					}
					break;
				}
			}
			
			if(imageSprite!=null){
				int image_x=_x;
				int image_y=0;
				int image_align=0;
				// IMAGE_MIDDLE_CENTER keeps anchor 0, which MIDP treats as TOP|LEFT at the frame's
				// bottom centre; GameSprite draws at the point without any anchor.
				switch(vmData[MF_IMAGE_ALIGN]){
				case IMAGE_TOP_LEFT:image_y=_y+0;image_align=Graphics.BOTTOM|Graphics.LEFT;break;
				case IMAGE_BOTTOM_LEFT:image_y=_y+_h;image_align=Graphics.TOP|Graphics.LEFT;break;
				case IMAGE_MIDDLE_CENTER:image_x=_x+_w/2;image_y=_y+_h;break;
				}
				if(imageSprite instanceof Image){
					g.drawImage((Image)imageSprite, image_x, image_y,image_align);
				}
				if(imageSprite instanceof GameSprite){
					((GameSprite)imageSprite).draw(g, image_x, image_y);
				}
			}
			
			if(isShowMsg){
				g.setColor(fontColor);
				int drawX = _x + 4;
				int drawY = _y + 4;
				// Lines stack by each PowerString's own height, and null entries take no space.
				for (int i = 0; i < message.length; i++) {
					PowerString msg = message[i];
					if( msg == null ) continue;
					msg.draw( g, drawX, drawY, 0 );
					drawY += msg.getHeight();
				}
			}
		}
	}
	/**
	 * 根据控件的属性构造绘制MessageFrame框框的数据
	 * @param _message
	 * @param gwidget
	 * @param isDown
	 * @param frcType
	 */
	public void doUpdate(String _message, GWidget gwidget, boolean isDown, int frcType ) {
		int width = gwidget.getW();
		int h = gwidget.getH();
		int _x = gwidget.getAbsX() + width/2;
		// The anchor is the widget's horizontal centre, at its top edge, or at its bottom edge
		// when isDown is true (the frame then opens below).
		int _y = gwidget.getAbsY() + ( !isDown ? 0 : h);
		
		doUpdate(_message, _x, _y, isDown, frcType );
	}
	/**
	 * 根据指定的参数构造绘制MessageFrame框框的数据
	 * @param _message
	 * @param _x
	 * @param _y
	 * @param isDown
	 * @param frcType
	 */
	public void doUpdate(String _message, int _x, int _y, boolean isDown, int frcType ) {
		int defaultAlign=MessageFrame.TOP_MIDDLE_ALIGN;
		
		int _frcTop = _x, _frcBot = _x;
		switch( frcType ){
		// FRC_LEFT with _x 100 puts the arrow's top point at 98 and its bottom at 93; other
		// frcType values put both at _x.
		case FRC_LEFT: _frcTop = _x - 2;_frcBot = _x - 7;break;
		case FRC_RIGHT:_frcTop = _x + 2;_frcBot = _x + 7;break;
		}
		vmData[MF_X]=_x;
		vmData[MF_Y]=_y;
		vmData[MF_FRC_TOP_X] = _frcTop;
		vmData[MF_FRC_BOTTOM_X] = _frcBot;
		vmData[MF_ALIGH]=isDown ? MessageFrame.BOTTOM_MIDDLE_ALIGN : defaultAlign;
		
		setMessage(_message);
	}
	
	/**
	 * 根据指定的参数构造绘制MessageFrame框框的数据并绘制
	 * @param _x
	 * @param _y
	 * @param frcType
	 */
	public void doUpdate(int _x, int _y, int frcType ) {
		//figure out the display message frame
		int _frcTop = _x, _frcBot = _x;
		// Keeps the current message and alignment and draws immediately, without going through
		// setMessage.
		switch( frcType ){
		case FRC_LEFT: _frcTop = _x - 2;_frcBot = _x - 7;break;
		case FRC_RIGHT:_frcTop = _x + 2;_frcBot = _x + 7;break;
		}
		vmData[MF_X]=_x;
		vmData[MF_Y]=_y;
		vmData[MF_FRC_TOP_X] = _frcTop;
		vmData[MF_FRC_BOTTOM_X] = _frcBot;
		
		draw();
	}
	
	public void doUpdateKeyShopView(int x, int y, GameSprite viewSprite)	{
		if (viewSprite == null)	{
			doClear();
		}	else
		{
			int width = viewSprite.getWidth();
			int height = viewSprite.getHeight();
			// Width is capped at a third of the screen: a 150-wide sprite on a 240 screen becomes
			// 80.
			int maxWidth = GameCanvas.SCREEN_WIDTH/3;
			if (width>maxWidth) {
				width = maxWidth;
			}
			// Image-only mode, with the frame's top edge at y, 90 counts and the arrow turned off;
			// nothing in this class turns the arrow back on.
			setWH(width, height);
			vmData[MF_X]=x;
			vmData[MF_Y]=y;
			setImageSprite(viewSprite, MessageFrame.IMAGE_MIDDLE_CENTER);
			setDrawCount(90);
			vmData[MF_ALIGH]=MessageFrame.BOTTOM_MIDDLE_ALIGN;
			isShowFrc=false;
		}
		
	}

	private final int[] drawKeyPanel(boolean isDraw) {
		return null;
	}
	
	/**
	 * 根据预设的x偏移，重设提示框箭头的位置
	 * @param frcType
	 * @param offX
	 */
	public void updateFrc( int frcType, int offX ) {
		// A zero width leaves the arrow unchanged; other frcType values move both points to 0.
		if( vmData[MF_W] == 0 ) return;
		int _frcTop = 0, _frcBot = 0;
		// offX is capped at half the width minus 10: with MF_W 100 and offX 70 it becomes 40, so
		// FRC_LEFT gives a top point at MF_X - 50 + 42.
		if( offX >= vmData[MF_W] / 2 ) offX = vmData[MF_W] / 2 - 10;
		if( frcType == FRC_LEFT ) {
			int startX = 	vmData[MF_X] - vmData[MF_W] / 2;
			_frcTop = startX  + offX + 2;
			_frcBot = startX  + offX + 7;
		} else if( frcType == FRC_RIGHT ) {
			int startX = 	vmData[MF_X] + vmData[MF_W] / 2;
			_frcTop = startX  - offX - 2;
			_frcBot = startX  - offX - 7;
		}
		vmData[MF_FRC_TOP_X] = _frcTop;
		vmData[MF_FRC_BOTTOM_X] = _frcBot;
	}
	
	/**
	 * 清除UITOPDRAW信息
	 * @param container
	 */
	public static void clearUIMsgFrame( GContainer container ){
		// Frames are cleared but stay in the vector; the instanceof test already excludes null.
		if( container.topDrawVector != null ){
			for( int i = 0;i < container.topDrawVector.size();i++) {
				Object object = container.topDrawVector.elementAt(i);
				if( object != null && object instanceof MessageFrame ){
					MessageFrame msgFrame = ( MessageFrame )object;
					msgFrame.doClear();
				}
			}
		}
	}
	
	public void doClear(){
		// Clears the text, image and counter but keeps the width, height and position.
		setDrawCount( 0 );
		setMessage( null );
		setImageSprite(null, 0);
	}
	
	public void doUpdateGuide(String guideStr, int x, int y, int align){
		// Works only for frames built with the guide image; otherwise the call changes nothing.
		if(arrowImage!=null){
			setMessage(guideStr);
			
			int imgH=arrowImage.getHeight();
			
			if(align==IMAGE_BOTTOM_MIDDLE_ALIGN){
				// The frame's top is moved up by the text height plus the arrow height, so the
				// arrow drawn beneath the frame ends near the given point; for the top alignment,
				// the frame moves down to leave room for the arrow above it.
				y-=vmData[MF_H]+imgH;
			}else if(align==IMAGE_TOP_MIDDLE_ALIGN){
				y+=imgH;
			}
			
			vmData[MF_X]=x;
			vmData[MF_Y]=y;
			vmData[MF_ALIGH]=align;
		}
	}
}
