package game;

public class UCGameStart extends javax.microedition.midlet.MIDlet {
}
