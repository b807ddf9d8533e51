/*
 * Loads and claims a spending-based reward event through two request/reply messages.
 * getCostRewardLists sends message 11150 only while the static open flag is set. It reads the
 * totals, the start and end strings, a counted list of entries and a counted array of claimable
 * types into one container CostReward. It then passes that container to the open UI of type 184,
 * or builds a new UI. doGetReward runs on that container with one chosen entry, sends message
 * 11151 and credits the player. The two lookup methods read the container's list and array.
 */
package com.hz.core;

import com.hz.actor.Player;
import com.hz.common.Tool;
import com.hz.common.Utilities;
import com.hz.main.GameText;
import com.hz.main.GameWorld;
import com.hz.main.MsgHandler;
import com.hz.main.SafeLock;
import com.hz.net.Message;
import com.hz.ui.UIHandler;
import com.hz.ui.UIObject;

import java.util.Vector;

/**
 * One class serves two roles: the container fills the totals, times, vCostReward and typearray,
 * while each list entry fills id, cost, reward and status.
 */
public class CostReward {
	public static boolean isCostRewardOPen; //活动开启状况

	public Vector vCostReward; // CostReward对象集合
	public Item rewarItem; //奖励item数据
	public int totalmoney1; //拥有金币数据
	public int totalmoney2; //金币数据
	public int totalmoney3; //铜币数据
	public int needmoney; //所需货币数量
	public int rewardtype; //奖励类型
	public int rewardtypeid; //子项id
	public int count; //子项需求/奖励数量
	public String starttime; //开始时间
	public String endtime; // 结束时间
	public byte needmoneytype;// 消费货币类型 (0代表元宝( 1代表金币、2代表金叶子、3代表铜币)
	public byte status; //领取状态
	public byte[] typearray; //可领取的类型
	public int id; //id

	/**
	 * These mirror the status byte read for each entry; nothing in this class compares against
	 * them.
	 */
	public static final byte COSTREWARD_STATUS_0 = 0; //不可领取
	public static final byte COSTREWARD_STATUS_1 = 1; //可领取
	public static final byte COSTREWARD_STATUS_2 = 2; //已领取

	/** 获取消费返利列表信息  */
	public static void getCostRewardLists(){

		UIHandler uiHandler=null;
		Message msg = null;
		CostReward costReward=null;
		CostReward costRewarddata=null;

		int id = 0; //id
		byte needtype = 0;// 消费货币类型 (0代表元宝( 1代表金币、2代表金叶子、3代表铜币)
		int needmoney = 0; //所需货币数量
		int rewardtype = 0; //奖励类型
		int rewardtypeid = 0; //子项id
		int count = 0; //子项需求/奖励数量
		byte status = 0; //领取状态

		int totalmoney1 = 0; //拥有金币数据
		int totalmoney2 = 0; //金币数据
		int totalmoney3 = 0; //铜币数据

		int typearraysize = 0;
		byte type = 0;
		byte rs = 0;
		byte allsize=0;

		if(isCostRewardOPen==true){
			// The UI is looked up before the request so that the reply decides between refreshing
			// it and creating it.
			uiHandler=UIHandler.getUIByType(184); //活动界面
			msg=new Message(11150);
			if(MsgHandler.waitForRequest(msg)){
				msg = MsgHandler.getReceiveMsg();
				if(msg != null){
					rs=msg.getByte();
					// A negative result means failure, and the rest of the message is then an
					// error text.
					if (rs >= 0) {

						costReward=new CostReward();
						costReward.vCostReward= new Vector();

						totalmoney1=msg.getInt();
						totalmoney2=msg.getInt();
						totalmoney3=msg.getInt();

						costReward.totalmoney1=totalmoney1;
						costReward.totalmoney2=totalmoney2;
						costReward.totalmoney3=totalmoney3;
						costReward.starttime=msg.getString();
						costReward.endtime=msg.getString();

						allsize=msg.getByte();
						int i=0;
						for (i = 0; i < allsize; i++) {
							costRewarddata=new CostReward();

							id=msg.getInt();
							needtype = msg.getByte();// 消费货币类型 (0代表元宝(1代表金币、2代表金叶子、3代表铜币)
							needmoney = msg.getInt();
							rewardtype = msg.getInt(); //类型

							// Item attributes are in the stream only for item rewards (rewardtype
							// > 0), so this branch must match the sender's layout or every later
							// field is misread; durability is shown as full.
							if (rewardtype > 0) {// 物品
								try {
									costRewarddata.rewarItem = new Item();
									Item.fromBytesAtts2(costRewarddata.rewarItem, msg);
									costRewarddata.rewarItem.durability = costRewarddata.rewarItem.durMax;
								}  catch (Exception ex) {
								}
							}
							//获取数量、物品类型id和领取状态
							count = msg.getInt();
							rewardtypeid = msg.getInt();
							status = msg.getByte();
							if ( rewardtype>0){
								if(costRewarddata.rewarItem!=null){
									// The count is narrowed to short for the item's quantity.
									costRewarddata.rewarItem.quantity=(short) count;
								}
							}
							costRewarddata.id=id;
							costRewarddata.needmoneytype = needtype;// 消费货币类型 (0代表元宝( 1代表金币、2代表金叶子、3代表铜币)
							costRewarddata.needmoney=needmoney;
							costRewarddata.rewardtype=rewardtype;
							costRewarddata.count=count;
							costRewarddata.rewardtypeid=rewardtypeid;
							costRewarddata.status=status;

							costReward.vCostReward.addElement(costRewarddata);
						}

						//获取可领取的类型
						typearraysize = msg.getByte();
						costReward.typearray= new byte[typearraysize];
						for (i=0; i<typearraysize;i++){
							type = msg.getByte();
							costReward.typearray[i]=type;
						}

						// An open UI gets the new container and refreshes its claim states;
						// otherwise a new UI is built from it.
						if (uiHandler != null) {
							UIObject uiObj = uiHandler.getUIObject();
							if (uiObj != null){
								uiObj.setCostReward(costReward);
								UIHandler.updateDataToCostReward(uiHandler); //更新领奖状态
							}
						} else {
							UIHandler.createCostRewardUI(costReward); //创建UI界面
						}

					} else {
						if (uiHandler != null)
							uiHandler.close();
						UIHandler.alertMessage(msg.getString());
					}

				}
			}
		}
	}


	/**
	 * 消费返利领取请求 */
	public boolean doGetReward(CostReward costReward){
		String str = "";
		int tempnun = 0;
		String strnum = "";
		// Collects the 1-based positions of entries that share the chosen entry's rewardtypeid;
		// for example, matches at indexes 0 and 2 give "1、3" with tempnun 2, which triggers the
		// confirmation.
		for (int i=0;i<vCostReward.size();i++){
			CostReward costRewarddata=(CostReward)vCostReward.elementAt(i);
			if (costRewarddata!=null){
				if(costReward.rewardtypeid==costRewarddata.rewardtypeid){
					tempnun++;
					if ( Tool.isNullText(strnum) ){
						strnum=""+(i+1);
					}else{
						strnum=strnum+"、"+(i+1);
					}
				}
			}
		}
		if ( tempnun>=2 ){
			str = Utilities.manageString(
					"编号%U的奖励在活动期间不能同时领取，只可领取其中一个，确定领取奖励？",
					strnum);
			int sureClose = UIHandler.waitForTwiceSureUI(
					GameText.getText(15), str,
					3); //确定 取消
			// Only a result of 10 continues; any other choice abandons the claim.
			if (sureClose!= 10) { //取消
				return false;
			}
		}

		int addmoney = 0; /* 领取货币数据 */
		Player player = GameWorld.myPlayer;
		if (player == null)	{ return false; }
		// The safety lock must verify before the claim request is sent.
		if( !SafeLock.doSafeLockVerify() ) return false;
		Message msg = new Message(11151);
		msg.putInt(costReward.id); /* 领取奖励id */
		if (!MsgHandler.waitForRequest(msg)) return false;
		msg = MsgHandler.getReceiveMsg();
		if (msg == null) return false;
		byte rs = msg.getByte();
		if (rs < 0) {
			UIHandler.alertMessage(msg.getString());
			return false;
		}else{
			// A positive type is an item and is handled by MsgHandler; -1, -2 and -3 add the
			// amount to money1, money2 and money3 locally; any other non-positive type reads the
			// amount but credits nothing.
			int type = msg.getInt();
			str = "";
			if (type > 0) {// 物品
				str = str + MsgHandler.processAddItemMsg(msg, 2);
			} else { /* 黄金、金叶和铜币 */
				addmoney = msg.getInt();
				if ( -1 == type){
					str = str +"黄金"+addmoney;
					player.money1+=addmoney;
				}else if(-2 == type){
					str = str +"金叶"+addmoney;
					player.money2+=addmoney;
				}else if(-3 ==type){
					str = str +"铜币"+addmoney;
					player.money3+=addmoney;
				}
			}
			UIHandler.alertMessage( Utilities.manageString("恭喜获得：\n%U", str) );
		}
		return true;
	}

	/**
	 * Returns null when the list is missing or empty, or when the index is out of range.
	 */
	public CostReward getVCostRewardByIndex(int index) {
		if ((vCostReward == null) || (vCostReward.size() < 1))
			return null;
		if (Tool.isArrayIndexOutOfBounds(index, vCostReward))
			return null;
		return (CostReward) vCostReward.elementAt(index);
	}


	/**
	 *  从数组中获取
	 */
	public boolean getFromTypeArrayIsCanGet(byte index){
		boolean isok = false;

		if (typearray==null||typearray.length<=0){ return isok; }
		for (int i=0; i<typearray.length; i++) {
			byte tempi = typearray[i];
			if ( tempi ==index ) { return true; }
		}
		return isok;
	}

}
