package unnamed;

public class RankEntry {
}
