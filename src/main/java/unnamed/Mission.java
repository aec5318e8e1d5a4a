package unnamed;

/** A quest record: NpcShop under the name the quest readers and the quest log use. */
public class Mission extends NpcShop {}
