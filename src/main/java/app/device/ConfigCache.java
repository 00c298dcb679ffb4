/*
 * Loads a Base64-encoded text file of key/value lines, found at a path built from a hash of a
 * channel metadata value, into two maps when the object is constructed, and then answers lookups
 * from those maps. Lines whose key starts with a marker go into a per-section map under the most
 * recent plain key. Every other two-part line goes into `values` and becomes the current section.
 * `getInstance` builds the object lazily and keeps it in a static field. Missing entries make
 * `getValue` and `resolveKey` return the key itself, and make `findValueContaining` return an
 * empty string.
 */
package app.device;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Iterator;

import app.strings.StringDecoder;
import app.strings.StringDecoder2;

public class ConfigCache {
    public static final String logTag = StringDecoder.decode(new byte[]
            {}, 3);
    /**
     * Set on the first `getInstance` call; later calls return it whatever context they pass.
     */
    public static ConfigCache instance;
    /**
     * Plain key, with a decoded pattern stripped, mapped to its value, also stripped; a repeated
     * key overwrites the earlier value.
     */
    public HashMap<String, String> values;
    /**
     * Section name, meaning the last plain key read, mapped to a map of marked keys to their raw
     * values; a section name that appears again merges into its existing map.
     */
    public HashMap<String, HashMap> sections;

    /**
     * If the decoded text is empty, both maps stay empty and every lookup falls back to its
     * default.
     */
    public ConfigCache(Context context) {
        values = new HashMap();
        sections = new HashMap();
        LogUtils.log(logTag, StringDecoder
                .decode(new byte[]{}, 174)
                + buildFilePath(ChannelUtils.getMetaValue(context)));
        String str = readConfigText(buildFilePath(ChannelUtils.getMetaValue(
                context)), context);
        str = new String(Base64Coder.decode(str));
        if (TextUtils.isEmpty(str)) {
            LogUtils.log(logTag, StringDecoder
                    .decode(new byte[]{},
                            74));
            return;
        }
        BufferedReader bufferedReader = new BufferedReader(new
                InputStreamReader(new ByteArrayInputStream(
                str.getBytes(Charset.forName(StringDecoder
                        .decode(new byte[]{}, 71)))
        ),
                Charset.forName(StringDecoder
                        .decode(new byte[]{},
                                216))));
        // While this still holds its initial literal, a marked line fails the section check and is
        // stored as a plain key.
        String sectionKey = "";
        try {
            while (bufferedReader.ready()) {
                String readLine = bufferedReader.readLine();
                if (!TextUtils.isEmpty(readLine)) {
                    // Only lines that split into exactly two parts are used: a separator appearing
                    // twice gives three parts, and a line ending in the separator gives one,
                    // because split drops trailing empty strings.
                    String[] split = readLine.split(StringDecoder2
                            .decode(new byte[]{},
                                    12));
                    if (split != null && split.length == 2) {
                        // marked entries belong to the section of the last plain key
                        if (split[0].startsWith(StringDecoder2.decode(new
                                byte[]{}, 68)) && sectionKey != "") {
                            HashMap hashMap;
                            if (!sections.containsKey(sectionKey)) {
                                hashMap = new HashMap();
                                sections.put(sectionKey, hashMap);
                            }
                            else {
                                hashMap = sections.get(sectionKey);
                            }
                            // Marked keys keep their marker and are stored unstripped; a duplicate
                            // marked key within one section overwrites the earlier one.
                            hashMap.put(split[0], split[1]);
                        }
                        else {
                            sectionKey = split[0].replaceAll(
                                    StringDecoder.decode(new byte[]{},
                                            95), "");
                            values.put(sectionKey, split[1].replaceAll(
                                    StringDecoder2.decode(new
                                            byte[]{}, 211), ""));
                        }
                    }
                }
            }

            // The count logged covers plain entries only, not section entries.
            LogUtils.log(logTag, StringDecoder
                    .decode(new byte[]{},
                            226)
                    + values.size());
        }
        catch (IOException e) {}
    }

    public static ConfigCache getInstance(Context context) {
        if (instance == null) {
            instance = new ConfigCache(context);
        }
        return instance;
    }

    /**
     * A null context returns "" without calling the loader, so the constructor then sees empty
     * text.
     */
    public static String readConfigText(String str, Context context) {
        if (context == null) {
            return "";
        }
        return ConfigLoader.readConfig(context, str);
    }

    /**
     * Returning the key itself means a caller cannot tell a missing key from one that maps to its
     * own text.
     */
    public String getValue(String key) {
        if (values.containsKey(key)) {
            return values.get(key);
        }
        return key;
    }

    /**
     * Splits the hex digest into first character, second character and the rest, so a digest
     * "3f9c" becomes "3/f/9c" with a '/' separator; the digest needs at least two characters or
     * substring throws.
     */
    public final String buildFilePath(String str) {
        String hex = HashUtils.digestHex(str);
        return hex.substring(0, 1) + "" + File.separator + hex.substring(1,
                2) +
                "" + File.separator + hex.substring(2);
    }

    /**
     * Returns the value of the first key in the section that contains keyPart; HashMap order is
     * unspecified, so which match wins is not fixed when several keys match.
     */
    public String findValueContaining(String section, String keyPart) {
        String notFound = "";
        if (TextUtils.isEmpty(section) || TextUtils.isEmpty(keyPart)) {
            return notFound;
        }
        if (!sections.containsKey(section)) {
            return notFound;
        }
        HashMap hashMap = sections.get(section);
        for (Object next : hashMap.keySet()) {
            if (((String) next).contains(keyPart)) {
                return (String) hashMap.get(next);
            }
        }
        return notFound;
    }

    /**
     * With exact set, this behaves like getValue.
     */
    public String resolveKey(String key, boolean exact) {
        LogUtils.log(StringDecoder2
                .decode(new byte[]{}, 64), StringDecoder
                .decode(new byte[]{}, 190) + key + StringDecoder2
                .decode(new byte[]{},
                        63) + exact);
        if (!exact) {
            Iterator it = values.keySet().iterator();
            while (it.hasNext()) {
                String storedKey = (String) it.next();
                // The stored key must contain one decoded marker and the lookup key another before
                // their parts are compared.
                if (storedKey.contains(StringDecoder.decode(new
                        byte[]{},
                        169)) && key.contains(StringDecoder
                        .decode(new byte[]{},
                                142))) {
                    LogUtils.log(StringDecoder2
                            .decode(new byte[]{}, 194), StringDecoder
                            .decode(new byte[]{}, 82) + storedKey);
                    String[] split = key.split(StringDecoder2
                            .decode(new
                                    byte[]{}, 212));
                    String[] split2 = storedKey.split(StringDecoder2
                            .decode(new
                                    byte[]{}, 242));
                    // A match needs at least two parts on each side with equal first and second
                    // parts; the first match in HashMap iteration order is returned.
                    if (split.length >= 2 && split2.length >= 2 && split
                            [0].equals(split2[0]) && split[1]
                            .equals(split2[1])) {
                        return values.get(storedKey);
                    }
                }
            }
            // If no stored key matches, the lookup key itself comes back.
            return key;
        } else if (values.containsKey(key)) {
            return values.get(key);
        } else {
            return key;
        }
    }
}
