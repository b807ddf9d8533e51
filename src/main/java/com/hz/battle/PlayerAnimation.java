/*
 * Plays a start animation on a player's battle sprite and then switches it to a follow-up
 * animation, with action called once per frame until it returns true. The first call sets
 * fromAniID with loopTime loops, shifts the sprite by offsetX and, for ANI_HIT, clones the hit or
 * magic-field effect sprite into AnimationControl at the player. Later calls return false while
 * the start animation still loops, then set toAniID unless it is -99 and move the sprite back by
 * offsetX.
 */
package com.hz.battle;

import com.hz.actor.Player;
import com.hz.sprite.GameSprite;

public class PlayerAnimation
{

    Player player;

    BattleAniEngine battle;

    int fromAniID;

    int toAniID;

    int loopTime;

    int offsetX;

    int initAnimationID;

    boolean isDie = false;

    // 是否初始化(初始化时先播放起始动画)
    boolean isInit = true;

    boolean isMagicField;

    public PlayerAnimation(BattleAniEngine _battle, Player actor,
            int _fromAniID, int _toAniID, int _loopTime, int _offsetX,
            boolean _idDie)
    {
        isMagicField = false;
        battle = _battle;
        player = actor;
        fromAniID = _fromAniID;
        toAniID = _toAniID;
        loopTime = _loopTime;
        offsetX = _offsetX;
        isDie = _idDie;
    }

    /**
     * A missing player or sprite finishes at once. If setCurAnimation fails with a positive
     * loopTime the count drops to 1; a loopTime of 0 or less finishes on the first call without
     * shifting the sprite.
     */
    public boolean action()
    {
        if (player != null)
        {
            GameSprite sprite = player.battleSprite;
            if (sprite != null)
            {
                if (isInit)
                {
                    // 设置起始动画
                    boolean isSucess = sprite.setCurAnimation(fromAniID);
                    if (!isSucess && loopTime > 0)
                    {
                        loopTime = 1;
                    }
                    sprite.setCurAnimationLoopTime(loopTime);
                    if (loopTime <= 0)
                    {
                        return true;
                    }
                    initAnimationID = sprite.getCurAniID();
                    // 设置动画后做移位
                    sprite
                            .setSpritePosition(sprite.spriteX + offsetX,
                                    sprite.spriteY);
                    if (fromAniID == BattleAniEngine.ANI_HIT)
                    {
                        GameSprite effSprite = GameSprite
                                .cloneSprite(isMagicField ? battle.effMagicFieldSprite
                                        : battle.effHitSprite);
                        if (effSprite != null)
                        {
                            AnimationControl.addBattleSprite(effSprite, 1,
                                    player);
                            // Sets the effect's y to the sprite's y minus half the sprite height,
                            // plus half the effect height and 5.
                            effSprite.setSpritePosition(sprite.spriteX, sprite.spriteY
                                    - sprite.getHeight() / 2
                                    + effSprite.getHeight() / 2 + 5);
                        }
                    }
                    isInit = false;
                }
                int curAnimationID = sprite.getCurAniID();
                // 仍在播放起始动画时,等待其循环结束
                if (curAnimationID >= 0
                        && initAnimationID >= 0
                        && curAnimationID == initAnimationID)
                {
                    if (sprite.getCurAnimationLoopTime() <= 0)
                    {
                        if (toAniID != -99)
                        {
                            sprite.setCurAnimation(toAniID, -1);
                        }
                        sprite.setSpritePosition(sprite.spriteX
                                - offsetX, sprite.spriteY);
                    }
                    else
                    {
                        return false;
                    }
                }
                else
                {
                    // The sprite is already on another animation, so only the shift is undone
                    // before finishing.
                    sprite.setSpritePosition(sprite.spriteX - offsetX,
                            sprite.spriteY);
                }
            }
        }
        return true;
    }
}
