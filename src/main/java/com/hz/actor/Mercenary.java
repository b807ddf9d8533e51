/*
 * Reads mercenary records from server Message objects in several wire layouts and runs the request
 * and reply exchanges for listing, inspecting, hiring, deploying and deleting mercenaries. Each
 * do...Msg method builds a request through MsgHandler, blocks in waitForRequest, then reads the
 * reply from getReceiveMsg in a fixed field order, so every read must stay in step with the server
 * layout. Results update the shared GameWorld.myPlayer, its money and its mercenary list. Tab
 * status 16 marks a mercenary whose full details are already loaded, so later calls can skip the
 * request or ask the server not to resend them.
 */
package com.hz.actor;

import com.hz.battle.MonsterAI;
import com.hz.common.Utilities;
import com.hz.core.Skill;
import com.hz.main.GameWorld;
import com.hz.main.MsgHandler;
import com.hz.main.SafeLock;
import com.hz.net.Message;
import com.hz.string.PowerString;
import com.hz.ui.UIHandler;
import com.hz.ui.UIListener;

import java.util.Vector;

/**
 * 雇佣兵数据类
 * 
 */
public class Mercenary extends Monster {

	/**
	 * refreshWorldMercenaryData copies hp and mp into this copy; it may be null, and getClone does
	 * not copy it.
	 */
	public Mercenary worldMer;// 世界中的同步雇佣兵

	public Mercenary() {
		setType(TYPE_MERCENARY);// 佣兵类型
	}

	/**
	 * 佣兵状态
	 */
	public static final byte SOLDIER_STATE_SLEEP = 1;
	/**
	 * A set-status or hire reply with this state adds the mercenary to the player; any other state
	 * passed to doMercenarySetStatus removes it.
	 */
	public static final byte SOLDIER_STATE_FIGHT = 2;
	public static final byte SOLDIER_STATE_SACK = 3;

	/**
	 * 从收到的消息中构造对象 雇佣兵列表专用
	 * 
	 * @param msg
	 * @return
	 */
	public static Mercenary fromBytesList(Message msg, boolean isShop) {
		// Field order matters: a shop entry has three prices after groupId and ends with a short
		// cooldown in minutes, while an owned entry ends with an int giving the milliseconds left.
		Mercenary mer = new Mercenary();
		mer.groupId = msg.getShort();
		if (isShop) {
			mer.money1 = msg.getInt();
			mer.money2 = msg.getInt();
			mer.money3 = msg.getInt();
		}
		mer.level = msg.getByte();
		mer.job = msg.getByte();
		mer.icon1 = msg.getInt();
		mer.icon2 = msg.getInt();
		mer.icon3 = msg.getInt();
		mer.strength = msg.getByte();
		mer.name = msg.getString();
		mer.monstertype = msg.getByte();
		if (isShop) {
			mer.expireTime1 = msg.getShort();
		} else {
			// Turned into an absolute time so getCoolDownTime can subtract the current time later;
			// for example, a value of 90000 read at time T gives T+90000.
			mer.expireTime1 = System.currentTimeMillis() + msg.getInt();
		}
		// Of all the parsers here, only this one builds the sprite itself.
		mer.playerSprite = mer.createSprite(false);
		return mer;
	}

	/**
	 * 从收到的消息中构造对象 身上携带的雇佣兵和宠物的完整数据
	 * 
	 * @param msg
	 * @return
	 */
	public static Mercenary fromBytesFull(Message msg) {
		Mercenary mer = new Mercenary();
		mer.groupId = msg.getShort();
		// The full layout is groupId, milliseconds left, the mercenary body, then a pet body in
		// the same layout; if the pet body parses to null, setPet receives null.
		mer.expireTime1 = System.currentTimeMillis() + msg.getInt();
		// The return value is ignored because mer itself is filled in place.
		fromBytesMercenary(mer, msg);
		Mercenary pet = fromBytesMercenary(new Mercenary(), msg);
		mer.setPet(pet);
		return mer;
	}

	/**
	 * 从收到的消息中构造对象 简单雇佣兵数据
	 * 
	 * @param msg
	 * @return
	 */
	public static Mercenary fromBytesSimple(Message msg) {
		Mercenary mer = new Mercenary();
		mer.groupId = msg.getShort();
		fromBytesSimpleData(msg, mer);
		Mercenary pet = fromBytesSimpleData(msg, new Mercenary());
		mer.setPet(pet);
		return mer;
	}
	
	/**
	 * 从消息中解析简单佣兵的信息
	 * @param msg
	 * @return
	 */
	public static Mercenary fromBytesSimpleData(Message msg, Mercenary me){
		// A null target returns null without reading, so the stream does not advance.
		if(me == null){
			me = null;
		}else{
			int id = msg.getInt();
			// A negative id marks an absent record; only that int is consumed, so an absent pet
			// takes four bytes and yields null.
			if(id < 0){
				me = null;
			}else{
				me.id = id;
				me.icon1 = msg.getInt();
				me.icon2 = msg.getInt();
				me.icon3 = msg.getInt();
			}
		}
		return me;
	}

	/**
	 * 从消息中解析佣兵的信息
	 * @param msg
	 * @return
	 */
	public static Mercenary fromBytesMercenary(Mercenary me, Message msg) {
		if (me == null) {
			me = null;
		} else if (fromBytes(me, msg) == null) {
			me = null;
		} else {
			me.info = msg.getString();
			me.job = msg.getByte();
			me.strength = msg.getByte();
			me.hp = msg.getInt();
			me.mp = msg.getInt();
			me.icon2 = msg.getInt();
			me.icon3 = msg.getInt();
			// The AI block is a skill count byte, that many Skill records, then a MonsterAI built
			// against that skill list.
			boolean hasAI = msg.getBoolean();
			if (hasAI) {
				byte allSkillSize = msg.getByte();
				Vector allSkillList = new Vector();
				for (byte i = 0; i < allSkillSize; i++) {
					Skill skill = Skill.fromBytes(msg);
					allSkillList.addElement(skill);
				}
				MonsterAI ai = MonsterAI.fromBytes(msg, allSkillList);
				me.setAI(ai);
			}
		}
		return me;
	}

	/**
	 * 佣兵组队的CD时间(系统当前时间+收到的CD时间)
	 */
	public long expireTime1;

	/**
	 * 获取显示的冷却时间文本
	 * 
	 * @return
	 */
	public String getCoolDownTime(boolean isShop) {
		String str = null;
		// A negative value always shows zero minutes, whichever source it came from.
		if (expireTime1 < 0) {
			str = "0分钟";
		} else {
			if (isShop) {
				str = Utilities.getTimeStrByMin((int) expireTime1, true);
			} else {
				long nowTime = System.currentTimeMillis();
				// Whole minutes left, with integer division cutting off the remainder: expireTime1
				// = now + 150000 gives 150000 / 60000 = 2; a time already past gives a negative
				// count.
				int coolDownTimeTemp = (int) ((expireTime1 - nowTime) / (1000 * 60));
				str = Utilities.getTimeStrByMin(coolDownTimeTemp, true);
			}
		}

		return str;
	}

	/**
	 * 请求雇佣兵列表消息
	 * 
	 * @return 0 雇佣兵列表, 1 雇佣兵总数; 请求失败时为null
	 */
	public static Object[] doMercenaryListMsg(int pageSize, int page) {
		// Stays null if the request fails or no reply arrives.
		Object[] result = null;
		Message sendMsg = MsgHandler.createMercenaryListMsg(
				GameWorld.shopID, (byte) pageSize, (short) page);
		if (MsgHandler.waitForRequest(sendMsg)) {
			Message receiveMsg = MsgHandler.getReceiveMsg();
			if (receiveMsg != null) {
				Vector mercenaryList = new Vector();
				short lastCount = receiveMsg.getShort();
				// lastCount is the total; when it is not positive, no count byte is read and the
				// result is an empty list with that total, for example Integer(0).
				if (lastCount > 0) {
					byte count = receiveMsg.getByte();
					for (byte i = 0; i < count; i++) {
						Mercenary mercenary = Mercenary.fromBytesList(
								receiveMsg, true);
						mercenaryList.addElement(mercenary);
					}
				}
				result = new Object[] { mercenaryList, new Integer(lastCount) };
			}
		}
		return result;
	}

	/**
	 * 请求雇佣兵信息消息
	 * 
	 * @param mercenary
	 */
	public static boolean doMercenaryInfoMsg(Mercenary mercenary, int ownerID,
			boolean isShop) {
		boolean isSuccess = false;
		if (mercenary != null) {
			// 如果不是从商店请求,且已在自己的雇佣兵中,则无需请求
			if(isShop == false){
				Player myPlayer = GameWorld.myPlayer;
				if(myPlayer != null && myPlayer.getMercenaryById(mercenary.groupId) != null){
					return true;
				}				
			}
			
			// Details already loaded (tab 16) also need no request.
			if (mercenary.isTabStatus(16)) {
				isSuccess = true;
			} else {
				Message sendMsg = null;
				if (isShop) {
					sendMsg = MsgHandler
							.createMercenaryInfoMsg(mercenary.groupId);
				} else {
					sendMsg = MsgHandler.createMercenaryMyInfoMsg(ownerID,
							mercenary.groupId);

				}
				if (MsgHandler.waitForRequest(sendMsg)) {
					Message msg = MsgHandler.getReceiveMsg();
					if (msg != null) {
						// The owner reply starts with groupId and the milliseconds left; the shop
						// reply starts straight with the mercenary body.
						if (!isShop) {
							mercenary.groupId = msg.getShort();
							mercenary.expireTime1 = System.currentTimeMillis()
									+ msg.getInt();
						}
						mercenary = Mercenary.fromBytesMercenary(mercenary,
								msg);
						Mercenary pet = fromBytesMercenary(new Mercenary(),
								msg);
						if (pet != null) {
							// The pet parser does not build a sprite, so one is made here if it is
							// missing.
							if (pet.getPlayerSprite() == null) {
								pet
										.setPlayerSprite(pet
												.createSprite(false));
							}
						}
						mercenary.setPet(pet);
						// Marks the details as loaded so later info, buy and set-status calls skip
						// or shorten their requests.
						mercenary
								.setTabStatus(
										true,
										16);
						isSuccess = true;
					}
				}
			}
		}
		return isSuccess;
	}

	/**
	 * 购买雇佣兵消息
	 * 
	 * @param mercenary
	 */
	public static boolean doMercenaryBuyMsg(Mercenary mercenary,
			UIHandler handler) {
		// Order of steps: safe-lock check, a confirm dialog when any price is positive, money
		// check, then the buy request; any failed step returns false.
		boolean isSuccess = false;
		// 安全锁判断
		if (!SafeLock.doSafeLockVerify()) {
			// 不做其它任何处理
		} else {
			if (mercenary == null) {
				// 不做其它任何处理
			} else {
				// 二次确认框
				if (mercenary.money1 > 0 || mercenary.money2 > 0
						|| mercenary.money3 > 0) {
					// Each positive price becomes its own coloured line; a zero price adds an
					// empty segment.
					String content = Utilities.manageString("雇佣%U佣兵需要花费\n%U是否确定？",
							new String[] {
									mercenary.name,
									PowerString
											.makeColorString(
													mercenary.money1 > 0 ? "黄金" + mercenary.money1 + "\n"
															: "",
													16776960)
											+ PowerString
													.makeColorString(
															mercenary.money2 > 0 ? "金叶"
																	+ mercenary.money2 + "\n"
																	: "",
															10144511)
											+ PowerString
													.makeColorString(
															mercenary.money3 > 0 ? "铜币"
																	+ mercenary.money3 + "\n"
																	: "",
															12867346) });
					int answer = UIHandler.waitForTwiceSureUI("雇佣佣兵",
							content, 3);
					// An answer of 20 ends the purchase with false before the money check or any
					// request.
					if (answer == 20) {
						
						return false;
					}
				}
				// 检测金钱是否足够
				if (!Model.checkEnoughMoney(mercenary.money1, mercenary.money2,
						mercenary.money3)) {
					// 不做其它任何处理
				} else {
					// When details are already held, the request tells the server not to resend
					// them, and the FIGHT branch below skips parsing them.
					boolean isGetInfo = mercenary
							.isTabStatus(16);
					Message sendmsg = MsgHandler
							.createMercenaryBuyMsg(GameWorld.shopID,
									mercenary, !isGetInfo);
					if (MsgHandler.waitForRequest(sendmsg)) {
						Message msg = MsgHandler.getReceiveMsg();
						if (msg == null) {
							// 不做其它任何处理
						} else {
							byte status = msg.getByte();
							// Reply status: negative shows the server's error text, 1 means the
							// price changed and only refreshes the page, and 0 is a completed
							// hire; none of these but 0 report success.
							if (status < 0) {
								String error = msg.getString();
								UIHandler.errorMessage(error);
							} else if (status == 1) { // 特殊处理税率变动导致的价格波动的情况
								// 调用界面刷新方法重新刷新界面数据
								if (handler != null) {
									if (handler.getUIObject() != null) {
										handler.getUIObject().getPageData();
									}
									handler.notifyLayerAction(UIListener.ACTION_UPDATE_PET_MER);
								}
								UIHandler.alertMessage("该国家管理员已经调整了税率导致价钱波动,请您重新过目!");
							} else if (status == 0) {
								// The success reply is groupId, milliseconds left, resulting
								// state, the three new money balances, then the optional details.
								mercenary.groupId = msg.getShort();
								mercenary.expireTime1 = System
										.currentTimeMillis()
										+ msg.getInt();
								byte sucType = msg.getByte();
								int money1 = msg.getInt();
								int money2 = msg.getInt();
								int money3 = msg.getInt();
								// Sets the player's money to the balances the server sends back
								// rather than subtracting the prices here.
								Model.setPlayerMoney(money1, money2, money3,
										null);
								Player myPlayer = GameWorld.myPlayer;
								if (myPlayer == null) {
									// 不做其它任何处理
								} else {
									// Only a mercenary hired straight into the fight state joins
									// the player's list, with its prices cleared so the owned copy
									// shows no cost.
									if (sucType == SOLDIER_STATE_FIGHT) {
										if (!isGetInfo) {
											mercenary = Mercenary
													.fromBytesMercenary(
															mercenary, msg);
											Mercenary pet = fromBytesMercenary(
													new Mercenary(), msg);
											mercenary.setPet(pet);
										}
										mercenary.money1 = 0;
										mercenary.money2 = 0;
										mercenary.money3 = 0;
										myPlayer.addMercenary(mercenary);
									}
									UIHandler.alertMessage("雇佣成功");
									isSuccess = true;
								}
							}
						}
					}
				}
			}
		}
		return isSuccess;
	}

	/**
	 * 请求我的队伍中雇佣兵列表消息
	 * 
	 * @return 雇佣兵列表
	 */
	public static Vector doMercenaryMyListMsg(Player player) {
		// The result lists the player's current non-null merList entries first, then the server's
		// roster entries parsed in the owned layout; it is null on failure.
		Vector mercenaryList = null;
		if (player != null) {
			Message sendMsg = MsgHandler.createMercenaryMyListMsg();
			if (MsgHandler.waitForRequest(sendMsg)) {
				Message receiveMsg = MsgHandler.getReceiveMsg();
				if (receiveMsg != null) {
					mercenaryList = new Vector();
					Model[] array = player.getMerList();
					if (array != null && array.length > 0) {
						for (int i = 0; i < array.length; i++) {
							if (array[i] != null) {
								mercenaryList.addElement(array[i]);
							}
						}
					}
					byte size = receiveMsg.getByte();
					for (byte i = 0; i < size; i++) {
						Mercenary mercenary = Mercenary.fromBytesList(
								receiveMsg, false);
						mercenaryList.addElement(mercenary);
					}
				}
			}
		}

		return mercenaryList;
	}

	/**
	 * 雇佣兵跟随出战消息
	 * 
	 * @param mercenary
	 * @param status
	 */
	public static boolean doMercenarySetStatus(Mercenary mercenary, byte status) {
		boolean isSuccess = false;
		if (mercenary != null) {
			// Asks the server to include full details only when tab 16 is not set; the reply is
			// parsed for them only when going into the fight state.
			boolean isNeedInfo = true;
			if (mercenary.isTabStatus(16)) {
				isNeedInfo = false;
			}
			Message sendMsg = MsgHandler.createMercenarySetStatusMsg(
					mercenary.groupId, isNeedInfo, status);
			if (MsgHandler.waitForRequest(sendMsg)) {
				Message msg = MsgHandler.getReceiveMsg();
				if (msg != null) {
					Player player = GameWorld.myPlayer;
					if (player != null) {
						if (status == SOLDIER_STATE_FIGHT) {
							if (isNeedInfo) {
								mercenary = fromBytesMercenary(mercenary, msg);
								Mercenary pet = fromBytesMercenary(
										new Mercenary(), msg);
								mercenary.setPet(pet);
							}
							player.addMercenary(mercenary);
						} else {
							player.removeMercenary(mercenary);
						}
						isSuccess = true;
					}
				}
			}
		}

		return isSuccess;
	}

	/**
	 * 雇佣兵删除消息
	 * 
	 * @param mercenary
	 */
	public static boolean doMercenaryDelMsg(Mercenary mercenary) {
		boolean isSuccess = false;
		// Success depends only on the request finishing and a player existing; the local copy
		// found by groupId is removed if present, and the reply is not read.
		if (SafeLock.doSafeLockVerify()) {
			if (mercenary != null) {
				Message sendMsg = MsgHandler
						.createMercenaryDelMsg(mercenary.groupId);
				if (MsgHandler.waitForRequest(sendMsg)) {
					Player player = GameWorld.myPlayer;
					if (player != null) {
						Model model = player
								.getMercenaryById(mercenary.groupId);
						if (model != null) {
							player.removeMercenary(model);
						}
						isSuccess = true;
					}
				}
			}
		}

		return isSuccess;
	}
	
	/**
	 * 获取克隆对象
	 * @return
	 */
	public Monster getClone() {
		// setMonsterData copies the base Monster fields; the mercenary fields are copied by hand
		// below.
		Mercenary result = new Mercenary();
		super.setMonsterData(result);
		result.groupId = this.groupId;
		result.strength = this.strength;
		result.hp = this.hp;
		result.mp = this.mp;
		result.expireTime1 = this.expireTime1;
		result.job = this.job;
		result.info = this.info;
		return result;
	}
	
	/**
	 * 根据消息清除自己的雇佣兵列表
	 * @param msg
	 */
	public static void doClearMyActivityMercenary(Message msg){
		Player myPlayer = GameWorld.myPlayer;
		if(myPlayer != null){
			// Reads exactly one boolean; the player's merList is cleared only when it is true and
			// the list is non-empty.
			boolean isClear = msg.getBoolean();
			if(isClear == true){
				if (myPlayer.merList != null && myPlayer.merList.length > 0) {
					myPlayer.merList = null;
				}
			}
		}
	}
	
	/**
	 * 世界场景中的同步雇佣兵数据模拟
	 */
	public void refreshWorldMercenaryData(){
		if(this.worldMer != null){
			this.worldMer.hp = this.hp;
			this.worldMer.mp = this.mp;
		}
	}

	public byte strength;

	/**
	 * Key sent in every mercenary request and used by getMercenaryById to find the owned copy.
	 */
	public short groupId;

	
}
