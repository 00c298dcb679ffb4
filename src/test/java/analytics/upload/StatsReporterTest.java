/*
 * Checks three StatsReporter paths under Robolectric. report runs on its own thread without dying
 * and logs the answer to its request. signParams adds a sign entry built from the sorted non-empty
 * params followed by the stored secret. fetchConfigAsync calls its callback with a ResponseData
 * that holds no access token. answersLogged counts log lines ending with a failed HttpResponse's
 * text and serves as the progress marker for the report test.
 */
package analytics.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.http.client.HttpResponse;
import app.storage.prefs.EncryptedPrefs;

/** Stats upload: the report thread's request, the signature over the sorted params, and the config fetch ending in its error path. */
@RunWith(RobolectricTestRunner.class)
public class StatsReporterTest {

    private static int answersLogged() {
        // The text a failed request's answer ends with; counting log lines that end in it before
        // and after report shows whether a new answer was logged.
        String failed = new HttpResponse(-1, "").toString();
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            n += item.msg.endsWith(failed) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void reportThreadGetsPastItsLogToItsRequest() throws Exception {
        RuntimeEnvironment.getApplication();
        final List<Throwable> deaths = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // Uncaught exceptions from the report thread land in deaths instead of passing unseen; the
        // handler in place before is restored in finally.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> deaths.add(e));
        try {
            int answers = answersLogged();
            StatsReporter.report("{\"event\":\"launch\"}");
            // Stops early on a thread death or a new answer, otherwise after about ten seconds.
            for (int i = 0; i < 500 && deaths.isEmpty() && answersLogged() == answers; i++) {
                Thread.sleep(20);
            }
            assertEquals("[]", deaths.toString());
            // the hidden address fails the request: its answer is logged after it
            assertTrue(answersLogged() > answers);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    @Test
    public void signatureRunsOverSortedParamsAndTheSecret() {
        // Stored under the prefs name EncryptedPrefs reads, with commit so the value is written
        // before signParams runs.
        RuntimeEnvironment.getApplication().getSharedPreferences(EncryptedPrefs.PREFS_NAME, Context.MODE_PRIVATE)
                .edit().putString("secret", "S3").commit();
        HashMap<String, String> params = new HashMap<>();
        params.put("b", "2");
        // The empty value is left out: sorted, a1 then b2, c skipped, then the secret S3, giving
        // a1b2S3.
        params.put("c", "");
        params.put("a", "1");
        StatsReporter.signParams(params);
        // separators, sign key and digest name are hidden (empty): the sign is the joined text itself
        assertEquals("a1b2S3", params.get(""));
    }

    @Test
    public void configFetchWithTheHiddenAddressEndsInItsErrorPath() throws Exception {
        RuntimeEnvironment.getApplication();
        // A one-element array because the anonymous callback can only write through a final
        // reference; the latch lets the test thread wait up to ten seconds for the callback from
        // another thread.
        final StatsReporter.ResponseData[] answer = new StatsReporter.ResponseData[1];
        final CountDownLatch told = new CountDownLatch(1);
        StatsReporter.fetchConfigAsync("{\"event\":\"launch\"}", new StatsReporter.ConfigCallback() {
            @Override
            public void onConfig(StatsReporter.ResponseData responseData) {
                answer[0] = responseData;
                told.countDown();
            }
        });
        assertTrue(told.await(10, TimeUnit.SECONDS));
        assertNotNull(answer[0]);
        assertEquals(null, answer[0].accessToken);
    }
}
