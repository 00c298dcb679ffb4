/*
 * Tests NtpClient and NtpTimeKeeper against a loopback UDP server that answers like an SNTP server
 * whose clock is shifted by a chosen offset. startServer binds a free port, which each test writes
 * into NtpClient.NTP_PORT before requesting. tearDown closes the socket, which also ends the
 * server thread. The client's offset must land within 500 ms of the shift. validateHeader must
 * refuse headers that a synchronised server would not send.
 */
package app.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/** Network time against an SNTP server on loopback, and the packet rules. */
@RunWith(RobolectricTestRunner.class)
public class NtpTest {

    /**
     * Kept in a field so tearDown can close it; closing makes receive throw, which ends the loop
     * below.
     */
    DatagramSocket server;

    /** Answers each request like an SNTP server whose clock is offsetMillis ahead of this one. */
    int startServer(final long offsetMillis) throws Exception {
        server = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"));
        // The daemon thread cannot keep the JVM alive if a test fails before closing the socket.
        Thread t = new Thread(() -> {
            try {
                while (true) {
                    byte[] buf = new byte[48];
                    DatagramPacket req = new DatagramPacket(buf, 48);
                    server.receive(req);
                    byte[] resp = new byte[48];
                    resp[0] = 0x24; // leap 0, version 4, mode 4 (server)
                    resp[1] = 1;    // stratum 1
                    // Echoing the client's transmit time lets the client match the reply to its
                    // request and measure the round trip.
                    System.arraycopy(buf, 40, resp, 24, 8); // originate = the client's transmit time
                    long serverNow = System.currentTimeMillis() + offsetMillis;
                    putTimestamp(resp, 32, serverNow);
                    // Receive and transmit times are the same shifted instant, so with symmetric
                    // loopback delay ((T2-T1)+(T3-T4))/2 comes out at offsetMillis.
                    putTimestamp(resp, 40, serverNow);
                    server.send(new DatagramPacket(resp, 48, req.getSocketAddress()));
                }
            } catch (Exception closed) {
                // server stopped
            }
        });
        t.setDaemon(true);
        t.start();
        return server.getLocalPort();
    }

    /**
     * NTP seconds count from 1900, so 2208988800 s are added to Unix seconds. The fraction scales
     * milliseconds to units of 2^-32 s; for example, 500 ms gives 0x80000000. Both are written
     * big-endian, four bytes each.
     */
    static void putTimestamp(byte[] b, int off, long millis) {
        long seconds = millis / 1000 + 2208988800L;
        long fraction = (millis % 1000) * 0x100000000L / 1000;
        for (int i = 0; i < 4; i++) {
            b[off + i] = (byte) (seconds >> (24 - 8 * i));
            b[off + 4 + i] = (byte) (fraction >> (24 - 8 * i));
        }
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.close();
        }
    }

    @Test
    public void networkTimeComesFromTheServersOffset() throws Exception {
        NtpClient.NTP_PORT = startServer(10_000);
        NtpClient client = new NtpClient();
        assertTrue(client.requestTime("127.0.0.1", 5000));
        assertEquals(10_000, client.getClockOffset(), 500);

        NtpTimeKeeper keeper = NtpTimeKeeper.getInstance();
        keeper.servers = new String[]{"127.0.0.1"};
        keeper.sync();
        // The loop waits up to 100 × 50 ms = 5 s for synced to turn true before asserting.
        for (int i = 0; i < 100 && !keeper.synced; i++) {
            Thread.sleep(50);
        }
        assertTrue(keeper.synced);
        // The tolerance is wider than the client's because the keeper's time is read later and
        // compared with a separate clock read.
        assertEquals(10_000, keeper.now().getTime() - System.currentTimeMillis(), 1000);
    }

    @Test
    public void offsetIsHalfTheTwoClockDifferencesAndTimestampsRoundTrip() throws Exception {
        NtpClient.NTP_PORT = startServer(-3_000);
        NtpClient client = new NtpClient();
        assertTrue(client.requestTime("127.0.0.1", 5000));
        assertEquals(-3_000, client.getClockOffset(), 500);
        assertEquals(client.getClockOffset(), client.getCorrectedTime() - System.currentTimeMillis(), 500);

        byte[] packet = new byte[48];
        long t = 1_700_000_000_123L;
        client.writeTimestamp(packet, 40, t);
        // Scaling to the 2^-32 fraction and back may lose up to 1 ms.
        assertEquals(t, client.readTimestamp(packet, 40), 1);
        assertEquals(0, client.readTimestamp(new byte[48], 40));
    }

    @Test
    public void answersThatAreNotFromASynchronisedServerAreRefused() throws Exception {
        // Accepted headers: leap 0, mode 4 or 5, stratum 1 to 15 and a non-zero transmit time.
        // Each bad row breaks exactly one of these: leap 3, mode 3, stratum 0, stratum 16,
        // transmit 0.
        NtpClient.validateHeader((byte) 0, (byte) 4, 1, 1L);
        NtpClient.validateHeader((byte) 0, (byte) 5, 15, 1L);
        byte[][] bad = {{3, 4, 1, 1}, {0, 3, 1, 1}, {0, 4, 0, 1}, {0, 4, 16, 1}, {0, 4, 1, 0}};
        for (byte[] b : bad) {
            try {
                NtpClient.validateHeader(b[0], b[1], b[2], b[3]);
                fail("accepted leap/mode/stratum/transmit " + b[0] + "/" + b[1] + "/" + b[2] + "/" + b[3]);
            } catch (NtpClient.NtpException expected) {
                // refused
            }
        }
    }
}
