/*
 * Holds one queued game action (a map jump, a grid step, a path walk, a pixel nudge or a stage
 * change), which a caller drives by calling execute once per tick until isStatus(FLAG_FINISH) is
 * true. The generic fields byte0, byte1, byte2, int0, int1 and counter mean different things per
 * type: the create factories fill them, and the matching execute or serialization method reads
 * them back. A path walk plans a list of single-step move controls and runs them one at a time
 * through executeSubControls. Battle types are not executed here; they are only turned to and from
 * byte arrays whose first byte is the type.
 */
package com.hz.main;

import com.hz.actor.Model;
import com.hz.actor.NPC;
import com.hz.battle.Battle;
import com.hz.common.Tool;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

public class Control {
	
	/**
	 * toBytes writes type codes as one byte, so every code must fit in a signed byte; all of these
	 * are at most 81.
	 */
	public static final short TYPE_NONE = (short)0;
	public static final short TYPE_JUMP_MAP = (short)1;
	public static final short TYPE_MOVE_TO = (short)14;
	public static final short TYPE_MOVE = (short)15;
	public static final short TYPE_BATTLE_SKILL = (short)31;
	public static final short TYPE_BATTLE_ESCAPE = (short)32;
	public static final short TYPE_BATTLE_TARGET_EFFECT = (short)33;
	public static final short TYPE_BATTLE_SELF_EFFECT = (short)34;
	public static final short TYPE_PIXEL_MOVE = (short)80;
	public static final short TYPE_CHANGE_STAGE = (short)81;
	/**
	 * At speed 6 a single grid step lasts 24 / 6 = 4 ticks in executeMove.
	 */
	public static final byte DEFAULT_MOVE_SPEED = (byte)6;
	/**
	 * Stored in int1 of a move-to control. It makes the walk stop one step before the target and
	 * then trigger the NPC standing there.
	 */
	public static final int AUTO_MOVE_END_STEP = 1;
	/**
	 * Bits kept in spriteStatusFlag. FLAG_FINISH tells the caller this control is done; FLAG_INIT
	 * tells executeMove that its first-tick setup has run.
	 */
	public static final int FLAG_FINISH = 2;
	public static final int FLAG_INIT = 4;
	/**
	 * Bits of the setting byte in the payload built by createBattleUseSkillControl; each set bit
	 * says an optional field follows.
	 */
	public static final byte BCONTROL_HAS_AREA_LIST = 1;
	public static final byte BCONTROL_HAS_NAME = 2;
	public static final byte BCONTROL_HAS_ANIME2 = 4;
	private int spriteStatusFlag;
	public int controlStage;
	public int type;
	public byte byte1;
	public byte byte0;
	public int int0;
	public int int1;
	public byte[] datas;
	public Control[] subControls;
	/**
	 * Index of the sub-control now running; only executeSubControls advances it.
	 */
	int subControlIndex;
	Model model;
	/**
	 * Serves as the "path already planned" marker in executeMoveTo, the tick count in executeMove
	 * and the effect status bits in battle effect controls.
	 */
	public int counter;
	int maxCounter;
	byte byte2;	
	/**
	 * A single zero byte, which fromBytes reads back as a TYPE_NONE control with no payload. It is
	 * written for null sub-controls and returned by toBytes on failure.
	 */
	private static final byte[] noneControlData = new byte[1];
	public Control(int _type) {
		type = TYPE_NONE;
		controlStage = 0;
		type = _type;
	}
	
	/**
	 * Clears the bit first, so passing false removes it and passing true twice still leaves a
	 * single bit set.
	 */
	public void setStatus(int bit, boolean flag) {
		spriteStatusFlag &= ~bit;
		if (flag) {
			spriteStatusFlag |= bit;
		}
		return;
	}
	
	public boolean isStatus(int bit) {
		return (spriteStatusFlag & bit) != 0;
	}
	
	public void setSubControlList(Control[] _subControls) {
		subControls = _subControls;
	}
	
	/**
	 * Types with no case here, including TYPE_NONE and every battle type, do nothing and never get
	 * FLAG_FINISH from this method.
	 */
	public void execute() {
		switch (type) {
		case TYPE_JUMP_MAP:
			executeJumpMap();
			break;
		case TYPE_MOVE_TO:
			executeMoveTo();
			break;
		case TYPE_MOVE:
			executeMove();
			break;
		case TYPE_PIXEL_MOVE:
			executePixelMove();
			break;	
		case TYPE_CHANGE_STAGE:
			executeChangeStage();
			break;	
		}		
	}
	
	private void executeChangeStage() {
		// Finishes in one call and exposes the new stage through controlStage for the caller to
		// read.
		setStatus(FLAG_FINISH, true);		
		controlStage = int0;
	}
	
	private void executeJumpMap() {
		int mapID = int0;
		byte gx = byte0;
		byte gy = byte1;
		// Finishes on the first call; the coordinates were already narrowed to bytes in
		// createJumpMap.
		setStatus(FLAG_FINISH, true);
		GameWorld.doJumpMap(mapID, gx, gy);
	}
	
	/**
	 * Moves the model once by a pixel offset, all in one tick. It turns the model to face the
	 * offset's direction, starts its walk animation and moves it. If no model matches, the control
	 * still finishes and does nothing.
	 */
	private void executePixelMove() {
		int moveX = byte0;
		int moveY = byte1;
		byte type = byte2;
		int modelID = int0;
		int groupID = int1;
		
		setStatus(FLAG_FINISH, true);
		model = getMoveModel(modelID, groupID, type);
		if (model != null) {
			byte dir = WorldPanel.getDirByMovePixels(moveX, moveY, false);
			if (model.getDir() != dir) {
				model.setDir(dir);
			}
			model.setAnimationByDir(true);
			model.move(moveX, moveY);
			model.setTabStatus(true, 1);
		}
	}
	
	/**
	 * Runs in two phases keyed on counter. On the first call it resolves the player model, plans a
	 * path, fills subControls with one TYPE_MOVE control per step and sets counter to 1. Every
	 * call after that, and the first call once a plan exists, advances the sub-controls. If the
	 * model is not found, counter stays 0 and the lookup repeats on the next call.
	 */
	private void executeMoveTo() {
		int targetGx = byte0;
		int targetGy = byte1;
		int modelID = int0;
		if (this.counter == 0) {
			model = getMoveModel(modelID, Model.TYPE_PLAYER);
			if (model == null) {
				return;
			}
			// Models that report isMember are not moved; the control ends at once.
			if (model.isMember()) {
				setStatus(FLAG_FINISH, true);
				return;
			}
			// In stage 31 the model is placed on the target directly instead of walking there.
			if (GameCanvas.gStage == 31) {
				model.setTabStatus(true, 1);
				model.setPosition(targetGx, targetGy);
				setStatus(FLAG_FINISH, true);
				return;
			}
			int gx = model.getGx();
			int gy = model.getGy();
			// The path comes back as a Vector of Byte directions, one per grid step.
			Vector moveVector = GameWorld.searchPath(gx, gy, targetGx, targetGy, false);
			int size = moveVector.size();
			byte dir;
			Control c;
			// Dropping the last step leaves the model beside the target cell rather than on it.
			// For example, a 5-step path becomes 4 moves.
			if (this.isAutoMoveEndStep()) {
				--size;
			}
			// Nothing to walk: the model is settled and then either the NPC at the target is
			// triggered or the model is snapped onto the target.
			if (size <= 0) {
				model.setTabStatus(true, 1);
				if (this.isAutoMoveEndStep()) {
					NPC npc = GameWorld.getNPC(targetGx, targetGy);
					if (npc != null) {
						NPC.doNpc(npc);
					}
				} else {
					model.setPosition(targetGx, targetGy);
				}
				setStatus(FLAG_FINISH, true);
				return;
			}
			subControls = new Control[size];
			for (int i = 0; i < size; ++i) {
				dir = ((Byte)moveVector.elementAt(i)).byteValue();
				// Each step carries the model's type, so the sub-control looks the same model up
				// again by id and type.
				c = createMove(modelID, dir, DEFAULT_MOVE_SPEED, model.getType());
				subControls[i] = c;
			}
			this.counter = 1;
		}
		// Finishes one call after the last step finishes, because executeSubControls reports done
		// only once its index is past the end.
		if (executeSubControls()) {
			setStatus(FLAG_FINISH, true);
			NPC npc;
			if (this.isAutoMoveEndStep()) {
				npc = GameWorld.getNPC(targetGx, targetGy);
				if (npc != null) {
					NPC.doNpc(npc);
				}
			}
		}
	}
	
	/**
	 * On the first call (FLAG_INIT unset) it resolves the model, turns it and computes maxCounter.
	 * Each call then moves one speed unit, finishing after 24 / speed calls, e.g. 4 calls at speed
	 * 6. Speed must be nonzero because it divides 24; a speed above 24 gives maxCounter 0, which
	 * still finishes after one move.
	 */
	private void executeMove() {
		byte dir = byte0;
		byte speed = byte1;
		byte type = byte2;
		int modelID = int0;
		if (!isStatus(FLAG_INIT)) {
			model = getMoveModel(modelID, type);
			if (model == null) {
				setStatus(FLAG_FINISH, true);
				return;
			}
			maxCounter = 24 / speed;
			if (model.getDir() != dir) {
				model.setDir(dir);
			}
			model.setAnimationByDir(true);
			setStatus(FLAG_INIT, true);
		}
		model.move(dir, speed);
		++counter;
		if (counter >= maxCounter) {
			model.setTabStatus(true, 1);
			setStatus(FLAG_FINISH, true);
		}
	}
	
	/**
	 * Each call advances at most one sub-control by one tick, and a null entry costs one call to
	 * skip. It returns true only when there is no list or the index is outside it. A list
	 * therefore reports done on the call after its last control finishes.
	 */
	public boolean executeSubControls() {
		boolean done = true;
		if (subControls != null && subControlIndex >= 0 && subControlIndex < subControls.length) {
			if (subControls[subControlIndex] == null) {
				++subControlIndex;
			} else {
				subControls[subControlIndex].execute();
				if (subControls[subControlIndex].isStatus(FLAG_FINISH)) {
					++subControlIndex;
				}
			}
			done = false;
		}
		return done;
	}
	
	private Model getMoveModel(int id, byte type) {
		return getMoveModel(id, 0, type);
	}
	
	/**
	 * Player, pet and mercenary are found through the player with this id, the mercenary being
	 * picked by groupId; NPCs are found by their own id. Any other type, or a null player, gives
	 * null.
	 */
	private Model getMoveModel(int id, int groupId, byte type) {
		Model model = null;
		Model player;
		switch (type) {
			case Model.TYPE_PLAYER:
			case Model.TYPE_MERCENARY:
			case Model.TYPE_PET:
				player = GameWorld.getModel(id);
				switch (type) {
					case Model.TYPE_PLAYER:
						model = player;
						break;
					case Model.TYPE_PET:
						if (player != null) {
							model = player.getPet();
						}						
						break;
					case Model.TYPE_MERCENARY:
						if (player != null) {
							model = player.getMercenaryById(groupId);
						}						
						break;	
				}
				break;
			case Model.TYPE_NPC:
				model = GameWorld.getNpcByID(id, false);
				break;	
		}
		return model;
	}
	
	public static Control createChangeStage(int newStage) {
		Control c = new Control(TYPE_CHANGE_STAGE);
		c.int0 = newStage;
		return c;
	}	
	
	public static Control createJumpMap(int mapID, int gx, int gy) {
		Control c = new Control(TYPE_JUMP_MAP);
		c.int0 = mapID;
		// Grid coordinates are narrowed to a byte, so values outside -128..127 wrap; for example
		// 200 becomes -56.
		c.byte0 = (byte)gx;
		c.byte1 = (byte)gy;
		return c;
	}
	
	/**
	 * Layout for TYPE_MOVE: byte0 holds the direction, byte1 the speed, byte2 the model type and
	 * int0 the model id.
	 */
	public static Control createMove(int modelID, byte dir, byte speed, byte type) {
		Control c = new Control(TYPE_MOVE);
		c.byte1 = speed;
		c.byte0 = dir;
		c.byte2 = type;
		c.int0 = modelID;
		return c;
	}
	
	public static Control createPixelMove(int modelID, int moveX, int moveY, byte type) {
		return createPixelMove(modelID, moveX, moveY, type, 0);
	}
	
	public static Control createPixelMove(int modelID, int moveX, int moveY, byte type, int groupId) {
		Control c = new Control(TYPE_PIXEL_MOVE);
		// Offsets are narrowed to bytes, so each must lie in -128..127 to survive unchanged.
		c.byte0 = (byte)moveX;
		c.byte1 = (byte)moveY;
		c.byte2 = type;
		c.int0 = modelID;
		c.int1 = groupId;
		return c;
	}
	
	public static Control createMoveTo(int modelID, int targetGx, int targetGy) {
		Control c = new Control(TYPE_MOVE_TO);
		c.byte0 = (byte)targetGx;
		c.byte1 = (byte)targetGy;
		c.int0 = modelID;
		return c;
	}
	
	/**
	 * int1 also holds the group id of pixel moves and the animation id of battle effects. This
	 * flag therefore means something only on a move-to control.
	 */
	public void setAutoMoveEndStep() {
		int1 = AUTO_MOVE_END_STEP;
	}
	
	public boolean isAutoMoveEndStep() {
		return int1 == AUTO_MOVE_END_STEP;
	}
	
	/**
	 * Builds the skill payload in datas in this order: cursor byte, setting byte, area byte if
	 * area >= 0, animePos byte, animeStartType byte, effect animation id as a short, last effect
	 * id as a short if positive, and name as UTF if non-null. The setting bits tell a reader which
	 * optional fields follow. Returns null if writing fails.
	 */
	public static Control createBattleUseSkillControl(int atcPos, int cursor, byte area, byte animePos, int animeStartType, int effectAnimeID, int lastEffectAnimeID, String name) {
		Control control = new Control(TYPE_BATTLE_SKILL);
		control.byte0 = (byte)atcPos;
		boolean success = true;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		try {
		    dos.writeByte(cursor);
		    int setting = 0;
		    if (area >= 0) {
		        setting = Tool.setBit(true, BCONTROL_HAS_AREA_LIST, setting);
		    }
		    if (lastEffectAnimeID > 0) {
		        setting = Tool.setBit(true, BCONTROL_HAS_ANIME2, setting);
		    }
		    if (name != null) {
		        setting = Tool.setBit(true, BCONTROL_HAS_NAME, setting);
		    }
		    dos.writeByte(setting);
		    if (Tool.isBit(BCONTROL_HAS_AREA_LIST, setting)) {
                dos.writeByte(area);
		    }
            dos.writeByte(animePos);
            dos.writeByte(animeStartType);
		    dos.writeShort(effectAnimeID);		    
		    if (Tool.isBit(BCONTROL_HAS_ANIME2, setting)) {
		        dos.writeShort(lastEffectAnimeID);
		    }
		    if (Tool.isBit(BCONTROL_HAS_NAME, setting)) {
		    	dos.writeUTF(name);
		    }
		    control.datas = baos.toByteArray();
		} catch (Exception ex) {
			success = false;
		} finally {
			Tool.safeCloseOutputStream(baos);
			Tool.safeCloseOutputStream(dos);
		}
		return success ? control : null;
	}
	
	public static Control createBattleEscape(int pos, byte isSuccess) {
		Control control = new Control(TYPE_BATTLE_ESCAPE);
		control.byte0 = (byte)pos;
		control.byte1 = isSuccess;
		return control;
	}
	
	public static Control createBattleTargetEffect(int pos, int changeValue, int effectStatus, int animeID) {
		return createBattleTargetEffect(false, pos, changeValue, effectStatus, animeID);
	}
	
	/**
	 * Self and target effects differ only in type. Both keep the position in byte0, the status
	 * bits in counter, the change value in int0 and the animation id in int1.
	 */
	public static Control createBattleTargetEffect(boolean isSelfEffect, int pos, int changeValue, int effectStatus, int animeID) {
		Control control = new Control(TYPE_BATTLE_TARGET_EFFECT);
		if (isSelfEffect) {
			control.type = TYPE_BATTLE_SELF_EFFECT;
		}
		control.byte0 = (byte)pos;
		control.counter = effectStatus;
		control.int0 = changeValue;
		control.int1 = animeID;
		return control;
	}
		
	// The status flags record how wide the change value is written (byte, short or int)
	private final void toBytesBattleEffect(DataOutputStream dos) throws Exception {
		// Width bits are only added to counter, never cleared, so the widest bit set wins in the
		// write chain below. For example, int0 = 500 lies within ±30000 but not ±120, so 0x1000
		// (4096) is set and it is written as a short; int0 = 50 gets 0x800 (2048) and is written
		// as one byte.
		if (int0 <= 30000 && int0 >= -30000) {
			if (int0 <= 120 && int0 >= -120) {
				counter |= 0x800;
			} else {
				counter |= 0x1000;
			}
		} else {
			counter |= 0x2000;
		}
		// 0x400 (1024) marks that an animation id follows as a short.
		if (int1 != 0) {
			counter |= 0x400;
		}
		dos.writeByte(byte0);
		// Only the low 16 bits of counter are written, matching the short that
		// fromBytesBattleEffect reads.
		dos.writeShort(counter);
		if (Battle.isEffectStatus(counter, 8192)) {
			dos.writeInt(int0);
		} else if (Battle.isEffectStatus(counter, 4096)) {
			dos.writeShort(int0);
		} else if (Battle.isEffectStatus(counter, 2048)) {
			dos.writeByte(int0);
		}
		if (Battle.isEffectStatus(counter, 1024)) {
			dos.writeShort(int1);
		}
	}
	
	/**
	 * Mirrors toBytesBattleEffect: the status bits decide how many bytes the change value takes.
	 */
	private final void fromBytesBattleEffect(DataInputStream dis) throws Exception {
		byte0 = dis.readByte();
		counter = dis.readShort();
		if (Battle.isEffectStatus(counter, 8192)) {
			int0 = dis.readInt();
		} else if (Battle.isEffectStatus(counter, 4096)) {
			int0 = dis.readShort();
		} else if (Battle.isEffectStatus(counter, 2048)) {
			int0 = dis.readByte();
		}
		if (Battle.isEffectStatus(counter, 1024)) {
			// Masked so the animation id reads back as 0..65535 rather than as a negative short.
			int1 = dis.readShort() & 0xffff;
		}
	}
	
	private final void toBytesBattleEscape(DataOutputStream dos) throws Exception {
		dos.writeByte(byte0);
		dos.writeByte(byte1);
	}
	
	private final void fromBytesBattleEscape(DataInputStream dis) throws Exception {
		byte0 = dis.readByte();
		byte1 = dis.readByte();
	}
	
	/**
	 * Layout: position byte, payload length as a short, the payload, the sub-control count as one
	 * byte, then each sub-control's own toBytes output, which starts with its type byte.
	 */
	private final void toBytesBattleSkill(DataOutputStream dos) throws Exception {
		int i;
		dos.writeByte(byte0);
		dos.writeShort(datas == null ? 0 : datas.length);
		if (datas != null) {
			dos.write(datas);
		}
		dos.writeByte(subControls != null ? subControls.length : 0);
		if (subControls != null) {
			for (i = 0; i < subControls.length; ++i) {
				Control c = subControls[i];
				if (c == null) {
					dos.write(noneControlData);
				} else {
					dos.write(c.toBytes());
				}				
			}			
		}
	}
	
	/**
	 * Counts above 127 read back negative and yield no sub-controls. A zero-length payload leaves
	 * datas null.
	 */
	private final void fromBytesBattleSkill(DataInputStream dis) throws Exception {
		int i;
		byte0 = dis.readByte();
		short dataSize = dis.readShort();
		if (dataSize > 0) {
			datas = new byte[dataSize];
			dis.readFully(datas);
		}
		byte subControlNum = dis.readByte();
		if (subControlNum > 0) {
			subControls = new Control[subControlNum];
			for (i = 0; i < subControlNum; ++i) {
				// Each nested entry begins with its type byte, and its payload is then read
				// recursively according to that type.
				Control c = new Control(dis.readByte());
				c.fromBytes(dis);
				subControls[i] = c;
			}
		}
	}
	
	private void fromBytes(DataInputStream dis) throws Exception {
		switch (type) {
		case TYPE_BATTLE_SKILL:
			fromBytesBattleSkill(dis);
			break;
		case TYPE_BATTLE_ESCAPE:
			fromBytesBattleEscape(dis);
			break;
		case TYPE_BATTLE_TARGET_EFFECT:
		case TYPE_BATTLE_SELF_EFFECT:
			fromBytesBattleEffect(dis);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Returns null, not a partial control, if the data is truncated or fails to parse.
	 */
	public static Control fromBytes(byte[] data) {
		ByteArrayInputStream bais = new ByteArrayInputStream(data);
		DataInputStream dis = new DataInputStream(bais);
		Control control = null;
		try {
			control = new Control(dis.readByte());
			control.fromBytes(dis);
		} catch (Exception ex) {
			control = null;
		} finally {
			Tool.safeCloseInputStream(bais);
			Tool.safeCloseInputStream(dis);
		}
		return control;
	}
	
	public byte[] toBytes() {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		try {
			// Types without a payload case write only this type byte.
			dos.writeByte((byte)type);
			switch (type) {
			case TYPE_BATTLE_SKILL:
				toBytesBattleSkill(dos);
				break;
			case TYPE_BATTLE_ESCAPE:
				toBytesBattleEscape(dos);
				break;
			case TYPE_BATTLE_TARGET_EFFECT:
			case TYPE_BATTLE_SELF_EFFECT:
				toBytesBattleEffect(dos);
				break;
			default:
				break;
			}
			return baos.toByteArray();
		} catch (Exception ex) {
			// On failure the shared single-zero array is returned, which decodes as TYPE_NONE.
			return noneControlData;
		} finally {
			Tool.safeCloseOutputStream(baos);
			Tool.safeCloseOutputStream(dos);
		}
	}
	
	/**
	 * Walks from the end so a removal does not shift entries not yet visited. removeElement drops
	 * the first occurrence of that same instance.
	 */
	public static void removeControlByType(Vector controlList, int _type) {
		if (controlList == null) {
			return;
		}		
		int size = controlList.size();
		if (size == 0) {
			return;
		}		
		Control c;
		for (int i = size - 1; i >= 0; --i) {
			c = (Control)controlList.elementAt(i);
			if (c != null && c.type == _type) {
				controlList.removeElement(c);
			}			
		}
	}
}
