/*
 * Reads whole streams into byte arrays, formats bytes as hex, and extracts zip archives into a
 * folder. The three extractors read from a File, from a File filtered by a regex, or from a raw
 * InputStream. For each entry they log the name, reject any name that resolves outside the folder,
 * create the directory or the parent directories, and copy the data through a 1024-byte buffer.
 * Each extractor requires folderPath to end with a decoded suffix, appends entry names to it
 * directly, and turns any Exception into a false result. All methods except checkEntryInsideFolder
 * first offer their call to PatchProxy.proxy and return its value when isSupported is set.
 */
package com.xiaomi.gamecenter.sdk.utils;

import app.sdk.support.Logger2;
import com.xiaomi.gamecenter.sdk.robust.ChangeQuickRedirect;
import com.xiaomi.gamecenter.sdk.robust.PatchProxy;
import com.xiaomi.gamecenter.sdk.robust.PatchProxyResult;

import app.strings.ByteStringDecoder;
import app.strings.StringDecoder2;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

public class IOUtils {
    private static final String TAG = null;
    public static ChangeQuickRedirect changeQuickRedirect;

    private static void createDirectory(String folder, String name) {
        if (PatchProxy.proxy(new Object[]{folder, name}, null, changeQuickRedirect, true, 1638, new Class[]{String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        // mkdirs also creates any missing parents. If creation fails, that shows up only when a
        // later file write inside the directory fails.
        File file = new File(folder + ByteStringDecoder.decode(new byte[]{}, 151) + name);
        if (!file.isDirectory()) {
            file.mkdirs();
        }
    }

    private static void createParentDirs(String folder, String name) {
        if (PatchProxy.proxy(new Object[]{folder, name}, null, changeQuickRedirect, true, 1639, new Class[]{String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        if (name == null) {
            return;
        }
        // With no delimiter in the name (index -1), the entry sits directly in the folder and
        // nothing is created. If the delimiter is at index 5, substring(0, 6) keeps it together
        // with everything before it, which is the entry's directory part.
        int index = name.lastIndexOf(ByteStringDecoder.decode(new byte[]{}, 201));
        if (index >= 0) {
            String dir = name.substring(0, index + 1);
            File file = new File(folder + ByteStringDecoder.decode(new byte[]{}, 236) + dir);
            if (!file.isDirectory()) {
                file.mkdirs();
            }
        }
    }

    /**
     * Both paths are made canonical, which removes '..' segments and follows symbolic links. The
     * target must then equal the folder or start with the folder plus a separator. The separator
     * boundary stops a sibling such as /data/out2 from passing for /data/out. A name like ../x
     * resolves outside the folder and raises IOException, which the extractors turn into false.
     */
    private static void checkEntryInsideFolder(String folderPath, String name) throws IOException {
        String base = new File(folderPath).getCanonicalPath();
        String target = new File(folderPath + name).getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        if (!target.equals(base) && !target.startsWith(prefix)) {
            throw new IOException("Zip entry is outside the target folder: " + name);
        }
    }

    /**
     * Reads 8192-byte chunks until a read returns no bytes, then returns everything collected. Any
     * exception prints its trace and yields null. The finally block closes the input stream on
     * both paths, so the caller cannot read from it afterwards.
     */
    public static byte[] readAllBytes(InputStream is) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{is}, null, changeQuickRedirect, true, 1636, new Class[]{InputStream.class}, byte[].class);
        if (result.isSupported) {
            return (byte[]) result.result;
        }
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        try {
            while (true) {
                int len = is.read(buf, 0, buf.length);
                if (len > 0) {
                    byteArrayOutputStream.write(buf, 0, len);
                } else {
                    // toByteArray is evaluated before finally closes the streams. Closing a
                    // ByteArrayOutputStream does not discard its contents.
                    return byteArrayOutputStream.toByteArray();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            closeQuietly(is);
            closeQuietly(byteArrayOutputStream);
        }
    }

    public static byte[] readBytes(InputStream is) throws IOException {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{is}, null, changeQuickRedirect, true, 1634, new Class[]{InputStream.class}, byte[].class);
        // Delegates with a 1024-byte buffer. IOException from reading propagates to the caller.
        return result.isSupported ? (byte[]) result.result : readBytesWithBufferSize(is, 1024);
    }

    public static byte[] readBytesWithBufferSize(InputStream is, int bufferSize) throws IOException {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{is, new Integer(bufferSize)}, null, changeQuickRedirect, true, 1635, new Class[]{InputStream.class, Integer.TYPE}, byte[].class);
        if (result.isSupported) {
            return (byte[]) result.result;
        }
        if (is == null) {
            return null;
        }
        // A zero-length buffer would make read return 0 without reaching -1, so the loop would
        // never end. Clamping to 1 prevents that.
        if (bufferSize < 1) {
            bufferSize = 1;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buffer = new byte[bufferSize];
        while (true) {
            int count = is.read(buffer);
            // Only the end-of-stream path closes the input stream. When read throws, the exception
            // goes to the caller and the stream is not closed here.
            if (count == -1) {
                baos.close();
                is.close();
                return baos.toByteArray();
            }
            baos.write(buffer, 0, count);
        }
    }

    public static boolean unzip(File zipFile, String folderPath) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{zipFile, folderPath}, null, changeQuickRedirect, true, 1641, new Class[]{File.class, String.class}, Boolean.TYPE);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        ZipFile zipfile = null;
        try {
            // Entry names are appended to folderPath without a separator, so the suffix is
            // required. The IllegalArgumentException is caught below and gives false.
            if (folderPath == null || !folderPath.endsWith(ByteStringDecoder.decode(new byte[]{}, 27))) {
                throw new IllegalArgumentException(ByteStringDecoder.decode(new byte[]{}, 106));
            }
            zipfile = new ZipFile(zipFile);
            Enumeration e = zipfile.entries();
            byte[] buf = new byte[1024];
            while (e.hasMoreElements()) {
                ZipEntry zipEntry = (ZipEntry) e.nextElement();
                Logger2.e(ByteStringDecoder.decode(new byte[]{}, 240), ByteStringDecoder.decode(new byte[]{}, 16) + zipEntry.getName());
                // The containment check runs before anything is created for the entry. A rejected
                // entry stops the whole extraction with false, and files from earlier entries stay
                // on disk.
                checkEntryInsideFolder(folderPath, zipEntry.getName());
                if (zipEntry.isDirectory()) {
                    createDirectory(folderPath, zipEntry.getName());
                } else {
                    createParentDirs(folderPath, zipEntry.getName());
                    // FileOutputStream replaces any existing file of the same name.
                    FileOutputStream os = new FileOutputStream(folderPath + zipEntry.getName());
                    InputStream inputStream = new BufferedInputStream(zipfile.getInputStream(zipEntry));
                    while (true) {
                        int readBytes = inputStream.read(buf, 0, 1024);
                        if (readBytes == -1) {
                            break;
                        }
                        os.write(buf, 0, readBytes);
                    }
                    closeQuietly(inputStream);
                    closeQuietly(os);
                }
            }
            // A failure when closing the archive after all entries are written is only printed,
            // and the result is still true.
            try {
                zipfile.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return true;
        } catch (Exception ex2) {
            try {
                ex2.printStackTrace();
            } finally {
                if (zipfile != null) {
                    try {
                        zipfile.close();
                    } catch (Exception ex3) {
                        ex3.printStackTrace();
                    }
                }
            }
            return false;
        } catch (Throwable th) {
            if (zipfile != null) {
                try {
                    zipfile.close();
                } catch (Exception ex3) {
                    ex3.printStackTrace();
                }
            }
            throw th;
        }
    }

    /**
     * Works like unzip but extracts only the entries whose names contain a match for the regex.
     * Because it uses find rather than matches, a pattern like \.so$ selects names ending in .so.
     * Entries that do not match are skipped without the path check.
     */
    public static boolean unzipMatching(File zipFile, String folderPath, String pattern) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{zipFile, folderPath, pattern}, null, changeQuickRedirect, true, 1642, new Class[]{File.class, String.class, String.class}, Boolean.TYPE);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        ZipFile zipfile = null;
        try {
            if (folderPath == null || !folderPath.endsWith(StringDecoder2.decode(new byte[]{}, 195))) {
                throw new IllegalArgumentException(ByteStringDecoder.decode(new byte[]{}, 47));
            }
            // An invalid regex throws PatternSyntaxException and a null pattern throws
            // NullPointerException. Both are caught as Exceptions and return false before the
            // archive is opened.
            Pattern compiledPattern = Pattern.compile(pattern);
            zipfile = new ZipFile(zipFile);
            Enumeration e = zipfile.entries();
            byte[] buf = new byte[1024];
            while (e.hasMoreElements()) {
                ZipEntry zipEntry = (ZipEntry) e.nextElement();
                Logger2.e(ByteStringDecoder.decode(new byte[]{}, 128), ByteStringDecoder.decode(new byte[]{}, 156) + zipEntry.getName());
                Matcher matcher = compiledPattern.matcher(zipEntry.getName());
                if (matcher != null && matcher.find()) {
                    checkEntryInsideFolder(folderPath, zipEntry.getName());
                    if (zipEntry.isDirectory()) {
                        createDirectory(folderPath, zipEntry.getName());
                    } else {
                        createParentDirs(folderPath, zipEntry.getName());
                        FileOutputStream os = new FileOutputStream(folderPath + zipEntry.getName());
                        InputStream inputStream = new BufferedInputStream(zipfile.getInputStream(zipEntry));
                        while (true) {
                            int readBytes = inputStream.read(buf, 0, 1024);
                            if (readBytes == -1) {
                                break;
                            }
                            os.write(buf, 0, readBytes);
                        }
                        closeQuietly(inputStream);
                        closeQuietly(os);
                    }
                }
            }
            try {
                zipfile.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return true;
        } catch (Exception ex2) {
            try {
                ex2.printStackTrace();
            } finally {
                if (zipfile != null) {
                    try {
                        zipfile.close();
                    } catch (Exception ex3) {
                        ex3.printStackTrace();
                    }
                }
            }
            return false;
        } catch (Throwable th) {
            if (zipfile != null) {
                try {
                    zipfile.close();
                } catch (Exception ex3) {
                    ex3.printStackTrace();
                }
            }
            throw th;
        }
    }

    /**
     * Extracts entries in the order ZipInputStream reads them from the stream, so the archive's
     * central directory is never consulted. The caller's stream is closed on every exit path,
     * including success, failure and rethrown errors.
     */
    public static boolean unzipStream(InputStream is, String folderPath) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{is, folderPath}, null, changeQuickRedirect, true, 1640, new Class[]{InputStream.class, String.class}, Boolean.TYPE);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        ZipInputStream zipInputStream = null;
        try {
            if (folderPath == null || !folderPath.endsWith(ByteStringDecoder.decode(new byte[]{}, 172))) {
                throw new IllegalArgumentException(StringDecoder2.decode(new byte[]{}, 96));
            }
            byte[] buff = new byte[1024];
            // Closing a ZipInputStream also closes the stream it wraps.
            zipInputStream = new ZipInputStream(is);
            while (true) {
                // getNextEntry returns null at the end of the archive, which leads to the success
                // branch.
                ZipEntry zipEntry = zipInputStream.getNextEntry();
                if (zipEntry != null) {
                    Logger2.e(StringDecoder2.decode(new byte[]{}, 99), StringDecoder2.decode(new byte[]{}, 150) + zipEntry.getName());
                    checkEntryInsideFolder(folderPath, zipEntry.getName());
                    if (zipEntry.isDirectory()) {
                        createDirectory(folderPath, zipEntry.getName());
                    } else {
                        createParentDirs(folderPath, zipEntry.getName());
                        FileOutputStream fos = new FileOutputStream(folderPath + zipEntry.getName());
                        while (true) {
                            // Within an entry, read returns -1 at that entry's end, not at the end
                            // of the whole stream.
                            int readCount = zipInputStream.read(buff, 0, 1024);
                            if (readCount == -1) {
                                break;
                            }
                            fos.write(buff, 0, readCount);
                        }
                        // closeEntry moves the stream past what is left of the current entry
                        // before the next getNextEntry.
                        zipInputStream.closeEntry();
                        fos.close();
                    }
                } else {
                    // A failure on this first close counts as a failed extraction
                    zipInputStream.close();
                    try {
                        zipInputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    closeQuietly(is);
                    return true;
                }
            }
        } catch (Exception e2) {
            if (zipInputStream != null) {
                try {
                    zipInputStream.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            closeQuietly(is);
            return false;
        } catch (Throwable th) {
            if (zipInputStream != null) {
                try {
                    zipInputStream.close();
                } catch (IOException e3) {
                    e3.printStackTrace();
                }
            }
            closeQuietly(is);
            throw th;
        }
    }

    public static String bytesToHex(byte[] bytes) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{bytes}, null, changeQuickRedirect, true, 1637, new Class[]{byte[].class}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        // A null array gives an empty string rather than an exception.
        if (bytes == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        int length = bytes.length;
        for (int i = 0; i < length; i++) {
            // Masking with 255 maps negative bytes into 0..255, so -1 becomes 255, which is "ff".
            // Values below 16 give a single digit, for example 10 becomes "a", and the loop below
            // prefixes the decoded string until the text has at least two characters.
            String s = Integer.toHexString(bytes[i] & 255);
            while (s.length() < 2) {
                s = StringDecoder2.decode(new byte[]{}, 175) + s;
            }
            sb.append(s);
        }
        return sb.toString();
    }

    public static void closeQuietly(Closeable closeable) {
        if (PatchProxy.proxy(new Object[]{closeable}, null, changeQuickRedirect, true, 1643, new Class[]{Closeable.class}, Void.TYPE).isSupported) {
            return;
        }
        // Null is ignored. Any Exception from close is printed and swallowed, so cleanup in a
        // finally block cannot replace the caller's result or an exception already in flight.
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
