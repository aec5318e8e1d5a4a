package unnamed;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

/** A native form opened over the game for the menu commands that need free text input. */
public final class FormScreen {
    private static FormScreen instance;
    public Form form;
    public TextField field;
    public byte command;

    public static FormScreen getInstance() {
        if (instance == null) {
            instance = new FormScreen();
        }
        return instance;
    }

    /** Builds the form for the given menu command and shows it. */
    public void build(byte command) {
        this.command = command;
        this.form = new Form(GameMenu.getInstance().title == null ? "" : GameMenu.getInstance().title);
        this.field = new TextField("", "", 64, TextField.ANY);
        this.form.append(this.field);
        GameControl.showDisplayable(this.form);
    }
}
