package unnamed;

/**
 * Label tables the menus read: the settings rows and their value labels, the about text, the
 * life-skill names by id, and the help entries.
 */
public final class ResourceTable {
    public static String[] rowLabels = {"Chế độ hiển thị", "Âm nhạc", "Âm lượng", "Rung", "Hiện tên", "Hiện HP", "Hiện MP", "Tự động nhặt"};
    public static String[] firstRowValues = {"Thường", "Tiết kiệm", "Đầy đủ"};
    public static String[] toggleValues = {"Tắt", "Bật"};
    public static String[] thirdRowValues = {"Nhỏ", "Vừa", "Lớn"};
    public static String[] aboutText = {"Giới thiệu trò chơi", "Phiên bản: ", "Bản quyền %y", "Chúc bạn chơi vui vẻ!"};
    public static String[] titles = {"Kỹ Năng Sống"};
    public static short[] ids = new short[0];
    public static String[] names = new String[0];
    public static byte[] groupIds = new byte[0];
    public static String[][] entries = new String[0][];
}
