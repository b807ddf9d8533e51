/*
 * Drives the character-creation screen. doCreatePlayerAction turns a widget event and a focus
 * index into race, sex, job and model on a ListPlayer. It then calls updateDataToCreatePlayerUI,
 * which writes that player back into the screen. The update finds its widgets by event type: 30001
 * for the job window, 30002 for the portrait, 30005 for the model label, 7 for the job text, 1 for
 * the list icon and 300 for the focus window.
 */
package com.hz.core;

import com.hz.actor.ListPlayer;
import com.hz.common.Tool;
import com.hz.gui.GGameIcon;
import com.hz.gui.GIcon;
import com.hz.gui.GLabel;
import com.hz.gui.GTextArea;
import com.hz.gui.GWidget;
import com.hz.gui.GWindow;
import com.hz.main.GameView;
import com.hz.sprite.GameSprite;
import com.hz.ui.UIHandler;

import javax.microedition.lcdui.Graphics;

/**
 * ListPlayer创建角色
 */

public class CreatPlayer {
	
	/**
	 * 8种初始值
	 */
	
	public static final int EAST = 0;///东方人
	public static final int WEST = 1;///西方人
	
	public static final int BOY = 0;///男生
	public static final int GIRL = 1;///女生
	
	public static final int SOLDIER	= 0;///战士
	public static final int SORCERER = 1;///法师
	
	/**
	 * A focus index packs race*4 + sex*2 + job. For example, WEST, GIRL, SORCERER gives 4 + 2 + 1
	 * = 7. The same constants serve as the value read from focus and as the focus restored on the
	 * job window.
	 */
	public static final int EAST_BOY_SOLDIER = 0;///东方男生战士
	public static final int EAST_BOY_SORCERER = 1;///东方男生法师
	public static final int EAST_GIRL_SOLDIER = 2;///东方女生战士
	public static final int EAST_GIRL_SORCERER = 3;///东方女生法师
	
	public static final int WEST_BOY_SOLDIER = 4;///西方男生战士
	public static final int WEST_BOY_SORCERER = 5;///西方男生法师
	public static final int WEST_GIRL_SOLDIER = 6;///西方女生战士
	public static final int WEST_GIRL_SORCERER = 7;///西方女生法师
	
	/**
	 * 造型描述
	 */
	public static final String[] MODEL = {"造型1" , "造型2" , "造型3"};;
	
	/**
	 * 处理创建角色方面的UIHandler
	 * @param uiHandler
	 * @param listPlayer
	 * @param eventID
	 * @param focus
	 */
	public static final void doCreatePlayerAction(UIHandler uiHandler, ListPlayer listPlayer, int eventID, int focus) {
		Tool.debug("doCreatePlayerAction=====" + eventID + " ,uiHandler.type= " + uiHandler.getType());
		// In this switch only case 30001 writes to listPlayer. Model changes are applied in the
		// later switch, which keys on the action widget's event type.
		switch(eventID){
			case 30001:{
				//模块1 切换 职业
				listPlayer.setRace((byte) CreatPlayer.EAST);
				listPlayer.initJobByRace(CreatPlayer.SOLDIER);
				
				// Each branch sets race, then sex, then calls initJobByRace with the job bit. For
				// example, focus 5 gives WEST, BOY, SORCERER.
				if(CreatPlayer.EAST_BOY_SOLDIER == focus){
					listPlayer.setRace((byte) CreatPlayer.EAST);
					listPlayer.setSex((byte) CreatPlayer.BOY);
					listPlayer.initJobByRace(CreatPlayer.SOLDIER);
					Tool.debug("0********0********0");
				}else if(CreatPlayer.EAST_BOY_SORCERER == focus){
					listPlayer.setRace((byte) CreatPlayer.EAST);
					listPlayer.setSex((byte) CreatPlayer.BOY);
					listPlayer.initJobByRace(CreatPlayer.SORCERER);
				}else if(CreatPlayer.EAST_GIRL_SOLDIER == focus){
					listPlayer.setRace((byte) CreatPlayer.EAST);
					listPlayer.setSex((byte) CreatPlayer.GIRL);
					listPlayer.initJobByRace(CreatPlayer.SOLDIER);
				}else if(CreatPlayer.EAST_GIRL_SORCERER == focus){
					listPlayer.setRace((byte) CreatPlayer.EAST);
					listPlayer.setSex((byte) CreatPlayer.GIRL);
					listPlayer.initJobByRace(CreatPlayer.SORCERER);
				}else if(CreatPlayer.WEST_BOY_SOLDIER == focus){
					listPlayer.setRace((byte) CreatPlayer.WEST);
					listPlayer.setSex((byte) CreatPlayer.BOY);
					listPlayer.initJobByRace(CreatPlayer.SOLDIER);
				}else if(CreatPlayer.WEST_BOY_SORCERER == focus){
					listPlayer.setRace((byte) CreatPlayer.WEST);
					listPlayer.setSex((byte) CreatPlayer.BOY);
					listPlayer.initJobByRace(CreatPlayer.SORCERER);
				}else if(CreatPlayer.WEST_GIRL_SOLDIER == focus){
					listPlayer.setRace((byte) CreatPlayer.WEST);
					listPlayer.setSex((byte) CreatPlayer.GIRL);
					listPlayer.initJobByRace(CreatPlayer.SOLDIER);
				}else if(CreatPlayer.WEST_GIRL_SORCERER == focus){
					listPlayer.setRace((byte) CreatPlayer.WEST);
					listPlayer.setSex((byte) CreatPlayer.GIRL);
					listPlayer.initJobByRace(CreatPlayer.SORCERER);
				}
				Tool.debug(listPlayer.getRace() + "********" + listPlayer.getSex() + "********" + listPlayer.getJob());
				break;
			}
			case 30003:{
				//模块5 左边造型的点击
				byte model = listPlayer.getModel();
				if(model <= 0){
					model = 2;
				}else{
					int previous = model - 1;
				}
				break;
			}
			case 30004:{
				//模块5 右边造型的点击
				byte model = listPlayer.getModel();
				if(model <= 2){
					model = 0;
				}else{
					int next = model + 1;
				}
				break;
			}
		}
		
		//模块6 刷新player模块
		GWidget gWidget = uiHandler.getActionGWidget();
		if(gWidget != null){
			int eT = gWidget.getEventType();
			switch(eT){
				// This switch uses the action widget's event type, not eventID, and is the one
				// that steps the model: it cycles through 0..2, left wraps 0 to 2 and right wraps
				// 2 to 0, a valid index into MODEL.
				case 30003:{
					//模块5 左边造型的点击
					int model = listPlayer.getModel();
					if(model == 0){
						model = 2;
					}else{
						model--;
					}
					listPlayer.setModel((byte) model);
					break;
				}
				case 30004:{
					//模块5 右边造型的点击
					int model = listPlayer.getModel();
					if(model == 2){
						model = 0;
					}else{
						model++;
					}
					listPlayer.setModel((byte) model);
					break;
				}
			}
			// Runs after the model step, so the label at 30005 shows the updated MODEL entry.
			updateDataToCreatePlayerUI(uiHandler, listPlayer);
		}
	}
	
	/**
	 * 将listPlayer直接填充到CreatePlayer
	 * @param uiHandler
	 * @param listPlayer
	 */
	public static void updateDataToCreatePlayerUI(UIHandler uiHandler, ListPlayer listPlayer){
		// A null handler or player skips the whole refresh.
		if(uiHandler == null ||	listPlayer == null){
			return;
		}
		// Any exception is printed and the rest of the refresh is skipped. This includes a widget
		// looked up by event type that is absent or of another class.
		try{
			// Stores the player as the frame container's object before any widget is touched.
			uiHandler.getFrameContainer().setObj(listPlayer);
			
			GWindow eventChange = (GWindow)uiHandler.getGWidgetByEventType(30001);
			GIcon characterImg = (GIcon)uiHandler.getGWidgetByEventType(30002);
			Tool.debug(listPlayer.getRace() + "********" + listPlayer.getSex() + "********" + listPlayer.getJob());
			//第一个职业
			if(listPlayer.getRace() == CreatPlayer.EAST && listPlayer.getSex() == CreatPlayer.BOY && 1 == listPlayer.getJob()){
				eventChange.setFocus(CreatPlayer.EAST_BOY_SOLDIER);
				characterImg.setIconData(GameView.newCreatPlayer, 0, 0, Graphics.HCENTER | Graphics.VCENTER);
			}
			//第二个职业
			else if(listPlayer.getRace() == CreatPlayer.EAST && listPlayer.getSex() == CreatPlayer.BOY && 2 == listPlayer.getJob()){
				eventChange.setFocus(CreatPlayer.EAST_BOY_SORCERER);
				characterImg.setIconData(GameView.newCreatPlayer1, 0, 0, Graphics.HCENTER | Graphics.VCENTER);
			}
			//第三个职业
			else if(listPlayer.getRace() == CreatPlayer.EAST && CreatPlayer.GIRL == listPlayer.getSex() && 1 == listPlayer.getJob()){
				eventChange.setFocus(CreatPlayer.EAST_GIRL_SOLDIER);
				characterImg.setIconData(GameView.newCreatPlayer2, 0, 0, Graphics.HCENTER | Graphics.VCENTER);
			}
			//第四个职业
			else if(listPlayer.getRace() == CreatPlayer.EAST && CreatPlayer.GIRL == listPlayer.getSex() && 2 == listPlayer.getJob()){
				eventChange.setFocus(CreatPlayer.EAST_GIRL_SORCERER);
				characterImg.setIconData(GameView.newCreatPlayer3, 0, 0, Graphics.HCENTER | Graphics.VCENTER);
			}
			//第五个职业
			else if(CreatPlayer.WEST == listPlayer.getRace() && CreatPlayer.BOY == listPlayer.getSex() && 3 == listPlayer.getJob()){
				eventChange.setFocus(CreatPlayer.WEST_BOY_SOLDIER);
				characterImg.setIconData(GameView.newCreatPlayer4, 0, 0, Graphics.HCENTER | Graphics.VCENTER);
			}
			//第六个职业
			else if(CreatPlayer.WEST == listPlayer.getRace() && CreatPlayer.BOY == listPlayer.getSex() && 4 == listPlayer.getJob()){
				eventChange.setFocus(CreatPlayer.WEST_BOY_SORCERER);
				characterImg.setIconData(GameView.newCreatPlayer5, 0, 0, Graphics.HCENTER | Graphics.VCENTER);
			}
			//第七个职业
			else if(CreatPlayer.WEST == listPlayer.getRace() && CreatPlayer.GIRL == listPlayer.getSex() && 3 == listPlayer.getJob()){
				eventChange.setFocus(CreatPlayer.WEST_GIRL_SOLDIER);
				characterImg.setIconData(GameView.newCreatPlayer6, 0, 0, Graphics.HCENTER | Graphics.VCENTER);
			}
			//第八个职业
			else if(CreatPlayer.WEST == listPlayer.getRace() && CreatPlayer.GIRL == listPlayer.getSex() && 4 == listPlayer.getJob()){
				eventChange.setFocus(CreatPlayer.WEST_GIRL_SORCERER);
				characterImg.setIconData(GameView.newCreatPlayer7, 0, 0, Graphics.HCENTER | Graphics.VCENTER);
			}
			
			//改变风格
			GLabel textTitleMOdel = (GLabel)uiHandler.getGWidgetByEventType(30005);
			// Indexes MODEL with the stored model. For example, model 1 shows the second
			// description.
			textTitleMOdel.setText(MODEL[listPlayer.getModel()]);
			
			//职业简介
			GTextArea textTitle2 = (GTextArea)uiHandler.getGWidgetByEventType(7);
			if(textTitle2 != null){
				// The job description comes from Define.getJobInfoString with the raw job value.
				// It is set only if a widget with event type 7 exists.
				textTitle2.setText(Define.getJobInfoString(listPlayer.getJob()));
			}
			
			// Runs before the sprite refresh and the clone below, so the list icon is built after
			// both.
			listPlayer.setStyleDataToIcon();

			//更新精灵
			listPlayer.refreshWorldSprite();

			//列表中的icon显示
			GGameIcon iconListIcon = (GGameIcon)uiHandler.getGWidgetByEventType(1);
			if(iconListIcon != null){
				// The list icon gets a sprite from GameSprite.cloneSprite rather than the object
				// returned by getPlayerSprite.
				iconListIcon.setSprite(GameSprite.cloneSprite(listPlayer.getPlayerSprite()));
			}
			//获取焦点
			GWindow gWindow = (GWindow)uiHandler.getGWidgetByEventType(300);
			// First focus is set only when the window has no focused widget, so an existing focus
			// is kept across refreshes.
			if(gWindow != null && gWindow.focusWidget == null){
				gWindow.setFirstFocus();
			}
			}catch(Exception e){
			e.printStackTrace();
		}
	}
}
