/*
 * A single reusable MIDP Form acts as many game input screens: mail and attachments, chat,
 * character, guild and shop names, GM support, top-up cards, and account login, registration and
 * password forms. The open methods store context such as a target and subject in fields, then call
 * buildScreen. buildScreen records a screen code in mode, clears the old items and commands,
 * appends the fields and commands for that code, installs itself as listener and shows the form.
 * commandAction branches on mode, checks the field text and shows problems in a ticker; when the
 * input passes, it sends a packet or calls a game manager. closeForm returns to the game display
 * and drops the shared instance, so the next getInstance call builds a fresh form, while
 * returnToMain leaves the fields in place so the screen can be rebuilt later.
 */
package unnamed;

import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.lcdui.Ticker;

public final class InputForm extends Form implements CommandListener {
   /**
    * Shared form returned by getInstance. resetFields sets it to null, so after each closeForm the
    * next getInstance call constructs a new, empty form; a caller that still holds the old
    * reference keeps using the old object.
    */
   private static InputForm instance;
   /**
    * Chat screen titles, indexed by the channel code stored in GameData.channelIndex. Codes 0 to 4
    * index the array directly, and code 10 is mapped to the last entry by buildScreen. The order
    * matches the codes the chat confirm step assigns to private, world, area, team, guild and
    * clan, which are 0, 1, 2, 3, 4 and 10.
    */
   private static final String[] channelNames = new String[] {"Riêng Tư", "Thế Giới", "Khu Vực", "Tổ Đội", "Bang Hội", "Tộc"};
   /**
    * The four channel descriptions that always head the chat channel list, in this order. The
    * confirm handlers turn the chosen entry back into a channel code by comparing its text with
    * these exact strings, so changing one here changes the list and the mapping together. The
    * guild and team descriptions are literals repeated in buildScreen and commandAction and must
    * be kept equal by hand.
    */
   private static final String[] channelRules = new String[] {
      "Riêng Tư: Chỉ bạn và người đó mới có thể đọc.",
      "Tộc: Chỉ những người có cùng tộc mới có thể đọc.",
      "Thế Giới: Mọi người dù ở bất cứ đâu đều có thể đọc.",
      "Khu Vực: Chỉ những người ở cùng bản đồ mới có thể đọc."
   };
   /**
    * Screen code set by buildScreen. commandAction switches on it, so it must name the screen
    * currently shown, or commands are handled by the wrong branch.
    */
   private byte mode;
   /**
    * Each build creates new Command objects, and clearForm removes commands through these
    * references. A command can therefore be removed only while its field still points at it.
    */
   private Command confirmCommand;
   private Command friendCommand;
   private Command extraCommand;
   private Command backCommand;
   private Command attachCommand;
   private Command emoteCommand1;
   private Command emoteCommand2;
   private Command emoteCommand3;
   private Command emoteCommand4;
   private Command emoteCommand5;
   /**
    * nameField, titleField and contentField are shared by many screens. The attachment mail screen
    * reuses them when they are non-null, so text typed before attaching survives; every other
    * screen replaces them.
    */
   private TextField nameField;
   private TextField titleField;
   private Ticker errorTicker;
   private TextField contentField;
   private TextField accessoryField;
   private TextField serialField;
   private TextField cardCodeField;
   private ChoiceGroup choiceGroup;
   /**
    * Content text saved just before another screen opens over this form. The chat builds use it as
    * initial text, and the tag insert methods splice their tags into it.
    */
   public String chatText;
   private String targetName;
   public String subject;
   /**
    * Index of the chosen entry in the chat channel list. It is read from the choice group each
    * time a command fires on the chat or channel selection screen, before any branch runs.
    */
   private byte selectedChannel = 1;
   /**
    * Caret offset in the content field, saved before the form is left to pick an icon or an item,
    * so insertEquipTag and insertChatTag can place their tag at that point.
    */
   public int caretPosition;
   public byte chatMode;
   /**
    * recipientName, titleText and bodyText are trimmed copies taken when a letter screen is built.
    * The attachment screen uses them as initial text only for fields that have been reset to null.
    */
   private String recipientName;
   private String titleText;
   private String bodyText;
   /**
    * Text for the read-only attachment line. It keeps its previous value when the build finds
    * neither an item table nor a non-zero gold amount.
    */
   private String goldText;
   /**
    * Fields built from GameData.fieldSizes for the generic entry screen. At build time their count
    * equals fieldSizes.length, and the confirm step reads them by the same index.
    */
   private TextField[] dynamicFields;
   /**
    * Sub-screen of the account form, set by openAccountForm before the build. Values 0 to 4 choose
    * which fields are built and which checks run on confirm; any other value builds only the two
    * commands.
    */
   private byte accountMode;
   /**
    * Account form fields. Which of them exist depends on accountMode, and the confirm branch for
    * each mode reads only the fields that mode built.
    */
   private TextField accountField;
   private TextField passwordField;
   private TextField repeatPasswordField;
   private TextField phoneField;
   private TextField repeatPhoneField;
   private TextField newPasswordField;
   private TextField repeatNewPasswordField;

   /**
    * Starts with no title; every screen code sets its own title, except the rename screen, which
    * sets none.
    */
   public InputForm() {
      super(null);
   }

   /**
    * Creates the form on first use, or again after closeForm has reset the shared reference.
    */
   public static InputForm getInstance() {
      if (instance == null) {
         instance = new InputForm();
      }

      return instance;
   }

   /**
    * Brings the form back without rebuilding it, so the fields, commands and mode stay as the last
    * build left them. setContentText relies on this after replacing the content.
    */
   public final void show() {
      ScreenManager.getInstance();
      ScreenManager.showDisplayable(this);
   }

   /**
    * The recipient and subject are stored before the build because the letter screen copies them
    * into its new fields as initial text.
    */
   public final void openLetter(String target, String subj) {
       this.targetName = target;
       this.subject = subj;
       this.buildScreen((byte)-37);
   }

   /** ActionMenu's reply to a mail (menu -47): the letter form (-37) to target with subject subj. */
   public final void openReply(String target, String subj) {
       this.openLetter(target, subj);
   }

   public final void openCompose(String target) {
       // Màn hình nhập nội dung chat
       this.targetName = target;
       this.buildScreen((byte)41);
   }

   /**
    * Chooses the attachment mail screen while GameMenu.pendingAttach is set, and the plain name
    * screen otherwise. The attach commands of the mail screens set that flag before switching
    * away. The plain screen uses targetName as the initial name.
    */
   public final void openNameInput(String target) {
       // Màn hình nhập tên
       this.targetName = target;
       if (GameMenu.getInstance().pendingAttach) {
           this.buildScreen((byte)-102);
       } else {
           this.buildScreen((byte)-100);
       }
   }

   /**
    * Takes the same context as openLetter but builds the NPC mail screen. Its confirm sends
    * through the current menu record instead of the direct letter packet.
    */
   public final void openMailDraft(String target, String subj) {
       this.targetName = target;
       this.subject = subj;
       this.buildScreen((byte)-42);
   }

   /**
    * The argument order differs from openLetter: subj is the phrase name and target is the phrase
    * text. The build puts subject into the name field and targetName into the content field.
    */
   public final void openPhraseEditor(String subj, String target) {
      this.subject = subj;
      this.targetName = target;
      this.buildScreen((byte)-48);
   }

   /**
    * The GM reply build does not read targetName, so storing it after the form is shown is enough.
    * The confirm step writes it first in the reply packet.
    */
   public final void openGmReply(String text) {
       // Màn hình trả lời GM
       this.buildScreen((byte)-71);
       this.targetName = text;
   }

   /**
    * The LoginManager is reset before the build. In mode 0 the build then uses the LoginManager
    * account and password only when GameData does not hold both a saved account and a saved
    * password.
    */
   public final void openAccountForm(String subj, byte kind) {
      LoginManager.getInstance().reset();
      this.subject = subj;
      this.accountMode = kind;
      this.buildScreen((byte)22);
   }

   /**
    * mode is set first so commandAction dispatches on the new screen. Every item and known command
    * is then cleared before the form is filled for the given code and shown. An unknown code
    * leaves an empty form that still gets the listener and is displayed.
    */
   public final void buildScreen(byte screen) {
       this.mode = screen;
       this.clearForm();

       // In MIDP, Command type 4 is Command.OK and type 2 is Command.BACK. The third argument is
       // the priority that orders commands in the menu, with lower numbers first.
       switch (screen) {
           // Attachment mail screen, reached after an item or gold has been picked. Existing name,
           // title and content fields are reused so that text typed before attaching is kept. The
           // attachment line is rebuilt each time from the current selection.
           case -102:
               // With an item table, the attachment text is the item name followed by the quantity
               // and the unit word, where a zero gold amount counts as one: an item named Sword
               // with goldAmount 0 gives Sword1 and the unit word. Without a table but with gold,
               // the text is the amount followed by the gold label.
               if (GameData.getInstance().itemTable != null) {
                   Item item = (Item)GameData.getInstance().itemTable.get(new Integer(GameData.getInstance().selectedItem.getId()));
                   this.goldText = item.name + (GameData.getInstance().goldAmount == 0 ? 1 : GameData.getInstance().goldAmount) + " cái";
               } else if (GameData.getInstance().goldAmount != 0) {
                   this.goldText = GameData.getInstance().goldAmount + " Vàng";
               }

               if (this.nameField == null) {
                   this.nameField = new TextField("Người Nhận:", this.recipientName, 32, TextField.ANY);
               }

               if (this.titleField == null) {
                   this.titleField = new TextField("Tiêu Đề:", this.titleText, 32, TextField.ANY);
               }

               if (this.contentField == null) {
                   this.contentField = new TextField("Nội Dung:", this.bodyText, 5000, TextField.ANY);
               }

               // UNEDITABLE makes the attachment line read-only. Its value changes only when the
               // screen is rebuilt.
               this.accessoryField = new TextField("Phụ Kiện:", this.goldText, 5000, TextField.UNEDITABLE);
               this.confirmCommand = new Command("Xác Nhận", 4, 0);
               this.backCommand = new Command("Quay Lại", 2, 1);
               this.attachCommand = new Command("Đính Kèm Vàng", 4, 0);
               // The title comes from GameData.titleLabel. A friends list command is created when
               // that label names a player or a character.
               this.setTitle(GameData.getInstance().titleLabel);
               if (GameData.getInstance().titleLabel.indexOf("Người Chơi") != -1 || GameData.getInstance().titleLabel.indexOf("Tên Nhân Vật") != -1) {
                   this.friendCommand = new Command("Danh Sách Bạn Bè", 4, 1);
               }

               this.append(this.nameField);
               this.append(this.titleField);
               this.append(this.contentField);
               this.append(this.accessoryField);
               this.addCommand(this.confirmCommand);
               this.addCommand(this.attachCommand);
               this.addCommand(this.backCommand);
               break;
           // Shop name screen. GameMenu.hint gives the initial text and also receives the accepted
           // name, so the last name is offered again next time.
           case -101:
               this.nameField = new TextField("Tên Gian Hàng:", GameMenu.getInstance().hint, 32, TextField.ANY);
               this.confirmCommand = new Command("Xác Nhận", 4, 0);
               this.backCommand = new Command("Quay Lại", 2, 1);
               this.setTitle("Vui lòng nhập tên gian hàng");
               this.append(this.nameField);
               this.append("Tên gian hàng sẽ hiển thị bên trên tên nhân vật");
               this.addCommand(this.backCommand);
               this.addCommand(this.confirmCommand);
               break;
           // Name entry screen. When the title label mentions a guild name, the guild creation
           // title and notice are used. Otherwise the label comes from GameData, the hint quotes
           // minNameLength and maxNameLength, and a friends list command is added for player or
           // character prompts. Both variants cap the field at maxNameLength.
           case -100:
               if (GameData.getInstance().titleLabel.indexOf("Tên Bang Hội") != -1) {
                   this.nameField = new TextField("Tên Bang Hội:", this.targetName, GameData.getInstance().maxNameLength, TextField.ANY);
                   this.confirmCommand = new Command("Xác Nhận", 4, 0);
                   this.backCommand = new Command("Quay Lại", 2, 1);
                   this.setTitle("Tạo Bang Hội");
                   this.append(this.nameField);
                   this.append(
                           "Tên bang hội có độ dài tối đa là "
                                   + GameData.getInstance().maxNameLength
                                   + " kí tự. Để tạo bang hội bạn cần 500.000 Vàng và vật phẩm “Thẻ Tạo Bang”, bạn có chắc chắn muốn tạo bang hội không?"
                   );
                   this.addCommand(this.backCommand);
                   this.addCommand(this.confirmCommand);
               } else {
                   this.nameField = new TextField("", this.targetName, GameData.getInstance().maxNameLength, TextField.ANY);
                   this.confirmCommand = new Command("Xác Nhận", 4, 0);
                   this.backCommand = new Command("Quay Lại", 2, 1);
                   this.setTitle(GameData.getInstance().titleLabel);
                   this.append(this.nameField);
                   this.append("Vui lòng nhập " + GameData.getInstance().minNameLength + " đến " + GameData.getInstance().maxNameLength + " kí tự.");
                   this.addCommand(this.backCommand);
                   this.addCommand(this.confirmCommand);
                   if (GameData.getInstance().titleLabel.indexOf("Người Chơi") != -1 || GameData.getInstance().titleLabel.indexOf("Tên Nhân Vật") != -1) {
                       this.friendCommand = new Command("Danh Sách Bạn Bè", 4, 1);
                       this.addCommand(this.friendCommand);
                   }
               }
               break;
           // GM reply screen with a single empty content field. The target text is supplied
           // separately by openGmReply.
           case -71:
               this.contentField = new TextField("", "", 5000, TextField.ANY);
               this.confirmCommand = new Command("Gửi", 4, 0);
               this.backCommand = new Command("Quay Lại", 2, 1);
               this.setTitle("GM Hỗ Trợ Trả Lời");
               this.append(this.contentField);
               this.addCommand(this.confirmCommand);
               this.addCommand(this.backCommand);
               break;
           // GM support request screen. ChoiceGroup type 4 is Choice.POPUP, listing
           // Config.gmTopics. The confirm step sends the selected index plus one.
           case -70:
               this.choiceGroup = new ChoiceGroup("Vấn Đề Liên Quan", 4, Config.gmTopics, null);
               this.contentField = new TextField("", "", 5000, TextField.ANY);
               this.confirmCommand = new Command("Gửi", 4, 0);
               this.backCommand = new Command("Quay Lại", 2, 1);
               this.setTitle("GM Hỗ Trợ");
               this.append(this.choiceGroup);
               this.append(this.contentField);
               this.addCommand(this.confirmCommand);
               this.addCommand(this.backCommand);
               break;
           // Rename screen. The 32-character field limit is the only cap on length. The back
           // command has priority 10, so it sorts after the confirm command.
           case -66:
               this.contentField = new TextField("Nhập tên trân thú muốn sửa thành, tối đa 32 kí tự!", "", 32, TextField.ANY);
               this.confirmCommand = new Command("Xác Nhận", 4, 0);
               this.backCommand = new Command("Quay Lại", 2, 10);
               this.append(this.contentField);
               this.addCommand(this.confirmCommand);
               this.addCommand(this.backCommand);
               break;
           // Common phrase editor. The name field holds subject and the content field holds
           // targetName, following openPhraseEditor's argument order. Its back command has type
           // OK, so commandAction tells it apart from confirm only by object identity.
           case -48:
               this.setTitle("Câu Thông Dụng：" + this.subject);
               this.nameField = new TextField("Tên:", this.subject, 32, TextField.ANY);
               this.contentField = new TextField("Nội Dung:", this.targetName, 5000, TextField.ANY);
               this.append(this.nameField);
               this.append(this.contentField);
               this.confirmCommand = new Command("Xác Nhận", 4, 0);
               this.backCommand = new Command("Quay Lại", 4, 2);
               this.friendCommand = new Command("Chèn Biểu Tượng", 4, 1);
               this.addCommand(this.confirmCommand);
               this.addCommand(this.backCommand);
               this.addCommand(this.friendCommand);
               break;
           // NPC mail screen. The recipientName, titleText and bodyText copies are read from the
           // fields just created, so they equal the trimmed target, the trimmed subject and an
           // empty body. The attachment screen falls back on them when its own fields are null.
           case -42:
               this.nameField = new TextField("Người Nhận:", this.targetName, 32, TextField.ANY);
               this.titleField = new TextField("Tiêu Đề:", this.subject, 32, TextField.ANY);
               this.contentField = new TextField("Nội Dung:", "", 5000, TextField.ANY);
               if (this.nameField.getString() == null) {
                   this.recipientName = "";
               } else {
                   this.recipientName = this.nameField.getString().trim();
               }

               if (this.titleField.getString() == null) {
                   this.titleText = "";
               } else {
                   this.titleText = this.titleField.getString().trim();
               }

               if (this.contentField.getString() == null) {
                   this.bodyText = "";
               } else {
                   this.bodyText = this.contentField.getString().trim();
               }

               this.confirmCommand = new Command("Gửi", 4, 0);
               this.attachCommand = new Command("Đính Kèm Vàng", 4, 0);
               this.backCommand = new Command("Quay Lại", 2, 1);
               this.setTitle("Viết Thư");
               this.append(this.nameField);
               this.append(this.titleField);
               this.append(this.contentField);
               this.addCommand(this.confirmCommand);
               this.addCommand(this.attachCommand);
               this.addCommand(this.backCommand);
               this.friendCommand = new Command("Danh Sách Bạn Bè", 4, 1);
               break;
           // Direct letter screen. It has the same fields as the NPC mail screen but no attach
           // command, and its confirm sends a packet of its own.
           case -37:
               this.nameField = new TextField("Người Nhận:", this.targetName, 32, TextField.ANY);
               this.titleField = new TextField("Tiêu Đề:", this.subject, 32, TextField.ANY);
               this.contentField = new TextField("Nội Dung:", "", 5000, TextField.ANY);
               if (this.nameField.getString() == null) {
                   this.recipientName = "";
               } else {
                   this.recipientName = this.nameField.getString().trim();
               }

               if (this.titleField.getString() == null) {
                   this.titleText = "";
               } else {
                   this.titleText = this.titleField.getString().trim();
               }

               if (this.contentField.getString() == null) {
                   this.bodyText = "";
               } else {
                   this.bodyText = this.contentField.getString().trim();
               }

               this.confirmCommand = new Command("Gửi", 4, 0);
               this.backCommand = new Command("Quay Lại", 2, 1);
               this.setTitle("Viết Thư");
               this.append(this.nameField);
               this.append(this.titleField);
               this.append(this.contentField);
               this.addCommand(this.confirmCommand);
               this.addCommand(this.backCommand);
               break;
           // Top-up for another player. The recipient field starts with GameData.nameInput, which
           // the confirm step overwrites with the accepted name.
           case -23:
               this.setTitle("Nạp Tiền Cho Người Khác");
               this.nameField = new TextField("Tên Nhân Vật Người Nhận:", GameData.getInstance().nameInput, 32, TextField.ANY);
               this.confirmCommand = new Command("Xác Nhận", 4, 0);
               this.backCommand = new Command("Quay Lại", 2, 1);
               this.append(this.nameField);
               this.addCommand(this.backCommand);
               this.addCommand(this.confirmCommand);
               break;
           // Card entry. Both fields start from the values the previous confirm saved in GameData,
           // so a retry keeps what was typed.
           case -19:
               this.setTitle("Nhập Thông Tin Thẻ Nạp:");
               this.serialField = new TextField("Số Seri:", GameData.getInstance().serialText, 32, TextField.ANY);
               this.cardCodeField = new TextField("Mã Thẻ:", GameData.getInstance().cardCode, 32, TextField.ANY);
               this.confirmCommand = new Command("Xác Nhận", 4, 0);
               this.backCommand = new Command("Quay Lại", 2, 1);
               this.append(this.serialField);
               this.append(this.cardCodeField);
               this.addCommand(this.backCommand);
               this.addCommand(this.confirmCommand);
               break;
           // Character name entry, starting from LoginManager.playerName. Code 20 builds the same
           // layout with an empty field, but its confirm sends to other actions instead of storing
           // the name.
           case 19:
               this.nameField = new TextField("Tên Nhân Vật:", LoginManager.getInstance().playerName, 32, TextField.ANY);
               this.confirmCommand = new Command("Xác Nhận", 4, 0);
               this.backCommand = new Command("Quay Lại", 2, 1);
               this.setTitle("Nhập Tên Nhân Vật:");
               this.append(this.nameField);
               this.append("Tên nhân vật có đội dài từ 6 - 32 kí tự, chỉ có thể bao gồm chữ cái và số.");
               this.addCommand(this.backCommand);
               this.addCommand(this.confirmCommand);
               break;
           case 20:
               this.nameField = new TextField("Tên Nhân Vật:", "", 32, TextField.ANY);
               this.confirmCommand = new Command("Xác Nhận", 4, 0);
               this.backCommand = new Command("Quay Lại", 2, 1);
               this.setTitle("Nhập Tên Nhân Vật:");
               this.append(this.nameField);
               this.append("Tên nhân vật có đội dài từ 6 - 32 kí tự, chỉ có thể bao gồm chữ cái và số.");
               this.addCommand(this.backCommand);
               this.addCommand(this.confirmCommand);
               break;
           // Generic multi-field entry: one field per entry of GameData.fieldSizes, labelled from
           // fieldLabels at the same index and limited to that size. With no sizes, only the
           // prompt and the two commands appear.
           case 21:
               this.setTitle(GameData.getInstance().titleLabel);
               if (GameData.getInstance().fieldSizes != null && GameData.getInstance().fieldSizes.length > 0) {
                   this.dynamicFields = new TextField[GameData.getInstance().fieldSizes.length];

                   for (int i = 0; i < GameData.getInstance().fieldSizes.length; i++) {
                       this.dynamicFields[i] = new TextField(GameData.getInstance().fieldLabels[i], "", GameData.getInstance().fieldSizes[i], TextField.ANY);
                       this.append(this.dynamicFields[i]);
                   }
               }

               this.confirmCommand = new Command("Xác Nhận", 4, 0);
               this.backCommand = new Command("Quay Lại", 2, 1);
               this.append("Vui lòng nhập văn bản...");
               this.addCommand(this.backCommand);
               this.addCommand(this.confirmCommand);
               break;
           // Account screen. The title is the subject given to openAccountForm, and accountMode
           // picks the fields.
           case 22:
               this.setTitle(this.subject);
               switch (this.accountMode) {
                   case 0:
                       String account;
                       String password;
                       if (GameData.getInstance().savedAccount != null && GameData.getInstance().savedPassword != null) {
                           account = GameData.getInstance().savedAccount;
                           password = GameData.getInstance().savedPassword;
                       } else {
                           account = LoginManager.getInstance().accountName;
                           password = LoginManager.getInstance().password;
                       }

                       this.accountField = new TextField("Tài Khoản:", account, 32, TextField.ANY);
                       this.passwordField = new TextField("Mật Khẩu:", password, 32, TextField.PASSWORD);
                       this.append(this.accountField);
                       this.append(this.passwordField);
                       break;
                   case 1:
                       this.accountField = new TextField("Tài Khoản:", "", 32, TextField.ANY);
                       this.passwordField = new TextField("Mật Khẩu:", "", 32, TextField.PASSWORD);
                       this.repeatPasswordField = new TextField("Nhập Lại Mật Khẩu:", "", 32, TextField.PASSWORD);
                       this.append(this.accountField);
                       this.append(this.passwordField);
                       this.append(this.repeatPasswordField);
                       this.append("Sau khi đăng ký, bạn nên ràng buộc tài khoản bằng số điện thoại của mình để đảm bảo an toàn cho tài khoản.");
                       break;
                   // The phone fields use TextField.PHONENUMBER and an 11-character limit. The
                   // confirm step requires exactly 11 characters.
                   case 2:
                       this.accountField = new TextField("Tài Khoản:", LoginManager.getInstance().accountName, 32, TextField.ANY);
                       this.passwordField = new TextField("Mật Khẩu:", "", 32, TextField.PASSWORD);
                       this.phoneField = new TextField("Số Điện Thoại:", "", 11, TextField.PHONENUMBER);
                       this.repeatPhoneField = new TextField("Nhập Lại Số Điện Thoại:", "", 11, TextField.PHONENUMBER);
                       this.append(this.accountField);
                       this.append(this.passwordField);
                       this.append(this.phoneField);
                       this.append(this.repeatPhoneField);
                       break;
                   case 3:
                       this.accountField = new TextField("Tài Khoản:", "", 32, TextField.ANY);
                       this.append(this.accountField);
                       this.append("Để lấy lại mật khẩu, tài khoản bắt buộc đã ràng buộc với số điện thoại của bạn!");
                       break;
                   case 4:
                       this.accountField = new TextField("Tài Khoản:", LoginManager.getInstance().accountName, 32, TextField.ANY);
                       this.passwordField = new TextField("Mật Khẩu:", "", 32, TextField.PASSWORD);
                       this.newPasswordField = new TextField("Mật Khẩu Mới:", "", 32, TextField.PASSWORD);
                       this.repeatNewPasswordField = new TextField("Nhập Lại Mật Khẩu:", "", 32, TextField.PASSWORD);
                       this.append(this.accountField);
                       this.append(this.passwordField);
                       this.append(this.newPasswordField);
                       this.append(this.repeatNewPasswordField);
               }

               this.confirmCommand = new Command("Xác Nhận", 4, 0);
               this.backCommand = new Command("Quay Lại", 2, 1);
               this.addCommand(this.backCommand);
               this.addCommand(this.confirmCommand);
               break;
           // Chat screen with a channel list. The list holds the four fixed rules, then a guild
           // entry if the player's guild name is non-empty, then a team entry if teamType is
           // non-zero. With both, the list has six entries, guild at index 4 and team at 5; with
           // only a team, the team is at index 4.
           case 40:
               this.nameField = new TextField("Tên Nhân Vật:", this.targetName, 32, TextField.ANY);
               this.contentField = new TextField("Nội Dung:", this.chatText, 5000, TextField.ANY);
               this.confirmCommand = new Command("Xác Nhận", 4, 0);
               this.backCommand = new Command("Quay Lại", 2, 10);
               // extraChannels counts the optional entries: one for a non-empty guild name and one
               // for a non-zero teamType.
               byte extraChannels = 0;
               if (!BattleUnit.current.guildName.equals("")) {
                   extraChannels = 1;
               }

               if (BattleUnit.current.teamType != 0) {
                   extraChannels++;
               }

               String[] choices = new String[channelRules.length + extraChannels];

               for (byte i = 0; i < channelRules.length; i++) {
                   choices[i] = channelRules[i];
               }

               // index moves the team entry down one slot when a guild entry has been placed
               // first.
               int index = 0;
               if (!BattleUnit.current.guildName.equals("")) {
                   choices[channelRules.length] = "Bang Hội: Chỉ những người trong bang mới có thể đọc.";
                   index = 1;
               }

               if (BattleUnit.current.teamType != 0) {
                   choices[channelRules.length + index] = "Tổ Đội: Chỉ những người có ở trong tổ đội mới có thể đọc.";
               }

               // Type 1 is Choice.EXCLUSIVE, a radio list that keeps exactly one selection.
               this.choiceGroup = new ChoiceGroup("Chọn Kênh Trò Chuyện:", 1, choices, null);
               // Preselection. channelType 5 selects the team entry when the player is in a team,
               // at index 4 or 5 depending on whether a guild entry comes first, and index 1
               // otherwise. channelType 4 with a guild selects the guild at index 4. Otherwise
               // channelIndex decides: 0 selects 0, 1 selects 2, 2 selects 3, 3 follows the team
               // rule, 4 selects the guild or index 1, and 10 selects 1.
               if (GameData.getInstance().channelType == 5) {
                   if (BattleUnit.current.teamType != 0) {
                       if (BattleUnit.current.guildName.length() <= 0) {
                           this.choiceGroup.setSelectedIndex(4, true);
                       } else {
                           this.choiceGroup.setSelectedIndex(5, true);
                       }
                   } else {
                       this.choiceGroup.setSelectedIndex(1, true);
                   }
               } else if (GameData.getInstance().channelType == 4 && BattleUnit.current.guildName.length() > 0) {
                   this.choiceGroup.setSelectedIndex(4, true);
               } else {
                   switch (GameData.getInstance().channelIndex) {
                       case 0:
                           this.choiceGroup.setSelectedIndex(0, true);
                           break;
                       case 1:
                           this.choiceGroup.setSelectedIndex(2, true);
                           break;
                       case 2:
                           this.choiceGroup.setSelectedIndex(3, true);
                           break;
                       case 3:
                           if (BattleUnit.current.teamType != 0) {
                               if (BattleUnit.current.guildName.length() <= 0) {
                                   this.choiceGroup.setSelectedIndex(4, true);
                               } else {
                                   this.choiceGroup.setSelectedIndex(5, true);
                               }
                           } else {
                               this.choiceGroup.setSelectedIndex(1, true);
                           }
                           break;
                       case 4:
                           if (BattleUnit.current.guildName.length() > 0) {
                               this.choiceGroup.setSelectedIndex(4, true);
                           } else {
                               this.choiceGroup.setSelectedIndex(1, true);
                           }
                           break;
                       case 10:
                           this.choiceGroup.setSelectedIndex(1, true);
                   }
               }

               // channelIndex 10 has no slot of its own in channelNames, so it gets the last
               // title. Other codes index the array directly and must stay between 0 and 4.
               if (GameData.getInstance().channelIndex == 10) {
                   this.setTitle("Hiện Đang Trò Chuyện - " + channelNames[5]);
               } else {
                   this.setTitle("Hiện Đang Trò Chuyện - " + channelNames[GameData.getInstance().channelIndex]);
               }

               // Items are appended as content, name, then choice. The chat confirm step expects
               // the form to hold exactly these three.
               this.append(this.contentField);
               this.append(this.nameField);
               this.append(this.choiceGroup);
               this.attachCommand = new Command("Đính Kèm Vật Phẩm", 4, 2);
               this.addCommand(this.attachCommand);
               this.addCommand(this.backCommand);
               this.addCommand(this.confirmCommand);
               this.friendCommand = new Command("Chèn Biểu Tượng", 4, 1);
               this.addCommand(this.friendCommand);
               // GameConstants.emotes holds pairs: the even entry is the label shown in brackets
               // and the odd entry is the text inserted when the command is chosen. Only the first
               // five pairs get commands, with priorities 3 to 7; later pairs are ignored. With
               // ten entries, the labels come from indexes 0, 2, 4, 6 and 8.
               if (GameConstants.emotes != null) {
                   for (byte emoteIndex = 0; emoteIndex < GameConstants.emotes.length / 2; emoteIndex++) {
                       switch (emoteIndex) {
                           case 0:
                               this.emoteCommand1 = new Command("[" + GameConstants.emotes[emoteIndex << 1] + "]", 4, 3);
                               this.addCommand(this.emoteCommand1);
                               break;
                           case 1:
                               this.emoteCommand2 = new Command("[" + GameConstants.emotes[emoteIndex << 1] + "]", 4, 4);
                               this.addCommand(this.emoteCommand2);
                               break;
                           case 2:
                               this.emoteCommand3 = new Command("[" + GameConstants.emotes[emoteIndex << 1] + "]", 4, 5);
                               this.addCommand(this.emoteCommand3);
                               break;
                           case 3:
                               this.emoteCommand4 = new Command("[" + GameConstants.emotes[emoteIndex << 1] + "]", 4, 6);
                               this.addCommand(this.emoteCommand4);
                               break;
                           case 4:
                               this.emoteCommand5 = new Command("[" + GameConstants.emotes[emoteIndex << 1] + "]", 4, 7);
                               this.addCommand(this.emoteCommand5);
                       }
                   }
               }
               break;
           // Private chat with targetName. It has only a content field, the title names the
           // target, and the confirm step sends on channel 0.
           case 41:
               this.contentField = new TextField("Nội Dung:", this.chatText, 5000, TextField.ANY);
               this.confirmCommand = new Command("Xác Nhận", 4, 0);
               this.backCommand = new Command("Quay Lại", 4, 10);
               this.attachCommand = new Command("Đính Kèm Vật Phẩm", 4, 2);
               this.friendCommand = new Command("Chèn Biểu Tượng", 4, 1);
               this.setTitle("Hiện Đang Trò Chuyện - " + this.targetName);
               this.append(this.contentField);
               this.addCommand(this.confirmCommand);
               this.addCommand(this.backCommand);
               this.addCommand(this.friendCommand);
               this.addCommand(this.attachCommand);
               break;
           // World channel post screen. Its confirm step uses sendPostText instead of the channel
           // message call.
           case 44:
               this.setTitle("Kênh Thế Giới");
               this.contentField = new TextField("", this.chatText, 5000, TextField.ANY);
               this.append(this.contentField);
               this.append("Thế Giới: Mọi người dù ở bất cứ đâu đều có thể đọc.");
               this.confirmCommand = new Command("Gửi", 4, 0);
               this.backCommand = new Command("Quay Lại", 2, 2);
               this.addCommand(this.confirmCommand);
               this.addCommand(this.backCommand);
               this.friendCommand = new Command("Chèn Biểu Tượng", 4, 1);
               this.addCommand(this.friendCommand);
       }

       // Every build sets this form as its own listener, so each command on any screen reaches
       // commandAction.
       this.setCommandListener(this);
       // shown once filled, so that the display focuses its first field
       ScreenManager.getInstance();
       ScreenManager.showDisplayable(this);
   }

   /** As MIDP has it, removing a null command does nothing (MicroEmulator's Form throws instead). */
   public void removeCommand(Command cmd) {
      // clearForm calls this for every command field, and many of them are null on any given
      // screen.
      if (cmd != null) {
         super.removeCommand(cmd);
      }
   }

   /**
    * Items are deleted from the last index down to zero, so the indexes still to be deleted stay
    * valid. Then every command field is removed. Each phase logs and swallows its own exception,
    * so a failure in the first phase still lets the commands be removed.
    */
   private void clearForm() {
      try {
         int count = this.size();

         while (--count >= 0) {
            this.delete(count);
         }
      } catch (Exception e) {
         System.err.println("Exception!! FormDes clearForm: " + e.toString());
      }

      try {
         this.removeCommand(this.confirmCommand);
         this.removeCommand(this.backCommand);
         this.removeCommand(this.friendCommand);
         this.removeCommand(this.extraCommand);
         this.removeCommand(this.attachCommand);
         this.removeCommand(this.emoteCommand1);
         this.removeCommand(this.emoteCommand2);
         this.removeCommand(this.emoteCommand3);
         this.removeCommand(this.emoteCommand4);
         this.removeCommand(this.emoteCommand5);
      } catch (Exception e) {
         System.err.println("Exception!! FormDes clearForm: " + e.toString());
      }
   }

   /**
    * Handles every command for the current mode. The error ticker is cleared first, so an old
    * message disappears on the next action. A failed check sets a new ticker and returns, leaving
    * the form open. Any exception inside is logged and the form is closed.
    */
   @Override
   public final void commandAction(Command command, Displayable displayable) {
      this.setTicker(null);

      try {
          switch (mode) {
              case -102:

                  // Back while an attachment is pending abandons the mail. It pops the menu
                  // screen, drops the record stack, shows the NPC greeting and dialog again,
                  // leaves the group, reopens the mail management menu and clears pendingAttach,
                  // so the next name input builds the plain screen. Without a pending attachment,
                  // back only confirms through GameMenu.
                  if (command == backCommand) {
                      if (GameMenu.getInstance().pendingAttach) {
                          GameMenu.getInstance().popScreen();
                          GameData.getInstance().recordStack = null;
                          closeForm();
                          String currString = GameData.getInstance().selectedNpc.greeting();
                          GameMenu.getInstance().showDetails(currString, GameData.getInstance().selectedNpc.dialog);
                          ConnectionState.getInstance().setLoading(true);
                          boolean sessionFlag = Config.sessionFlag;
                          ActionPanel.leaveGroup(GameData.getInstance().selectedNpc.id);
                          GameMenu.getInstance().onCommand((byte) 1, "Quản Lý Thư");
                          GameMenu.getInstance().pendingAttach = false;
                      } else {
                          GameMenu.getInstance().confirmAction();
                      }
                  } else {
                      if (command == confirmCommand) {
                          if (this.nameField.getString() == null) {
                              this.showError("Tên nhân vật không thể để trống!");
                              return;
                          }

                          // Both the ASCII space and the full-width ideographic space are rejected
                          // anywhere inside the trimmed name.
                          if (this.nameField.getString().trim().indexOf(" ") != -1
                                  || this.nameField.getString().trim().indexOf("　") != -1) {
                              this.showError("Nội dung nhập không được chứa khoảng trắng!");
                              return;
                          }

                          // The 32-character limit on the field keeps this cast within byte range.
                          byte nameLength = (byte) this.nameField.getString().trim().length();
                          // This is the same test as nameLength < minNameLength. With a minimum of
                          // 6, a 5-character name is cleared and reported.
                          if (nameLength <= GameData.getInstance().minNameLength - 1) {
                              this.nameField.setString("");
                              this.showError("Nhập ít nhất " + GameData.getInstance().minNameLength + " kí tự.");
                              return;
                          }

                          // The untrimmed field text is compared with the player's own name.
                          if (this.nameField.getString().equals(BattleUnit.current.name)) {
                              this.nameField.setString("");
                              this.showError("Tên nhân vật không thể là bản thân!");
                              return;
                          }

                          // A name longer than maxNameLength passes none of the branches below, so
                          // nothing is sent and the form stays open with no message.
                          if (nameLength <= GameData.getInstance().maxNameLength) {
                              String recipientInput = this.nameField.getString().trim();
                              String titleInput = "";
                              if (this.titleField.getString() != null) {
                                  titleInput = this.titleField.getString().trim();
                              }

                              String contentInput = "";
                              if (this.contentField.getString() != null) {
                                  contentInput = this.contentField.getString().trim();
                              }

                              // With no selected NPC, nothing is sent; only pendingAttach is
                              // cleared, the action confirmed and the form closed.
                              if (GameData.getInstance().selectedNpc != null) {
                                  byte stackSize = (byte) GameData.getInstance().recordStack.size();
                                  MenuOption currentMenu;
                                  short itemIndex;
                                  // The top record of recordStack decides how the entry index is
                                  // found. Records of kind 10 or 11 use GameMenu's absolute list
                                  // index; all other kinds use the stored selectedSlot.
                                  if ((currentMenu = (MenuOption) GameData.getInstance().recordStack.elementAt(stackSize - 1)).kind != 10
                                          && currentMenu.kind != 11) {
                                      itemIndex = (short) GameData.getInstance().selectedSlot;
                                  } else {
                                      itemIndex = GameMenu.getInstance().getAbsoluteIndex();
                                  }

                                  // If the record has more sub-entries after entryIndex, the name
                                  // is kept in pendingText and the input panel for the current
                                  // entry is opened instead of sending, and entryIndex advances.
                                  // With three sub-entries, the passes at entryIndex 0 and 1 open
                                  // panels, and the pass at 2 sends.
                                  if (currentMenu != null
                                          && currentMenu.subOptions != null
                                          && currentMenu.subOptions[itemIndex] != null
                                          && GameData.getInstance().entryIndex + 1 < currentMenu.subOptions[itemIndex].length) {
                                      GameData.getInstance().pendingText = recipientInput;
                                      String itemName = currentMenu
                                              .subOptions[itemIndex][GameData.getInstance().entryIndex]
                                              .text;
                                      byte kind = currentMenu.subOptions[itemIndex][GameData.getInstance().entryIndex].kind;
                                      GameMenu.getInstance().openInputPanel(itemName, 0, itemIndex, kind, 0);
                                      GameData.getInstance().entryIndex++;
                                  } else {
                                      // typeId comes from the record's per-entry amounts when the
                                      // stack is one level deep, and from its single amount field
                                      // otherwise.
                                      int typeId = stackSize == 1 ? currentMenu.amounts[itemIndex] : currentMenu.amount;
                                      byte menuCode = currentMenu.category;
                                      int memberId = GameData.getInstance().selectedNpc.id;

                                      // There are four send paths, and the first match wins. An
                                      // item table sends the selected item with quantity
                                      // goldAmount, or one when that is zero. A kind 10 record
                                      // sends a text mail. A non-zero goldAmount sends a gold mail
                                      // with sub-type 3. Anything else sends a plain mail with the
                                      // absolute list index. The title is filled from the item
                                      // name or the gold label only when the title field returns
                                      // null.
                                      if (GameData.getInstance().itemTable != null) {
                                          Item item = (Item) GameData
                                                  .getInstance()
                                                  .itemTable
                                                  .get(new Integer(GameData.getInstance().selectedItem.getId()));
                                          if (this.titleField.getString() == null) {
                                              titleInput = item.name;
                                          }

                                          ActionPanel.sendItemMail(
                                                  memberId,
                                                  menuCode,
                                                  typeId,
                                                  GameData.getInstance().selectedItem.getId(),
                                                  item.picId,
                                                  GameData.getInstance().goldAmount == 0 ? 1 : GameData.getInstance().goldAmount,
                                                  recipientInput,
                                                  titleInput,
                                                  contentInput
                                          );
                                      } else if (currentMenu.kind == 10) {
                                          ActionPanel.sendTextMail(memberId, menuCode, typeId, recipientInput);
                                      } else if (GameData.getInstance().goldAmount != 0) {
                                          if (this.titleField.getString() == null) {
                                              titleInput = " Vàng";
                                          }

                                          ActionPanel.sendGoldMail(
                                                  memberId,
                                                  menuCode,
                                                  typeId,
                                                  (byte) 3,
                                                  GameData.getInstance().goldAmount,
                                                  recipientInput,
                                                  titleInput,
                                                  contentInput
                                          );
                                      } else {
                                          ActionPanel.sendPlainMail(
                                                  memberId,
                                                  menuCode,
                                                  typeId,
                                                  (byte) GameMenu.getInstance().getAbsoluteIndex(),
                                                  recipientInput
                                          );
                                      }

                                      // The loading indicator is raised after each of the four
                                      // sends, but not on the sub-entry path.
                                      ConnectionState.getInstance().setLoading(true);
                                  }
                              }

                              // This runs for every name within bounds, whether a mail was sent, a
                              // sub-entry panel opened or no NPC was selected.
                              GameMenu.getInstance().pendingAttach = false;
                              GameMenu.getInstance().confirmAction();
                              this.closeForm();
                          }
                      } else if (command == attachCommand) {
                          GameData.getInstance();
                          GameMenu.getInstance().itemList.setTab((byte) 0);
                          ActionPanel.sendAction(GameData.getInstance().selectedNpc.id, 800001);
                          GameMenu.getInstance().pendingAttach = true;
                          returnToMain();
                      }
                  }
                  break;

              // Shop name: an empty trimmed name is cleared and reported. Otherwise it is stored
              // in GameMenu.hint, which also fills the field next time.
              case -101:

                  if (command == backCommand) {
                      closeForm();
                  } else if (command == confirmCommand) {
                      byte shopNameLength = (byte) this.nameField.getString().trim().length();
                      if (shopNameLength <= 0) {
                          this.nameField.setString("");
                          this.showError("Tên Gian Hàng không được để trống!");
                          return;
                      }
                      GameMenu.getInstance().hint = this.nameField.getString().trim();
                      this.closeForm();
                  }
                  break;

              case -100:

                  if (command == backCommand) {
                      closeForm();
                  } else if (command == confirmCommand) {
                      // Unlike the attachment screen, this whitespace test runs on the untrimmed
                      // text, so a leading or trailing space is rejected too.
                      if (this.nameField.getString().indexOf(" ") != -1 || this.nameField.getString().indexOf("　") != -1) {
                          this.showError("Nội dung nhập không được chứa khoảng trắng!");
                          return;
                      }

                      byte nameLength = (byte) this.nameField.getString().trim().length();
                      if (nameLength <= GameData.getInstance().minNameLength - 1) {
                          this.nameField.setString("");
                          this.showError("Nhập ít nhất " + GameData.getInstance().minNameLength + " kí tự.");
                          return;
                      }

                      // The self-name test guards the whole send path; a match falls to the final
                      // else, which clears the field and reports it.
                      if (!this.nameField.getString().equals(BattleUnit.current.name)) {
                          if (nameLength <= GameData.getInstance().maxNameLength) {
                              String recipientInput = this.nameField.getString().trim();
                              if (GameData.getInstance().selectedNpc != null) {
                                  byte stackSize = (byte) GameData.getInstance().recordStack.size();
                                  MenuOption currentMenu;
                                  short itemIndex;
                                  if ((currentMenu = (MenuOption) GameData.getInstance().recordStack.elementAt(stackSize - 1)).kind != 10
                                          && currentMenu.kind != 11) {
                                      itemIndex = (short) GameData.getInstance().selectedSlot;
                                  } else {
                                      itemIndex = GameMenu.getInstance().getAbsoluteIndex();
                                  }

                                  if (currentMenu != null
                                          && currentMenu.subOptions != null
                                          && currentMenu.subOptions[itemIndex] != null
                                          && GameData.getInstance().entryIndex + 1 < currentMenu.subOptions[itemIndex].length) {
                                      GameData.getInstance().pendingText = recipientInput;
                                      String itemName = currentMenu
                                              .subOptions[itemIndex][GameData.getInstance().entryIndex]
                                              .text;
                                      byte kind = currentMenu.subOptions[itemIndex][GameData.getInstance().entryIndex].kind;
                                      GameMenu.getInstance().openInputPanel(itemName, 0, itemIndex, kind, 0);
                                      GameData.getInstance().entryIndex++;
                                  } else {
                                      int typeId = stackSize == 1 ? currentMenu.amounts[itemIndex] : currentMenu.amount;
                                      byte menuCode = currentMenu.category;
                                      int memberId = GameData.getInstance().selectedNpc.id;

                                      // The send order is the same as on the attachment screen,
                                      // with three differences: the item id comes from
                                      // GameMenu.getRowY, the title and content are empty, and the
                                      // gold mail passes the absolute list index where the
                                      // attachment screen passes 3.
                                      if (GameData.getInstance().itemTable != null) {
                                          Item item = (Item) GameData
                                                  .getInstance()
                                                  .itemTable
                                                  .get(new Integer(GameMenu.getInstance().getRowY()));
                                          ActionPanel.sendItemMail(
                                                  memberId,
                                                  menuCode,
                                                  typeId,
                                                  GameMenu.getInstance().getRowY(),
                                                  item.picId,
                                                  GameData.getInstance().goldAmount == 0 ? 1 : GameData.getInstance().goldAmount,
                                                  recipientInput,
                                                  "",
                                                  ""
                                          );
                                      } else if (currentMenu.kind == 10) {
                                          ActionPanel.sendTextMail(memberId, menuCode, typeId, recipientInput);
                                      } else if (GameData.getInstance().goldAmount != 0) {
                                          ActionPanel.sendGoldMail(
                                                  memberId,
                                                  menuCode,
                                                  typeId,
                                                  (byte) GameMenu.getInstance().getAbsoluteIndex(),
                                                  GameData.getInstance().goldAmount,
                                                  recipientInput,
                                                  "",
                                                  ""
                                          );
                                      } else {
                                          ActionPanel.sendPlainMail(
                                                  memberId,
                                                  menuCode,
                                                  typeId,
                                                  (byte) GameMenu.getInstance().getAbsoluteIndex(),
                                                  recipientInput
                                          );
                                      }

                                      ConnectionState.getInstance().setLoading(true);
                                  }
                              }

                              this.closeForm();
                          }
                      } else {
                          this.nameField.setString("");
                          this.showError("Tên nhân vật không thể là bản thân!");
                      }
                  }
                  break;

              case -71:

                  if (command == backCommand) {
                      this.closeForm();
                  } else {
                      if (command == confirmCommand) {
                          if (this.contentField.getString().trim().length() <= 0) {
                              this.showError("Nội dung không thể để trống!");
                          } else {
                              String currString = this.targetName;
                              String newString = this.contentField.getString().trim();

                              try {
                                  // Packet 15362 carries the target text, the two event counters
                                  // from GameData and the trimmed reply, in that order. An
                                  // IOException while writing is only printed, and the form still
                                  // closes.
                                  DataOutputStream dos = ServerConnection.beginPacket((short) 15362);
                                  dos.writeUTF(currString);
                                  dos.writeInt(GameData.getInstance().eventPoints);
                                  dos.writeInt(GameData.getInstance().eventTotal);
                                  dos.writeUTF(newString);
                                  ServerConnection.getInstance().flushIfOpen();
                              } catch (IOException e) {
                                  e.printStackTrace();
                              }

                              this.closeForm();
                          }
                          break;
                      }
                  }
                  break;

              case -70:

                  if (command == backCommand) {
                      this.closeForm();
                  } else {
                      if (command == confirmCommand) {
                          if (this.contentField.getString().trim().length() <= 0) {
                              this.showError("Nội dung không thể để trống!");
                          } else {
                              // The topic is sent as a one-based byte, so the first topic goes out
                              // as 1, followed by the untrimmed content.
                              byte currByte = (byte) (this.choiceGroup.getSelectedIndex() + 1);
                              String newString = this.contentField.getString();

                              try {
                                  DataOutputStream dos = ServerConnection.beginPacket((short) 15364);
                                  dos.writeByte(currByte);
                                  dos.writeUTF(newString);
                                  ServerConnection.getInstance().flushIfOpen();
                              } catch (IOException e) {
                                  e.printStackTrace();
                              }

                              this.closeForm();
                          }
                          break;
                      }
                  }
                  break;

              case -66:

                  if (command == backCommand) {
                      this.closeForm();
                  } else {
                      // Every command other than back sends. Packet 14853 carries
                      // AddPlayerId.currentPlayerId and the trimmed name, with no check on its
                      // length or whether it is empty.
                      int currInt = AddPlayerId.currentPlayerId;
                      String newString = this.contentField.getString().trim();

                      try {
                          DataOutputStream dos = ServerConnection.beginPacket((short) 14853);
                          dos.writeInt(currInt);
                          dos.writeUTF(newString);
                          ServerConnection.getInstance().flushIfOpen();
                      } catch (IOException e) {
                          e.printStackTrace();
                      }

                      this.closeForm();
                  }
                  break;

              case -48:

                  // The caret is saved before any branch runs, so a later tag insertion lands
                  // where the user left it.
                  this.caretPosition = this.contentField.getCaretPosition();
                  if (command == backCommand) {
                      this.closeForm();
                      break;
                  }

                  // The insert-icon command saves the text, switches to the game display, creates
                  // state 11 and opens the dialog screen. The form is not reset, so the insert
                  // methods can still write into its content field.
                  if (command == friendCommand) {
                      this.chatText = this.contentField.getString();
                      ScreenManager.getInstance();
                      ScreenManager.showDisplayable(ConnectionState.getInstance());
                      ScreenManager.getInstance().createState((byte) 11);
                      DialogScreen.instance.open();
                      break;
                  }

                  // An empty name sets the phrase slot to the unused label and closes the form. A
                  // name shorter than 6 characters or an empty content is rejected. Otherwise the
                  // pair is stored through setListItem.
                  if (command == confirmCommand) {
                      String newContent = this.nameField.getString().trim();
                      String messageText = this.contentField.getString().trim();
                      if (newContent.length() <= 0) {
                          GameMenu.getInstance().setListItem(" Câu Thông Dụng (Không Sử Dụng)", "");
                          this.closeForm();
                          return;
                      }

                      if (newContent.length() < 6) {
                          this.showError("Tên nhân vật phải dài hơn 6 kí tự!");
                          return;
                      }

                      if (messageText.length() <= 0) {
                          this.showError("Nội dung không thể để trống!");
                          return;
                      }

                      GameMenu.getInstance().setListItem(newContent, messageText);
                      this.closeForm();
                  }
                  break;

              case -42:

                  // Back from the NPC mail screen leaves it entirely: the record stack is dropped,
                  // the NPC greeting and dialog are shown again, the group is left, the mail
                  // management menu reopens and any pending attachment is cancelled.
                  if (command == backCommand) {
                      GameData.getInstance().recordStack = null;
                      this.closeForm();
                      String currString = GameData.getInstance().selectedNpc.greeting();
                      GameMenu.getInstance().showDetails(currString, GameData.getInstance().selectedNpc.dialog);
                      boolean sessionFlag = Config.sessionFlag;
                      ActionPanel.leaveGroup(GameData.getInstance().selectedNpc.id);
                      GameMenu.getInstance().onCommand((byte) 1, "Quản Lý Thư");
                      GameMenu.getInstance().pendingAttach = false;
                  } else {
                      if (command == confirmCommand) {
                          if (this.nameField.getString() == null) {
                              this.showError("Tên nhân vật không thể để trống!");
                              return;
                          }

                          // A name shorter than 6 trimmed characters is cleared. The title and
                          // content must be non-empty after trimming, yet the untrimmed text is
                          // what gets sent.
                          if (this.nameField.getString() != null && this.nameField.getString().trim().length() < 6) {
                              this.nameField.setString("");
                              this.showError("Tên nhân vật phải dài hơn 6 kí tự!");
                              return;
                          }

                          if (this.titleField.getString() != null && this.titleField.getString().trim().length() <= 0) {
                              this.showError("Tiêu đề không thể để trống!");
                              return;
                          }

                          if (this.contentField.getString() != null && this.contentField.getString().trim().length() <= 0) {
                              this.showError("Nội dung không thể để trống!");
                              return;
                          }

                          // The slot is chosen as on the attachment screen. lastMailId records the
                          // typeId before the packet is written.
                          byte stackSize = (byte) GameData.getInstance().recordStack.size();
                          MenuOption menuOpt;
                          short selectedSlot;
                          if ((menuOpt = (MenuOption) GameData.getInstance().recordStack.elementAt(stackSize - 1)).kind != 10
                                  && menuOpt.kind != 11) {
                              selectedSlot = (short) GameData.getInstance().selectedSlot;
                          } else {
                              selectedSlot = GameMenu.getInstance().getAbsoluteIndex();
                          }

                          int typeId = stackSize == 1 ? menuOpt.amounts[selectedSlot] : menuOpt.amount;
                          int memberId = GameData.getInstance().selectedNpc.id;
                          String recipientInput = this.nameField.getString();
                          String titleInput = this.titleField.getString();
                          String contentInput = this.contentField.getString();
                          ServerState.getInstance().lastMailId = typeId;

                          try {
                              // Packet 11521 layout: NPC id, byte 20, typeId, byte 5, then
                              // recipient, title and content as UTF strings.
                              DataOutputStream dos = ServerConnection.beginPacket((short) 11521);
                              dos.writeInt(memberId);
                              dos.writeByte(20);
                              dos.writeInt(typeId);
                              dos.writeByte(5);
                              dos.writeUTF(recipientInput);
                              dos.writeUTF(titleInput);
                              dos.writeUTF(contentInput);
                              ServerConnection.getInstance().flushIfOpen();
                          } catch (IOException e) {
                              e.printStackTrace();
                          }

                          GameData.getInstance();
                          GameMenu.getInstance().confirmAction();
                          this.closeForm();
                          GameMenu.getInstance().pendingAttach = false;
                          return;
                      }

                      // actionType is set to 0 and used as the item list tab. Then action 800001
                      // is sent and the form is left with its fields kept, as the attachment
                      // screen's attach does.
                      if (command == attachCommand) {
                          GameData.getInstance();
                          GameMenu.getInstance().actionType = 0;
                          GameMenu.getInstance().itemList.setTab(GameMenu.getInstance().actionType);
                          ActionPanel.sendAction(GameData.getInstance().selectedNpc.id, 800001);
                          GameMenu.getInstance().pendingAttach = true;
                          returnToMain();
                      }
                  }
                  break;

              case -37:

                  if (command == backCommand) {
                      this.closeForm();
                  } else {
                      if (command == confirmCommand) {
                          if (this.nameField.getString().trim().length() < 6) {
                              this.nameField.setString("");
                              this.showError("Tên nhân vật phải dài hơn 6 kí tự!");
                              return;
                          }

                          if (this.titleField.getString().trim().length() <= 0) {
                              this.showError("Tiêu đề không thể để trống!");
                              return;
                          }

                          if (this.contentField.getString().trim().length() <= 0) {
                              this.showError("Nội dung không thể để trống!");
                              return;
                          }

                          String recipientInput = this.nameField.getString();
                          String titleInput = this.titleField.getString();
                          String contentInput = this.contentField.getString();

                          try {
                              // Packet 23815 carries recipient, title and content untrimmed. After
                              // it is written, GameMenu confirms the action and the form closes.
                              DataOutputStream dos = ServerConnection.beginPacket((short) 23815);
                              dos.writeUTF(recipientInput);
                              dos.writeUTF(titleInput);
                              dos.writeUTF(contentInput);
                              ServerConnection.getInstance().flushIfOpen();
                          } catch (IOException e) {
                              e.printStackTrace();
                          }

                          GameData.getInstance();
                          GameMenu.getInstance().confirmAction();
                          this.closeForm();
                      }
                  }
                  break;

              case -23:

                  if (command == backCommand) {
                      this.closeForm();
                  } else if (command == confirmCommand) {
                      // Only an empty trimmed name is rejected here; the accepted name is stored
                      // in GameData.nameInput.
                      byte nameLength = (byte) this.nameField.getString().trim().length();
                      if (nameLength <= 0) {
                          this.nameField.setString("");
                          this.showError("Tên nhân vật phải dài hơn 6 kí tự!");
                          return;
                      }

                      GameData.getInstance().nameInput = this.nameField.getString().trim();
                      // When no dialog is pending, state 4 is removed and state 3 created before
                      // onCommand -24 continues with the stored name.
                      if (ConnectionState.getInstance().pendingDialog == null) {
                          ScreenManager.getInstance().removeState(4);
                          ScreenManager.getInstance().createState((byte) 3);
                      }

                      GameMenu.getInstance().onCommand((byte) -24, "Cho Người Khác");
                      this.closeForm();
                  }
                  break;

              case -19:

                  if (command == backCommand) {
                      this.closeForm();
                  } else {
                      if (command == confirmCommand) {
                          // Both values are required. If either one is empty, both fields are
                          // cleared.
                          byte serialLength = (byte) this.serialField.getString().trim().length();
                          byte codeLength = (byte) this.cardCodeField.getString().trim().length();
                          if (serialLength <= 0 || codeLength <= 0) {
                              this.serialField.setString("");
                              this.cardCodeField.setString("");
                              this.showError("Mã Thẻ và Số Seri không được để trống!");
                              return;
                          }

                          // The accepted values are saved in GameData, which fills the fields on
                          // the next build. State 3 is created only when no dialog is pending, and
                          // onCommand -20 continues.
                          GameData.getInstance().serialText = this.serialField.getString().trim();
                          GameData.getInstance().cardCode = this.cardCodeField.getString().trim();
                          if (ConnectionState.getInstance().pendingDialog == null) {
                              ScreenManager.getInstance().createState((byte) 3);
                          }

                          GameMenu.getInstance().onCommand((byte) -20, "Xác Nhận Nạp Tiền");
                          this.closeForm();
                      }
                  }
                  break;

              case 19:

                  if (command == backCommand) {
                      this.closeForm();
                  } else if (command == confirmCommand) {
                      // Checks run in this order: no spaces, at least 6 trimmed characters, not
                      // the player's own name when Config.clientMode is 1, and no characters
                      // Lookup rejects. The bound of 32 always holds because the field is limited
                      // to 32 characters.
                      if (this.nameField.getString().indexOf(" ") != -1 || this.nameField.getString().indexOf("　") != -1) {
                          this.showError("Tên nhân vật không thể chứa khoảng trắng!");
                          return;
                      }

                      byte nameLength = (byte) this.nameField.getString().trim().length();
                      if (nameLength < 6) {
                          this.nameField.setString("");
                          this.showError("Tên nhân vật phải dài hơn 6 kí tự!");
                          return;
                      }

                      if (Config.clientMode == 1 && this.nameField.getString().equals(BattleUnit.current.name)) {
                          this.nameField.setString("");
                          this.showError("Tên nhân vật không thể là bản thân!");
                          return;
                      }

                      if (Lookup.containsInvalidChars(this.nameField.getString().trim())) {
                          this.nameField.setString("");
                          this.showError("Tên nhân vật chỉ có thể bao gồm chữ cái và số!");
                          return;
                      }

                      // The name and nameStatus 1 are stored before closeForm, and
                      // LoginManager.finish is called last.
                      if (nameLength <= 32) {
                          String nickName = this.nameField.getString().trim();
                          LoginManager.getInstance().playerName = nickName;
                          LoginManager.getInstance().nameStatus = 1;
                          this.closeForm();
                          LoginManager.getInstance().finish();
                      }
                  }
                  break;

              case 20:

                  if (command == backCommand) {
                      this.closeForm();
                  } else if (command == confirmCommand) {
                      if (this.nameField.getString().indexOf(" ") != -1 || this.nameField.getString().indexOf("　") != -1) {
                          this.showError("Tên nhân vật không thể chứa khoảng trắng!");
                          return;
                      }

                      byte nameLength = (byte) this.nameField.getString().trim().length();
                      if (nameLength < 6) {
                          this.nameField.setString("");
                          this.showError("Tên nhân vật phải dài hơn 6 kí tự!");
                          return;
                      }

                      if (Config.clientMode == 1 && this.nameField.getString().equals(BattleUnit.current.name)) {
                          this.nameField.setString("");
                          this.showError("Tên nhân vật không thể là bản thân!");
                          return;
                      }

                      if (Lookup.containsInvalidChars(this.nameField.getString().trim())) {
                          this.nameField.setString("");
                          this.showError("Tên nhân vật chỉ có thể bao gồm chữ cái và số!");
                          return;
                      }

                      // Something is sent only when a dialog is pending, and GameMenu.command
                      // picks the call. For -50, sendTagged gets 1. For -33, -32 and -31,
                      // sendTaggedPair gets 2 with 3, 2 or 1. Command 34 sends a notice text and
                      // 35 sends plain text. Any other command, or no pending dialog, just closes
                      // the form.
                      if (nameLength <= 32) {
                          String name = this.nameField.getString().trim();
                          if (ConnectionState.getInstance().pendingDialog != null) {
                              switch (GameMenu.getInstance().command) {
                                  case -50:
                                      ActionPanel.sendTagged((byte) 1, name);
                                      break;
                                  case -33:
                                      ActionPanel.sendTaggedPair((byte) 2, (byte) 3, name);
                                      break;
                                  case -32:
                                      ActionPanel.sendTaggedPair((byte) 2, (byte) 2, name);
                                      break;
                                  case -31:
                                      ActionPanel.sendTaggedPair((byte) 2, (byte) 1, name);
                                      break;
                                  case 34:
                                      ActionPanel.sendNoticeText(name);
                                      break;
                                  case 35:
                                      ActionPanel.sendText(name);
                              }
                          }

                          this.closeForm();
                      }
                  }
                  break;

              case 21:

                  if (command == backCommand) {
                      // Back pops the top record, so the menu stack returns to its previous level.
                      int stackSize = GameData.getInstance().recordStack.size();
                      GameData.getInstance().recordStack.removeElementAt(stackSize - 1);
                      this.closeForm();
                  } else {
                      if (command == confirmCommand) {
                          boolean ok = true;
                          if (GameData.getInstance().fieldSizes != null && GameData.getInstance().fieldSizes.length > 0) {
                              int fieldCount = GameData.getInstance().fieldSizes.length;
                              if (fieldCount > 0) {
                                  // fieldLabels is replaced by a new array that receives the
                                  // entered values. After a successful confirm it holds the
                                  // answers that sendItemOrder receives, not the labels.
                                  GameData.getInstance().fieldLabels = new String[fieldCount];

                                  for (int i = 0; i < fieldCount; i++) {
                                      byte len = (byte) this.dynamicFields[i].getString().trim().length();
                                      // Each value must be non-empty and no longer than its field
                                      // size. The first failure shows the error and ends the loop,
                                      // leaving ok false so nothing is sent.
                                      if (len <= 0 || len > GameData.getInstance().fieldSizes[i]) {
                                          ok = false;
                                          this.showError("Nội dung không thể để trống!");
                                          break;
                                      }

                                      GameData.getInstance().fieldLabels[i] = this.dynamicFields[i].getString().trim();
                                  }
                              }

                              if (ok) {
                                  // selectedItemId is sent with the top record's category and
                                  // amount and the collected values. That record is then popped
                                  // and the form closed.
                                  short menuIndex = (short) GameData.getInstance().selectedItemId;
                                  int topIndex = GameData.getInstance().recordStack.size();
                                  MenuOption menuOption = (MenuOption) GameData
                                          .getInstance()
                                          .recordStack
                                          .elementAt(topIndex - 1);
                                  ActionPanel.sendItemOrder(
                                          menuIndex, menuOption.category, menuOption.amount, GameData.getInstance().fieldLabels
                                  );
                                  GameData.getInstance().recordStack.removeElementAt(topIndex - 1);
                                  this.closeForm();
                              }
                          }
                      }
                  }
                  break;

              case 22:

                  // Back closes the form first. If a resync is pending and a host is known, it
                  // reconnects with mode 2; pendingSync is cleared either way. In mode 0,
                  // loginState also becomes 3.
                  if (command == backCommand) {
                      this.closeForm();
                      if (GameData.getInstance().pendingSync) {
                          if (GameConstants.host != null) {
                              ConnectionState.getInstance().setLoading(true);
                              ActionPanel.instance.connect(GameConstants.host, GameConstants.port, (byte) 2);
                              String[][] table = ResourceTable.entries;
                          }

                          GameData.getInstance().pendingSync = false;
                      }

                      if (this.accountMode == 0) {
                          LoginManager.getInstance().loginState = 3;
                      }
                  } else if (command == confirmCommand) {
                      switch (this.accountMode) {
                          case 0: {
                              // Mode 0 checks run in this order: no ASCII or full-width space in
                              // either field, both fields 6 to 32 trimmed characters, an account
                              // free of characters Lookup rejects, and a password Lookup considers
                              // strong. On success, the pair is stored in both GameData and the
                              // LoginManager, and loginState becomes 3.
                              if (this.accountField.getString().trim().indexOf(" ") == -1
                                      && this.accountField.getString().trim().indexOf("　") == -1
                                      && this.passwordField.getString().trim().indexOf(" ") == -1
                                      && this.passwordField.getString().trim().indexOf("　") == -1) {
                                  byte accountLength = (byte) this.accountField.getString().trim().length();
                                  byte passwordLength = (byte) this.passwordField.getString().trim().length();
                                  String username = this.accountField.getString().trim();
                                  String password = this.passwordField.getString().trim();
                                  if (accountLength >= 6 && accountLength <= 32 && passwordLength >= 6 && passwordLength <= 32) {
                                      if (Lookup.containsInvalidChars(username)) {
                                          this.showError("Tên tài khoản chỉ có thể bao gồm chữ cái và số!");
                                      } else {
                                          if (!Lookup.isStrongPassword(password)) {
                                              this.showError(
                                                      "Mật khẩu phải chứa tối thiểu 1 chữ thường, 1 chữ hoa, 1 chữ số, 1 kí tự đặc biệt!"
                                              );
                                              return;
                                          }

                                          GameData.getInstance().savedAccount = username;
                                          GameData.getInstance().savedPassword = password;
                                          LoginManager.getInstance().accountName = username;
                                          LoginManager.getInstance().password = password;
                                          this.closeForm();
                                          LoginManager.getInstance().loginState = 3;
                                      }
                                  } else {
                                      this.showError("Tài khoản và mật khẩu phải có độ dài từ 6 - 32 kí tự!");
                                  }
                              } else {
                                  this.showError("Tài khoản hoặc mật khẩu không được chứa khoảng trắng!");
                              }
                              break;
                          }
                          case 1: {
                              if (this.accountField.getString().trim().indexOf(" ") == -1
                                      && this.accountField.getString().trim().indexOf("　") == -1
                                      && this.passwordField.getString().trim().indexOf(" ") == -1
                                      && this.passwordField.getString().trim().indexOf("　") == -1) {
                                  byte accountLength = (byte) this.accountField.getString().trim().length();
                                  byte passwordLength = (byte) this.passwordField.getString().trim().length();
                                  byte repeatLength = (byte) this.repeatPasswordField.getString().trim().length();
                                  String username = this.accountField.getString().trim();
                                  String password = this.passwordField.getString().trim();
                                  String rePw = this.repeatPasswordField.getString().trim();
                                  if (accountLength >= 6 && accountLength <= 32 && passwordLength >= 6 && passwordLength <= 32) {
                                      if (Lookup.containsInvalidChars(username)) {
                                          this.showError("Tên tài khoản chỉ có thể bao gồm chữ cái và số!");
                                      } else {
                                          // Rejected characters are tested on the password and
                                          // strength on the repeat. The next check requires both
                                          // to be equal, so an accepted password passes both
                                          // tests.
                                          if (Lookup.containsInvalidChars(password) || !Lookup.isStrongPassword(rePw)) {
                                              this.showError(
                                                      "Mật khẩu phải chứa tối thiểu 1 chữ thường, 1 chữ hoa, 1 chữ số, 1 kí tự đặc biệt!"
                                              );
                                              return;
                                          }

                                          if (passwordLength != repeatLength || !password.equals(rePw)) {
                                              this.showError("Mật khẩu bạn nhập không khớp!");
                                              return;
                                          }

                                          LoginManager.getInstance().accountName = username;
                                          LoginManager.getInstance().password = password;
                                          this.closeForm();
                                          ConnectionState.getInstance().setLoading(true);
                                          // With the credentials stored, the registration start is
                                          // signalled and a connection is opened if the sender is
                                          // not connected. Packet 618 then carries the literal
                                          // text null, the account, the password,
                                          // Config.clientVersion, the int 1, the partner id as
                                          // text and the platform name.
                                          ActionPanel.instance.sendRegisterStart((byte) 2);
                                          ActionPanel sender = ActionPanel.instance;
                                          String storedAccount = LoginManager.getInstance().accountName;
                                          String storedPassword = LoginManager.getInstance().password;
                                          if (!sender.connected) {
                                              sender.openConnection();
                                          }

                                          try {
                                              DataOutputStream dos = ServerConnection.beginPacket((short) 618);
                                              dos.writeUTF("null");
                                              dos.writeUTF(storedAccount);
                                              dos.writeUTF(storedPassword);
                                              dos.writeUTF(Config.clientVersion);
                                              dos.writeInt(1);
                                              dos.writeUTF(String.valueOf(Config.partnerId));
                                              dos.writeUTF(Config.platformName);
                                              ServerConnection.getInstance().flushIfOpen();
                                          } catch (IOException e) {
                                              e.printStackTrace();
                                          }
                                      }
                                  } else {
                                      this.showError("Tài khoản và mật khẩu phải có độ dài từ 6 - 32 kí tự!");
                                  }
                              } else {
                                  this.showError("Tài khoản hoặc mật khẩu không được chứa khoảng trắng!");
                              }
                              break;
                          }
                          case 2: {
                              // Phone binding requires the entered password to equal
                              // LoginManager.password. Both phone entries must be exactly 11
                              // characters, free of rejected characters and equal. After sending,
                              // a pending resync reconnects the same way the back command does.
                              if (this.accountField.getString().trim().indexOf(" ") == -1
                                      && this.accountField.getString().trim().indexOf("　") == -1
                                      && this.passwordField.getString().trim().indexOf(" ") == -1
                                      && this.passwordField.getString().trim().indexOf("　") == -1) {
                                  byte accountLength = (byte) this.accountField.getString().trim().length();
                                  byte passwordLength = (byte) this.passwordField.getString().trim().length();
                                  byte phoneLength = (byte) this.phoneField.getString().trim().length();
                                  byte repeatPhoneLength = (byte) this.repeatPhoneField.getString().trim().length();
                                  String username = this.accountField.getString().trim();
                                  String password = this.passwordField.getString().trim();
                                  String phone = this.phoneField.getString().trim();
                                  String phoneNumber = this.repeatPhoneField.getString().trim();
                                  if (accountLength >= 6 && accountLength <= 32 && passwordLength >= 6 && passwordLength <= 32) {
                                      if (Lookup.containsInvalidChars(username)) {
                                          this.showError("Tên tài khoản chỉ có thể bao gồm chữ cái và số!");
                                      } else if (!Lookup.isStrongPassword(password)) {
                                          this.showError(
                                                  "Mật khẩu phải chứa tối thiểu 1 chữ thường, 1 chữ hoa, 1 chữ số, 1 kí tự đặc biệt!"
                                          );
                                      } else if (!password.equals(LoginManager.getInstance().password)) {
                                          this.showError("Mật khẩu bạn nhập không khớp!");
                                      } else if (phoneLength == 11 && repeatPhoneLength == 11) {
                                          if (!Lookup.containsInvalidChars(phone) && !Lookup.containsInvalidChars(phoneNumber)) {
                                              if (phoneLength != repeatPhoneLength || !phone.equals(phoneNumber)) {
                                                  this.showError("Số điện thoại bạn nhập không khớp!");
                                                  return;
                                              }

                                              this.closeForm();
                                              ConnectionState.getInstance().setLoading(true);
                                              ActionPanel.sendPhoneBind(username, password, phoneNumber);
                                              if (GameData.getInstance().pendingSync) {
                                                  if (GameConstants.host != null) {
                                                      ConnectionState.getInstance().setLoading(true);
                                                      ActionPanel.instance
                                                              .connect(GameConstants.host, GameConstants.port, (byte) 2);
                                                      String[][] table = ResourceTable.entries;
                                                  }

                                                  GameData.getInstance().pendingSync = false;
                                                  return;
                                              }
                                          } else {
                                              this.showError("Số điện thoại bạn nhập không hợp lệ!");
                                          }
                                      } else {
                                          this.showError("Số điện thoại bạn nhập không hợp lệ!");
                                      }
                                  } else {
                                      this.showError("Tài khoản và mật khẩu phải có độ dài từ 6 - 32 kí tự!");
                                  }
                              } else {
                                  this.showError("Tài khoản hoặc mật khẩu không được chứa khoảng trắng!");
                              }
                              break;
                          }
                          case 3: {
                              // Only the account is checked, and packet 666 carries it alone. The
                              // form is already closed when the packet is written, so a failure
                              // there is only printed.
                              if (this.accountField.getString().trim().indexOf(" ") == -1
                                      && this.accountField.getString().trim().indexOf("　") == -1) {
                                  byte accountLength = (byte) this.accountField.getString().trim().length();
                                  String username = this.accountField.getString().trim();
                                  if (accountLength >= 6 && accountLength <= 32) {
                                      if (Lookup.containsInvalidChars(username)) {
                                          this.showError("Tên tài khoản chỉ có thể bao gồm chữ cái và số!");
                                      } else {
                                          this.closeForm();
                                          ConnectionState.getInstance().setLoading(true);

                                          try {
                                              ServerConnection.beginPacket((short) 666).writeUTF(username);
                                              ServerConnection.getInstance().flushIfOpen();
                                          } catch (Exception ers) {
                                              ers.printStackTrace();
                                          }
                                      }
                                  } else {
                                      this.showError("Tài khoản và mật khẩu phải có độ dài từ 6 - 32 kí tự!");
                                  }
                              } else {
                                  this.showError("Tài khoản hoặc mật khẩu không được chứa khoảng trắng!");
                              }
                              break;
                          }
                          case 4: {
                              // All four fields must be free of spaces and 6 to 32 characters
                              // long. Then the account must pass the character test, and the
                              // current password must be strong and equal to
                              // LoginManager.password. The new password must be free of rejected
                              // characters, its repeat must be strong, and the two new entries
                              // must be equal. sendPasswordChange receives the repeat, which
                              // equals the new password by then.
                              if (this.accountField.getString().trim().indexOf(" ") == -1
                                      && this.accountField.getString().trim().indexOf("　") == -1
                                      && this.passwordField.getString().trim().indexOf(" ") == -1
                                      && this.passwordField.getString().trim().indexOf("　") == -1
                                      && this.newPasswordField.getString().trim().indexOf(" ") == -1
                                      && this.newPasswordField.getString().trim().indexOf("　") == -1
                                      && this.repeatNewPasswordField.getString().trim().indexOf(" ") == -1
                                      && this.repeatNewPasswordField.getString().trim().indexOf("　") == -1) {
                                  byte accountLength = (byte) this.accountField.getString().trim().length();
                                  byte passwordLength = (byte) this.passwordField.getString().trim().length();
                                  byte newLength = (byte) this.newPasswordField.getString().trim().length();
                                  byte repeatNewLength = (byte) this.repeatNewPasswordField.getString().trim().length();
                                  String username = this.accountField.getString().trim();
                                  String password = this.passwordField.getString().trim();
                                  String newPw = this.newPasswordField.getString().trim();
                                  String reNewPw = this.repeatNewPasswordField.getString().trim();
                                  if (accountLength >= 6
                                          && accountLength <= 32
                                          && passwordLength >= 6
                                          && passwordLength <= 32
                                          && newLength >= 6
                                          && newLength <= 32
                                          && repeatNewLength >= 6
                                          && repeatNewLength <= 32) {
                                      if (Lookup.containsInvalidChars(username)) {
                                          this.showError("Tên tài khoản chỉ có thể bao gồm chữ cái và số!");
                                          return;
                                      }

                                      if (!Lookup.isStrongPassword(password)) {
                                          this.showError(
                                                  "Mật khẩu phải chứa tối thiểu 1 chữ thường, 1 chữ hoa, 1 chữ số, 1 kí tự đặc biệt!"
                                          );
                                          return;
                                      }

                                      if (!password.equals(LoginManager.getInstance().password)) {
                                          this.showError("Mật khẩu bạn nhập không khớp!");
                                          return;
                                      }

                                      if (Lookup.containsInvalidChars(newPw) || !Lookup.isStrongPassword(reNewPw)) {
                                          this.showError(
                                                  "Mật khẩu phải chứa tối thiểu 1 chữ thường, 1 chữ hoa, 1 chữ số, 1 kí tự đặc biệt!"
                                          );
                                          return;
                                      }

                                      if (newLength != repeatNewLength || !newPw.equals(reNewPw)) {
                                          this.showError("Mật khẩu bạn nhập không khớp!");
                                          return;
                                      }

                                      this.closeForm();
                                      ConnectionState.getInstance().setLoading(true);
                                      ActionPanel.instance.sendPasswordChange(username, password, reNewPw);
                                  } else {
                                      this.showError("Tài khoản và mật khẩu phải có độ dài từ 6 - 32 kí tự!");
                                  }
                              } else {
                                  this.showError("Tài khoản hoặc mật khẩu không được chứa khoảng trắng!");
                              }
                              break;
                          }
                      }
                  }
                  break;

              case 40:

                  // The channel choice and caret are read on every command, so leaving for an item
                  // or icon keeps both for the rebuild and the insertion.
                  this.selectedChannel = (byte) this.choiceGroup.getSelectedIndex();
                  this.caretPosition = this.contentField.getCaretPosition();
                  // Attach opens the equipment dialog over the game display with tabIndex 2 and
                  // requests the equipment list. The loading call and the request are issued twice
                  // in a row.
                  if (command == attachCommand) {
                      this.chatText = this.contentField.getString();
                      GameData.getInstance().tabIndex = 2;
                      ScreenManager.getInstance();
                      ScreenManager.showDisplayable(ConnectionState.getInstance());
                      ScreenManager.getInstance().createState((byte) 3);
                      ServerState.getInstance();
                      ServerState.showDialog((byte) 10, "Trang Bị");
                      ConnectionState.getInstance().setLoading(true);
                      ActionPanel.sendEquipRequest((byte) 1, (byte) 0, 0);
                      ConnectionState.getInstance().setLoading(true);
                      ActionPanel.sendEquipRequest((byte) 1, (byte) 0, 0);
                  } else if (command == backCommand) {
                      this.closeForm();
                  } else if (command == friendCommand) {
                      this.chatText = this.contentField.getString();
                      ScreenManager.getInstance();
                      ScreenManager.showDisplayable(ConnectionState.getInstance());
                      ScreenManager.getInstance().createState((byte) 11);
                      DialogScreen.instance.open();
                  } else if (command == confirmCommand) {
                      String recipientInput = this.nameField.getString();
                      // A non-private channel or a null name always passes this test. A private
                      // message needs a name of at least 2 characters and must not be addressed to
                      // the player's own name.
                      if (recipientInput == null || recipientInput.length() >= 2 || this.selectedChannel != 0) {
                          if (recipientInput == null || this.selectedChannel != 0 || !recipientInput.equals(BattleUnit.current.name)) {
                              String messageText = this.contentField.getString();
                              if (messageText == null) {
                                  this.showError("Nội dung không thể để trống!");
                                  // When the form does not hold exactly the three items built for
                                  // it, the item at index 3 is deleted.
                                  if (this.size() != 3) {
                                      this.delete(3);
                                  }
                              } else {
                                  // The chosen text is mapped back to a code: private 0, world 1,
                                  // area 2, guild 4, team 3 and the clan rule 10. Any other text
                                  // keeps 0.
                                  byte channel = 0;
                                  String channelText = this.choiceGroup.getString(this.selectedChannel);
                                  if (channelText.equals(channelRules[0])) {
                                      channel = 0;
                                  } else if (channelText.equals(channelRules[2])) {
                                      channel = 1;
                                  } else if (channelText.equals(channelRules[3])) {
                                      channel = 2;
                                  } else if (channelText.equals("Bang Hội: Chỉ những người trong bang mới có thể đọc.")) {
                                      channel = 4;
                                  } else if (channelText.equals("Tổ Đội: Chỉ những người có ở trong tổ đội mới có thể đọc.")) {
                                      channel = 3;
                                  } else if (channelText.equals(channelRules[1])) {
                                      channel = 10;
                                  }

                                  // Newlines and #S markers are removed. If nothing is left, the
                                  // field is emptied and the length error shown; a message holding
                                  // only a newline becomes empty this way.
                                  messageText = normalizeText(messageText);
                                  if (messageText.length() <= 0) {
                                      this.showError("Độ dài nội dung không hợp lệ!");
                                      this.contentField.setString("");
                                      return;
                                  }

                                  // The code is stored so the next chat screen preselects and
                                  // titles the same channel.
                                  GameData.getInstance().channelIndex = channel;
                                  ActionPanel.sendChannelMessage(messageText, channel, recipientInput);
                                  this.closeForm();
                              }
                          } else {
                              this.showError("Tên nhân vật không thể là bản thân!");
                          }
                      } else {
                          this.showError("Tên nhân vật phải dài hơn 6 kí tự!");
                          if (this.size() != 3) {
                              this.delete(3);
                          }
                      }
                  } else {
                      // For an emote command, the pair's odd-index text is inserted at the saved
                      // caret, and the result is cut to 5000 characters, the content field's
                      // limit, so setString accepts it. With the caret at 3 in abcdef, the text
                      // becomes abc, then the emote text, then def.
                      this.chatText = this.contentField.getString();
                      String beforeCaret = this.chatText.substring(0, this.caretPosition);
                      String afterCaret = this.chatText.substring(this.caretPosition);
                      if (this.emoteCommand1 != null && command == this.emoteCommand1) {
                          String newText;
                          if ((newText = beforeCaret + GameConstants.emotes[1] + afterCaret).length() > 5000) {
                              newText = newText.substring(0, 5000);
                          }

                          this.contentField.setString(newText);
                      } else if (this.emoteCommand2 != null && command == this.emoteCommand2) {
                          String newText;
                          if ((newText = beforeCaret + GameConstants.emotes[3] + afterCaret).length() > 5000) {
                              newText = newText.substring(0, 5000);
                          }

                          this.contentField.setString(newText);
                      } else if (this.emoteCommand3 != null && command == this.emoteCommand3) {
                          String newText;
                          if ((newText = beforeCaret + GameConstants.emotes[5] + afterCaret).length() > 5000) {
                              newText = newText.substring(0, 5000);
                          }

                          this.contentField.setString(newText);
                      } else if (this.emoteCommand4 != null && command == this.emoteCommand4) {
                          String newText;
                          if ((newText = beforeCaret + GameConstants.emotes[7] + afterCaret).length() > 5000) {
                              newText = newText.substring(0, 5000);
                          }

                          this.contentField.setString(newText);
                      } else if (this.emoteCommand5 != null && command == this.emoteCommand5) {
                          String newText;
                          if ((newText = beforeCaret + GameConstants.emotes[9] + afterCaret).length() > 5000) {
                              newText = newText.substring(0, 5000);
                          }

                          this.contentField.setString(newText);
                      }
                  }
                  break;

              case 41:

                  this.caretPosition = this.contentField.getCaretPosition();
                  // The attach branch is a separate if, so after it runs the following chain is
                  // still tested, though none of its commands can match.
                  if (command == attachCommand) {
                      this.chatText = this.contentField.getString();
                      GameData.getInstance().tabIndex = 2;
                      ScreenManager.getInstance();
                      ScreenManager.showDisplayable(ConnectionState.getInstance());
                      ScreenManager.getInstance().createState((byte) 3);
                      GameMenu.getInstance().onCommand((byte) 10, "Trang Bị");
                  }

                  if (command == backCommand) {
                      this.closeForm();
                  } else if (command == friendCommand) {
                      this.chatText = this.contentField.getString();
                      ScreenManager.getInstance();
                      ScreenManager.showDisplayable(ConnectionState.getInstance());
                      ScreenManager.getInstance().createState((byte) 11);
                      DialogScreen.getInstance().open();
                  } else if (command == confirmCommand) {
                      // Content that is empty after trimming is rejected before normalization.
                      // Content that normalization empties is rejected separately, and the field
                      // is then emptied.
                      String messageText = this.contentField.getString().trim();
                      if (messageText.length() <= 0) {
                          this.showError("Nội dung không thể để trống!");
                          return;
                      }

                      messageText = normalizeText(messageText);
                      if (messageText.length() <= 0) {
                          this.showError("Độ dài nội dung không hợp lệ!");
                          this.contentField.setString("");
                          return;
                      }

                      // A private message on channel 0 to the target stored by openCompose.
                      ActionPanel.sendChannelMessage(messageText, (byte) 0, this.targetName);
                      this.closeForm();
                  }
                  break;

              case 44:

                  this.caretPosition = this.contentField.getCaretPosition();
                  if (command == backCommand) {
                      this.closeForm();
                  } else if (command == friendCommand) {
                      this.chatText = this.contentField.getString();
                      ScreenManager.getInstance();
                      ScreenManager.showDisplayable(ConnectionState.getInstance());
                      ScreenManager.getInstance().createState((byte) 11);
                      DialogScreen.getInstance().open();
                  } else if (command == confirmCommand) {
                      // The trimmed text goes out through sendPostText. It must be non-empty, and
                      // no newline or marker removal is applied here.
                      if (this.contentField.getString().trim().length() <= 0) {
                          this.showError("Nội dung không thể để trống!");
                          return;
                      }

                      ActionPanel.sendPostText(this.contentField.getString().trim());
                      this.closeForm();
                  }
                  break;

              case 45:

                  // Channel selection: back returns to the chat screen. Confirm maps the chosen
                  // text to a code, with private 0, world 1, area 2, guild 3, team 4 and clan 10,
                  // stores it in channelIndex and rebuilds the chat screen, which preselects and
                  // titles from it.
                  this.selectedChannel = (byte) this.choiceGroup.getSelectedIndex();
                  this.caretPosition = this.contentField.getCaretPosition();
                  if (command == backCommand) {
                      this.buildScreen((byte) 40);
                      break;
                  }

                  if (command == confirmCommand) {
                      byte channel = 0;
                      String channelText = this.choiceGroup.getString(this.selectedChannel);
                      if (channelText.equals(channelRules[0])) {
                          channel = 0;
                      } else if (channelText.equals(channelRules[2])) {
                          channel = 1;
                      } else if (channelText.equals(channelRules[3])) {
                          channel = 2;
                      } else if (channelText.equals("Bang Hội: Chỉ những người trong bang mới có thể đọc.")) {
                          channel = 3;
                      } else if (channelText.equals("Tổ Đội: Chỉ những người có ở trong tổ đội mới có thể đọc.")) {
                          channel = 4;
                      } else if (channelText.equals(channelRules[1])) {
                          channel = 10;
                      }

                      GameData.getInstance().channelIndex = channel;
                      this.buildScreen((byte) 40);
                  }
          }
      } catch (Exception e) {
         // Any runtime failure in a handler, such as a field missing for the current mode, is
         // logged and the form closed, which also resets the shared instance.
         System.err.println("Exception!! FormDes commandAction: " + e.toString());
         this.closeForm();
      }
   }

   /**
    * Shows the message as a scrolling ticker after the error label. commandAction removes it at
    * the start of the next command.
    */
   private void showError(String txt){
          errorTicker = new Ticker("Lỗi: " + txt);
          this.setTicker(errorTicker);
   }

   /**
    * Switches to the game display but, unlike closeForm, keeps the fields and the shared instance,
    * so an interrupted screen can be rebuilt with its text.
    */
   private static void returnToMain() {
      ScreenManager.getInstance();
      ScreenManager.showDisplayable(ConnectionState.getInstance());
   }

   /**
    * Shows the game display, then resetFields drops the command and field references and the
    * shared instance.
    */
   public final void closeForm() {
      ScreenManager.getInstance();
      ScreenManager.showDisplayable(ConnectionState.getInstance());
      this.resetFields();
   }

   /**
    * Because instance becomes null, getInstance builds a new form next time. The references
    * cleared here are also cleared on this object.
    */
   public final void resetFields() {
      this.confirmCommand = null;
      this.friendCommand = null;
      this.backCommand = null;
      this.nameField = null;
      this.contentField = null;
      this.choiceGroup = null;
      instance = null;
      this.extraCommand = null;
   }

   // Bỏ ký tự xuống dòng và ký hiệu "#S" khỏi nội dung chat
   private static String normalizeText(String str) {
      // numShown starts at 0, so the first pass needs a non-empty string. After a removal it is 1,
      // so further passes run only while more than one character remains. For example, a\nb#Sc
      // becomes ab#Sc after the first loop and abc after the second.
      int numShown = 0;
      int separatorIndex = 0;

      while (numShown < str.length() && (separatorIndex = str.indexOf("\n")) != -1) {
         String leftPart = str.substring(0, separatorIndex);
         String rightPart = str.substring(separatorIndex + 1);
         str = leftPart + rightPart;
         numShown = 1;
      }

      numShown = 0;

      while (numShown < str.length() && (separatorIndex = str.indexOf("#S")) != -1) {
         String leftPart = str.substring(0, separatorIndex);
         String rightPart = str.substring(separatorIndex + 2);
         str = leftPart + rightPart;
         numShown = 1;
      }

      return str;
   }

   /**
    * contentField must have been built by a screen with a content field; otherwise setString
    * throws a NullPointerException and the form is not shown.
    */
   public final void setContentText(String str) {
       this.contentField.setString(str);
       this.show();
   }

   /**
    * Builds the tag [w followed by the index and ] for type 0, or [z followed by the index and ]
    * for any other type, and inserts it at caretPosition in chatText, moving the caret past it.
    * With chatText hello, caret 2, type 0 and index 7, the text becomes he[w7]llo and the caret
    * becomes 6. Without chatText, the tag replaces the field's content. A failure is reported as
    * the maximum length being reached.
    */
   public final void insertEquipTag(byte type, int index) {
       try {
           StringBuffer sb = new StringBuffer();
           sb.append("[");

           if (type == 0) {
               sb.append("w");
           } else {
               sb.append("z");
           }

           sb.append(index);
           sb.append("]");

           // caretPosition must lie within chatText; a larger value makes substring throw, and the
           // catch shows the length notice.
           if (this.chatText != null) {
               String firstPart = this.chatText.substring(0, this.caretPosition);
               String secondPart = this.chatText.substring(this.caretPosition);
               this.caretPosition = (firstPart + sb.toString()).length();
               this.chatText = firstPart + sb.toString() + secondPart;
               this.contentField.setString(this.chatText);
               ConnectionState.getInstance().dirty = 1;
               ConnectionState.getInstance().dirty = 0;
               GameMenu.getInstance().refreshView();
           } else {
               this.contentField.setString(sb.toString());
               ConnectionState.getInstance().dirty = 1;
               ConnectionState.getInstance().dirty = 0;
               GameMenu.getInstance().refreshView();
           }
       } catch (Exception e) {
           System.err.println("Exception!! FormDes setChatAddProp_Equip: " + e.toString());
           ConnectionState.getInstance().showNotice("Nội dung đã đạt độ dài tối đa!");
       }
   }

   /**
    * Inserts the same way as insertEquipTag, with the letter y, c, r or t for types 36 to 39; any
    * other type gives a bare [index]. A success notice is shown before the view is refreshed.
    */
   public final void insertChatTag(byte type, byte index) {
       try {
           StringBuffer sb = new StringBuffer();
           sb.append("[");

           switch (type) {
               case 36:
                   sb.append("y");
                   break;
               case 37:
                   sb.append("c");
                   break;
               case 38:
                   sb.append("r");
                   break;
               case 39:
                   sb.append("t");
           }

           // index is a byte, so a negative value appears in the tag with a minus sign.
           sb.append(index);
           sb.append("]");

           if (this.chatText != null) {
               String firstPart = this.chatText.substring(0, this.caretPosition);
               String secondPart = this.chatText.substring(this.caretPosition);
               this.caretPosition = (firstPart + sb.toString()).length();
               this.chatText = firstPart + sb.toString() + secondPart;
               this.contentField.setString(this.chatText);
               ConnectionState.getInstance().showNotice("Chèn thành công!");
               ConnectionState.getInstance().dirty = 1;
               ConnectionState.getInstance().dirty = 0;
               GameMenu.getInstance().refreshView();
           } else {
               this.contentField.setString(sb.toString());
               ConnectionState.getInstance().showNotice("Chèn thành công!");
               ConnectionState.getInstance().dirty = 1;
               ConnectionState.getInstance().dirty = 0;
               GameMenu.getInstance().refreshView();
           }
       } catch (Exception e) {
           System.err.println("Exception!! FormDes setChatAddProp: " + e.toString());
           ConnectionState.getInstance().showNotice("Nội dung đã đạt độ dài tối đa!");
       }
   }
}
