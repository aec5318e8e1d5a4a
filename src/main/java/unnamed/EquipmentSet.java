package unnamed;

import java.util.Hashtable;

/**
 * The equipment worn by the local player: Items keyed by slot (Integer). The map message also
 * gives the equipment level allowed there (setSlot).
 */
public final class EquipmentSet extends Hashtable {

	public byte level;
	public byte slotCount;

	/** The equipment level and slot count sent with the map (message 10754). */
	public void setSlot(byte level, byte count) {
		this.level = level;
		this.slotCount = count;
	}
}
