/*
 * Carries every exchange with the server and turns answers and pushes into game state. send queues
 * a Request for the single HttpConn thread, which posts it and stores the answer on the request.
 * waitForRequest keeps running game frames until that answer arrives or its time runs out.
 * sendRequest does not wait, and its answer arrives like a push. post splits each response into
 * messages and queues all but a waited answer in received, which processReceive empties on the
 * loop thread through dispatch. Around this sit the message ids with their layouts, builders for
 * request messages, and readers for battles, rewards, items and jumps that other classes call.
 */
package com.hz.main;

import com.belteria.android.io.AndroidURLConnection;
import com.belteria.common.AccountInfo;
import com.hz.actor.Mercenary;
import com.hz.actor.Model;
import com.hz.actor.Monster;
import com.hz.actor.MyPet;
import com.hz.actor.Player;
import com.hz.battle.Battle;
import com.hz.battle.BattleAniEngine;
import com.hz.battle.MonsterAI;
import com.hz.core.Advertisement;
import com.hz.core.Arena;
import com.hz.core.ChatUp;
import com.hz.core.TeamBoss;
import com.hz.common.Tool;
import com.hz.core.ChargeActivity;
import com.hz.core.CostReward;
import com.hz.core.Item;
import com.hz.core.OnLineReWard;
import com.hz.core.PlayerTurnMonster;
import com.hz.core.PetEvolve;
import com.hz.core.Skill;
import com.hz.core.QQPayInfo;
import com.belteria.common.QQGameManager;
import com.hz.net.Message;
import com.hz.ui.UIHandler;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Graphics;

/**
 * 消息处理. Requests go one at a time through the network thread (httpConn) as HTTP POSTs to
 * ServerInfo.getServerUrl(); the body is one message (int id, payload). The session id from the
 * login answer is kept in AccountInfo and sent with every request in the header SID_HEADER. A
 * response holds the answer, then the pushes the server queued for the player (each int id, int
 * length, payload). GameCanvas.gameFrame() calls processReceive() on the loop thread, which
 * dispatches the pushes and the answers of sendRequest by id.
 */
public class MsgHandler {

	// message ids, shared with the server stand-in (stubs/)
	/** 登录: string account, string password. Answer: byte rs (<0: string error), string session id, short line, int login settings (GameWorld.isLoginSetting) */
	public static final int MSG_LOGIN = 10001;
	/** 动画资源列表: int version. Answer: byte n, n x int resId */
	public static final int MSG_ANI_RES_LIST = 10535;
	/** 动画资源: int version, int resId. Answer: boolean has; short n, n x (string name, bytes data) */
	public static final int MSG_ANI_RES_GET = 10534;

	// 登录与角色
	/** 令牌登录 (QQ/微信): string user id, string token. Answer as MSG_LOGIN */
	public static final int MSG_TOKEN_LOGIN = 29001;
	/** 角色列表. Answer: byte n, n x (int id, string name, byte race, sex, job, level, model) */
	public static final int MSG_ROLE_LIST = 29002;
	/** 创建角色: string name, byte race, sex, job, model. Answer: byte rs (<0: string error), int id */
	public static final int MSG_ROLE_CREATE = 29003;
	/** 选择角色 (before entering the world): int id. Answer: byte rs (<0: string error) */
	public static final int MSG_ROLE_SELECT = 29004;

	// sprites
	/** 精灵数据: short n, n x short sprite id; short m, m x short fragment id the client has. Answer: empty; the data follow as pushes */
	public static final int MSG_SPRITE_GET = 27000;
	/** push: the sprites alone (FragmentData.fromSimpleData) */
	public static final int MSG_SPRITE_SIMPLE = 27001;
	/** push: sprites and fragments, compressed (FragmentData.fromNormalData) */
	public static final int MSG_SPRITE_NORMAL = 27002;

	// world
	/** 进入世界. Answer: byte rs (<0: string error); Player.fromBytes; boolean safe lock set; the map's data (GameWorld.fromWorldData) */
	public static final int MSG_WORLD_ENTER = 28000;
	/** 跳地图: int map id, byte gx, gy. Answer: byte rs (<0: string error); the map's data */
	public static final int MSG_WORLD_JUMP = 28001;
	/** 移动: byte gx, gy (my new cell). Answer: empty */
	public static final int MSG_WORLD_MOVE = 28002;
	/** NPC对话: int npc id. Answer: short shop id; string text; byte n, n x (string label, int button id) */
	public static final int MSG_NPC_TALK = 28003;
	/** 商店: short shop id. Answer: GameWorld.doBrowseShop */
	public static final int MSG_SHOP_BROWSE = 28004;
	/** 购买: short shop id, int item id. Answer: GameWorld.doShopAnswer */
	public static final int MSG_SHOP_BUY = 28005;
	/** 出售: short shop id, short bag slot. Answer: GameWorld.doShopAnswer */
	public static final int MSG_SHOP_SELL = 28006;
	/** 聊天: byte channel, string text. Answer: empty; the line comes back as MSG_CHAT */
	public static final int MSG_CHAT_SEND = 28007;
	/** push: byte channel; int sender id (-1 system); string sender name; string text */
	public static final int MSG_CHAT = 28008;
	/** push: another player on the map (GameWorld.readOtherPlayer), new or moved */
	public static final int MSG_PLAYER_MOVE = 28009;
	/** push: int id of a player who left the map */
	public static final int MSG_PLAYER_LEAVE = 28010;
	/** 安全锁验证: string password. Answer: byte rs (<0: string error) */
	public static final int MSG_SAFE_LOCK_VERIFY = 28011;
	/** 设置安全锁: string password. Answer: byte rs (<0: string error) */
	public static final int MSG_SAFE_LOCK_SET = 28012;
	/** 套装: byte n, n x int item id. Answer: n x string suit text ("" none) */
	public static final int MSG_ITEM_SUIT = 28013;
	/** push: string notice (WorldMessage.addNoticeMsg) */
	public static final int MSG_NOTICE = 28014;

	// rewards: activities, the VIP page, the recharge page, the reward pushes
	/** 活动地图(VIP): int activity id. Answer: processDataBlockFlagMsg's blocks (byte -1, string: refused) */
	public static final int MSG_VIP_MAP_ENTER = 34000;
	/** 充值说明 (no body). Answer: PayDescribe.doPayDesList */
	public static final int MSG_PAY_DESCRIBE = 34001;
	/** push: OnLineReWard.doPushOnLineReWardInfo */
	public static final int MSG_ONLINE_REWARD_INFO = 34002;
	/** push: OnLineReWard.doPushChange (boolean show) */
	public static final int MSG_ONLINE_REWARD_CHANGE = 34003;
	/** push: boolean 充值活动开启, boolean 消费返利开启 (sent on entering the world and when they change) */
	public static final int MSG_REWARD_OPEN = 34004;
	/** VIP特权 (no body). Answer: string offer text */
	public static final int MSG_VIP_INFO = 34005;
	/** 开通VIP (no body; the billing pays). Answer: byte rs (<0: string); byte vip level; long ms left */
	public static final int MSG_VIP_BUY = 34006;
	/** processDataBlockFlagMsg's blocks */
	public static final byte DATA_BLOCK_MONEY = 1, DATA_BLOCK_MAP = 2, DATA_BLOCK_REFLASH = 4;
	// 宠物
	/** 宠物数据 (button 11232): no payload. Answer: boolean has; MyPet.fromBytesInfo, then MyPet.fromBytesDetail */
	public static final int MSG_PET_DATA = 33000;
	/** push, the pet can evolve: PetEvolve.doGetPetEvolveData(msg, true) reads it */
	public static final int MSG_PET_EVOLVE = 33001;

	// 战斗
	/** 战斗请求 (a monster of the player's map). Answer: the battle data, processRemoteBattleNotify */
	public static final int MSG_BATTLE_FIGHT = 30001;
	/** 战斗结果: byte result (Battle.RESULT_*), int hp, int mp. Answer: byte rs (<0: string); int exp; add-item block (money, items); int hp, int mp */
	public static final int MSG_BATTLE_RESULT = 30002;

	/**
	 * post adds this header only once a session id exists, so requests sent before the login go
	 * without it.
	 */
	public static final String SID_HEADER = "X-Sid";

	// 竞技场、团队副本、佣兵
	/** 竞技场进入: byte type. Answer: byte rs (<0: string), int ms left, short score, byte fights */
	public static final int MSG_ARENA_ENTER = 14536;
	/** 竞技场对手列表: byte status, byte page size, short page. Answer: byte rs, int total, byte n, n x player */
	public static final int MSG_ARENA_LIST = 14537;
	/** 竞技场挑战: int actor id. Answer: byte rs (<0: string, byte status); a battle push follows */
	public static final int MSG_ARENA_PK = 14538;
	/** 竞技场观战. Answer: byte rs (<0: string; 0: the push MSG_ARENA_WATCH_BATTLE follows) */
	public static final int MSG_ARENA_WATCH = 14539;
	/** 竞技场同步 (every 5 s, answer dispatched): byte result (0: int ms, short score, byte fights) */
	public static final int MSG_ARENA_REFRESH = 32001;
	/** 离开竞技场. Answer: int total points */
	public static final int MSG_ARENA_EXIT = 32002;
	/** push 进入竞技场: byte type, int ms, short score, byte fights, int */
	public static final int MSG_ARENA_ENTER_PUSH = 32003;
	/** push 竞技场结束: int points, int total, boolean over */
	public static final int MSG_ARENA_OVER = 32004;
	/** push 竞技场战斗: the battle of a challenge (processRemoteBattleNotify) */
	public static final int MSG_ARENA_BATTLE = 32006;
	/** push 观战: a match of two others, both sides in processRemoteBattleNotify's layout (the left at 0..) */
	public static final int MSG_ARENA_WATCH_BATTLE = 44000;
	/** 世界数据刷新 (answer not read) */
	public static final int MSG_WORLD_REFLASH = 32005;
	/** 竞技场排行: byte type, short page size, int page. Answer: byte rs, short total, string, byte n, n x row */
	public static final int MSG_ARENA_RANK = 12520;
	/** 我的排名. Answer: byte rs, string */
	public static final int MSG_ARENA_MY_RANK = 12527;
	/** 领取积分奖励: int reward id */
	public static final int MSG_ARENA_REWARD_GET = 12528;
	/** 积分奖励列表 */
	public static final int MSG_ARENA_REWARD_LIST = 12529;
	/** 排行类别. Answer: byte rs, byte n, n x (byte type, string name) */
	public static final int MSG_ARENA_RANK_TYPE = 12530;
	/** 进入团队副本 (the data comes as the push MSG_TEAMBOSS_INFO) */
	public static final int MSG_TEAMBOSS_START = 32010;
	/** push 团队副本: byte rs (<0: string); int ms, int score, byte boss, byte n, n x (byte id, byte level, short num) */
	public static final int MSG_TEAMBOSS_INFO = 32011;
	/** 团队副本同步 (answer dispatched): byte rs (0: int ms, int score, byte boss, byte n, n x (byte id, short num)) */
	public static final int MSG_TEAMBOSS_REFRESH = 32012;
	/** 攻打怪物军团: byte boss id. Answer: the battle */
	public static final int MSG_TEAMBOSS_FIGHT = 32013;
	/** 不再继续战斗 */
	public static final int MSG_TEAMBOSS_NOT_FIGHT = 32014;
	/** 离开团队副本 */
	public static final int MSG_TEAMBOSS_QUIT = 32015;
	/** push 团队副本结束: boolean all killed, int honour */
	public static final int MSG_TEAMBOSS_OVER = 32016;
	/** 佣兵商店列表: short shop, byte page size, short page */
	public static final int MSG_MERCENARY_LIST = 32020;
	/** 商店佣兵详情: short group id */
	public static final int MSG_MERCENARY_INFO = 32021;
	/** 我的佣兵详情: int owner, short group id */
	public static final int MSG_MERCENARY_MY_INFO = 32022;
	/** 雇佣: short shop, short group id, boolean need info */
	public static final int MSG_MERCENARY_BUY = 32023;
	/** 我的佣兵列表 (those not fighting) */
	public static final int MSG_MERCENARY_MY_LIST = 32024;
	/** 佣兵出战/休息: short group id, boolean need info, byte status */
	public static final int MSG_MERCENARY_SET_STATUS = 32025;
	/** 解雇佣兵: short group id */
	public static final int MSG_MERCENARY_DEL = 32026;
	/** push 清除出战佣兵: boolean */
	public static final int MSG_MERCENARY_CLEAR = 32027;
	/** 护送: no body. Answer: byte rs (<0: string); byte n, n x point (NewEscortPoint.fromNewEscortPoint); int the escort's point */
	public static final int MSG_ESCORT_START = 45000;
	/** 护送前往: int point id. Answer: byte rs (<0: string); byte n, n x point (their new state); boolean end, [add-item block] */
	public static final int MSG_ESCORT_MOVE = 45001;

	public static Message createArenaRefresh() {
		return new Message(MSG_ARENA_REFRESH);
	}

	public static Message createArenaExit() {
		return new Message(MSG_ARENA_EXIT);
	}

	/**
	 * Carries worldReflashType, as it stands at the time of the call, as its only byte.
	 */
	public static Message createWorldDataReflashMsg() {
		Message m = new Message(MSG_WORLD_REFLASH);
		m.putByte(worldReflashType);
		return m;
	}

	public static Message createTeamBossStart() {
		return new Message(MSG_TEAMBOSS_START);
	}

	public static Message createTeamBossRefresh() {
		return new Message(MSG_TEAMBOSS_REFRESH);
	}

	public static Message createTeamBossFight(byte bossId) {
		Message m = new Message(MSG_TEAMBOSS_FIGHT);
		m.putByte(bossId);
		return m;
	}

	public static Message createTeamBossNotFight() {
		return new Message(MSG_TEAMBOSS_NOT_FIGHT);
	}

	public static Message createTeamBossQuit() {
		return new Message(MSG_TEAMBOSS_QUIT);
	}

	/**
	 * The fields go in the order the server reads them: shop, page size, page.
	 */
	public static Message createMercenaryListMsg(short shopId, byte pageSize, short page) {
		Message m = new Message(MSG_MERCENARY_LIST);
		m.putShort(shopId);
		m.putByte(pageSize);
		m.putShort(page);
		return m;
	}

	public static Message createMercenaryInfoMsg(short groupId) {
		Message m = new Message(MSG_MERCENARY_INFO);
		m.putShort(groupId);
		return m;
	}

	public static Message createMercenaryMyInfoMsg(int ownerId, short groupId) {
		Message m = new Message(MSG_MERCENARY_MY_INFO);
		m.putInt(ownerId);
		m.putShort(groupId);
		return m;
	}

	/**
	 * Only the mercenary's group id is sent, not the mercenary itself.
	 */
	public static Message createMercenaryBuyMsg(short shopId, Mercenary mer, boolean needInfo) {
		Message m = new Message(MSG_MERCENARY_BUY);
		m.putShort(shopId);
		m.putShort(mer.groupId);
		m.putBoolean(needInfo);
		return m;
	}

	public static Message createMercenaryMyListMsg() {
		return new Message(MSG_MERCENARY_MY_LIST);
	}

	public static Message createMercenarySetStatusMsg(short groupId, boolean needInfo, byte status) {
		Message m = new Message(MSG_MERCENARY_SET_STATUS);
		m.putShort(groupId);
		m.putBoolean(needInfo);
		m.putByte(status);
		return m;
	}

	public static Message createMercenaryDelMsg(short groupId) {
		Message m = new Message(MSG_MERCENARY_DEL);
		m.putShort(groupId);
		return m;
	}

	/** 佣兵: the player's fighting mercenaries (their clones) stand at 2.. on the player's side */
	static void addMercenaries(Battle battle, Player me) {
		Model[] mers = me.getMerList();
		// Mercenaries fill the left positions from 2 upward and stop before LEFT_POS_NUM. With
		// LEFT_POS_NUM 5, at most three join, at 2, 3 and 4, and any more are left out.
		for (int i = 0; mers != null && i < mers.length && 2 + i < Battle.LEFT_POS_NUM; i++) {
			battle.addPlayer(((Mercenary) mers[i]).getClone(), 2 + i);
		}
	}

	/**
	 * A battle's end while an arena or a team instance is current: its result goes there and the
	 * stage back to it (true). One whose time ran out meanwhile is cleared with a prompt (false).
	 */
	static boolean doFightBattleEnd(boolean win) {
		Arena arena = GameCanvas.arena;
		TeamBoss teamBoss = GameCanvas.teamBoss;
		// The arena is checked before the team instance, and only a current one that has not timed
		// out takes the result.
		if (arena != null && !arena.isTimeOut()) {
			// The arena stage resumes at 54, with the win or the loss recorded.
			arena.setStatus(true, win ? Arena.STAGE_BATTLE_WIN : Arena.STAGE_BATTLE_FAIL);
			GameWorld.changeStage(54);
			return true;
		} else if (teamBoss != null && !teamBoss.isTimeOut()) {
			// The fight-exit status is always set; the fail status is set only on a loss.
			teamBoss.setStatus(true, TeamBoss.STATUS_FIGHT_EXIT);
			teamBoss.setStatus(!win, TeamBoss.STATUS_FIGHT_FAIL);
			GameWorld.changeStage(52);
			return true;
		} else if (arena != null) {
			Arena.clearArena(true);
		} else if (teamBoss != null) {
			TeamBoss.clearTeamBoss(true);
		}
		return false;
	}

	public static final byte WORLD_REFLASH_ALL = 1;
	/** what the next world refresh reloads (0: the usual part) */
	public static byte worldReflashType;

	private static final String LOADING_TEXT = "连接中...";
	/** shown while a wait is open; a caller may set it before waitForRequest */
	public static String loadingText = LOADING_TEXT;

	/** the network thread; null until the first request */
	public static HttpConn httpConn;

	/**
	 * Holds only the answer of the last waitForRequest. A later wait overwrites it, so callers
	 * read it right after their own wait returns.
	 */
	private static Message receiveMsg;
	/** what the network thread received for the loop thread (package-visible for the tests) */
	static Vector received = new Vector();
	/**
	 * A count rather than a flag: a wait started from a frame inside another wait keeps the
	 * loading box up until the outer wait ends.
	 */
	private static int waiting;

	public static boolean waitForRequest(Message msg) {
		// The defaults are 20 seconds to connect and 40 seconds for the whole wait.
		return waitForRequest(msg, 20, 40);
	}

	/**
	 * Sends msg and runs frames on the loop thread until the answer comes (true, getReceiveMsg()
	 * has it), the request fails, or waitSec passes (false). connectSec is the
	 * connect timeout (AndroidURLConnection keeps its own read timeout).
	 */
	public static boolean waitForRequest(Message msg, int connectSec, int waitSec) {
		// The request is queued before the clock starts, so the wait includes time spent behind
		// other requests in the queue.
		Request r = send(msg, connectSec, false);
		long end = System.currentTimeMillis() + waitSec * 1000L;
		waiting++;
		try {
			// Frames keep running while it waits, so input, pushes and painting go on. Without a
			// canvas it only dispatches the queue, every 20 ms.
			while (!r.done && System.currentTimeMillis() < end) {
				if (GameCanvas.instance != null) {
					GameCanvas.instance.gameFrame();
				} else {
					processReceive();
					try {
						Thread.sleep(20);
					} catch (InterruptedException e) {
					}
				}
			}
		} finally {
			waiting--;
			// The loading text is reset after every wait, so a caller's own text lasts for one
			// request.
			loadingText = LOADING_TEXT;
		}
		if (!r.done) {
			// gives up the request: closing its connection frees the network thread
			close(r.conn);
		}
		// After a timeout r.answer is still null, so receiveMsg becomes null and false is
		// returned. A waited answer that arrives later is not queued for dispatch.
		receiveMsg = r.answer;
		return r.done && r.answer != null;
	}

	public static Message getReceiveMsg() {
		return receiveMsg;
	}

	/** sends without waiting; the answer is dispatched by id like a push */
	public static void sendRequest(Message msg) {
		// Async: post queues the answer with the pushes, and dispatch handles it by id; an id with
		// no case is dropped.
		send(msg, 20, true);
	}

	/**
	 * synchronized, so the network thread is created and started once even when two callers send
	 * together. It is a daemon, so it never keeps the process alive.
	 */
	private static synchronized Request send(Message msg, int connectSec, boolean async) {
		if (httpConn == null) {
			httpConn = new HttpConn();
			httpConn.setDaemon(true);
			httpConn.start();
		}
		Request r = new Request();
		r.msg = msg;
		// Seconds are turned into milliseconds: 20 gives 20000.
		r.timeout = connectSec * 1000;
		r.async = async;
		httpConn.add(r);
		return r;
	}

	/**
	 * One POST of body to the server. Queues the pushes behind the answer for the loop thread (the
	 * answer too when queueAnswer) and returns the answer, or null. r (or null) is the request
	 * the connection is kept in, so that a wait that gives up can close it.
	 */
	public static Message post(byte[] body, int timeout, boolean queueAnswer, Request r) {
		HttpConnection c = null;
		try {
			// A new connection is opened for each request; nothing is reused between posts.
			c = (HttpConnection) Connector.open(ServerInfo.getServerUrl(), Connector.READ_WRITE);
			// Stored in the request before any blocking call, so a waiter that gives up can close
			// it and make the calls below fail.
			if (r != null) {
				r.conn = c;
			}
			((AndroidURLConnection) c).setConnectTimeout(timeout);
			c.setRequestMethod(HttpConnection.POST);
			c.setRequestProperty("Content-Type", "application/octet-stream");
			String sid = AccountInfo.instance().getSid();
			if (sid != null) {
				c.setRequestProperty(SID_HEADER, sid);
			}
			OutputStream os = c.openOutputStream();
			os.write(body);
			os.close();
			// Any status other than 200 counts as no answer, and the body is not read.
			if (c.getResponseCode() != HttpConnection.HTTP_OK) {
				return null;
			}
			InputStream is = c.openInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			// The whole body is read into memory before parsing, because it holds several messages
			// back to back.
			for (int n; (n = is.read(buf)) > 0;) {
				bos.write(buf, 0, n);
			}
			is.close();
			Vector v = Message.readAll(bos.toByteArray());
			// Index 0 is the answer. It joins the queue only for async requests, so a waited
			// answer is never dispatched as well.
			for (int i = queueAnswer ? 0 : 1; i < v.size(); i++) {
				received.addElement(v.elementAt(i));
			}
			// An empty body gives null, which a waiter treats as a failure.
			return v.isEmpty() ? null : (Message) v.elementAt(0);
		} catch (Exception e) {
			Tool.debug("MsgHandler.post: " + e);
			return null;
		} finally {
			close(c);
		}
	}

	private static void close(HttpConnection c) {
		if (c != null) {
			try {
				c.close();
			} catch (Exception e) {
			}
		}
	}

	/** on the loop thread, each frame: dispatches what the network thread received */
	public static void processReceive() {
		// Takes from the front until the queue is empty, so messages are handled in arrival order.
		// Only this thread removes entries while the network thread appends, and each Vector call
		// is synchronized.
		while (!received.isEmpty()) {
			Message m = (Message) received.elementAt(0);
			received.removeElementAt(0);
			dispatch(m);
		}
	}

	/** the one switch from a message id to its handler; features add their cases */
	private static void dispatch(Message m) {
		// Ids with no case here, such as the answer to MSG_WORLD_MOVE, fall to default and are
		// dropped.
		switch (m.getId()) {
		// world
		case MSG_CHAT:
			GameWorld.doChatMsg(m);
			break;
		case MSG_NOTICE:
			WorldMessage.addNoticeMsg(m.getString());
			break;
		case MSG_PLAYER_MOVE:
			GameWorld.doPlayerMoveMsg(m);
			break;
		case MSG_PLAYER_LEAVE:
			GameWorld.doPlayerLeaveMsg(m);
			break;
		// rewards
		case MSG_ONLINE_REWARD_INFO:
			OnLineReWard.doPushOnLineReWardInfo(m);
			break;
		case MSG_ONLINE_REWARD_CHANGE:
			OnLineReWard.doPushChange(m);
			break;
		case MSG_REWARD_OPEN:
			// Two booleans in order, charge activity then cost reward; doOpenFunctionMenu reads
			// both flags.
			ChargeActivity.isChargeActivityOpen = m.getBoolean();
			CostReward.isCostRewardOPen = m.getBoolean();
			break;
		// 背包与物品使用
		case MSG_TURN_MONSTER_PUSH:
			PlayerTurnMonster.doChangeTurnMonsterPush(m);
			break;
		// 竞技场、团队副本、佣兵
		case MSG_ARENA_REFRESH:
			Arena.doArenaRefresh(m);
			break;
		case MSG_ARENA_ENTER_PUSH:
			Arena.doprocessEnteryArena(m);
			break;
		case MSG_ARENA_OVER:
			Arena.doOverNotice(m);
			break;
		case MSG_ARENA_BATTLE:
		// A challenge's battle and a watched match share one reader, which tells them apart by id.
		case MSG_ARENA_WATCH_BATTLE:
			processRemoteBattleNotify(m);
			break;
		case MSG_TEAMBOSS_INFO:
			TeamBoss.processTeamBoss(m);
			break;
		case MSG_TEAMBOSS_REFRESH:
			TeamBoss.doRefresh(m);
			break;
		case MSG_TEAMBOSS_OVER:
			TeamBoss.doOverNotice(m);
			break;
		case MSG_MERCENARY_CLEAR:
			Mercenary.doClearMyActivityMercenary(m);
			break;
		// 广告、搭讪、城市
		case MSG_AD:
			Advertisement.doAdvertisementGetData(m);
			break;
		case MSG_CHAT_UP_PUSH:
			ChatUp.doChatUpRefresh(m);
			break;
		case MSG_CITY_ENTER_PUSH:
			// Entering a city reloads the world through stage 13.
			GameWorld.changeStage(13);
			break;
		// 宠物
		case MSG_PET_EVOLVE:
			PetEvolve.doGetPetEvolveData(m, true);
			break;
		// QQ支付
		case MSG_QQ_PAY_PUSH:
			doQQPayPush(m);
			break;
		case MSG_QQ_PAY:
		case MSG_QQ_PAY_SUCC:
			doQQPayAnswer(m);
			break;
		// sprites: a full cache is emptied before new data goes in
		case MSG_SPRITE_SIMPLE:
			// checkCache runs before each sprite push is read in.
			FragmentData.checkCache();
			FragmentData.fromSimpleData(m);
			break;
		case MSG_SPRITE_NORMAL:
			FragmentData.checkCache();
			FragmentData.fromNormalData(m);
			break;
		default:
			break;
		}
	}

	// ---------------------------------------------------------------- 广告、搭讪、城市、婚礼、名片、挑战任务
	/** 广告 (sent with sendRequest, the answer dispatched): string screen size, byte type, int cp id. Answer: see Advertisement.doAdvertisementGetData */
	public static final int MSG_AD = 10012;
	/** 搭讪: int actor id. Answer: byte rs, string text */
	public static final int MSG_CHAT_UP = 11111;
	/** 搭讪列表. Answer: byte rs (<0: string); int n, n x (boolean; int id, string name, byte sex, int icon1-3, long time, boolean new) */
	public static final int MSG_CHAT_UP_LIST = 11113;
	/** push 有人搭讪: boolean new */
	public static final int MSG_CHAT_UP_PUSH = 35000;
	/** 城市信息: int model id. Answer: City.fromBytes */
	public static final int MSG_CITY_INFO = 35001;
	/** 提取城市金钱: int master id. Answer: int money1, money2, money3 taken */
	public static final int MSG_CITY_MONEY = 35002;
	/** 修改城市名称 / 签名: int master id, string. Answer: empty (none when refused) */
	public static final int MSG_CITY_NAME = 35003;
	public static final int MSG_CITY_SIGN = 35004;
	/** 进入城市: int target id, int jump type. Answer: empty; the push MSG_CITY_ENTER_PUSH re-enters the world */
	public static final int MSG_CITY_JUMP = 35005;
	public static final int MSG_CITY_ENTER_PUSH = 35006;
	/** 婚宴请柬: byte type. Price answer: byte rs (<0: string); int money type, int price, string hint */
	public static final int MSG_MARRY_CARD_PRICE = 13551;
	/** 购买请柬: byte type. Answer: byte rs, string text; rs >= 0: int money1, money2, money3 */
	public static final int MSG_MARRY_CARD_BUY = 13552;
	/** 祝福语列表: byte page size, short page. Answer: short total, byte n, n x (int id, string text) */
	public static final int MSG_MARRY_WISH_LIST = 35007;
	/** 送出祝福: int id. Answer: string text */
	public static final int MSG_MARRY_WISH = 13556;
	/** 名片: int actor id. Answer: PlayerCard.fromBytes */
	public static final int MSG_CARD_VIEW = 35008;
	/** 生成名片: short title id, byte background, byte style, string signature. Answer: PlayerCard.fromBytes */
	public static final int MSG_CARD_GENERATE = 35009;
	/** 称号列表. Answer: byte n, n x (short id, string name) */
	public static final int MSG_ACHIEVE_TITLES = 35010;
	/** 挑战任务: accept (boolean refresh), submit, give up, info; see RandomMission */
	public static final int MSG_RMISSION_ACCEPT = 14531, MSG_RMISSION_SUBMIT = 14532, MSG_RMISSION_GIVE_UP = 14533,
			MSG_RMISSION_INFO = 14534;

	public static Message createGetCityMoneyMsg(int masterId) {
		Message m = new Message(MSG_CITY_MONEY);
		m.putInt(masterId);
		return m;
	}

	public static Message createModifyCityNameMsg(int masterId, String name) {
		Message m = new Message(MSG_CITY_NAME);
		m.putInt(masterId);
		m.putString(name);
		return m;
	}

	public static Message createModifyCitySignMsg(int masterId, String sign) {
		Message m = new Message(MSG_CITY_SIGN);
		m.putInt(masterId);
		m.putString(sign);
		return m;
	}

	public static Message createBrowseCityInfoMsg(int modelId) {
		Message m = new Message(MSG_CITY_INFO);
		m.putInt(modelId);
		return m;
	}

	public static Message createJumpCityMessage(int targetId, int type) {
		Message m = new Message(MSG_CITY_JUMP);
		m.putInt(targetId);
		m.putInt(type);
		return m;
	}

	public static Message createMarryWishList(int pageSize, int pageNum) {
		Message m = new Message(MSG_MARRY_WISH_LIST);
		// The page size is sent as a byte and the page number as a short.
		m.putByte((byte) pageSize);
		m.putShort((short) pageNum);
		return m;
	}

	public static Message createPlayerCardGenerateMsg(short titleId, byte background, byte style, String signature) {
		Message m = new Message(MSG_CARD_GENERATE);
		m.putShort(titleId);
		m.putByte(background);
		m.putByte(style);
		m.putString(signature);
		return m;
	}

	public static Message createPlayerCardViewMsg(int actorId) {
		Message m = new Message(MSG_CARD_VIEW);
		m.putInt(actorId);
		return m;
	}

	/**
	 * 任务奖励: int exp, then the add-item block (processAddItemMsg) into the player, shown in the world's
	 * prompts; then the items handed in: byte n, n x (short slot, short count), taken from the bag
	 */
	public static void processMissionReward(Player player, int type, Message msg) {
		// Reads in the reward's order: exp, then the add-item block, then the items handed in.
		// Each removal reads the slot and then the count, since arguments are evaluated left to
		// right.
		int exp = msg.getInt();
		String text = processAddItemMsg(msg, 2);
		for (int n = msg.getByte(); n > 0; n--) {
			player.bag.removeBagItemByPos(msg.getShort(), msg.getShort());
		}
		// Exp goes first in the text: exp 50 with gains "黄金X10" gives "获得经验50，黄金X10".
		if (exp > 0) {
			text = "获得经验" + exp + (text.length() > 0 ? "，" + text : "");
		}
		// the prompt is one line
		text = text.replace('\n', ' ');
		if (text.length() > 0) {
			WorldMessage.addPromptMsg(text);
		}
		UIHandler.updateWorldPlayerInfoUI();
	}

	// sprites
	public static Message createGetSpriteMessage(short[] ids, short[] skipFragmentIds) {
		Message m = new Message(MSG_SPRITE_GET);
		m.putShort((short) ids.length);
		for (int i = 0; i < ids.length; i++) {
			m.putShort(ids[i]);
		}
		// A null skip list is sent as a count of 0.
		int n = skipFragmentIds == null ? 0 : skipFragmentIds.length;
		m.putShort((short) n);
		for (int i = 0; i < n; i++) {
			m.putShort(skipFragmentIds[i]);
		}
		return m;
	}

	// ---------------------------------------------------------------- 背包与物品使用

	/** 配色盒子: short slotPos, int actorId (0 = me). Answer: see ColorBox */
	public static final int MSG_COLOR_BOX = 11130;
	/** 宠物指南选择: short slotPos, int itemId, int petId. Answer: byte rs (<0: string), add-item block, boolean isUpdate */
	public static final int MSG_PET_GUIDE_SELECT = 12032;
	/** 坐骑指南选择: short slotPos, int itemId, int chosenItemId. Answer as MSG_PET_GUIDE_SELECT */
	public static final int MSG_MOUNT_GUIDE_SELECT = 12033;
	/** 宠物指南列表: short slotPos, int itemId. Answer: byte rs, byte n, n x pet (see PetGuide) */
	public static final int MSG_PET_GUIDE_LIST = 12034;
	/** 坐骑指南列表: short slotPos, int itemId. Answer: byte rs, byte n, n x Item attrs */
	public static final int MSG_MOUNT_GUIDE_LIST = 12035;
	/** 自动出售列表 / 出售: see AutoSellItem */
	public static final int MSG_AUTO_SELL_LIST = 12036;
	public static final int MSG_AUTO_SELL = 12037;
	/** 使用变身卡: int itemId, short slotPos. Answer: see PlayerTurnMonster */
	public static final int MSG_TURN_MONSTER_USE = 12042;
	/** 取消变身卡 (no body); the change comes as MSG_TURN_MONSTER_PUSH */
	public static final int MSG_TURN_MONSTER_CANCEL = 11142;
	/** 变身卡推送: byte rs (<0: string); boolean isGet, [transform block], skill block */
	public static final int MSG_TURN_MONSTER_PUSH = 31000;
	/** 使用物品: short slotPos, int itemId, short num. Answer: byte rs (<0: string), short used, string effect, int hp after it */
	public static final int MSG_ITEM_USE = 31001;

	/** add-item block kinds: an item, or money1/money2/money3 */
	public static final byte ADD_ITEM = 1, ADD_MONEY1 = -1, ADD_MONEY2 = -2, ADD_MONEY3 = -3;
	/**
	 * Indexed by -kind - 1: ADD_MONEY1 (-1) gives 0, and ADD_MONEY3 (-3) gives 2.
	 */
	private static final String[] MONEY_NAMES = { "黄金", "金叶", "铜币" };

	/**
	 * 获得物品: byte n, n x (byte kind; ADD_ITEM: short count gained, then Item.fromBytes, the slot as it
	 * now stands; ADD_MONEY1..3: int amount gained). Puts the items into the bag and the money into the
	 * player, and returns the text for the alert (empty when nothing came). Every caller passes type 2 (into the bag, with text).
	 */
	public static String processAddItemMsg(Message msg, int type) {
		Player player = GameWorld.myPlayer;
		// the gains a line each; the callers put their own "你获得：" before it where they want one
		StringBuffer sb = new StringBuffer();
		// A count of 0 returns an empty string.
		byte n = msg.getByte();
		for (int i = 0; i < n; i++) {
			byte kind = msg.getByte();
			if (kind == ADD_ITEM) {
				short count = msg.getShort();
				Item item = new Item();
				Item.fromBytes(item, msg);
				if (player != null && player.bag != null) {
					// The item replaces whatever held its slot, because the block carries the slot
					// as it now stands, not as a change.
					player.bag.removeItem(item.slotPos);
					player.bag.items.addElement(item);
				}
				// The line shows the count gained, not the slot's total.
				sb.append('\n').append(item.getNameInfo()).append('X').append(count);
			} else {
				int amount = msg.getInt();
				if (player != null) {
					if (kind == ADD_MONEY1) {
						player.money1 += amount;
					} else if (kind == ADD_MONEY2) {
						player.money2 += amount;
					} else {
						player.money3 += amount;
					}
				}
				sb.append('\n').append(MONEY_NAMES[-kind - 1]).append('X').append(amount);
			}
		}
		// Each entry starts with a newline, and substring(1) drops the first one, so two gains
		// give two lines with nothing before the first.
		return n > 0 ? sb.toString().substring(1) : "";
	}

	/** 使用背包物品 num 个 (MSG_ITEM_USE): takes the used ones from the slot, shows what they did, sets the HP */
	public static void doUseBagItem(Item item, int num) {
		Player player = GameWorld.myPlayer;
		if (item == null || player == null || player.bag == null) {
			return;
		}
		Message msg = new Message(MSG_ITEM_USE);
		msg.putShort(item.slotPos);
		msg.putInt(item.id);
		msg.putShort((short) num);
		// The assignment reuses msg for the answer, and a null answer is treated like a failed
		// request.
		if (waitForRequest(msg) && (msg = getReceiveMsg()) != null) {
			if (msg.getByte() < 0) {
				UIHandler.alertMessage(msg.getString());
				return;
			}
			// The short in the answer is the count used, which is taken from that slot.
			player.bag.removeBagItemByPos(item.slotPos, msg.getShort());
			UIHandler.alertMessage(msg.getString());
			// the HP it left
			player.addValue(2, msg.getInt() - player.get(2));
			UIHandler bag = UIHandler.getUIByType(UIHandler.UI_BAG);
			if (bag != null) {
				UIHandler.updateDataToBagUI(bag, player);
			}
			UIHandler.updateWorldPlayerInfoUI();
		}
	}

	// 战斗
	/**
	 * The answer to a fight request: byte rs (<0: string error); int seed; byte n; n x (byte pos;
	 * MONSTER_BODY; boolean hasAI; [byte k; k x Skill; MonsterAI]). The player stands at 0 (its
	 * pet at 1), the monsters at their positions with full HP and MP (a watched battle has only
	 * these, on both sides); the missing battle sprites are requested; then stage 31.
	 */
	public static void processRemoteBattleNotify(Message msg) {
		// Fight answers and arena pushes share this reader. A negative first byte is a refusal
		// that carries a text.
		if (msg.getByte() < 0) {
			UIHandler.alertMessage(msg.getString());
			return;
		}
		// The seed goes to the Battle constructor.
		Battle battle = new Battle(msg.getInt());
		// 观战: both sides come from the push, the battle runs by itself
		battle.isWatch = battle.isAuto = msg.getId() == MSG_ARENA_WATCH_BATTLE;
		Player me = GameWorld.myPlayer;
		if (!battle.isWatch) {
			// battleStatus is reset before joining, both for me and for a pet that is a Player.
			me.battleStatus = 0;
			battle.addPlayer(me, 0);
			// Only a pet that is a Player joins, at position 1.
			if (me.getPet() instanceof Player) {
				((Player) me.getPet()).battleStatus = 0;
				battle.addPlayer((Player) me.getPet(), 1);
			}
			// 佣兵
			addMercenaries(battle, me);
		}
		int n = msg.getByte();
		for (int i = 0; i < n; i++) {
			byte pos = msg.getByte();
			Monster m = Monster.fromBytes(msg);
			// The AI block is present only when hasAI is true. Its skills come first and are
			// passed to MonsterAI.fromBytes.
			if (msg.getBoolean()) {
				Vector skills = new Vector();
				for (int k = msg.getByte(); k > 0; k--) {
					skills.addElement(Skill.fromBytes(msg));
				}
				m.setAI(MonsterAI.fromBytes(msg, skills));
			}
			// Adding the difference makes index 2 equal to index 29 and index 3 equal to index 30,
			// so each monster starts full whatever values the block carried.
			m.addValue(2, m.get(29) - m.get(2));
			m.addValue(3, m.get(30) - m.get(3));
			battle.addPlayer(m, pos);
		}
		// The battle is installed before its sprites are requested and the stage changes.
		GameCanvas.battle = battle;
		GameCanvas.battleAni = new BattleAniEngine(battle);
		FragmentData.doBattleSpriteRequest();
		GameWorld.changeStage(31);
	}

	/** 战斗: the fight request (a monster's dialog); its answer is the battle */
	public static void doBattleFight() {
		if (waitForRequest(new Message(MSG_BATTLE_FIGHT))) {
			processRemoteBattleNotify(getReceiveMsg());
		}
	}

	/**
	 * The end: the result, the player's HP and MP go to the server, which answers the rewards (exp,
	 * the money and items of processAddItemMsg) and the HP and MP it keeps; then the world again
	 * (stage 13). A watched battle sends nothing and goes back to the arena (stage 54).
	 */
	public static void doBattleResult(Battle battle) {
		if (battle.isWatch) {
			GameCanvas.battle = null;
			GameCanvas.battleAni = null;
			GameWorld.changeStage(GameCanvas.arena != null ? 54 : 13);
			return;
		}
		Player me = GameWorld.myPlayer;
		Message msg = new Message(MSG_BATTLE_RESULT);
		// My remaining values at indexes 2 and 3 go with the result.
		msg.putByte(battle.result);
		msg.putInt(me.get(2));
		msg.putInt(me.get(3));
		// This default text stays when the request fails; a refusal replaces it with the server's
		// text.
		String text = battle.result == Battle.RESULT_WIN ? "战斗胜利！" : battle.result == Battle.RESULT_ESCAPE ? "逃跑成功。" : "战斗失败。";
		if (waitForRequest(msg)) {
			msg = getReceiveMsg();
			if (msg.getByte() < 0) {
				text = msg.getString();
			} else {
				int exp = msg.getInt();
				String gain = processAddItemMsg(msg, 2);
				// The values the server keeps are applied by adding the difference to the current
				// ones.
				me.addValue(2, msg.getInt() - me.get(2));
				me.addValue(3, msg.getInt() - me.get(3));
				if (exp > 0) {
					text += "\n获得经验" + exp;
				}
				if (gain.length() > 0) {
					text += "\n获得：" + gain;
				}
			}
		}
		// The battle is cleared before the alert and the stage change.
		GameCanvas.battle = null;
		GameCanvas.battleAni = null;
		UIHandler.alertMessage(text);
		// 竞技场、团队副本: back to the current one
		if (!doFightBattleEnd(battle.result == Battle.RESULT_WIN)) {
			GameWorld.changeStage(13);
		}
	}

	// rewards
	public static Message createWroldMapVIPEnterMsg(int id) {
		Message m = new Message(MSG_VIP_MAP_ENTER);
		m.putInt(id);
		return m;
	}

	public static Message createPayDescribe() {
		return new Message(MSG_PAY_DESCRIBE);
	}

	/**
	 * The rest of a jump's answer: byte flags (<0: string refusal); DATA_BLOCK_MONEY: int money1, money2, money3;
	 * DATA_BLOCK_MAP: the new map's data (GameWorld.fromWorldData). DATA_BLOCK_REFLASH, or
	 * worldReflashType set to WORLD_REFLASH_ALL, reloads the world (stage 13).
	 */
	public static void processDataBlockFlagMsg(Message msg) {
		Player p = GameWorld.myPlayer;
		byte flags = msg.getByte();
		if (flags < 0) {
			UIHandler.alertMessage(msg.getString());
			return;
		}
		// The flags combine: 3 means the money block and then the map data, read in that order. A
		// block that is not flagged is absent from the message.
		if ((flags & DATA_BLOCK_MONEY) != 0 && p != null) {
			p.money1 = msg.getInt();
			p.money2 = msg.getInt();
			p.money3 = msg.getInt();
			UIHandler.updateWorldPlayerInfoUI();
		}
		// Without a player the map block is not read, and nothing after it is read either.
		if ((flags & DATA_BLOCK_MAP) != 0 && p != null) {
			GameWorld.fromWorldData(msg);
		}
		// The reload flag is reset here, so a WORLD_REFLASH_ALL request forces exactly one reload.
		if ((flags & DATA_BLOCK_REFLASH) != 0 || worldReflashType == WORLD_REFLASH_ALL) {
			worldReflashType = 0;
			UIHandler.closeAllUI();
			GameWorld.changeStage(13);
		}
	}

	/** the loading box over the frame while a wait is open */
	public static void drawLoading(Graphics g) {
		// Drawn only while at least one wait is open.
		if (waiting <= 0 || loadingText == null) {
			return;
		}
		// The box is the text's width plus 20 by the font's height plus 10, centred on the screen.
		int w = g.getFont().stringWidth(loadingText) + 20;
		int h = g.getFont().getHeight() + 10;
		int x = GameCanvas.SCREEN_HALF_WIDTH - w / 2;
		int y = GameCanvas.SCREEN_HALF_HEIGHT - h / 2;
		g.setColor(0x202040);
		g.fillRect(x, y, w, h);
		g.setColor(0xffffff);
		g.drawRect(x, y, w, h);
		g.drawString(loadingText, GameCanvas.SCREEN_HALF_WIDTH, y + 5, Graphics.HCENTER | Graphics.TOP);
	}

	// ---------------------------------------------------------------- 攻略、QQ支付
	/** 宠物攻略的查看 (12306): int pet id. Answer: int rs (<0: string), then MyPet.fromBytesDetail's layout */
	public static final int MSG_PET_RAIDERS_DETAIL = 41000;
	/** QQ支付订单 (push): byte n, n x (boolean has, then string title, string order id) */
	public static final int MSG_QQ_PAY_PUSH = 36000;
	/** QQ充值: int amount (元). Answer: string text; the order comes as MSG_QQ_PAY_PUSH */
	public static final int MSG_QQ_RECHARGE = 36001;
	/** 支付 (QQPayInfo.doPay, string order id). Answer: string order id for the pay SDK, "" unknown */
	public static final int MSG_QQ_PAY = 17008;
	/** 支付成功 (QQPayInfo.paySuccCallBack, string order id). Answer: string text, int money1 */
	public static final int MSG_QQ_PAY_SUCC = 17009;

	public static Message createQQRechargeMsg(int amount) {
		Message m = new Message(MSG_QQ_RECHARGE);
		m.putInt(amount);
		return m;
	}

	/** a pay order pushed: queued, and the pay screen (stage 38) opened unless it is open */
	static void doQQPayPush(Message m) {
		QQPayInfo.doPushPayInfo(m);
		QQPayInfo q = GameCanvas.qqPayInfo;
		// The order is queued first. The pay screen is initialised only when orders exist and
		// stage 38 is not already current.
		if (q != null && !q.vQQPayInfo.isEmpty() && GameCanvas.gStage != 38) {
			q.doInit();
		}
	}

	/** the answers of doPay (to the pay SDK) and paySuccCallBack (the gold) */
	static void doQQPayAnswer(Message m) {
		if (m.getId() == MSG_QQ_PAY) {
			String order = m.getString();
			// An empty order id means the order is unknown and starts no payment.
			if (order.length() > 0) {
				QQGameManager.doPayProxy(order);
			}
			return;
		}
		// The success answer's text comes first, then the new money1 balance, which replaces the
		// old one.
		UIHandler.alertMessage(m.getString());
		if (GameWorld.myPlayer != null) {
			GameWorld.myPlayer.money1 = m.getInt();
			UIHandler.updateWorldPlayerInfoUI();
		}
	}

	/** 玩家详细 (Player.fromBytesDetail's layout) into p */
	public static void processDataPlayerDetail(Message msg, Player p) {
		p.fromBytesDetail(msg);
	}

	/** 玩家物品: short n, n x Item.fromBytes */
	public static Vector processDataPlayerItemMsg(Message msg) {
		Vector items = new Vector();
		for (int i = msg.getShort(); i > 0; i--) {
			Item item = new Item();
			Item.fromBytes(item, msg);
			items.addElement(item);
		}
		return items;
	}

	/** 玩家技能: byte n, n x Skill.fromBytes (isOther: another player's, read the same way) */
	public static Vector processDataPlayerSkillMsg(Message msg, boolean isOther) {
		Vector skills = new Vector();
		// isOther does not change how the skills are read.
		for (int i = msg.getByte(); i > 0; i--) {
			skills.addElement(Skill.fromBytes(msg));
		}
		return skills;
	}

	/**
	 * Shared by the loop thread and the network thread. done is volatile and written after answer,
	 * so a waiter that sees done also sees the answer. conn is volatile, so a waiter that gives up
	 * sees the connection it must close.
	 */
	public static class Request {
		Message msg;
		volatile HttpConnection conn;
		int timeout;
		boolean async;
		Message answer;
		volatile boolean done;
	}

	/** the network thread: sends the queued requests in turn */
	public static class HttpConn extends Thread {
		private Vector queue = new Vector();
		private boolean busy;

		/**
		 * True while a post is running or any request is queued.
		 */
		public synchronized boolean isBusy() {
			return busy || !queue.isEmpty();
		}

		synchronized void add(Request r) {
			queue.addElement(r);
			// Wakes the thread if it is blocked in wait on an empty queue.
			notify();
		}

		public void run() {
			while (true) {
				Request r;
				// The lock is held only while taking a request. The post itself runs outside it,
				// so add never blocks behind a slow connection.
				synchronized (this) {
					while (queue.isEmpty()) {
						try {
							wait();
						} catch (InterruptedException e) {
							// An interrupt while idle ends the thread.
							return;
						}
					}
					r = (Request) queue.elementAt(0);
					queue.removeElementAt(0);
					busy = true;
				}
				// Requests are posted one at a time in queue order; async decides whether the
				// answer is queued for dispatch.
				r.answer = post(r.msg.toBytes(), r.timeout, r.async, r);
				// done is set even when post returned null, so the waiter stops and reports the
				// failure.
				r.done = true;
				synchronized (this) {
					busy = false;
				}
			}
		}
	}
}
