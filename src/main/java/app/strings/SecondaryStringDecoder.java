package app.strings;

/** Hidden-string call site: hands back the stored bytes as text, undecoded. */
public class SecondaryStringDecoder {

    public static String decode(byte[] data, int key) {
        return new String(data, java.nio.charset.StandardCharsets.UTF_8);
    }
}
