/*
 * Builds and animates sprites from packed animation data. Ids below 4000 load at once from
 * resources. Server ids load from the FragmentData cache, or else return a placeholder that waits
 * in a shared list until Worker's job 16 calls loadWaitingSprites. A body sprite can carry cloak
 * and inner-armour sprites that follow its animation, placed by the body's current frame. Callers
 * pick an animation with setCurAnimation, advance it once a tick with action and paint it with
 * draw. Clones share frame and animation data but keep their own play state and position.
 */
package com.hz.sprite;

import com.hz.common.Tool;
import com.hz.common.Utilities;
import com.hz.main.FragmentData;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * 精灵: an animation built from sprite data. Local sprites (ids below 4000) are the resources
 * /ani/<id>.spr; server ones come through FragmentData. Layout: u8 n, n x (s8 file id, short
 * fragment file id, its parts at /ani/ani2/<id>.fr and .png); u8 n, n x Frame; u8 n animations,
 * each u8 steps, steps x u8 frame index. action() moves one step.
 */
public class GameSprite
{
	/** sprites made before their server data came; Worker fills them in */
	static Vector waitSprites = new Vector();

	public FragmentFile[] fragmentFiles;
	/** 披风和内甲：画在身体帧里6000..6999号片段的位置 */
	public GameSprite cloakSprite, innerSprite;
	public int spriteX, spriteY;

	short nameID;
	/** the server sprite id this one waits for, -1 when none */
	short waitID = -1;
	Frame[] frames;
	byte[][] animations;
	int curAniID, curStep;
	/** loops left of the current animation; -1 plays it for ever */
	int loopTime = -1;
	boolean isRotate;

	GameSprite(short id)
	{
		nameID = id;
	}

	/** local sprite data, or the server's (through the cache, or a sprite that waits for it) */
	public static GameSprite createSprite(short id)
	{
		// Ids of 4000 and up are server sprites; the rest come from /ani/<id>.spr, and a missing
		// or broken file gives null.
		if (id >= 4000)
			return createWorkerSprite(id, false);
		GameSprite sprite = new GameSprite(id);
		return sprite.load(Utilities.getFileByte("/ani/" + id + ".spr")) ? sprite : null;
	}

	/**
	 * A server sprite: built at once when its data is cached, else it waits (a battle one shows
	 * the default monster meanwhile) and Worker hands it the data when it comes.
	 */
	public static GameSprite createWorkerSprite(short id, boolean isBattle)
	{
		GameSprite sprite = null;
		byte[] data = getServerData(id);
		if (data != null)
		{
			sprite = new GameSprite(id);
			// Cached data that fails to parse is treated like data that has not arrived, so the
			// sprite still waits.
			if (sprite.load(data))
				return sprite;
		}
		if (isBattle)
			sprite = createSprite((short) FragmentData.BATTLE_DEFAUT_MONSTER_ID);
		if (sprite == null)
			sprite = new GameSprite(id);
		// Whichever sprite is returned is registered for the real data, and an empty one draws
		// nothing until the data comes.
		sprite.waitID = id;
		waitSprites.addElement(sprite);
		return sprite;
	}

	/** 角色造型：icon1身体，icon2披风，icon3内甲(0为没有) */
	public static GameSprite createSpriteByIcon(int icon1, int icon2, int icon3, boolean isBattle)
	{
		GameSprite sprite = icon1 >= 4000 ? createWorkerSprite((short) icon1, isBattle) : createSprite((short) icon1);
		if (sprite != null)
		{
			// An icon of 0 or below adds no layer, and a cloak or inner id whose data is missing
			// also leaves that field null.
			if (icon2 > 0)
				sprite.cloakSprite = createSprite((short) icon2);
			if (icon3 > 0)
				sprite.innerSprite = createSprite((short) icon3);
		}
		return sprite;
	}

	/** 复制：数据共享，动画状态和位置各自的 */
	public static GameSprite cloneSprite(GameSprite base)
	{
		if (base == null)
			return null;
		GameSprite sprite = new GameSprite(base.nameID);
		sprite.copyData(base);
		sprite.curAniID = base.curAniID;
		sprite.curStep = base.curStep;
		sprite.loopTime = base.loopTime;
		sprite.isRotate = base.isRotate;
		sprite.spriteX = base.spriteX;
		sprite.spriteY = base.spriteY;
		// Attachments are cloned recursively, so each clone animates its own cloak and inner
		// armour.
		sprite.cloakSprite = cloneSprite(base.cloakSprite);
		sprite.innerSprite = cloneSprite(base.innerSprite);
		// A clone of a waiting sprite is registered as well, so it also gets the data when it
		// arrives.
		if (base.waitID >= 0)
		{
			sprite.waitID = base.waitID;
			waitSprites.addElement(sprite);
		}
		return sprite;
	}

	private void copyData(GameSprite base)
	{
		nameID = base.nameID;
		// The frames and animations arrays are shared, not copied, so they must not be changed in
		// place. Fragment files get one copy per clone from cloneFragmentFile.
		frames = base.frames;
		animations = base.animations;
		if (base.fragmentFiles != null)
		{
			fragmentFiles = new FragmentFile[base.fragmentFiles.length];
			for (int i = 0; i < fragmentFiles.length; i++)
				fragmentFiles[i] = FragmentFile.cloneFragmentFile(base.fragmentFiles[i]);
		}
	}

	/** the server's sprite data for id, null until it is cached */
	static byte[] getServerData(short id)
	{
		FragmentData d = FragmentData.getSprByID(id);
		return d == null ? null : d.data;
	}

	/** a server fragment file (20000 and up) from the cache, else a local one */
	static FragmentFile loadFragmentFile(short id)
	{
		// Only ids the cache counts as server fragments are looked up there; any other id, or a
		// miss, falls back to the /ani/ani2/ resources.
		FragmentData d = FragmentData.isServerFragment(id) ? FragmentData.getFrDataByID(id) : null;
		if (d != null)
			return FragmentFile.createFragmentFile(null, id, true, d.data, d.pngData);
		return FragmentFile.createFragmentFile("/ani/ani2/", id, true, null, null);
	}

	/** Worker work 16: the sprites whose server data has come get it */
	public static void loadWaitingSprites()
	{
		synchronized (waitSprites)
		{
			// Walks backwards so that removing an element does not skip the next one.
			for (int i = waitSprites.size() - 1; i >= 0; i--)
			{
				GameSprite sprite = (GameSprite) waitSprites.elementAt(i);
				// Sprites whose data is still missing fail load and stay listed. Those that load
				// take the real id, which replaces the default monster's id on a battle
				// placeholder.
				if (sprite.load(getServerData(sprite.waitID)))
				{
					sprite.nameID = sprite.waitID;
					sprite.waitID = -1;
					waitSprites.removeElementAt(i);
				}
			}
		}
	}

	/** reads sprite data; false (and the sprite unchanged) when it is missing or broken */
	boolean load(byte[] data)
	{
		if (data == null)
			return false;
		DataInputStream dis = new DataInputStream(new ByteArrayInputStream(data));
		try
		{
			// Counts are unsigned bytes, so each list holds at most 255 entries.
			int n = dis.readByte() & 0xff;
			byte[] fileIds = new byte[n];
			FragmentFile[] files = new FragmentFile[n];
			for (int i = 0; i < n; i++)
			{
				fileIds[i] = dis.readByte();
				files[i] = loadFragmentFile(dis.readShort());
			}
			// parsed aside, so that a sprite being drawn meanwhile keeps consistent data
			GameSprite parsed = new GameSprite(nameID);
			parsed.fragmentFiles = files;
			Frame[] fs = new Frame[dis.readByte() & 0xff];
			for (int i = 0; i < fs.length; i++)
			{
				fs[i] = new Frame();
				// Frames are read through a scratch sprite that holds the new fragment files, so
				// this sprite's fields stay untouched until all parsing is done.
				fs[i].fromBytes(dis, fileIds, parsed);
			}
			byte[][] anis = new byte[dis.readByte() & 0xff][];
			for (int i = 0; i < anis.length; i++)
			{
				anis[i] = new byte[dis.readByte() & 0xff];
				dis.readFully(anis[i]);
			}
			// Data with no frames or no animations is rejected before any field changes.
			if (fs.length == 0 || anis.length == 0)
				return false;
			// The fields are set only after everything has parsed. The current animation is kept
			// if it still exists, otherwise it is reset to 0, and play restarts from the first
			// step.
			fragmentFiles = files;
			frames = fs;
			animations = anis;
			if (curAniID >= anis.length)
				curAniID = 0;
			curStep = 0;
			return true;
		}
		catch (Exception e)
		{
			// Any parse error, truncated data included, leaves the sprite unchanged.
			return false;
		}
		finally
		{
			Tool.safeCloseInputStream(dis);
		}
	}

	/** index of the file id in ids, -1 when absent */
	public static byte getFragmentFileIndex(byte[] ids, byte id)
	{
		for (byte i = 0; ids != null && i < ids.length; i++)
		{
			if (ids[i] == id)
				return i;
		}
		return -1;
	}

	public byte getFragmentIndexById(byte fileIndex, byte id)
	{
		if (fragmentFiles == null || fileIndex < 0 || fileIndex >= fragmentFiles.length || fragmentFiles[fileIndex] == null)
			return -1;
		return fragmentFiles[fileIndex].getIndexById(id);
	}

	public int getnameID()
	{
		return nameID;
	}

	private Frame getCurFrame()
	{
		if (frames == null || animations == null || curAniID >= animations.length)
			return null;
		byte[] steps = animations[curAniID];
		if (steps.length == 0)
			return null;
		// A step past the end is clamped to the last step, and frame indexes are unsigned, so a
		// stored byte of 200 picks frame 200.
		int f = steps[Math.min(curStep, steps.length - 1)] & 0xff;
		return f < frames.length ? frames[f] : null;
	}

	/** 下一步；动画放完一遍时循环次数减一，减到0停在最后一帧 */
	public void action()
	{
		// Nothing advances once loopTime reaches 0. The cloak and inner sprites are still called
		// and stop by their own counts.
		if (animations != null && curAniID < animations.length && loopTime != 0)
		{
			curStep++;
			if (curStep >= animations[curAniID].length)
			{
				if (loopTime > 0)
					loopTime--;
				// For example, with four steps and loopTime 2, steps 0 to 3 play, the first wrap
				// sets loopTime 1 and step 0, and the next sets loopTime 0 and holds step 3. With
				// -1 the count never changes and play wraps to step 0 for ever.
				curStep = loopTime == 0 ? animations[curAniID].length - 1 : 0;
			}
		}
		if (cloakSprite != null)
			cloakSprite.action();
		if (innerSprite != null)
			innerSprite.action();
	}

	/** 当前帧，(x, y)为精灵的原点；有披风时画在身后，内甲画在身上 */
	public void draw(Graphics g, int x, int y)
	{
		Frame frame = getCurFrame();
		if (frame == null)
			return;
		// The frame sets the attachments' positions first, because they are drawn at their own
		// spriteX and spriteY.
		if (cloakSprite != null || innerSprite != null)
			frame.updateCloakCoord(x, y, isRotate, this);
		// The cloak is drawn before the body so it shows behind it, and the inner armour after so
		// it covers it.
		if (cloakSprite != null)
			cloakSprite.draw(g, cloakSprite.spriteX, cloakSprite.spriteY);
		frame.draw(g, x, y, isRotate, this);
		if (innerSprite != null)
			innerSprite.draw(g, innerSprite.spriteX, innerSprite.spriteY);
	}

	/** 没有这个动画时返回false，当前动画不变 */
	public boolean setCurAnimation(int id)
	{
		return setCurAnimation(id, -1);
	}

	/** 换成另一个动画时从头放；loop为循环次数(-1一直放) */
	public boolean setCurAnimation(int id, int loop)
	{
		if (animations == null || id < 0 || id >= animations.length)
			return false;
		// The same animation still playing keeps its step; a new one, or the same one after it
		// finished, restarts from step 0.
		if (id != curAniID || loopTime == 0)
			curStep = 0;
		curAniID = id;
		loopTime = loop;
		// The attachments switch to the same id and their results are ignored, so one that lacks
		// the id stays on its old animation.
		if (cloakSprite != null)
			cloakSprite.setCurAnimation(id, loop);
		if (innerSprite != null)
			innerSprite.setCurAnimation(id, loop);
		return true;
	}

	public int getCurAniID()
	{
		return curAniID;
	}

	public int getCurAnimationLoopTime()
	{
		return loopTime;
	}

	public void setCurAnimationLoopTime(int loop)
	{
		loopTime = loop;
	}

	public void setSpritePosition(int x, int y)
	{
		spriteX = x;
		spriteY = y;
	}

	/** 水平翻转 */
	public void setRotate(boolean isRotate)
	{
		this.isRotate = isRotate;
	}

	public boolean getRotate()
	{
		return isRotate;
	}

	/** 有数据可画 */
	public boolean isSpriteVisible()
	{
		// False before any data has loaded, as for a waiting sprite, and when the animation or
		// frame index is out of range.
		return getCurFrame() != null;
	}

	public int getWidth()
	{
		Frame frame = getCurFrame();
		// Width and height are 0 while there is no frame to measure.
		return frame == null ? 0 : frame.getFrameWidth(this);
	}

	public int getHeight()
	{
		Frame frame = getCurFrame();
		return frame == null ? 0 : frame.getFrameHeight(this);
	}
}
