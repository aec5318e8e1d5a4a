package unnamed;

/** A possible auto-target with its priority and tile distance (GameScreen.addCandidate). */
public final class Candidate {

	public int id;
	public byte type;
	public byte tileX;
	public byte tileY;
	public int tileDistance;
	public byte priority;
	public boolean firstOpen;
}
