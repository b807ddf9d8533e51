/*
 * Keeps one shared set of on-screen message queues: prompt, notice and point messages built as
 * PowerMsg objects, and a short buffer of chat messages with the time each arrived. Callers add
 * messages through the static methods. logic() retires finished PowerMsg heads each tick,
 * paintUpUIMsg draws only the head of each queue, and paintBottomUIMsg shows the oldest unexpired
 * chat line in a configurable box. Every static method reads the single instance, so getInstance()
 * must have run before any of them.
 */
package com.hz.main;

import com.hz.common.Tool;
import com.hz.common.Utilities;
import com.hz.core.PowerMsg;
import com.hz.gui.GWidget;
import com.hz.string.PowerString;
import com.hz.ui.UIHandler;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class WorldMessage {
	private static final byte MAX_CHAT_SHOW_NUM = 3;
	private static final short DEFAULT_CHAT_H = (short) (Utilities.FONT_HEIGHT * 4);
	private static final short DEFAULT_CHAT_W = (short) GameCanvas.SCREEN_WIDTH;
	private static final short DEFAULT_CHAT_Y = (short)(GameCanvas.SCREEN_HEIGHT - DEFAULT_CHAT_H);
	private static final short DEFAULT_CHAT_X = 0;
	//聊天消息显示区域的位置和宽高
	private static short CHAT_LOCATION_W = DEFAULT_CHAT_W;
	private static short CHAT_LOCATION_H = DEFAULT_CHAT_H;
	private static short CHAT_LOCATION_X = 0;
	private static short CHAT_LOCATION_Y = DEFAULT_CHAT_Y;
	/**
	 * Point and prompt positions come from UI widgets in initWorldShowLocation. Until then they
	 * stay at 0,0, which lies on screen, so addPointMsg(String,int) uses them rather than
	 * type-based placement.
	 */
	private static short POINT_LOCATION_X = 0;
	private static short POINT_LOCATION_Y = 0;
	private static short PROMPT_LOCATION_X = 0;
	private static short PROMPT_LOCATION_Y = 0;
	private static final int TEXT_COLOR = 0xfef8b6;
	private static final int BG_COLOR_BATTLE = 0x4e4360;				//战斗中
	private static final int BG_COLOR_WORLD = 0xab123456;				//非战斗中
	private static final int WORLD_MESSAGE_MAX_NUM = 10;				//最多消息缓存
	/**
	 * Milliseconds a chat line stays before draw removes it.
	 */
	private static final long LAST_TIME = 3000;							//消息显示时间
	
	Vector promptMsssage = new Vector();
	Vector noticeMsssage = new Vector();
	Vector pointMsssage = new Vector();
	/**
	 * chatMessages and messageTime are parallel: entry i of messageTime is the arrival time in
	 * milliseconds of chat entry i, so every add and remove must touch both.
	 */
	Vector chatMessages = new Vector();
	Vector messageTime = new Vector();
	int startDrawBottomY;
	private static WorldMessage instance = null;
    /**
     * Removes at most one finished head per queue per call, so each queue drains one message at a
     * time as its head's destroy() reports true; later entries wait because only heads are
     * painted.
     */
    public static void logic() {
        if ((instance.promptMsssage.size() > 0)
                && (((PowerMsg) instance.promptMsssage.elementAt(0)).destroy())) {
            instance.promptMsssage.removeElementAt(0);
        }
        if ((instance.noticeMsssage.size() > 0)
                && (((PowerMsg) instance.noticeMsssage.elementAt(0)).destroy())) {
            instance.noticeMsssage.removeElementAt(0);
        }
        if ((instance.pointMsssage.size() > 0)
                && (((PowerMsg) instance.pointMsssage.elementAt(0)).destroy())) {
            instance.pointMsssage.removeElementAt(0);
        }
    }

	private WorldMessage(int _startDrawBottomY) {
		startDrawBottomY = _startDrawBottomY;
	}
	
	public static boolean isPromptEmtry() {
		return instance.promptMsssage.size() <= 0;
	}

	/**
	 * Text that Tool.isNullText rejects is ignored; prompts appear at the position read from
	 * widget 951.
	 */
	public static void addPromptMsg(final String msgString) {
		if (Tool.isNullText(msgString) == false) {
			final PowerMsg powerMsg = PowerMsg.createPowerMsgPrompt2(msgString, PROMPT_LOCATION_X, PROMPT_LOCATION_Y);
			instance.promptMsssage.addElement(powerMsg);
		}
	}
	public static void delPromptMsg() {
		instance.promptMsssage.removeAllElements();
	}

	public static void addNoticeMsg(final String msgString) {
		if (Tool.isNullText(msgString) == false) {
			instance.noticeMsssage.addElement(PowerMsg.createPowerMsgNotice(msgString));
			// The notice is also copied into the chat log on channel 6 with an empty sender name.
			ChatMsg.addChatMsg(new ChatMsg(6, -1, "", msgString, (byte) 0), false);
		}
	}
	public static void addPointMsg(final String msgString, final int drawX, final int drawY) {
		if (Tool.isNullText(msgString) == false) {
			instance.pointMsssage.addElement(PowerMsg.createPowerMsgPoint(msgString, drawX, drawY));
		}
	}
	public static void addPointMsg(final String msgString, final int typePow) {
		if (Tool.isNullText(msgString) == false) {
			// A configured point outside the screen falls back to placement chosen by PowerMsg
			// from typePow.
			if (POINT_LOCATION_X < 0
			|| POINT_LOCATION_X > GameCanvas.SCREEN_WIDTH
			|| POINT_LOCATION_Y < 0
			|| POINT_LOCATION_Y > GameCanvas.SCREEN_HEIGHT) {
				instance.pointMsssage.addElement(PowerMsg.createPowerMsgPoint(msgString, typePow));
			} else {
				instance.pointMsssage.addElement(PowerMsg.createPowerMsgPoint(msgString, POINT_LOCATION_X, POINT_LOCATION_Y));
			}
		}
	}

    public static WorldMessage getInstance() {
        if (instance == null) {
            instance = new WorldMessage(GameCanvas.SCREEN_HEIGHT - 10);
        }
        return instance;
    }
    
    /**
     * Chat is dropped while either arena exists or while the player has setting bit 8192 set. Once
     * 10 entries are buffered, the whole buffer and its times are cleared before adding, not just
     * the oldest entry.
     */
    public static void addMsg(final ChatMsg cm) {
		if (cm == null
		|| GameCanvas.skyarena != null
		|| GameCanvas.arena != null
		|| GameWorld.myPlayer != null  && GameWorld.myPlayer.isSettingBit(8192)) {
			return;
		}
        if (instance.chatMessages.size() >= WORLD_MESSAGE_MAX_NUM) {
        	instance.chatMessages.removeAllElements();
        	instance.messageTime.removeAllElements();
        }

        instance.chatMessages.addElement(cm);
        instance.messageTime.addElement(new Long(System
                        .currentTimeMillis()));

	}

	/**
	 * Walks from the oldest entry, deleting expired ones until the first live one is found, then
	 * draws it; with chatShowNum at 1 only one message is shown per frame.
	 */
	private final void draw(final Graphics g, final boolean isInBattle) {
		int num = chatMessages.size();
		int index = 0;
		long lastTime = LAST_TIME;
		int chatShowNum = 1;
        int offsetY = 0;
		boolean delete = true;
		while (index < num) {
			if (delete) {
				if (System.currentTimeMillis()
						- ((Long) messageTime.elementAt(index)).longValue() >= lastTime) {
					ChatMsg cm = ((ChatMsg) chatMessages.elementAt(index));
					if (cm != null) {
						cm.clean();
					}
					chatMessages.removeElementAt(index);
					messageTime.removeElementAt(index);
					// Removals always happen at index 0, so this restarts the clock of the next
					// line and gives it a full 3000 ms: lines added at 0 and 500 ms show until
					// 3000 and then 6000 ms, not 3500.
					if (chatShowNum == 1 && messageTime.size() > 0) {
						messageTime.removeElementAt(0);
						messageTime.insertElementAt(new Long(System
								.currentTimeMillis()), 0);
					}
					// The next entry has shifted into this index, so the same index is checked
					// again with a smaller count.
					num--;
					continue;
				} else {
					delete = false;
				}
			}
            offsetY += drawMsg(g, index, offsetY, isInBattle) + 1;
			index++;
			if (index >= chatShowNum) {
				break;
            }
        }
	}
	/**绘制某条消息
	 * @param g
	 * @param index
	 * @param offsetY
	 * @param isInBattle
	 * @return 绘制消息行占的行高
	 */
	private final int drawMsg(final Graphics g, final int index, final int offsetY, final boolean isInBattle) {
		ChatMsg cm = ((ChatMsg) chatMessages.elementAt(index));
		if (cm == null) {
			return 0;
		}
		PowerString[] stringList = cm.parse(CHAT_LOCATION_W, CHAT_LOCATION_H);
		if (stringList == null) {
			return 0;
		}
        final int messageHeight = cm.getTextTotalHeight();
        int drawX = CHAT_LOCATION_X;
		int drawY = CHAT_LOCATION_Y;
		// A box in the lower half is bottom-aligned: with Y 200, H 60, offsetY 0 and a 20-pixel
		// message, drawY is 200+60-0-20 = 240; a result above the box top is clamped to Y.
		if (drawY > GameCanvas.SCREEN_HALF_HEIGHT) {
			drawY = CHAT_LOCATION_Y + CHAT_LOCATION_H - offsetY - messageHeight;
			if (drawY < CHAT_LOCATION_Y) {
				drawY = CHAT_LOCATION_Y;
			}
		}
		// Clipping keeps long text inside the box; the clip is reset to the full screen afterwards
		// so later drawing is not cut.
		g.setClip(drawX, drawY, CHAT_LOCATION_W, CHAT_LOCATION_H);
		
		//绘背景
		GameView.fillAlphaRect(g, BG_COLOR_WORLD, drawX, drawY, CHAT_LOCATION_W, messageHeight);
		
		//打印文本
		g.setColor(TEXT_COLOR);

		final int length = stringList.length;
		for (int i = 0; i < length; i++) {
			final PowerString cString = stringList[i];
			if (cString != null) {
				cString.draw(g, drawX, drawY, 0);
				drawY += cString.getHeight();
			}
		}
		g.setClip(0, 0, GameCanvas.SCREEN_WIDTH, GameCanvas.SCREEN_HEIGHT);
        return messageHeight;
	}

    public static void addSystemChat(final String message) {
    	addSystemChat(6, message);
    }

    public static void addSystemChat(final int channel, final String message) {
        final ChatMsg cm = new ChatMsg(channel, -1, "", message, (byte) 0);
        addMsg(cm);
    }

    public static void paintBottomUIMsg(final Graphics g) {
    	//广告界面不显示聊天消息
        if (GameCanvas.advertisementgame == null) {
        	instance.draw(g, false);
        }
    }
    /**
     * Painted in the order point, prompt, notice, so a notice covers the others where they
     * overlap.
     */
    public static void paintUpUIMsg(final Graphics g) {
		if (instance.pointMsssage.size() > 0) {
			((PowerMsg) instance.pointMsssage.elementAt(0)).paint(g);
		}
		if (instance.promptMsssage.size() > 0) {
			((PowerMsg) instance.promptMsssage.elementAt(0)).paint(g);
		}
		if (instance.noticeMsssage.size() > 0) {
			((PowerMsg) instance.noticeMsssage.elementAt(0)).paint(g);
		}
	}
    /**
     * Non-positive width or height becomes the default, then the box is pushed back onto the
     * screen: on a 320-pixel-high screen, y 300 with h 60 becomes y 260.
     */
    private static void setChatLocationParam(final int x, final int y, final int w, final int h) {
		CHAT_LOCATION_X = (short) x;
		CHAT_LOCATION_Y = (short) y;
		CHAT_LOCATION_W = (short) w;		
		CHAT_LOCATION_H = (short) h;
		if (CHAT_LOCATION_H <= 0) {
			CHAT_LOCATION_H = DEFAULT_CHAT_H;
		}
		if (CHAT_LOCATION_W <= 0) {
			CHAT_LOCATION_W = DEFAULT_CHAT_W;
		}
		if (CHAT_LOCATION_Y < 0) {
			CHAT_LOCATION_Y = 0;
		} else if (CHAT_LOCATION_Y + CHAT_LOCATION_H > GameCanvas.SCREEN_HEIGHT) {
			CHAT_LOCATION_Y = (short)(GameCanvas.SCREEN_HEIGHT - CHAT_LOCATION_H);
		}
		if (CHAT_LOCATION_X < 0) {
			CHAT_LOCATION_X = 0;	
		} else if (CHAT_LOCATION_X + CHAT_LOCATION_W > GameCanvas.SCREEN_WIDTH) {
			CHAT_LOCATION_X = (short)(GameCanvas.SCREEN_WIDTH - CHAT_LOCATION_W);
		}
	}
	private static void setPointLocationParam(final int x, final int y) {
		POINT_LOCATION_X = (short) x;
		POINT_LOCATION_Y = (short) y;
	}

	private static void setPromptLocationParam(final int x, final int y) {
		PROMPT_LOCATION_X = (short) x;
		PROMPT_LOCATION_Y = (short) y;
	}
	/**
	 * 初始化点信息、提示语及聊天消息的显示位置
	 * */
	public static void initWorldShowLocation(final UIHandler uiHandler, final boolean isInit) {
		// With isInit true only the point (950) and prompt (951) widgets are read and the chat box
		// is left alone; otherwise widget 948 defines the chat box. Each widget found is hidden,
		// serving only as a layout marker. A null handler or a missing 948 widget restores the
		// default bottom chat box.
		boolean isFindChat = false;
		if (uiHandler != null) {
			if (isInit) {
				GWidget gwidget = uiHandler.getGWidgetByEventType(950);
				if (gwidget != null) {
					gwidget.setShow(false);
					final int x = gwidget.getXX();
					final int y = gwidget.getYY();
					setPointLocationParam(x, y);
				}
				gwidget = uiHandler.getGWidgetByEventType(951);
				if (gwidget != null) {
					gwidget.setShow(false);
					final int x = gwidget.getXX();
					final int y = gwidget.getYY();
					setPromptLocationParam(x, y);
				}
				return;
			} else {
				GWidget gwidget = uiHandler.getGWidgetByEventType(948);
				if (gwidget != null) {
					gwidget.setShow(false);
					final int x = gwidget.getXX();
					final int y = gwidget.getYY();
					final int w = gwidget.getW();
					final int h = gwidget.getH();
					setChatLocationParam(x, y, w, h);
					isFindChat = true;
				}
			}
		}
		if (!isFindChat) {
			setChatLocationParam(DEFAULT_CHAT_X, DEFAULT_CHAT_Y, DEFAULT_CHAT_W, DEFAULT_CHAT_H);
		}
	}
}
