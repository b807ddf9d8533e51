/*
 * Caches sprite and fragment data sent by the server in two static Hashtables keyed by Integer id.
 * The request methods scan NPCs, map sprites or battle monsters for server-hosted sprite ids
 * missing from the sprite cache. They send one message naming those ids, together with every
 * fragment id already cached so the server can skip them. The reply handlers parse the data into
 * the caches and queue Worker jobs, and checkCache empties both caches at once when their combined
 * size reaches the limit.
 */
package com.hz.main;

import com.hz.actor.Model;
import com.hz.actor.NPC;
import com.hz.actor.Player;
import com.hz.battle.Battle;
import com.hz.common.Tool;
import com.hz.map.GameMap;
import com.hz.map.PlayerLayer;
import com.hz.net.GZIP;
import com.hz.net.Message;
import com.hz.sprite.GameSprite;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Enumeration;
import java.util.Hashtable;

public class FragmentData {
    public static final byte TYPE_FR = 0;
    public static final byte TYPE_SPR = 1;
    public static final byte TYPE_SIMPLE_SPR = 2;
    public static final int BATTLE_DEFAUT_MONSTER_ID = 1232;
    /**
     * Limit compared against the total that Tool.countByteArrayHashSize gives over both caches.
     */
    private static final int MAX_DATA_CACHE = 50000;
    /**
     * Fragment ids at or above this value count as server-hosted in isServerFragment.
     */
    private static final int SPR_FR_START = 20000;
    /**
     * Sprite ids at or above this value are fetched from the server; lower ids are built locally
     * with GameSprite.createSprite.
     */
    private static final int SPR_SERVER_START = 4000;

    private static Hashtable sprHash;
    private static Hashtable frDataHash;

    /**
     * Fragment entries from fromFr fill both pngData and data; sprite entries fill only data.
     */
    public byte[] pngData;
    public byte[] data;
    public byte type = TYPE_FR;

    /**
     * Once the limit is reached, both caches are cleared completely rather than trimmed, and
     * anything still needed is requested again.
     */
    public static void checkCache() {
        int curSize = Tool.countByteArrayHashSize(sprHash);
        curSize += Tool.countByteArrayHashSize(frDataHash);
        if (curSize >= MAX_DATA_CACHE) {
            if (sprHash != null) {
                sprHash.clear();
            }

            if (frDataHash != null) {
                frDataHash.clear();
            }
        }
    }

    public static boolean isServerSpr(int id) {
        return id >= SPR_SERVER_START;
    }

    public static boolean isServerFragment(int id) {
        return id >= SPR_FR_START;
    }

    public static FragmentData getSprByID(int id) {
        return sprHash == null ? null : (FragmentData) sprHash.get(new Integer(id));
    }

    public static FragmentData getFrDataByID(int id) {
        return frDataHash == null ? null : (FragmentData) frDataHash.get(new Integer(id));
    }

    public static void doMapSpriteRequest(boolean isWait, boolean isCheckMapSprite) {
        boolean isDoWorker = false;
        // Used as a set: each missing sprite id is stored as both key and value, so duplicates
        // collapse.
        Hashtable hash = new Hashtable();
        NPC npcList[] = GameWorld.getNPCList();
        int icon;
        Integer key;
        NPC npc;
        if (npcList != null) {
            for (int i = 0; i < npcList.length; i++) {
                npc = npcList[i];
                if (npc == null) {
                    continue;
                }
                icon = npc.getIcon1();
                // Set when at least one NPC uses a server sprite, even if that sprite is already
                // cached.
                if (npc.isNeedLoadFromServer(icon)) {
                    isDoWorker = true;
                    key = new Integer(icon);
                    if (sprHash == null || sprHash.get(key) == null) {
                        hash.put(key, key);
                    }
                }
            }
        }
        // If every needed sprite is already cached, no reply will arrive to queue work 4, so it is
        // queued here directly. This check runs before any map sprites are added to the set.
        if (hash.size() <= 0 && isDoWorker) {
            Worker.addWork(4, null);
        }
        if (isCheckMapSprite) {
            doMapSpriteRequest(hash);
        }
        if (hash.size() > 0) {
            doSpriteRequest(hash, isWait);
        }
    }

    /**
     * Expects mapSpriteIDList and mapSprites to be parallel arrays of equal length and skips the
     * map otherwise. Only empty slots are handled: a local id gets a sprite at once, and a cached
     * server id gets a worker sprite and its id entry set to -1. An uncached server id is added to
     * the request set.
     */
    private static final void doMapSpriteRequest(Hashtable hash) {
        if (hash == null) {
            return;
        }
        GameMap map = GameWorld.gameMap;
        if (map == null) {
            return;
        }
        PlayerLayer playerLayer = map.getPlayerLayer();
        if (playerLayer == null) {
            return;
        }
        short[] mapSpriteIDList = playerLayer.mapSpriteIDList;
        GameSprite mapSprites[] = playerLayer.mapSprites;
        if (mapSpriteIDList == null || mapSpriteIDList.length <= 0) {
            return;
        }
        if (mapSprites == null || mapSprites.length != mapSpriteIDList.length) {
            return;
        }
        short icon;
        Integer key;
        for (int i = 0; i < mapSpriteIDList.length; i++) {
            icon = mapSpriteIDList[i];
            if (mapSprites[i] == null) {
                if (!isServerSpr(icon)) {
                    mapSprites[i] = GameSprite.createSprite(icon);
                }else {
                    key = new Integer(icon);
                    if (sprHash != null && sprHash.get(key) != null) {
                        mapSprites[i] = GameSprite.createWorkerSprite(icon, false);
                        mapSpriteIDList[i] = -1;
                    } else {
                        hash.put(key, key);
                    }
                }
            }
        }
    }

    /**
     * Collects monsters in the current battle whose icon is a server sprite and whose battle
     * sprite is absent or still the default monster sprite. It then requests the uncached ones
     * without waiting.
     */
    public static void doBattleSpriteRequest() {
        Battle battle = GameCanvas.battle;
        if (battle == null) {
            return;
        }
        Player playerList[] = battle.playerList;
        if (playerList == null) {
            return;
        }
        Hashtable hash = new Hashtable();
        Player player;
        GameSprite battleSprite;
        Integer key;
        if (playerList != null) {
            for (int i = 0; i < playerList.length; i++) {
                player = playerList[i];
                if (player == null) {
                    continue;
                }
                if (player.getType() == Model.TYPE_MONSTER) {
                    int icon = player.getIcon1();
                    if (isServerSpr(icon)) {
                        battleSprite = player.battleSprite;
                        if (battleSprite == null || battleSprite.getnameID() == BATTLE_DEFAUT_MONSTER_ID) {
                            key = new Integer(icon);
                            if (sprHash == null || sprHash.get(key) == null) {
                                hash.put(key, key);
                            }
                        }
                    }
                }
            }
        }
        if (hash.size() > 0) {
            doSpriteRequest(hash, false);
        }
    }

    /**
     * Ids are narrowed to short on their way into the message. The skip list holds every cached
     * fragment id so those can be left out of the reply. With isWait the message goes through
     * waitForRequest after the loading text is set; otherwise it goes through sendRequest.
     */
    private static final void doSpriteRequest(Hashtable hash, boolean isWait) {
        short[] reqSprList = new short [hash.size()];
        short[] skipFrIDList = null;
        Enumeration e;
        Message msg;
        int k = 0;
        e = hash.elements();
        while (e.hasMoreElements()) {
            reqSprList[k] = ((Integer) e.nextElement()).shortValue();
            k++;
        }
        if (frDataHash != null) {
            skipFrIDList = new short [frDataHash.size()];
            k = 0;
            e = frDataHash.keys();
            while (e.hasMoreElements()) {
                skipFrIDList[k] = ((Integer) e.nextElement()).shortValue();
                k++;
            }
        }
        msg = MsgHandler.createGetSpriteMessage(reqSprList, skipFrIDList);
        if (isWait) {
            MsgHandler.loadingText = "加载数据...";
            MsgHandler.waitForRequest(msg);
        } else {
            MsgHandler.sendRequest(msg);
        }
    }

    public static void fromSimpleData(Message msg) {
    	FragmentData dataObject;
        byte data[];
        // The count is an unsigned byte, 0..255. Each entry is stored as TYPE_SIMPLE_SPR, replaces
        // any earlier entry with the same id, and work is queued only when at least one entry
        // arrived.
        int num = msg.getByte() & 0xff;
        if (num > 0) {
            if (sprHash == null) {
                sprHash = new Hashtable();
            }
            for (int i = 0; i < num; i++) {
                short id = msg.getShort();
                data = msg.getBytes();
                dataObject = new FragmentData();
                dataObject.type = TYPE_SIMPLE_SPR;
                dataObject.data = data;
                sprHash.put(new Integer(id), dataObject);
            }
            Worker.addWork(16, null);
            Worker.addWork(4, null);
            // Work 8 is queued only if the battle animation lacks tag 256, and the tag is then
            // set, so later replies do not queue it again while the tag stays set.
            if (GameCanvas.battleAni != null && !GameCanvas.battleAni.isTag(256)) {
                Worker.addWork(8, null);
                GameCanvas.battleAni.setTag(256, true);
            }
        }
    }

    /**
     * The payload is GZIP-compressed; if inflating fails, the whole reply is dropped and no work
     * is queued. The sprite section is read before the fragment section because both share one
     * stream.
     */
    public static void fromNormalData(Message msg) {
        byte[] data = msg.getBytes();
        if (data == null || data.length <= 0) {
            return;
        }
        try {
            data = GZIP.inflate(data);
        } catch (Exception ex) {
            return;
        }

        ByteArrayInputStream bais = new ByteArrayInputStream(data);
        DataInputStream dis = new DataInputStream(bais);
        try {
            // A parse error part way through keeps the entries already stored and still goes on to
            // queue the worker jobs below.
            fromSpr(dis);
            fromFr(dis);
        } catch (Exception ex) {
        } finally {
            Tool.safeCloseInputStream(bais);
            Tool.safeCloseInputStream(dis);
        }
        Worker.addWork(16, null);
        Worker.addWork(4, null);
        if (GameCanvas.battleAni != null && !GameCanvas.battleAni.isTag(256)) {
            Worker.addWork(8, null);
            GameCanvas.battleAni.setTag(256, true);
        }
    }

    private static final void fromSpr(DataInputStream dis) throws Exception {
        int num = dis.readByte() & 0xff;
        if (num <= 0) {
            return;
        }
        short id;
        byte[] data;
        FragmentData dataObject;
        Integer key;
        if (sprHash == null) {
            sprHash = new Hashtable();
        }
        for (int i = 0; i < num; i++) {
            id = dis.readShort();
            data = getArrayData(dis);
            // Sprites with an empty body are not cached, so they stay eligible for a later
            // request.
            if (data != null) {
                key = new Integer(id);
                dataObject = new FragmentData();
                dataObject.type = TYPE_SPR;
                dataObject.data = data;
                sprHash.put(key, dataObject);
            }
        }
    }

    private static final void fromFr(DataInputStream dis) throws Exception {
        int num = dis.readByte() & 0xff;
        if (num <= 0) {
            return;
        }
        short id;
        Integer key;
        FragmentData dataObject;
        if (frDataHash == null) {
            frDataHash = new Hashtable();
        }
        for (int i = 0; i < num; i++) {
            id = dis.readShort();
            dataObject = new FragmentData();
            // Fragments are stored even when one of the two arrays is empty, leaving that field
            // null.
            dataObject.data = getArrayData(dis);
            dataObject.pngData = getArrayData(dis);
            key = new Integer(id);
            frDataHash.put(key, dataObject);
        }
    }

    /**
     * Reads a signed short length, then that many bytes, so at most 32767 bytes are read. A zero
     * or negative length gives null. Reading past the end of the stream throws, which aborts the
     * caller's loop.
     */
    private static final byte[] getArrayData(DataInputStream dis)
            throws Exception {
        byte[] data;
        short length = 0;
        length = dis.readShort();
        if (length <= 0) {
            data = null;
        } else {
            data = new byte[length];
            for (int i = 0; i < length; i++) {
                data[i] = dis.readByte();
            }
        }
        return data;
    }
}
