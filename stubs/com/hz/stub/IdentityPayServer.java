/*
 * Stand-in for the game server's identity verification and QQ pay orders (the real one is not
 * rebuilt): the uploads 7 (apply), 8 (modify) and 9 (status), keeping each role's submission and
 * its state; a recharge (MsgHandler.MSG_QQ_RECHARGE) pushes a pay order (MSG_QQ_PAY_PUSH); 17008
 * answers the order for the pay SDK, 17009 gives the gold of an order that Tencent's stand-in says
 * is paid and adds its yuan to the role's top-up total (RewardServer).
 */
package com.hz.stub;

import com.hz.main.MsgHandler;
import com.hz.net.Message;
import com.hz.stub.WorldServer.Role;
import com.tencent.pay.TencentPay;

import java.util.Hashtable;

public class IdentityPayServer {
	static final int GOLD = 100;
	/** role id -> {card type, number, date, state}: 已提交 (waiting) or 修改中 */
	static Hashtable identities = new Hashtable();
	/** order id -> role id, the orders not yet paid */
	static Hashtable orders = new Hashtable();
	/** order id -> Integer yuan asked */
	static Hashtable yuan = new Hashtable();
	static int lastOrder;

	static boolean answers(int id) {
		return id >= 7 && id <= 9 || id == 17008 || id == 17009 || id == MsgHandler.MSG_QQ_RECHARGE;
	}

	static Message answer(Message req, String sid) {
		Role r = WorldServer.getRole(sid);
		Message a = new Message(req.getId());
		Integer rid = new Integer(r.id);
		String[] idt = (String[]) identities.get(rid);
		switch (req.getId()) {
		case 7:
		case 8: {
			String[] n = { com.hz.core.Authentication.identifyCard[req.getByte()], req.getString(), req.getString(), "" };
			req.getByte();
			int len = req.getInt();
			if (req.getId() == 8) {
				a.putByte((byte) (idt == null ? -1 : 0));
				if (idt == null) {
					a.putString("你还没有提交身份验证");
				} else {
					idt[3] = "修改中";
				}
				break;
			}
			req.getShort();
			req.getBoolean();
			String error = n[1].length() == 0 ? "请输入证件号码" : len <= 0 ? "请上传证件照片"
					: idt != null && idt[3].equals("审核中") ? "身份验证正在审核中" : null;
			a.putByte((byte) (error == null ? 0 : -1));
			if (error != null) {
				a.putString(error);
				break;
			}
			n[3] = "审核中";
			identities.put(rid, n);
			break;
		}
		case 9:
			a.putString(idt == null ? "你还没有提交身份验证" : "身份验证" + idt[3] + "：" + idt[0] + " " + idt[1]);
			break;
		case MsgHandler.MSG_QQ_RECHARGE: {
			String order = "QQ" + (++lastOrder);
			orders.put(order, rid);
			yuan.put(order, new Integer(req.getInt()));
			a.putString("订单已生成");
			Message p = new Message(MsgHandler.MSG_QQ_PAY_PUSH);
			p.putByte((byte) 1);
			p.putBoolean(true);
			p.putString("充值" + GOLD + "黄金");
			p.putString(order);
			GameServer.push(sid, p);
			break;
		}
		case 17008: {
			String order = req.getString();
			a.putString(rid.equals(orders.get(order)) ? order : "");
			break;
		}
		case 17009: {
			String order = req.getString();
			boolean paid = rid.equals(orders.get(order)) && TencentPay.isPaid(order);
			if (paid) {
				orders.remove(order);
				r.money1 += GOLD;
				RewardServer.getState(r).chargeTotal += ((Integer) yuan.remove(order)).intValue();
			}
			a.putString(paid ? "支付成功，获得" + GOLD + "黄金" : "订单未支付");
			a.putInt(r.money1);
			break;
		}
		}
		return a;
	}
}
