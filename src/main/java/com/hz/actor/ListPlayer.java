package com.hz.actor;

/**
 * 帐号下的一个角色(选择、创建角色时用)：种族、性别、职业、造型
 */
public class ListPlayer extends Player {
	/** 0东方 1西方 */
	public byte race;
	/** 造型0至2 */
	public byte model;

	public byte getRace() {
		return race;
	}

	public void setRace(byte race) {
		this.race = race;
	}

	public byte getModel() {
		return model;
	}

	public void setModel(byte model) {
		this.model = model;
	}

	/** 按种族定职业：jobIndex 0近战 1法术，东方为1、2，西方为3、4 */
	public void initJobByRace(int jobIndex) {
		job = (byte) ((race == 0 ? 1 : 3) + jobIndex);
	}

	/** 种族、性别定身体造型：1001东方男 1002东方女 1003西方男 1004西方女 */
	public void setStyleDataToIcon() {
		icon1 = 1001 + race * 2 + sex;
		icon2 = 0;
		icon3 = 0;
	}
}
