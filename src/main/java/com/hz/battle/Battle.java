package com.hz.battle;

/**
 * 战斗 (issue 10 writes it): only the member that Control's battle records need so far.
 */
public class Battle {
	/** the effect status bits of a battle record */
	public static boolean isEffectStatus(int flags, int bit) {
		return (flags & bit) != 0;
	}
}
