/*
 * Converts strings to and from Base64Coder form, using the platform default charset both ways.
 */
package app.device;

public final class StringCodec {
    public static String decode(String encodedString){
        String decodedString = "";
        byte[] decoded = Base64Coder.decode(encodedString);
        // A null from Base64Coder.decode yields "".
        if (decoded != null) {
            decodedString = new String(decoded);
        }
        return decodedString;
    }
    public static String encode(String deviceId){
        return Base64Coder.encode(deviceId.getBytes());
    }
}
