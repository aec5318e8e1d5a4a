package unnamed;

import java.util.Vector;

/**
 * Plays appearance changes and hits on map entities. Equipment (kind 1) and weapon (kind 2)
 * changes are queued by the packet dispatcher and applied together by startAnim; resolveSlots and
 * resolveWeapon give the default pose when a part's picture is missing.
 */
public final class AnimationManager {

	private static AnimationManager instance;

	/** Queued changes: Object[]{OtherPlayer, short[]{kind, picId, animId}}. */
	private final Vector queue = new Vector();

	public static AnimationManager getInstance() {
		if (instance == null) {
			instance = new AnimationManager();
		}
		return instance;
	}

	public void init() {
		this.queue.removeAllElements();
	}

	/** The default armour pose {picId, animId} for an equipment key (negative: none). */
	public short[] resolveSlots(short key) {
		return key < 0 ? new short[]{-1, -1} : new short[]{key, key};
	}

	/** The default weapon pose {picId, animId} for a weapon slot (negative: none). */
	public short[] resolveWeapon(short slot) {
		return slot < 0 ? new short[]{-1, -1} : new short[]{slot, slot};
	}

	/** An armour change (appearance slot 4). */
	public void queueMove(OtherPlayer actor, short picId, short animId) {
		this.queue.addElement(new Object[]{actor, new short[]{1, picId, animId}});
	}

	/** A weapon change (appearance slot 5). */
	public void queueStop(OtherPlayer actor, short picId, short animId) {
		this.queue.addElement(new Object[]{actor, new short[]{2, picId, animId}});
	}

	/** Applies every queued change of the kind (1 equipment, 2 weapon). */
	public void startAnim(byte kind) {
		for (int i = 0; i < this.queue.size(); ) {
			Object[] entry = (Object[])this.queue.elementAt(i);
			short[] change = (short[])entry[1];
			if (change[0] == kind) {
				((OtherPlayer)entry[0]).setPart(kind == 1 ? 4 : 5, change[1], change[2]);
				this.queue.removeElementAt(i);
			} else {
				i++;
			}
		}
	}

	/** A hit on the target; the source (may be null) turns toward it. */
	public void playAttack(Entity target, Entity source, AttackInfo hit) {
		target.playHit(hit);
		if (source != null) {
			source.direction = source.tileX < target.tileX ? (byte)4 : (source.tileX > target.tileX ? (byte)3 : (source.tileY > target.tileY ? (byte)1 : (byte)2));
		}
	}

	/** Frame counter of the menu animations (GameData.animator/effect). */
	public int frame;

	public void reset(int frame) {
		this.frame = frame;
	}

	public void tick() {
		++this.frame;
	}
}
