package unnamed;

public class QuestTarget {
}
