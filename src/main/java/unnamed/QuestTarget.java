package unnamed;

/**
 * One coloured line of a quest target list.
 */
public class QuestTarget {

	public int color;
	public String text;
}
