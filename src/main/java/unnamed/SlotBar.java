package unnamed;

/** The quick-slot bar of menu mode 31: slotCount slots per page, nextPage steps the page. */
public final class SlotBar {
    private static SlotBar instance;
    public byte slotCount = 8;
    public byte pageCount = 3;
    public byte page;

    public static SlotBar getInstance() {
        if (instance == null) {
            instance = new SlotBar();
        }
        return instance;
    }

    public void nextPage() {
        this.page = (byte) ((this.page + 1) % this.pageCount);
    }
}
