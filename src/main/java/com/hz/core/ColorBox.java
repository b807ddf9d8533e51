/*
 * Asks the server for the contents of a boxed item and builds a ColorBox whose vColorBox holds one
 * child ColorBox per day. Each child carries its days value and the items for that day.
 * doSetCanGet then marks the single day that can be claimed, and the result is handed to the UI.
 */
package com.hz.core;

import com.hz.actor.Player;
import com.hz.common.Tool;
import com.hz.main.GameWorld;
import com.hz.main.MsgHandler;
import com.hz.net.Message;
import com.hz.ui.UIHandler;

import java.util.Vector;

public class ColorBox {

	public Vector vColorBox;

	public Item item;
	public byte thatDay;
	public byte maxDay;
	public Player player;

	public byte days;
	public boolean isCanGet;

	public Vector vItemsData;

	/**
	 * 请求配色盒子
	 */
	public static void doColorBoxLookUp(Item item, Player player) {
		if (item != null) {
			Player myplayer = GameWorld.myPlayer;
			Message msg = new Message(MsgHandler.MSG_COLOR_BOX);
			msg.putShort(item.slotPos);
			// Zero stands for the local player; any other player is sent by id.
			int actorid = 0;
			if (player != myplayer) {
				actorid = player.getId();
			}

			msg.putInt(actorid);

			if (MsgHandler.waitForRequest(msg)) {
				msg = MsgHandler.getReceiveMsg();
				if (msg != null) {
					final byte rs = msg.getByte();
					if (rs >= 0) {
						ColorBox colorBox = new ColorBox();
						colorBox.item = item;
						colorBox.player = player;
						colorBox.vColorBox = new Vector();
						colorBox.thatDay = msg.getByte();
						colorBox.maxDay = msg.getByte();

						final byte daySize = msg.getByte();
						for (int i = 0; i < daySize; i++) {
							ColorBox tempcolorBox = new ColorBox();
							tempcolorBox.days = msg.getByte();
							tempcolorBox.isCanGet = false;

							final byte itsSize = msg.getByte();
							tempcolorBox.vItemsData = new Vector();

							for (int j = 0; j < itsSize; j++) {
								try {
									// An item whose read throws is dropped, and the loop moves on
									// to the next one.
									Item tempitem = new Item();
									tempitem.quantity = msg.getByte();
									Item.fromBytesAtts2(tempitem, msg);
									tempitem.durability = tempitem.durMax;
									tempcolorBox.vItemsData
											.addElement(tempitem);
								} catch (Exception ex) {

								}
							}
							colorBox.vColorBox.addElement(tempcolorBox);
						}
						colorBox.doSetCanGet();
						UIHandler.createColorBox(colorBox);

					} else {
						UIHandler.alertMessage(msg.getString());
					}
				}
			}
		}
	}

	public void doSetCanGet() {
		if (vColorBox != null) {
			// Scanning from the end marks only the last entry whose days is not greater than
			// thatDay. For example, thatDay 3 with days 1, 3, 5 marks the day-3 entry and stops.
			// If thatDay is below every entry, none is marked.
			for (int i = vColorBox.size() - 1; i >= 0; i--) {
				if (Tool.isArrayIndexOutOfBounds(i, vColorBox)) {
					continue;
				}

				ColorBox tempcolorBox = (ColorBox) vColorBox.elementAt(i);
				if (tempcolorBox == null) {
					continue;
				}

				if (thatDay >= tempcolorBox.days) {
					tempcolorBox.isCanGet = true;
					break;
				}
			}
		}
	}

}
