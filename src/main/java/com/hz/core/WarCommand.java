/*
 * Describes one war command with its requirements, its own-side and enemy-side effects and its
 * effect on building durability, as read from a server Message. getInfo builds the coloured
 * description, and getBuildPowerDesc renders the building part. isCanUse checks the requirements
 * against the global GameCanvas.countryWar: camp level, instruction books, fixed army value, then
 * army value as a percentage of the maximum. It reports only the first shortfall.
 */
package com.hz.core;

import com.hz.common.Tool;
import com.hz.common.Utilities;
import com.hz.main.GameCanvas;
import com.hz.net.Message;
import com.hz.string.PowerString;

public class WarCommand {
	/**
	 * Ids for buildPower, which getBuildPowerDesc maps to building names.
	 */
	public final static byte BUILD_BUFF_ID_NULL = 0;// 无
	public final static byte BUILD_BUFF_ID_PALACE = 1;// 皇宫
	public final static byte BUILD_BUFF_ID_UP_WALL = 2;// 上城墙
	public final static byte BUILD_BUFF_ID_DOWN_WALL = 3;// 下城墙
	public final static byte BUILD_BUFF_ID_UP_TOWER = 4;// 上箭塔
	public final static byte BUILD_BUFF_ID_MIDDLE_TOWER = 5;// 中箭塔
	public final static byte BUILD_BUFF_ID_DOWN_TOWER = 6;// 下箭塔
	public final static byte BUILD_BUFF_ID_ALL = 100;// 所有建筑

	public short did;
	private String name;
	private String info;
	private byte level;
	private byte reqCamp;
	private byte reqBook;
	private int reqArmy;
	/**
	 * Whole-number percentage of countryWar.strengthMax; see getReqArmyRateValue.
	 */
	private byte reqArmyRate;// 需要占总军力值百分比
	private byte round;
	private short power1;// 战阵效果1
	private short powervalue1;// 战阵效果值1
	private short power2;// 战阵效果2
	private short powervalue2;// 战阵效果值2
	private byte buildPower;// 建筑buff效果
	private short buildPowerValue;// 建筑buff效果值
	private short enemypower1;// 敌方战阵效果1
	private short enemypowervalue1;// 敌方战阵效果值1
	private short enemypower2;// 敌方战阵效果2
	private short enemypowervalue2;// 敌方战阵效果值2

	public static final String getBuildPowerDesc(int powerID, int powerValue) {
		// A zero id or zero value means no building effect and gives empty text.
		if (powerID == 0 || powerValue == 0) {
			return "";
		}
		StringBuffer sb = new StringBuffer();
		if (powerValue > 0) {
			sb.append("恢复");
		} else {
			sb.append("减少");
		}
		// An id outside the constants adds no building name but still adds the durability text.
		switch (powerID) {
		case WarCommand.BUILD_BUFF_ID_PALACE:// 皇宫
			sb.append("皇宫");
			break;
		case WarCommand.BUILD_BUFF_ID_UP_WALL:// 上城墙
			sb.append("上城墙");

			break;
		case WarCommand.BUILD_BUFF_ID_DOWN_WALL:// 下城墙
			sb.append("下城墙");
			break;
		case WarCommand.BUILD_BUFF_ID_UP_TOWER:// 上箭塔
			sb.append("上箭塔");
			break;
		case WarCommand.BUILD_BUFF_ID_MIDDLE_TOWER:// 中箭塔
			sb.append("中箭塔");
			break;
		case WarCommand.BUILD_BUFF_ID_DOWN_TOWER:// 下箭塔
			sb.append("下箭塔");
			break;
		case WarCommand.BUILD_BUFF_ID_ALL:// 所有建筑
			sb.append("所有建筑");
			break;
		default:
			break;
		}
		// The raw signed value is inserted, so (2, -30) reads "减少上城墙耐久度-30点" in red; positive
		// values are green.
		sb.append(Utilities.manageString("耐久度%U点", powerValue + ""));
		return PowerString.makeColorString(sb.toString(),
				powerValue > 0 ? 0x00ff00 : 0xff0000);
	}

	public static WarCommand formBytes(Message msg) {
		WarCommand obj = new WarCommand();
		// The read order must match the sender's layout; reqArmyRate comes last on the wire even
		// though it is declared earlier.
		obj.did = msg.getShort();
		obj.name = msg.getString();
		obj.info = msg.getString();
		obj.level = msg.getByte();
		obj.reqCamp = msg.getByte();
		obj.reqBook = msg.getByte();
		obj.reqArmy = msg.getInt();
		obj.round = msg.getByte();
		obj.power1 = (short) (msg.getByte() & 0xffff);
		obj.powervalue1 = msg.getShort();
		obj.power2 = (short) (msg.getByte() & 0xffff);
		obj.powervalue2 = msg.getShort();
		obj.buildPower = msg.getByte();
		obj.buildPowerValue = msg.getShort();
		obj.enemypower1 = (short) (msg.getByte() & 0xffff);
		obj.enemypowervalue1 = msg.getShort();
		obj.enemypower2 = (short) (msg.getByte() & 0xffff);
		obj.enemypowervalue2 = msg.getShort();
		obj.reqArmyRate = msg.getByte();// 需要占总军力值百分比
		return obj;
	}

	public String getNameInfo() {
		StringBuffer sb = new StringBuffer();
		sb.append(PowerString.makeColorString(Utilities.manageString("%U(%U级)",
				new String[] { name, level + "" }), 0xffff00));
		return sb.toString();
	}

	public String getInfo() {
		StringBuffer sb = new StringBuffer();
		sb.append(PowerString.makeColorString(Utilities.manageString("%U(%U级)",
				new String[] { name, level + "" }), 0xffff00)
				+ "\n");
		// The turn count is shown only when positive.
		if (round > 0) {
			sb.append(Utilities.manageString("有效回合数:%U", round + "\n"));
		}

		String tempStr = "";
		if (reqCamp > 0) {
			tempStr += Utilities.manageString("军营%U级", reqCamp + "") + "  ";
		}
		if (reqBook > 0) {
			tempStr += Utilities.manageString("指令书%U  ", reqBook + "  ");
		}
		// A fixed army value takes precedence in the text, and the percentage form is shown only
		// when reqArmy is 0 or less. isCanUse checks both.
		if (reqArmy > 0) {
			tempStr += Utilities.manageString("军力值%U  ", reqArmy + "  ");
		} else if (reqArmyRate > 0) {
			tempStr += Utilities.manageString("军力值%U(军力值上限%U%)",
					new String[] { getReqArmyRateValue() + "", reqArmyRate + "" })
					+ "  ";
		}
		if (!Tool.isNullText(tempStr)) {
			sb.append(Utilities.manageString("需求:%U", tempStr + "\n"));
		}

		tempStr = "";
		if (power1 != 0 && powervalue1 != 0) {
			tempStr += PowerString.makeColorString(Define.getPowerDesc(power1,
					powervalue1), 0x00ff00)
					+ "  ";
		}
		if (power2 != 0 && powervalue2 != 0) {
			tempStr += PowerString.makeColorString(Define.getPowerDesc(power2,
					powervalue2), 0x00ff00)
					+ "  ";
		}
		if (!Tool.isNullText(tempStr)) {
			sb.append(Utilities.manageString("对我军效果:%U", tempStr + "\n"));
		}
		// The building effect gets its own line, outside the own-side and enemy-side groups.
		if (buildPower != 0 && buildPowerValue != 0) {
			sb.append(getBuildPowerDesc(buildPower, buildPowerValue) + "\n");
		}

		tempStr = "";
		if (enemypower1 != 0 && enemypowervalue1 != 0) {
			tempStr += PowerString.makeColorString(Define.getPowerDesc(
					enemypower1, enemypowervalue1), 0xff0000)
					+ "  ";
		}
		if (enemypower2 != 0 && enemypowervalue2 != 0) {
			tempStr += PowerString.makeColorString(Define.getPowerDesc(
					enemypower2, enemypowervalue2), 0xff0000)
					+ "  ";
		}
		if (!Tool.isNullText(tempStr)) {
			sb.append(Utilities.manageString("对敌军效果:%U", tempStr + "\n"));
		}
		if (!Tool.isNullText(info)) {
			sb.append(Utilities.manageString("描述:%U", info + "\n"));
		}
		return sb.toString();
	}

	/**
	 * Integer division rounds down; strengthMax 1250 with rate 15 gives 18750 / 100 = 187. Without
	 * a countryWar the result is 0.
	 */
	public int getReqArmyRateValue() {
		if (GameCanvas.countryWar == null) {
			return 0;
		} else {
			return GameCanvas.countryWar.strengthMax * reqArmyRate / 100;
		}
	}

	public boolean isCanUse(StringBuffer sb) {
		boolean isCan = false;
		// A null buffer is replaced by a local one, so reasons are built but the caller never sees
		// them.
		if (sb == null) {
			sb = new StringBuffer();
		}
		CountryWar countryWar = GameCanvas.countryWar;
		// Without a countryWar nothing is appended and false is returned.
		if (countryWar != null) {
			// The checks form an else-if chain, so only the first failing requirement is reported;
			// camp level 3 against a need of 5 reports 2 levels missing.
			if (countryWar.armyLevel < reqCamp) {
				sb.append(Utilities.manageString("军营等级还差/cFF0000%U级/p\n",
						(reqCamp - countryWar.armyLevel) + ""));// 军营等级不够
			} else if (countryWar.bookNum < reqBook) {
				sb.append(Utilities.manageString("指令书还差/cFF0000%U本/p\n",
						(reqBook - countryWar.bookNum) + ""));// 指令书不够
			} else if (countryWar.strength < reqArmy) {
				sb.append(Utilities.manageString("军力值还差/cFF0000%U点/p\n",
						(reqArmy - countryWar.strength) + ""));// 战阵军力值不够
			} else {
				// Same percentage as getReqArmyRateValue; strengthMax 1000 at 30 percent needs
				// 300, so strength 250 reports 50 points missing.
				int tempValue = countryWar.strengthMax * reqArmyRate / 100;
				if (countryWar.strength < tempValue) {
					sb.append(Utilities.manageString("军力值还差/cFF0000%U点/p\n",
							(tempValue - countryWar.strength) + ""));// 战阵军力值不够
				} else {
					isCan = true;
				}
			}
		}
		return isCan;
	}
}
