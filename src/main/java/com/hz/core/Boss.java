/*
 * Holds one boss entry parsed from server messages for three features: arena, team boss and
 * country boss. Each static fromBytes method reads its own field layout and sets uiPos to -1.
 * Fields that a layout does not read stay at zero or null. Only the arena layout creates a Model,
 * whose id is compared by isOwnModel with the local player or the team leader.
 */
package com.hz.core;

import com.hz.actor.Model;
import com.hz.actor.Player;
import com.hz.main.GameWorld;
import com.hz.net.Message;

public class Boss
{
    public byte id;
    public byte level;
    public byte icon;
    public Model model;
    public short num;
    public int money1;
    public int money3;
    /**
     * Every parser sets this to -1; the shown code assigns it nothing else.
     */
    public byte uiPos;
    
    public int iron;
    public int wood;
    public int rock;

    
    /**
     * Reads a byte id, an int model id and a short num, in that order.
     */
    public static Boss fromBytesByArena(Message msg)
    {
        Boss boss = new Boss();
        boss.id = msg.getByte();
        boss.model = new Model(Model.TYPE_PLAYER);
        boss.model.setId(msg.getInt());
        boss.num = msg.getShort();
        boss.uiPos = -1;
        return boss;
    }

    /**
     * The arena argument serves only as a null guard. A team member matches when the team leader
     * holds the model; anyone else matches when they hold it themselves.
     */
    public boolean isOwnModel(Arena arena)
    {
        if (arena == null)
            return false;
        Player player = GameWorld.myPlayer;
        if (player == null)
            return false;
        boolean isInteamModel = false;
       if (player.isMember())
           isInteamModel = (player.getLeaderID() == getModelID());
       else
           isInteamModel = (getModelID() == GameWorld.getPlayerID());
        return isInteamModel;
    }

    public boolean isHasModel()
    {
        // A model id of zero or below counts as no model.
        return model != null && model.getId()>0;
    }

    /**
     * E.g. model id 5 with num 2 gives true, and the same model with num 0 gives false.
     */
    public boolean isHasPlayerWait()
    {
        return isHasModel() && 0 < num;
    }

    public int getModelID()
    {
        // Returns -1 when there is no model, as for team and country bosses.
        return model != null ? model.getId() : -1;
    }

    public static Boss fromBytesByTeamBoss(Message msg)
    {
        Boss boss = new Boss();
        boss.id = msg.getByte();
        boss.level = msg.getByte();
        boss.num = msg.getShort();
        boss.uiPos = -1;
        return boss;
    }

    public boolean isOver()
    {
        return num <= 0;
    }

    /**
     * Reads id, level, num, icon, money1, money3, iron, wood and rock, in that order.
     */
    public static Boss fromBytesByCountryBoss(Message msg)
    {
        Boss boss = new Boss();
        boss.id = msg.getByte();
        boss.level = msg.getByte();
        boss.num = msg.getShort();
        boss.icon = msg.getByte();
        boss.money1 = msg.getInt();
        boss.money3 = msg.getInt();
        
        boss.iron = msg.getInt();
        boss.wood = msg.getInt();
        boss.rock = msg.getInt();
        
        boss.uiPos = -1;
        return boss;
    }

    /**
     * Lists only positive amounts, in the order iron, stone, wood, gold, copper; each part after
     * iron starts with a space and a newline. E.g. rock 5 and money3 20 give " \n石材5 \n铜币20".
     */
    public String getSourceInfo(){
    	String sourceInfo = "";
    	if(iron > 0)
    		sourceInfo = new StringBuilder(String.valueOf(sourceInfo)).append("铁矿").append(iron).toString();
    	if(rock > 0)
    		sourceInfo = new StringBuilder(String.valueOf(sourceInfo)).append(" \n石材").append(rock).toString();
    	if(wood > 0)
    		sourceInfo = new StringBuilder(String.valueOf(sourceInfo)).append(" \n木材").append(wood).toString();
    	if(money1 > 0)
    		sourceInfo = new StringBuilder(String.valueOf(sourceInfo)).append(" \n黄金").append(money1).toString();
    	if(money3 > 0)
    		sourceInfo = new StringBuilder(String.valueOf(sourceInfo)).append(" \n铜币").append(money3).toString();
    	return sourceInfo;
    }
}
