/*
 * Holds one war building's state (position, level, durability, effects on our side and the enemy
 * side, and upgrade requirements) and turns it into coloured display text. formBytesToList builds
 * an instance from a server Message and reads the requirement block only for a next-level entry.
 * Such an entry is stored in nextWarBuild, and doUpdateLevel then copies its values over the
 * current ones. The text methods join PowerString colour markup with Utilities.manageString, whose
 * %U placeholders are filled in order from the given arguments.
 */
package com.hz.core;

import com.hz.common.Tool;
import com.hz.common.Utilities;
import com.hz.main.GameCanvas;
import com.hz.main.GameText;
import com.hz.net.Message;
import com.hz.string.PowerString;

public class WarBuild {
	public byte buildPos;// 位置
	public String buildName;
	public byte buildLevel;// 建筑等级
	public String buildInfo;// 建筑描述
	public short buildHP;// 建筑耐久度

	/**
	 * Final, so it is set once in the constructor; doUpdateLevel cannot change it.
	 */
	public final short buildHPMax;// 建筑最大耐久度

	public byte armyNum;// 军队数量
	public byte playerNum;// 士兵数量

	public short power1;// 我方效果1
	public short powerValue1;// 我方效果值1
	public short power2;// 我方效果2
	public short powerValue2;// 我方效果值2

	public short enemyPower1;// 敌方效果1
	public short enemyPowerValue1;// 敌方效果值1
	public short enemyPower2;// 敌方效果2
	public short enemyPowerValue2;// 敌方效果值2

	public int reqMoney1;// 升级需求黄金
	public int reqMoney3;// 升级需求铜币
	public int reqIron;// 升级需求铁矿
	public int reqWood;// 升级需求木材
	public int reqStone;// 升级需求石材
	public byte reqBookNum;// 升级需求指令书
	public int reqArmyValue;// 升级需求军力值
	public int reqProsperity;// 升级需求繁荣度
	public byte reqCampLevel;// 升级需求军营等级
	public int reqLand;// 升级需求土地

	public WarBuild nextWarBuild;// 下个等级的建筑

	/*************************************************************** 建筑 */
	public WarBuild(byte pos, short hp) {
		// With no separate maximum, the starting durability is also the maximum.
		this(pos, hp, hp);
	}

	public WarBuild(byte pos, short hp, short hpMax) {
		buildPos = pos;
		// Uses the name lookup with flag true; formBytesToList replaces it with the flag-false
		// form.
		buildName = CountryWar.getBuildName(buildPos, true);
		buildHP = hp;
		buildHPMax = hpMax;
	}

	public static WarBuild formBytesToList(Message msg, boolean isNext) {
		// A null message yields no building rather than an exception.
		if (msg == null) {
			return null;
		}
		byte buildPos = msg.getByte();
		// Read as a signed byte, so the value is in -128..127; it becomes both buildHP and
		// buildHPMax through the two-argument constructor.
		byte buildHPMax = msg.getByte();
		WarBuild warBuild = new WarBuild(buildPos, buildHPMax);
		warBuild.buildName = CountryWar.getBuildName(buildPos, false);
		warBuild.buildLevel = msg.getByte();
		warBuild.buildInfo = msg.getString();
		// The byte is sign-extended, masked to 16 bits and cast back to short, so the range stays
		// -128..127; byte -1 gives 0xffff, which is short -1.
		warBuild.power1 = (short) (msg.getByte() & 0xffff);
		warBuild.powerValue1 = msg.getShort();
		warBuild.power2 = (short) (msg.getByte() & 0xffff);
		warBuild.powerValue2 = msg.getShort();
		warBuild.enemyPower1 = (short) (msg.getByte() & 0xffff);
		warBuild.enemyPowerValue1 = msg.getShort();
		warBuild.enemyPower2 = (short) (msg.getByte() & 0xffff);
		warBuild.enemyPowerValue2 = msg.getShort();
		// The reads must follow the message layout exactly; requirement fields appear only for
		// next-level data, and otherwise stay 0.
		if (isNext) {
			warBuild.reqMoney1 = msg.getInt();
			warBuild.reqMoney3 = msg.getInt();
			warBuild.reqIron = msg.getInt();
			warBuild.reqWood = msg.getInt();
			warBuild.reqStone = msg.getInt();
			warBuild.reqBookNum = msg.getByte();
			warBuild.reqArmyValue = msg.getInt();
			warBuild.reqProsperity = msg.getInt();
			warBuild.reqCampLevel = msg.getByte();
			warBuild.reqLand = msg.getInt();
		}
		return warBuild;
	}

	/**
	 * Copies the next level's position, durability, level, description and effects into this
	 * object; name, maximum durability, requirements and army counts are kept. Clearing
	 * nextWarBuild makes isCanUpdate false, and a second call does nothing.
	 */
	public void doUpdateLevel() {
		if (nextWarBuild != null) {// 替换
			buildPos = nextWarBuild.buildPos;
			buildHP = nextWarBuild.buildHP;
			buildLevel = nextWarBuild.buildLevel;
			buildInfo = nextWarBuild.buildInfo;
			power1 = nextWarBuild.power1;
			powerValue1 = nextWarBuild.powerValue1;
			power2 = nextWarBuild.power2;
			powerValue2 = nextWarBuild.powerValue2;
			enemyPower1 = nextWarBuild.enemyPower1;
			enemyPowerValue1 = nextWarBuild.enemyPowerValue1;
			enemyPower2 = nextWarBuild.enemyPower2;
			enemyPowerValue2 = nextWarBuild.enemyPowerValue2;
			nextWarBuild = null;
		}
	}

	public String getBuildName() {
		// The level is put into game text 177 and shown in brackets after the name.
		return buildName
				+ "(" + Utilities.manageString(GameText.getText(177), buildLevel
						+ "") + ")";
	}

	public boolean isCanUpdate() {
		return nextWarBuild != null;
	}

	public void exeDeductUpdateLevel(Country country) {
	}

	/**
	 * A yellow header line, then green own-side effects and red enemy-side effects, each section
	 * added only when it has at least one effect whose id and value are both non-zero. When isReq
	 * is true the upgrade requirement list follows.
	 */
	public String getArmyBuildInfo(boolean isReq) {
		StringBuffer sb = new StringBuffer();
		sb.append(PowerString.makeColorString(Utilities.manageString("%U  耐久度:%U",
				new String[] { getBuildName(), buildHP + "" }),
				0xffff00)
				+ "\n");
		String tempStr = "";
		if (power1 != 0 && powerValue1 != 0) {
			tempStr += PowerString.makeColorString(Define.getPowerDesc(power1,
					powerValue1), 0x00ff00)
					+ "  ";
		}
		if (power2 != 0 && powerValue2 != 0) {
			tempStr += PowerString.makeColorString(Define.getPowerDesc(power2,
					powerValue2), 0x00ff00)
					+ "  ";
		}
		if (!Tool.isNullText(tempStr)) {
			sb.append(Utilities.manageString("对我方效果:%U", tempStr + "\n"));
		}
		tempStr = "";
		if (enemyPower1 != 0 && enemyPowerValue1 != 0) {
			tempStr += PowerString.makeColorString(Define.getPowerDesc(
					enemyPower1, enemyPowerValue1), 0xff0000)
					+ "  ";
		}
		if (enemyPower2 != 0 && enemyPowerValue2 != 0) {
			tempStr += PowerString.makeColorString(Define.getPowerDesc(
					enemyPower2, enemyPowerValue2), 0xff0000)
					+ "  ";
		}
		if (!Tool.isNullText(tempStr)) {
			sb.append(Utilities.manageString("对敌方效果:%U", tempStr + "\n"));
		}
		if (!Tool.isNullText(buildInfo)) {
			sb.append(Utilities.manageString("描述:%U", buildInfo + "\n"));
		}
		if (isReq) {
			sb.append(Utilities
					.manageString(
							"升级需求:\n%U铁矿:%U\n木材:%U\n石材:%U\n指令书:%U\n军力值:%U\n繁荣度:%U\n军营等级:%U\n土地:%U\n",
							new String[] {
									"黄金" + reqMoney1 + "\n"
											+ "铜币" + reqMoney3
											+ "\n", reqIron + "", reqWood + "",
									reqStone + "", reqBookNum + "",
									reqArmyValue + "", reqProsperity + "",
									reqCampLevel + "", reqLand + "" }));
		}
		return sb.toString();
	}

	public boolean isDestroy() {
		// Zero or negative durability both count as destroyed.
		return buildHP <= 0;
	}

	public String getHPInfo() {
		if (isDestroy()) {
			return "已摧毁";
		} else {
			return buildHP + "";
		}
	}

	public String getArmyNumInfo() {
		// Gives army count, then soldier count, for example "3/12".
		return armyNum + "/" + playerNum;
	}

	public void clearArmyNum() {
		armyNum = 0;
		playerNum = 0;
	}

	public void setArmyNum(byte armyNum, byte playerNum) {
		this.armyNum = armyNum;
		this.playerNum = playerNum;
	}

	/**
	 * Depends on the global GameCanvas.countryWar; when it is null the effect part is an empty
	 * string.
	 */
	public String getInfo() {
		StringBuffer sb = new StringBuffer();
		String strinfo = Utilities.manageString(
				"(%U级)\n耐久度：%U\n军队：%U\n士兵：%U\n", new String[] { buildLevel + "",
						buildHP + "", armyNum + "", playerNum + "" });
		sb.append(strinfo);
		sb.append(getPowerDesc(GameCanvas.countryWar));
		return sb.toString();
	}

	/**
	 * Only own-side effects are described. Each one is coloured by the sign of its value: a
	 * positive value is green and zero or below is red, so powerValue1 = -5 is shown in red. The
	 * position decides whether the sentence says enemy side or our side.
	 */
	public String getPowerDesc(CountryWar countryWar) {
		int powerColor1 = 0x00ff00;
		int powerColor2 = 0xff0000;
		if (countryWar == null) {
			return "";
		}
		StringBuffer sb = new StringBuffer();
		if (power1 != 0 && powerValue1 != 0) {
			sb.append(PowerString.makeColorString(Define.getPowerDesc(power1,
					powerValue1), powerValue1 > 0 ? powerColor1 : powerColor2)
					+ "  ");
		}
		if (power2 != 0 && powerValue2 != 0) {
			sb.append(PowerString.makeColorString(Define.getPowerDesc(power2,
					powerValue2), powerValue2 > 0 ? powerColor1 : powerColor2)
					+ "  ");
		}
		// With no effect text the whole sentence is dropped and an empty string is returned.
		if (!Tool.isNullText(sb.toString())) {
			boolean isEnemy = countryWar.isEnemyBuildPos(buildPos);
			return Utilities.manageString("在%U的%U下，你的%U", new String[] {
					isEnemy ? "敌方" : "我方", CountryWar.getBuildName(buildPos, false),
					sb.toString() });
		} else {
			return "";
		}
	}
}
