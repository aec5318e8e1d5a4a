package unnamed;

/**
 * Stands for the decoder of the code's hidden strings. No decoder is written: decode returns its
 * argument unchanged, and settings supply what the hidden strings named.
 */
public final class StringDecoder {
    public static String decode(String s) {
        return s;
    }
}
