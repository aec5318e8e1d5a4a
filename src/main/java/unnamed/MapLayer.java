package unnamed;

// MapLayer is the current map under another name; its members live in LevelData.
public final class MapLayer extends LevelData {}
