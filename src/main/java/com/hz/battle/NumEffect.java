/*
 * Animates one floating label above a battle sprite: a string drawn from an ImageSet of digit
 * frames or from the system font, or a plain image. The owner calls action once per frame to
 * advance xMove and yMove, and draw to render at the base position plus those offsets; action
 * returns true when the effect has finished. When built with a player, the base position comes
 * from that player's sprite on the first action call, not in the constructor.
 */
package com.hz.battle;

import com.hz.actor.Player;
import com.hz.common.Utilities;
import com.hz.image.ImageSet;
import com.hz.main.GameCanvas;
import com.hz.main.GameView;
import com.hz.sprite.GameSprite;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// 伤害数值显示
public class NumEffect
{

    private final static int anchor = Graphics.HCENTER;

    private final static int numSpace = 0;

    // 显示的数值
    String numString;

    // 数据显示的位置为角色头顶
    int drawX, drawY;

    // 相对于显示位置的移动偏移
    int xMove, yMove;

    // 水平移动的方向和速度
    int hSpeed;

    // 垂直移动的方向和速度
    int vSpeed;

    // 数字图片集
    Image image;

    ImageSet numSet;

    int setIndex;

    int startIndex;

    Player numPlayer;

    byte endCount;

    /**
     * A negative _setIndex leaves numSet null, so draw falls back to font text.
     */
    public NumEffect(Player _player, int _setIndex, int _startIndex,
            String _charsString, int _hSpeed, int _vSpeed)
    {
        image = null;
        endCount = 0;
        numPlayer = _player;
        setIndex = _setIndex;
        // 当有图片集时
        if (setIndex >= 0)
        {
            numSet = GameView.getImageSet(setIndex);
            startIndex = _startIndex;
        }
        numString = _charsString;
        hSpeed = _hSpeed;
        vSpeed = _vSpeed;
    }

    public NumEffect(Image img, int _hSpeed, int _vSpeed)
    {
        image = null;
        endCount = 0;
        image = img;
        hSpeed = _hSpeed;
        vSpeed = _vSpeed;
    }

    public void setOffset(int x, int y)
    {
        xMove = x;
        yMove = y;
    }

    public void setDrawPosition(int x, int y)
    {
        drawX = x;
        drawY = y;
    }

    public void setDrawPosition(Player player)
    {
        if (player != null)
        {
            GameSprite sprite = player.battleSprite;
            if (sprite != null)
            {
                int screenX = sprite.spriteX;
                int screenY = sprite.spriteY - 24;
                // Raises the label 24 pixels above the sprite origin, or 60 for image sets 2001
                // and 2002.
                if (setIndex == 2001 || setIndex == 2002)
                    screenY = sprite.spriteY - 60;
                setDrawPosition(screenX, screenY);
            }
        }
    }

    public void setImage(Image img)
    {
        image = img;
    }

    /**
     * Each call adds hSpeed to xMove and vSpeed to yMove and then increments vSpeed, so a label
     * started with negative vSpeed rises, slows and falls back.
     */
    public boolean action()
    {
        if (numPlayer != null)
        {
            setDrawPosition(numPlayer);
            numPlayer = null;
        }
        xMove += hSpeed;
        // With digit frames and sideways motion, the label reverses and doubles speed when half
        // its width crosses a screen edge, e.g. hSpeed 2 becomes -4.
        if (numSet != null && numString != null && hSpeed != 0)
        {
            int halftWidth = (numSet.getFrameWidth(startIndex) * numString
                    .length()) >> 1;
            // 向右动时
            if (hSpeed > 0)
            {
                // 超屏边,反向运动并加速
                if (drawX + xMove + halftWidth >= GameCanvas.SCREEN_WIDTH)
                {
                    hSpeed = -(hSpeed * 2);
                }
            }
            // 向左动
            else
            {
                // 超屏边,反向运动并加速
                if (drawX + xMove - halftWidth <= 0)
                {
                    hSpeed = -(hSpeed * 2);
                }
            }
        }
        yMove += vSpeed;
        // 等待移出
        if (endCount > 0)
        {
            vSpeed++;
            endCount--;
            if (endCount == 0)
            {
                return true;
            }
        }
        else
        {
            // The floor is 12 pixels below the start for sideways labels and the start line
            // otherwise. Reaching it flips vSpeed at half strength with integer division, 7
            // becoming -3, and starts a four-call countdown; the fourth later call returns true.
            int dis = 12;
            if (hSpeed == 0)
            {
                dis = 0;
            }
            // 跳到底层
            if (yMove >= dis)
            {
                vSpeed = -vSpeed / 2;
                endCount = 4;
            }
            else
            {
                vSpeed++;
            }
        }
        return false;
    }

    /**
     * Without a string only the image is drawn, anchored at its bottom centre. Font mode paints a
     * box the width of the text behind it; image-set mode draws the optional image left of the
     * digits, then the digits.
     */
    public void draw(Graphics g, int screenX, int screenY)
    {
        int height = Utilities.FONT_HEIGHT;
        if (numSet != null)
        {
            height = numSet.getFrameHeight(startIndex);
        }

        int coordx = drawX + screenX + xMove;
        int coordy = drawY + screenY + yMove;
        if (numString == null)
        {
            Utilities.drawGameImage(g, image, coordx, coordy,
                    (Graphics.HCENTER | Graphics.BOTTOM));
        }
        else
        {
            if (numSet == null)
            {
                int stringWidth = Utilities.FONT.stringWidth(numString);
                int drawX = coordx - (stringWidth >> 1) - 1;
                int drawY = coordy - Utilities.FONT_HEIGHT;

                g.setColor(0x00395959);
                g
                        .fillRect(drawX, drawY, stringWidth + 2,
                                Utilities.FONT_HEIGHT);

                g.setColor(0x00ffff00);
                g.drawString(numString, drawX + 1, drawY, 0);
            }
            else
            {
                if (image != null)
                {
                    int width = numSet.getFrameWidth(startIndex)
                            * numString.length();

                    Utilities.drawGameImage(g, image, coordx - (width >> 1) + 3,
                            coordy - height / 2,
                            (Graphics.HCENTER | Graphics.VCENTER));
                }
                GameView.drawImageNumber(g, numSet, startIndex, numString,
                        coordx, coordy, 0, (Graphics.HCENTER | Graphics.BOTTOM));
            }
        }
    }
}
