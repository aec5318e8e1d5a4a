package unnamed;

/** Paging state of the ranking pages: busy while a page request is out, pageMode which page set is shown. */
public final class PageNavigator {
    public boolean busy;
    public byte pageMode;
}
