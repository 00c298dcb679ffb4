package iI1II.ii1IiiII.ii1IiiII.i1i111iI.i1i111iI;

/** Hidden-string call site: hands back the stored bytes as text, undecoded. */
public class ii1IiiII_2 {

    public static String i1i111iI(byte[] data, int key) {
        return new String(data, java.nio.charset.StandardCharsets.UTF_8);
    }
}
