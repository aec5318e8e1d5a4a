package unnamed;

/** Entity is ItemUtil (the map-object base, written there) under the name most files use. */
public class Entity extends ItemUtil {}
