/*
 * Runs the client side of an arena mode: entering it through a server request, paging through a
 * list of other players, sending challenge, watch and exit requests, and drawing a countdown and
 * the session score. The live instance is kept in GameCanvas.arena. The static message handlers
 * reach it only through that field, so a refresh that arrives while it is null is ignored. Each
 * frame, logic shows pending battle results, passes pointer and key input to the arena UI, and
 * polls the server on timers, while paint draws the UI, the timer and the score. Leaving the arena
 * clears GameCanvas.arena and changes the stage.
 */
package com.hz.core;

import com.hz.actor.Player;
import com.hz.common.Tool;
import com.hz.common.Utilities;
import com.hz.gui.GContainer;
import com.hz.gui.GWidget;
import com.hz.gui.GWindow;
import com.hz.image.ImageSet;
import com.hz.main.GameCanvas;
import com.hz.main.GameText;
import com.hz.main.GameView;
import com.hz.main.GameWorld;
import com.hz.main.MsgHandler;
import com.hz.main.WorldMessage;
import com.hz.net.Message;
import com.hz.ui.UIHandler;
import com.hz.ui.UIObject;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class Arena {
    public final static byte ARENA_TYPE_SINGLE = 1;
    public final static byte ARENA_TYPE_TEAM = 2;

    /**
     * Flags for the status field. They are tested with isStatus and cleared by logic once the
     * matching alert has been shown. Their values 1, 2 and 4 are passed to Tool as the bit
     * argument.
     */
    public final static byte STAGE_BATTLE_FAIL = 1;
    public final static byte STAGE_BATTLE_VIEW_EXIT = 2;
    public final static byte STAGE_BATTLE_WIN = 4;
    /**
     * Both intervals are in milliseconds and are compared against System.currentTimeMillis in
     * logic.
     */
    private final static int SYSN_TIME = 5000;//间隔5秒发一个系统同步消息
    private final static int SYSN_UPDATE_TIME = 300000;//间隔5分钟更新玩家列表
    public static byte STATUS_ALL = -1;//全部显示 
    public static byte STATUS_NONE = 0;//无状态
    public static byte STATUS_PK = 1;//可以挑战
    public static byte STATUS_OB = 2;//可以观战
    public static byte STATUS_EXIT = 3;//观战状态的人,如果状态为观战，改状态表示结束观战的情况;如果是被观战的话，表示正在游戏中，非空闲状态,该状态表示排除被观战或者挑战的情况找到合适的被观战人的范围

    /**
     * Both deadlines start at zero, so the first logic call sends a refresh and reloads the list
     * straight away.
     */
    private long nextSysnTime;
    private long nextupdateListTime;
    /**
     * Absolute wall-clock end of the session in milliseconds, built in doArenaRefurbish from the
     * remaining duration the server sends.
     */
    private long endTime;

    private short scoreSum;// 本次战斗总积分
    private byte fightCount;// 战斗次数
    /**
     * Set of STAGE_BATTLE_* flags, read and written only through Tool.isBit and Tool.setBit.
     */
    private int status;// 竞技场状态

    /**
     * Replaced as a whole by doArenaNearActorList on each page load, and getPlayerfromIndex
     * indexes into the current page.
     */
    Vector playerList = new Vector();
    /**
     * Set only when the player entered by their own request, so the welcome alert appears once, on
     * the first list reload.
     */
    boolean isfirstLogin = false;

    public UIHandler arenaUI;
    public ImageSet numSet;
    /**
     * Two screen positions: row 0 for the countdown or end text, row 1 for the score digits. It
     * starts at all zeros and is public so callers can place them.
     */
    public int[][] drawXY = new int[2][2];
    // 提示消息
    public String info;
    /**
     * Counts consecutive refresh replies with result 3 and is reset by any result other than 1, 2
     * or 3.
     */
    int battleStatusCount;

    public Arena() {

        arenaUI = null;
        numSet = null;

        info = "";
        battleStatusCount = 0;
    }

    /**
     * The parameter shadows the field, so the field has to be read as this.status.
     */
    private boolean isStatus(int status) {
        return Tool.isBit(status, this.status);
    }

    /**
     * logic passes false here to clear a flag once its alert has been shown.
     */
    public void setStatus(boolean pickFlag, int indexBit) {
        this.status = Tool.setBit(pickFlag, indexBit, this.status);
    }

    public void init() {
        numSet = GameView.getImageSet(2001);
        initUI();
    }

    /**
     * Any exception from the player-info update is swallowed, so entering the arena still goes
     * ahead.
     */
    private void initUI() {
        try {
            // 显示玩家信息
            UIHandler.updateWorldPlayerInfoUI();
        } catch (Exception e) {
        }
    }

    /**
     * With isactive true the player asked to enter, so the server must accept first, and a failed
     * request returns before any stage change. With false the server has already placed the
     * player, as in doprocessEnteryArena. After that a new Arena is built with its UI and
     * published.
     */
    public static void doEnterArena(byte type, boolean isactive) {

        if (isactive) {
            boolean isSuccess = doArenaEntryRequest(type);
            if (!isSuccess)
                return;
        }

        Arena arena = new Arena();

        arena.arenaUI = UIHandler.createUIFromXML(205);
        UIObject uiObj = UIObject.getUIObj(arena.arenaUI);
        uiObj.setArena(arena);
        uiObj.intValue1 = STATUS_NONE;

        // Everything after this depends on the list window: without it no arena is published and
        // the stage stays as it was. The page size equals the window's number of child widgets.
        GWindow listWindow = arena.arenaUI.getGWindowByEventType(20501);
        if (listWindow != null) {
            uiObj.setPageDisplayNum(listWindow.getChildNum());
            arena.arenaUI.setDefaultListener();
            arena.init();

            // Has to be set before updateArenaUI and before any refresh, because the static
            // handlers find the arena only through GameCanvas.arena.
            GameCanvas.arena = arena;

            GameWorld.changeStage(54);

            arena.arenaUI.show();
            UIHandler.updateArenaUI(arena.arenaUI, true);

            if (isactive)
                arena.isfirstLogin = true;
        }
    }

    /**
     * Reads in wire order: a type byte, the refurbish fields, then an int that is skipped, and
     * then enters without sending a new request.
     */
    public static void doprocessEnteryArena(Message msg) {
        if (msg != null) {
            byte type = msg.getByte();
            doArenaRefurbish(msg);
            msg.getInt();
            doEnterArena(type, false);
        }
    }

    /**
     * Returns true only when a reply arrives with a non-negative result. A negative result shows
     * the server's text and gives false, and so does a failed request or a null reply.
     */
    public static boolean doArenaEntryRequest(byte type) {

        boolean success = false;
        Message msg = new Message(MsgHandler.MSG_ARENA_ENTER);
        // request
        msg.putByte(type);

        if (MsgHandler.waitForRequest(msg)) {
            msg = MsgHandler.getReceiveMsg();
            if (msg != null) {
                byte rs = msg.getByte();
                if (rs < 0) {
                    UIHandler.alertMessage(msg.getString());
                } else {
                    doArenaRefurbish(msg);
                    success = true;
                }
            }
        }
        return success;
    }

    /**
     * Sends the update type, the page size as a byte and the page number as a short. Returns an
     * array holding the new player Vector and the total count as an Integer. Returns null when an
     * argument is null, the request fails or the server reports an error.
     */
    public static Object[] doArenaNearActorList(UIHandler uiHandler, Arena arena, int updatetype, int pageSize,
            int pageNum) {

        Object[] list = null;

        do {
            if ((uiHandler == null) || (arena == null))
                break;

            Message msg = new Message(MsgHandler.MSG_ARENA_LIST);
            // request
            msg.putByte((byte) updatetype);
            msg.putByte((byte) pageSize);
            msg.putShort((short) pageNum);

            if (MsgHandler.waitForRequest(msg)) {
                msg = MsgHandler.getReceiveMsg();
                if (msg != null) {
                    byte rs = msg.getByte();
                    if (rs < 0) {
                        UIHandler.alertMessage(msg.getString());
                        break;
                    }
                    // response
                    int allSize = msg.getInt();
                    int size = msg.getByte();
                    // A fresh Vector replaces the old page, so indices given to getPlayerfromIndex
                    // refer to the latest page.
                    arena.playerList = new Vector();
                    for (int i = 0; i < size; i++) {
                        Player playerlistdata = getPlayerFromMsg(msg);
                        if (playerlistdata != null) {
                            arena.playerList.addElement(playerlistdata);
                        }
                    }
                    return new Object[] { arena.playerList, new Integer(allSize) };
                }
            }
        } while (false);

        return list;
    }

    /**
     * Fields are read in the fixed order the server writes them, and reading one out of order
     * would shift every later field and entry. Returns null only for a null message.
     */
    public static Player getPlayerFromMsg(Message msg) {
        Player player = null;
        do {
            if (msg == null)
                break;
            player = new Player();
            player.setId(msg.getInt());
            player.setName(msg.getString());
            player.setIcon1(msg.getInt());
            player.setJob(msg.getByte());
            player.setLevel(msg.getByte());
            player.arenaPoint = msg.getInt();
            player.Pkwincount = msg.getInt();
            player.arenaStutas = msg.getByte();
        } while (false);
        return player;
    }

    /**
     * Returns null instead of throwing when the list is empty or the index fails Tool's bounds
     * check.
     */
    public Player getPlayerfromIndex(int index) {

        Player player = null;
        do {
            if ((playerList == null) || playerList.isEmpty() || Tool.isArrayIndexOutOfBounds(index, playerList))
                break;

            player = (Player) playerList.elementAt(index);
        } while (false);
        return player;
    }

    /**
     * Asks the arena's UI object to reload its page data, then shows the welcome alert once if the
     * player entered by request.
     */
    public static void doUpdateArenaNearActorList() {

        do {
            Arena arena = GameCanvas.arena;
            if (arena == null)
                break;

            UIObject uiObj = arena.arenaUI.getUIObject();
            if (uiObj != null) {
                uiObj.getPageData();// 刷新界面数据
                if (arena.isfirstLogin) {
                    arena.isfirstLogin = false;
                    UIHandler
                            .alertMessage("欢迎来到竞技场，你可以在竞技场中/cFFFF00挑战对手/p，赢取竞技场积分换取丰富奖品！");
                }
            }

        } while (false);
    }

    /**
     * Acts on the leading result byte. Results 1 and 2 leave the arena, 3 is counted, and 0
     * applies the new timer and score. For example, four 3s in a row bring the count to 4, which
     * is more than 3, so it resets to 0 and a world data refresh is requested and waited on.
     */
    public static void doArenaRefresh(Message msg) {

        do {
            if (msg == null)
                break;
            Arena arena = GameCanvas.arena;
            if (arena == null)
                break;

            // 判断竞技场状态

            byte result = msg.getByte();
            if (result == 1) {//1.退出竞技场
                clearArena(false);
            } else if (result == 2) {// 战斗失败 退出竞技场
                clearArena(false);
            } else if (result == 3) {// 观战状态

                arena.battleStatusCount++;
                if (arena.battleStatusCount > 3) {
                    arena.battleStatusCount = 0;
                    Message reflashMsg = MsgHandler.createWorldDataReflashMsg();
                    MsgHandler.waitForRequest(reflashMsg);
                }
            } else {
                // Any other result ends a run of 3s, and only result 0 carries refurbish data.
                arena.battleStatusCount = 0;
                if (result == 0) {// 正常
                    doArenaRefurbish(msg);
                }
            }
        } while (false);
    }

    /**
     * The int is the remaining time in milliseconds: 60000 received at time T gives endTime T +
     * 60000, so isTimeOut turns true one minute later.
     */
    public static void doArenaRefurbish(Message msg) {

        do {
            if (msg == null)
                break;
            Arena arena = GameCanvas.arena;
            if (arena == null)
                break;

            // 竞技场刷新
            arena.endTime = msg.getInt() + System.currentTimeMillis();
            arena.scoreSum = msg.getShort();
            arena.fightCount = msg.getByte();
        } while (false);
    }

    // 在主游戏中执行操作,用户交互
    public boolean handleMouse() {
        // Returns true only when a released point lands on a widget inside the arena frame.
        boolean handled = false;
        do {
            if (arenaUI == null)
                break;
            // //////////////////////////////////驱动UI方式/////////////////////////////////////////////////////
            int pointX = GameCanvas.getXFromPointer(GameCanvas.pointReleasedFlag);
            // A coordinate of -1 is treated as no pointer release, so nothing is hit-tested.
            int pointY = GameCanvas.getYFromPointer(GameCanvas.pointReleasedFlag);

            // 判断是否有鼠标按下事件
            if ((pointX == -1) || (pointY == -1))
                break;

            // 设定鼠标位置
            GameView.setPointer(pointX, pointY, 1);
            GContainer frame = arenaUI.getFrameContainer();
            if (frame == null) // 没有找到框架
                break;

            GWidget touchGWidget = frame.searchPressGWidget(pointX, pointY);
            if (touchGWidget == null) // 没有找到控件
                break;

            // The touched widget becomes both the action widget and the focused widget before the
            // layer action fires, so listeners see the right target.
            arenaUI.setActionGWidget(touchGWidget); // 设置触发控件
            UIHandler.setWindowFoucsGWidget(touchGWidget);
            arenaUI.notifyLayerAction(0);

            handled = true;
            // /////////////////////////////////驱动UI方式/////////////////////////////////////////////////////

        } while (false);
        return handled;
    }

    /**
     * Returns true whenever a UI exists, whatever the key.
     */
    public boolean handleKey(int key) {

        boolean handled = false;
        do {
            if (arenaUI == null)
                break;

            // //////////////////////////////////驱动UI方式/////////////////////////////////////////////////////
            arenaUI.handleKey(key);
            // /////////////////////////////////驱动UI方式/////////////////////////////////////////////////////
            handled = true;

        } while (false);
        return handled;
    }

    /**
     * Result alerts and input are handled even while the connection is busy, and only the timed
     * requests wait for it to be idle.
     */
    public void logic(int key) {

        Player myPlayer = GameWorld.myPlayer;
        do {
            // 状态路由
            if (isStatus(STAGE_BATTLE_FAIL)) {// 战斗失败
                // Each alert is shown once and its flag is cleared right after, so the next frame
                // does not repeat it.
                UIHandler.alertMessage(getBattleFailStr());
                setStatus(false, STAGE_BATTLE_FAIL);
            }
            if (isStatus(STAGE_BATTLE_WIN)) {// 战斗胜利
                UIHandler.alertMessage(getBattleWinStr());
                setStatus(false, STAGE_BATTLE_WIN);
            }
            // -------------------------UI---------------------------
            handleMouse();
            handleKey(key);
            // -------------------------UI---------------------------

            if (MsgHandler.httpConn != null && MsgHandler.httpConn.isBusy())
                break;
            // 每间隔5秒发一个系统同步消息
            if (System.currentTimeMillis() >= nextSysnTime) {
                MsgHandler.sendRequest(MsgHandler.createArenaRefresh());

                // The list check sits inside the 5-second branch, so a list reload happens on a
                // sync tick at least 5 minutes after the last one. Both deadlines count from the
                // current time, not from the previous deadline.
                nextSysnTime = System.currentTimeMillis() + SYSN_TIME;
                if (System.currentTimeMillis() >= nextupdateListTime) {
                    nextupdateListTime = System.currentTimeMillis() + SYSN_UPDATE_TIME;

                    doUpdateArenaNearActorList();
                }
            }

        } while (false);
    }

    /**
     * The timer is replaced by fixed end text once the session is over. The score uses the numSet
     * digit images loaded by init.
     */
    public void paint(Graphics g) {
        if (arenaUI != null) {
            arenaUI.draw(g);
        }
        int drawX = drawXY[0][0];
        int drawY = drawXY[0][1];
        if (isTimeOut()) {
            GameView.drawBorderString(g, 0, 0xffffff, "结束", drawX, drawY, Graphics.TOP | Graphics.LEFT);
        } else {
            Utilities.drawPlanTime(g, endTime, drawX, drawY, Graphics.TOP | Graphics.LEFT, true);
        }
        // 积分
        drawX = drawXY[1][0];
        drawY = drawXY[1][1];
        GameView.drawImageNumber(g, numSet, 0, scoreSum + "", drawX, drawY, 0, Graphics.TOP | Graphics.LEFT);

    }

    /**
     * The test is strictly later than endTime, so at endTime itself the timer is still drawn.
     */
    public boolean isTimeOut() {
        return (System.currentTimeMillis() > endTime);
    }

    /**
     * Reads the session points, the new total and an over flag. The total is stored even when the
     * arena is not over, and only the session points fill the message placeholder.
     */
    public static void doOverNotice(Message msg) {
        do {
            if (msg == null)
                break;
            int arenaPoint = msg.getInt();
            int nowPoint = msg.getInt();
            boolean isOver = msg.getBoolean();

            Player myPlayer = GameWorld.myPlayer;
            if (myPlayer != null)
                myPlayer.arenaPoint = nowPoint;
            if (isOver) {
                String info = Utilities.manageString(
                        "今日竞技场开放时间已经结束；所有玩家可在明天同一时间继续参与竞技。\n竞技场获得的竞技积分可到商店兑换奖励。\n本次竞技场获得积分为/cFFFF00%U分！/p",
                        String.valueOf(arenaPoint));
                GameCanvas.setWorldShowMsg(GameText.getText(15), info);
            }

        } while (false);
    }

    /**
     * A dialog result of 20 means the player backed out. Otherwise the exit request is sent, and
     * on a reply the returned total is stored and the arena cleared. A failed request or a null
     * reply leaves the player in the arena.
     */
    public static void doArenaExit() {
        do {
            if (UIHandler.waitForTwiceSureUI("离开竞技场", "你确定要离开竞技场吗？", 3) == 20) {// 放弃
                break;
            }
            Message msg = MsgHandler.createArenaExit();
            if (MsgHandler.waitForRequest(msg)) {
                msg = MsgHandler.getReceiveMsg();
                if (msg == null)
                    break;
                int nowPoint = msg.getInt();
                Player myPlayer = GameWorld.myPlayer;

                if (myPlayer != null) {
                    myPlayer.arenaPoint = nowPoint;
                }

                clearArena(false);
            }
        } while (false);
    }

    /**
     * Drops the shared arena instance first in every case. With isCheckBattle true during stage
     * 31, only a prompt is queued and the stage is kept; every other case moves to stage 13. All
     * callers here pass false.
     */
    public static void clearArena(boolean isCheckBattle) {
        GameCanvas.arena = null;
        if (isCheckBattle && GameCanvas.gStage == 31)
            WorldMessage.addPromptMsg("竞技场已经结束！");
        else
            GameWorld.changeStage(13);
    }

    // actorID>0 可挑战列表中选择对手
    public static void doArenaPK(Player player, int actorID) {
        // A success reply is not read here. On an error the server's text is shown, and for a
        // positive actorID an extra status byte follows, which updates the chosen player and
        // reloads the list.
        do {

            Message msg = new Message(MsgHandler.MSG_ARENA_PK);
            msg.putInt(actorID);
            if (MsgHandler.waitForRequest(msg)) {
                msg = MsgHandler.getReceiveMsg();
                if (msg == null)
                    break;
                byte rs = msg.getByte();
                if (rs < 0) {
                    UIHandler.alertMessage(msg.getString());

                    if (actorID <= 0)
                        break;

                    byte status = msg.getByte();
                    if (player != null) {
                        player.arenaStutas = status;
                        doUpdateArenaNearActorList();
                    }
                }
            }

        } while (false);
    }

    /**
     * Sends a watch request with no payload and only reports an error. A success reply is not read
     * here.
     */
    public static void doArenaWatch() {
        do {

            Message msg = new Message(MsgHandler.MSG_ARENA_WATCH);
            if (MsgHandler.waitForRequest(msg)) {
                msg = MsgHandler.getReceiveMsg();
                if (msg == null)
                    break;
                byte rs = msg.getByte();
                if (rs < 0) {
                    UIHandler.alertMessage(msg.getString());
                }
            }

        } while (false);
    }

    /**
     * Needs both an arena and the local player. It shows the session score and fightCount as the
     * remaining chances.
     */
    public static void doPointMenu(Arena arena) {
        do {
            if (arena == null)
                break;

            Player myPlayer = GameWorld.myPlayer;
            if (myPlayer == null)
                break;

            int nowScore = arena.scoreSum;
            int i = myPlayer.arenaPoint + arena.scoreSum;
            String info = "";
            UIHandler
                    .alertMessage(info
                            + Utilities.manageString("本场竞技场获得积分为/cFFFF00%U分/p\n你还有/cFFFF00%U次/p挑战机会", new String[] {
                                    String.valueOf(nowScore), String.valueOf(arena.fightCount) }));
        } while (false);
    }

    /**
     * Shows one fewer chance than fightCount: with fightCount 3 the text says 2 chances remain.
     */
    public String getBattleFailStr() {
        return Utilities.manageString("你在竞技场中战斗失败\n本次竞技所获得的竞技场积分为/cff0000%U分/p\n你还有/c00FF00%U次/p挑战机会",
                new String[] { String.valueOf(scoreSum), String.valueOf((fightCount - 1)) });
    }

    public String getBattleWinStr() {
        return "恭喜你在竞技场中获得胜利！\n你可以继续选择对手，或被其他玩家挑战，\n请随时作好战斗准备!";
    }
}
