/*
 * A map NPC. doNpc either shows a city's info or sends a talk request. Static helpers decide
 * whether a sprite comes from the server and whether another player is shown.
 */
package com.hz.actor;

import com.hz.core.MessageFrame;
import com.hz.main.GameWorld;
import com.hz.main.MsgHandler;
import com.hz.main.WorldPanel;
import com.hz.net.Message;

/**
 * 地图上的NPC
 */
public class NPC extends Model {
	/** 1、4类NPC不能对话 */
	public byte npcType;
	public boolean enable = true, visible = true;
	/** 头上的欢迎语 */
	public MessageFrame welcomeFrame;

	public NPC() {
		super(TYPE_NPC);
	}

	public boolean isEnable() {
		return enable;
	}

	public boolean isVisible() {
		return visible;
	}

	/** 对话(世界)：向服务器要NPC的话和按钮，显示在区域消息窗里；选中的按钮交给UIAction.doMenuButton */
	public static boolean doNpc(NPC npc) {
		// The player's own walk is stopped before any dialog opens.
		WorldPanel.clearMyMove();
		// 城市: a city's model shows the city's info
		if (npc.npcType == com.hz.ui.UIAction.NPC_TYPE_CITY) {
			return com.hz.ui.UIAction.doBrowseCityInfo(npc.getId());
		}
		Message msg = new Message(MsgHandler.MSG_NPC_TALK);
		msg.putInt(npc.getId());
		return GameWorld.doNpcDialog(npc, msg);
	}

	/** 服务器上的精灵(4000起)要向服务器取 */
	public boolean isNeedLoadFromServer(int icon) {
		// For example, icon 4000 is fetched from the server and icon 3999 is not.
		return icon >= 4000;
	}

	/** 其他玩家是否显示：带524288状态的不显示 */
	public static boolean isPlayerSHow(Model p) {
		// A null actor also counts as hidden.
		return p != null && !p.isTabStatus(524288);
	}
}
