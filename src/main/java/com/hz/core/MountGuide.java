/*
 * Fetches the items that a guide item in the bag can be swapped for, shows them in a choice UI,
 * and sends the player's pick back to the server. The list request stores the source item's bag
 * slot and id on a MountGuide handed to the UI. The select call sends that slot and id along with
 * the chosen item's id, then updates the bag from the reply.
 */
package com.hz.core;

import com.hz.actor.Player;
import com.hz.common.Tool;
import com.hz.main.GameWorld;
import com.hz.main.MsgHandler;
import com.hz.main.SafeLock;
import com.hz.net.Message;
import com.hz.ui.UIAction;
import com.hz.ui.UIHandler;

import java.util.Vector;

public class MountGuide{
public int itemid;
public Vector vItemList;
public short itemslotPos;

	/**
	 * Closes every open UI before asking, and a null item sends nothing. A negative result byte
	 * means the reply holds only an error text, which is shown.
	 */
	public static void doGetMountGuideItemList(Item item) {
		UIHandler.closeAllUI();
		if(item != null){
			Message msg = new Message(MsgHandler.MSG_MOUNT_GUIDE_LIST);
			msg.putShort(item.slotPos);
			msg.putInt(item.id);
			if (MsgHandler.waitForRequest(msg)){
				msg = MsgHandler.getReceiveMsg();
				if (msg != null){
					byte rs = msg.getByte();
					if (rs >= 0){
						byte size = msg.getByte();
						MountGuide mountguide = new MountGuide();
						mountguide.itemid = item.id;
						mountguide.itemslotPos = item.slotPos;
						mountguide.vItemList = new Vector();
						// An item whose parsing throws is left out of the list. Each kept item is
						// shown at full durability by copying durMax.
						for (int i = 0; i < size; i++)
						{
							try {
								Item tempitem = new Item();
								Item.fromBytesAtts2(tempitem, msg);
								tempitem.durability = tempitem.durMax;
								mountguide.vItemList.addElement(tempitem);
							} catch (Exception e) {
							}
						}
						UIHandler.createMountGuideUI(mountguide);
					} else
						UIHandler.alertMessage(msg.getString());
				}
			}
		}
	}
	public static void doMountGuideSelect(short slotpos,int itemid,int getitemid) {
		// 判断安全锁
		if (!SafeLock.doSafeLockVerify()) {
			return;
		}
		Player player = GameWorld.myPlayer;
		if (player == null) {
			return;
		}
		PlayerBag bag = player.bag;
		if (bag == null) {
			return;
		}
		Message msg = new Message(MsgHandler.MSG_MOUNT_GUIDE_SELECT);
		msg.putShort(slotpos);
		msg.putInt(itemid);
		msg.putInt(getitemid);
		if (MsgHandler.waitForRequest(msg)) {
			msg = MsgHandler.getReceiveMsg();
			if (msg != null) {
				byte rs = msg.getByte();
				if (rs < 0)
					UIHandler.alertMessage(msg.getString());
				else {
					boolean isUpdate = false;
	            	  // One unit is removed from the source slot before the reply's item data is
	            	  // read. The boolean read afterwards lies past that item data, so this order
	            	  // of reads matches the reply layout.
	            	  bag.removeBagItemByPos(slotpos, 1);
	            	try {
	            		UIHandler.alertMessage(MsgHandler.processAddItemMsg(msg, 2));
					} catch (Exception e) {}
	                isUpdate = msg.getBoolean();
	                	UIHandler.updateWorldPlayerInfoUI();
	                	if(isUpdate){
	                		UIAction.doMenuButton(11232);
	                	}
				}
			}
		}
	}

	public Item getItemByIndex(int index) {
		return vItemList != null && !Tool.isArrayIndexOutOfBounds(index, vItemList) ? (Item) vItemList.elementAt(index) : null;
	}
}
