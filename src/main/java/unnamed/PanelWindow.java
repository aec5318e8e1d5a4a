package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A rectangle cut into rows and columns by percentages of its height and width; cell(row, column)
 * (1-based) gives each part. The static part is the tab strip of the shop/bag page: set up, drawn,
 * and stepped with previousTab / nextTab.
 */
public final class PanelWindow {
    public static final class Cell {
        public int x;
        public int y;
        public int width;
        public int height;
        public int right;
        public int bottom;
    }

    private final Cell[][] cells;

    public PanelWindow(short x, short y, short width, short height, short rows, short columns, short[] rowPercents, short[] columnPercents) {
        this.cells = new Cell[rows][columns];
        int cy = y;
        for (int r = 0; r < rows; r++) {
            int h = part(height, rowPercents, r, rows, cy - y);
            int cx = x;
            for (int c = 0; c < columns; c++) {
                int w = part(width, columnPercents, c, columns, cx - x);
                Cell cell = new Cell();
                cell.x = cx;
                cell.y = cy;
                cell.width = w;
                cell.height = h;
                cell.right = cx + w;
                cell.bottom = cy + h;
                this.cells[r][c] = cell;
                cx += w;
            }
            cy += h;
        }
    }

    // Size of part i: its percentage of the whole; the last part takes what is left.
    private static int part(int whole, short[] percents, int i, int count, int used) {
        if (i == count - 1 || percents == null || i >= percents.length) {
            return Math.max(0, whole - used);
        }
        return Math.min(whole - used, whole * percents[i] / 100);
    }

    public Cell cell(int row, int column) {
        return this.cells[Math.max(0, Math.min(row, this.cells.length) - 1)][Math.max(0, Math.min(column, this.cells[0].length) - 1)];
    }

    public Cell getCell(int row, int column) {
        return cell(row, column);
    }


    // The tab strip.
    public static int selectedTab;
    public static boolean focused;
    public static int footerHeight;
    private static int stripX;
    private static int stripY;
    private static int stripWidth;
    private static String[] labels;

    public static void setup(int x, int y, int width, int height, String[] tabLabels, byte selected) {
        stripX = x;
        stripY = y;
        stripWidth = width;
        footerHeight = height;
        labels = tabLabels;
        selectedTab = selected;
    }

    public static void previousTab() {
        if (labels != null && labels.length > 0) {
            selectedTab = (selectedTab + labels.length - 1) % labels.length;
        }
    }

    public static void nextTab() {
        if (labels != null && labels.length > 0) {
            selectedTab = (selectedTab + 1) % labels.length;
        }
    }

    /** The tab the shop page's item table is keyed by. */
    public static int e() {
        return selectedTab;
    }

    public static void draw(Graphics g) {
        if (labels == null || labels.length == 0) {
            return;
        }
        int w = stripWidth / labels.length;
        for (int i = 0; i < labels.length; i++) {
            boolean sel = i == selectedTab;
            GameControl.drawFrame(stripX + i * w, stripY, w, footerHeight,
                    sel ? new int[]{8142636, 16642234} : new int[]{8142636, 14995858}, true);
            GameControl.drawText(labels[i], stripX + i * w + (w >> 1), stripY + (footerHeight >> 1) - (g.getFont().getHeight() >> 1),
                    sel && focused ? 16711680 : 9263661, Graphics.TOP | Graphics.HCENTER);
        }
    }
}
