/*
 * A single step value drives both update and paint: the login step waits for the form to report
 * loginState 3. The waiting steps 1 and 3 poll worldReady, GameConfig.optionIds and dataLoaded,
 * and the zone and role steps read keys. Step 5 only waits after the enter request. Failures
 * arrive through showMessage or showPrompt, whose back() returns to the last step the user can act
 * on. This class only reads or clears worldReady and dataLoaded, so update waits for them to
 * become true. While pendingScreen is non-null the role input and the soft-key labels are held
 * back.
 */
package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/*
 * The pre-game screen (state 1): opens the login form and sends the login once the form is
 * done, lists the zones of message 735 and sends the choice, then shows the characters of
 * 750/738 in three slots to create (InputForm mode 19), delete or enter.
 */
public final class CharacterData implements Actionable {
    /**
     * Set by the constructor, so the latest screen built is the one getInstance returns.
     */
    public static CharacterData instance;

    /**
     * Step values; paint treats every step other than 2, 4 and 5 with the login title, so the
     * waiting steps 1 and 3 show it too.
     */
    private static final byte STEP_LOGIN = 0;
    private static final byte STEP_WAIT_LOGIN = 1;
    private static final byte STEP_ZONES = 2;
    private static final byte STEP_WAIT_ROLES = 3;
    private static final byte STEP_ROLES = 4;
    private static final byte STEP_ENTER = 5;
    /**
     * Slot numbers stay in 0..SLOTS-1 through selectSlot's clamp and the modular key moves.
     */
    private static final int SLOTS = 3;
    // the account forms of InputForm.openAccountForm, by kind: log in, register, bind phone,
    // recover password, change password
    private static final String[] FORMS = { "\u0110\u0103ng Nh\u1eadp", "\u0110\u0103ng K\u00fd",
            "R\u00e0ng Bu\u1ed9c S\u1ed1 \u0110i\u1ec7n Tho\u1ea1i", "L\u1ea5y L\u1ea1i M\u1eadt Kh\u1ea9u",
            "\u0110\u1ed5i M\u1eadt Kh\u1ea9u" };

    // characters by slot (Integer 0..2 -> OtherPlayer)
    public Hashtable npcMap = new Hashtable();
    /**
     * Copies of the pair LoginManager sends, taken at each sendLogin.
     */
    public String accountName = "";
    public String accountPassword = "";
    public boolean loginOption = true;
    public boolean loggedIn;
    /**
     * Polled in STEP_WAIT_LOGIN; the zone step's back key clears it, so the next login must wait
     * for it to be set again.
     */
    public boolean worldReady;
    /**
     * Cleared by clearState and again whenever a zone is chosen; STEP_WAIT_ROLES moves on only
     * once it is true.
     */
    public boolean dataLoaded;
    // set when the screen comes back after a reconnect: log in again with the stored account
    public boolean loaded;
    // the notice shown while a request is out; a reply sets it back to null
    public String pendingScreen;
    // slots with a character first
    public byte[] slotIds = { 0, 1, 2 };
    /**
     * A slot number, not an index into slotIds; npcMap and paint look characters up by it.
     */
    public byte selectedSlot;

    private byte step;
    private boolean active;
    /**
     * True once the form is opened or an automatic login is sent, so STEP_LOGIN does not repeat
     * that work each frame.
     */
    private boolean formOpened;
    /**
     * Delete takes two presses of the right soft key; this records the first press and is cleared
     * whenever the slot changes.
     */
    private boolean deleteAsked;
    /**
     * Index into GameConfig.optionIds and optionNames.
     */
    private int zoneIndex;
    /**
     * Index into FORMS for the list of account forms.
     */
    private int formIndex;
    private String message;
    /**
     * Used only to colour the notice red, and only while no request is pending.
     */
    private boolean messageIsError;

    public CharacterData() {
        instance = this;
    }

    public static CharacterData getInstance() {
        // Created lazily; the constructor also stores itself.
        if (instance == null) {
            instance = new CharacterData();
        }
        return instance;
    }

    // fills a character of the list (750, 753)
    public static void setupActor(final OtherPlayer actor, final int roleId, final String name, final byte gender,
            final short equip, final byte level, final byte job) {
        // Copies the list fields straight onto the actor; its other fields are left as they were.
        actor.id = roleId;
        actor.name = name;
        actor.gender = gender;
        actor.equipId = equip;
        actor.level = level;
        actor.job = job;
    }

    public void init() {
        // Restarts at the login step with the form not yet opened, so the next update opens it or
        // logs in again; npcMap, message and formIndex are kept.
        this.step = STEP_LOGIN;
        this.formOpened = false;
        this.zoneIndex = 0;
        this.selectedSlot = 0;
    }

    public void setActive(final boolean active) {
        this.active = active;
    }

    public void release() {
        // Guard so that releasing an older screen does not drop a newer instance.
        if (instance == this) {
            instance = null;
        }
    }

    public final void clearState() {
        // Empties every slot; a later wait step holds until dataLoaded is set again.
        this.npcMap.clear();
        this.dataLoaded = false;
        this.deleteAsked = false;
    }

    // the role data (738) is in: order the slots and select the first character
    public final void refreshRoles() {
        // Occupied slots come first in slot order, then free ones: with characters in slots 0 and
        // 2, ids becomes {0, 2, 1} and slot 0 is selected.
        byte n = 0;
        byte[] ids = new byte[SLOTS];
        for (byte i = 0; i < SLOTS; i++) {
            if (this.npcMap.containsKey(new Integer(i))) {
                ids[n++] = i;
            }
        }
        for (byte i = 0; i < SLOTS; i++) {
            if (!this.npcMap.containsKey(new Integer(i))) {
                ids[n++] = i;
            }
        }
        this.slotIds = ids;
        selectSlot(this.slotIds[0]);
        // The list is current, so the notice is cleared and role input resumes.
        this.message = null;
        this.pendingScreen = null;
    }

    public final void selectSlot(final short slot) {
        // Clamps out-of-range values: -1 becomes 0 and 5 becomes 2.
        this.selectedSlot = (byte) Math.max(0, Math.min(SLOTS - 1, slot));
        this.deleteAsked = false;
    }

    // kind 0 is an error: the request failed and the screen goes back to the step before it
    public final void showMessage(final String text, final byte kind, final byte option) {
        // option is not used; a non-error text stays up and the step is left unchanged.
        this.message = text;
        this.messageIsError = kind == 0;
        if (kind == 0) {
            this.pendingScreen = null;
            back();
        }
    }

    // a failed request whose text the canvas shows: go back to the step the user can act on
    public final void showPrompt(final byte kind, final byte option, final byte buttons) {
        // Same rollback as an error message, but message is left as it is.
        this.pendingScreen = null;
        back();
    }

    private void back() {
        // Clears the busy flag that the zone, enter and delete requests set.
        ConnectionState.getInstance().setBusy(false);
        // Each waiting step falls back to the step that sent its request (1 to 0, 3 to 2, 5 to 4);
        // a failed delete was sent from step 4, which stays.
        if (this.step == STEP_WAIT_LOGIN) {
            // the text stays on this screen, over the list of account forms
            this.step = STEP_LOGIN;
            closeLoading();
        } else if (this.step == STEP_WAIT_ROLES) {
            this.step = STEP_ZONES;
        } else if (this.step == STEP_ENTER) {
            this.step = STEP_ROLES;
        }
    }

    private OtherPlayer selectedActor() {
        // Null for an empty slot; that is how create and enter are told apart.
        return (OtherPlayer) this.npcMap.get(new Integer(this.selectedSlot));
    }

    private void openLoginForm() {
        // Marked open first, so STEP_LOGIN waits for loginState instead of opening the form again.
        this.formOpened = true;
        // Reset so that an old loginState 3 is not taken for this form's result.
        LoginManager.getInstance().loginState = 0;
        InputForm.getInstance().openAccountForm(FORMS[0], (byte) 0);
        // the form holds the pair now; OK stores it again, Back leaves it empty (loginState 3 without account)
        LoginManager.getInstance().password = "";
    }

    private void sendLogin() {
        // The request notice stays up until a reply or a failure clears pendingScreen.
        this.accountName = LoginManager.getInstance().accountName;
        this.accountPassword = LoginManager.getInstance().password;
        this.message = null;
        this.pendingScreen = "\u0110ang \u0111\u0103ng nh\u1eadp...";
        // STEP_WAIT_LOGIN then polls worldReady.
        this.step = STEP_WAIT_LOGIN;
        LoginManager.getInstance().login();
    }

    private boolean hasAccount() {
        // Name and password must both be non-null and non-empty; openLoginForm empties the
        // password, so this stays false until something sets it again.
        String a = LoginManager.getInstance().accountName;
        String p = LoginManager.getInstance().password;
        return a != null && a.length() > 0 && p != null && p.length() > 0;
    }

    public void update(final int elapsed) {
        // the notice board (1043, asked for after login) takes the shown screen's frame while it is open
        if (this.active && InfoPopup.getInstance() != null) {
            // Returning here stops the step machine, so no key reaches the lists while the popup
            // exists.
            InfoPopup.getInstance().update();
            return;
        }
        ConnectionState input = ConnectionState.getInstance();
        switch (this.step) {
            case STEP_LOGIN:
                // First frame of the login step: when loaded is set and a pair is stored, it logs
                // in at once; otherwise it opens the form.
                if (!this.formOpened) {
                    if (this.loaded && hasAccount()) {
                        this.formOpened = true;
                        sendLogin();
                    } else {
                        openLoginForm();
                    }
                } else if (LoginManager.getInstance().loginState == 3) {
                    // loginState 3 marks the form's end and is reset at once, so each end is
                    // handled a single time.
                    LoginManager.getInstance().loginState = 0;
                    if (hasAccount()) {
                        sendLogin();
                    } else {
                        // left with Back: this screen shows the list of account forms
                        closeLoading();
                    }
                } else if (this.active && input.wasPressed(ConnectionState.KEY_UP)) {
                    // Adding FORMS.length before subtracting keeps the index non-negative: from 0,
                    // up goes to 4.
                    this.formIndex = (this.formIndex + FORMS.length - 1) % FORMS.length;
                } else if (this.active && input.wasPressed(ConnectionState.KEY_DOWN)) {
                    this.formIndex = (this.formIndex + 1) % FORMS.length;
                } else if (this.active && (input.wasPressed(ConnectionState.KEY_FIRE) || input.wasPressed(ConnectionState.KEY_SOFT_LEFT))) {
                    this.message = null;
                    // Entry 0 reopens the login form as on the first frame; the other entries open
                    // their own form kind and leave formOpened as it is.
                    if (this.formIndex == 0) {
                        openLoginForm();
                    } else {
                        InputForm.getInstance().openAccountForm(FORMS[this.formIndex], (byte) this.formIndex);
                    }
                }
                break;
            case STEP_WAIT_LOGIN:
                // The zone step reads GameConfig.optionIds, so both it and the world flag are
                // needed.
                if (this.worldReady && GameConfig.optionIds != null) {
                    this.step = STEP_ZONES;
                    this.pendingScreen = null;
                    this.zoneIndex = 0;
                    closeLoading();
                }
                break;
            case STEP_ZONES:
                // An inactive screen or an empty zone list just waits.
                if (!this.active || GameConfig.optionIds == null || GameConfig.optionIds.length == 0) {
                    break;
                }
                if (input.wasPressed(ConnectionState.KEY_UP)) {
                    this.zoneIndex = (this.zoneIndex + GameConfig.optionIds.length - 1) % GameConfig.optionIds.length;
                } else if (input.wasPressed(ConnectionState.KEY_DOWN)) {
                    this.zoneIndex = (this.zoneIndex + 1) % GameConfig.optionIds.length;
                } else if (input.wasPressed(ConnectionState.KEY_FIRE) || input.wasPressed(ConnectionState.KEY_SOFT_LEFT)) {
                    // The wait step is set before sending, so a failure through back() lands on
                    // the zone list again.
                    this.step = STEP_WAIT_ROLES;
                    this.dataLoaded = false;
                    this.message = null;
                    this.pendingScreen = "\u0110ang k\u1ebft n\u1ed1i...";
                    ConnectionState.getInstance().setBusy(true);
                    // Sends the zone's id, not its list index.
                    ActionPanel.selectZone(GameConfig.optionIds[this.zoneIndex]);
                } else if (input.wasPressed(ConnectionState.KEY_SOFT_RIGHT)) {
                    this.step = STEP_LOGIN;
                    // Dropping the flag makes STEP_WAIT_LOGIN wait for a new world after the next
                    // login.
                    this.worldReady = false;
                    openLoginForm();
                }
                break;
            case STEP_WAIT_ROLES:
                // dataLoaded was cleared when the zone was chosen, so this waits for it to be set
                // afresh.
                if (this.dataLoaded) {
                    this.step = STEP_ROLES;
                    this.pendingScreen = null;
                    closeLoading();
                }
                break;
            case STEP_ROLES:
                // A pending request blocks role input, so a second create, enter or delete cannot
                // start.
                if (this.active && this.pendingScreen == null) {
                    updateRoles(input);
                }
                break;
            // STEP_ENTER takes no input; a failure returns it to STEP_ROLES through back().
            default:
                break;
        }
    }

    // the loading bar stays up until the first step that waits for the user
    private static void closeLoading() {
        // State 6 is removed only while LoadingScreen.instance is set.
        if (LoadingScreen.instance != null) {
            GameControl.getInstance().removeState(6);
        }
    }

    private void updateRoles(final ConnectionState input) {
        OtherPlayer actor = selectedActor();
        // Both key pairs cycle the three slots with wrap-around: from slot 0, left goes to 2.
        if (input.wasPressed(ConnectionState.KEY_LEFT) || input.wasPressed(ConnectionState.KEY_UP)) {
            selectSlot((short) ((this.selectedSlot + SLOTS - 1) % SLOTS));
        } else if (input.wasPressed(ConnectionState.KEY_RIGHT) || input.wasPressed(ConnectionState.KEY_DOWN)) {
            selectSlot((short) ((this.selectedSlot + 1) % SLOTS));
        } else if (actor == null && input.wasPressed(2048)) {
            // Raw key codes 2048 and 1024 act only on an empty slot: the first flips gender
            // between 0 and 1, the second cycles job 1, 2, 3, 1 (0 also goes to 1).
            LoginManager.getInstance().gender = (byte) (1 - LoginManager.getInstance().gender);
        } else if (actor == null && input.wasPressed(1024)) {
            LoginManager.getInstance().job = (byte) (LoginManager.getInstance().job % 3 + 1);
        } else if (input.wasPressed(ConnectionState.KEY_FIRE) || input.wasPressed(ConnectionState.KEY_SOFT_LEFT)) {
            if (actor == null) {
                // the name form; LoginManager.finish sends the create request for selectedSlot
                this.message = null;
                // Clears any earlier name so the form starts empty.
                LoginManager.getInstance().playerName = "";
                LoginManager.getInstance().slot = this.selectedSlot;
                this.pendingScreen = null;
                InputForm.getInstance().buildScreen((byte) 19);
            } else {
                // STEP_ENTER is set before the request so that back() can return to the role list
                // on failure.
                this.step = STEP_ENTER;
                this.message = null;
                this.pendingScreen = "\u0110ang v\u00e0o game...";
                ConnectionState.getInstance().setBusy(true);
                ActionPanel.enterGame(actor.id);
            }
        } else if (actor != null && input.wasPressed(ConnectionState.KEY_SOFT_RIGHT)) {
            // The first press arms the delete and paint switches the right label; the second press
            // sends it. Changing slot disarms it through selectSlot.
            if (!this.deleteAsked) {
                this.deleteAsked = true;
            } else {
                this.deleteAsked = false;
                this.pendingScreen = "\u0110ang x\u00f3a nh\u00e2n v\u1eadt...";
                ConnectionState.getInstance().setBusy(true);
                ActionPanel.deleteRole(actor.id);
            }
        }
    }

    public void paint(final Graphics g) {
        // Draws the header, the step's body, the notice, then the soft-key labels, with the popup
        // last on top.
        int w = GameConfig.screenWidth;
        int h = GameConfig.screenHeight;
        Font font = Font.getDefaultFont();
        // Row height is the font height plus 2 pixels; the header bar is 4 pixels taller.
        int lh = font.getHeight() + 2;
        g.setFont(font);
        g.setColor(0x101828);
        g.fillRect(0, 0, w, h);
        g.setColor(0x2C3E66);
        g.fillRect(0, 0, w, lh + 4);
        g.setColor(0xFFFFFF);
        String title;
        String left = null;
        String right = null;
        switch (this.step) {
            case STEP_ZONES:
                title = "Ch\u1ecdn M\u00e1y Ch\u1ee7";
                left = "Ch\u1ecdn";
                right = "Quay L\u1ea1i";
                break;
            case STEP_ROLES:
            case STEP_ENTER:
                title = "Ch\u1ecdn Nh\u00e2n V\u1eadt";
                // Labels follow the selected slot: an empty slot offers create and no right key,
                // while a filled one offers enter and a delete label that changes once armed.
                left = selectedActor() == null ? "T\u1ea1o" : "V\u00e0o Game";
                right = selectedActor() == null ? null : (this.deleteAsked ? "X\u00f3a?" : "X\u00f3a");
                break;
            default:
                title = "\u0110\u0103ng Nh\u1eadp";
                left = this.step == STEP_LOGIN ? "Ch\u1ecdn" : null;
                break;
        }
        g.drawString(title, w / 2, 2, Graphics.TOP | Graphics.HCENTER);
        int y = lh + 10;
        if (this.step == STEP_ZONES && GameConfig.optionNames != null) {
            for (int i = 0; i < GameConfig.optionNames.length; i++) {
                if (i == this.zoneIndex) {
                    g.setColor(0x3D5A99);
                    g.fillRect(8, y - 1, w - 16, lh);
                }
                // Zones flagged in GameConfig.optionFlags are drawn in yellow.
                g.setColor(GameConfig.optionFlags != null && GameConfig.optionFlags[i] ? 0xFFD040 : 0xFFFFFF);
                g.drawString(GameConfig.optionNames[i] == null ? "" : GameConfig.optionNames[i], 14, y, Graphics.TOP | Graphics.LEFT);
                y += lh;
            }
        } else if (this.step == STEP_LOGIN) {
            for (int i = 0; i < FORMS.length; i++) {
                if (i == this.formIndex) {
                    g.setColor(0x3D5A99);
                    g.fillRect(8, y - 1, w - 16, lh);
                }
                g.setColor(0xFFFFFF);
                g.drawString(FORMS[i], 14, y, Graphics.TOP | Graphics.LEFT);
                y += lh;
            }
        } else if (this.step == STEP_ROLES || this.step == STEP_ENTER) {
            // The space below the header, less two rows for the notice and keys, is shared among
            // the slots, but each box is at least three rows: with h 320, lh 16 and y 26,
            // (320-26-32)/3-6 gives 81.
            int boxH = Math.max(lh * 3, (h - y - 2 * lh) / SLOTS - 6);
            for (byte i = 0; i < SLOTS; i++) {
                OtherPlayer actor = (OtherPlayer) this.npcMap.get(new Integer(i));
                g.setColor(i == this.selectedSlot ? 0x3D5A99 : 0x22304D);
                g.fillRect(8, y, w - 16, boxH);
                g.setColor(i == this.selectedSlot ? 0xFFD040 : 0x6070A0);
                g.drawRect(8, y, w - 17, boxH - 1);
                // the character's picture: a blank frame where its art would be
                g.setColor(0x8090B0);
                g.drawRect(14, y + 4, 24, boxH - 9);
                g.setColor(0xFFFFFF);
                if (actor != null) {
                    g.drawString(actor.name == null ? "" : actor.name, 46, y + 4, Graphics.TOP | Graphics.LEFT);
                    g.drawString("C\u1ea5p " + actor.level, 46, y + 4 + lh, Graphics.TOP | Graphics.LEFT);
                } else {
                    g.drawString("T\u1ea1o Nh\u00e2n V\u1eadt", 46, y + 4, Graphics.TOP | Graphics.LEFT);
                    if (i == this.selectedSlot) {
                        // Only the selected empty slot shows the gender and class chosen with the
                        // raw keys; the class name is indexed by job.
                        g.drawString((LoginManager.getInstance().gender == 1 ? "Nam" : "N\u1eef") + " (#)  " + GameConfig.classNames[LoginManager.getInstance().job] + " (*)",
                                46, y + 4 + lh, Graphics.TOP | Graphics.LEFT);
                    }
                }
                y += boxH + 6;
            }
        }
        // A pending request's notice wins over the last message and is drawn in the neutral colour
        // even after an error.
        String notice = this.pendingScreen != null ? this.pendingScreen : this.message;
        if (notice != null) {
            g.setColor(this.messageIsError && this.pendingScreen == null ? 0xFF6060 : 0xE0E0E0);
            // wrapped above the soft-key labels
            String[] lines = ArrayUtil.wrap(notice, w - 8);
            for (int i = 0; i < lines.length; i++) {
                g.drawString(lines[i], w / 2, h - (lines.length - i + 1) * lh - 2, Graphics.TOP | Graphics.HCENTER);
            }
        }
        g.setColor(0xFFFFFF);
        // Labels are hidden while a request is pending, matching the blocked role input.
        if (left != null && this.pendingScreen == null) {
            g.drawString(left, 2, h - 2, Graphics.BOTTOM | Graphics.LEFT);
        }
        if (right != null && this.pendingScreen == null) {
            g.drawString(right, w - 2, h - 2, Graphics.BOTTOM | Graphics.RIGHT);
        }
        if (InfoPopup.getInstance() != null) {
            // Painted last so it covers the whole screen.
            InfoPopup.getInstance().paint(g);
        }
    }
}
