/*
 * Client side of the player raiders listings: a job filter, paged lists of listed players, detail
 * and pet views of one of them, and self-application. One instance acts as the list state:
 * pjobindex picks a slot in jobSortIDTable, doGetPlayerRaidersData sends that slot's job id with
 * the page size and number, and it stores the reply in playerraiders and vPraidersList, which
 * doGetMountRaidersfromV then indexes. The same class also holds each parsed entry, filled by
 * getPlayerRaidersfromBytes. The list, detail and pet requests each send one numbered message,
 * wait for the reply and show its text when the leading int is negative.
 */
package com.hz.core;

import com.hz.actor.MyPet;
import com.hz.actor.Player;
import com.hz.common.Tool;
import com.hz.common.Utilities;
import com.hz.gui.GContainer;
import com.hz.gui.GWidget;
import com.hz.main.GameForm;
import com.hz.main.GameText;
import com.hz.main.GameWorld;
import com.hz.main.MsgHandler;
import com.hz.net.Message;
import com.hz.ui.UIAction;
import com.hz.ui.UIHandler;

import java.util.Vector;

public class PlayerRaiders {

    public int pid;
    public String pname;
    public int picon1;//玩家名称，造型
    public byte pjob;
    public byte plevel;
    public byte plevel2;//转生等级
    public String pdesc;
    public int pcommentcount;
    /**
     * An index into jobSortIDTable chosen as the list filter, not a job id itself; 0 selects all
     * jobs.
     */
    public byte pjobindex;
    /**
     * Entries of the most recently fetched page, replaced on every successful fetch.
     */
    public Vector vPraidersList;
    /**
     * The first record of the last reply, which is parsed before the page entries.
     */
    public PlayerRaiders playerraiders;
    /**
     * Filter slots: slot 0 holds -1 for all jobs and the others hold job ids, so slot 7 sends job
     * 10. This order also sets the menu order in getSortJobMenuList.
     */
    byte[] jobSortIDTable = {-1, 1, 2, 3, 4, 5, 6, 10};

    /**
     * Asks for a short description, sends it trimmed as message 16012 and shows the reply text;
     * the leading status byte is read only to reach that text. Cancelling the form sends nothing.
     */
    public static void doApplyPlayerRaiders() {
        GameForm gameForm = GameForm.createInputForm(65, "职业攻略申请", "请输入你角色修炼的方向，例如：暴力出手流（不超过七个中文字）。", "", 100, 0);
         GameForm.appendString(gameForm, "无论你是门派正统还是剑走偏锋，只要你足够强力并且愿意自荐，你就有机会成为“推荐之星”，成为万人楷模。\n注：GM推荐后，其他玩家均可查看你的加点和技能学习情况。仅限战斗属性历史排行榜前50的玩家自我推荐。");
        Message inputmsg = GameForm.waitForGameForm(gameForm);
        if (inputmsg != null) {
            String str = inputmsg.getString();
            Message msg = new Message(16012);
            msg.putString(str.trim());
            if (MsgHandler.waitForRequest(msg)) {
                msg = MsgHandler.getReceiveMsg();
                if (msg != null) {
                    msg.getByte();
                    UIHandler.alertMessage(msg.getString());
                }
            }
        }
    }

    /**
     * Returns {entry Vector, Integer total}, or null when the holder is null, the request fails,
     * no reply arrives or the server answers with a negative total, whose text is then shown.
     */
    public static Object[] doGetPlayerRaidersData(PlayerRaiders playerraiders, int pageSize, int pageNum) {
        Object[] os = null;
        if (playerraiders != null) {
            Message msg = new Message(16011);
            // The filter slot is turned into a job id here; an out-of-range pjobindex sends -1,
            // the same as the all-jobs slot.
            msg.putByte(playerraiders.getJobEvent(playerraiders.pjobindex));
            msg.putShort((short) pageSize);
            msg.putInt(pageNum);
            if (MsgHandler.waitForRequest(msg)) {
                msg = MsgHandler.getReceiveMsg();
                if (msg != null) {
                    int allsize = msg.getInt();
                    if (allsize < 0) {
                        UIHandler.alertMessage(msg.getString());
                    } else {
                        // The reply starts with one record before the count, and it must be
                        // consumed first or the count would be read from that record's bytes.
                        playerraiders.playerraiders = getPlayerRaidersfromBytes(msg);
                        playerraiders.vPraidersList = new Vector();
                        // A signed byte count: at most 127 entries, and a negative value leaves
                        // the list empty.
                        byte size = msg.getByte();
                        for (int i = 0; i < size; i++) {
                            PlayerRaiders playerraidersdata = getPlayerRaidersfromBytes(msg);
                            if (playerraidersdata != null) {
                                playerraiders.vPraidersList.addElement(playerraidersdata);
                            }
                        }
                        os = new Object[]{playerraiders.vPraidersList, new Integer(allsize)};
                    }
                }
            }
        }
        return os;
    }

    /**
     * The field order must match the reply layout exactly; a null message gives null.
     */
    public static PlayerRaiders getPlayerRaidersfromBytes(Message msg) {
        PlayerRaiders praiders = null;
        if (msg == null) {
        } else {
            praiders = new PlayerRaiders();
            praiders.plevel = msg.getByte();
            praiders.pcommentcount = msg.getInt();
            praiders.pdesc = msg.getString();
            praiders.pjob = msg.getByte();
            praiders.picon1 = msg.getInt();
            praiders.plevel2 = msg.getByte();
            praiders.pid = msg.getInt();
            praiders.pname = msg.getString();
        }
        return praiders;
    }

    /**
     * Returns null for a missing or empty list or an out-of-range index, so callers get null
     * instead of an exception.
     */
    public PlayerRaiders doGetMountRaidersfromV(int index) {
        if (vPraidersList == null || vPraidersList.isEmpty() || Tool.isArrayIndexOutOfBounds(index, vPraidersList)) {
            return null;
        }
        return (PlayerRaiders) vPraidersList.elementAt(index);
    }

    /**
     * Builds one label per filter slot in table order, so a menu position equals a pjobindex
     * value; a -1 slot gets the all-jobs label.
     */
    public Vector getSortJobMenuList() {
        Vector menu = new Vector();
        for (int i = 0; i < jobSortIDTable.length; i++) {
            byte jobID = getJobEvent(i);
            if (jobID < 0) {
                menu.addElement("全部");
            } else {
                menu.addElement(Define.getJobString(jobID));
            }
        }
        return menu;
    }

    /**
     * For example, pjobindex 0 gives the all-jobs label, and an index past the table gives an
     * empty string.
     */
    public String getJobStr() {
        Vector menu = getSortJobMenuList();
        if (Tool.isArrayIndexOutOfBounds(pjobindex, menu)) {
            return "";
        } else {
            return (String) menu.elementAt(pjobindex);
        }
    }

    /**
     * Any index outside the table maps to -1, the same value as slot 0.
     */
    public byte getJobEvent(int index) {
        return Tool.isArrayIndexOutOfBounds(index, jobSortIDTable) ? -1 : jobSortIDTable[index];
    }

    /**
     * Shows the filter menu under action id 52, as wide as its widest label plus 40. When a widget
     * is given, the menu is moved to the widget's left edge, just below its bottom with a 5-pixel
     * overlap. The labels also serve as the item objects passed to the handler.
     */
    public static void doPlayerraidersSelectJob(UIHandler parentUI, PlayerRaiders playerraiders, GWidget actionGWidget) {
        if (playerraiders == null) {
            return;
        }
        Vector menuList = playerraiders.getSortJobMenuList();
        Vector eventList = new Vector();
        Vector keyList = new Vector();
        String[] menuStr = Tool.getStringArrayByVector(menuList);
        for (int i = 0; i < playerraiders.jobSortIDTable.length; i++) {
            eventList.addElement(new Integer(playerraiders.jobSortIDTable[i]));
            keyList.addElement(new Integer(-1));
        }
        int menuWidth = Utilities.getMenuWidth(menuStr);
        int maxWinHeight = -1;
        UIHandler ui = UIHandler.createChoiceMenu(menuStr, menuList, menuWidth + 40, UIAction.getUIActionInstance(), (short) 52, parentUI, maxWinHeight);
        if (ui != null) {
            GContainer frameContainer = ui.getFrameContainer();
            if (frameContainer != null && actionGWidget != null) {
                frameContainer.setPos(actionGWidget.getXX(), actionGWidget.getYY() + actionGWidget.getH() - 5);
            }
        }
    }

    /**
     * Requests one listed player's details with message 16015 by job and actor id. On a
     * non-negative status the reply is read in a fixed order, details, then bag items, then
     * skills, and changing that order would misread the message.
     */
    public static void doSeePlayerInfo(byte job, int actorid) {
        Message msg = new Message(16015);
        msg.putByte(job);
        msg.putInt(actorid);
        if (MsgHandler.waitForRequest(msg)) {
            msg = MsgHandler.getReceiveMsg();
            if (msg != null) {
                int rs = msg.getInt();
                if (rs < 0) {
                    UIHandler.alertMessage(msg.getString());
                } else {
                    Player p = new Player();
                    MsgHandler.processDataPlayerDetail(msg, p);
                    Vector bagItemList = MsgHandler.processDataPlayerItemMsg(msg);
                    // A fresh Player may have no bag yet, so one is created before loading; either
                    // way initBagItem receives the same item list.
                    if (p.bag == null) {
                        p.bag = new PlayerBag(p);
                        p.bag.initBagItem(bagItemList);
                    } else {
                        p.bag.initBagItem(bagItemList);
                    }

                    // The bag's equipment is passed to doGetItemSuit before the view is built.
                    GameWorld.doGetItemSuit(p.getBagAllEquip());
                    p.skillList = MsgHandler.processDataPlayerSkillMsg(msg, true);
                    UIHandler ui = UIHandler.createRaidersPlayerInfoUI(p, -1);
                    if (ui != null) {
                        // In this view the widget bound to event type 34 is hidden.
                        GWidget gw = ui.getGWidgetByEventType(34);
                        if (gw != null) {
                            gw.setShow(false);
                        }
                    }
                }
            }
        }
    }

    /**
     * Sends nothing if either argument is null. Otherwise message 16016 carries the player's job
     * and id; a negative status shows its text, and otherwise the pet is parsed, its sprite
     * refreshed and its info view opened under uiHandler with mode 6.
     */
    public static void doSeePlayerRaidersPet(Player p, UIHandler uiHandler) {
        if (p == null || uiHandler == null) {
            return;
        }
        Message msg = new Message(16016);
        msg.putByte(p.getJob());
        msg.putInt(p.getId());
        if (MsgHandler.waitForRequest(msg)) {
            msg = MsgHandler.getReceiveMsg();
            if (msg != null) {
                int rs = msg.getInt();
                if (rs < 0) {
                    UIHandler.alertMessage(msg.getString());
                } else {
                    MyPet pet = new MyPet(p);
                    MyPet.fromBytesDetail(msg, pet);
                    pet.refreshWorldSprite();
                    UIHandler.createPetInfoUI(pet, uiHandler, (byte) 6);
                }
            }
        }
    }

    /**
     * With a widget, this builds a hot-key menu at the widget's right edge using events 12523 and
     * 12524. Without one, it builds a plain choice menu under action id 53, whose first entry maps
     * to -1, followed by events 12509 and 12510.
     */
    public static void doPlayerraidersKeyMenu(UIHandler parentUI, PlayerRaiders playerraiders, GWidget actionGWidget) {
        Vector menuList = new Vector();
        Vector eventList = new Vector();
        Vector keyList = new Vector();
        String[] menuStr = {"点评", "属性"};
        if (actionGWidget != null) {
            Tool.addChoiceMenu(menuList, "点评", eventList, 12523);
            Tool.addChoiceMenu(menuList, "属性", eventList, 12524);
            int[] KEY_MAIN_EVENT = Tool.getIntArrayByVector(eventList);
            int[] KEY_MAIN_HOT = Tool.getIntArrayByVector(keyList);
            UIHandler.createHotChoiceMenu(menuStr, KEY_MAIN_EVENT, KEY_MAIN_HOT, actionGWidget.getAbsX() + actionGWidget.getW(), actionGWidget.getAbsY(), (byte) 54, parentUI, UIAction.getUIActionInstance(), eventList);
        } else {
            Tool.addChoiceMenu(menuList, GameText.getText(4), eventList, -1);
            Tool.addChoiceMenu(menuList, "点评", eventList, 12509);
            Tool.addChoiceMenu(menuList, "属性", eventList, 12510);
            UIHandler.createChoiceMenu(Tool.getStringArrayByVector(menuList), eventList, -1, UIAction.getUIActionInstance(), (short) 53, parentUI);
        }
    }

}
