package unnamed;

// PathPopup is the map label popup under another name; its members live in SoundPlayer.
public final class PathPopup extends SoundPlayer {}
