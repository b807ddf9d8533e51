/*
 * Keeps the local player's active transformation card, made of three stat bonus pairs, a head
 * icon, an absolute expiry time and a skill text, and keeps it in step with the server. Server
 * pushes go through doChangeTurnMonsterPush and the reply to using a card goes through
 * doUseTurnMonsterCard; both parse card fields with setPlayerTurnMonsterInfo and then hand the
 * rest of the same message to player.fromSkillData, so the read order of one message spans both.
 * doSeeTurnMonsterInfo opens area window 71 to show the card, doUpdateUITime rewrites that
 * window's text, and a clearing push closes it.
 */
package com.hz.core;

import com.hz.actor.Player;
import com.hz.common.Tool;
import com.hz.common.Utilities;
import com.hz.main.GameText;
import com.hz.main.GameWorld;
import com.hz.main.MsgHandler;
import com.hz.main.WorldPanel;
import com.hz.net.Message;
import com.hz.string.PowerString;
import com.hz.ui.UIAction;
import com.hz.ui.UIHandler;

import java.util.Vector;

public class PlayerTurnMonster {
	public String name;		//变身怪名称
	public short power1;	//属性1
	public short powerValue1;	//属性1值
	public short power2;	//属性2
	public short powerValue2;	//属性2值
	public short power3;	//属性3
	public short powerValue3;	//属性3值
	public long time;			//时间
	public String skillDesc;	//技能
	
	public int pId;	//变身卡编号
	public short icon;		//图标
	
	public short reqLevel;
	
	/**
	 * A negative result byte means failure, and the message then carries only the alert text;
	 * otherwise a boolean chooses between reading a new card and clearing the current one.
	 */
	public static void doChangeTurnMonsterPush(Message msg)
	{
		if(msg==null) return;
		
		Player player = GameWorld.myPlayer;
		if(player==null)return;
		
		byte rs = msg.getByte();
		if(rs<0)
		{
			UIHandler.alertMessage(msg.getString());
		}
		else
		{
			boolean isGet = msg.getBoolean();
			if(isGet)
			{
				setPlayerTurnMonsterInfo(msg);
			}
			else
			{
				// Clearing resets the head icon to 0 and closes window 71, so the info window
				// never shows a card the player no longer has.
				player.playerTurnMonster = null;
				player.setIconpet1((short)0);
				UIHandler infoUI = UIHandler.getUIByType(UIHandler.TYPE_AREA, 71);
				if(infoUI!=null)
				{
					infoUI.close();
				}
			}
			
			// Skill data follows the card fields in the message, so this read must stay after
			// setPlayerTurnMonsterInfo, or the fields would be parsed from the wrong bytes.
			player.fromSkillData(msg);
			
			player.updateAndRefreshIcon();

			UIHandler.updateWorldIconPoint(WorldPanel.gameworldPanelUI);
			UIHandler.updateWorldPlayerInfoUI(WorldPanel.gameworldPanelUI, (byte) 0, true);
		}
		
	}
	
	/**
	 * Reads in fixed wire order: short id, name, three (power, value) short pairs, short icon,
	 * long remaining milliseconds, a byte skill count, then a name and byte level per skill; the
	 * player's card is replaced only after all of it is read.
	 */
	public static void setPlayerTurnMonsterInfo(Message msg)
	{
		if(msg==null) return;
		
		Player player = GameWorld.myPlayer;
		if(player==null)return;
		
		PlayerTurnMonster playerTurnMonster = new PlayerTurnMonster();
		playerTurnMonster.pId = msg.getShort();
		playerTurnMonster.name = msg.getString();
		playerTurnMonster.power1 = msg.getShort();
		playerTurnMonster.powerValue1 = msg.getShort();
		playerTurnMonster.power2 = msg.getShort();
		playerTurnMonster.powerValue2 = msg.getShort();
		playerTurnMonster.power3 = msg.getShort();
		playerTurnMonster.powerValue3 = msg.getShort();
		playerTurnMonster.icon = msg.getShort();
		// The server sends a remaining duration, and adding the clock turns it into an absolute
		// expiry; for example, 60000 received at time T is stored as T+60000.
		playerTurnMonster.time = msg.getLong()+System.currentTimeMillis();
		
		// The count is a signed byte, so zero or a negative count leaves skillDesc empty and reads
		// no skill entries.
		byte skillSize = msg.getByte();
		playerTurnMonster.skillDesc = "";
		if(skillSize>0)
		{
			for(int i=0;i<skillSize;i++)
			{
				String skillName = msg.getString();
				byte skillLevel = msg.getByte();
				// Each skill becomes its name followed by the level formatted through text 177,
				// ending with a newline.
				playerTurnMonster.skillDesc += skillName + Utilities.manageString(GameText.getText(177), "" + skillLevel) + "\n";
			}
		}
		
		player.setIconpet1(playerTurnMonster.icon);			//主角头像发生变化
		player.playerTurnMonster = playerTurnMonster;
	}
	
	/**
	 * The prompt depends on the current card: a card whose powerValue1 equals the active pId
	 * extends the duration, and any other card replaces the effect. The request is sent only when
	 * the two-step dialog returns 10.
	 */
	public static void doUseTurnMonsterCard(Item item)
	{
		if(item==null) return;
		
		Player player = GameWorld.myPlayer;
		if(player==null)return;
		
		PlayerBag bag = player.bag;
		if(bag==null)return;
		
		String strInfo = "是否确认使用  %U？";
		if(player.playerTurnMonster!=null)
		{
			if(player.playerTurnMonster.pId==item.powerValue1)
			{
				strInfo = "是否确认使用  %U,增加变身效果时间？";
			}
			else
			{
				strInfo = "是否确认使用  %U,改变变身效果？";
			}
		}
		
		strInfo = Utilities.manageString(strInfo, PowerString.makeColorString(item.name, Define.getGradeColor(item.grade)));
		int type = UIHandler.waitForTwiceSureUI(GameText.getText(15), strInfo, 3);
		if(type==10)
		{
			Message msg = new Message(MsgHandler.MSG_TURN_MONSTER_USE);
			msg.putInt(item.id);
			msg.putShort(item.slotPos);

			// Reply result: negative carries error text; 1 carries text plus a new remaining time
			// in ms; any other non-negative value carries full card data as in a push. The bag
			// slot loses one item for every non-negative result.
			if(MsgHandler.waitForRequest(msg))
			{
				msg = MsgHandler.getReceiveMsg();
				if(msg!=null)
				{
					byte rs = msg.getByte();
					if(rs>=0)
					{
						bag.removeBagItemByPos(item.slotPos, 1);
					}
					if(rs>=0 && rs!=1)
					{
						setPlayerTurnMonsterInfo(msg);
						player.fromSkillData(msg);
						player.updateAndRefreshIcon();
						
						UIHandler equipUI = UIHandler.getUIByType(2);
						if(equipUI!=null)
							UIHandler.updateDataToPlayerEquipUI(equipUI, player, false);
						
						UIHandler.updateWorldIconPoint(WorldPanel.gameworldPanelUI);
						UIHandler.updateWorldPlayerInfoUI(WorldPanel.gameworldPanelUI, (byte) 0, true);
					}
					else
					{
						UIHandler.alertMessage(msg.getString());
						// Result 1 keeps the current card and only resets its expiry from the sent
						// remaining time, so no card fields are read here.
						if(1==rs)
						{
							long tempTime = msg.getLong();
							if(player.playerTurnMonster!=null)
							{
								player.playerTurnMonster.time = System.currentTimeMillis()+tempTime;
							}
							UIHandler equipUI = UIHandler.getUIByType(2);
							if(equipUI!=null)
								UIHandler.updateDataToPlayerEquipUI(equipUI, player, false);
						}
					}
				}
			}
		}
	}
	
	//查看变身卡信息
	public static void doSeeTurnMonsterInfo(String tempinfo)
	{
		// Does nothing without an active card. The text shows bonuses, skills and remaining time,
		// and tempinfo is appended under its own heading only when it is not empty. Both menu
		// entries carry the value -1.
		Player player = GameWorld.myPlayer;
		if(player==null)return;
		
		if(player.playerTurnMonster==null)
		{
			return;
		}
		
		Vector menuList = new Vector();
		Vector valueList = new Vector();
		Tool.addChoiceMenu(menuList, GameText.getText(4), valueList, -1);
		Tool.addChoiceMenu(menuList, "取消变身卡效果", valueList, -1);
		
		String info = Utilities.manageString("变身卡属性：\n%U\n技能：\n%U剩余时间:%U", new String[]{player.playerTurnMonster.getPowerAddInfo(),player.playerTurnMonster.skillDesc,Utilities.getTimeStrBySec(player.playerTurnMonster.time)});
		
		if(!Tool.isNullText(tempinfo))
		{
			tempinfo = Utilities.manageString("\n普通属性：\n%U", tempinfo);
		}
		UIHandler.createAreaMessageWin(info + "\n" + tempinfo, Tool.getStringArrayByVector(menuList), valueList,
				UIAction.getUIActionInstance(), (byte) 71, null);
	}
	
	/**
	 * Rebuilds window 71's text in the same layout as doSeeTurnMonsterInfo, taking the extra
	 * section from GameWorld.doViewMyPlayerBuffInfo, so each call recomputes the remaining time
	 * from the stored expiry.
	 */
	public static void doUpdateUITime()
	{
		Player player = GameWorld.myPlayer;
		if(player==null)return;
		
		if(player.playerTurnMonster==null)
		{
			return;
		}
		UIHandler infoUI = UIHandler.getUIByType(UIHandler.TYPE_AREA, 71);
		if(infoUI!=null)
		{
			String tempcommon = GameWorld.doViewMyPlayerBuffInfo();
			if(!Tool.isNullText(tempcommon))
			{
				tempcommon = Utilities.manageString("\n普通属性：\n%U", tempcommon);
			}
			String info = Utilities.manageString("变身卡属性：\n%U\n技能：\n%U剩余时间:%U", 
					new String[]{player.playerTurnMonster.getPowerAddInfo(),player.playerTurnMonster.skillDesc,Utilities.getTimeStrBySec(player.playerTurnMonster.time)});
			UIHandler.updateAreaMessageTextAreaInfo(infoUI, info + "\n" + tempcommon);
		}
	}
	
	public static void doCancelTurnMonsterCard()
	{
		Message msg = new Message(MsgHandler.MSG_TURN_MONSTER_CANCEL);
		if(MsgHandler.waitForRequest(msg))
		{
			msg = MsgHandler.getReceiveMsg();
			if(msg!=null)
			{
			}
		}
	}
	
	/**
	 * Adds up every slot whose power id matches, so repeated ids stack; with power1 = power3 = 5
	 * holding 10 and 4, asking for 5 gives 14, and an id in no slot gives 0.
	 */
	public int getPowerValue(int power)
	{
		int value = 0;
		if(this.power1==power)
		{
			value += this.powerValue1;
		}
		if(this.power2==power)
		{
			value += this.powerValue2;
		}
		if(this.power3==power)
		{
			value += this.powerValue3;
		}
		return value;
	}
	
	/**
	 * Lists only slots whose id and value are both non-zero, each coloured 0xff00 and followed by
	 * two spaces except the third; this card is passed to Define.getPowerDesc with each pair.
	 */
	public String getPowerAddInfo()
	{
		String strinfo = "";
		String powerDesc;
		if(this.power1!=0 && this.powerValue1!=0)
		{
			powerDesc = Define.getPowerDesc(this.power1, this.powerValue1,this);
			strinfo += PowerString.makeColorString(powerDesc, 0xff00) + "  ";
		}
		if(this.power2!=0 && this.powerValue2!=0)
		{
			powerDesc = Define.getPowerDesc(this.power2, this.powerValue2,this);
			strinfo += PowerString.makeColorString(powerDesc, 0xff00) + "  ";
		}
		if(this.power3!=0 && this.powerValue3!=0)
		{
			powerDesc = Define.getPowerDesc(this.power3, this.powerValue3,this);
			strinfo += PowerString.makeColorString(powerDesc, 0xff00);
		}
		return strinfo;
	}
}
