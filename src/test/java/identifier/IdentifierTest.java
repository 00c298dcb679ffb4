/*
 * Checks how device ids are read from the identifier service and from content providers.
 * IdProvider is a content provider with one row; its value joins the URI's last path segment and a
 * running query count. The first test expects getId to return an empty string within 3.5 seconds
 * when no service is set. The second registers IdProvider under test.ids and reads through
 * ValueProvider. It then checks that a ValueObserver change reloads the value into SettingsCache
 * under a "type:uri" key.
 */
package identifier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import identifier.aidl.IdentifierManager;
import identifier.provider.query.SettingsCache;
import identifier.provider.query.ValueObserver;
import identifier.provider.query.ValueProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class IdentifierTest {

    /** A device id provider: one row whose value column (its name is hidden: emptied) counts the queries. */
    public static class IdProvider extends ContentProvider {
        /**
         * The counter is static, so it counts across provider instances. The expected suffixes 1
         * and 2 assume it starts at zero in this test.
         */
        static final AtomicInteger queries = new AtomicInteger();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{""});
            cursor.addRow(new Object[]{uri.getLastPathSegment() + "-" + queries.incrementAndGet()});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void identifierServiceAbsentAnswersEmptyWithinItsWait() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        IdentifierManager.SingletonHolder.INSTANCE.service = null;
        // getId runs on its own thread, timed from its start.
        FutureTask<String> task = new FutureTask<>(() -> IdentifierManager.SingletonHolder.INSTANCE.getId(app, "OAID"));
        long start = System.currentTimeMillis();
        new Thread(task).start();
        assertEquals("", task.get());
        // The empty answer must arrive within 3500 ms.
        assertTrue(System.currentTimeMillis() - start < 3500);
    }

    @Test
    public void valueProviderQueriesItsProviderAndTheObserverReloads() {
        Robolectric.setupContentProvider(IdProvider.class, "test.ids");
        ValueProvider provider = new ValueProvider(RuntimeEnvironment.getApplication());
        // the provider address before the key is hidden (emptied), so the key names the whole address
        assertEquals("vaid-1", provider.queryValue(2, "content://test.ids/vaid"));
        // Type 3 gives null without a value, while type 2 reads the provider.
        assertNull("unknown type", provider.queryValue(3, "content://test.ids/vaid"));
        SettingsCache cache = new SettingsCache(provider);
        new ValueObserver(cache, 1, "content://test.ids/oaid").onChange(false);
        // onChange triggers the second provider query, so the value stored under "1:" plus the URI
        // ends in 2.
        assertEquals("oaid-2", cache.values.get("1:content://test.ids/oaid"));
    }
}
