package unnamed;

import java.util.Hashtable;
import java.util.Vector;

/**
 * An NPC dialog option or menu entry with its labels, entries and amounts.
 */
public class MenuOption {

	public int amount;
	public short[] amounts;
	public int[] b;
	public int c;
	public byte category;
	public MenuOption[][] children;
	public int cursorRow;
	public String[] d;
	public int dialogId;
	public int[][] entries;
	public int[] ids;
	public String[] inputLabels;
	public byte[] inputTypes;
	public int itemId;
	public byte kind;
	public String[] labels;
	public int level;
	public int maxValue;
	public int[] messageIds;
	public int minValue;
	public String[] names;
	public int[] optionIds;
	public Object options;
	public int optionsTag;
	public int scrollTop;
	public int slot;
	public short[] states;
	public String[] subLabels;
	public MenuOption[][] subOptions;
	public String text;
	public String title;
	public byte type;
	public int value;

	public byte id;
	public byte subId;
	public int a;
	public String bi;
	public int selected;

	/** The id of the selected entry (its dialog id when there are no entries). */
	public byte currentId() {
		return (byte)(this.entries != null && this.selected >= 0 && this.selected < this.entries.length ? this.entries[this.selected][0] : this.dialogId);
	}
}
