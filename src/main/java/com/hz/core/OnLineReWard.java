/*
 * Tracks the client's online-reward countdown and its reward item, parsed from server messages.
 * The static doPushOnLineReWardInfo and doPushChange handle pushed updates to the shared
 * onLineReWardInit and to isShowIcon. doGetReward sends a claim request and reads the next
 * countdown or the end of the chain. Every path pushes the object into the UI found by type 162
 * and refreshes the world icon point, which uses doShowPrompt to know whether the reward is ready.
 */
package com.hz.core;

import com.hz.common.Utilities;
import com.hz.main.MsgHandler;
import com.hz.main.WorldPanel;
import com.hz.net.Message;
import com.hz.ui.UIHandler;
import com.hz.ui.UIObject;

/**
 * 在线奖励
 */
public class OnLineReWard {
    /**
     * Absolute local deadline in milliseconds: the remaining time sent by the server plus
     * System.currentTimeMillis() when it arrived.
     */
    public long time;
    public Item item;
    /**
     * Shared instance created lazily on the first push that enables the reward; it is kept even
     * when the feature is later switched off.
     */
    public static OnLineReWard onLineReWardInit;
    /**
     * Static, so doShowPrompt on any instance reads the same flag.
     */
    public static boolean isShowIcon = false;

    public void doUpdateTime() {
        UIHandler UI =
                UIHandler.getUIByType(162);
        if (UI != null) {
            UIObject uiObject = UI.getUIObject();
            if (uiObject != null) {
                uiObject.object = this;
                UIHandler.updateDatatoOnLineRewardUI(UI);
            }
        }
        // Once the deadline has passed, the world icon is refreshed so the ready prompt can
        // appear.
        if (time - System.currentTimeMillis() <= 0) {
            UIHandler.updateWorldIconPoint(WorldPanel.gameworldPanelUI);
        }

    }

    public String getTime() {
        String str = "";
        // Splits what is left into hours, minutes and seconds and skips zero parts. For example,
        // 3,725,000 ms gives hour 1, min (3,725,000−3,600,000)/60,000 = 2 and second 5, so
        // "1小时2分钟5秒". Expired or sub-second values give "".
        long temtime = time - System.currentTimeMillis();
        if (temtime > 0) {
            int hour = (int) (temtime / (60 * 60 * 1000));
            if (hour > 0) {
                str +=
                        Utilities.manageString("%U小时" ,
                                hour + "");
            }
            int min =
                    (int) ((temtime - hour * 60 * 60 * 1000L) / (1000 * 60));
            if (min > 0) {
                str +=
                        Utilities.manageString("%U分钟" ,
                                min + "");
            }
            int second =
                    (int) ((temtime - hour * 60 * 60 * 1000L - min * 60 * 1000) / (1000));
            if (second > 0) {
                str +=
                        Utilities.manageString("%U秒" ,
                                second + "");
            }
        }
        return str;
    }

    public static void doPushOnLineReWardInfo(Message cpm) {
        if (cpm != null) {
            // false only refreshes the icon and leaves the shared instance and its item as they
            // were.
            isShowIcon = cpm.getBoolean();
            if (isShowIcon == false) {
                UIHandler.updateWorldIconPoint(WorldPanel.gameworldPanelUI);
            } else {
                if (onLineReWardInit == null) {
                    onLineReWardInit = new OnLineReWard();
                }

                onLineReWardInit.time =
                        cpm.getLong() + System.currentTimeMillis();
                boolean isHasItem = cpm.getBoolean();
                if (isHasItem) {
                    try {
                        onLineReWardInit.item = new Item();
                        // The quantity arrives as an int and is narrowed to short. If
                        // Item.fromBytesAtts2 throws, the exception is swallowed and the item
                        // stays partly filled.
                        onLineReWardInit.item.quantity = (short) cpm.getInt();
                        Item.fromBytesAtts2(onLineReWardInit.item , cpm);
                        // Durability is set to its maximum so the reward shows as a full item.
                        onLineReWardInit.item.durability =
                                onLineReWardInit.item.durMax;
                    } catch (Exception e) {
                    }
                } else {
                    onLineReWardInit.item = null;
                }
                UIHandler UI =
                        UIHandler.getUIByType(162);
                if (UI != null) {
                    UIObject uiObject = UI.getUIObject();
                    if (uiObject != null) {
                        uiObject.object = onLineReWardInit;
                        UIHandler.updateDatatoOnLineRewardUI(UI);
                    }
                }

                UIHandler.updateWorldIconPoint(WorldPanel.gameworldPanelUI);
            }
        }
    }

    public void doGetReward() {
        String strDesdc = "";
        // Request 11109 blocks in waitForRequest. The reply's result byte is negative for an error
        // text, 1 when it is too early (new countdown only), and otherwise a granted reward
        // followed by a count that says whether another reward follows.
        Message cpm = new Message(11109);
        if (MsgHandler.waitForRequest(cpm)) {
            cpm = MsgHandler.getReceiveMsg();
            if (cpm != null) {

                byte rs = cpm.getByte();
                if (rs < 0) {
                    UIHandler.alertMessage(cpm.getString());
                } else {
                    if (rs == 1) { // 还没到点
                        time = cpm.getLong() + System.currentTimeMillis();
                    } else { // 得到奖励
                        try {
                            strDesdc =
                                    "你获得：" +
                                            MsgHandler.processAddItemMsg(cpm ,
                                                    2);
                        } catch (Exception e) {

                        }
                        // A positive count means another reward is queued: its countdown and
                        // optional item follow in the same layout as the push message.
                        int size = cpm.getInt();
                        if (size > 0) { // 领取了奖励，还有下一个
                            time =
                                    cpm.getLong() + System.currentTimeMillis();
                            boolean isHasRewardItem = cpm.getBoolean();
                            if (isHasRewardItem) {
                                try {
                                    if (item == null) {
                                        item = new Item();
                                    }
                                    item.quantity = (short) cpm.getInt();
                                    Item.fromBytesAtts2(item , cpm);
                                    item.durability = item.durMax;
                                } catch (Exception e) {

                                }
                            } else {
                                item = null;
                            }
                        } else { // 在线奖励全部领去完成
                            // Last reward claimed: hiding the icon makes doShowPrompt false, and
                            // the reward UI is closed.
                            isShowIcon = false;
                            UIHandler UI =
                                    UIHandler.getUIByType(162);
                            if (UI != null) {
                                UI.close();
                            }
                        }
                    }
                    UIHandler.updateWorldIconPoint(WorldPanel.gameworldPanelUI);
                    // strDesdc is still empty when the result was 1, since only the reward branch
                    // fills it.
                    UIHandler.alertMessage(strDesdc);

                    UIHandler UI =
                            UIHandler.getUIByType(162);
                    if (UI != null) {
                        UIObject uiObject = UI.getUIObject();
                        if (uiObject != null) {
                            uiObject.object = this;
                            UIHandler.updateDatatoOnLineRewardUI(UI);
                        }
                    }
                }
            }
        }
    }

    // 是否显示红点
    public boolean doShowPrompt() {
        // True only while the feature is shown and the deadline has been reached.
        if (isShowIcon) {
            long temtime = time - System.currentTimeMillis();
            if (temtime <= 0)
                return true;
        }
        return false;
    }

    // 关闭功能
    public static void doPushChange(Message cpm) {
        // Unlike doPushOnLineReWardInfo, this does not check cpm for null before reading it.
        isShowIcon = cpm.getBoolean();
        if (isShowIcon == false) {
            UIHandler UI =
                    UIHandler.getUIByType(162);
            if (UI != null) {
                UI.close();
            }
        }
        UIHandler.updateWorldIconPoint(WorldPanel.gameworldPanelUI);
    }
}
