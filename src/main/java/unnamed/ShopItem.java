package unnamed;

import java.util.Hashtable;
import java.util.Vector;

/**
 * An item of a booth or shop list with its price type.
 */
public class ShopItem {

	public byte priceType;
}
