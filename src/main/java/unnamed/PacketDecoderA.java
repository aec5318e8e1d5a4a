package unnamed;

public class PacketDecoderA {
}
