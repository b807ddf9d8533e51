/*
 * Holds only int constants, which are passed unchanged as the transform argument of drawRegion and
 * createImage.
 */
package javax.microedition.lcdui.game;

/**
 * The transform constants of MIDP's Sprite that the game names (Graphics.drawRegion and
 * Image.createImage take all eight: 0 none, 4 mirror+rot270, 5 rot90, 6 rot270, 7 mirror+rot90).
 */
public class Sprite {
	public static final int TRANS_MIRROR_ROT180 = 1;
	public static final int TRANS_MIRROR = 2;
	public static final int TRANS_ROT180 = 3;
}
