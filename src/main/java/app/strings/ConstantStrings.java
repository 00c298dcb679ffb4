package app.strings;

/** Hidden constant: its stored text is empty. */
public class ConstantStrings {

    public static String decodedValue = "";
}
