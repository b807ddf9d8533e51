/*
 * Holds one player's name card as received from the server and drives the client actions around
 * it. fromBytes fills a card from a reply message in a fixed field order, and both doGetPlayerCard
 * and doPlayerCardGenerate send a request, wait for the reply and parse it with that same reader,
 * so its order must match both replies. doEnterSignModify edits the signature field locally, and
 * doPlayerCardGenerate later sends titleID, background, style and signature. The static text
 * tables back the choice menus and the index-to-label lookups.
 */
package com.hz.core;

import com.hz.actor.Model;
import com.hz.common.Tool;
import com.hz.common.Utilities;
import com.hz.main.GameForm;
import com.hz.main.GameText;
import com.hz.main.MsgHandler;
import com.hz.net.Message;
import com.hz.sprite.GameSprite;
import com.hz.ui.UIAction;
import com.hz.ui.UIHandler;
import com.hz.ui.UIListener;

import java.util.Vector;

public class PlayerCard {

    public int actorid;/*actorid*/
    public String actorname = "";/*玩家姓名*/
    public String title = "";/*称号*/
    public byte sex;/*性别*/
    public short level;/*等级*/
    public byte job;/*职业*/
    public int actorIcon1,
            actorIcon2,
            actorIcon3;/*造型编号*/
    public int petIcon1;/*宠物造型*/
    public byte background;/*背景*/
    public byte style;/*样式*/
    /**
     * Stays -1 until fromBytes reads a title id; doPlayerCardGenerate sends whatever value it
     * holds.
     */
    public short titleID = -1;/* 称号ID */
    public String signature = "";/* 签名 */
    public String weaponInfoName = ""; /* 武器大师 */
    public String achievementName = ""; /* 成就天赋 */
    
    /**
     * One line per entry, joined by getDesc; fromBytes sizes it from a signed byte, so it holds at
     * most 127 lines.
     */
    public String[] descList;   /*描述信息*/
    public static byte INFO_TYPE_LEVEL = 1;
    public static byte INFO_TYPE_WEAPON = 2;
    public static byte INFO_TYPE_SEXVOCATION = 3;
    public static byte INFO_TYPE_ACHIEVEMENT = 4;
    public static byte INFO_TYPE_TITLE = 5;
    public static byte INFO_TYPE_RANDOM = 6;
    public static byte INFO_TYPE_FIXED = 7;
    public static byte WEAPON_TYPE_SINGLE = 1;
    public static byte WEAPON_TYPE_DOUBLE = 2;
    public static byte WEAPON_TYPE_NONE = 3;
    /**
     * Indexed by the background byte; getBgText and doChangeBG both rely on entry i standing for
     * value i.
     */
    public static final String[] bgText = {
        Utilities.manageString("背景%U", "1"),
        Utilities.manageString("背景%U", "2"),
        Utilities.manageString("背景%U", "3")
    };
    public static final String[] styleText = {"风格1", "风格2", "风格3"};
    public String countryName=""; /* 国家名 */

    /**
     * Out-of-range values, negative ones included, give an empty string: with three entries,
     * getBgText(3) returns "".
     */
    public static String getBgText(int bgIndex) {
        if (bgIndex >= 0 && bgIndex < bgText.length) {
            return bgText[bgIndex];
        } else {
            return "";
        }
    }
    
    public static String getStyleText(int index) {
        if (index >= 0 && index < styleText.length) {
            return styleText[index];
        } else {
            return "";
        }
    }

    /**
     * Builds the figure from the three icon numbers that fromBytes reads.
     */
    public GameSprite getActorSprite() {
        return GameSprite.createSpriteByIcon(actorIcon1, actorIcon2, actorIcon3, false);
    }

    public GameSprite getPetSprite() {
        GameSprite sprite = null;
        // A pet icon of 0 means no pet, and the method then returns null, so callers must handle a
        // null sprite.
        if (petIcon1 == 0) {

        } else {
            Model model = new Model(Model.TYPE_PET);
            model.setIcon1(petIcon1);
            sprite = model.createSprite(false);
        }
        return sprite;
    }

    public String getDesc() {
        // Every line, the last one included, is followed by a newline, so {"a","b"} gives a,
        // newline, b, newline.
        if (descList != null) {
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < descList.length; i++) {
                sb.append(descList[i]);
                sb.append("\n");
            }
            return sb.toString();
        } else {
            return "";
        }
    }

    /**
     * Always returns a new card, even when the reply is cut short; fields not reached keep their
     * defaults.
     */
    public static PlayerCard fromBytes(Message msg) {
        PlayerCard card = new PlayerCard();
        fromBytes(card, msg);
        return card;
    }

    /**
     * Reads fields in exactly the reply's order, so moving any get call shifts every later field.
     * Any exception stops reading silently, leaving the fields already read set and the rest as
     * they were.
     */
    public static void fromBytes(PlayerCard card, Message msg) {
        try {
            card.actorid = msg.getInt();
            card.actorname = msg.getString();
            card.titleID = msg.getShort();
            card.title = msg.getString();
            card.sex = msg.getByte();
            card.level = msg.getShort();
            card.job = msg.getByte();
            card.countryName = msg.getString();
            card.actorIcon1 = msg.getInt();
            card.actorIcon2 = msg.getInt();
            card.actorIcon3 = msg.getInt();
            card.petIcon1 = msg.getInt();
            card.background = msg.getByte();
            card.style = msg.getByte();
            card.signature = msg.getString();
            card.weaponInfoName = msg.getString();
            card.achievementName = msg.getString();
            // The count is a signed byte; a negative count throws inside the try, so descList
            // keeps its previous value.
            card.descList = new String[msg.getByte()];
            for (int i = 0; i < card.descList.length; i++) {
                card.descList[i] = msg.getString();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Shows nothing if any argument is null.
     */
    public static void doPlayerCardSeeOrCreate(Model model, PlayerCard playercard, UIHandler uiHandler) {
        if (model == null || playercard == null || uiHandler == null) {
            return;
        }
        Vector menuList = new Vector();
        String strInfo = "/cff0000查看已有名片/p不会改变名片已有内容，你可以查看上次保留的名片效果。\n/cff0000重新生成名片/p则会重新生成名片内容，每次重新生成，名片的内容都可能改变。";
        menuList.addElement("查看已有名片");
        menuList.addElement("重新生成名片");
        menuList.addElement(GameText.getText(4));
        // The window carries the model and card as its data so that the action handler under id 43
        // can act on the chosen option.
        UIHandler.createAreaMessageWin(strInfo, Tool.getStringArrayByVector(menuList), new Object[]{model, playercard}, UIAction.getUIActionInstance(), (byte) 43, uiHandler);

    }

    /**
     * Sends the card's current title id, background, style and signature, then overwrites this
     * card from the reply. Returns false when the request fails or no reply message is available,
     * and the fields are then left untouched.
     */
    public boolean doPlayerCardGenerate() {
        boolean issucc = false;
        Message msg = MsgHandler.createPlayerCardGenerateMsg(titleID, background, style, signature);
        // The reply is fetched with getReceiveMsg only after waitForRequest reports success.
        if (MsgHandler.waitForRequest(msg)) {
            Message echoMsg = MsgHandler.getReceiveMsg();
            if (echoMsg != null) {
                fromBytes(this, echoMsg);
                issucc = true;
            }
        }
        return issucc;
    }

    //发请求取名片
    public static PlayerCard doGetPlayerCard(Model model) {
        // Returns null when model is null, the request fails or no reply arrives; otherwise it
        // returns a card parsed in the shared field order.
        PlayerCard card = null;
        if (model != null) {
            Message msg = MsgHandler.createPlayerCardViewMsg(model.getId());
            if (MsgHandler.waitForRequest(msg)) {
                Message echoMsg = MsgHandler.getReceiveMsg();
                if (echoMsg != null) {
                    card = fromBytes(echoMsg);
                }
            }
        }
        return card;
    }

    /**
     * Offers the style names with their indexes as Integer values; the chosen item is handled by
     * the action handler under id 24, not here.
     */
    public void doChangeSytle(UIHandler uiHandler) {
        Vector objList = new Vector();
        for (int i = 0; i < styleText.length; i++) {
            objList.addElement(new Integer(i));
        }
        UIHandler.createChoiceMenu(styleText, objList, -1, UIAction.getUIActionInstance(), (short) 24, uiHandler);

    }

    public void doChangeTitle(UIHandler uiHandler) {
        // The fetched title table goes straight to the list window.
        Object[][] titleObj = Achieve.doAchieveTitleListMsg(uiHandler);
        Achieve.doOpenTitleListUI(uiHandler, titleObj);
    }

    /**
     * Same pattern as doChangeSytle, with the background names and action id 22.
     */
    public void doChangeBG(UIHandler uiHandler) {
        Vector objList = new Vector();
        for (int i = 0; i < bgText.length; i++) {
            objList.addElement(new Integer(i));
        }
        UIHandler.createChoiceMenu(bgText, objList, -1, UIAction.getUIActionInstance(), (short) 22, uiHandler);

    }

    /**
     * Waits on an input form prefilled with the current signature; a null result leaves the
     * signature unchanged and skips the refresh. Only the local field changes, and it reaches the
     * server on the next doPlayerCardGenerate.
     */
    public void doEnterSignModify(UIHandler uiHandler) {
        GameForm gameForm = GameForm.createInputForm(28, "输入", "名片签名", signature, 50, 0);
        Message inputmsg = GameForm.waitForGameForm(gameForm);
        if (inputmsg != null) {
            signature = inputmsg.getString();
            if (uiHandler != null) {
                uiHandler.notifyLayerAction(UIListener.ACTION_UI_REFLASH);
            }
        }
    }

}
