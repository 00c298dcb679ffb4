/*
 * Returns a fresh random UUID in its standard hyphenated form.
 */
package app.uuid;

import java.util.UUID;

public class UuidUtils {

    /**
     * 生成随机uuid
     *
     * @return uuid
     */
    public static String randomUuid() {
        return UUID.randomUUID().toString();
    }
}
