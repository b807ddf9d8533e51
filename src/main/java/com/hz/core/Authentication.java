/*
 * Collects identity-document details for account verification and sends them to the server
 * together with a photo. A choice menu built by createIdentifyChooiceMenu routes selections
 * through handlerLockMenuAction. Applying or altering opens the identity UI around a new
 * Authentication instance, while checking sends a query and shows the reply. When a photo is
 * ready, doUploadIdentify takes that instance back from the open UI of type 174 and picks the
 * apply or modify upload by its isUpdate flag. A successful modify upload switches the instance to
 * apply mode with isModify set, so the next photo goes through the apply path carrying that flag.
 */
package com.hz.core;

import com.hz.actor.Player;
import com.hz.common.Tool;
import com.hz.main.GameText;
import com.hz.main.GameWorld;
import com.hz.main.ServerInfo;
import com.hz.net.Message;
import com.hz.ui.UIAction;
import com.hz.ui.UIHandler;
import com.hz.ui.UIObject;

import java.util.Vector;

/**
 * Per-request state lives in instance fields held by the identity UI; the static fields are
 * process-wide and shared by every instance.
 */
public class Authentication {
	public static final int EVENT_AUTHENTICATION_TESTING = 1;// 申请验证
	public static final int EVENT_AUTHENTICATION_ALTER = 2;// 修改验证信息
	public static final int EVENT_AUTHENTICATION_CHECK = 3;// 查寻验证结果
	public static final byte IDENTIFICATION_CARD = 0;// 身份证
	public static final byte CHINA_PASSPORT = 1;// 中国护照
	public static final byte FOREIGN_PASSPORT = 2;// 外国护照
	public static final byte MTP = 3;// 台胞证
	public static final byte HONGKONG_IDENTIFICATION_CARD = 4;// 港澳身份证
	public static final byte SOLDER_CERTIFICATE = 5;// 军官士兵证
	public static final byte STUDENT_CARD = 6;// 学生证	
	/**
	 * Index into the type constants and into identifyCard; sent as the first byte of both upload
	 * messages.
	 */
	public byte selectindex;//证件索引
	public String cardNum;//证件号码：
	public String cardDate;//有限时长
	/**
	 * Becomes true only after a successful modify upload, and is sent as the last header field of
	 * the apply message.
	 */
	public boolean isModify;
	/**
	 * Picks the upload path in doUploadIdentify: true sends the modify message, false sends the
	 * apply message.
	 */
	public boolean isUpdate;//是否修改
	public static boolean isAuthenticationShow = false;
	public static String identifyId = "";
	public static String identifyEnddate = "";
	public static String selectName = "";
	public static boolean isIdentifyLoad = false;
	public static boolean isIdenfityChange = false;
	public static boolean isChange = false;
	public static short type = 0;
	/**
	 * In the same order as the type constants, so identifyCard[selectindex] is the display name;
	 * e.g. index 3 gives 台胞证.
	 */
	public static final String[] identifyCard = { "身份证", "中国护照", "外国护照",
			"台胞证", "港澳身份证", "军官士兵证", "学生证" };
	/**
	 * Apply and alter share doEnterAuthentication and differ only in the isUpdate flag; unknown
	 * event ids are ignored.
	 */
	public static void handlerLockMenuAction(int eventID){
		switch(eventID){
		case EVENT_AUTHENTICATION_TESTING:
		case EVENT_AUTHENTICATION_ALTER:
			doEnterAuthentication(eventID == EVENT_AUTHENTICATION_ALTER);
			break;
		case EVENT_AUTHENTICATION_CHECK:
			checkAut();
			break;
		}
	}
	/**
	 * Each entry creates a new instance with index 0 and isModify false, so nothing carries over
	 * from an earlier session; from here the UI holds it.
	 */
	public static void doEnterAuthentication(boolean isUpdate){
		Authentication authentication = new Authentication();
		authentication.isUpdate = isUpdate;
		authentication.isModify = false;
		authentication.selectindex = 0;
		UIHandler.createIdentifyUI(authentication);
	}
	/**
	 * Returns without action unless photo data exists and the UI of type 174 is open and holds an
	 * Authentication; each upload method repeats these lookups itself.
	 */
	public static void doUploadIdentify(byte[] imgData, byte imgType) {
		if (imgData == null)
			return;
		UIHandler uiHandler = UIHandler.getUIByType(174);
		if (uiHandler == null)
			return;
		UIObject uiObj = uiHandler.getUIObject();
		if (uiObj == null)
			return;
		Authentication authentication  = (Authentication) uiObj.object;
		if(authentication == null) return;
		if (authentication.isUpdate) {
			// 修改身份认证
			doUploadIdentifyPhotoModify(imgData, imgType);
		} else {
			// 申请身份认证
			doUploadIdentifyPhoto(imgData, imgType);
		}
	}
	/**
	 * The reply's first byte decides the outcome: a negative value shows the reply text as an
	 * error and leaves the form open, zero closes every UI and shows the pending notice, and a
	 * positive value does nothing. Any exception is swallowed.
	 */
	public static void doUploadIdentifyPhoto(byte[] imgData, byte imgType) {
		if (imgData == null)
			return;
		try {
			UIHandler uiHandler = UIHandler.getUIByType(174);
			if (uiHandler != null) {
				UIObject uiObj = uiHandler.getUIObject();
				if (uiObj != null) {
					Authentication authentication  = (Authentication) uiObj.object;
					if(authentication != null){
						Message msg = new Message(7);// 上传身份照片
						msg.putByte(authentication.selectindex);// 身份类型
						msg.putString(authentication.cardNum);// 身份证号码
						msg.putString(authentication.cardDate);// 证件有效期
						msg.putByte(imgType);// 图片类型
						// The header carries only the image length; the bytes themselves are
						// passed separately to Photo.sendMessage, which returns the reply.
						msg.putInt(imgData.length);// 上传图片大小
						msg.putShort(ServerInfo.lastLoginLineId);//玩家登陆时所在的线路序号
						msg.putBoolean(authentication.isModify);
						Message receiveMsg = Photo.sendMessage(msg, imgData);
						if (receiveMsg != null){
							byte result = receiveMsg.getByte();
							if(result < 0){
								UIHandler.errorMessage(receiveMsg.getString());
							}else{
								if(result == 0){
									UIHandler.closeAllUI();
									UIHandler.alertMessage("身份验证提交成功，等待审核中...");
								}
							}
						}
					}
				}
			}
		} catch (Exception e) {
		}
	}
	/**
	 * Runs only while isUpdate is true and a player exists; message 8 carries the same leading
	 * fields as message 7, without the line id or isModify.
	 */
	public static void doUploadIdentifyPhotoModify(byte[] imgData, byte imgType) {
		if (imgData == null)
			return;
		try{
			UIHandler uiHandler = UIHandler.getUIByType(174);
			if (uiHandler != null) {
				UIObject uiObj = uiHandler.getUIObject();
				if (uiObj != null) {
					Authentication authentication  = (Authentication) uiObj.object;
					if(authentication == null) return;
					if(!authentication.isUpdate) return;
					Player player = GameWorld.myPlayer;
					if (player != null) {
						Message msg = new Message(8);// 上传身份照片
						msg.putByte(authentication.selectindex);// 身份类型
						msg.putString(authentication.cardNum);// 身份证号码
						msg.putString(authentication.cardDate);// 证件有效期
						msg.putByte(imgType);// 图片类型
						msg.putInt(imgData.length);// 上传图片大小
						Message receiveMsg = Photo.sendMessage(msg, imgData);
						if(receiveMsg != null){
							byte result = receiveMsg.getByte();
							// A negative result closes all UI before alerting, whereas the apply
							// path leaves the form open.
							if(result < 0){
								UIHandler.closeAllUI();
								UIHandler.alertMessage(receiveMsg.getString());
							}else{
								UIHandler.alertMessage("请继续上传新的证件资料（如不上传新的证件资料，则保留原验证成功证件信息。）");
								//修改成功后，继续通过
								authentication.isUpdate = false;
								authentication.isModify = true;
								authentication.cardNum = "";
								authentication.cardDate = "";
								authentication.selectindex = 0;
								UIHandler.updateDataToIdentifyUI(uiHandler);
							}
						}
					}
				}
			}
		}catch(Exception e){
			
		}
	}
	/**
	 * Needs a logged-in player; sends message 9 with a fixed two-byte payload and alerts the
	 * reply's first string. Without a reply nothing is shown.
	 */
	public static void checkAut(){
		Player player = GameWorld.myPlayer;
		if (player == null){
			return;
		}
		Message msg = new Message(9);
		Message receiveMsg = Photo.sendMessage(msg, new byte[]
			                  { '0', '1' });
		if (receiveMsg != null) {
			UIHandler.alertMessage(receiveMsg.getString());
		}
	}
	/**
	 * isTitle true returns the short name and false returns the input hint; only the identity-card
	 * hint states the 18-digit length. Any index outside 0..6 returns an empty string.
	 */
	public static String getIdentifyTypeByIndex(short index,boolean isTitle){
		String tempStr = "";
		switch(index){
		case IDENTIFICATION_CARD:
			if(isTitle){
				tempStr = "身份证";
			}else{
				tempStr = "提示：请输入身份证号码和证件有效期,身份证号码位数为18位.";
			}
			break;
		case CHINA_PASSPORT:
			if(isTitle){
				tempStr = "中国护照";
			}else{
				tempStr = "提示：请输入中国护照号码和证件有效期.";
			}
			break;
		case FOREIGN_PASSPORT:
			if(isTitle){
				tempStr = "外国护照";
			}else{
				tempStr = "提示：请输入外国护照号码和证件有效期.";
			}
			break;
		case MTP:
			if(isTitle){
				tempStr = "台胞证";
			}else{
				tempStr = "提示：请输入台胞证号码和证件有效期.";
			}
			break;
		case HONGKONG_IDENTIFICATION_CARD:
			if(isTitle){
				tempStr = "港澳身份证";
			}else{
				tempStr = "提示：请输入港澳身份证号码和证件有效期.";
			}
			break;
			
		case SOLDER_CERTIFICATE:
			if(isTitle){
				tempStr = "军官士兵证";
			}else{
				tempStr = "提示：请输入军官士兵证号码和证件有效期.";
			}
			break;
		case STUDENT_CARD:
			if(isTitle){
				tempStr = "学生证";
			}else{
				tempStr = "提示：请输入学生证号码和证件有效期.";
			}
			break;
		}
		return tempStr;
	}
	/**
	 * Fills parallel vectors of labels, event ids and keys. The first entry uses GameText 4 and
	 * event -1 through the shorter overload. The three action entries carry the EVENT constants
	 * that handlerLockMenuAction receives later.
	 */
	public static void createIdentifyChooiceMenu(){
		Vector menuList = new Vector();
		Vector eventList = new Vector();
     	Vector keyList = new Vector();
     	Tool.addChoiceMenu(menuList, GameText.getText(4), eventList, -1);
		Tool.addChoiceMenu(menuList, "身份验证", eventList,Authentication.EVENT_AUTHENTICATION_TESTING, keyList, -1);
		Tool.addChoiceMenu(menuList, "修改身份验证", eventList,Authentication.EVENT_AUTHENTICATION_ALTER, keyList, -1);
		Tool.addChoiceMenu(menuList, "查询身份验证", eventList,Authentication.EVENT_AUTHENTICATION_CHECK, keyList, -1);
		UIHandler.createChoiceMenu(Tool.getStringArrayByVector(menuList), eventList, -1, UIAction.getUIActionInstance(), (short) 58, null);
	}
}
