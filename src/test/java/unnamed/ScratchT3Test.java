package unnamed;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ScratchT3Test {
    private Wire w;

    @Before
    public void start() throws Exception {
        w = Wire.start();
        w.enterWorld();
    }

    @After
    public void close() throws Exception {
        w.close();
    }

    @Test
    public void settings() throws Exception {
        System.out.println("S0 music=" + ConstantsA.musicOn + " sound=" + ConstantsA.soundOn + " skip=" + ConstantsA.frameSkip + " v=" + ConstantsA.v);
        GameScreen.showDialog((byte) 60, "Thi\u1ebft L\u1eadp");
        Wire.press(Wire.code(32768));
        Wire.press(Wire.code(8192));
        Wire.press(Wire.code(32768));
        Wire.press(Wire.code(262144));
        Wire.frames(3);
        System.out.println("S1 music=" + ConstantsA.musicOn + " sound=" + ConstantsA.soundOn + " skip=" + ConstantsA.frameSkip + " state3=" + GameControl.getInstance().stateList[0]+ java.util.Arrays.toString(GameControl.getInstance().stateList));
    }

    @Test
    public void ping() throws Exception {
        GameScreen.showDialog((byte) -25, "Ki\u1ec3m Tra M\u1ea1ng");
        Wire.press(Wire.code(262144));
        System.out.println("P1 bn=" + GameConfig.bn);
        for (int i = 0; i < 30; i++) { Wire.frames(1); Thread.sleep(30); }
        System.out.println("P1b bo=" + GameConfig.bo + " bt=" + GameConfig.bt + " bv=" + GameConfig.bv + " bu=" + GameConfig.bu);
        Wire.press(Wire.code(262144));
        System.out.println("P2 bn=" + GameConfig.bn + " br=" + GameConfig.br);
    }
}
