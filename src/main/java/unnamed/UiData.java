package unnamed;

/** Small UI tables of the item grid: the empty-cell gradient and the board cell names by value. */
public final class UiData {
    public static int[] emptyCellColors = {11370322, 14995858, 16314576};
    public static String[] cellNames = {"Ô trống", "Ô đã mở", "Ô khóa", "Ô đặc biệt", "Ô phần thưởng"};
}
