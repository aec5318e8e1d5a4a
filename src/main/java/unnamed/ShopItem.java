package unnamed;

/**
 * An item of a booth or shop list with its price type (the item mall's goods: the mall page's
 * paint reads them as ShopItem, its buy code as Item).
 */
public class ShopItem extends Item {

	public byte priceType;
}
