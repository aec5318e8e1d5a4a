package unnamed;

import java.util.Hashtable;
import java.util.Vector;

/**
 * A hit shown on the map (motion, hit type and count) and, in lists, a titled entry with
 * an icon.
 */
public class AttackInfo {

	public int category;
	public int color;
	public boolean hasEffect;
	public int hitCount;
	public int hitType;
	public short iconId;
	public int value;

	public short motionX;
	public short motionY;

	public AttackInfo() {
	}

	/** A hit seen on the map; the motion is the knock-back in pixels. */
	public AttackInfo(short motionX, short motionY) {
		this.motionX = motionX;
		this.motionY = motionY;
	}
}
