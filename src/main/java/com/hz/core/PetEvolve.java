/*
 * Reads pet-evolution offers from the server and performs the paid evolution step.
 * doGetPetEvolveData builds a PetEvolve from a message. For a pushed offer it either opens the
 * evolve UI at once or queues a guide entry, depending on GameCanvas.gStage. doGetPetEvolveSure
 * checks the safe lock, the confirmation and the copper balance, sends the slot and price, and
 * then updates balances, the bag item and the pet from the reply.
 */
package com.hz.core;

import com.hz.actor.Model;
import com.hz.actor.MyPet;
import com.hz.actor.Player;
import com.hz.common.Utilities;
import com.hz.main.GameCanvas;
import com.hz.main.GameText;
import com.hz.main.GameWorld;
import com.hz.main.MsgHandler;
import com.hz.main.SafeLock;
import com.hz.net.Message;
import com.hz.ui.UIAction;
import com.hz.ui.UIHandler;

public class PetEvolve {
	/** 宠物的位置 */
	public short petsoltpos;
	/** 花费金钱数目 */
	public int costmoney;
	/** 宠物名字 */
	public String petname;
	/** 当前宠物名字 */
	public String nowName;
	/** 宠物等级 */
	public byte petlevel;
	/** 当前宠物阶数 */
	public byte nowGrade;
	/** 宠物进化阶数 */
	public byte grade;
	/** 宠物图标 */
	public int peticon1;
	/** 当前宠物图标 */
	public int nowPeticon1;
	/**
	 * 解析从服务器发来的宠物进化的信息数据
	 * */
	public static PetEvolve doGetPetEvolveData(Message msg, boolean isPush){
		 if (msg == null)
		     return null;
		 Player player = GameWorld.myPlayer;
		 if(player == null){
			 return null;
		 }
		 PlayerBag bag = player.bag;
		 if(bag == null)
			 return null;
		 // Only pushed messages carry the level byte. Every field is read before the bag lookup,
		 // so the message is fully consumed even when null is returned.
		 short slotpos = msg.getShort();
		 int money = msg.getInt();
		 String name = msg.getString();
		 int icon1 = msg.getInt();
		 byte level = 0;
		 if(isPush){
			 level = msg.getByte();
 		 }
		 byte temgrade = msg.getByte();
		 int tempNowPeticon1 = msg.getInt();
		 byte tempNowGrade = msg.getByte();
		 String tempNowName = msg.getString();
		 // Returns null when the slot is empty locally, even after a successful read.
		 Item item = bag.getItem(slotpos);
		 if(item == null){
			 return null;
		 }
		 PetEvolve data = new PetEvolve();
		 data.petsoltpos = slotpos;
		 data.costmoney  = money;
		 data.grade      = temgrade;
		 data.petname    = name;
		 data.peticon1   = icon1;
		 data.petlevel   = level;
		 data.nowName    = tempNowName;
		 data.nowGrade   = tempNowGrade;
		 data.nowPeticon1 = tempNowPeticon1;
		 if(isPush){
			 // The UI opens immediately only in stage 20: menu action 11232 runs first if no UI of
			 // type 35 is open, then all UIs close. In any other stage the offer waits as a guide
			 // entry of type 5.
			 if(GameCanvas.gStage == 20){
				 UIHandler tempUI = UIHandler.getUIByType(35);
				 if(tempUI == null){
					 UIAction.doMenuButton(11232);
				 }
				 UIHandler.closeAllUI();
				 UIHandler.createPetEvolveUI(data);
			 }
			 else{
				 GuideManager taskGuide = new GuideManager();
				 taskGuide.guideType = 5;
				 taskGuide.petEvolve =  data;
				 GuideManager.doAddGuideManager(taskGuide);
			 }
		 }
		 return data;
	}
	/** 继续进行进化操作 */
	public static void doGetPetEvolveSure(UIHandler uiHandler,short soltpos,int money){
		if(uiHandler == null){
			return;
		}
		if(SafeLock.doSafeLockVerify() == false)
			return;
		byte temId = UIHandler.waitForTwiceSureUI(GameText.getText(15),
		             Utilities.manageString("继续操作需要支付/cFF0000%U铜币/p,是否确认？",
		            String.valueOf(money)) , 3);
    	if (temId != 10) {
		 return;
    	}
    	// Only copper is checked, because the price is passed as the third currency.
    	if(Model.checkEnoughMoney(0, 0, money) == false){
       	 return;
    	}
    	Player player = GameWorld.myPlayer;
		 if(player == null){
			 return;
		 }
		 PlayerBag bag = player.bag;
		 if(bag == null)
			 return;
		 Item item = bag.getItem(soltpos);
		 if(item == null){
			 return;
		 }
		 // The caller's UI is closed before the request, so it stays closed even if the request
		 // fails.
		 uiHandler.close();
		 Message msgs = new Message(15515);
         msgs.putShort(soltpos);
         msgs.putInt(money);
         if (MsgHandler.waitForRequest(msgs) == false)
             return;
         msgs = MsgHandler.getReceiveMsg();
         if (msgs == null)
             return;
         byte rs = msgs.getByte();
         if (rs < 0) {
             UIHandler.alertMessage(msgs.getString());
         } else {
             player.money1 = msgs.getInt();
             player.money2 = msgs.getInt();
             player.money3 = msgs.getInt();
             // Any parse error is caught and ignored, so the success alert still appears.
             try {
                 Item.fromBytes(item, msgs);
              	 // Slot 1 is treated as the active pet: its detail is read into player.getPet()
              	 // and its sprite refreshed. Any other slot's detail goes into a new pet that is
              	 // not kept.
              	 if(1 == soltpos){
              		 MyPet mypet = (MyPet)player.getPet();
              		 MyPet.fromBytesDetail( msgs, mypet); 
              		 if(mypet != null){
              			mypet.refreshWorldSprite(); 
              		 }
              	 }
              	 else{
              		 MyPet pet = new MyPet(player);
              		 MyPet.fromBytesDetail( msgs, pet); 
              	 }
             } catch (Exception e) {
             }
             UIHandler.alertMessage("恭喜您！宠物进化成功!");
             UIHandler.updateWorldPlayerInfoUI();
         }
	}
}
