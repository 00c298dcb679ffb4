package app.strings;

/** Hidden-string call site: hands back the stored bytes as text, undecoded. */
public class AdLog {

    public static String decode(byte[] data, int key) {
        return new String(data, java.nio.charset.StandardCharsets.UTF_8);
    }

    public static class StringDecoder extends app.strings.StringDecoder {
    }

    public static class StringDecoder2 extends app.strings.StringDecoder2 {
    }
}
