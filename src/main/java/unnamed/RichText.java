package unnamed;

/**
 * A block of wrapped lines drawn in one colour.
 */
public class RichText {

	public int color;
	public String[] lines;
}
