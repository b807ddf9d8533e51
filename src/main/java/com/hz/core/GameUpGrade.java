/*
 * Describes one level-up guidance entry, and loads and acts on lists of them. doGameUpgradeGetData
 * requests the entries for a type and returns a container whose gameUpGradeList holds one instance
 * per entry. doGameUpgradeJumpMap asks the server to teleport for an entry id and deducts teleport
 * stones from the local bag. doGetIconIndex picks the icon index to draw for an entry.
 */
package com.hz.core;

import com.hz.actor.Player;
import com.hz.common.Utilities;
import com.hz.main.GameText;
import com.hz.main.GameWorld;
import com.hz.main.MsgHandler;
import com.hz.net.Message;
import com.hz.ui.UIHandler;

import java.util.Vector;

/**
 * 
 * @describe:游戏升级提升实力数据
 */
public class GameUpGrade {
	public final static byte UPGRADE_ECTYPE = 1;//副本
	public final static byte UPGRADE_EXALT = 2;//镀金
	public final static byte UPGRADE_TYPE_ECTYPE = 1;
	public final static byte UPGRADE_TYPE_TASK = 2;
	public final static byte UPGRADE_TYPE_PET = 3;
	public final static byte UPGRADE_TYPE_ATTACH = 4;
	public final static byte UPGRADE_TYPE_COUNTRY = 5;
	public final static byte UPGRADE_TYPE_VIP = 6;
	public final static byte UPGRADE_TYPE_KILL_MONSTER = 7;
	public final static byte UPGRADE_TYPE_USE_POTENTIAL = 8;
	/**0没有做1做过没完成2做完了**/
	public final static byte UPGRADE_STATUS_NO = 0;
	public final static byte UPGRADE_STATUS_LUCK = 1;
	public final static byte UPGRADE_STATUS_OK = 2;
	public int id;
	/**1副本2镀金扩容**/
	public byte type;
	/**图标**/
	public int iconindex;
	/**等级**/
	public byte level;
	/**标题**/
	public String title = "";
	/**描述**/
	public String desc = "";
	/**描述中的对应的副本ID**/
	public int typenum;
	/**消耗的传送石数量**/
	public byte stonenum;
	/**状态 0没有做1做过没完成2做完了**/
	public byte status;
	public int mapid;
	public Vector gameUpGradeList ;
	
	/**
	 * Returns null when the request fails or no reply arrives. Otherwise the returned object's own
	 * fields stay at their defaults and only its list is filled, from a count byte followed by ten
	 * fields per entry in a fixed order.
	 */
	public static GameUpGrade doGameUpgradeGetData(byte type){
		GameUpGrade gradeUpGrade = null;
		Message msg = new Message(16008);
		msg.putByte(type);
		boolean rs = MsgHandler.waitForRequest(msg);		
		if (rs) {
			msg = MsgHandler.getReceiveMsg();
			if (msg != null) {
				gradeUpGrade = new GameUpGrade();
				gradeUpGrade.gameUpGradeList = new Vector();

				byte size = msg.getByte();
				for (int i = 0; i < size; i++) {
					GameUpGrade gradeupgrade = new GameUpGrade();
					int id = msg.getInt();
					byte type2 = msg.getByte();
					int iconid = msg.getInt();
					byte level = msg.getByte();
					String strtitle = msg.getString();
					String desc = msg.getString();
					int typevalue = msg.getInt();
					byte stonenum = msg.getByte();
					byte rsstatus = msg.getByte();
					int mapid = msg.getInt();
					gradeupgrade.id =id;
					gradeupgrade.type = type2;
					gradeupgrade.iconindex = iconid;
					gradeupgrade.level=level;
					gradeupgrade.title=strtitle;
					gradeupgrade.desc = desc;
					gradeupgrade.typenum = typevalue;
					gradeupgrade.stonenum = stonenum;
					gradeupgrade.status = rsstatus;
					gradeupgrade.mapid= mapid;
					gradeUpGrade.gameUpGradeList.addElement(gradeupgrade);
				}
			}
		}
		return gradeUpGrade;
	}
	
	/**
	 * VIP players, and those with a superQQ level above zero, skip the confirmation, as does any
	 * stonenum of zero or less. Otherwise only a dialog result of 10 continues.
	 */
	public static void doGameUpgradeJumpMap(int id,int stonenum){
		Player myplayer = GameWorld.myPlayer;
		if(myplayer==null){
			return;
		}
		boolean isAsk = true;
		boolean isVip = GameWorld.isVip(myplayer);
		boolean issuperqq =  myplayer.getSuperQqLevel()>0;
		//如果不是VIP 和superQQ那么需要检测
		if(isVip==true||issuperqq==true){
			isAsk = false;
		}
		if(stonenum>0&&isAsk==true){
			String strinfo = Utilities.manageString("传送到该地图需要消耗传送石/cFF0000%U/p个，是否确认?\n/c00ff00(注：VIP不消耗传送石。)/p", 
					stonenum+"");
			int userchoice = UIHandler.waitForTwiceSureUI(GameText.getText(15),strinfo,3);
			if(userchoice!=10){
				return;
			}
		}
	
		// Sends the id and the constant 64. A nonzero first reply byte means refusal: its message
		// is shown and nothing else is read.
		Message msg = new Message(10525);
		msg.putInt(id);
		msg.putInt(64);
		boolean rs = MsgHandler.waitForRequest(msg);
		if (rs == false) {
			return;
		}
		msg = MsgHandler.getReceiveMsg();
		if (msg == null) {
			return;
		}
		byte rsvalue = msg.getByte();
		if (rsvalue != 0) {
			UIHandler.alertMessage(msg.getString());
			return;
		}
		// When the reply names a bag slot and item id, a missing or different item in that slot
		// sets a full world refresh. The client's stonenum is removed from that slot either way. A
		// null player or bag returns before the data-block flags are processed.
		byte itemnum = msg.getByte();
		if (itemnum > 0) {
			short itemslotpos = msg.getShort();
			int itemid = msg.getInt();
			Player myPlayer = GameWorld.myPlayer;
			if (myPlayer == null || myPlayer.bag == null) {
				return;
			}
			Item item = myPlayer.bag.getItem(itemslotpos);
			if (item != null) {
				if (item.id != itemid) {
					MsgHandler.worldReflashType = MsgHandler.WORLD_REFLASH_ALL;
				}
			} else {
				MsgHandler.worldReflashType = MsgHandler.WORLD_REFLASH_ALL;
			}
			myPlayer.bag.removeBagItemByPos(itemslotpos, stonenum);
		}
		MsgHandler.processDataBlockFlagMsg(msg);
	}
	
	/**
	 * Gives 11 for status UPGRADE_STATUS_LUCK or any iconindex above 11, otherwise iconindex. For
	 * example, iconindex 5 with status 2 gives 5, iconindex 20 gives 11, and iconindex 5 with
	 * status 1 gives 11.
	 */
	public int doGetIconIndex(){
		int index = 0;
		if(status==UPGRADE_STATUS_LUCK){
			index = 11;
		}else if(this.iconindex>11){
			index = 11;
		}else{
			index = this.iconindex;
		}
		return index;
	}
}
