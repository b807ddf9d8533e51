/*
 * Asks the server which pets an item can be used on, fills a PetGuide with the item's bag slot, id
 * and the parsed pets, and opens the pet guide UI with it. Choosing a pet then sends the slot,
 * item id and pet id back. On success, one item is removed from that slot. Both calls block on
 * MsgHandler.waitForRequest and read the reply fields in a fixed order.
 */
package com.hz.core;

import com.hz.actor.MyPet;
import com.hz.actor.Player;
import com.hz.common.Tool;
import com.hz.main.GameWorld;
import com.hz.main.MsgHandler;
import com.hz.main.SafeLock;
import com.hz.net.Message;
import com.hz.ui.UIAction;
import com.hz.ui.UIHandler;

import java.util.Vector;

public class PetGuide {
	public short itemslotPos;//道具在物品栏位置
	public int itemid;//道具id
	public Vector vPetList;//宠物列表
	
	public static void doPetGuideList(Item item) {
		UIHandler.closeAllUI();
		if (item != null) {
			Message msg = new Message(MsgHandler.MSG_PET_GUIDE_LIST);
			msg.putShort(item.slotPos);
			msg.putInt(item.id);
			if (MsgHandler.waitForRequest(msg)) {
				msg = MsgHandler. getReceiveMsg();
				if(msg != null)
				{
					byte rs = msg.getByte();
					// A negative result byte means failure, and a message string follows; zero or
					// above means success.
					if(rs >= 0)
					{
						byte size = msg.getByte();
						PetGuide petguide = new PetGuide();
						petguide.itemslotPos = item.slotPos;
						petguide.itemid = item.id;
						petguide.vPetList = new Vector();
						MyPet pet;
						// Each pet record is read in wire order. Level, job, compre and grow
						// arrive as ints but are cut to bytes.
						for(int i=0;i<size;i++)
						{
							pet = new MyPet(null);
							pet.setId(msg.getInt());
							pet.setName(msg.getString());
							pet.setLevel((byte)msg.getInt());
							pet.setJob((byte)msg.getInt());
							pet.compre = (byte)msg.getInt();
							pet.grow = (byte)msg.getInt();
							pet.setIcon1(msg.getInt());
							pet.grade = msg.getByte();
							petguide.vPetList.addElement(pet);
						}	
						UIHandler.createPetGuideUI(petguide);
					}else{UIHandler.alertMessage(msg.getString());}
				}
			}
		}
	}
	
	public static void doPetGuideSelect(short slotpos,int itemid,int petid){
		// Nothing is sent unless the safe-lock check passes.
		if(!SafeLock.doSafeLockVerify()) return;
		Player player = GameWorld.myPlayer;
		if (player == null) return;
		PlayerBag bag = player.bag;
		if (bag == null) return;
		Message msg = new Message(MsgHandler.MSG_PET_GUIDE_SELECT);
		msg.putShort(slotpos);
		msg.putInt(itemid);
		msg.putInt(petid);
		if (MsgHandler.waitForRequest(msg)) {
			msg = MsgHandler. getReceiveMsg();
			if(msg != null)
			{
				byte rs = msg.getByte();
				if(rs < 0)
				{
					UIHandler.alertMessage(msg.getString());
				}else{			
					bag.removeBagItemByPos(slotpos, 1);
					try {
						UIHandler.alertMessage(MsgHandler.processAddItemMsg(msg, 2));
					} catch (Exception e) {
					}
					// This flag comes after the added-item data in the reply, so it is read only
					// after processAddItemMsg has run.
					boolean isUpdate = msg.getBoolean();
					UIHandler.updateWorldPlayerInfoUI();
					if(isUpdate)
					{
						UIAction.doMenuButton(11232);
					}
				}
			}
		}
	}
	
	public MyPet getPetByIndex(int index) {
		// Gives null when the list is missing or the index is out of range.
		if (vPetList != null && !Tool.isArrayIndexOutOfBounds(index, vPetList)) return (MyPet) vPetList.elementAt(index);
		return null;
	}
}
