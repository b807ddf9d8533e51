package com.hz.battle;

import com.hz.sprite.GameSprite;

/**
 * 战斗画面 (stage 31): plays a round's records on the battle sprites.
 */
public class BattleAniEngine {
	public GameSprite effHitSprite, effMagicFieldSprite;
	public Battle battle;
	int tag;

	public BattleAniEngine(Battle b) {
		battle = b;
	}

	public boolean isTag(int bit) {
		return (tag & bit) != 0;
	}

	public void setTag(int bit, boolean on) {
		tag = on ? tag | bit : tag & ~bit;
	}
}
