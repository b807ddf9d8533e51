/*
 * Holds one wedding wish (id and text) and the static steps around sending one. createWishListUI
 * builds the list window from XML, sets the page size to its number of row widgets and requests
 * page data. doMarryWishListMsg fetches one page from the server. updateDataToMarryWishListUI
 * writes a page's wishes into the rows. The send event on a row goes through doEventMarrayWishList
 * to doWishbMsg, which closes all UI and posts the wish id.
 */
package com.hz.core;

import com.hz.common.Tool;
import com.hz.gui.GContainer;
import com.hz.gui.GLabel;
import com.hz.gui.GWindow;
import com.hz.main.MsgHandler;
import com.hz.net.Message;
import com.hz.ui.UIHandler;
import com.hz.ui.UIObject;

import java.util.Vector;

/**
 * 百年好合祝贺语
 */
public class MarryWish {

	/**
	 * 祝福语ID
	 */
	public int id;
	
	/**
	 * 祝福语内容
	 */
	public String name;
	
	/**
	 * 请求百年合好祝贺语表
	 * @param pageSize 页面条目数
	 * @param pageNum 页数
	 * @return [0]: MarryWish祝福语数组; [1]: Integer总数;
	 */
	public static Object[] doMarryWishListMsg(int pageSize, int pageNum) {
		// Stays null when the request fails or no reply arrives, so callers must check for null.
		Object[] os = null;
		Message sendMsg = MsgHandler.createMarryWishList(pageSize, pageNum);
		if(MsgHandler.waitForRequest(sendMsg)) {
			Message receiveMsg = MsgHandler.getReceiveMsg();
			if(receiveMsg != null) {
				// allSize is the total across all pages, used for paging; size is how many entries
				// follow in this reply.
				short allSize = receiveMsg.getShort(); 
				byte size = receiveMsg.getByte();
				MarryWish marryWish=null;
				Vector objList=new Vector();
				for(int i=0; i<size; i++) {
					marryWish=new MarryWish();
					marryWish.id=receiveMsg.getInt();
					marryWish.name=receiveMsg.getString();
					objList.addElement(marryWish);
				}
				// Element 0 is a Vector of MarryWish objects rather than an array, and element 1
				// is the total boxed as Integer.
				return new Object[] { objList, new Integer(allSize) };
			} 
		}
		return os;
	}

    /**
     * 百年合好祝贺语表
     */
    public static void createWishListUI() {
    	UIHandler xmlUI = UIHandler.createUIFromXML(223);
		UIObject uiObj = UIObject.getUIObj(xmlUI);
	    xmlUI.setDefaultListener();
	    xmlUI.show();
		// 22301: 祝贺语列表窗口
		GWindow listWindow = xmlUI.getGWindowByEventType(22301);
		if (listWindow == null) return;
		// One page holds exactly as many entries as the window has row widgets, so a fetched page
		// fills the window.
		uiObj.setPageDisplayNum(  listWindow.getChildNum() );
		uiObj.getPageData();
		UIHandler.addUI(xmlUI);
	}
    
    /**
	 * 处理与百年合好祝贺语相关的事件
	 * @param eventType　消息
	 * @param marryWish 处理对象
	 */
	public static void doEventMarrayWishList(int eventType, MarryWish marryWish) {
		switch(eventType) {
		// 22304: 送出祝福
		case 22304:doWishbMsg(marryWish);break;
		}
	}
	
	/**
	 * 请求送出祝福消息
	 * @param marryWish
	 */
	public static boolean doWishbMsg(MarryWish marryWish) {
		// All UI is closed before the request, so the list window is gone whether or not sending
		// succeeds.
		UIHandler.closeAllUI();
		boolean success=false;
		Message sendMsg = new Message(MsgHandler.MSG_MARRY_WISH);
		sendMsg.putInt(marryWish.id);
		if(MsgHandler.waitForRequest(sendMsg)) {
			sendMsg = MsgHandler.getReceiveMsg();
			if(sendMsg != null) {
				UIHandler.alertMessage(sendMsg.getString());
				// Success only means a reply arrived; its text is shown without checking any
				// result code.
				success=true;
			}//end 接收消息
		}//end 送出消息
		return success;
	}
	
	/**
	 * 将祝贺语数据写入到祝贺语列表界面中
	 * @param uiHandler 祝贺语列表界面
	 * @param objList 数据队列
	 */
	public static void updateDataToMarryWishListUI(UIHandler uiHandler, Vector objList) {
		try {
			if(uiHandler == null) return;
			GWindow listWindow = uiHandler.getGWindowByEventType(22301);
			if(listWindow == null) return;
			if(listWindow.focusWidget == null) listWindow.setFirstFocus();
			// Loops over the row widgets, not the data: rows past the end of objList get a null
			// object, empty text and a hidden send label, so a short last page clears leftover
			// rows.
			for(int i = 0;i < listWindow.getChildNum();i++) {
				MarryWish marryWish=null;
				if( !Tool.isArrayIndexOutOfBounds(i, objList)) marryWish=(MarryWish)objList.elementAt(i);
				GContainer container = (GContainer)listWindow.getJavaChild(i);
				container.setObj(marryWish);
				GLabel label = (GLabel)container.getJavaChildByEvent(22303);
				if(label != null) label.setText(marryWish != null?marryWish.name:""); 
				label = (GLabel)container.getJavaChildByEvent(22304);
				if(label != null) label.setShow(marryWish != null);
			}
		}catch(Exception e) {

		}
	}
	
}
