package unnamed;

/** Field type of one GameMenu piece; no member of it is used anywhere. */
public final class ListPanel {
}
