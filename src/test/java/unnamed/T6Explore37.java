package unnamed;
import org.junit.*;
public class T6Explore37 {
    @Test public void shop() throws Exception {
        Wire w = Wire.start(); w.enterWorld();
        try {
        Wire.Msg m = new Wire.Msg(10763).s(0).b(0).s(1);
        Wire.npc(m, 702, "Elder", 6, 7);
        w.reply(m.b(0).s(0));
        GameData g = GameData.getInstance();
        for (int i = 0; i < 6 && g.selectedId != 702; i++) Wire.press(Wire.code(262144));
        Wire.press(Wire.code(65536)); Wire.press(Wire.code(262144));
        w.next(ActionPanel.TALK_NPC);
        // level 2: tag 2? use tag 1 (named item)... try empty categories
        w.reply(new Wire.Msg(11522).i(702).i(0).b(2).b(6).b(1).b(0).b(0).b(0));
        System.err.println("after L2 cmd=" + GameMenu.getInstance().command + " stack=" + g.recordStack.size());
        w.reply(new Wire.Msg(11522).i(702).i(0).b(3).b(6).b(1).u("Shop").b(1).b(0).b(0));
        System.err.println("after L3 cmd=" + GameMenu.getInstance().command + " stack=" + g.recordStack.size() + " tables=" + g.shopTables);
        } finally { w.close(); }
    }
}
