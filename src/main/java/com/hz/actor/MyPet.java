/*
 * A pet actor: a Player of type TYPE_PET with its owner and its quality and aptitude fields,
 * filled from two server message layouts. fromBytesInfo reads the short form and stops right after
 * the id when there is no pet. fromBytesDetail reads the long form, ending with the full attribute
 * block.
 */
package com.hz.actor;

import com.hz.net.Message;

/**
 * 宠物：跟着主人在世界中走，也上战场
 */
public class MyPet extends Player {
	public Player owner;
	/** 品质 */
	public byte grade;
	/** 资质、成长 */
	public byte compre, grow;
	/** 合成用：宠物种类、最大年龄、配方编号 */
	public short pettype;
	public byte petmaxage;
	public int petneedid;
	/** 攻略里的说明 */
	public String petraidersinfo;

	public MyPet(Player owner) {
		this.owner = owner;
		setType(TYPE_PET);
	}

	/**
	 * 宠物简要：int id(小于0为没有，后面不再有数据，返回null); String name; int icon1; byte level; byte job;
	 * byte grade
	 */
	public static MyPet fromBytesInfo(Message msg, Player owner) {
		int id = msg.getInt();
		if (id < 0) {
			return null;
		}
		MyPet pet = new MyPet(owner);
		pet.id = id;
		pet.name = msg.getString();
		pet.icon1 = msg.getInt();
		pet.level = msg.getByte();
		pet.job = msg.getByte();
		pet.grade = msg.getByte();
		return pet;
	}

	/**
	 * 宠物详细：int id; String name; int icon1; byte level; byte job; byte grade; byte compre; byte grow;
	 * 然后Player.fromBytesAtts的属性。pet为null时只读过这些数据
	 */
	public static void fromBytesDetail(Message msg, MyPet pet) {
		if (pet == null) {
			// With no target pet, a throwaway pet still consumes every field, so the message's
			// read position stays aligned for whatever comes next.
			pet = new MyPet(null);
		}
		pet.id = msg.getInt();
		pet.name = msg.getString();
		pet.icon1 = msg.getInt();
		pet.level = msg.getByte();
		pet.job = msg.getByte();
		pet.grade = msg.getByte();
		pet.compre = msg.getByte();
		pet.grow = msg.getByte();
		pet.fromBytesAtts(msg);
	}
}
