/*
 * Keeps the player's items in one list and finds them by slot number: slots below EQUIP_NUM are
 * equipment, the rest are bag slots. The server's list replaces the contents as a whole, and
 * removals either reduce a stack or drop the item.
 */
package com.hz.core;

import java.util.Vector;

import com.hz.actor.Player;

/**
 * 玩家的物品：装备栏(格子0至EQUIP_NUM-1，17为VIP卡)和其后的背包格
 */
public class PlayerBag {
	public static final int EQUIP_NUM = 20;

	public Player player;
	/** 所有物品(Item)，按格子查找 */
	public Vector items = new Vector();

	public PlayerBag(Player player) {
		this.player = player;
	}

	/** 换成服务器给的物品表 */
	public void initBagItem(Vector list) {
		items.removeAllElements();
		for (int i = 0; list != null && i < list.size(); i++) {
			items.addElement(list.elementAt(i));
		}
	}

	/** 任意格子(装备栏或背包)上的物品 */
	public Item getItem(int slotPos) {
		for (int i = 0; i < items.size(); i++) {
			Item item = (Item) items.elementAt(i);
			if (item.slotPos == slotPos) {
				return item;
			}
		}
		return null;
	}

	/** 背包格上的物品，装备栏不算 */
	public Item getBagItemBySlotPos(short slotPos) {
		// Equipment slots 0 to 19 are excluded, so they always give null here.
		return slotPos < EQUIP_NUM ? null : getItem(slotPos);
	}

	/** 减少格子上的物品数量，减完即移除 */
	public void removeBagItemByPos(short slotPos, int count) {
		Item item = getItem(slotPos);
		if (item != null) {
			item.quantity -= count;
			// Removing more than is held also removes the item: quantity 3 minus 5 gives -2 and
			// the item goes.
			if (item.quantity <= 0) {
				items.removeElement(item);
			}
		}
	}

	/** 移除格子上的整件物品 */
	public void removeItem(short slotPos) {
		Item item = getItem(slotPos);
		if (item != null) {
			items.removeElement(item);
		}
	}
}
