package unnamed;

/** A possible auto-target with its priority and tile distance (GameScreen.addCandidate). */
public final class Candidate {

	public int id;
	public byte type;
	public byte tileX;
	public byte tileY;
	public int tileDistance;
	public byte priority;
	/** The unit's isAlly: a player of the hero's camp ranks 1, not 3 (GameScreen.priorityOf). */
	public boolean firstOpen;
}
