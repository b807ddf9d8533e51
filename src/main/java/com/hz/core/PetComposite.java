/*
 * Fetches pet-composition recipes from the server, turns them into menu and info text, and submits
 * a composition after local checks. One class fills three roles: a shop entry (a target pet plus a
 * nested PetComposite whose vcompositeList holds per-grade recipes), a single recipe read by
 * getPetCompositefrombytes, and a material-selection state from doPetCompositeSelectPetData, whose
 * vcompositeList holds candidate pets flagged by ischoice. The preview pet built by
 * doPetCompositeSelect carries the recipe id as petneedid. doPetCompositeImmediately and
 * doPetCompositeSelectPetData send that id back. doPetCompositeImmediately also passes the slots
 * and prices it receives to doPetCompositeEnSure. Every request blocks on
 * MsgHandler.waitForRequest and reads its reply through MsgHandler.getReceiveMsg.
 */
package com.hz.core;

import com.hz.actor.Model;
import com.hz.actor.MyPet;
import com.hz.actor.Player;
import com.hz.common.Tool;
import com.hz.common.Utilities;
import com.hz.main.GameText;
import com.hz.main.GameWorld;
import com.hz.main.MsgHandler;
import com.hz.main.SafeLock;
import com.hz.net.Message;
import com.hz.string.PowerString;
import com.hz.ui.UIAction;
import com.hz.ui.UIHandler;

import java.util.Vector;

public class PetComposite {
	/** 可供合成的列表 */
	public Vector vcompositeList;
	/** 合成选项数据 */
	public PetComposite petcomposite;
	/** 目标宠物信息  */
	public MyPet petcompositepet;
	/** 目标宠物的icon */
	public byte petbackicon;
	/** 是否被选中*/
	public boolean ischoice;
	/** 物品位置 */
	public short petslotpos;
	/** 宠物名字 */
	public String petname;
	/** 宠物id */
	public int petid;
	/** 宠物等级 */
	public byte petlevel;
	/** 宠物阶数 */
	public byte petgrade;
	/** 需要的材料阶数 */
	public byte petneegrade;
	/** 宠物类型 */
	public short pettype;
	/**  需要数量*/
	public byte petneednum;
	/** 需要金钱1*/
	public int petneedmoney1;
	/** 需要金钱2*/
	public int petneedmoney2;
	/** 需要金钱3*/
	public int petneedmoney3;
	/** 需要提交的详细信息*/
	public String petneedinfo;
	
	/**
	 * 获得宠物合成数据信息
	 * */
	public static Vector doGetPetCompositeShopData(){
		// The request carries only the current shop ID.
		Message msg = new Message(11509);
		msg.putShort(GameWorld.shopID);
		// A transport failure, an empty reply and a server refusal all yield null, so callers
		// cannot tell them apart.
		if (MsgHandler.waitForRequest(msg) == false)
			return null;
		msg = MsgHandler.getReceiveMsg();
		if (msg == null)
			return null;
		Vector vector = new Vector();
		// A negative status byte means the rest of the reply is an error text, which is shown as
		// an alert.
		byte rs = msg.getByte();
		if ( rs < 0){
			UIHandler.alertMessage(msg.getString());
			return null;
		}
		// The entry count is a signed byte. Each entry is a full pet record, its display name, an
		// icon byte, and then an int-counted list of recipes.
		byte size = msg.getByte();
		for (int i = 0; i < size; i++) {
			PetComposite data  = new PetComposite();
			// Recipes are stored in a nested PetComposite rather than on data itself, so readers
			// go through data.petcomposite.vcompositeList.
			data.petcomposite  = new PetComposite();
			data.petcompositepet = MyPet.fromBytesInfo(msg,GameWorld.myPlayer);
			// The name string follows the pet record in the stream and is applied with setName.
			data.petcompositepet.setName(msg.getString());
			data.petbackicon = msg.getByte();
			int infosize = msg.getInt();
			data.petcomposite.vcompositeList = new Vector();
			for (int j = 0; j < infosize; j++) {
				PetComposite data1 = getPetCompositefrombytes(msg);
				if(data1 != null)
					data.petcomposite.vcompositeList.addElement(data1);
			}
			vector.addElement(data);
		}
		return vector;
	}
	/**
	 * 接收服务器发来的宠物合成的数据信息 
	 * */
	public static PetComposite getPetCompositefrombytes(Message msg){
		if(msg == null){
			return null;
		}
		PetComposite data = new PetComposite();
		data.petid   = msg.getInt();
		data.petname   = msg.getString();
		data.pettype = msg.getShort();
		data.petgrade = msg.getByte();
		data.petneednum = msg.getByte();
		data.petneedmoney1 =  msg.getInt();
		data.petneedmoney2 =  msg.getInt();
		data.petneedmoney3 =  msg.getInt();
		data.petneegrade = msg.getByte();
		return data;
	}
	
	/** 打开宠物合成列表 */
	public static void doPetCompositeSelectMenu(UIHandler uiHandler, PetComposite data){
		if(uiHandler == null || data == null){
			return;
		}
		// Nothing is shown when the entry has no recipes.
		if(data.petcomposite.vcompositeList == null || data.petcomposite.vcompositeList.size() <= 0){
			return;
		}
		Vector menuList = new Vector();
		Vector eventList = new Vector();
		Tool.addChoiceMenu(menuList, GameText.getText(4), eventList, -1);
		// Recipe rows are added to menuList and eventList together, so each row label, built from
		// the recipe grade, lines up with its recipe object.
		for(int i = 0;  i < data.petcomposite.vcompositeList.size(); i++){
			PetComposite data1 = (PetComposite)data.petcomposite.vcompositeList.elementAt(i);
			if(data1 == null){
				continue;
			}
			menuList.addElement("合成" + Define.getGradeString(data1.petgrade, true));
			eventList.addElement(data1);
		}
		// The dialog body is the cost summary from getPetCompositeNeedInfo, and the chosen event
		// object is handed to UIAction with action code 55.
		UIHandler.createAreaMessageWin(data.getPetCompositeNeedInfo(),
        		Tool.getStringArrayByVector(menuList),eventList,
        		UIAction.getUIActionInstance(),(byte)55,uiHandler);
	}
	/** 得到合成原料的数据信息*/
	private String getPetCompositeNeedInfo(){
		// Called on a shop entry. The header names the target pet, followed by one line per recipe
		// from getPetCompositeInfo, joined with newlines.
		String strInfo = Utilities.manageString(
				"合成不同品质的%U需要以下材料：", petcompositepet.getName());
		for(int i = 0;  i < petcomposite.vcompositeList.size(); i++){
			PetComposite data = (PetComposite)petcomposite.vcompositeList.elementAt(i);
			if(data == null){
				continue;
			}
			strInfo = strInfo + "\n" + data.getPetCompositeInfo();
		}
		return strInfo;
	}
	/**
	 * 获得宠物合成列表信息
	 * */
	private String getPetCompositeInfo(){
		String strInfo = "";
		Player player = GameWorld.myPlayer;
		// Returns an empty string when no player is loaded.
		if(player == null){
			return strInfo;
		}
			// The line is the grade label, a colon, the material name coloured by petneegrade, and
			// "X n" only when n > 0. For example, petneednum 2 with only petneedmoney3 = 500 gives
			// "<grade> : <name>X2 铜币500".
			strInfo = Define.getGradeString(petgrade, true) + " : " 
			     + PowerString.makeColorString(petname,Define.getGradeColor(petneegrade))
			     + (petneednum > 0 ? "X" + petneednum : "");
		// Each currency is appended only when its price is positive, so currencies with zero cost
		// are left out.
		if (petneedmoney1 > 0)
			strInfo += " 黄金" + petneedmoney1;
		if (petneedmoney2 > 0)
			strInfo += " 金叶" + petneedmoney2;
		if (petneedmoney3 > 0)
			strInfo += " 铜币" + petneedmoney3;
		return strInfo;
	}
	/** 宠物合成列表中的数据信息 */
	public static void doPetCompositeSelect(UIHandler parentUI,PetComposite data){
		if (parentUI == null || data == null)
			return;
		// Asks the server for a preview of the pet this recipe produces, keyed by type, grade,
		// shop and recipe id.
		Message msg = new Message(11511);
		msg.putShort(data.pettype);
		msg.putByte(data.petgrade);
		msg.putShort(GameWorld.shopID);
		msg.putInt(data.petid);
		if (MsgHandler.waitForRequest(msg) == false)
			return;
		msg = MsgHandler.getReceiveMsg();
		if (msg == null)
			return;
		// A new pet with no owner is filled from the detail record. The type and the max age
		// follow that record in the reply.
		data.petcompositepet = new MyPet(null);
		MyPet.fromBytesDetail( msg, data.petcompositepet);
		short temtype  = msg.getShort();
		byte petmaxage = msg.getByte();
		if (data.petcompositepet != null) {
			data.petcompositepet.pettype    = temtype;
			data.petcompositepet.petmaxage  = petmaxage;
			// The recipe id is kept on the preview pet so doPetCompositeImmediately and
			// doPetCompositeSelectPetData can send it back as petneedid.
			data.petcompositepet.petneedid  = data.petid;
			data.petcompositepet.refreshWorldSprite();
			UIHandler.createPetInfoUI(data.petcompositepet, parentUI,(byte)4);
		}
	}
	/** 確定进行合成操作 */
	public static void doPetCompositeImmediately(UIHandler uiHandler,MyPet pet){
		if(pet == null)
			return;
		Message msg = new Message(11513);
		// Sends the same key fields that doPetCompositeSelect stored on the preview pet.
		msg.putShort(pet.pettype);
		msg.putByte(pet.grade);
		msg.putShort(GameWorld.shopID);
		msg.putInt(pet.petneedid);
		  if (MsgHandler.waitForRequest(msg) == false)
	            return;
		  msg = MsgHandler.getReceiveMsg();
          if (msg == null)
              return;
          // The reply is a boolean and a message string. When the boolean is true, a byte-counted
          // list of bag slots and three prices follow. When it is false, only the string is used,
          // as an alert.
          boolean isfullfill = msg.getBoolean();
          String strinfo = msg.getString();
          if(isfullfill == true){
          	byte temslopsize = msg.getByte();
          	short[] temsloppos = new short[temslopsize];
          	for(int i = 0; i < temslopsize; i++){
          		temsloppos[i] = msg.getShort();
          	}
          	int money1 = msg.getInt();
          	int money2 = msg.getInt();
          	int money3 = msg.getInt();
          	// strinfo becomes the text of the confirmation dialog in doPetCompositeEnSure.
          	doPetCompositeEnSure(pet.pettype, pet.grade, temsloppos, strinfo, money1, money2, money3, pet.petneedid);
          }
          else{
          	UIHandler.alertMessage(strinfo);
          }
	}
	/** 确认合成 */
	public static boolean doPetCompositeEnSure(short pettype,byte grade,short[] sloppos,String strinfo,int needmoney1, int needmoney2, int needmoney3,int petneedid){
		// Returns true only after the server reply has been applied. A declined dialog, a failed
		// safe-lock check or a failed money check returns false before anything is sent.
		Player player = GameWorld.myPlayer;
		if(player == null){
			return false;
		}
		PlayerBag bag = player.bag;
		if(bag == null){
			return false;
		}
		if(SafeLock.doSafeLockVerify() == false)
			return false;
		// The safe lock must pass and the dialog must return 10 before money is checked or a
		// request is built.
		byte temId = UIHandler.waitForTwiceSureUI(
				GameText.getText(15), strinfo, 3);
		if(temId != 10)
        {
			return false;
        }
		if(Model.checkEnoughMoney(needmoney1, needmoney2, needmoney3) == true){
			Message msgsend = new Message(11512);
			msgsend.putShort(pettype);
			msgsend.putByte(grade);
			msgsend.putShort(GameWorld.shopID);
			// The slot count goes out as a byte, matching the byte count the server sent in
			// doPetCompositeImmediately.
			msgsend.putByte((byte)sloppos.length);
			for(int i =0; i < sloppos.length; i++){
				msgsend.putShort(sloppos[i]);
			}
			msgsend.putInt(needmoney1);
			msgsend.putInt(needmoney2);
			msgsend.putInt(needmoney3);
			msgsend.putInt(petneedid);
			if (MsgHandler.waitForRequest(msgsend) == false)
				return false;
			msgsend = MsgHandler.getReceiveMsg();
			if (msgsend == null)
				return false;
			// The reply order is item-add data, then three new balances, then an int count of bag
			// slots to clear. processAddItemMsg has to read first because it consumes the front of
			// the message.
			String getrewardstr = MsgHandler.processAddItemMsg(msgsend, 2);
			int money1 = msgsend.getInt();
			int money2 = msgsend.getInt();
			int money3 = msgsend.getInt();
			// Balances are overwritten with the server values rather than reduced by the prices.
			player.money1 = money1;
			player.money2 = money2;
			player.money3 = money3;
			int size = msgsend.getInt();
			for(int i = 0; i < size; i++){
				short slotpos = msgsend.getShort();
				bag.removeItem(slotpos);
			}
			UIHandler.alertMessage(getrewardstr);
			UIHandler.updateWorldPlayerInfoUI();
			// Money is refreshed on an open UI of type 201/4 only if one exists.
			UIHandler uiHandler = UIHandler.getUIByType(201, 4);
			if (uiHandler != null) {
				UIHandler.updateDataToPlayerMoney(uiHandler, player);
			}
			return true;
		}
		return false;
	}
	/** 接收服务器发来的数据信息 */
	public static PetComposite doPetCompositeSelectPetData(MyPet pet){
		// Fetches the material-selection state for the preview pet: needed count, type, grade,
		// candidate pets with their initial selection flags, prices and a detail text.
		if(pet == null){
			return null;
		}
		PetComposite data = null;
		Message msg = new Message(11510);
		msg.putShort(pet.pettype);
		msg.putByte(pet.grade);
		msg.putShort(GameWorld.shopID);
		msg.putInt(pet.petneedid);
		
		if (MsgHandler.waitForRequest(msg) == false)
            return data;
        msg = MsgHandler.getReceiveMsg();
        if (msg == null)
            return data;
        // Once a reply arrives, a non-null object is returned even when the server refuses. In
        // that case it is an empty PetComposite with a null vcompositeList, returned after the
        // alert. Null means no request succeeded or no reply was read.
        data = new PetComposite();
        boolean isfullfit =  msg.getBoolean();
        if(isfullfit == true){
        	// petid comes from the pet, not from the reply.
        	data.petid       = pet.petneedid;
        	data.petneednum  = msg.getByte(); 
        	data.pettype     = msg.getShort();
        	data.petgrade    = msg.getByte();
        	data.vcompositeList = new Vector();
        	byte size = msg.getByte();
        	for(int i  = 0; i < size; i++){
        		PetComposite petcompositedata = new PetComposite();
        		// ischoice holds the server's initial selection for each candidate.
        		petcompositedata.ischoice     = msg.getBoolean();
        		petcompositedata.petslotpos   =	msg.getShort();
        		petcompositedata.petname      =	msg.getString();
        		petcompositedata.petlevel     =	msg.getByte();
        		petcompositedata.petgrade     =	msg.getByte();
        		if (petcompositedata != null) {
        			data.vcompositeList.addElement(petcompositedata);
        		}
			}
        	data.petneedmoney1 = msg.getInt();
        	data.petneedmoney2 = msg.getInt();
        	data.petneedmoney3 = msg.getInt();
        	data.petneedinfo   = msg.getString();
        }
        else{
        	UIHandler.alertMessage(msg.getString());
        	return data;
        }
        return data;
	}
	/** 更新宠物合成列表信息*/
	public void updateVcompositeList(PetComposite petcomposite){
		// Replaces every candidate whose slot equals the given one. Nothing is added when no slot
		// matches, and petcomposite must be non-null whenever the list is non-empty.
		if(vcompositeList == null || vcompositeList.size() <= 0){
			return;
		}
		for(int i  = 0; i < vcompositeList.size(); i++){
			PetComposite tempetcomposite = (PetComposite)vcompositeList.elementAt(i);
			if(tempetcomposite != null && tempetcomposite.petslotpos == petcomposite.petslotpos){
				vcompositeList.setElementAt(petcomposite, i);
			}
		}
	}
	/** 是否够原料合成 */
	public boolean isFullFit(){
		// A needed count of zero or less counts as satisfied. Otherwise the number of selected
		// candidates must equal petneednum exactly, so 3 chosen when 2 are needed fails.
		if(petneednum <= 0){
			return true;
		}
		if(vcompositeList == null || vcompositeList.size() <= 0){
			return false;
		}
		int k = 0;
		for(int i  = 0; i < vcompositeList.size(); i++){
			PetComposite tempetcomposite = (PetComposite)vcompositeList.elementAt(i);
			if(tempetcomposite != null && tempetcomposite.ischoice){
				k++;
			}
		}
		return k == petneednum;
	}
	/** 宠物的选择数据信息*/
	public String getSelectInfo(){
		String strSelectInfo = "";
		// The text always starts with " × n". The chosen count in parentheses is added only when
		// at least one candidate is selected; for example, need 2 with 1 chosen gives " × 2 (1)"
		// with the 1 in the mismatch colour.
		strSelectInfo = strSelectInfo + " × " + petneednum;
		if(vcompositeList == null || vcompositeList.size() <= 0){
			return  Utilities.manageString("选择合成材料 %U",strSelectInfo);
		}
		int k = 0;
		for(int i  = 0; i < vcompositeList.size(); i++){
			PetComposite tempetcomposite = (PetComposite)vcompositeList.elementAt(i);
			if(tempetcomposite != null && tempetcomposite.ischoice){
				k++;
			}
		}
		if(k > 0){
			// 数量正确为绿色，否则为红色
			int color = 65280;
			if(k != petneednum){
				color = 16711680;
			}
			strSelectInfo = strSelectInfo + " (" + PowerString.makeColorString(String.valueOf(k),color) + ")";
		}
		strSelectInfo = Utilities.manageString("选择合成材料 %U",strSelectInfo);
		return strSelectInfo;
	}
	/** 得到合成宠物的材料的位置数组*/
	public short[] getSelectslotposArray(){
		short[] slotposarray = null;
		if(vcompositeList == null || vcompositeList.size() <= 0){
			return slotposarray;
		}
		// The array length is petneednum. Selected slots are copied in list order and copying
		// stops once the array is full, so extra selections are ignored.
		slotposarray = new short[petneednum];
		for(int i  = 0, k = 0; i < vcompositeList.size(); i++){
			PetComposite tempetcomposite = (PetComposite)vcompositeList.elementAt(i);
			if(tempetcomposite != null && tempetcomposite.ischoice){
				if(k > petneednum - 1){
					return slotposarray;
				}
				slotposarray[k] = tempetcomposite.petslotpos;
				k++;
			}
		}
		
		return slotposarray;
	}
	
	/**
	 * Builds the final confirmation text: each positive price coloured by getMoneyStr, then one
	 * line per distinct selected pet with its count, then the fixed warning and petneedinfo.
	 */
	public String getEnSureSelectInfo(){
		Player player = GameWorld.myPlayer;
		if(player == null){
			return "";
		}
		String strsureinfo = "";
		if (petneedmoney1 > 0)
			strsureinfo = strsureinfo + "黄金" + getMoneyStr(player.money1, petneedmoney1,
					11) + "\n";
		if (petneedmoney2 > 0)
			strsureinfo = strsureinfo + "金叶" + getMoneyStr(player.money2, petneedmoney2,
					12) + "\n";
		if (petneedmoney3 > 0)
			strsureinfo = strsureinfo + "铜币" + getMoneyStr(player.money3, petneedmoney3,
					13) + "\n";
		if(vcompositeList == null || vcompositeList.size() <= 0){
			return Utilities.manageString(
					"确认使用以下：\n%U\n\n合成后作为材料的宠物将会消失，不可返还。\n%U",new String[]{strsureinfo,petneedinfo});
		}
			Vector tempv = new Vector();
			int[]  tempcount = new int[vcompositeList.size()];
			// tempv holds the distinct display strings and tempcount holds their counts at the
			// same index. Entries with the same name, grade colour and level merge, so two chosen
			// level-10 pets with one name and grade give one line ending " × 2".
			for(int i = 0,size = 0; i < vcompositeList.size(); i++){
				PetComposite tempetcomposite = (PetComposite)vcompositeList.elementAt(i);
				if(tempetcomposite != null && tempetcomposite.ischoice){
					String str = "/c"+ Integer.toHexString(Define.getGradeColor(tempetcomposite.petgrade))
					          + tempetcomposite.petname + "/p  "+
					          Utilities.manageString(GameText.getText(177), String.valueOf(tempetcomposite.petlevel));
					if(tempv.contains(str) == false){
						tempv.addElement(str);
						tempcount[size] = 1;
						size = size + 1;
					}
					else{
						int myindex = tempv.lastIndexOf(str);
						tempcount[myindex] = tempcount[myindex]+ 1;
					}
				}
			}
			for(int j = 0; j < tempv.size(); j++){
				String s = (String)tempv.elementAt(j);
				strsureinfo = strsureinfo + s + " × " + tempcount[j] + "\n";
			}
			return Utilities.manageString(
					"确认使用以下：\n%U\n\n合成后作为材料的宠物将会消失，不可返还。\n%U",new String[]{strsureinfo,petneedinfo});
	}
	
	/** 金钱足够时按类型着色，不足时为红色 */
	public String getMoneyStr(int nowmoney, int needmoney, int type){
		// The default colour is kept when the balance is short or the type is not 11, 12 or 13.
		// Those are the codes getEnSureSelectInfo passes for the three currencies.
		int color = 16711680;
		if (nowmoney >= needmoney) {
			switch (type) {
			case 11:
				color = 16776960;
				break;
			case 12:
				color = 10144511;
				break;
			case 13:
				color = 12867346;
				break;
			}
		}
		return PowerString.makeColorString(String.valueOf(needmoney),color);
	}
}
