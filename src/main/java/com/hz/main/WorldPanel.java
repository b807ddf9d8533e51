/*
 * Turns pointer releases and direction keys into small pixel moves for the local player, one at a
 * time. handleKey is the entry point. A released pointer is offered first to escort handling, then
 * to the panel's widgets, then to other players, and only then used as a map target. For a map
 * target, updatePointerMoveVector finds a path and changeDirMoveVectorToPixelMove turns it into a
 * queue of packed pixel steps in the shared myMoveVector. A direction key instead builds one step
 * that correctMoveDis clips against passable tiles, while findMoveDis slides around corners. Every
 * step passes through handleMoveKey, where checkNpc can turn it into an NPC interaction.
 */
package com.hz.main;

import com.hz.actor.Model;
import com.hz.actor.NPC;
import com.hz.actor.Player;
import com.hz.common.Tool;
import com.hz.gui.GContainer;
import com.hz.gui.GWidget;
import com.hz.map.GameMap;
import com.hz.ui.UIHandler;

import java.util.Vector;

/**
 * 世界场景中玩家移动、指针点击与NPC交互的处理
 */
public class WorldPanel {
    /**
     * Its frame container is searched first for a widget under a released pointer; while it is
     * null, every click falls through to player and map handling.
     */
    public static UIHandler gameworldPanelUI;
    /**
     * Queue of packed pixel steps (Integer values from Tool.setKeyXY), taken from index 0 one per
     * handleKey call while no direction key is held. updatePointerMoveVector replaces it as a
     * whole, and it is emptied when a key direction, a widget hit, a player hit or an open UI
     * takes over.
     */
    public static Vector myMoveVector = new Vector();

    /**
     * Emptying the queue stops a pointer-driven walk at once; the null check guards the public
     * field in case it has been set to null.
     */
    public static void clearMyMove() {
        if (myMoveVector != null) {
            myMoveVector.removeAllElements();
        }
    }

    /**
     * Id of the NPC under the last map click, or -1 when none. checkNpc sets it in point mode and
     * reads it in move mode, so that along a queued path only this NPC triggers interaction.
     */
    private static short pointNpcId = -1;

    private static short getPointNpcId() {
        return pointNpcId;
    }

    public static void setPointNpc(int npcId) {
        pointNpcId = (short) npcId;
    }


    /**
     * Returns true only when a widget in the frame container lies under the point. In that case it
     * shows pointer mark type 1, makes the widget the action widget and notifies layer action 0. A
     * false result lets the caller treat the click as a world click.
     */
    private static final boolean handleWorldPanelMouse(int pointx, int pointy) {
        boolean handled = false;
        if (gameworldPanelUI != null) {
            GContainer frame = gameworldPanelUI.getFrameContainer();
            if (frame != null) {
                GWidget touchGWidget = frame.searchPressGWidget(pointx, pointy);
                if (touchGWidget != null) {
                    GameView.setPointer(pointx, pointy, 1);
                    gameworldPanelUI.setActionGWidget(touchGWidget);
                    gameworldPanelUI.notifyLayerAction(0);
                    handled = true;
                }
            }
        }
        return handled;
    }

    /**
     * A value of -1 in either coordinate means no release happened. In escort status every click
     * goes to the map's escort handler. Otherwise a widget hit or another player under the point
     * (tested in map pixels, so the map offsets are subtracted) empties the queue, so the old walk
     * stops.
     */
    private static final void handleWorldPointer(Player myPlayer, int pointx, int pointy, int speed) {
        if (pointx != -1 && pointy != -1) {
            if (GameCanvas.isEscortStatus()) {
                GameWorld.gameMap.handleEscortMouse(pointx, pointy);
            } else {
                boolean isHandleWorldPanel = WorldPanel.handleWorldPanelMouse(pointx, pointy);
                if (isHandleWorldPanel) {
                    myMoveVector.removeAllElements();
                } else if (com.hz.ui.UIAction.doPointPlayer(pointx - GameMap.offsetLeftX, pointy - GameMap.offsetTopY)) {
                    // 其他玩家: his menu
                    myMoveVector.removeAllElements();
                } else {
                    // The map pointer mark is shown even when the player cannot move, so the click
                    // gets visible feedback either way.
                    GameView.setPointer(pointx, pointy, 0);
                    if (myPlayer.isCanMove()) {
                        // A click during auto-move only asks whether to cancel it and does not
                        // plan a new route, so the existing route is never silently replaced.
                        if (GameWorld.myPlayer.isAutoMove()) {
                            doAskCancelAutoMove();
                        } else {
                            updatePointerMoveVector(myPlayer, pointx, pointy, speed);
                        }
                    }
                }
            }
        }
    }

    /**
     * Blocks on a two-choice confirm dialog; only a result of 10 clears the auto-move list, and
     * any other answer leaves auto-move running.
     */
    private static void doAskCancelAutoMove() {
        int selectType = UIHandler.waitForTwiceSureUI("放弃寻路", "是否放弃自动寻路？", 17);
        if (selectType == 10) {
            GameWorld.myPlayer.clearAutoMoveList();
        }
    }

    /**
     * A key press (presskey > 0) during auto-move only asks to cancel and skips all movement for
     * this call. Otherwise the pointer is handled first, but only while no UI is open. Then at
     * most one move is issued, and only when the player's control list is empty, so the queue
     * advances one step per consumed Control.
     */
    public static void handleKey(int key, int presskey) {
        if (presskey > 0 && GameWorld.myPlayer != null && GameWorld.myPlayer.isAutoMove()) {
            doAskCancelAutoMove();
        } else {
            Player player = GameWorld.myPlayer;
            if (player != null) {
                int speed = GameWorld.getSpeed(player);
                if (!UIHandler.hasUI()) {
                    int pointx = GameCanvas.getXFromPointer(GameCanvas.pointReleasedFlag);
                    int pointy = GameCanvas.getYFromPointer(GameCanvas.pointReleasedFlag);
                    handleWorldPointer(player, pointx, pointy, speed);
                }
                if (player.isControlListEmpty()) {
                    int movePixels = 0;
                    // Direction 8 means no direction key. Then the next queued path step is
                    // popped. Any real direction discards the queued path, so the keyboard
                    // overrides the pointer.
                    byte dir = getDirByKeyPressed(presskey);
                    if (dir == 8) {
                        if (myMoveVector.size() > 0) {
                            movePixels = ((Integer) myMoveVector.elementAt(0)).intValue();
                            myMoveVector.removeElementAt(0);
                        }
                    } else {
                        myMoveVector.removeAllElements();
                    }
                    // No key and an empty queue leave nothing to move.
                    if (dir == 8 && movePixels == 0) {
                    } else if (player.isCanMove()) {
                        // A UI may have been opened by the pointer handling above; in that case
                        // the path is dropped instead of walking behind it.
                        if (UIHandler.hasUI()) {
                            myMoveVector.removeAllElements();
                        } else {
                            // Zero here means a key step. For example, speed 4 with dir 0 gives
                            // moveX 4 and moveY 0 before clipping by correctMoveDis. Popped path
                            // steps are used as they are, without clipping.
                            if (movePixels == 0) {
                                int moveX = getMoveXByDir(dir, speed);
                                int moveY = getMoveYByDir(dir, speed);
                                movePixels = correctMoveDis(player.getPx(), player.getPy(), moveX, moveY, speed);
                            }
                            if (movePixels != 0) {
                                handleMoveKey(player, (short) Tool.getXKey(movePixels), (short) Tool.getYKey(movePixels), dir);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 点中的格子不可通行时，依次尝试的终点格子偏移，用于寻找附近可通行的格子
     */
    private static final byte[][] POINTER_NEARFY = {{0, 0}, {-1, 0}, {1, 0},
            {0, -1}, {0, 1}, {-1, -1}, {1, -1}, {-1, 1}, {1, 1}, {-2, 2},
            {-2, 1}, {-2, 0}, {-2, -1}, {-2, -2}, {-1, -2}, {0, -2},
            {1, -2}, {2, -2}, {2, -1}, {2, 0}, {2, 1}, {2, 2}, {1, 2},
            {0, 2}, {-1, 2}};

    /**
     * Converts the screen point to map pixels and then to 24-pixel tiles, so map pixel (100, 50)
     * is tile (4, 2). Only the upper bounds are clamped; a pixel from -23 to -1 still gives tile 0
     * because Java integer division truncates toward zero. Clicking an enabled NPC retargets the
     * walk to the NPC's own tile.
     */
    private static final void updatePointerMoveVector(Player player, int _point_x, int _point_y, int speed) {
        if (GameWorld.gameMap != null) {
            int gx, gy; //鼠标指针在地图中的像素坐标
            gx = _point_x - GameMap.offsetLeftX; //减去offsetLeftX后，游戏中的地图和此坐标值才一致
            gy = _point_y - GameMap.offsetTopY;
            int endGX = gx / 24; //鼠标指针所点中的点是哪个格子
            int endGY = gy / 24;
            if (endGX >= GameWorld.gameMap.mapColumns) {
                endGX = GameWorld.gameMap.mapColumns - 1;
            }
            if (endGY >= GameWorld.gameMap.mapRows) {
                endGY = GameWorld.gameMap.mapRows - 1;
            }
            // In point mode this also resets pointNpcId and then stores the clicked NPC's id,
            // which getPointNpcId reads just below.
            boolean isHaveNPCInPoint = checkNpc(player, gx, gy, true);
            if (isHaveNPCInPoint) {
                NPC pointNPC = GameWorld.getNpcByID(WorldPanel.getPointNpcId());
                if (pointNPC != null) {
                    endGX = pointNPC.getGx();
                    endGY = pointNPC.getGy();
                }
            }
            int passGX = endGX;
            int passGY = endGY;
            // Takes the first passable tile in POINTER_NEARFY order: the tile itself, its 8
            // neighbours, then the ring at distance 2. For an NPC target the NPC's tile is
            // accepted at i == 0 even when it is not passable. If none of the 25 tiles is
            // passable, the method returns and leaves the current queue unchanged.
            for (int i = 0; i < POINTER_NEARFY.length; i++) {
                passGX = endGX + POINTER_NEARFY[i][0];
                passGY = endGY + POINTER_NEARFY[i][1];
                if (GameWorld.gameMap.isCanPass(passGX, passGY)) {
                    break;
                } else if (i == 0 && isHaveNPCInPoint) {
                    break;
                } else if (i == POINTER_NEARFY.length - 1) {
                    return;
                }
            }
            endGX = passGX;
            endGY = passGY;
            int startGX = player.getGx();
            int startGY = player.getGy();
            // The path is read as a list of Byte tile directions by
            // changeDirMoveVectorToPixelMove; a null path gives an empty queue.
            Vector moveVector = GameWorld.gameMap.findPath(startGX, startGY, endGX, endGY, 24);
            myMoveVector = changeDirMoveVectorToPixelMove(player, speed, moveVector);
        }
    }

    /**
     * Expands tile directions into packed steps of at most speed pixels, 24 pixels per tile. The
     * model may stand off the grid, so the walk is simulated from its tile's origin. Whenever a
     * simulated point is as close or closer (Manhattan distance) to the real position, the steps
     * so far are dropped. Straight x and then y steps from the real position to that nearest point
     * are put in front.
     */
    public static Vector changeDirMoveVectorToPixelMove(Model model, int speed, Vector dirVector) {
        Vector newVector = new Vector();
        if (dirVector != null) {
            GameMap map = GameWorld.gameMap;
            if (map != null) {
                int playerX = model.getPx();
                int playerY = model.getPy();
                int gx = model.getGx();
                int gy = model.getGy();
                int gridPlayerX = gx * 24;
                int gridPlayerY = gy * 24;
                // Zero when the model is aligned to its tile, which turns off all trimming below.
                int minDis = Math.abs(playerX - gridPlayerX) + Math.abs(playerY - gridPlayerY);
                int findMinPlayerX = gridPlayerX;
                int findMinPlayerY = gridPlayerY;
                int size = dirVector.size();
                for (int i = 0; i < size; i++) {
                    byte dir = ((Byte) dirVector.elementAt(i));
                    if (dir == 8) {
                        continue;
                    } else {
                        byte nextDir = 8;
                        // Two different consecutive directions are merged into one diagonal tile
                        // move only if the tile reached from the current tile in nextDir is
                        // passable. For example, dir 0 then 2 at tile (3,3) checks (3,4); if it is
                        // passable, steps of (+speed,+speed) are emitted.
                        boolean isTogether = true;
                        if ((i + 1) < size) {
                            nextDir = ((Byte) dirVector.elementAt(i + 1));
                        }
                        if (nextDir == 8 || nextDir == dir) {
                            isTogether = false;
                        }
                        if (isTogether) {
                            int faceXY = getFaceXY(gx, gy, nextDir);
                            if (!map.isCanPass(Tool.getXKey(faceXY), Tool.getYKey(faceXY))) {
                                isTogether = false;
                            }
                        }
                        if (isTogether) {
                            // 两个不同方向合并为一次斜向移动
                            for (int moveCount = 24; moveCount > 0; moveCount -= speed) {
                                int moveDis = Math.min(moveCount, speed);
                                int moveX1 = getMoveXByDir(dir, moveDis);
                                int moveY1 = getMoveYByDir(dir, moveDis);
                                int moveX2 = getMoveXByDir(nextDir, moveDis);
                                int moveY2 = getMoveYByDir(nextDir, moveDis);
                                int moveX = moveX1 + moveX2;
                                int moveY = moveY1 + moveY2;
                                newVector.addElement(new Integer(Tool.setKeyXY(moveX, moveY)));
                                gridPlayerX += moveX;
                                gridPlayerY += moveY;
                                if (minDis > 0) {
                                    int nextMinDis = Math.abs(playerX - gridPlayerX) + Math.abs(playerY - gridPlayerY);
                                    // Using <= lets a later point win a tie, so trimming keeps the
                                    // point furthest along the path.
                                    if (nextMinDis <= minDis) {
                                        minDis = nextMinDis;
                                        findMinPlayerX = gridPlayerX;
                                        findMinPlayerY = gridPlayerY;
                                        newVector.removeAllElements();
                                    }
                                }
                            }
                            int faceXY = getFaceXY(gx, gy, dir);
                            gx = Tool.getXKey(faceXY);
                            gy = Tool.getYKey(faceXY);
                            faceXY = getFaceXY(gx, gy, nextDir);
                            gx = Tool.getXKey(faceXY);
                            gy = Tool.getYKey(faceXY);
                            // Skips nextDir, since the diagonal already covered that tile.
                            i++;
                        } else {
                            for (int moveCount = 24; moveCount > 0; moveCount -= speed) {
                                int moveDis = Math.min(moveCount, speed);
                                int moveX = getMoveXByDir(dir, moveDis);
                                int moveY = getMoveYByDir(dir, moveDis);
                                newVector.addElement(new Integer(Tool.setKeyXY(moveX, moveY)));
                                gridPlayerX += moveX;
                                gridPlayerY += moveY;
                                if (minDis > 0) {
                                    int nextMinDis = Math.abs(playerX - gridPlayerX) + Math.abs(playerY - gridPlayerY);
                                    if (nextMinDis <= minDis) {
                                        minDis = nextMinDis;
                                        findMinPlayerX = gridPlayerX;
                                        findMinPlayerY = gridPlayerY;
                                        newVector.removeAllElements();
                                    }
                                }
                            }
                            int faceXY = getFaceXY(gx, gy, dir);
                            gx = Tool.getXKey(faceXY);
                            gy = Tool.getYKey(faceXY);
                        }
                    }
                }
                // Worked case: the player is at (53,48) in tile (2,2) with speed 4 and the path
                // goes right. The origin 48 is 5 away, and the first step to 52 is 1 away, so that
                // step is trimmed. Here leaveMove is one step of -1 in x, followed by five steps
                // of 4 from 52 to 72.
                Vector leaveMove = new Vector();
                if (findMinPlayerX != playerX) {
                    if (findMinPlayerX > playerX) {
                        for (int leavX = findMinPlayerX - playerX; leavX > 0; leavX -= speed) {
                            int xMoveValue = Tool.setKeyXY(Math.min(leavX, speed), 0);
                            leaveMove.addElement(new Integer(xMoveValue));
                        }
                    } else {
                        for (int leavX = playerX - findMinPlayerX; leavX > 0; leavX -= speed) {
                            int xMoveValue = Tool.setKeyXY(-Math.min(leavX, speed), 0);
                            leaveMove.addElement(new Integer(xMoveValue));
                        }
                    }
                }
                if (findMinPlayerY != playerY) {
                    if (findMinPlayerY > playerY) {
                        for (int leavY = findMinPlayerY - playerY; leavY > 0; leavY -= speed) {
                            int yMoveValue = Tool.setKeyXY(0, Math.min(leavY, speed));
                            leaveMove.addElement(new Integer(yMoveValue));
                        }
                    } else {
                        for (int leavY = playerY - findMinPlayerY; leavY > 0; leavY -= speed) {
                            int yMoveValue = Tool.setKeyXY(0, -Math.min(leavY, speed));
                            leaveMove.addElement(new Integer(yMoveValue));
                        }
                    }
                }
                // Inserting from the back at index 0 keeps leaveMove's own order ahead of the path
                // steps.
                for (int i = leaveMove.size() - 1; i >= 0; i--) {
                    newVector.insertElementAt(leaveMove.elementAt(i), 0);
                }
            }
        }
        return newVector;
    }

    /**
     * A zero move is ignored. When checkNpc in move mode starts an NPC interaction that reports
     * true, the move is consumed. Otherwise a pixel-move Control carrying the player's id and type
     * is added to the player's controls.
     */
    public static void handleMoveKey(Player player, int moveX, int moveY, byte dir) {
        if (moveX != 0 || moveY != 0) {
            boolean isChecked = checkNpc(player, moveX, moveY, false);
            if (!isChecked) {
                Control control = Control.createPixelMove(player.getId(), moveX, moveY, player.getType());
                player.addControl(control);
            }
        }
    }

    /**
     * In point mode moveX and moveY are one map-pixel position, tested with getPointCheckNPC, and
     * a hit records pointNpcId. In move mode the positions come from player.getNextMovePos. There
     * an NPC is acted on only when no path is queued or it is the clicked NPC, so walking past
     * other NPCs never triggers them. NPCs of type 1 or 4 and disabled NPCs are ignored.
     */
    public static boolean checkNpc(Player player, int moveX, int moveY, boolean isPoint) {
        boolean result = false;
        int[][] nextPos;
        if (isPoint) {
            setPointNpc(-1);
            nextPos = new int[][]{{moveX, moveY}};
        } else {
            nextPos = player.getNextMovePos(moveX, moveY);
        }
        if (nextPos != null) {
            for (int i = 0; i < nextPos.length; i++) {
                NPC npc;
                if (isPoint) {
                    npc = GameWorld.getPointCheckNPC(nextPos[i][0], nextPos[i][1]);
                } else {
                    npc = GameWorld.getNPC(nextPos[i][0], nextPos[i][1]);
                }
                if (npc != null && npc.npcType != 1 && npc.npcType != 4 && npc.isEnable()) {
                    if (isPoint) {
                        setPointNpc(npc.getId());
                        return true;
                    } else if (myMoveVector.size() <= 0 || getPointNpcId() == npc.getId()) {
                        // Returns doNpc's result, so false lets the move go ahead. A matching NPC
                        // that fails the path condition just lets the loop continue.
                        return NPC.doNpc(npc);
                    }
                }
            }
        }
        return result;
    }

    /**
     * 依据地图可通行情况，对每次移动距离进行纠正
     *
     * @return 纠正后的移动距离(Tool.setKeyXY格式)
     */
    public static int correctMoveDis(int px, int py, int moveX, int moveY, int speed) {
        // Clips each axis on its own. Only when both come out as zero does it try a sideways
        // slide, so a partly blocked move still moves as far as it can.
        int newMoveX = 0;
        int newMoveY = 0;
        if (moveX != 0) {
            newMoveX = getCanMoveDisX(px, py, moveX);
        }
        if (moveY != 0) {
            newMoveY = getCanMoveDisY(px, py, moveY);
        }
        if (newMoveX != 0 || newMoveY != 0) {
            return Tool.setKeyXY(newMoveX, newMoveY);
        } else {
            return findMoveDis(px, py, moveX, moveY, speed);
        }
    }

    /**
     * 以当前位置开始，沿X轴最多移动maxMoveDis，计算实际可移动的距离.
     * 会同时检查角色在Y轴上所跨越的格子
     *
     * @return 返回可以移动的距离
     */
    public static int getCanMoveDisX(int px, int py, int maxMoveDis) {
        // Walks tile edge by tile edge toward maxMoveDis and returns maxMoveDis once the walked
        // distance reaches it, otherwise the distance to the last passable edge. At px 50 moving
        // -5 with tile 1 blocked, dis becomes -2 and the loop stops, so the player slides only to
        // the tile boundary. The tiles the player occupies now are assumed passable.
        GameMap map = GameWorld.gameMap;
        if (map != null) {
            int gx = px / 24;
            int leaveTileWidth = px % 24;
            int gy = py / 24;
            int nextGy = (py + 24 - 1) / 24; //Y轴未对齐格子时，角色同时占据下一行的格子
            int dis = 0;
            if (maxMoveDis < 0) {
                //向左走
                if (leaveTileWidth != 0) {
                    dis = dis - leaveTileWidth;
                    if (dis <= maxMoveDis) {
                        return maxMoveDis;
                    }
                }
                gx--;
                while (gx >= 0 && map.isCanPass(gx, gy) && (nextGy == gy || map.isCanPass(gx, nextGy))) {
                    dis = dis - 24;
                    if (dis <= maxMoveDis) {
                        return maxMoveDis;
                    }
                    gx--;
                }
            } else {
                //向右走
                gx = (px + 24 - 1) / 24; //X轴未对齐格子时，角色右侧所在的格子
                if (leaveTileWidth != 0) {
                    dis = dis + (24 - leaveTileWidth);
                    if (dis >= maxMoveDis) {
                        return maxMoveDis;
                    }
                }
                gx++;
                while (gx < map.mapColumns && map.isCanPass(gx, gy) && (nextGy == gy || map.isCanPass(gx, nextGy))) {
                    dis = dis + 24;
                    if (dis >= maxMoveDis) {
                        return maxMoveDis;
                    }
                    gx++;
                }
            }
            return dis;
        }
        return 0;
    }

    /**
     * 以当前位置开始，沿Y轴最多移动maxMoveDis，计算实际可移动的距离.
     * 会同时检查角色在X轴上所跨越的格子
     *
     * @return 返回可以移动的距离
     */
    public static int getCanMoveDisY(int px, int py, int maxMoveDis) {
        GameMap map = GameWorld.gameMap;
        if (map != null) {
            int gy = py / 24;
            int leaveTileHeight = py % 24;
            int gx = px / 24;
            int nextGx = (px + 24 - 1) / 24; //X轴未对齐格子时，角色同时占据下一列的格子
            int dis = 0;
            if (maxMoveDis < 0) {
                //向上走
                if (leaveTileHeight != 0) {
                    dis = dis - leaveTileHeight;
                    if (dis <= maxMoveDis) {
                        return maxMoveDis;
                    }
                }
                gy--;
                while (gy >= 0 && map.isCanPass(gx, gy) && (nextGx == gx || map.isCanPass(nextGx, gy))) {
                    dis = dis - 24;
                    if (dis <= maxMoveDis) {
                        return maxMoveDis;
                    }
                    gy--;
                }
            } else {
                //向下走
                gy = (py + 24 - 1) / 24; //Y轴未对齐格子时，角色下侧所在的格子
                if (leaveTileHeight != 0) {
                    dis = dis + (24 - leaveTileHeight);
                    if (dis >= maxMoveDis) {
                        return maxMoveDis;
                    }
                }
                gy++;
                while (gy < map.mapRows && map.isCanPass(gx, gy) && (nextGx == gx || map.isCanPass(nextGx, gy))) {
                    dis = dis + 24;
                    if (dis >= maxMoveDis) {
                        return maxMoveDis;
                    }
                    gy++;
                }
            }
            return dis;
        }
        return 0;
    }

    /**
     * 以当前位置开始，沿X轴的dir方向到达可通行格子需要移动的距离.
     * dir必须为0（向右走）和1（向左走）
     *
     * @return 大于等于零表示需要移动的距离；-1表示该方向没有可通行的格子或dir无效
     */
    private static int getCanNotMoveDisX(int px, int py, byte dir) {
        // Returns the x distance to the nearest passable tile in one row, used to probe the row
        // the player is trying to enter. When unaligned and both covered tiles pass, the distance
        // is 0. At px 50 moving right with a blocked span, dis starts at 22 (reaching column 3)
        // and grows by 24 per blocked tile. A null map gives 0.
        GameMap map = GameWorld.gameMap;
        if (map == null) {
            return 0;
        }
        int gx = px / 24;
        int leaveTileWidth = px % 24;
        int nextGx = (px + 24 - 1) / 24;
        int gy = py / 24;
        if (gy < 0 || gy >= map.mapRows) {
            return -1;
        }
        int dis = 0;
        if (dir == 1) {
            if (leaveTileWidth != 0) {
                if (map.isCanPass(gx, gy) && map.isCanPass(nextGx, gy)) {
                    return 0;
                }
                dis = leaveTileWidth;
            }
            int canDis = px - dis;
            gx = canDis / 24;
            while (gx >= 0) {
                if (map.isCanPass(gx, gy)) {
                    return dis;
                }
                dis = dis + 24;
                gx--;
            }
            return -1;
        } else if (dir == 0) {
            if (leaveTileWidth != 0) {
                if (map.isCanPass(gx, gy) && map.isCanPass(nextGx, gy)) {
                    return 0;
                }
                dis = 24 - leaveTileWidth;
            }
            int canDis = px + dis;
            gx = canDis / 24;
            while (gx < map.mapColumns) {
                if (map.isCanPass(gx, gy)) {
                    return dis;
                }
                dis = dis + 24;
                gx++;
            }
            return -1;
        } else {
            return -1;
        }
    }

    /**
     * 以当前位置开始，沿Y轴的dir方向到达可通行格子需要移动的距离.
     * dir必须为2（向下走）和3（向上走）
     *
     * @return 大于等于零表示需要移动的距离；-1表示该方向没有可通行的格子或dir无效
     */
    private static int getCanNotMoveDisY(int px, int py, byte dir) {
        // Same probe along y within one column, with dir 3 meaning y decreasing and dir 2 meaning
        // y increasing. Running past the map edge gives -1.
        GameMap map = GameWorld.gameMap;
        if (map == null) {
            return 0;
        }
        int gy = py / 24;
        int leaveTileHeight = py % 24;
        int nextGy = (py + 24 - 1) / 24;
        int gx = px / 24;
        if (gx < 0 || gx >= map.mapColumns) {
            return -1;
        }
        int dis = 0;
        if (dir == 3) {
            if (leaveTileHeight != 0) {
                if (map.isCanPass(gx, gy) && map.isCanPass(gx, nextGy)) {
                    return 0;
                }
                dis = leaveTileHeight;
            }
            int canDis = py - dis;
            gy = canDis / 24;
            while (gy >= 0) {
                if (map.isCanPass(gx, gy)) {
                    return dis;
                }
                dis = dis + 24;
                gy--;
            }
        } else if (dir == 2) {
            if (leaveTileHeight != 0) {
                if (map.isCanPass(gx, gy) && map.isCanPass(gx, nextGy)) {
                    return 0;
                }
                dis = 24 - leaveTileHeight;
            }
            int canDis = py + dis;
            gy = canDis / 24;
            while (gy < map.mapRows) {
                if (map.isCanPass(gx, gy)) {
                    return dis;
                }
                dis = dis + 24;
                gy++;
            }
        } else {
            return -1;
        }
        return -1;
    }

    /**
     * 前进方向被挡住时，寻找沿垂直方向绕开障碍物的移动距离
     */
    private static int findMoveDis(int px, int py, int moveX, int moveY, int defaultSpeed) {
        // For a mostly horizontal move it probes the tile column 24 pixels ahead for the nearest
        // passable row up and down. getCanMoveDisY then checks that the player can slide that far
        // now, and shorter wins, with ties going down. Example: moving right from (48,50) at speed
        // 4 with tile (3,2) open gives disUp 2 and returns (0,-2), aligning the player to the open
        // row. A mostly vertical move is mirrored, with ties going right, and equal magnitudes
        // count as vertical.
        GameMap map = GameWorld.gameMap;
        if (map == null) {
            return 0;
        }
        int spx = px;
        int spy = py;
        if (Math.abs(moveX) > Math.abs(moveY)) {
            if (moveX == 0) {
                return 0;
            } else {
                if (moveX < 0) {
                    px = px - 24;
                } else {
                    px = px + 24;
                }
                int disUp;
                int disDown;
                disUp = getCanNotMoveDisY(px, py, (byte) 3);
                if (disUp != -1) {
                    int disUp2 = -getCanMoveDisY(spx, spy, -disUp);
                    if (disUp2 == 0 || disUp2 < disUp) {
                        disUp = -1;
                    }
                }
                disDown = getCanNotMoveDisY(px, py, (byte) 2);
                if (disDown != -1) {
                    int disDown2 = getCanMoveDisY(spx, spy, disDown);
                    if (disDown2 == 0 || disDown2 < disDown) {
                        disDown = -1;
                    }
                }
                if (disUp == -1 && disDown == -1) {
                    return 0;
                } else if (disUp == -1 || disDown == -1) {
                    if (disDown == -1) {
                        return Tool.setKeyXY(0, -Math.min(defaultSpeed, disUp));
                    } else {
                        return Tool.setKeyXY(0, Math.min(defaultSpeed, disDown));
                    }
                } else {
                    if (disUp < disDown) {
                        return Tool.setKeyXY(0, -Math.min(defaultSpeed, disUp));
                    } else {
                        return Tool.setKeyXY(0, Math.min(defaultSpeed, disDown));
                    }
                }
            }
        } else {
            int disLeft;
            int disRight;
            if (moveY == 0) {
                return 0;
            } else {
                if (moveY < 0) {
                    py = py - 24;
                } else {
                    py = py + 24;
                }
                disLeft = getCanNotMoveDisX(px, py, (byte) 1);
                if (disLeft != -1) {
                    int disLeft2 = -getCanMoveDisX(spx, spy, -disLeft);
                    if (disLeft2 == 0 || disLeft2 < disLeft) {
                        disLeft = -1;
                    }
                }
                disRight = getCanNotMoveDisX(px, py, (byte) 0);
                if (disRight != -1) {
                    int disRight2 = getCanMoveDisX(spx, spy, disRight);
                    if (disRight2 == 0 || disRight2 < disRight) {
                        disRight = -1;
                    }
                }
                if (disLeft == -1 && disRight == -1) {
                    return 0;
                } else if (disLeft == -1 || disRight == -1) {
                    if (disRight == -1) {
                        return Tool.setKeyXY(-Math.min(defaultSpeed, disLeft), 0);
                    } else {
                        return Tool.setKeyXY(Math.min(defaultSpeed, disRight), 0);
                    }
                } else {
                    if (disLeft < disRight) {
                        return Tool.setKeyXY(-Math.min(defaultSpeed, disLeft), 0);
                    } else {
                        return Tool.setKeyXY(Math.min(defaultSpeed, disRight), 0);
                    }
                }
            }
        }
    }

    /**
     * 依据按键值判断键盘方向
     */
    public static byte getDirByKeyPressed(int presskey) {
        // Keys '2', '4', '6', '8' give 3 (y decreasing), 1 (x decreasing), 0 (x increasing) and 2
        // (y increasing); every other key gives 8, meaning no direction.
        int dir = 8;
        switch (presskey) {
            case 50: // '2'
                dir = 3;
                break;
            case 52: // '4'
                dir = 1;
                break;
            case 54: // '6'
                dir = 0;
                break;
            case 56: // '8'
                dir = 2;
                break;
        }
        return (byte) dir;
    }

    /**
     * 依据移动的指针坐标位移得出方向
     *
     * @param isFullCheck 是否进行全方向判断，包含左上、左下、右上、右下四个斜向
     */
    public static byte getDirByMovePixels(int moveX, int moveY, boolean isFullCheck) {
        // Without full check x wins over y, so (3,-2) gives 0, but with full check it gives 6. A
        // zero move gives 8.
        int dir = 8;
        if (moveX > 0) {
            if (isFullCheck) {
                if (moveY > 0) {
                    return 7;
                } else if (moveY < 0) {
                    return 6;
                }
            }
            dir = 0;
        } else if (moveX < 0) {
            if (isFullCheck) {
                if (moveY > 0) {
                    return 5;
                } else if (moveY < 0) {
                    return 4;
                }
            }
            dir = 1;
        } else {
            if (moveY > 0) {
                dir = 2;
            } else if (moveY < 0) {
                dir = 3;
            }
        }
        return (byte) dir;
    }

    /**
     * Packs the neighbouring tile in dir, with 4–7 as the diagonals; 8 or an unknown dir returns
     * the same tile.
     */
    public static int getFaceXY(int gx, int gy, int dir) {
        int faceX = gx;
        int faceY = gy;
        switch (dir) {
            case 0:
                faceX++;
                break;
            case 1:
                faceX--;
                break;
            case 2:
                faceY++;
                break;
            case 3:
                faceY--;
                break;
            case 4:
                faceX--;
                faceY--;
                break;
            case 5:
                faceX--;
                faceY++;
                break;
            case 6:
                faceX++;
                faceY--;
                break;
            case 7:
                faceX++;
                faceY++;
                break;
        }
        return Tool.setKeyXY(faceX,faceY);
    }

    /**
     * Only the four axis directions are reversed; diagonals and anything else give 8.
     */
    public static byte getReverseDir(int dir) {
        int reverse = 8;
        switch (dir) {
            case 1:
                reverse = 0;
                break;
            case 0:
                reverse = 1;
                break;
            case 3:
                reverse = 2;
                break;
            case 2:
                reverse = 3;
                break;
        }
        return (byte) reverse;
    }

    /**
     * Only directions 0 and 1 give x movement, and diagonals give 0 here, which is why
     * changeDirMoveVectorToPixelMove builds a diagonal by adding two axis directions.
     */
    public static int getMoveXByDir(byte dir, int speed) {
        int move = 0;
        switch (dir) {
            case 0:
                move = speed;
                break;
            case 1:
                move = -speed;
                break;
            default:
                move = 0;
                break;
        }
        return move;
    }

    /**
     * Only directions 2 (positive) and 3 (negative) give y movement; every other value gives 0.
     */
    public static int getMoveYByDir(byte dir, int speed) {
        int move = 0;
        switch (dir) {
            case 2:
                move = speed;
                break;
            case 3:
                move = -speed;
                break;
            default:
                move = 0;
                break;
        }
        return move;
    }
}
