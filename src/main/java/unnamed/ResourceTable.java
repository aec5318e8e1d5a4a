package unnamed;

/**
 * Label tables the menus read: the settings rows and their value labels, the about text, the
 * the quick-slot functions, and the help entries.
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
    // The menu functions a quick slot of kind 1 runs (GameScreen.runFunction codes), their names
    // and the icon each draws from the "sys" images; page -81 lists them in this order.
    public static byte[] ids = {5, 6, 8, 9, 14, 15, 16, 17, 18, 19, 22, 23, 24, 25, 26};
    public static String[] names = {"Nhắn Tin", "Trò Chuyện", "Bản Đồ", "Bố Cục", "Nhiệm Vụ", "Trang Bị", "Thông Tin Nhân Vật",
            "Tổ Đội", "Bạn Bè", "Bang Hội", "Thư", "Chọn Kẻ Địch", "Toàn Màn Hình", "Chọn Người Chơi", "Chọn Mục Tiêu"};
    public static byte[] groupIds = {5, 6, 8, 9, 14, 15, 16, 17, 18, 19, 22, 23, 24, 25, 26};
    public static String[][] entries = new String[0][];
}
