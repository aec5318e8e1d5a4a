package unnamed;

/** The page layout of the appearance editor: a full-screen PanelWindow of 4 rows, 1 column. */
public final class Panels {
    private static PanelWindow layout;

    public static PanelWindow.Cell get(int row, int column) {
        if (layout == null) {
            layout = new PanelWindow((short) 0, (short) 0, GameConfig.screenWidth, GameConfig.screenHeight,
                    (short) 4, (short) 1, new short[]{10, 12, 66, 12}, new short[]{100});
        }
        return layout.cell(row, column);
    }
}
