/*
 * Draws the map's standing objects, its animated map sprites and all character models row by row
 * from top to bottom, so anything lower on the map covers what lies above it. fromBytes reads the
 * objects and groups them into per-row arrays by bottom y / GameMap.TILE. draw walks the visible
 * rows; for each row it calls drawRowObjecct and then, when players are requested, draws the other
 * players, the NPCs and finally the own player standing in that row. drawPlayerModel and drawModel
 * handle the layering of a single model, its name and its icons, using shared state from GameWorld
 * and GameView. map.mapRows must be set before fromBytes, and fromBytes must run before draw.
 */
package com.hz.map;

import com.hz.actor.Mercenary;
import com.hz.actor.Model;
import com.hz.actor.NPC;
import com.hz.actor.Player;
import com.hz.common.Tool;
import com.hz.common.Utilities;
import com.hz.main.GameView;
import com.hz.main.GameWorld;
import com.hz.sprite.GameSprite;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Enumeration;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class PlayerLayer extends MapLayer {

    /**
     * Largest getPx/getPy gap, on either axis, at which another player is still shown while only
     * nearby players are shown.
     */
    private static final byte SHOW_SIMPLE_PLAYER_GRID = 72;
    /**
     * Cap on other players drawn per frame; teammates are drawn past the cap but still add to the
     * count.
     */
    private static final byte MAX_PLAYER_SHOW = 20;
    /**
     * A negative transform marks a row entry as an animated map sprite rather than an image; -1
     * also switches the sprite's rotation on.
     */
    public static final int MAP_SPRITE_ROTATE_NO = -2;
    public static final int MAP_SPRITE_ROTATE_YES = -1;
    /**
     * Extra rows drawn below the visible range, so objects whose bottom edge lies there still
     * paint their upper parts on screen.
     */
    private static final byte DRAW_GRID_Y_OFFSET = 5;

    /**
     * Per map row, the bottom-centre anchor x of each object; the four [row][] arrays share
     * indices.
     */
    public short[][] centerXs = null;

    /**
     * Pixel y of each object's bottom edge; the object's row is this value / GameMap.TILE.
     */
    public short[][] bottomYs = null;

    /**
     * For image entries, an index into map.mapImages; for sprite entries (negative transform), an
     * index into mapSprites.
     */
    public short[][] imagesIndex = null;

    public byte[][] transforms = null;

    /**
     * fromBytes only sizes this array and leaves every entry null; null entries are skipped when
     * drawing.
     */
    public GameSprite[] mapSprites = null;

    /**
     * Sprite ID read for each mapSprites slot, at the same index.
     */
    public short[] mapSpriteIDList = null;


    public PlayerLayer(GameMap map) {
        super(4, map);
    }

    /**
     * 判断是否应该显示其他角色
     */
    private static final boolean isShowOtherPlayer(Model otherPlayer) {
        // Returns false when either model is null.
        boolean isShow = false;
        Model myPlayer = GameWorld.myPlayer;
        if (otherPlayer != null && myPlayer != null) {
            if (!myPlayer.isSettingBit(16777216)) { // this setting hides all other players
                if (!myPlayer.isSettingBit(8388608)) { // without this setting only nearby players are shown
                    // Both axes are checked separately: gaps of 30 and 80 hide the player because
                    // 80 exceeds 72.
                    int distanceX = Math.abs(myPlayer.getPx() - otherPlayer.getPx());
                    int distanceY = Math.abs(myPlayer.getPy() - otherPlayer.getPy());
                    if (distanceX > SHOW_SIMPLE_PLAYER_GRID || distanceY > SHOW_SIMPLE_PLAYER_GRID) {
                        return false;
                    }
                }
            } else {
                return false;
            }
            isShow = true;
        }
        return isShow;
    }


    @Override
    public void draw(Graphics g, int offsetX, int offsetY, int drawWidth, int drawHeight, boolean isDrawPlayer) {
        Player myPlayer = GameWorld.myPlayer;
        int mapStartGy = map.mapStartGy;
        int mapEndGy = map.mapEndGy;
        // Example: if the visible rows end at 10 on a 12-row map, the end becomes 15 and is
        // clamped to 11.
        mapEndGy += DRAW_GRID_Y_OFFSET;
        if (mapEndGy >= map.mapRows)
            mapEndGy = map.mapRows - 1;
        // Counts every other player drawn this frame, teammates included.
        int drawOtherPlayerNum = 0;
        int mapStartGX = map.mapStartGx;
        int mapEndGX = map.mapEndGx;

        int top = 0;
        if (isDrawPlayer)
        	top += GameView.topImgHeight;

        // Row objects use the extended row range, but models are drawn only for rows up to the
        // unextended map.mapEndGy. Within a row the order is objects, other players, NPCs, then
        // the own player, so the own player covers the others in the same row.
        for (int tempRow = mapStartGy; tempRow <= mapEndGy; tempRow++) {
            // 从上至下逐行绘图
            drawRowObjecct(g, tempRow, offsetX, offsetY, drawWidth, drawHeight, top);

            // 绘制人物
            if (isDrawPlayer && tempRow < map.mapEndGy + 1) {

                // 其他人物
                Enumeration modelEnum = GameWorld.otherModels.elements();
                while (modelEnum.hasMoreElements()) {
                    Model p = (Model) modelEnum.nextElement();
                    if (p != null) {
                        int gx = p.getGx();
                        // A model is matched to the row it stands in, and only if its column lies
                        // within the visible columns.
                        if (gx >= mapStartGX && gx <= mapEndGX && p.getGy() == tempRow) {
                            // 同队玩家总是显示；其他玩家在数量上限内、距离之内且未被屏蔽时显示
                            if (Model.isSameTeam(p,GameWorld.myPlayer) ||
                                    drawOtherPlayerNum < MAX_PLAYER_SHOW && isShowOtherPlayer(p) && NPC.isPlayerSHow(p)) {
                                drawOtherPlayerNum++;
                                drawPlayerModel(g, offsetX, offsetY, p, false);
                            }
                        }
                    }
                }

                // NPC
                NPC[] npcList = GameWorld.getNPCList();
                if (npcList != null) {
                    for (int i = 0; i < npcList.length; i++) {
                        NPC npc = npcList[i];
                        if (npc != null) {
                            int gx = npc.getGx();
                            if (gx >= mapStartGX && gx <= mapEndGX && npc.getGy() == tempRow) {
                                drawModel(g, offsetX, offsetY, npc, false); // npc
                            }
                        }
                    }
                }
                // 绘制主人物
                if (myPlayer.getGy() == tempRow) {
                    drawPlayerModel(g, offsetX, offsetY, myPlayer, true);
                }
            }
        }
    }

    /**
     * Mercenaries are drawn first. Then the owner and the pet are drawn in order of py, so the one
     * lower on screen ends up on top. The pet is left out when the owner has tab status 256.
     */
    private static final void drawPlayerModel(Graphics g, int offsetX, int offsetY, Model m, boolean isMyPlayer) {
        Model[] merList = m.getMerList();
        if (merList != null && merList.length > 0) {
            for (int i = 0; i < merList.length; i++) {
                Model mer = merList[i];
                if (mer != null) {
                    drawModel(g, offsetX, offsetY, mer, isMyPlayer);
                }
            }
        }
        //Draw pet
        Model pet = m.getPet();
        if (pet != null && !m.isTabStatus(256)) { //draw pet
            if (pet.getPy() > m.getPy()) {
                drawModel(g, offsetX, offsetY, m, isMyPlayer);
                drawModel(g, offsetX, offsetY, pet, isMyPlayer);
            } else {
                drawModel(g, offsetX, offsetY, pet, isMyPlayer);
                drawModel(g, offsetX, offsetY, m, isMyPlayer);
            }
        } else {
            drawModel(g, offsetX, offsetY, m, isMyPlayer);
        }
    }

    /**
     * @param g
     * @param offsetX 人物的x坐标
     * @param offsetY 人物的y坐标
     * @param m 当前处理的模型
     * @param isMyPlayer 是否是我方玩家
     */
    private static final void drawModel(Graphics g, int offsetX, int offsetY, Model m, boolean isMyPlayer) {
        // Screen anchor: map pixel plus camera offset, then fixed shifts of 12 and 24. The default
        // NPC image is drawn with this point as its bottom-centre.
        int sx = m.getPx() + offsetX;
        int sy = m.getPy() + offsetY;
        sx += 12;
        sy += 24;
    		
        // if NPC
        if (m instanceof NPC) {
            NPC npc = (NPC) m;
            // 如果角色不可见，则直接跳过
            if (!npc.isVisible()) {
                return;
            }

            GameSprite sprite = m.getPlayerSprite();
            int spriteH = 0;

            // 如果为不存在模型
            if (sprite == null) {
                // 没有模型时只有满足条件才绘制默认图片，否则不绘制
                if (npc.npcType == 1 || !npc.isTabStatus(65536) || GameView.defaultNpcImg == null) {
                    return;
                }
                Utilities.drawGameImage(g, GameView.defaultNpcImg, sx, sy, Graphics.BOTTOM | Graphics.HCENTER);
                spriteH = GameView.defaultNpcImg.getHeight();
            } else {
                // draw NPC
                sprite.draw(g, sx, sy);
                spriteH = sprite.getHeight();
            }

            // 显示头顶文字
            int drawNameY = sy - spriteH;
            String name = m.getName();
            if (name != null && !name.equals("")) {
                // Names of npcType 1 use the simple border style; all other NPC names use the full
                // border style.
                if (npc.npcType == 1) {
                    GameView.drawSimpleBorderString(g, 0x150F0F, 0xFF1200, name, sx, drawNameY, Graphics.BOTTOM | Graphics.HCENTER);
                } else {
                    GameView.drawBorderString(g, 0, 0x1CFFFC, name, sx, drawNameY, Graphics.BOTTOM | Graphics.HCENTER);
                }
            }
            GameView.drawNPCSign(g, npc, sx, drawNameY);
            if (npc.welcomeFrame != null) {
                // The welcome frame is updated each time this NPC is drawn, at the name position.
                npc.welcomeFrame.doUpdate(sx, drawNameY, 2);
            }
        }
        // 否则为其他角色
        else {
            if (m.isTabStatus(524288)) { //带有该状态时不显示
                return;
            }
            GameSprite sprite = m.getPlayerSprite();
            if (sprite != null && sprite.isSpriteVisible()) {
                //draw model
                sprite.draw(g, sx, sy);
                // Mercenaries get only their sprite, with no name or icons.
                if (m instanceof Mercenary) return; //mercenary

                int spriteH = sprite.getHeight();
                int drawNameY = sy - spriteH;

                //draw model name
                drawModelName(g, m, sx, drawNameY, isMyPlayer);

                //draw model icon
                drawModelIcon(g, m, sx, drawNameY, spriteH, sprite.getRotate());
            }
        }
    }

    /**
     * Mode 1 draws stallImg centred on sy (drawNameY + spriteH), passing 1 instead of 0 as the
     * last argument when the sprite is rotated. Modes 50 to 52 draw fightImg with its top at the
     * sprite top. Any other mode draws nothing.
     */
    private static final void drawModelIcon(Graphics g, Model m, int sx, int drawNameY, int spriteH, boolean isRotate) {
        //other icon
        switch (m.getMode()) {
        case 1:
            Utilities.drawGameImage(g, GameView.stallImg, sx, drawNameY + spriteH, Graphics.HCENTER | Graphics.VCENTER, isRotate ? 1 : 0);
            break;
        case 50:
        case 51:
        case 52:
            Utilities.drawGameImage(g, GameView.fightImg, sx, drawNameY, Graphics.TOP | Graphics.HCENTER);
            break;
        default: break;
        }
    }

    /**
     * Draws nothing for the own player. For other players, setting bit 2097152 hides the name;
     * shop mode shows shopName instead; bit 1048576 shows the name with the title one font height
     * above it; otherwise the name uses the simple border style.
     */
    private static final void drawModelName(Graphics g, Model m, int sx, int drawNameY, boolean isMyPlayer) {
        // 如果不是主角
        if (!isMyPlayer) {
            String name = m.getName();
            if (name == null)
                return;

            // 隐藏玩家名字
            if (GameWorld.myPlayer.isSettingBit(2097152)) {
                return;
            }

            if (m.isShopMode()) { //store name
                GameView.drawBorderString(g, 0xFF630E, 0xffffff, m.shopName, sx, drawNameY, Graphics.BOTTOM | Graphics.HCENTER);

            } else if (GameWorld.myPlayer.isSettingBit(1048576)) { //name with title
                GameView.drawBorderString(g, 0x504F4F, 0xffffff, m.getName(), sx, drawNameY, Graphics.BOTTOM | Graphics.HCENTER);

                //draw title
                if (!Tool.isNullText(m.getTitle())) {
                    drawNameY -= Utilities.FONT_HEIGHT;
                    GameView.drawBorderString(g, 0, 0xFF00F6, m.getTitle(), sx, drawNameY, Graphics.BOTTOM | Graphics.HCENTER);
                }
            } else { //simple name
                GameView.drawSimpleBorderString(g, 0x504F4F, 0xffffff, m.getName(), sx, drawNameY, Graphics.BOTTOM | Graphics.HCENTER);
            }
        }
    }

    /**
     * Draws one row's images and animated map sprites; dis is the top margin used for culling
     * images.
     */
    private final void drawRowObjecct(Graphics g, int tempRow, int offsetX, int offsetY, int drawWidth, int drawHeight, int dis) {
        // 如果行对象标志不可用
        if (map.isTag((byte) 4)) {
            return;
        }
        int left = 0;
        int top = dis;
        int bottom = top + drawHeight;
        int right = left + drawWidth;

        short[] rowImageIndexs = imagesIndex[tempRow];
        byte[] transformTypes = transforms[tempRow];
        for (int j = 0; j < rowImageIndexs.length; j++) {
            short imageIndex = rowImageIndexs[j];
            byte transform = transformTypes[j];
            int sx = centerXs[tempRow][j] + offsetX;
            int sy = bottomYs[tempRow][j] + offsetY;
            if (transform < 0) {//此处为地图中的动画效果
                GameSprite sprite = mapSprites[imageIndex];
                if (sprite != null) {
                    // This method only turns rotation on and never back off. Sprites are not
                    // culled, and action() runs once per entry drawn, so a sprite used by two
                    // entries in drawn rows advances twice per frame.
                    if (transform == MAP_SPRITE_ROTATE_YES) {
                        sprite.setRotate(true);
                    }
                    sprite.action();
                    sprite.draw(g, sx, sy);
                }
            } else {
                Image image = map.mapImages[imageIndex].getImage();
                if (image != null) {
                    // Images are anchored at bottom-centre, so their bounds run from sx minus half
                    // the width to sx plus half the width, and from sy minus the height down to
                    // sy.
                    int imageWidth = image.getWidth(), imageWidthC = imageWidth >> 1, imageHeight = image.getHeight();
                    // 如果不能位于绘图区域内
                    if (sx + imageWidthC <= left ||
                            sx - imageWidthC >= right ||
                            sy <= top ||
                            sy - imageHeight >= bottom) {
                        continue;
                    }

                    Utilities.drawGameRegion(g, image, 0, 0, image.getWidth(), image.getHeight(), transform, sx, sy, Graphics.BOTTOM | Graphics.HCENTER);
                }
            }
        }
    }

    @Override
    public void fromBytes(DataInputStream dis) throws IOException {
        // Layout: a sprite-count byte and one short ID per sprite; then a short object count and,
        // per object, a short x, a short y, an image-index byte widened by Tool.byte2short, and a
        // transform byte.
        int spriteNum = dis.readByte();

        mapSprites = new GameSprite[spriteNum];
        mapSpriteIDList = new short[spriteNum];

        for (int i = 0; i < spriteNum; i++) {
            mapSpriteIDList[i] = dis.readShort();
        }

        int objNum = dis.readShort();
        short[] tempXs = new short[objNum], tempYs = new short[objNum], tempImagesIndex = new short[objNum];
        byte[] tempTransforms = new byte[objNum];

        for (int j = 0; j < objNum; j++) {
            tempXs[j] = dis.readShort();
            tempYs[j] = dis.readShort();
            tempImagesIndex[j] = Tool.byte2short(dis.readByte());
            tempTransforms[j] = dis.readByte();
        }

        // 按所在行对对象分组
        int rows = map.mapRows;
        centerXs = new short[rows][];
        bottomYs = new short[rows][];
        imagesIndex = new short[rows][];
        transforms = new byte[rows][];
        int row, counter;

        // Two passes over all objects: the first counts each row's objects to size its arrays, and
        // the second copies them in, keeping file order within each row. An object whose y / TILE
        // falls outside 0..mapRows-1 belongs to no row and is dropped.
        for (row = 0; row < rows; row++) {
            counter = 0;
            for (int objIndex = 0; objIndex < objNum; objIndex++) {
                if ((tempYs[objIndex] / GameMap.TILE) == row) {
                    counter++;
                }
            }
            centerXs[row] = new short[counter];
            bottomYs[row] = new short[counter];
            imagesIndex[row] = new short[counter];
            transforms[row] = new byte[counter];
        }
        for (row = 0; row < rows; row++) {
            counter = 0;
            for (int objIndex = 0; objIndex < objNum; objIndex++) {
                if ((tempYs[objIndex] / GameMap.TILE) == row) {
                    centerXs[row][counter] = tempXs[objIndex];
                    bottomYs[row][counter] = tempYs[objIndex];
                    imagesIndex[row][counter] = tempImagesIndex[objIndex];
                    transforms[row][counter] = tempTransforms[objIndex];
                    counter++;
                }
            }
        }
    }

    /**
     * This layer adds nothing to the minimap.
     */
    @Override
    public void drawSmallMap(Graphics g) {

    }

}
