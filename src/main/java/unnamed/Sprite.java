package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/*
 * An animated image strip: frames of equal size cut from one image; an action is the frame the
 * animation starts on, and animate/update step through the strip from there. A strip whose image is
 * missing draws a blank outlined frame of the expected size.
 */
public class Sprite {
    public String key;
    public int spriteId = -1;
    public int width;
    public int height;
    public int frameCount;
    public int action;
    public int currentFrame;
    public int state;
    // where a free-standing sprite (a floating message) is drawn, and whether it shows
    public int x;
    public int y;
    public boolean visible;
    private Image image;
    private Image palette;
    private boolean finished;

    // a blank 16 x 16 frame until an image is set
    public Sprite() {
        this(null, null, new int[] { 16, 16 });
    }

    public Sprite(final String key, final Image image, final int[] size) {
        this.key = key;
        this.width = size[0];
        this.height = size[1];
        setImage(image);
    }

    private void setImage(final Image img) {
        this.image = img;
        this.palette = img;
        if (img != null) {
            // a strip is laid out horizontally; a square image is one frame
            if (this.width > 0 && this.height == img.getHeight() && img.getWidth() % this.width == 0) {
                // frames of the given size fit the strip; keep that size
            } else if (img.getWidth() > img.getHeight() && img.getWidth() % img.getHeight() == 0) {
                this.height = img.getHeight();
                this.width = img.getHeight();
            } else {
                this.width = img.getWidth();
                this.height = img.getHeight();
            }
            this.frameCount = Math.max(1, img.getWidth() / this.width);
        } else {
            this.frameCount = 1;
        }
    }

    // a second sheet holding the animation (used when the first is missing)
    public final void setAnimation(final Image img) {
        if (this.image == null && img != null) {
            setImage(img);
        }
    }

    public final void clearFrames() {
        this.image = null;
        this.palette = null;
    }

    public final Image getFrame() {
        return this.image;
    }

    public final Image getPalette() {
        return this.palette;
    }

    public final boolean isFinished() {
        return this.finished;
    }

    public final void setFrame(final int f) {
        this.currentFrame = f;
        this.finished = false;
    }

    public final void setAction(final int a) {
        this.action = a;
        this.currentFrame = 0;
        this.finished = false;
    }

    public final void setState(final int s) {
        this.state = s;
        setAction(s);
    }

    // next frame of the current action; wraps and marks the action finished
    public final void animate() {
        this.currentFrame++;
        if (this.currentFrame >= this.frameCount) {
            this.currentFrame = 0;
            this.finished = true;
        }
    }

    public final void update() {
        animate();
    }

    // draws frame f (absolute index in the strip) with a transform (0 none, 2 mirrored) at x,y centred
    public final void drawFrame(final Graphics g, final int f, final int transform, final int x, final int y) {
        int w = this.width;
        int h = this.height;
        int dx = x - w / 2;
        int dy = y - h / 2;
        if (this.image == null) {
            int color = g.getColor();
            g.setColor(0xA0A0A0);
            g.drawRect(dx, dy, w - 1, h - 1);
            g.setColor(color);
            return;
        }
        int index = Math.max(0, f) % this.frameCount;
        int trans = transform == 2 ? javax.microedition.lcdui.game.Sprite.TRANS_MIRROR : javax.microedition.lcdui.game.Sprite.TRANS_NONE;
        g.drawRegion(this.image, index * w, 0, w, h, trans, dx, dy, Graphics.TOP | Graphics.LEFT);
    }

    public final void draw(final Graphics g, final int f, final int transform, final int x, final int y) {
        drawFrame(g, f, transform, x, y);
    }

    public final void drawTransformed(final Graphics g, final int transform, final int f, final int x, final int y) {
        drawFrame(g, f, transform, x, y);
    }

    public final void paint(final Graphics g, final int f, final byte transform, final int x, final int y) {
        drawFrame(g, f, transform, x, y);
    }

    // the current frame of the current action
    public final void draw(final Graphics g, final int x, final int y) {
        drawFrame(g, this.action + this.currentFrame, 0, x, y);
    }

    public final void paint(final Graphics g, final int px, final int py) {
        draw(g, px, py);
    }

    // draws itself at x, y on the canvas while visible
    public final void paint() {
        if (this.visible && ConnectionState.graphics != null) {
            draw(ConnectionState.graphics, this.x, this.y);
        }
    }

    // kind 5 equipment, 6 weapons: the picture at path, null when it isn't there
    public static Image loadImage(final int kind, final String path) {
        return ImageLoader.find(path);
    }

    // the sprite whose sheet is path(.png), null when it isn't there
    public static Sprite loadSprite(final int kind, final String path) {
        Image img = ImageLoader.find(path.endsWith(".png") ? path : path + ".png");
        return img == null ? null : new Sprite(path, img, new int[] { 24, 32 });
    }
}
