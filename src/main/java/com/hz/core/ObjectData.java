/*
 * Client-side holder of loosely typed fields (four strings, three ints, a long, a byte) plus a bit
 * mask, filled either directly by the static factories or by reading a Message in a fixed field
 * order. The country accessors are views over int0, int1 and str0, and the world-map factories
 * write into those same fields, so what a field means depends on the factory that built the
 * object. Parsed objects then feed the description helpers: getUpperBoundDesc formats int0/int1,
 * and getCountryMissionDesc combines the stored Mission with str0.
 */
package com.hz.core;

import com.hz.actor.Model;
import com.hz.common.Tool;
import com.hz.common.Utilities;
import com.hz.net.Message;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * 对象适配器 | 随心所欲的扩展表示
 * 功 能 职 责：主要提供扩展，属性存取
 */
public class ObjectData {
    /**
     * Bit index passed to setStatus/isStatus; fromCountryNotValidListBytes stores its parsed flag
     * there.
     */
    public static final int STATUS_IS_SELECT = 1;
    
    public String str0;
    public String str1;
    public String str2;
    public String str3;
    public int int0;
    public int int1;
    public int int2;
    public long long0;
    public byte byte0;

    /**
     * Bit mask read and written through Tool; the world-map factories assign their isSee value
     * straight into it, so isStatus then tests bits of that raw value.
     */
    private int mapStatus;

    /**
     * Integer ids filled only by fromCountryValidListBytes; on objects built any other way it
     * stays null.
     */
    private Vector assignIds;
    
    /**
     * Declared as Object, so getCountryMission checks the type before casting.
     */
    private Object missionObject;
    

    public void setStatus(boolean isSelect , int index) {
        // Replaces the whole mask with the value Tool.setBit returns from the flag, the index and
        // the current mask.
        this.mapStatus = Tool.setBit(isSelect , index , mapStatus);
    }

    public boolean isStatus(int index) {
        return Tool.isBit(index , mapStatus);
    }

    public int getMapStatus() {
        return mapStatus;
    }
    
    /**
     * 创建世界地图对象【信息：地图名称】
     * 
     * @param mapid
     * @param mapA
     * @param mapB
     * @param mapNameInfo
     * @param isSee
     * @return ObjectData
     */
    public static ObjectData createWorldMapPosObject(int mapid , int mapA , int mapB , String mapNameInfo , int isSee){
        ObjectData objectData = new ObjectData();
        objectData.int0 = mapid;
        objectData.int1 = mapA;
        objectData.int2 = mapB;
        objectData.mapStatus = isSee;
        objectData.str0 = mapNameInfo;
        return objectData;
    }
    
    /**
     * 创建世界地图对象【信息：碎片图名称】
     * 
     * @param mapid
     * @param wnpcname
     * @param mapsource
     * @param isSee 是否已经被发现
     * @param isNeedItem 是否需要道具
     * @return ObjectData
     */
    public static ObjectData createWorldMapObject(int mapid , String wnpcname , String mapsource , int isSee , byte isNeedItem){
            ObjectData objectData = new ObjectData();
            objectData.int0 = mapid;
            objectData.str0 = wnpcname;
            objectData.str1 = mapsource;
            objectData.mapStatus = isSee;
            objectData.byte0 = isNeedItem;
        return objectData;
    }
    
    /**
     * 玩家事件数据
     */
    public static ObjectData fromPlayerEventBytes(
            int levelID , int playerID , byte targetQuantity ,
            long occurTime , String _playername , String _scriptId , String _targetAnimationId ,
            String _triggerScriptId) {
        ObjectData objectData = new ObjectData();
        objectData.int0 = levelID;
        objectData.int1 = playerID;
        objectData.byte0 = targetQuantity;
        objectData.long0 = occurTime;
        objectData.str0 = _playername;
        objectData.str1 = _scriptId;
        objectData.str2 = _targetAnimationId;
        objectData.str3 = _triggerScriptId;
        return objectData;
    }

    
    /**
     * Read order: byte0, short limit numbers into int0 and int1, mission bytes, a byte count, then
     * count pairs of int id and name. The caller's Message must be positioned at this record.
     */
    public static ObjectData fromCountryValidListBytes(Message cpm) {

        ObjectData objectData = new ObjectData();
        objectData.byte0 = cpm.getByte();
        {

            objectData.setCountryLeftNum(cpm.getShort());
            objectData.setCountryRightNum(cpm.getShort());

            objectData.setCountryMission(Mission.fromBytes(cpm.getBytes()));
            objectData.assignIds = new Vector();
            int assignId = 0;
            String remark = "";
            // Signed byte count, so zero or a negative value skips the loop and leaves the remark
            // empty and the id list empty.
            byte len = cpm.getByte();
            for (int i = 0; i < len; i++) {
                assignId = cpm.getInt();
                objectData.assignIds.addElement(new Integer(assignId));
                remark += cpm.getString() + ";";
                
                // On the last pass the trailing ';' is cut, so names "A" and "B" give "A;B".
                if (i == len - 1) {
                    remark = remark.substring(0, remark.length() - 1);
                }
            }
            objectData.setCountryRemark(remark);
        }
        return objectData;
    }
    
    /**
     * Unlike the valid-list layout, the name count comes first and doubles as int0, followed by
     * the names, byte0, a short into int1 and the mission bytes.
     */
    public static ObjectData fromCountryAllMissionBytes(Message cpm) {
        ObjectData objectData = new ObjectData();
        int len = cpm.getByte();
        objectData.setCountryLeftNum(len);
        String remark = "";
        for (int i = 0; i < len; i++) {
            remark += cpm.getString() + ";";
            if (i == len - 1) {
                remark = remark.substring(0, remark.length() - 1);
            }
        }
        objectData.setCountryRemark(remark);
        objectData.byte0 = cpm.getByte();
        objectData.setCountryRightNum(cpm.getShort());
        objectData.setCountryMission(Mission.fromBytes(cpm.getBytes()));
        return objectData;
    }

    /**
     * Shortest layout: selection flag into bit STATUS_IS_SELECT, a byte (not a short) into int1,
     * byte0 and the mission; int0 and str0 stay unset.
     */
    public static ObjectData fromCountryNotValidListBytes(Message cpm) {
        ObjectData objectData = new ObjectData();
        objectData.setStatus(cpm.getBoolean() , ObjectData.STATUS_IS_SELECT);
        objectData.setCountryRightNum(cpm.getByte());
        objectData.byte0 = cpm.getByte();
        objectData.setCountryMission(Mission.fromBytes(cpm.getBytes()));
        return objectData;
    }

    /**
     * The short count goes to int0, and the names are read after the mission and joined with ';'.
     * They are written to str0 directly, which is the same field setCountryRemark uses.
     */
    public static ObjectData fromCountryAppointListBytes(Message cpm) {
        ObjectData objectData = new ObjectData();
        int len = cpm.getShort();
        objectData.setCountryLeftNum(len);
        objectData.byte0 = cpm.getByte();
        objectData.setCountryRightNum(cpm.getShort());
        objectData.setCountryMission(Mission.fromBytes(cpm.getBytes()));
        String remark = "";
        for (int i = 0; i < len; i++) {
            remark += cpm.getString() + ";";
            if (i == len - 1) {
                remark = remark.substring(0, remark.length() - 1);
            }
        }
        objectData.str0 = remark;
        return objectData;
    }

    public void setCountryLeftNum(int leftNum) {
        this.int0 = leftNum;
    }

    public int getCountryLeftNum() {
        return int0;
    }

    public void setCountryRightNum(int rightNum) {
        this.int1 = rightNum;
    }

    public int getCountryRightNum() {
        return int1;
    }

    public void setCountryRemark(String remark) {
        this.str0 = remark;
    }

    public String getCountryRemark() {
        return str0;
    }

    public void setCountryMission(Mission mission) {
        this.missionObject = mission;

    }

    public Mission getCountryMission() {
    	// Yields null when nothing was set, so callers such as getCountryMissionDesc need a
    	// mission present first.
    	return missionObject != null && missionObject instanceof Mission ? (Mission) missionObject : null ;
    }

    /**
     * Keys must be Integer and values Model, or the casts throw. int0 counts every entry,
     * including null values that add no name. Each name keeps its ';', so two models give "A;B;"
     * in Hashtable enumeration order.
     */
    public void setCountryAssignInfo(Hashtable assignModelList) {
        setCountryLeftNum(assignModelList.size());
        Model model = null;
        Integer key = null;
        Enumeration enumKeys = assignModelList.keys();
        String remark = "";
        while (enumKeys.hasMoreElements()) {
            key = (Integer) enumKeys.nextElement();
            model = (Model) assignModelList.get(key);
            if (model != null) {
                remark += model.getName() + ";";
            }
        }
        setCountryRemark(remark);
    }

    public String getUpperBoundDesc() {
        // A zero or negative upper number shows as "no limit"; otherwise left over right, e.g.
        // int0 3 and int1 10 give "3/10".
        if (getCountryRightNum() <= 0) {
            return "无上限";
        }
        return getCountryLeftNum() + "/" + getCountryRightNum();
    }

    public String getCountryMissionDesc() {
        StringBuffer stringBuffer = new StringBuffer();
        
        stringBuffer.append(getCountryMission().getDetails(false) + "\n");
        // An empty remark falls back to the "everyone" text, matching the valid-list case where no
        // assigned names were read.
        stringBuffer.append(Utilities.manageString("指派成员:%U" ,
                (Tool.isNullText(getCountryRemark()) ? "所有人" : getCountryRemark())));
        return stringBuffer.toString();
    }

    public Vector getCountryAssignIds() {
        return assignIds;
    }

}
