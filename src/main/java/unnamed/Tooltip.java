/*
 * Draws a rounded popup box of text lines with a triangular pointer towards an anchor point.
 * showLines sizes the box to its widest line and places it beside the anchor; showText wraps one
 * string into a box of a given width at y 40. Both build the PanelWindow whose cell (2, 2) gives
 * draw the box's corner. lines, anchorX, anchorY and highlightFirst are static and shared by every
 * instance, and setVisible(false) on any instance clears the lines. draw needs a show call first,
 * since layout is only created there.
 */
package unnamed;

public final class Tooltip
{
    private PanelWindow layout;
    
    private short width;
    
    private short height;
    
    private short cornerWidth;
    
    private short cornerHeight;
    
    /**
     * Static: the lines of whichever instance last showed text.
     */
    public static String[] lines;
    
    private static boolean highlightFirst;
    
    /**
     * Colour of the first line when highlightFirst is set; setHighlightColor(false, ...) makes it
     * 0.
     */
    private int highlightColor;
    
    public boolean visible;
    
    /**
     * Computed once from the starting 60 by 60 size, giving 16, 66 and 16 for both, and passed to
     * every PanelWindow even after width and height change.
     */
    private short[] openSteps;
    private short[] closeSteps;
    private static short anchorX;
    private static short anchorY;
    
    public Tooltip()
    {
        this.width = 60;
        this.height = 60;
        this.cornerWidth = 3;
        this.cornerHeight = 3;
        this.highlightColor = 97530;
        this.openSteps = new short[]{(short)(1000 / this.width), (short)((this.width - 20) * 100 / this.width), (short)(1000 / this.width)};
        this.closeSteps = new short[]{(short)(1000 / this.height), (short)((this.height - 20) * 100 / this.height), (short)(1000 / this.height)};
    }
    
    public final void setVisible(boolean visible) {
        this.visible = visible;
        if (!this.visible) {
            Tooltip.lines = null;
        }
    }
    
    public final void setHighlightColor(boolean enabled, int color) {
        if (enabled) {
            this.highlightColor = color;
        } else {
            this.highlightColor = 0;
        }
    }
    
    public final void draw() {
        // Draws only when lines exist, are non-empty and visible is set.
        if (Tooltip.lines != null && Tooltip.lines.length != 0 && this.visible) {
            GameControl.drawRoundRect(this.layout.getCell(2, 2).x, this.layout.getCell(2, 2).y, this.width, this.height, 17, 17, 9263661);
            short tooltipX = Tooltip.anchorX;
            short tooltipY = Tooltip.anchorY;
            // These are the two base points of the pointer, both one pixel below the box's bottom:
            // one a quarter width in from the right edge, one at the middle. The triangle joins
            // them to the anchor.
            int midTop = this.layout.getCell(2, 2).right - (this.width >> 2);
            int midRight = this.layout.getCell(2, 2).bottom + 1;
            int midBottom = this.layout.getCell(2, 2).x + (this.width >> 1);
            int midLeft = this.layout.getCell(2, 2).bottom + 1;

            // Draw the tooltip arrow
            GameControl.fillTriangle(tooltipX, tooltipY, midTop, midRight, midBottom, midLeft);
            GameControl.drawLine(tooltipX, tooltipY, midBottom, midLeft - 1, 9263661);
            GameControl.drawLine(tooltipX, tooltipY, midTop, midRight - 1, 9263661);

            // Fill the tooltip background rectangle
            GameControl.fillRoundRect(
                this.layout.getCell(2, 2).x + 1,
                this.layout.getCell(2, 2).y + 1,
                this.width - 1,
                this.height - 1,
                17,
                17,
                16314576
            );

            if (Tooltip.lines != null) {
                // Lines start 6 pixels in from the box corner and step down by
                // GameConfig.lineHeight.
                for (int i = 0; i < Tooltip.lines.length; i++) {
                    // Only highlight first line with highlightColor if enabled
                    int textColor = (i == 0 && highlightFirst)
                                    ? this.highlightColor
                                    : 8142636;

                    // Draw each tooltip line inside the box with offset for padding and spacing
                    if (Tooltip.lines[i] != null) {
                        GameControl.drawText(
                            Tooltip.lines[i],
                            this.layout.getCell(2, 2).x + 6,
                            this.layout.getCell(2, 2).y + 6 + GameConfig.lineHeight * i,
                            textColor,
                            20
                        );
                    }
                }
            }
        }
    }
    
    public final void showLines(final String[] lines, final short anchorX, final short anchorY) {
        if (lines != null) {
            // Set here but cleared by showText, so only popups from this method colour their first
            // line.
            Tooltip.highlightFirst = true;
            int xOffset = 0;
            int yOffset = 0;
            Tooltip.anchorX = anchorX;
            Tooltip.anchorY = anchorY;
            if (lines != null) {
                int maxWidth = 0;

                for (int i = 0; i < lines.length; i++) {
                    if (lines[i] != null) {
                        // Initialize maxWidth with first line width
                        if (i == 0) {
                            maxWidth = GameConfig.font.stringWidth(lines[i]);
                        }
                        // Find the maximum line length
                        if (maxWidth < GameConfig.font.stringWidth(lines[i])) {
                            maxWidth = GameConfig.font.stringWidth(lines[i]);
                        }
                    }
                }

                // Store lines and compute dimensions with padding
                Tooltip.lines = lines;
                // Example: a widest line of 80 pixels and 3 lines at a lineHeight of 14 give a 92
                // by 54 box.
                this.width = (short)(maxWidth + 12); // 6px padding left + 6px padding right
                this.height = (short)(6 + 6 + GameConfig.lineHeight * lines.length); // 6px padding top + bottom + line heights
            }

            // Adjust X if tooltip would go off the right edge of the screen
            if (Tooltip.anchorX + this.width + 17 > GameConfig.screenWidth) {
                // Worked case, screen 240 wide, anchorX 200, width 92: 200 + 92 + 17 passes 240,
                // so xOffset is -109 and anchorX drops to 178. If the box fits vertically, the
                // test below still passes, so xOffset becomes -92 and the box ends at x 178.
                xOffset = -(this.width + 17);
                // ItemGrid anchors at a cell's bottom-right corner, 22 past its left edge, so this
                // moves the anchor back to that cell's left side.
                Tooltip.anchorX -= 22;
            } else {
                xOffset = -4;
            }

            // Adjust Y if tooltip would go off-screen vertically
            if (Tooltip.anchorY + this.height + 17 > GameConfig.screenHeight) {
                yOffset = -(this.height + 8) - 17;
            } else {
                if (Tooltip.anchorX + this.width + 17 > GameConfig.screenWidth) {
                    xOffset = -this.width;
                } else {
                    xOffset = -(this.width >> 2);
                }
            }

            // Ensure tooltip doesn't stick to the left edge
            if (Tooltip.anchorX + xOffset <= 6) {
                xOffset = -Tooltip.anchorX;
            }

            // Create a new layout for the tooltip at the computed position
            this.layout = new PanelWindow(
                (short)(Tooltip.anchorX + xOffset),
                (short)(Tooltip.anchorY + yOffset),
                this.width,
                this.height,
                this.cornerHeight,
                this.cornerWidth,
                this.closeSteps,
                this.openSteps
            );
        }
    }
    
    /**
     * The box has the given width at y 40, with txt wrapped to that width less 6. Its height grows
     * to fit the lines but never drops below the given height. With a null txt, the lines shown
     * before stay and the given size is used as is.
     */
    public final void showText(final String txt,int x,int width,int height) {


            Tooltip.highlightFirst = false;
            Tooltip.anchorX = (short)x;
            Tooltip.anchorY = 40;
            this.width = (short)width;
            this.height = (short)height;

            if (txt != null) {

                Tooltip.lines = TextWrapper.wrap(txt, this.width - 6);
                this.width = (short)width;
                short minHeight = (short)(6 + 6 + GameConfig.lineHeight * lines.length);
                this.height = (short)(height > minHeight ? height : (int)minHeight);
            }

            this.layout = new PanelWindow(
                    Tooltip.anchorX,
                    Tooltip.anchorY,
                    this.width,
                    this.height,
                    this.cornerHeight,
                    this.cornerWidth,
                    this.closeSteps,
                    this.openSteps
            );
            // After the layout is built, the anchor moves to the box's bottom, and draw uses it as
            // the pointer's tip.
            Tooltip.anchorY += this.height;

    }
}
