package unnamed;

/**
 * Label tables the menus read: the settings rows and their value labels, the about text, the
 * life-skill names by id, and the help entries.
 */
public final class ResourceTable {
    // Settings page 60, one row per value of ConstantsA.a (music, sound, hide players, chat
    // channel, view range, names, effects, trade, frame skip); a value's index is its stored byte.
    public static String[] rowLabels = {"Âm nhạc", "Âm thanh", "Ẩn người chơi", "Kênh chat", "Tầm nhìn", "Hiện tên", "Hiệu ứng", "Giao dịch", "Bỏ khung hình"};
    public static String[] firstRowValues = {"Bật", "Tắt"};
    public static String[] toggleValues = {"Bật", "Tắt"};
    public static String[] thirdRowValues = {"Hiện", "Ẩn"};
    public static String[] aboutText = {"Giới thiệu trò chơi", "Phiên bản: ", "Bản quyền %y", "Chúc bạn chơi vui vẻ!"};
    public static String[] titles = {"Kỹ Năng Sống"};
    public static short[] ids = new short[0];
    public static String[] names = new String[0];
    public static byte[] groupIds = new byte[0];
    public static String[][] entries = new String[0][];
}
