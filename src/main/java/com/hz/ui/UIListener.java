/*
 * Declares the callback contract between a UIHandler and whatever listens to it. The handler
 * passes plain int action codes to processLayerAction and signals closing through
 * processLayerClose. Because the codes are plain int constants, a listener can switch on them
 * directly.
 */
package com.hz.ui;

public interface UIListener {
	/**
	 * At -1, ACTION_NONE is below every other code, which all start at 0, so it cannot be confused
	 * with a real action.
	 */
	public static final int ACTION_NONE = -1;
	public static final int ACTION_OK = 0;
	public static final int ACTION_BACK = 1;
	public static final int ACTION_KEY_LEFT = 2;
	public static final int ACTION_KEY_RIGHT = 3;
	public static final int ACTION_KEY_UP = 4;
	public static final int ACTION_KEY_DOWN = 5;
	public static final int ACTION_KEY_LEFT_SOFT = 6;
	/**
	 * The key codes run 0 to 14 without gaps. After that the numbering skips values such as 15,
	 * 18, 21 and 37 to 49.
	 */
	public static final int ACTION_KEY_NUM1=7;
	public static final int ACTION_KEY_NUM3=8;
	public static final int ACTION_KEY_NUM7=9;
	public static final int ACTION_KEY_NUM9=10;
	public static final int ACTION_KEY_STAR=11;
	public static final int ACTION_KEY_NUM0=12;
	public static final int ACTION_KEY_POUND=13;
	public static final int ACTION_CLEAN=14;
	/**
	 * Every value in this interface is distinct, but declaration order does not follow numeric
	 * order. A new code must be checked against the whole list, not just its neighbours.
	 */
	public static final int ACTION_FORM_GOODS_NAME=16;
	public static final int ACTION_FORM_GOODS_HAND_SELL=17;
	public static final int ACTION_FORM_GOODS_PURCHASE=19;
	public static final int ACTION_FORM_PET_CHANGE_NAME=20;
	/** 登录 资格码 */
	public static final int ACTION_FORM_SPECIAL_CODE = 35;
	public static final int ACTION_FORM_IDENTIFY_INPUT = 36;
	public static final int ACTION_FROM_BAG_OPERATE = 117;
	
	public static final int ACTION_COUNTRY_UPDATE = 118;//国家
	public static final int ACTION_SET_UPDATE = 119;
	public static final int ACTION_RELATION_UPDATE = 120;
	public static final int ACTION_ARMY_LIST_UPDATE_SERVER = 121;//提交军队编号到服务器，获取数据
	public static final int ACTION_ARMY_LIST_UPDATE_CLIENT = 122;//向客户端发送数据
	public static final int ACTION_ARMYBUILD_LIST_UPDATE_CLIENT = 131;//公会军队建筑
	public static final int ACTION_ARMYSOLDIER_LIST_UPDATE_CLIENT = 132;//公会军队信息
	public static final int ACTION_ARMYSOLDIER_LIST_UPDATE_SERVER = 133;//申请公会军队信息
	public static final int ACTION_UNION_LIST_UPDATE_CLIENT = 134;//公会列表
	
	public static final int ACTION_RELATION_UPDATE_SERVER = 141;//关系
	
	/**
	 * Although it is declared after 141, this value is 31, between ACTION_FORM_OK (30) and
	 * ACTION_FORM_REGISTER (32).
	 */
	public static final int ACTION_FORM_LOGIN = 31;//登录 领取礼包
	public static final int ACTION_FORM_QUIT = 29;
	public static final int ACTION_FORM_OK = 30;
	public static final int ACTION_FORM_REGISTER = 32;//登录 注册
	public static final int ACTION_UI_REFLASH = 50;
	public static final int ACTION_UI_ALERT_BACK = 51;
	public static final int ACTION_UPDATE_PET_MER = 107;
	public static final int ACTION_SHOP_UPDATE = 108;//商城
	public static final int ACTION_SKILL_UPDATE = 109;
	public static final int ACTION_TASK_UPDATE = 110;
	public static final int ACTION_MAIL_LIST = 111;//邮件list
	public static final int ACTION_DEL_PET_MER = 112;
	public static final int ACTION_GOOD_PAGE_UPDATE = 113;
	public static final int ACTION_ACHIEVE_TITLE_UPDATE = 114;
	public static final int ACTION_PHOTO_COMMENT_UPDATE = 115;
	public static final int ACTION_TEAM_UPDATE = 116;
	
	/**
	 * The 150 to 154 block is contiguous, so the next free value after it is 155.
	 */
	public static final int ACTION_EQUIP_UPDATE_CLIENT = 150;
	public static final int ACTION_SHOP_UPDATE_CLIENT = 151;// 商城
	public static final int ACTION_COUNTRY_SERACH = 152;//国家搜索
	public static final int ACTION_BINDPHONE_NUMBER = 153;//绑定手机，用户输入的手机号
	public static final int ACTION_BINDPHONE_CODE = 154;
	/**
	 * The sender argument lets one listener tell apart several handlers that raise the same action
	 * code.
	 */
	public  void processLayerAction( UIHandler sender, int action);
	
	/**
	 * This is a separate callback, so no action constant is needed to report closing.
	 */
	public  void processLayerClose( UIHandler sender);
}
