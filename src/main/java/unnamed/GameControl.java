/*
 * Tracks which UI states are open, builds and tears down the screen object for each state, and
 * picks the one screen that gets focus. stateList is a byte array kept sorted ascending with no
 * duplicates, where a single 0 entry means no state is open. createState and removeState both call
 * ConnectionState.releaseAll and initAll first, then edit stateList and the matching
 * ConnectionState screen slot, then call updateFocus so the highest-numbered open state gets
 * setActive(true). The rest loads shared images and tables into GameData, resets session data for
 * a new game or a reload, and offers drawing helpers on ConnectionState.graphics; the
 * color-setting helpers put the previous color back. Two static helpers encrypt and decrypt UTF-8
 * text with AES.
 */
package unnamed;

import game.UCGameStart;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Hashtable;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;
import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * Used as a singleton: the constructor stores itself in instance, so getInstance and a() return
 * the same object after the first call.
 */
public class GameControl {
    /**
     * Set by the constructor as well as by getInstance, so constructing a GameControl directly
     * also replaces the shared instance.
     */
    private static GameControl instance;
    /**
     * Open UI state codes from 1 to 11, sorted ascending; the last entry is the state whose screen
     * gets focus. Starts as one 0 entry, which addGameState overwrites and removeState restores
     * when the last state closes.
     */
    public byte[] stateList;
    public static boolean active;
    public boolean loaded;
    /**
     * Sprite that drawTiledBackground paints for every tile; while it is null, tiling draws
     * nothing, but the clip is still set and then reset.
     */
    public static Sprite uiLayer;
    /**
     * Bottom edge (y plus height) of the frame most recently drawn by drawFrameEdge.
     */
    public static int frameEnd;

    /**
     * Wraps raw key bytes for encryptAes and decryptAes. Cipher.init rejects the key with
     * InvalidKeyException unless the array has a length AES accepts (16, 24 or 32 bytes).
     */
    public static SecretKeySpec makeAesKey(byte[] k) {
        return new SecretKeySpec(k, "AES");
    }

    public static byte[] encryptAes(String s, SecretKeySpec k) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // Mode 1 is Cipher.ENCRYPT_MODE. The string is turned into UTF-8 bytes first, so
        // decryptAes must decode with the same charset to get the text back.
        final Cipher cipher;
        (cipher = Cipher.getInstance("AES")).init(1, k, cipher.getParameters());
        return cipher.doFinal(s.getBytes("UTF-8"));
    }

    public static String decryptAes(byte[] c, SecretKeySpec k) throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // Mode 2 is Cipher.DECRYPT_MODE, with the same plain "AES" transformation string as
        // encryptAes. A different key or altered bytes surface as one of the declared exceptions
        // instead of a result.
        final Cipher cipher;
        (cipher = Cipher.getInstance("AES")).init(2, k);
        return new String(cipher.doFinal(c), "UTF-8");
    }

    /**
     * Bootstrap is constructed before stateList exists. The array starts with one 0 entry, the
     * empty marker that addGameState and removeState test for.
     */
    GameControl() {
        new Bootstrap();
        this.stateList = new byte[1];
        instance = this;
    }

    /**
     * Creates the shared controller lazily on first use; later calls return the stored object.
     */
    public static GameControl getInstance() {
        if (instance == null) {
            instance = new GameControl();
        }
        return instance;
    }

    /**
     * After ConnectionState releaseAll and initAll, builds the screen class for n, stores it in
     * its ConnectionState slot, calls its init, records n in stateList and refocuses. Codes with
     * no case get only the release and init calls. If a screen's init throws, addGameState and
     * updateFocus are skipped for that call.
     */
    public final void createState(final byte n) {
        try {
            ConnectionState.getInstance().releaseAll();
            ConnectionState.getInstance().initAll();
            // Several codes share one slot: 1 and 2 use mainScreen, 3 and 9 use battleScreen, and
            // 5, 8 and 10 use serverScreen. Opening one of them replaces any object another of
            // them put there.
            switch (n) {
                case 1: {
                    ConnectionState.getInstance().mainScreen = new CharacterData();
                    ConnectionState.getInstance().mainScreen.init();
                    this.addGameState(n);
                    this.updateFocus();
                    break;
                }
                case 2: {
                    ConnectionState.getInstance().mainScreen = new GameScreen();
                    ConnectionState.getInstance().mainScreen.init();
                    // Entering state 2 clears counters 3, 4, 7, 5 and 6 and restarts combat with
                    // resetCombat and then startCombat. removeState runs the same steps when state
                    // 2 closes.
                    Counters.getInstance().setCounter(3, null);
                    Counters.getInstance().setCounter(4, null);
                    Counters.getInstance().setCounter(7, null);
                    Counters.getInstance().setCounter(5, null);
                    Counters.getInstance().setCounter(6, null);
                    CombatController.resetCombat();
                    CombatController.startCombat();
                    this.addGameState(n);
                    this.updateFocus();
                    break;
                }
                // States 9 and 3 share one GameMenu; category records which of the two opened
                // it.
                case 9:
                case 3: {
                    ConnectionState.getInstance().battleScreen = new GameMenu();
                    ConnectionState.getInstance().battleScreen.init();
                    GameMenu.getInstance().category = n;
                    this.addGameState(n);
                    this.updateFocus();
                    break;
                }
                case 4: {
                    ConnectionState.getInstance().infoScreen = new InfoScreen();
                    ConnectionState.getInstance().infoScreen.init();
                    this.addGameState(n);
                    this.updateFocus();
                    break;
                }
                case 10:
                case 5:
                case 8: {
                    ConnectionState.getInstance().serverScreen = new ServerState();
                    ConnectionState.getInstance().serverScreen.init();
                    this.addGameState(n);
                    this.updateFocus();
                    break;
                }
                case 6: {
                    ConnectionState.getInstance().loadingScreen = new LoadingScreen();
                    ConnectionState.getInstance().loadingScreen.init();
                    this.addGameState(n);
                    this.updateFocus();
                    break;
                }
                case 7: {
                    ConnectionState.getInstance().dialogScreen = new ConfirmDialog();
                    ConnectionState.getInstance().dialogScreen.init();
                    this.addGameState(n);
                    this.updateFocus();
                    break;
                }
                case 11: {
                    ConnectionState.getInstance().chatScreen = new ChatListScreen();
                    ConnectionState.getInstance().chatScreen.init();
                    this.addGameState(n);
                    this.updateFocus();
                    break;
                }
            }
            if (getLevelOf(n) != 4) return;
            getMaxLevel();
        } catch (Exception e) {
            // Exceptions are printed and not rethrown, so callers get no signal that the state
            // failed to open.
            System.err.println("Exception!! GameControl CreateState: " + e.toString());
        }
    }

    /**
     * Returns the highest group level over all entries of stateList, using getLevelOf. It returns
     * 0 when stateList is null or holds only the 0 marker. Example: with states from groups 2 and
     * 4 open, it returns 4.
     */
    private static byte getMaxLevel() {
        byte n = 0;
        if (getInstance().stateList != null) {
            for (int i = getInstance().stateList.length - 1; i >= 0 && i < getInstance().stateList.length; --i) {
                final byte levelOf = getLevelOf(getInstance().stateList[i]);
                if (n < levelOf) {
                    n = levelOf;
                }
            }
        }
        return n;
    }

    // 1-based index of the state group that contains the given state, 0 if none
    private static byte getLevelOf(final byte b) {
        byte n = 0;
        // Codes outside 1 to 11, including the 0 marker, return 0 without reading Config.groups.
        if (b <= 0 || b > 11) return n;
        // The inner break leaves only the inner loop, and the outer loop keeps going toward index
        // 0. A code listed in several groups therefore gets the lowest group: if it is present in
        // groups[1] and groups[3], n is first set to 4, then to 2.
        for (int i = Config.groups.length - 1; i >= 0; --i) {
            for (int j = Config.groups[i].length - 1; j >= 0; --j) {
                if (b == Config.groups[i][j]) {
                    n = (byte) (i + 1);
                    break;
                }
            }
        }
        return n;
    }

    // inserts the state into the list, keeping it sorted ascending and without duplicates
    private void addGameState(final byte b) {
        try {
            // A 0 in the first slot means the list is empty, so the code is stored in place
            // without growing the array.
            if (this.stateList[0] == 0) {
                this.stateList[0] = b;
                return;
            }
            // Duplicate codes are ignored, which keeps each state in the list at most once.
            for (int i = 0; i < this.stateList.length; ++i) {
                if (this.stateList[i] == b) return;
            }
            final byte[] stateList = this.stateList;
            // Grows the array by one slot. The new last slot is 0, and since state codes are
            // positive, the search below never stops at it.
            System.arraycopy(this.stateList, 0, this.stateList = new byte[stateList.length + 1], 0, stateList.length);
            // Inserts before the first larger code and shifts the tail right. Example: [2, 5] plus
            // 3 becomes [2, 5, 0], then 5 moves to index 2 and 3 goes to index 1, giving [2, 3,
            // 5].
            for (int j = 0; j < this.stateList.length; ++j) {
                if (b < this.stateList[j]) {
                    for (int k = this.stateList.length - 1; k > j; --k) {
                        this.stateList[k] = this.stateList[k - 1];
                    }
                    this.stateList[j] = b;
                    return;
                }
            }
            // No larger code was found, so the new code is the largest. It goes last, which also
            // gives it focus in updateFocus.
            this.stateList[this.stateList.length - 1] = b;
        } catch (Exception e) {
            System.err.println("Exception!! GameControl setGameState: " + e.toString());
        }
    }

    // only the screen of the topmost (last) state stays active
    private void updateFocus() {
        try {
            // Every screen slot is switched off first, so at most one screen is active afterwards.
            ConnectionState.getInstance().syncSlots();
            if (ConnectionState.getInstance().dialogScreen != null) {
                ConnectionState.getInstance().dialogScreen.setActive(false);
            }
            if (ConnectionState.getInstance().serverScreen != null) {
                ConnectionState.getInstance().serverScreen.setActive(false);
            }
            if (ConnectionState.getInstance().battleScreen != null) {
                ConnectionState.getInstance().battleScreen.setActive(false);
            }
            if (ConnectionState.getInstance().infoScreen != null) {
                ConnectionState.getInstance().infoScreen.setActive(false);
            }
            if (ConnectionState.getInstance().loadingScreen != null) {
                ConnectionState.getInstance().loadingScreen.setActive(false);
            }
            if (ConnectionState.getInstance().mainScreen != null) {
                ConnectionState.getInstance().mainScreen.setActive(false);
            }
            if (ConnectionState.getInstance().chatScreen != null) {
                ConnectionState.getInstance().chatScreen.setActive(false);
            }
            // The last entry decides focus. Because the list is sorted, that is the highest code,
            // not the most recently opened state. The 0 marker matches no case and leaves every
            // screen inactive.
            switch (this.stateList[this.stateList.length - 1]) {
                case 1:
                case 2: {
                    ConnectionState.getInstance().mainScreen.setActive(true);
                    break;
                }
                case 9:
                case 3: {
                    ConnectionState.getInstance().battleScreen.setActive(true);
                    break;
                }
                case 4: {
                    ConnectionState.getInstance().infoScreen.setActive(true);
                    break;
                }
                case 10:
                case 8:
                case 5: {
                    ConnectionState.getInstance().serverScreen.setActive(true);
                    break;
                }
                case 6: {
                    ConnectionState.getInstance().loadingScreen.setActive(true);
                    break;
                }
                case 7: {
                    ConnectionState.getInstance().dialogScreen.setActive(true);
                    break;
                }
                case 11: {
                    ConnectionState.getInstance().chatScreen.setActive(true);
                    break;
                }
            }
        } catch (Exception e) {
            // Failures are printed only; the screens may then all be inactive.
            System.err.println("Exception!! GameControl setFocus: " + e.toString());
        }
    }

    public static void loadGameData() {
        // StatsLoader's result must hold at least seven values; they are copied in order into
        // sizeA to sizeG.
        final int[] a = new StatsLoader(ConnectionState.getInstance()).load();
        ConnectionState.getInstance().sizeA = a[0];
        ConnectionState.getInstance().sizeB = a[1];
        ConnectionState.getInstance().sizeC = a[2];
        ConnectionState.getInstance().sizeD = a[3];
        ConnectionState.getInstance().sizeE = a[4];
        ConnectionState.getInstance().sizeF = a[5];
        ConnectionState.getInstance().sizeG = a[6];
        // Loads the shared background into ScreenBackground.background from the "ui" group,
        // passing the same encoded name for all four name arguments.
        ScreenBackground.background = ImageLoader.loadImage(0, ImageLoader.resolveSource(StringDecoder.decode("GB4DINRQPA2DC"), StringDecoder.decode("GB4DINRQPA2DC")), StringDecoder.decode("GB4DINRQPA2DC"), StringDecoder.decode("GB4DINRQPA2DC"), "ui");
    }

    /**
     * Fills GameData with the images, buffers and tables used during play, then clears the
     * per-slot entries through resetResources. The arrays allocated here must exist before
     * resetResources runs, because it writes into slotPos, btnPos and iconPos without null checks.
     */
    public static void initImages() {
        Config.state = 1;
        // The slot count comes from Config.counts at ConstantsA.slotIndex; it sizes slotImages and
        // slotPos just below.
        GameData.getInstance().imageSlotCount = Config.counts[ConstantsA.slotIndex];
        new LevelData();
        GameData.getInstance().slotImages = new Image[GameData.getInstance().imageSlotCount];
        GameData.getInstance().slotPos = new short[GameData.getInstance().imageSlotCount][2];
        GameData.getInstance().btnImages = new Image[4];
        GameData.getInstance().btnPos = new short[4][2];
        GameData.getInstance().iconImages = new Image[6];
        GameData.getInstance().iconPos = new short[6][2];
        // Each loadImage call with a numeric first argument takes a source from resolveSource, two
        // decoded names and a group, either "ui" or "ingame".
        GameData.getInstance().frameImage = ImageLoader.loadImage(0, ImageLoader.resolveSource(StringDecoder.decode("GB4DGNRQPA2DSMDYGQYTA6BUGMYHQMZWGB4DINBQPA2DIMDYGNQTA6BUGAYHQM3G"), StringDecoder.decode("GB4DGNRQPA2DSMDYGQYTA6BUGMYHQMZWGB4DINBQPA2DIMDYGNQTA6BUGAYHQM3G")), StringDecoder.decode("GB4DGNRQPA2DSMDYGQYTA6BUGMYHQMZWGB4DINBQPA2DIMDYGNQTA6BUGAYHQM3G"), StringDecoder.decode("GB4DGNRQPA2DSMDYGQYTA6BUGMYHQMZWGB4DINBQPA2DIMDYGNQTA6BUGAYHQM3G"), "ui");
        GameData.getInstance().barImage = ImageLoader.loadImage(3, ImageLoader.resolveSource(StringDecoder.decode("GB4DIMJQPA2DAMDYGQZTA6BUGUYHQNBTGB4DGMRQPAZWCMDYGQ2Q"), StringDecoder.decode("GB4DIMJQPA2DAMDYGQZTA6BUGUYHQNBTGB4DGMRQPAZWCMDYGQ2Q")), StringDecoder.decode("GB4DIMJQPA2DAMDYGQZTA6BUGUYHQNBTGB4DGMRQPAZWCMDYGQ2Q"), StringDecoder.decode("GB4DIMJQPA2DAMDYGQZTA6BUGUYHQNBTGB4DGMRQPAZWCMDYGQ2Q"), "ui");
        GameData.getInstance().tileImage = ImageLoader.loadImage(3, ImageLoader.resolveSource(StringDecoder.decode("GB4DGMZQPAZWMMDYGQ3DA6BTMU"), StringDecoder.decode("GB4DGMZQPAZWMMDYGQ3DA6BTMU")), StringDecoder.decode("GB4DGMZQPAZWMMDYGQ3DA6BTMU"), StringDecoder.decode("GB4DGMZQPAZWMMDYGQ3DA6BTMU"), "ingame");
        GameData.getInstance().tileEdge = ImageLoader.loadImage(3, ImageLoader.resolveSource(StringDecoder.decode("GB4DGMZQPAZTQMDYGNTDA6BUGYYHQM3F"), StringDecoder.decode("GB4DGMZQPAZTQMDYGNTDA6BUGYYHQM3F")), StringDecoder.decode("GB4DGMZQPAZTQMDYGNTDA6BUGYYHQM3F"), StringDecoder.decode("GB4DGMZQPAZTQMDYGNTDA6BUGYYHQM3F"), "ingame");
        GameData.getInstance().tileCorner = ImageLoader.loadImage(3, ImageLoader.resolveSource(StringDecoder.decode("GB4DIMZQPAZWMMDYGQ3DA6BTMU"), StringDecoder.decode("GB4DIMZQPAZWMMDYGQ3DA6BTMU")), StringDecoder.decode("GB4DIMZQPAZWMMDYGQ3DA6BTMU"), StringDecoder.decode("GB4DIMZQPAZWMMDYGQ3DA6BTMU"), "ingame");
        GameData.getInstance().tileLeft = ImageLoader.loadImage(3, ImageLoader.resolveSource(StringDecoder.decode("GB4DGOBQPAZWMMDYGQ3DA6BTMU"), StringDecoder.decode("GB4DGOBQPAZWMMDYGQ3DA6BTMU")), StringDecoder.decode("GB4DGOBQPAZWMMDYGQ3DA6BTMU"), StringDecoder.decode("GB4DGOBQPAZWMMDYGQ3DA6BTMU"), "ingame");
        GameData.getInstance().tileRight = ImageLoader.loadImage(3, ImageLoader.resolveSource(StringDecoder.decode("GB4DIYJQPAZWMMDYGQ3DA6BTMU"), StringDecoder.decode("GB4DIYJQPAZWMMDYGQ3DA6BTMU")), StringDecoder.decode("GB4DIYJQPAZWMMDYGQ3DA6BTMU"), StringDecoder.decode("GB4DIYJQPAZWMMDYGQ3DA6BTMU"), "ingame");
        GameData.getInstance().tileTop = ImageLoader.loadImage(3, ImageLoader.resolveSource(StringDecoder.decode("GB4DGZJQPAZWCMDYGQ2DA6BUGQ"), StringDecoder.decode("GB4DGZJQPAZWCMDYGQ2DA6BUGQ")), StringDecoder.decode("GB4DGZJQPAZWCMDYGQ2DA6BUGQ"), StringDecoder.decode("GB4DGZJQPAZWCMDYGQ2DA6BUGQ"), "ingame");
        // The number font and the four icons use the shorter loadImage form, with only a name and
        // a group.
        GameData.getInstance().numberFont = ImageLoader.loadImage("num7", "ingame");
        GameData.getInstance().buttonImage = ImageLoader.loadImage(1, ImageLoader.resolveSource(StringDecoder.decode("GB4DGNJQPAZWCMDYGMZDA6BTMUYHQNBQGB4DGZRQPAZTK"), StringDecoder.decode("GB4DGNJQPAZWCMDYGMZDA6BTMUYHQNBQGB4DGZRQPAZTK")), StringDecoder.decode("GB4DGNJQPAZWCMDYGMZDA6BTMUYHQNBQGB4DGZRQPAZTK"), StringDecoder.decode("GB4DGNJQPAZWCMDYGMZDA6BTMUYHQNBQGB4DGZRQPAZTK"), "ui");
        GameData.getInstance().panelImage = ImageLoader.loadImage(1, ImageLoader.resolveSource(StringDecoder.decode("GB4DGZJQPA2DAMDYGMZTA6BTMEYHQNBWGB4DINBQPAZTAMDYGM2DA6BUGAYHQM3BGB4DGZQ"), StringDecoder.decode("GB4DGZJQPA2DAMDYGMZTA6BTMEYHQNBWGB4DINBQPAZTAMDYGM2DA6BUGAYHQM3BGB4DGZQ")), StringDecoder.decode("GB4DGZJQPA2DAMDYGMZTA6BTMEYHQNBWGB4DINBQPAZTAMDYGM2DA6BUGAYHQM3BGB4DGZQ"), StringDecoder.decode("GB4DGZJQPA2DAMDYGMZTA6BTMEYHQNBWGB4DINBQPAZTAMDYGM2DA6BUGAYHQM3BGB4DGZQ"), "ui");
        GameData.getInstance().panelFrame = ImageLoader.loadImage(1, ImageLoader.resolveSource(StringDecoder.decode("GB4DGZJQPA2DAMDYGNTDA6BTGYYHQNDB"), StringDecoder.decode("GB4DGZJQPA2DAMDYGNTDA6BTGYYHQNDB")), StringDecoder.decode("GB4DGZJQPA2DAMDYGNTDA6BTGYYHQNDB"), StringDecoder.decode("GB4DGZJQPA2DAMDYGNTDA6BTGYYHQNDB"), "ui");
        GameData.getInstance().iconA = ImageLoader.loadImage(StringDecoder.decode("GB4DGZRQPA2DMMDYGNSTA6BWGAYHQNLG"), "ui");
        GameData.getInstance().iconB = ImageLoader.loadImage(StringDecoder.decode("GB4DGZRQPA2DMMDYGNSTA6BWGAYHQNRQ"), "ui");
        GameData.getInstance().iconC = ImageLoader.loadImage(StringDecoder.decode("GB4DGNRQPA2DEMDYGQ3DA6BTMEYHQNBRGB4DGMBQPAZTIMDYGQYDA6BTMUYHQNBRGB4DGMRQPA2DGMDYGM3DA6BWGE"), "ui");
        GameData.getInstance().iconD = ImageLoader.loadImage(StringDecoder.decode("GB4DGNRQPA2DEMDYGQ3DA6BTMEYHQNBRGB4DGMBQPAZTIMDYGQYDA6BTMUYHQNBRGB4DGMRQPA2DGMDYGM3DA6BWGA"), "ui");
        // The shadow buffer side is 16 when Config.screenWidth is below 640 and 32 otherwise. A
        // 480-wide screen therefore gets 16 x 16 = 256 entries, and an 800-wide one gets 32 x 32 =
        // 1024.
        final int n = (Config.screenWidth < 640) ? 16 : 32;
        GameData.getInstance().shadowImage = createFilledArray(n, n, -1721473948);
        // The overlay buffer has 4 x 6 = 24 entries and the bar buffer is 16 by Config.barHeight.
        // createFilledArray fills each with one constant.
        GameData.getInstance().overlayBuf = createFilledArray(4, 6, 1711276032);
        GameData.getInstance().barBuf = createFilledArray(16, Config.barHeight, -1308622848);
        GameData.getInstance().cacheTable = new Hashtable<>(8);
        GameData.getInstance().menuImage = ImageLoader.loadImage(3, ImageLoader.resolveSource(StringDecoder.decode("GB4DINBQPAZTMMDYGNSDA6BTGYYHQMZUGB4DINI"), StringDecoder.decode("GB4DGMZQPA2DIMDYGM3DA6BTMQYHQMZWGB4DGNBQPA2DK")), StringDecoder.decode("GB4DINBQPAZTMMDYGNSDA6BTGYYHQMZUGB4DINI"), StringDecoder.decode("GB4DGMZQPA2DIMDYGM3DA6BTMQYHQMZWGB4DGNBQPA2DK"), "ingame");
        GameData.getInstance().menuImage2 = ImageLoader.loadImage(3, ImageLoader.resolveSource(StringDecoder.decode("GB4DINBQPAZTMMDYGNSDA6BTGYYHQMZUGB4DINI"), StringDecoder.decode("GB4DIMZQPA2DIMDYGM3DA6BTMQYHQMZWGB4DGNBQPA2DK")), StringDecoder.decode("GB4DINBQPAZTMMDYGNSDA6BTGYYHQMZUGB4DINI"), StringDecoder.decode("GB4DIMZQPA2DIMDYGM3DA6BTMQYHQMZWGB4DGNBQPA2DK"), "ingame");
        GameData.getInstance().coinImage = ImageLoader.loadImage(3, ImageLoader.resolveSource(StringDecoder.decode("GB4DINBQPAZTSMDYGMZDA6BTGUYHQNBQGB4DIOA"), StringDecoder.decode("GB4DINBQPAZTSMDYGMZDA6BTGUYHQNBQGB4DIOA")), StringDecoder.decode("GB4DINBQPAZTSMDYGMZDA6BTGUYHQNBQGB4DIOA"), StringDecoder.decode("GB4DINBQPAZTSMDYGMZDA6BTGUYHQNBQGB4DIOA"), "ingame");
        // The prop image's name is the number in GameData.propVariant, loaded from the "prop"
        // group.
        GameData.getInstance().propImage = ImageLoader.loadImage(String.valueOf(GameData.getInstance().propVariant), "prop");
        // The up and down arrows at the ends of the grid scroll bars, one 7 x 11 frame each.
        ScrollArrows.sprite = new Sprite("arrow", ImageLoader.loadImage("arrow", "ui"), new int[] { ScrollArrows.width, ScrollArrows.height });
        GameData.getInstance().imageCache = new Hashtable<>(4);
        GameData.getInstance().slotTable = new int[26][6];
        // slotImages is replaced by a 26-entry array, so the array sized from imageSlotCount above
        // is no longer referenced. slotTable, slotValues and slotNames use the same 26 rows.
        GameData.getInstance().slotImages = new Image[26];
        GameData.getInstance().slotValues = new short[26];
        GameData.getInstance().slotNames = new String[26];
        // Rows 9 to 12 of slotTable get column 4 set to 1 and column 0 numbered 1 to 4. All other
        // cells stay 0.
        GameData.getInstance().slotTable[9][4] = 1;
        GameData.getInstance().slotTable[10][4] = 1;
        GameData.getInstance().slotTable[11][4] = 1;
        GameData.getInstance().slotTable[12][4] = 1;
        GameData.getInstance().slotTable[9][0] = 1;
        GameData.getInstance().slotTable[10][0] = 2;
        GameData.getInstance().slotTable[11][0] = 3;
        GameData.getInstance().slotTable[12][0] = 4;
        // The refresh and the prefix lookup run after every table above exists. resetResources
        // then empties the slot, button and icon entries just allocated.
        ConnectionState.getInstance().refreshAll();
        ConstantsA.sysPrefix = ConstantsA.getSysPrefix();
        resetResources();
    }

    // grows the record rows by n entries and returns the index of the first new one
    public static short extendRecords(final short n) {
        // extraTable is created on the first call and kept afterwards; resetResources sets it back
        // to null.
        if (GameData.getInstance().extraTable == null) {
            GameData.getInstance().extraTable = new Hashtable<>();
            final boolean enabled = Config.enabled;
        }
        short n2 = 0;
        // With no rows yet, n fresh rows are made and 0 is returned. Otherwise the old rows are
        // copied into an array n longer and the old length is returned. Example: 5 rows and n = 3
        // give 8 rows and return 5, the index of the first new row. New rows are byte[2] filled
        // with 0, and a negative n throws NegativeArraySizeException.
        if (LevelData.instance.npcSlots == null) {
            LevelData.instance.npcSlots = new byte[n][2];
        } else {
            final byte[][] rows = LevelData.instance.npcSlots;
            n2 = (short) LevelData.instance.npcSlots.length;
            // System.arraycopy copies row references, so the existing rows are shared with the new
            // array, not cloned.
            System.arraycopy(rows, 0, LevelData.instance.npcSlots = new byte[rows.length + n][2], 0, rows.length);
        }
        return n2;
    }

    /**
     * Marks every slot, button and icon entry empty: the image becomes null, column 0 of its
     * position becomes -1 and column 1 becomes 0. The loops run to imageSlotCount, 4 and 6, so the
     * arrays must hold at least that many entries.
     */
    public static void resetResources() {
        for (int i = 0; i < GameData.getInstance().imageSlotCount; ++i) {
            GameData.getInstance().slotImages[i] = null;
            GameData.getInstance().slotPos[i][0] = -1;
            GameData.getInstance().slotPos[i][1] = 0;
        }
        for (int j = 0; j < 4; ++j) {
            GameData.getInstance().btnImages[j] = null;
            GameData.getInstance().btnPos[j][0] = -1;
            GameData.getInstance().btnPos[j][1] = 0;
        }
        for (int k = 0; k < 6; ++k) {
            GameData.getInstance().iconImages[k] = null;
            GameData.getInstance().iconPos[k][0] = -1;
            GameData.getInstance().iconPos[k][1] = 0;
        }
        // Screen-specific images and tables are dropped. This includes extraTable, so the next
        // extendRecords call creates a new one; pickupCount goes back to 0 along with pickupData.
        GameData.getInstance().subImage = null;
        GameData.getInstance().textImage = null;
        ConnectionState.getInstance().tooltip = null;
        GameData.getInstance().listTable = null;
        GameData.getInstance().extraTable = null;
        GameData.getInstance().hudImage = null;
        GameData.getInstance().hudImage2 = null;
        GameData.getInstance().overlayImage = null;
        GameData.getInstance().hudImage3 = null;
        GameData.getInstance();
        GameData.getInstance();
        GameData.getInstance().frameData = null;
        GameData.getInstance();
        GameData.getInstance();
        GameData.getInstance();
        GameData.getInstance();
        GameData.getInstance();
        GameData.getInstance();
        GameData.getInstance().rowData = null;
        GameData.getInstance();
        GameData.getInstance();
        GameData.getInstance();
        GameData.getInstance();
        GameData.getInstance().boxImage = null;
        GameData.getInstance().pickupData = null;
        GameData.getInstance().pickupCount = 0;
        GameData.getInstance();
        GameData.getInstance();
        // System.gc only asks the VM to reclaim the images dropped above.
        System.gc();
    }

    public static void showDisplayable(final Displayable current) {
        // getInstance is called first and its result is unused. The static display field then
        // receives the Displayable to show.
        UCGameStart.getInstance();
        UCGameStart.display.setCurrent(current);
    }

    /**
     * After ConnectionState releaseAll and initAll, removes n from stateList, releases and nulls
     * that state's screen slot, runs per-state cleanup and refocuses. When n is not in the list,
     * it returns before the cleanup and before updateFocus, although releaseAll and initAll have
     * already run.
     */
    public final void removeState(int n) {
        try {
            ConnectionState.getInstance().releaseAll();
            ConnectionState.getInstance().initAll();
            synchronized (this.stateList) {
                // With a single entry, the array keeps its length and the entry goes back to the 0
                // marker, but only if it equals n; otherwise the method returns.
                if (this.stateList.length != 1) {
                    int n2 = -1;
                    for (int i = 0; i < this.stateList.length; ++i) {
                        if (this.stateList[i] == n) {
                            n2 = i;
                            break;
                        }
                    }
                    if (n2 == -1) return;
                    // Copies the parts before and after the found index into an array one shorter.
                    // Example: [2, 3, 7] without 3 finds index 1, copies [2], then copies [7] to
                    // index 1, giving [2, 7].
                    final byte[] stateList = this.stateList;
                    this.stateList = new byte[stateList.length - 1];
                    if (n2 != 0) System.arraycopy(stateList, 0, this.stateList, 0, n2);
                    if (n2 != stateList.length - 1) {
                        System.arraycopy(stateList, n2 + 1, this.stateList, n2, stateList.length - n2 - 1);
                    }
                } else {
                    if (this.stateList[0] != n) return;
                    this.stateList[0] = 0;
                }
                // Page and sub-index return to 0 on every successful removal.
                ConnectionState.getInstance().pageIndex = 0;
                ConnectionState.getInstance().subIndex = 0;
                switch (n) {
                    case 1: {
                        if (ConnectionState.getInstance().mainScreen != null) {
                            ConnectionState.getInstance().mainScreen.release();
                            ConnectionState.getInstance().mainScreen = null;
                        }
                        // Closing state 1 clears counters 1, 4, 5 and 6 and restarts combat;
                        // closing 2 clears 3, 4, 7, 5 and 6 instead. Both drop mainScreen, which
                        // states 1 and 2 share.
                        Counters.getInstance().setCounter(1, null);
                        Counters.getInstance().setCounter(4, null);
                        Counters.getInstance().setCounter(5, null);
                        Counters.getInstance().setCounter(6, null);
                        CombatController.resetCombat();
                        CombatController.startCombat();
                        break;
                    }
                    case 2: {
                        if (ConnectionState.getInstance().mainScreen != null) {
                            ConnectionState.getInstance().mainScreen.release();
                            ConnectionState.getInstance().mainScreen = null;
                        }
                        Counters.getInstance().setCounter(3, null);
                        Counters.getInstance().setCounter(4, null);
                        Counters.getInstance().setCounter(7, null);
                        Counters.getInstance().setCounter(5, null);
                        Counters.getInstance().setCounter(6, null);
                        CombatController.resetCombat();
                        CombatController.startCombat();
                        break;
                    }
                    // Closing 3 or 9 drops the shared GameMenu. The other of the two loses its
                    // screen too, though it stays in stateList.
                    case 3:
                    case 9: {
                        if (ConnectionState.getInstance().battleScreen != null) {
                            ConnectionState.getInstance().battleScreen.release();
                            ConnectionState.getInstance().battleScreen = null;
                            ConnectionState.getInstance().loading = false;
                        }
                        break;
                    }
                    case 4: {
                        if (ConnectionState.getInstance().infoScreen != null) {
                            ConnectionState.getInstance().infoScreen.release();
                            ConnectionState.getInstance().infoScreen = null;
                        }
                        break;
                    }
                    // States 5, 8 and 10 share serverScreen, so closing any of them releases it
                    // while the others stay in stateList.
                    case 10:
                    case 8:
                    case 5: {
                        if (ConnectionState.getInstance().serverScreen != null) {
                            ConnectionState.getInstance().serverScreen.release();
                            ConnectionState.getInstance().serverScreen = null;
                        }
                        break;
                    }
                    case 6: {
                        if (ConnectionState.getInstance().loadingScreen != null) {
                            ConnectionState.getInstance().loadingScreen.release();
                            ConnectionState.getInstance().loadingScreen = null;
                            ConnectionState.getInstance().loading = false;
                        }
                        // Counter 2 is cleared whenever state 6 closes, even when no loading
                        // screen was set.
                        Counters.getInstance().setCounter(2, null);
                        break;
                    }
                    case 7: {
                        if (ConnectionState.getInstance().dialogScreen != null) {
                            ConnectionState.getInstance().dialogScreen.release();
                            ConnectionState.getInstance().dialogScreen = null;
                        }
                        break;
                    }
                    case 11: {
                        if (ConnectionState.getInstance().chatScreen != null) {
                            ConnectionState.getInstance().chatScreen.release();
                            ConnectionState.getInstance().chatScreen = null;
                            break;
                        }
                        break;
                    }
                }
                // Counter 1 is cleared only when the closed state belongs to group 4 and no open
                // state is left in group 4. getMaxLevel sees the already shortened list.
                if (getLevelOf((byte) n) == 4 && getMaxLevel() != 4) {
                    Counters.getInstance().setCounter(1, null);
                }
            }
            // Focus and garbage collection run outside the lock, after stateList already holds its
            // new contents.
            this.updateFocus();
            System.gc();
        } catch (Exception e) {
            System.err.println("Exception!! GameControl delUIbase: " + e.toString());
        }
    }

    /**
     * Resets the session for a new game. It closes state 2, sets Config mode and state to 2,
     * deactivates the link and connects with request 1. It then drops queued packets, level data
     * and the current battle unit while moving the loading bar from 50 to 90.
     * LoadingScreen.instance is used without a check, so a loading screen must already exist.
     */
    public final void startNewGame() {
        ConnectionState.getInstance().selectedTab = 0;
        ConnectionState.getInstance().tooltip = null;
        this.removeState(2);
        Config.mode = 2;
        Config.state = 2;
        // The link is deactivated before connect is called with request code 1; the timeout is
        // then set to 6000.
        ServerConnection.getInstance().link.setActive(false);
        ServerConnection.getInstance().connect((byte) 1, StringDecoder.decode("GB4DGOJQPA2DKMDYGQ2TA6BUGEYHQNRZGB4DKZJQPA2WKMDYGQ2DA6BTHAYHQNBZGB4DGYRQPA2WGMDYGM4DA6BUGQYHQM3CGB4DIMJQPA2WIMDYGQ2DA6BUGYYHQM3GGB4DGOBQPAZTEMDYGNSTA6BTGYYHQNLEGB4DGNBQPA2DAMDYGVSDA6BUGYYHQMZSGB4DMOJQPA3DMMDYGVTDA6BVMYYHQNLGGB4DKZJQPA2DSMDYGNRDA6BTGAYHQM3EGB4DIMBQPAZTQMDYGNQTA6BTMYYHQNLFGB4DIOJQPAZWEMDYGMYDA6BTMQYHQNBQGB4DGOBQPAZWCMDYGNTA"));
        ServerConnection.getInstance().timeout = 6000;
        LoadingScreen.instance.setProgress(50);
        PacketHandler.getInstance();
        PacketHandler.resetQueue();
        new GameData();
        LoadingScreen.instance.setProgress(70);
        LevelData.release();
        LoadingScreen.instance.setProgress(80);
        BattleUnit.current = null;
        Config.stateCode = 0;
        System.gc();
        // State 1 is opened only when no main screen is left after state 2 was removed.
        if (ConnectionState.getInstance().mainScreen == null) {
            getInstance().createState((byte) 1);
        }
        LoadingScreen.instance.setProgress(90);
    }

    /**
     * Shows state 7 with a wait message, runs the packet handler's loading and screen steps, then
     * closes state 7 and repeats the reset of startNewGame, adding null checks around LevelData
     * and BattleUnit. Unlike startNewGame, it leaves the link's active flag alone, rebuilds the
     * action panel before reopening state 1, marks CharacterData loaded and ends the bar at 100.
     */
    public final void reloadGame() {
        getInstance().createState((byte) 7);
        // The message is Vietnamese and asks the player to wait while resources load.
        ConfirmDialog.getInstance().showMessage((byte) 10, "Vui l\u00f2ng \u0111\u1ee3i trong khi t\u1ea3i t\u00e0i nguy\u00ean...", (byte) 2);
        ConnectionState.getInstance().setBusy(true);
        PacketHandler.getInstance();
        PacketHandler.showLoadingScreen();
        PacketHandler.getInstance();
        PacketHandler.showScreen();
        // The dialog state is removed as soon as the packet handler calls return, so it stays open
        // only while they run.
        getInstance().removeState(7);
        ConnectionState.getInstance().selectedTab = 0;
        ConnectionState.getInstance().tooltip = null;
        this.removeState(2);
        Config.mode = 2;
        Config.state = 2;
        ServerConnection.getInstance().connect((byte) 1, StringDecoder.decode("GB4DGOJQPA2DKMDYGQ2TA6BUGEYHQNRZGB4DKZJQPA2WKMDYGQ2DA6BTHAYHQNBZGB4DGYRQPA2WGMDYGM4DA6BUGQYHQM3CGB4DIMJQPA2WIMDYGQ2DA6BUGYYHQM3GGB4DGOBQPAZTEMDYGNSTA6BTGYYHQNLEGB4DGNBQPA2DAMDYGVSDA6BUGYYHQMZSGB4DMOJQPA3DMMDYGVTDA6BVMYYHQNLGGB4DKZJQPA2DSMDYGNRDA6BTGAYHQM3EGB4DIMBQPAZTQMDYGNQTA6BTMYYHQNLFGB4DIOJQPAZWEMDYGMYDA6BTMQYHQNBQGB4DGOBQPAZWCMDYGNTA"));
        ServerConnection.getInstance().timeout = 6000;
        LoadingScreen.instance.setProgress(50);
        PacketHandler.getInstance();
        PacketHandler.resetQueue();
        new GameData();
        LoadingScreen.instance.setProgress(70);
        if (LevelData.instance != null) {
            LevelData.release();
        }
        LoadingScreen.instance.setProgress(80);
        if (BattleUnit.current != null) {
            BattleUnit.current = null;
        }
        Config.stateCode = 0;
        System.gc();
        if (ConnectionState.getInstance().mainScreen == null) {
            getInstance();
            // When an ActionPanel was set, a new one is built before createState(1) creates the
            // character screen.
            recreateAux();
            getInstance().createState((byte) 1);
            CharacterData.getInstance().loaded = true;
        }
        LoadingScreen.instance.setProgress(100);
    }

    /**
     * Acts only while an ActionPanel exists: it clears the panel, releases the server connection,
     * destroys the packet handler, then builds a new ActionPanel. With no panel it does nothing,
     * including no connection release.
     */
    public static void recreateAux() {
        if (ActionPanel.instance != null) {
            ActionPanel.instance = null;
            if (ServerConnection.getInstance() != null) {
                ServerConnection.getInstance().release();
                PacketHandler.getInstance();
                PacketHandler.destroy();
            }
            new ActionPanel();
        }
    }

    public static void advanceCounters() {
        // Does nothing unless Config.cheatMode is set.
        if (!Config.cheatMode) return;
        // The step comes from the screen size: 240 + 320 = 560 gives 5, which is added to each of
        // Counters.values[0] to [4]. That array therefore needs at least five entries.
        final int n = (Config.screenWidth + Config.screenHeight) / 100;
        for (int i = 0; i <= 4; ++i) {
            final int[] values = Counters.values;
            final int n2 = i;
            values[n2] += n;
        }
    }

    /**
     * Makes sure a GameMenu exists by opening state 3 when battleScreen is empty, then builds an
     * InfoPopup titled s with the given text. array supplies the three color parts in order and
     * must have at least three entries.
     */
    public static void showMessage(final String s, final String text, final byte[] array) {
        if (ConnectionState.getInstance().battleScreen == null) {
            getInstance().createState((byte) 3);
        }
        new InfoPopup(s, 0, (byte) 102);
        InfoPopup.getInstance().setText(text);
        InfoPopup.getInstance().setColor(array[0], array[1], array[2]);
    }

    /**
     * Screens narrower than 640 use "sys" and wider ones "sys_v5"; getPropPrefix applies the same
     * threshold to "prop" and "prop_v5".
     */
    public static String getSysPrefix() {
        if (Config.screenWidth < 640) {
            return "sys";
        }
        return "sys_v5";
    }

    public static String getPropPrefix() {
        if (Config.screenWidth < 640) {
            return "prop";
        }
        return "prop_v5";
    }

    /**
     * Null or empty strings draw nothing. Otherwise the color is swapped for the call and the
     * previous one restored, so the caller's color is unchanged afterwards.
     */
    public static void drawText(final String s, final int n, final int n2, final int color, final int n3) {
        if (s != null && !s.equals("")) {
            final int color2 = ConnectionState.graphics.getColor();
            ConnectionState.graphics.setColor(color);
            ConnectionState.graphics.drawString(s, n, n2, n3);
            ConnectionState.graphics.setColor(color2);
        }
    }

    /**
     * Null images are skipped instead of being passed to Graphics.drawImage.
     */
    public static void drawImage(final Image image, final int n, final int n2, final int n3) {
        if (image != null) ConnectionState.graphics.drawImage(image, n, n2, n3);
    }

    /**
     * Switches to Config.font only for measuring and drawing, then restores the caller's font; if
     * Config.font is null, setFont keeps the current font. Half the text width and half the font
     * height are subtracted so that (n, n2) is the center, and anchor 20 is Graphics.TOP |
     * Graphics.LEFT. Example: text 60 wide at n = 100 starts at x = 70.
     */
    public static void drawCenteredText(final String s, final int n, final int n2, final int n3) {
        final Font font = ConnectionState.graphics.getFont();
        setFont(Config.font);
        drawText(s, n - (ConnectionState.graphics.getFont().stringWidth(s) >> 1), n2 - (ConnectionState.graphics.getFont().getHeight() >> 1), n3, 20);
        setFont(font);
    }

    /**
     * n5 holds Graphics anchor bits: 0x10 TOP, 0x20 BOTTOM, 0x2 VCENTER, 0x4 LEFT, 0x8 RIGHT and
     * 0x1 HCENTER. They place the text inside the box at n, n2 that is n3 wide and n4 high. When
     * several bits are set, the earlier test wins. With no vertical or no horizontal bit, that
     * coordinate stays 0, not the box edge.
     */
    public static void drawAlignedText(final String s, final int n, final int n2, final int n3, final int n4, final short n5, final int n6) {
        int y = 0;
        int x = 0;
        if ((n5 & 0x10) != 0x0) y = n2;
        else if ((n5 & 0x20) != 0x0) y = n2 + n4 - ConnectionState.graphics.getFont().getHeight();
        else if ((n5 & 0x2) != 0x0) y = n2 + (n4 >> 1) - (ConnectionState.graphics.getFont().getHeight() >> 1);

        // Example: a box at x = 10 that is 100 wide, with text 40 wide, gives x = 10 + 50 - 20 =
        // 40 for HCENTER and 10 + 100 - 40 = 70 for RIGHT.
        if ((n5 & 0x4) != 0x0) x = n;
        else if ((n5 & 0x8) != 0x0) x = n + n3 - ConnectionState.graphics.getFont().stringWidth(s);
        else if ((n5 & 0x1) != 0x0) x = n + (n3 >> 1) - (ConnectionState.graphics.getFont().stringWidth(s) >> 1);
        // The position is already resolved, so the text is drawn with TOP | LEFT (20) in color n6.
        drawText(s, x, y, n6, 20);
    }

    public static void drawLine(final int n, final int n2, final int n3, final int n4, final int color) {
        final int color2 = ConnectionState.graphics.getColor();
        ConnectionState.graphics.setColor(color);
        ConnectionState.graphics.drawLine(n, n2, n3, n4);
        ConnectionState.graphics.setColor(color2);
    }

    public static void drawRect(final int n, final int n2, final int n3, final int n4, final int color) {
        final int color2 = ConnectionState.graphics.getColor();
        ConnectionState.graphics.setColor(color);
        ConnectionState.graphics.drawRect(n, n2, n3, n4);
        ConnectionState.graphics.setColor(color2);
    }

    public static void drawRoundRect(final int n, final int n2, final int n3, final int n4, final int n5, final int n6, final int color) {
        final int color2 = ConnectionState.graphics.getColor();
        ConnectionState.graphics.setColor(color);
        ConnectionState.graphics.drawRoundRect(n, n2, n3, n4, n5, n6);
        ConnectionState.graphics.setColor(color2);
    }

    /**
     * Draws the n5 x n6 region of the image starting at (n3, n4), placed at (n, n2), with n7 as
     * the transform and n8 as the anchor. It draws nothing when the image is null or the region
     * would pass the image's right or bottom edge.
     */
    public static void drawImageRegion(final Image image, final int n, final int n2, final int n3, final int n4, final int n5, final int n6, final int n7, final int n8) {
        if (image != null && n3 + n5 <= image.getWidth() && n4 + n6 <= image.getHeight()) {
            ConnectionState.graphics.drawRegion(image, n3, n4, n5, n6, n7, n, n2, n8);
        }
    }

    public static void fillRect(final int n, final int n2, final int n3, final int n4, final int color) {
        final int color2 = ConnectionState.graphics.getColor();
        ConnectionState.graphics.setColor(color);
        ConnectionState.graphics.fillRect(n, n2, n3, n4);
        ConnectionState.graphics.setColor(color2);
    }

    public static void fillRoundRect(final int n, final int n2, final int n3, final int n4, final int n5, final int n6, final int color) {
        final int color2 = ConnectionState.graphics.getColor();
        ConnectionState.graphics.setColor(color);
        ConnectionState.graphics.fillRoundRect(n, n2, n3, n4, n5, n6);
        ConnectionState.graphics.setColor(color2);
    }

    /**
     * Fills with the fixed color 16314576 whatever color was set, then restores the caller's
     * color.
     */
    public static void fillTriangle(final int n, final int n2, final int n3, final int n4, final int n5, final int n6) {
        final int color = ConnectionState.graphics.getColor();
        ConnectionState.graphics.setColor(16314576);
        ConnectionState.graphics.fillTriangle(n, n2, n3, n4, n5, n6);
        ConnectionState.graphics.setColor(color);
    }

    /**
     * Graphics.setClip replaces the clip instead of intersecting it, which lets
     * drawTiledBackground reset to the full screen.
     */
    public static void setClipRect(final int n, final int n2, final int n3, final int n4) {
        ConnectionState.graphics.setClip(n, n2, n3, n4);
    }

    /**
     * A null font leaves the current font in place.
     */
    public static void setFont(final Font font) {
        if (font != null) ConnectionState.graphics.setFont(font);
    }

    // fills the area with 16x16 tiles, then restores the full-screen clip
    public static void drawTiledBackground(final Graphics graphics, final byte b, final int n, final int n2, final int n3, final int n4) {
        // Tile counts always add one: a 40-wide area gives 40 / 16 + 1 = 3 columns covering 48
        // pixels, and the clip hides the overflow. An exact 32 also gives 3 columns, the last one
        // fully clipped.
        int y = n2;
        final int n6 = n3 / 16 + 1;
        final int n7 = n4 / 16 + 1;
        setClipRect(n, n2, n3, n4);
        for (int i = 0; i < n7; ++i) {
            int x = n;
            for (int j = 0; j < n6; ++j) {
                if (uiLayer != null) uiLayer.paint(graphics, 0, b, x, y);
                x += 16;
            }
            y += 16;
        }
        // The clip is reset to the whole screen, not to the caller's clip, so any clip set before
        // the call is lost.
        setClipRect(0, 0, Config.screenWidth, Config.screenHeight);
    }

    /**
     * Returns one flat array of n x n2 ints, all set to n3: (4, 6, v) gives 24 copies of v.
     */
    public static int[] createFilledArray(final int n, final int n2, final int n3) {
        final int[] array = new int[n * n2];
        for (int i = 0; i < n * n2; ++i) {
            array[i] = n3;
        }
        return array;
    }

    /**
     * Draws one rounded ring per color, with array[0] outermost. Ring k is inset k on each side
     * and its width is n - 2k - 1, drawn from the innermost ring outward. Example: three colors
     * and width 50 give rings 49, 47 and 45 wide at x offsets 0, 1 and 2. When b is set, the
     * inside is filled with the last color, inset by the ring count: here from x + 3 and 44 wide.
     */
    public static void drawFrame(int i, int j, int n, int n2, final int[] array, final boolean b) {
        for (int k = array.length - 1; k >= 0; --k) {
            drawRoundRect(i + k, j + k, n - (k << 1) - 1, n2 - (k << 1) - 1, 2, 2, array[k]);
            // These four lines have equal start and end points, so each one colors a single pixel
            // just inside a corner of ring k, at offset k + 1.
            drawLine(i + k + 1, j + k + 1, i + k + 1, j + k + 1, array[k]);
            drawLine(i - k + n - 2, j + k + 1, i - k + n - 2, j + k + 1, array[k]);
            drawLine(i + k + 1, j - k + n2 - 2, i + k + 1, j - k + n2 - 2, array[k]);
            drawLine(i - k + n - 2, j - k + n2 - 2, i - k + n - 2, j - k + n2 - 2, array[k]);
        }
        if (b) fillRect(i += array.length, j += array.length, n -= array.length << 1, n2 -= array.length << 1, array[array.length - 1]);
    }

    public static void drawFrameEdge(int i, int j, int n, int n2, final int[] array, final byte b) {
        // Stores the frame's bottom edge in frameEnd and draws the same rings as drawFrame. It
        // then tiles the inside with tile b instead of filling it, and the tiling resets the clip
        // to the full screen.
        frameEnd = j + n2;
        for (int k = array.length - 1; k >= 0; --k) {
            drawRoundRect(i + k, j + k, n - (k << 1) - 1, n2 - (k << 1) - 1, 2, 2, array[k]);
            drawLine(i + k + 1, j + k + 1, i + k + 1, j + k + 1, array[k]);
            drawLine(i - k + n - 2, j + k + 1, i - k + n - 2, j + k + 1, array[k]);
            drawLine(i + k + 1, j - k + n2 - 2, i + k + 1, j - k + n2 - 2, array[k]);
            drawLine(i - k + n - 2, j - k + n2 - 2, i - k + n - 2, j - k + n2 - 2, array[k]);
        }
        drawTiledBackground(ConnectionState.graphics, b, i + array.length, j + array.length, n - (array.length << 1), n2 - (array.length << 1));
    }

    public static void openUrl(final MIDlet midlet, final String s) {
        try {
            // platformRequest's boolean result is dropped; a ConnectionNotFoundException is
            // printed and not rethrown.
            midlet.platformRequest(s);
        } catch (ConnectionNotFoundException ex) {
            System.err.println("ConnectionNotFoundException!! Wap wapView: " + ex.toString());
        }
    }

    /**
     * Returns the panel for code b after setting its text. Codes 1 and 2 use the singletons from
     * getInstance, and code 3 uses a SmsListener created on first use and then reused. Other codes
     * return null without setting any text.
     */
    public static Actionable getPanel(final byte b, final String text) {
        Actionable smsListener = null;
        switch (b) {
            case 1: {
                smsListener = PanelFirst.getInstance();
                ((PanelFirst) smsListener).setText(text);
                break;
            }
            case 2: {
                smsListener = PanelSecond.getInstance();
                ((PanelSecond) smsListener).setText(text);
                break;
            }
            case 3: {
                if (SmsListener.instance == null) {
                    SmsListener.instance = new SmsListener();
                }
                smsListener = SmsListener.instance;
                ((SmsListener) smsListener).setText(text);
                break;
            }
        }
        return smsListener;
    }

    /**
     * Returns the same object as getInstance.
     */
    public static GameControl a() {
        return getInstance();
    }

    // Other files call createState(byte) and removeState(int) under these names.
    public final void openLayer(final byte n) {
        this.createState(n);
    }

    public final void setScreen(final byte n) {
        this.createState(n);
    }

    public final void switchTo(final byte n) {
        this.createState(n);
    }

    public final void openScreen(final int n) {
        this.removeState(n);
    }

    public final void changeScreen(final int n) {
        this.removeState(n);
    }

    public final void setState(final int n) {
        this.removeState(n);
    }

    /**
     * Grows npcSlots through extendRecords and returns the index of the first added row.
     */
    public final short scaleValue(final short n) {
        return extendRecords(n);
    }

    /**
     * Draws the ring frame of drawFrame; the colors change per ring, without interpolation between
     * them.
     */
    public static void fillGradientRect(final int x, final int y, final int w, final int h, final int[] colors, final boolean fill) {
        drawFrame(x, y, w, h, colors, fill);
    }

    /**
     * Draws the same ring frame as drawFrame with the given colors, optionally filling the inside
     * with the last color.
     */
    public static void preparePanel(final int x, final int y, final int w, final int h, final int[] colors, final boolean fill) {
        drawFrame(x, y, w, h, colors, fill);
    }

    /**
     * Tiles the area with tile b through drawTiledBackground, which leaves the clip at full
     * screen.
     */
    public static void drawPanel(final Graphics graphics, final byte b, final int x, final int y, final int w, final int h) {
        drawTiledBackground(graphics, b, x, y, w, h);
    }

    /**
     * Draws the same ring frame as drawFrame, filling the inside only when fill is set.
     */
    public static void drawBox(final int x, final int y, final int w, final int h, final int[] colors, final boolean fill) {
        drawFrame(x, y, w, h, colors, fill);
    }

    /**
     * Places the text in the box by anchor bits through drawAlignedText, with the same zero
     * fallback when a direction bit is missing.
     */
    public static void drawCellText(final String s, final int x, final int y, final int w, final int h, final short anchor, final int color) {
        drawAlignedText(s, x, y, w, h, anchor, color);
    }

    /**
     * Places the text like drawCellText, through drawAlignedText.
     */
    public static void drawTextInColumn(final String s, final int x, final int y, final int w, final int h, final short anchor, final int color) {
        drawAlignedText(s, x, y, w, h, anchor, color);
    }

    /**
     * Same as fillRect: the caller's color is restored afterwards.
     */
    public static void fillCell(final int x, final int y, final int w, final int h, final int color) {
        fillRect(x, y, w, h, color);
    }
}
