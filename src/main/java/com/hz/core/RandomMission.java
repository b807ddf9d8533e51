/*
 * Holds a repeatable challenge mission whose state comes from server replies. The status byte
 * decides what follows it: statuses 0 and 1 bring the target, counts and rewards, status 2 brings
 * only the wait time, and statuses 3 and 4 bring nothing more. The static do* methods block until
 * the reply arrives. Each reply wraps the shared status block differently: the info reply adds
 * refresh cost and daily counts after it, and the accept reply puts the player's two balances
 * before it. The text helpers turn the parsed fields into colored strings for display.
 */
package com.hz.core;

import com.hz.actor.Model;
import com.hz.actor.Player;
import com.hz.common.Tool;
import com.hz.common.Utilities;
import com.hz.main.GameText;
import com.hz.main.GameWorld;
import com.hz.main.MsgHandler;
import com.hz.main.SafeLock;
import com.hz.net.Message;
import com.hz.string.PowerString;
import com.hz.ui.UIHandler;

public class RandomMission extends Mission {

	public String objName;
	public byte rmissionType;//任务类型
	/**
	 * Target count and progress, e.g. kills needed versus kills done.
	 */
	public short rneedCount, rhaveCount;// 任务需要多少件，完成多少件
	/**
	 * Milliseconds left before a new mission can be taken; set only when the status is
	 * STATUS_WAIT.
	 */
	public long rmissionTime;
	public byte rmissionStatus,myCount,maxCount;
	public int money;
	/**
	 * Price and currency type for refreshing; used in the accept confirmation and in the wait
	 * text.
	 */
	public int moneyType;
	public byte rItemcount;
	public static final byte STATUS_START_1 = 0;
	public static final byte STATUS_START_2 = 1;
	public static final byte STATUS_WAIT = 2;//等待中
	public static final byte STATUS_END_1 = 3;
	public static final byte STATUS_END_2 = 4;
	public static final byte TYPE_MONSTER = 0;
	public static final byte TYPE_ITEM = 1;
	
	public RandomMission(short id) {
		super(id);
	}
	
	/**
	 * Returns "" when there is no player. Otherwise it gives the description, a yellow "目标：" label
	 * with the submit condition when that text is not empty, and then the reward text.
	 */
	public String getDetails(boolean isInPlayer) {
		StringBuffer sb = new StringBuffer();
		Player player = GameWorld.myPlayer;
		if (player == null) {
			return "";
		}
		if (!"".equals(desc)) {
			sb.append(desc);
			sb.append('\n');
		}
		//任务属性
		String tempStr = getConditionDesc(submitCondition);
		if (!Tool.isNullText(tempStr)) {
			StringBuffer titleText = new StringBuffer();
			titleText.append("目标：");
			sb.append(PowerString.makeColorString(titleText.toString(), 0xffff00) + tempStr);
			sb.append('\n');
		}
		//任务奖励.
		sb.append(getMissionRewardString(true, 0));
		return sb.toString();
	}
	
	
	/**
	 * Reads must follow the server's field order exactly. In the wait and end statuses the
	 * active-mission fields are not read, so they keep whatever values they held before.
	 */
	private final void fromRandomMission(Message msg) {
		this.rmissionStatus = msg.getByte();
		if(rmissionStatus != STATUS_END_1 && rmissionStatus != STATUS_END_2 && rmissionStatus != STATUS_WAIT){//0，1
			this.desc = msg.getString();
			this.rmissionType = msg.getByte();
			this.objName = msg.getString();
			
			String strName = null;
			if(rmissionType == TYPE_MONSTER){
				strName = "击杀";
			}else {
				strName = "搜集";
			}
			
			// The name puts "击杀" in front for TYPE_MONSTER and "搜集" for any other type.
			this.name = strName + objName;
			this.rneedCount = msg.getShort();
			this.rhaveCount = msg.getShort();
			this.exp = msg.getInt();
			this.money2 = msg.getInt();
			this.money3 = msg.getInt();
			byte size = msg.getByte();
			this.rItemcount = size;
			// A new reward array is built only when the count is positive.
			if (size > 0) {
				this.rewardItems = new Item[size];
				for (int i = 0; i < size; i++) {
					Item item = new Item();
					String name = msg.getString();
					byte quantity = msg.getByte();
					byte bagIcon = msg.getByte();
					byte grade = msg.getByte();
					item.name = name;
					item.quantity = quantity;
					item.bagIcon = bagIcon;
					item.grade = grade;
					this.rewardItems[i] = item;
				}
			}
		}else if (rmissionStatus == STATUS_WAIT) {
			this.rmissionTime = msg.getLong();
		}
		
	}

	/**
	 * Returns null when the request or its reply fails.
	 */
	public static RandomMission doRandomMissionInfo() {
		RandomMission mission = null;
		Message msg = new Message(MsgHandler.MSG_RMISSION_INFO);
		if (MsgHandler.waitForRequest(msg)) {
			msg = MsgHandler.getReceiveMsg();
			if (msg != null) {
				mission = new RandomMission((short) 0);
				// Sets a bit in the inherited setting field before parsing.
				mission.setting |= 0x200000;
				mission.fromRandomMission(msg);
				// These four fields follow the shared status block only in this reply.
				mission.moneyType = msg.getInt();
				mission.money = msg.getInt();
				mission.myCount = msg.getByte();
				mission.maxCount = msg.getByte();
			}
		}
		return mission;
	}

	/**
	 * With isflash false the request is sent at once. For a refresh, the safe lock is checked
	 * first, then a dialog result of 20 cancels, then money is checked, and each failed step skips
	 * the ones after it. A Mission that is not a RandomMission throws ClassCastException.
	 */
	public static boolean doRandomMissionAccept(Mission _mission, boolean isflash) {
		boolean success = false;
		RandomMission mission = (RandomMission) _mission;
		if (mission != null
				&& (!isflash || (SafeLock.doSafeLockVerify()&& UIHandler.waitForTwiceSureUI("刷新挑战任务",
								Utilities.manageString("重置任务可以马上获得新的挑战任务，但需要支付/cFF0000%U/p, 是否确认?",
								mission.money + Player.getMoneyText(mission.moneyType)), 3) != 20&&Model.checkEnoughMoney(0, mission.money, 0)))) {
			Message msg = new Message(MsgHandler.MSG_RMISSION_ACCEPT);
			msg.putBoolean(isflash);
			if (MsgHandler.waitForRequest(msg)) {
				msg = MsgHandler.getReceiveMsg();
				if (msg != null) {
					// The reply begins with the player's two balances and then the status block,
					// which updates this mission in place.
					int money1 = msg.getInt();
					int money2 = msg.getInt();
					GameWorld.myPlayer.money1 = money1;
					GameWorld.myPlayer.money2 = money2;
					mission.fromRandomMission(msg);
					success = true;
				}
			}
		}
		return success;
	}

	public static boolean doRandomMissionGiveUp(Mission _mission) {
		boolean success = false;
		RandomMission mission = (RandomMission) _mission;
		// A dialog result of 20 cancels. Success only means the request went through, because the
		// reply body is not read.
		if (mission != null
				&& UIHandler.waitForTwiceSureUI(
						GameText.getText(29),
						"放弃挑战任务需要等待15分钟才可重新接收\n"
								+"(使用金叶可以马上刷新)\n",6) != 20){
			Message msg = new Message(MsgHandler.MSG_RMISSION_GIVE_UP);
			if (MsgHandler.waitForRequest(msg)) {
				success = true;
			}
		}
		return success;
	}

	public static boolean doRandomMissionSumbit() {
		boolean success = false;
		Message msg = new Message(MsgHandler.MSG_RMISSION_SUBMIT);
		if (MsgHandler.waitForRequest(msg)) {
			msg = MsgHandler.getReceiveMsg();
			if (msg != null) {
				Player player = GameWorld.myPlayer;
				// The reward is applied to the player before the success alert is shown.
				MsgHandler.processMissionReward(player, 0, msg);
				UIHandler.alertMessage("提交任务成功！");
				success = true;
			}
		}
		return success;
	}
	
	/**
	 * Returns "" for null and for any status other than 0 or 1. For example, 3 of 10 done appends
	 * red "3" and red "/10" after the yellow target, then a newline.
	 */
	public static String getRandomMissionDoingDesc(RandomMission mission) {
		if (mission == null ) {
			return "";
		}
		
		if(mission.rmissionStatus != STATUS_END_1 && mission.rmissionStatus != STATUS_END_2 && mission.rmissionStatus != STATUS_WAIT){//0，1
			StringBuffer sb = new StringBuffer();
			
			String strName = null;
			if(mission.rmissionType == TYPE_MONSTER){
				strName = "击杀";
			}else {
				strName = "搜集";
			}
			
			String tempStr = mission.objName;
			if (!Tool.isNullText(tempStr)) {
				StringBuffer titleText = new StringBuffer();
				titleText.append("目标：");
				sb.append(PowerString.makeColorString(titleText.toString(), 0xffff00) + strName + (PowerString.makeColorString(tempStr, 0xffff00)));
				
			}
			String needCound = (mission.rneedCount)+"";
			String haveCount = (mission.rhaveCount)+"";
			sb.append(PowerString.makeColorString(haveCount, 0xff0000))
			.append(PowerString.makeColorString("/" + needCound, 0xff0000));
			sb.append('\n');//换行操作
		
			return sb.toString();
		}
		
		return "";
	}
	
	public String getRandomMissionTime() {
		String strTime = "0分钟";
		long time  = rmissionTime;
		if (time > 0) {
			// Rounds up to whole minutes: 90000 ms gives 1 minute with a remainder, so 2 minutes.
			// A zero or negative time keeps "0分钟".
			int min = (int) (time / (60 * 1000));
			if (time % (60 * 1000) != 0) {
				min++;
			}
			strTime = Utilities.getTimeStrByMin(min,true);
		}
		String[] strs = new String[2];
		strs[0] = strTime;
		strs[1] = Player.getMoneyText(moneyType) + money;
		return Utilities.manageString("还剩下%U你才可重新接取挑战任务\n或者你可以支付/cFF0000%U/p马上刷新任务。", strs);
	}
	
	public String getRandomMissionCount() {
		// Shows the counts as "(my/max)", e.g. "(2/5)".
		return "(" + myCount + "/" + maxCount + ")"  ;
	}
	
	
}
