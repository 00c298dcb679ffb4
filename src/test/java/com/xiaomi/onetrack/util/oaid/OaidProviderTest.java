/*
 * Checks how OaidProvider gets the OAID over Binder, and the marshalling of the AIDL proxies.
 * IdService plays the bound identifier service. callOffMain runs getOaid on a worker thread while
 * idling the main looper, so the bind callback can arrive. The first test shows the main thread
 * gets an empty answer, the service is asked once, and its answer is reused. The second test
 * passes proxies through a local stub and through Recorder, checking the results and the
 * transaction codes sent.
 */
package com.xiaomi.onetrack.util.oaid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Binder;
import android.os.Looper;
import android.os.Parcel;

import com.xiaomi.onetrack.util.oaid.aidl.IDeviceIdService;
import com.xiaomi.onetrack.util.oaid.aidl.IOaidLimitService;
import com.xiaomi.onetrack.util.oaid.aidl.IOaidService;

import identifier.aidl.IdentifierManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.FutureTask;

@RunWith(RobolectricTestRunner.class)
public class OaidProviderTest {

    /** A remote identifier service: answers transaction 1 with an id made from the key it was sent. */
    static class IdService extends Binder {
        /**
         * Lists each transaction code received, so the test can count how often the service was
         * asked.
         */
        final List<Integer> codes = new ArrayList<>();

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
            codes.add(code);
            // The descriptor and the first two strings must be read in the same order the proxy
            // writes them; only the third string is used as the key.
            data.enforceInterface("");
            data.readString();
            data.readString();
            String key = data.readString();
            reply.writeNoException();
            // If the third string arrives as null, the reply is "oaid-null", which is what the
            // test expects.
            reply.writeString("oaid-" + key);
            return true;
        }
    }

    @Test
    public void oaidComesFromTheBoundServiceOffTheMainThreadAndIsKept() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        final OaidProvider provider = new OaidProvider();
        assertEquals("refused on the main thread", "", provider.getOaid(app));
        IdService service = new IdService();
        // the service's package and class names are hidden (emptied)
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName("", ""), service);
        // Clears the manager's singleton service so this test starts with no service.
        IdentifierManager.SingletonHolder.INSTANCE.service = null;
        String first = callOffMain(provider, app);
        assertEquals("oaid-null", first);
        // The second call must return the same value without a new transaction; the count of 1
        // proves this.
        assertEquals(first, callOffMain(provider, app));
        assertEquals("asked once, then kept", 1, service.codes.size());
    }

    private static String callOffMain(final OaidProvider provider, final Application app) throws Exception {
        FutureTask<String> task = new FutureTask<>(() -> provider.getOaid(app));
        new Thread(task).start();
        while (!task.isDone()) {
            // Idling the main looper delivers the queued service-connection callback that the
            // worker thread is waiting on.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // get rethrows any failure from the worker thread, wrapped in an ExecutionException.
        return task.get();
    }

    /** Records each transaction code and answers 0 / "id-" + code. */
    static class Recorder extends Binder {
        final List<Integer> codes = new ArrayList<>();

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
            codes.add(code);
            reply.writeNoException();
            // Code 2 is answered with an int and every other code with a string, so each proxy
            // call reads the reply type it expects.
            if (code == 2) {
                reply.writeInt(0);
            } else {
                reply.writeString("id-" + code);
            }
            return true;
        }
    }

    @Test
    public void aidlProxiesMarshalTheirCallsWithTheStubsCodes() {
        IDeviceIdService.Stub local = new IDeviceIdService.Stub() {
            public String getAaid(String value) { return "aaid-" + value; }
            public String getOaid() { return "oaid"; }
            public String getUdid(String value) { return "udid-" + value; }
            public String getVaid() { return "vaid"; }
            public boolean isTrackingEnabled() { return true; }
            public android.os.IBinder asBinder() { return this; }
        };
        // Wrapping the local stub in a Proxy sends each call through onTransact, so each result
        // shows the argument and reply were marshalled.
        IDeviceIdService proxy = new IDeviceIdService.Stub.Proxy(local);
        assertEquals("oaid", proxy.getOaid());
        assertEquals("vaid", proxy.getVaid());
        assertTrue(proxy.isTrackingEnabled());
        assertEquals("aaid-com.game", proxy.getAaid("com.game"));
        assertEquals("udid-com.game", proxy.getUdid("com.game"));
        assertEquals(local, proxy.asBinder());

        Recorder recorder = new Recorder();
        assertEquals("id-1", IOaidService.Stub.asInterface(recorder).getOaid());
        IOaidLimitService limit = new IOaidLimitService.Stub.Proxy(recorder);
        assertTrue(limit.isLimitEnabled());
        assertEquals("id-3", limit.getOaidValue());
        assertFalse(limit.isSupported());
        // The codes are recorded in the order the Recorder received them across these calls.
        assertEquals(java.util.Arrays.asList(1, 2, 3), recorder.codes);
    }
}
