/*
 * Fetches, lists and posts comments on one listed player. A holder instance carries the target's
 * actorid and actorjob; doPlayerRaidersCommentGetData pages the comments into vRaidersCommentList
 * along with the GM comment, doGetRaidersCommentfromV indexes that list, and doCommentPlayer posts
 * a new comment and then reloads the open page and its parent. Parsed entries are separate
 * instances filled by getPlayerRaidersComfromBytes.
 */
package com.hz.core;

import com.hz.common.Tool;
import com.hz.main.GameForm;
import com.hz.main.GameText;
import com.hz.main.MsgHandler;
import com.hz.net.Message;
import com.hz.ui.UIAction;
import com.hz.ui.UIHandler;
import com.hz.ui.UIObject;

import java.util.Vector;

public class PlayerRaidersComment {

    public int actorid;
    public byte actorjob;
    public String publishname;
    public String actorname;
    public String conent;
    public int publisherid;
    /**
     * The comment id, which the server sends as a string.
     */
    public String id;
    public String gmcomment;
    /**
     * Entries of the last successful fetch; package-private and read from outside through
     * doGetRaidersCommentfromV.
     */
    Vector vRaidersCommentList;

    /**
     * Returns {entry Vector, Integer total}, or null on a null holder, a failed request, no reply
     * or a negative total, whose text is shown. The request order is page size, page number, job,
     * actor id, which differs from the list request in PlayerRaiders.
     */
    public static Object[] doPlayerRaidersCommentGetData(PlayerRaidersComment playerraiderscom, int pageSize, int pageNum) {
        Object[] os = null;
        if (playerraiderscom != null) {
            Message msg = new Message(16014);
            msg.putShort((short) pageSize);
            msg.putInt(pageNum);
            msg.putByte(playerraiderscom.actorjob);
            msg.putInt(playerraiderscom.actorid);
            if (MsgHandler.waitForRequest(msg)) {
                msg = MsgHandler.getReceiveMsg();
                if (msg != null) {
                    int allsize = msg.getInt();
                    if (allsize < 0) {
                        UIHandler.alertMessage(msg.getString());
                    } else {
                        // The GM comment comes before the count and must be read first.
                        playerraiderscom.gmcomment = msg.getString();
                        playerraiderscom.vRaidersCommentList = new Vector();
                        // A signed byte count: at most 127 entries, and a negative value leaves
                        // the list empty.
                        byte size = msg.getByte();
                        for (int i = 0; i < size; i++) {
                            PlayerRaidersComment raidercommentdata = getPlayerRaidersComfromBytes(msg);
                            if (raidercommentdata != null) {
                                playerraiderscom.vRaidersCommentList.addElement(raidercommentdata);
                            }
                        }
                        os = new Object[]{playerraiderscom.vRaidersCommentList, new Integer(allsize)};
                    }
                }
            }
        }
        return os;
    }

    /**
     * Reads name, content, id and publisher id in the reply's order; a null message gives null.
     */
    public static PlayerRaidersComment getPlayerRaidersComfromBytes(Message msg) {
        PlayerRaidersComment praidercomment = null;
        if (msg == null) {
        } else {
            praidercomment = new PlayerRaidersComment();
            praidercomment.publishname = msg.getString();
            praidercomment.conent = msg.getString();
            praidercomment.id = msg.getString();
            praidercomment.publisherid = msg.getInt();
        }
        return praidercomment;
    }

    public void doCommentPlayer(UIHandler uiHandler) {
        // Does nothing without a handler, because the refresh after posting needs it.
        if (uiHandler == null) {
            return;
        }
        GameForm gameForm = GameForm.createInputForm(61, GameText.getText(15), "<请输入内容>", "", 100, 0);
        Message inputmsg = GameForm.waitForGameForm(gameForm);
        if (inputmsg != null) {
            String strinfo = inputmsg.getString();
            // Blank input is not sent.
            if (!Tool.isNullText(strinfo)) {
                Message msg = new Message(16013);
                msg.putString(strinfo);
                msg.putByte(actorjob);
                msg.putInt(actorid);
                if (MsgHandler.waitForRequest(msg)) {
                    msg = MsgHandler.getReceiveMsg();
                    if (msg != null) {
                        // The reply text is shown for both outcomes; only a non-negative status
                        // reloads the data.
                        byte rs = msg.getByte();
                        UIHandler.alertMessage(msg.getString());
                        if (rs >= 0) {
                            // Both the comment page and its parent reload, so both views show the
                            // new comment.
                            UIObject uiObj = uiHandler.getUIObject();
                            if (uiObj != null) {
                                uiObj.getPageData();
                            }
                            UIHandler parentUI = uiHandler.getParent();
                            if (parentUI != null) {
                                UIObject puiObj = parentUI.getUIObject();
                                if (puiObj != null) {
                                    puiObj.getPageData();
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns null for a missing or empty list or an out-of-range index, not an exception.
     */
    public PlayerRaidersComment doGetRaidersCommentfromV(int index) {
        if (vRaidersCommentList == null || vRaidersCommentList.isEmpty() || Tool.isArrayIndexOutOfBounds(index, vRaidersCommentList)) {
            return null;
        }
        return (PlayerRaidersComment) vRaidersCommentList.elementAt(index);
    }

    /**
     * The first entry maps to -1, followed by 12605 and 12604; the choice is handled under action
     * id 55.
     */
    public static void doCommentKeyMenu(UIHandler parentUI) {
        Vector menuList = new Vector();
        Vector eventList = new Vector();
        Vector keyList = new Vector();
        Tool.addChoiceMenu(menuList, GameText.getText(4), eventList, -1);
        Tool.addChoiceMenu(menuList, "评论", eventList, 12605);
        Tool.addChoiceMenu(menuList, "GM评论", eventList, 12604);
        UIHandler.createChoiceMenu(Tool.getStringArrayByVector(menuList), eventList, -1, UIAction.getUIActionInstance(), (short) 55, parentUI);
    }

}
