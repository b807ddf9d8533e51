/*
 * Holds one monster's scripted battle behaviour as a prioritized list of entries and turns it into
 * a skill choice and a target seat each turn. Each entry pairs a trigger condition and value with
 * a line of speech, two candidate skills and a target rule. The list is built either from a
 * network Message by fromBytes or from parsed String[] rows by createMonsterAI. getBattleSkill and
 * getAutoSkill walk the entries in order, test each with isValidConAI and pick between the two
 * skills with getConSkill. They report through the returned Skill, the targetPos field and
 * monster.message, and the static selectors scan one side's seat range.
 */
package com.hz.battle;

import com.hz.actor.Monster;
import com.hz.actor.Player;
import com.hz.common.Tool;
import com.hz.common.Utilities;
import com.hz.core.Define;
import com.hz.core.Skill;
import com.hz.main.GameWorld;
import com.hz.net.Message;
import com.hz.string.PowerString;

import java.util.Vector;

public class MonsterAI
{

    /**
     * Value stored in targetPos for target type 16 in place of a seat index.
     */
    public static final int TARGET_ESCAPE = 100;

    public short id;

    /**
     * conType, conValue, msg, skill1, skill2 and targetType are parallel arrays of equal length,
     * one slot per entry; a lower index has higher priority because both getters stop at the first
     * match.
     */
    public byte[] conType; // 出手条件类型

    public int[] conValue; // 条件对应的值

    public String[] msg; // 攻击时显示的消息

    public Skill[] skill1; // 技能1

    public Skill[] skill2; // 技能2

    public byte[] targetType; // 目标类型(16)

    /**
     * Output of getBattleSkill: reset to -1 on each call, then set to the seat chosen for the
     * winning entry; getAutoSkill leaves it untouched.
     */
    public byte targetPos; // 目标位置

    public MonsterAI()
    {
        conType = null;
        conValue = null;
        msg = null;
        skill1 = null;
        skill2 = null;
        targetType = null;
        targetPos = 0;
    }

    /**
     * Picks the first entry whose condition holds and whose chosen skill is not type 2, leaving
     * type 2 skills to getAutoSkill. A null skill does not disqualify an entry, so a match can
     * return null while still setting targetPos and monster.message. With no match it returns
     * null, targetPos stays -1 and the message stays null.
     */
    public Skill getBattleSkill(Battle battle, Monster monster)
    {
        if (conType == null || conType.length <= 0)
        {
            return null;
        }
        int size = conType.length;
        targetPos = -1;
        Skill skill;
        monster.message = null;
        for (int i = 0; i < size; i++)
        {
            if (!isValidConAI(battle, monster, i))
            {
                continue;
            }
            // getConSkill may draw from the battle's random source, so repeated calls can pick a
            // different skill for the same entry.
            skill = getConSkill(battle, i);
            if (skill != null && skill.type == 2)
            {
                continue;
            }
            targetPos = selectAttackTarget(battle, monster, i);
            monster.message = msg[i];
            return skill;
        }
        return null;
    }

    /**
     * Returns the first entry's skill that is type 2, needs no more useMP than monster.get(3) and
     * passes skill.isEnoughHP, after its condition holds; only monster.message is set, no target
     * is chosen.
     */
    public Skill getAutoSkill(Battle battle, Monster monster)
    {
        if (conType == null || conType.length <= 0)
        {
            return null;
        }
        int size = conType.length;
        Skill skill;
        monster.message = null;
        for (int i = 0; i < size; i++)
        {
            if (!isValidConAI(battle, monster, i))
            {
                continue;
            }
            skill = getConSkill(battle, i);
            if (skill != null
                    && skill.type == 2
                    && skill.useMP <= monster.get(3)
                    && skill.isEnoughHP(monster))
            {
                monster.message = msg[i];
                return skill;
            }
        }
        return null;
    }

    /**
     * Tests one entry's condition; startPos and endPos default to the left side's seats, 0 up to
     * getLeftPosNum(), and cases 5 and 6 may move them to RIGHT_START up to MAX_POS. Any conType
     * outside 0 to 6 fails, and 0 always passes.
     */
    private boolean isValidConAI(Battle battle, Monster monster, int index)
    {
        boolean isValid = true;
        int startPos = 0;
        int endPos = battle.getLeftPosNum();
        int value;
        switch (conType[index])
        {
            case 0:
                break;
            // Case 1 holds while get(2) as a percentage of get(29) is below conValue, with integer
            // division: 30 and 120 give 25, so conValue 50 passes and 25 fails. Case 2 needs the
            // percentage strictly above conValue.
            case 1:
                value = monster.get(2) * 100
                        / monster.get(29);
                if (value >= conValue[index])
                {
                    isValid = false;
                }
                break;
            case 2:
                value = monster.get(2) * 100
                        / monster.get(29);
                if (value <= conValue[index])
                {
                    isValid = false;
                }
                break;
            case 3:
                // Holds only when battle.randInt(100) returns less than conValue.
                if (battle.randInt(100) >= conValue[index])
                {
                    isValid = false;
                }
                break;
            case 4:
                // Holds once battle.round has reached conValue, e.g. conValue 3 fails while the
                // round is 2 or lower.
                if (conValue[index] > battle.round)
                {
                    isValid = false;
                }
                break;
            case 5:
                // Counts active players on the side opposite the monster: a left-side monster
                // looks at the right range, a right-side one keeps the left default. It holds when
                // at least conValue are counted.
                if (Battle.isLeftSide(monster.position))
                {
                    startPos = Battle.RIGHT_START;
                    endPos = Battle.MAX_POS;
                }
                if (conValue[index] > battle.getActivePlayerNum(startPos,
                        endPos, false))
                {
                    isValid = false;
                }
                break;
            case 6:
                // Mirror of case 5, counting the monster's own side.
                if (!Battle.isLeftSide(monster.position))
                {
                    startPos = Battle.RIGHT_START;
                    endPos = Battle.MAX_POS;
                }
                if (conValue[index] > battle.getActivePlayerNum(startPos,
                        endPos, false))
                {
                    isValid = false;
                }
                break;
            default:
                isValid = false;
                break;
        }
        return isValid;
    }

    /**
     * Returns null when either skill array is null or empty, even if the other has skills. When
     * both slots of the entry are set, the low bit of battle.random.nextInt() decides: odd takes
     * skill2, even keeps skill1. Otherwise the non-null slot is returned, or null if both are
     * empty.
     */
    private final Skill getConSkill(Battle battle, int index)
    {
        Skill skill = null;
        if (skill1 == null || skill1.length <= 0 || skill2 == null
                || skill2.length <= 0)
        {
            return skill;
        }
        skill = skill1[index];
        // This local hides the skill2 field, hence the explicit this.skill2.
        Skill skill2 = this.skill2[index];
        if (skill != null && skill2 != null)
        {
            int value = battle.random.nextInt();
            if ((value & 0x01) != 0)
            {
                skill = skill2;
            }
        }
        else if (skill == null)
        {
            skill = skill2;
        }
        return skill;
    }

    /**
     * Maps targetType to a seat: 1 to 6 rank by a stat on the opposite side and 7 to 10 on the
     * monster's own side, 11 and 12 pick randomly on the opposite or own side, 13 is the monster
     * itself, 14 a random dead ally, 15 any other valid combatant, 16 TARGET_ESCAPE. Null
     * arguments, an index outside targetType, or any other type including 0 give -1.
     */
    private byte selectAttackTarget(Battle battle, Monster monster,
            int conIndex)
    {
        byte pos = -1;
        if (battle == null || monster == null
                || Tool.isArrayIndexOutOfBounds(conIndex, this.targetType))
        {
            return pos;
        }
        byte type = targetType[conIndex];
        switch (type)
        {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
                pos = selectValueTarget(battle, monster, type, true);
                break;
            case 7:
            case 8:
            case 9:
            case 10:
                pos = selectValueTarget(battle, monster, type, false);
                break;
            case 11:
                pos = selectRandTarget(battle, monster, true);
                break;
            case 12:
                pos = selectRandTarget(battle, monster, false);
                break;
            case 13:
                pos = monster.position;
                break;
            case 14:
                pos = MonsterAI.selectRandDeadFriend(battle, monster);
                break;
            case 15:
                pos = MonsterAI.selectRandActivePlayer(battle, monster);
                break;
            case 16:
                pos = TARGET_ESCAPE;
                break;
        }
        return pos;
    }

    /** 随机选择非自身的活着的角色 */
    public static byte selectRandActivePlayer(Battle battle,
            Player srcPlayer)
    {
        // Scans every seat from 0 to MAX_POS, collecting players that pass isValidBattlePlayer
        // except srcPlayer's own seat. One candidate is returned directly; several are chosen
        // between by battle.randRange(0, index - 1).
        int start = 0;
        int end = Battle.MAX_POS;
        byte[] pos = new byte[Battle.MAX_POS];
        int index = 0;
        Player player = null;
        byte targetPos;
        for (int i = start; i < end; i++)
        {
            player = battle.getPlayerByPos(i);
            if (!battle.isValidBattlePlayer(player))
            {
                continue;
            }
            if (player.position == srcPlayer.position)
            {
                continue;
            }
            // pos has one slot per seat; this bounds check keeps the collection inside it.
            if (Tool.isArrayIndexOutOfBounds(index, pos))
            {
                continue;
            }
            pos[index] = player.position;
            index++;
        }
        // With no candidate the result is start, here seat 0, rather than -1.
        if (index <= 0)
        {
            targetPos = (byte) start;
        }
        else if (index == 1)
        {
            targetPos = pos[0];
        }
        else
        {
            int result = battle.randRange(0, index - 1);
            if (Tool.isArrayIndexOutOfBounds(result, pos))
            {
                targetPos = (byte) start;
            }
            else
            {
                targetPos = pos[result];
            }
        }
        return targetPos;
    }

    /** 选择已方随机死亡的角色 */
    public static byte selectRandDeadFriend(Battle battle,
            Player srcPlayer)
    {
        // Limited to srcPlayer's own side. Null players, players flagged STATUS_LEAVE and players
        // not dead are skipped; with none left the result is that side's first seat, otherwise one
        // is picked as in selectRandActivePlayer.
        int start = 0;
        int end = battle.getLeftPosNum();
        if (!Battle.isLeftSide(srcPlayer.position))
        {
            start = Battle.RIGHT_START;
            end = Battle.MAX_POS;
        }
        byte[] pos = new byte[Battle.MAX_POS];
        int index = 0;
        Player player = null;
        byte targetPos;
        for (int i = start; i < end; i++)
        {
            player = battle.getPlayerByPos(i);
            if (player == null)
            {
                continue;
            }
            if (player.isBattleStatus(Battle.STATUS_LEAVE))
            {
                continue;
            }
            if (!player.isDead())
            {
                continue;
            }
            if (Tool.isArrayIndexOutOfBounds(index, pos))
            {
                continue;
            }
            pos[index] = player.position;
            index++;
        }
        if (index <= 0)
        {
            targetPos = (byte) start;
        }
        else if (index == 1)
        {
            targetPos = pos[0];
        }
        else
        {
            int result = battle.randRange(0, index - 1);
            if (Tool.isArrayIndexOutOfBounds(result, pos))
            {
                targetPos = (byte) start;
            }
            else
            {
                targetPos = pos[result];
            }
        }
        return targetPos;
    }

    /** 选择敌我方某个值最低或最高的角色 */
    public static byte selectValueTarget(Battle battle, Player srcPlayer,
            int type, boolean isEnemy)
    {
        // isEnemy selects the side opposite srcPlayer, otherwise srcPlayer's own side; a side is
        // either 0 to getLeftPosNum() or RIGHT_START to MAX_POS.
        int start = 0;
        int end = battle.getLeftPosNum();
        if (isEnemy)
        {
            if (Battle.isLeftSide(srcPlayer.position))
            {
                start = Battle.RIGHT_START;
                end = Battle.MAX_POS;
            }
        }
        else
        {
            if (!Battle.isLeftSide(srcPlayer.position))
            {
                start = Battle.RIGHT_START;
                end = Battle.MAX_POS;
            }
        }
        Player player = null;
        // Unlike the random selectors, this returns -1 when no seat in the range holds a valid
        // player.
        byte targetPos = -1;
        int tValue = -1;
        for (int i = start; i < end; i++)
        {
            player = battle.getPlayerByPos(i);
            if (!battle.isValidBattlePlayer(player))
            {
                continue;
            }
            int value = 0;
            // Types 1 and 2 compare get(63); 3, 4, 7 and 8 compare get(2); 5, 6, 9 and 10 compare
            // get(31). Any other type compares 0 for everyone.
            switch (type)
            {
                case 1:
                case 2:
                    value = player.get(63);
                    break;
                case 3:
                case 4:
                case 7:
                case 8:
                    value = player.get(2);
                    break;
                case 5:
                case 6:
                case 9:
                case 10:
                    value = player.get(31);
                    break;
            }
            // tValue -1 means nothing seen yet, so the first valid player seeds the best value.
            // Comparisons are strict, so ties keep the lower seat: type 3 with values 50, 20, 20
            // at seats 5, 6, 7 returns 6.
            if (tValue == -1)
            {
                targetPos = (byte) i;
                tValue = value;
            }
            // 奇数类型取最低值
            if (((type == 1)
                    || (type == 3)
                    || (type == 5)
                    || (type == 7) || (type == 9))
                    && value < tValue)
            {
                targetPos = (byte) i;
                tValue = value;
            }
            // 偶数类型取最高值
            if (((type == 2)
                    || (type == 4)
                    || (type == 6)
                    || (type == 8) || (type == 10))
                    && value > tValue)
            {
                targetPos = (byte) i;
                tValue = value;
            }
        }
        return targetPos;
    }

    /** 从敌我方随机选择一个角色 */
    public static byte selectRandTarget(Battle battle, Player srcPlayer,
            boolean isEnemy)
    {
        // Same side choice as selectValueTarget; collects every valid player in the range and
        // picks one as selectRandActivePlayer does, returning the range's first seat when none
        // qualify.
        int start = 0;
        int end = battle.getLeftPosNum();
        if (isEnemy)
        {
            if (Battle.isLeftSide(srcPlayer.position))
            {
                start = Battle.RIGHT_START;
                end = Battle.MAX_POS;
            }
        }
        else
        {
            if (!Battle.isLeftSide(srcPlayer.position))
            {
                start = Battle.RIGHT_START;
                end = Battle.MAX_POS;
            }
        }
        byte[] pos = new byte[Battle.MAX_POS];
        int _index = 0;
        Player player = null;
        byte targetPos;
        for (int i = start; i < end; i++)
        {
            player = battle.getPlayerByPos(i);
            if (!battle.isValidBattlePlayer(player))
            {
                continue;
            }
            if (Tool.isArrayIndexOutOfBounds(_index, pos))
            {
                continue;
            }
            pos[_index] = player.position;
            _index++;
        }
        if (_index <= 0)
        {
            targetPos = (byte) start;
        }
        else if (_index == 1)
        {
            targetPos = pos[0];
        }
        else
        {
            int rand = battle.randRange(0, _index - 1);
            if (Tool.isArrayIndexOutOfBounds(rand, pos))
            {
                targetPos = (byte) start;
            }
            else
            {
                targetPos = pos[rand];
            }
        }
        return targetPos;
    }

    /**
     * Reads in a fixed order that must match the writer: short id, byte entry count, then per
     * entry a byte condition type, int condition value, string message, two short-and-byte pairs
     * resolved by GameWorld.getSkillById, and a byte target type. Java evaluates arguments left to
     * right, so each short is read before its byte.
     */
    public static MonsterAI fromBytes(Message msg, Vector skills)
    {
        MonsterAI monai = new MonsterAI();
        monai.id = msg.getShort();
        byte size = msg.getByte();
        monai.conType = new byte[size];
        monai.conValue = new int[size];
        monai.msg = new String[size];
        monai.skill1 = new Skill[size];
        monai.skill2 = new Skill[size];
        monai.targetType = new byte[size];
        for (int i = 0; i < size; i++)
        {
            monai.conType[i] = msg.getByte();
            monai.conValue[i] = msg.getInt();
            monai.msg[i] = msg.getString();
            monai.skill1[i] = GameWorld.getSkillById(skills, msg
                    .getShort(), msg.getByte());
            monai.skill2[i] = GameWorld.getSkillById(skills, msg
                    .getShort(), msg.getByte());
            monai.targetType[i] = msg.getByte();
        }
        return monai;
    }

    public static MonsterAI createMonsterAI(short id, Vector info,
            Vector skills)
    {
        MonsterAI monai = new MonsterAI();
        monai.id = id;
        // With no rows the arrays stay null, so getBattleSkill and getAutoSkill return null for
        // this AI.
        if (info == null)
        {
            return monai;
        }
        int size = info.size();
        monai.conType = new byte[size];
        monai.conValue = new int[size];
        monai.msg = new String[size];
        monai.skill1 = new Skill[size];
        monai.skill2 = new Skill[size];
        monai.targetType = new byte[size];
        int index;
        String[] ainfo;
        for (int i = 0; i < size; i++)
        {
            ainfo = (String[]) info.elementAt(i);
            if (ainfo == null)
            {
                continue;
            }
            // Row fields start at index 2: condition type, condition value, message, two skill
            // pairs at 5 to 8, target type at 9. A null row is skipped and keeps array defaults:
            // conType 0, which isValidConAI always passes, null skills, and targetType 0, which
            // selectAttackTarget turns into -1.
            index = 2;
            monai.conType[i] = (byte) Tool.parseInt(ainfo[index++]);
            monai.conValue[i] = Tool.parseInt(ainfo[index++]);
            monai.msg[i] = ainfo[index++];
            monai.skill1[i] = GameWorld.getSkillById(skills, Tool
                    .parseInt(ainfo[index++]), Tool.parseInt(ainfo[index++]));
            monai.skill2[i] = GameWorld.getSkillById(skills, Tool
                    .parseInt(ainfo[index++]), Tool.parseInt(ainfo[index++]));
            monai.targetType[i] = (byte) Tool.parseInt(ainfo[index++]);
        }
        return monai;
    }

    /**
     * Builds a readable dump: a coloured ID line when id is non-zero, then per entry the Define
     * condition text formatted with its value, the message if set, each present skill with level
     * and id, and the target text when non-zero, ending in a blank line. Other arrays are indexed
     * with conType's length, relying on them being parallel.
     */
    public String getInfo()
    {
        StringBuffer sb = new StringBuffer();
        if (id != 0)
        {
            sb
                    .append(new StringBuilder(String
                            .valueOf(PowerString.makeColorString(Utilities
                                    .manageString("怪物ID:%U",
                                            new StringBuilder(String
                                                    .valueOf(id)).toString()),
                                    255))).append("\n").toString());
        }
        for (int i = 0; conType != null && i < conType.length; i++)
        {
            sb
                    .append("条件:"
                            + Utilities
                                    .manageString(
                                            new StringBuilder(String
                                                    .valueOf(Define
                                                            .getMonsterAIConditionString(conType[i])))
                                                    .toString(),
                                            new StringBuilder(String
                                                    .valueOf(conValue[i]))
                                                    .toString()) + "\n");
            if (msg[i] != null)
            {
                sb.append("对话:" + msg[i] + "\n");
            }
            if (skill1[i] != null)
            {
                sb
                        .append(new StringBuilder(
                                String
                                        .valueOf(Utilities
                                                .manageString(
                                                        "技能%U:等级为%U 的技能%U",
                                                        new String[] {
                                                                "1",
                                                                new StringBuilder(
                                                                        String
                                                                                .valueOf(skill1[i].level))
                                                                        .toString(),
                                                                new StringBuilder(
                                                                        String
                                                                                .valueOf(skill1[i].id))
                                                                        .toString() })))
                        .append("\n").toString());
            }
            if (skill2[i] != null)
            {
                sb
                        .append(new StringBuilder(
                                String
                                        .valueOf(Utilities
                                                .manageString(
                                                        "技能%U:等级为%U 的技能%U",
                                                        new String[] {
                                                                "2",
                                                                new StringBuilder(
                                                                        String
                                                                                .valueOf(skill2[i].level))
                                                                        .toString(),
                                                                new StringBuilder(
                                                                        String
                                                                                .valueOf(skill2[i].id))
                                                                        .toString() })))
                        .append("\n").toString());
            }
            if (targetType[i] != 0)
            {
                sb.append("目标："
                        + Define.getMonsterAIString(targetType[i]) + "\n");
            }
            sb.append("\n");
        }
        return sb.toString();
    }
}
