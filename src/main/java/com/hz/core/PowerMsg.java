/*
 * Shows timed on-screen messages of five kinds: chat, prompt, a framed prompt, a horizontally
 * scrolling notice and a paged point message at a given position. Static factories only store the
 * text, type and position; the first paint call runs init, which wraps or measures the text and
 * fixes endTime from the start time. paint draws the frame for the current elapsed time, and
 * destroy reports expiry and sets the destroyed bit, after which paint draws nothing. A chat
 * message leaves endTime at zero, so destroy never reports it finished.
 */
package com.hz.core;

import com.hz.common.Tool;
import com.hz.common.Utilities;
import com.hz.main.GameCanvas;
import com.hz.main.GameView;
import com.hz.main.WorldPanel;
import com.hz.string.PowerString;
import com.hz.ui.UIHandler;

import javax.microedition.lcdui.Graphics;

public class PowerMsg
{

	private static final int NOTICE_BACKGROUND_COLOR = 0xa0000000;
	private static final int NOTICE_FONT_COLOR = 0xff00;

	private static final int PROMPT_BACKGROUND_COLOR = 0xa0000000;
	private static final int PROMPT_FONT_COLOR = 0xffff00;
	
	private static final int PROMPT_BACKGROUND_COLOR2 = 0x1b1b18;
	private static final int PROMPT_FONT_COLOR2 = 0xfada89;
	private static final int PROMPT_FRAME_COLOR2 = 0xffffff;

	private static final int POINT_BACKGROUND_COLOR = 0xa0000000;
	
	private static final int POINT_FONT_COLOR = 0xfada89;
	
	
	public static final int POINT_POS_PLAYER_INFO_DOWN = 0; 			//玩家信息下方
	
	
	public static final int TYPE_POWERMSG_CHAT = 0;		//聊天信息
	public static final int TYPE_POWERMSG_PROMPT = 1;	//屏幕提示
	public static final int TYPE_POWERMSG_PROMPT2 = 4;	//屏幕提示（新版）
	public static final int TYPE_POWERMSG_NOTICE = 2;	//公告
	public static final int TYPE_POWERMSG_POINT = 3;	//提示
	
	private static final int PROMPT_SHOW_COUNT = 2;		//提示信息每屏显示 2 行
	private static final int PROMPT_SHOW_TIME = 3000;	//提示信息每屏显示时间为 3 秒
	
	private static final int PROMPT_SHOW_TIME2 = 2000;	//提示信息(新版)每屏显示时间为 2 秒
	private static final int PROMPT_BORDER2 = 3;		
	
	private static final int NOTICE_SHOW_TIME = 2;		//公告每帧移动的像素数
	private static final int NOTICE_FRAME = 65;		//公告每帧时间为 65 毫秒
	
	private static final int POINT_SHOW_COUNT = 3;		// 提示信息每屏显示3 行	
	private static final int POINT_SHOW_TIME = 1000;	//提示信息每屏显示时间为 1 秒
	
	
	public static final int STATUS_START_INIT = 0x01;	//已初始化
	public static final int STATUS_DISTORY = 0x02;		//已销毁
	
	
	/**
	 * Computed once, when the class is loaded, from the screen size.
	 */
	private static final int PROMPT_START_HEIGHT = GameCanvas.SCREEN_HEIGHT / 6 + Utilities.FONT_HEIGHT_HALF;	//提示信息开始绘制高度
	public static final int POINT_WIDTH = GameCanvas.SCREEN_WIDTH * 3 / 4;
	private static final int NOTICE_START_HEIGHT = 10;	//公告提示信息开始绘制高度
	
	private PowerString [] powerArray;	//字符结构变体数组
	private PowerString powerString;	//字符串消息结构 
	private long startTime;				//消息创建时间 
	
	private String msgString;		//保存消息字符串
	private int status;				//状态标志位
	private int drawX;				//绘制框x坐标
	private int drawY;				//绘制框y坐标

	private final int type;			//消息类型表示
	private long endTime;			//消息完毕时间
	
	/**
	 * status is a bit set holding STATUS_START_INIT and STATUS_DISTORY, read and written through
	 * Tool.
	 */
	private boolean isStatus(int index)
	{
		return Tool.isBit(index, status);
	}
	
	private void setStatus(boolean flag,int index)
	{
		status = Tool.setBit(flag, index, status);
	}
	
	private PowerMsg(String msgString,int type)
	{
		this.msgString = msgString;
		this.type = type;
	}
	
	private PowerMsg(String msgString,int type,int drawX,int drawY)
	{
		this(msgString,type);
		this.drawX = drawX;
		this.drawY = drawY;
	}

	/**
	 * Runs on the first paint rather than at construction, so all timing counts from when the
	 * message first appears.
	 */
	private void init()
	{
		startTime = System.currentTimeMillis();
		switch (type)
		{
			case TYPE_POWERMSG_PROMPT:
			{
				powerArray = PowerString.splitPowerString(msgString, Utilities.FONT, GameCanvas.SCREEN_WIDTH - 10);
				// Each wrapped line gets 3000 ms; three lines expire 9000 ms after start.
				endTime = startTime + powerArray.length * PROMPT_SHOW_TIME;
				break;
			}
			case TYPE_POWERMSG_NOTICE:
			{
				powerString = PowerString.createPowerString(msgString, Utilities.FONT);
				// Frames needed for text starting at mid-screen to move its own width plus half
				// the screen at 2 px per frame; width 200 with half-width 120 gives 161 frames, or
				// 10465 ms at 65 ms each.
				int frameCount = (powerString.getWidth() + GameCanvas.SCREEN_HALF_WIDTH) / NOTICE_SHOW_TIME + 1;	
				endTime = startTime + frameCount * NOTICE_FRAME;
				break;
			}
			case TYPE_POWERMSG_POINT:
			{
				powerArray = PowerString.splitPowerString(msgString, Utilities.FONT, POINT_WIDTH);
				// The line count is rounded up to pages of three, and each page lasts 3 × 1000 ms;
				// four lines make two pages, so 6000 ms.
				endTime = startTime +(powerArray.length / POINT_SHOW_COUNT + (powerArray.length % POINT_SHOW_COUNT > 0 ? 1 : 0)) * POINT_SHOW_COUNT * POINT_SHOW_TIME;
				break;
			}
			case TYPE_POWERMSG_PROMPT2:
			{
				// Wrapped narrower by the border on both sides, and each line shows for 2000 ms.
				powerArray = PowerString.splitPowerString(msgString, Utilities.FONT, GameCanvas.SCREEN_WIDTH - 10 - PROMPT_BORDER2 * 2);
				endTime = startTime + powerArray.length * PROMPT_SHOW_TIME2;
				break;
			}
			default:
				break;
		}
	}
	
	/**
	 * Returns true only when endTime is set and has passed; an uninitialised or chat message, with
	 * endTime 0, never expires.
	 */
	public boolean destroy()
	{
		boolean result = false;
		if (endTime > 0)
		{
			if (endTime <= System.currentTimeMillis())
			{
				result = true;
			}
		}
		if (result)
		{
			setStatus(true, STATUS_DISTORY);
		}
		return result;
	}
	
	/**
	 * After destroy has returned true this draws nothing, and init runs at most once because its
	 * bit is set first.
	 */
	public void paint(Graphics g)
	{
		if (!isStatus(STATUS_DISTORY))
		{
			if (!isStatus(STATUS_START_INIT))
			{
				setStatus(true, STATUS_START_INIT);
				init();
			}
			switch (type)
			{
				case TYPE_POWERMSG_CHAT:
				{
					paintChat(g);
					break;
				}
				case TYPE_POWERMSG_PROMPT:
				{
					paintPrompt(g);
					break;
				}
				case TYPE_POWERMSG_NOTICE:
				{
					paintNotice(g);
					break;
				}
				case TYPE_POWERMSG_POINT:
				{
					paintPoint(g);
					break;
				}
				case TYPE_POWERMSG_PROMPT2:
				{
					paintPrompt2(g);
					break;
				}
			}
		}
	}
	
	public static PowerMsg createPowerMsgPrompt2(String msgString,int drawX,int drawY)
	{
		// Coordinates outside the screen fall back to the left edge, four font heights above the
		// bottom; paintPrompt2 replaces drawX with the border in any case.
		if(drawX<0 || drawX>GameCanvas.SCREEN_WIDTH || drawY<0 || drawY>GameCanvas.SCREEN_HEIGHT)
		{
			drawX=0;
			drawY=GameCanvas.SCREEN_HEIGHT-Utilities.FONT_HEIGHT*4;
		}
		return new PowerMsg(msgString,TYPE_POWERMSG_PROMPT2,drawX,drawY);
	}
	
	public static PowerMsg createPowerMsgChat(String msgString)
	{
		return new PowerMsg(msgString, TYPE_POWERMSG_CHAT);
	}
	
	public static PowerMsg createPowerMsgPrompt(String msgString)
	{
		return new PowerMsg(msgString, TYPE_POWERMSG_PROMPT);
	}
	
	public static PowerMsg createPowerMsgNotice(String msgString)
	{
		return new PowerMsg(msgString, TYPE_POWERMSG_NOTICE);
	}
	
	public static PowerMsg createPowerMsgPoint(String msgString,int drawX,int drawY)
	{
		return new PowerMsg(msgString, TYPE_POWERMSG_POINT, drawX, drawY);
	}
	
	/**
	 * Only POINT_POS_PLAYER_INFO_DOWN is mapped, just below the world player info area; any other
	 * value draws at 0,0.
	 */
	public static PowerMsg createPowerMsgPoint(String msgString,int pointPos)
	{
		int drawX = 0, drawY = 0;
		switch (pointPos)
		{
			case POINT_POS_PLAYER_INFO_DOWN:
			{
				drawX = 0;
				drawY = UIHandler.getWorldPlayerInfoHeight(WorldPanel.gameworldPanelUI) + 4;
				break;
			}
		}
		return new PowerMsg(msgString, TYPE_POWERMSG_POINT, drawX, drawY);
	}
	
	private void paintChat(Graphics g)
	{
		
	}
	 
	/**
	 * The white fill followed by a background fill 1 px smaller on each side leaves a one-pixel
	 * frame. One line is shown per 2000 ms, and once the index passes the last line only the empty
	 * box is drawn.
	 */
	private void paintPrompt2(Graphics g)
	{
		if (powerArray != null)
		{
			int drawW = GameCanvas.SCREEN_WIDTH-PROMPT_BORDER2*2;
			int drawH = Utilities.FONT_HEIGHT+2;
			
			drawX = PROMPT_BORDER2;
			
			g.setColor(PROMPT_FRAME_COLOR2);
			GameView.fillArcRect(g, drawX,drawY, drawW, drawH);
			g.setColor(PROMPT_BACKGROUND_COLOR2);
			GameView.fillArcRect(g, drawX+1,drawY+1, drawW-2, drawH-2);
			
			g.setColor(PROMPT_FONT_COLOR2);
			int index = (int) ((System.currentTimeMillis() - startTime) / PROMPT_SHOW_TIME2);
			if (index >= 0 && index < powerArray.length)
			{
				powerArray[index].draw(g, drawW/2, drawY+(drawH)/2-Utilities.FONT_HEIGHT_HALF, Graphics.HCENTER|Graphics.TOP);
			}
		}
	}
	
	/**
	 * The box is at most two lines high and clipped to that size, while all lines are drawn and
	 * shifted up one line per 3000 ms. In the last 600 ms of each period time drops below 6,
	 * adding sixths of a line for a smooth slide; at 2500 ms time is 5, so the extra offset is one
	 * sixth. The clip is reset to the full screen at the end.
	 */
	private void paintPrompt(Graphics g)
	{
		if (powerArray != null)
		{
			int drawY = PROMPT_START_HEIGHT;
			int drawW = GameCanvas.SCREEN_WIDTH;
			int drawH = (powerArray.length > PROMPT_SHOW_COUNT ? PROMPT_SHOW_COUNT : powerArray.length) * Utilities.FONT_HEIGHT;
			GameView.fillAlphaRect(g, PROMPT_BACKGROUND_COLOR, 0, drawY, drawW, drawH);
			g.setClip(0, drawY, drawW, drawH);
			g.setColor(PROMPT_FONT_COLOR);
			int offY = 0;
			long aliveTime = System.currentTimeMillis() - startTime;
			offY += aliveTime / PROMPT_SHOW_TIME * Utilities.FONT_HEIGHT;
			long time = (PROMPT_SHOW_TIME - aliveTime % PROMPT_SHOW_TIME) / 100;
			if(time<6)
			{
				offY+=Utilities.FONT_HEIGHT/6*(6-time);
			}
			for (int i = 0; i < powerArray.length; i++)
			{
				powerArray[i].draw(g, drawW / 2,drawY - offY, Graphics.HCENTER | Graphics.TOP);
				drawY += Utilities.FONT_HEIGHT;
			}
			g.setClip(0, 0, GameCanvas.SCREEN_WIDTH, GameCanvas.SCREEN_HEIGHT);
			return ;
		}
	}

	/**
	 * The text starts at the screen's middle and moves 2 px left every 65 ms, clipped to a
	 * one-line strip, and the clip is then reset to the full screen.
	 */
	private void paintNotice(Graphics g)
	{
		if (powerString != null)
		{
			int drawY = NOTICE_START_HEIGHT;
			int drawW = GameCanvas.SCREEN_WIDTH;
			int drawH = Utilities.FONT_HEIGHT;
			GameView.fillAlphaRect(g, NOTICE_BACKGROUND_COLOR, 0, drawY, drawW, drawH);
			g.setClip(0, drawY, drawW, drawH);
			g.setColor(NOTICE_FONT_COLOR);
			int aliveTime = (int) (System.currentTimeMillis() - startTime);
			int offX = aliveTime / NOTICE_FRAME * NOTICE_SHOW_TIME ;
			powerString.draw(g, drawW / 2 - offX,drawY, Graphics.TOP | Graphics.LEFT);
			g.setClip(0, 0, GameCanvas.SCREEN_WIDTH, GameCanvas.SCREEN_HEIGHT);
		}
	}

	/**
	 * Shows pages of three lines, each for 3000 ms, where the page is elapsed time divided by
	 * 3000. Each line gets its own background 2 px wider than the text, with 1 px between lines.
	 */
	private void paintPoint(Graphics g)
	{
		if (powerArray != null)
		{
			int drawX = this.drawX;
			int drawY = this.drawY;
			int countPage = (int) ((System.currentTimeMillis() - startTime) / (POINT_SHOW_TIME * POINT_SHOW_COUNT));
			for (int i = 0; i < POINT_SHOW_COUNT; i++)
			{
				int index = countPage * POINT_SHOW_COUNT + i;
				if (index >= 0 && index < powerArray.length)
				{
					PowerString ps = powerArray[index];
					GameView.fillAlphaRect(g, POINT_BACKGROUND_COLOR, drawX, drawY, ps.getWidth() + 2, ps.getHeight());
					g.setColor(POINT_FONT_COLOR);
					ps.draw(g, drawX, drawY, Graphics.TOP | Graphics.LEFT);
					drawY += ps.getHeight() + 1;
				}
			}
		}
	}
}
