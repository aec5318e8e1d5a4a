package unnamed;

/**
 * A player in a relation list (e: name, g: value, h: flag).
 */
public class PlayerEntry {

	public String e;
	public int g;
	public boolean h;
}
