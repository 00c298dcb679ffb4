package app.media.download;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A bounded file cache: each key holds valueCount files ("key.i") in one directory; an edit
 * writes "key.i.tmp" files that commit renames into place. When the files pass maxSize, the
 * least recently used keys are removed.
 */
public final class LruDiskCache {

    private static final String TMP = ".tmp";

    private final File directory;
    private final int valueCount;
    private final long maxSize;
    private final Set<String> editing = new HashSet<>();

    private LruDiskCache(File directory, int valueCount, long maxSize) {
        this.directory = directory;
        this.valueCount = valueCount;
        this.maxSize = maxSize;
    }

    public static LruDiskCache open(File directory, int appVersion, int valueCount, long maxSize) throws IOException {
        if (maxSize <= 0 || valueCount <= 0) {
            throw new IllegalArgumentException("maxSize and valueCount must be > 0");
        }
        if (!directory.isDirectory() && !directory.mkdirs()) {
            throw new IOException("cannot create " + directory);
        }
        File[] files = directory.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.getName().endsWith(TMP)) {
                    f.delete();
                }
            }
        }
        return new LruDiskCache(directory, valueCount, maxSize);
    }

    private File file(String key, int index, boolean dirty) {
        return new File(directory, key + "." + index + (dirty ? TMP : ""));
    }

    /** An editor of the key, or null while another edit of it is open. */
    public synchronized Editor edit(String key) {
        if (!editing.add(key)) {
            return null;
        }
        return new Editor(key);
    }

    /** The key's files when all are there (and marks the key as just used), else null. */
    public synchronized Snapshot get(String key) {
        String[] paths = new String[valueCount];
        long now = System.currentTimeMillis();
        for (int i = 0; i < valueCount; i++) {
            File f = file(key, i, false);
            if (!f.isFile()) {
                return null;
            }
            f.setLastModified(now);
            paths[i] = f.getAbsolutePath();
        }
        return new Snapshot(paths);
    }

    /** Removes the least recently used keys until the files fit in maxSize. */
    public synchronized void flush() {
        File[] files = directory.listFiles();
        if (files == null) {
            return;
        }
        List<File> clean = new ArrayList<>();
        long size = 0;
        for (File f : files) {
            if (!f.getName().endsWith(TMP)) {
                clean.add(f);
                size += f.length();
            }
        }
        if (size <= maxSize) {
            return;
        }
        Collections.sort(clean, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        for (File f : clean) {
            if (size <= maxSize) {
                break;
            }
            String name = f.getName();
            String key = name.substring(0, name.lastIndexOf('.'));
            if (editing.contains(key)) {
                continue;
            }
            for (int i = 0; i < valueCount; i++) {
                File v = file(key, i, false);
                long len = v.length();
                if (v.delete()) {
                    size -= len;
                }
            }
        }
    }

    public final class Editor {
        private final String key;

        Editor(String key) {
            this.key = key;
        }

        /** Where the value at index is to be written. */
        public String getPath(int index) {
            return file(key, index, true).getAbsolutePath();
        }

        /** Moves the written files into place; fails (and aborts) when one was not written. */
        public void commit() throws IOException {
            synchronized (LruDiskCache.this) {
                try {
                    for (int i = 0; i < valueCount; i++) {
                        if (!file(key, i, true).isFile()) {
                            abort();
                            throw new IOException("no value " + i + " written for " + key);
                        }
                    }
                    for (int i = 0; i < valueCount; i++) {
                        File clean = file(key, i, false);
                        clean.delete();
                        if (!file(key, i, true).renameTo(clean)) {
                            throw new IOException("cannot move " + clean);
                        }
                    }
                } finally {
                    editing.remove(key);
                }
            }
        }

        public void abort() {
            synchronized (LruDiskCache.this) {
                for (int i = 0; i < valueCount; i++) {
                    file(key, i, true).delete();
                }
                editing.remove(key);
            }
        }
    }

    public static final class Snapshot {
        private final String[] paths;

        Snapshot(String[] paths) {
            this.paths = paths;
        }

        /** The path of the file holding the value at index. */
        public String getString(int index) {
            return paths[index];
        }

        public void close() {
        }
    }
}
