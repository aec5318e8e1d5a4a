package unnamed;

/*
 * What the login and character-creation forms hand to the character screen: the account and
 * password (loginState 3 once the login form is done), the new character's name (nameStatus 1
 * once entered) and the slot, gender and job picked for it. finish sends the creation.
 */
public final class LoginManager {
  private static LoginManager instance;

  public String accountName = "";

  public String password = "";

  public String playerName = "";

  /** 0 idle, 3 login form finished (InputForm sets it; the character screen sends the login). */
  public int loginState;

  /** 0 no name yet, 1 name entered, 2 creation sent. */
  public int nameStatus;

  public byte slot;

  /** 1 male, as the info pages read it. */
  public byte gender;

  /** The class (Phái), 1 to 3 of GameConfig.classNames; it comes back as the player's race byte. */
  public byte job = 1;

  public static LoginManager getInstance() {
    if (instance == null) {
      instance = new LoginManager();
    }
    return instance;
  }

  /**
   * Clears the login state before the account form opens and takes the saved pair (the last one
   * logged in, or the new one of a password change): the bind and change forms check against it.
   */
  public void reset() {
    this.accountName = GameData.savedAccount;
    this.password = GameData.savedPassword;
    this.loginState = 0;
    this.nameStatus = 0;
    this.playerName = "";
  }

  /** Sends the login with the stored account (the character screen calls it when loginState is 3). */
  public void login() {
    this.loginState = 0;
    ConnectionState.getInstance().setBusy(true);
    ActionPanel.sendAccountLogin(this.accountName, this.password);
  }

  /** Sends the creation of the named character in the chosen slot; the reply is 753 or 736. */
  public void finish() {
    if (this.nameStatus != 1 || this.playerName == null || this.playerName.length() == 0) {
      return;
    }
    this.nameStatus = 2;
    ConnectionState.getInstance().setBusy(true);
    ActionPanel.createRole(this.slot, this.playerName, this.gender, this.job);
  }
}
