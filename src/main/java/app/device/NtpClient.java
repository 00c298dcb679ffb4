/*
 * Queries one time server over UDP with a single 48-byte packet and turns the reply into a clock
 * offset. requestTime writes the local send time into the packet through writeTimestamp, waits for
 * the reply and decodes its fields with readTimestamp and readUnsignedInt. It checks them with
 * validateHeader and only then stores the offset, corrected time and monotonic sync point in the
 * public fields. On any failure those fields keep their previous values.
 */
package app.device;

import android.os.SystemClock;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Arrays;

public class NtpClient {
    public long correctedTime;
    public long clockOffset;
    public long syncRealtime;
    /**
     * Byte positions of the 8-byte originate, receive and transmit timestamps within the 48-byte
     * NTP packet.
     */
    static final int ORIGINATE_TIME_OFFSET = 24;
    static final int RECEIVE_TIME_OFFSET = 32;
    static final int TRANSMIT_TIME_OFFSET = 40;
    static final int NTP_PACKET_SIZE = 48;
    static int NTP_PORT = 123;

    /**
     * Rejects a reply whose leap indicator is 3, whose mode is neither 4 nor 5, whose stratum lies
     * outside 1 to 15, or whose transmit timestamp decoded to 0.
     */
    public static void validateHeader(byte leap, byte mode, int stratum, long transmitTime) throws NtpException {
        if (leap == 3) {
            throw new NtpException(iI1II.ii1IiiII.ii1IiiII.i1i111iI.i1i111iI.i1i111iI.i1i111iI(new byte[]{}, 77));
        }
        if (mode != 4 && mode != 5) {
            throw new NtpException(iI1II.ii1IiiII.ii1IiiII.i1i111iI.i1i111iI.i1i111iI.i1i111iI(new byte[]{}, 6) + mode);
        }
        if (stratum == 0 || stratum > 15) {
            throw new NtpException(iI1II.ii1IiiII.ii1IiiII.i1i111iI.i1i111iI.i1i111iI.i1i111iI(new byte[]{}, 24) + stratum);
        }
        if (transmitTime == 0) {
            throw new NtpException(iI1II.ii1IiiII.ii1IiiII.i1i111iI.i1i111iI.i1i111iI.i1i111iI(new byte[]{}, 115));
        }
    }

    /**
     * Converts Unix milliseconds to NTP format: adding 0x83aa7e80 seconds moves the 1970 epoch to
     * 1900, and the millisecond remainder becomes a 32-bit fraction. For 1500 ms, seconds become 1
     * plus that shift and the fraction is 500 * 2^32 / 1000 = 0x80000000, written as 0x80, 0x00,
     * 0x00, while the lowest byte gets a random value. A zero time writes eight zero bytes.
     */
    public final void writeTimestamp(byte[] target, int offset, long timevalue) {
        if (timevalue == 0) {
            Arrays.fill(target, offset, offset + 8, (byte) 0);
            return;
        }

        long seconds = timevalue / 1000L;
        long milliseconds = timevalue - seconds * 1000L;
        seconds += 0x83aa7e80L;
        target[offset++] = (byte) (seconds >> 24);
        target[offset++] = (byte) (seconds >> 16);
        target[offset++] = (byte) (seconds >> 8);
        target[offset++] = (byte) (seconds >> 0);
        long fraction = milliseconds * 0x100000000L / 1000L;
        target[offset++] = (byte) (fraction >> 24);
        target[offset++] = (byte) (fraction >> 16);
        target[offset++] = (byte) (fraction >> 8);
        target[offset++] = (byte) (Math.random() * 255.0);
    }

    /**
     * Reads four bytes big-endian as an unsigned 32-bit value. Each check maps a negative Java
     * byte into 128..255, so byte -1 becomes 0x7F + 0x80 = 255.
     */
    public final long readUnsignedInt(byte[] buffer, int offset) {
        int b0 = buffer[offset];
        int b1 = buffer[offset + 1];
        int b2 = buffer[offset + 2];
        int b3 = buffer[offset + 3];
        if ((b0 & 0x80) == 0x80) {
            b0 = (b0 & 0x7F) + 0x80;
        }
        if ((b1 & 0x80) == 0x80) {
            b1 = (b1 & 0x7F) + 0x80;
        }
        if ((b2 & 0x80) == 0x80) {
            b2 = (b2 & 0x7F) + 0x80;
        }
        if ((b3 & 0x80) == 0x80) {
            b3 = (b3 & 0x7F) + 0x80;
        }
        return ((long) b0 << 24) + ((long) b1 << 16) + ((long) b2 << 8) + b3;
    }

    public static class NtpException extends Exception {
        public NtpException(String s) {
            super(s);
        }
    }

    public long getCorrectedTime() {
        return correctedTime;
    }

    public long getClockOffset() {
        return clockOffset;
    }

    public long getSyncRealtime() {
        return syncRealtime;
    }

    public boolean requestTime(String ntpServerHost, int timeout) {
        DatagramSocket socket = null;

        try {
            InetAddress address = InetAddress.getByName(ntpServerHost);
            socket = new DatagramSocket();
            socket.setSoTimeout(timeout);
            byte[] buffer = new byte[NTP_PACKET_SIZE];
            DatagramPacket request = new DatagramPacket(buffer, NTP_PACKET_SIZE, address, NTP_PORT);
            // First byte 0b11011 sets leap indicator 0, version 3 and mode 3, which marks a client
            // request.
            buffer[0] = 0b11011;
            long requestTime = System.currentTimeMillis();
            long requestTicks = SystemClock.elapsedRealtime();
            writeTimestamp(buffer, TRANSMIT_TIME_OFFSET, requestTime);
            socket.send(request);
            // The reply is read into the same buffer and overwrites the request.
            DatagramPacket response = new DatagramPacket(buffer, buffer.length);
            socket.receive(response);
            long responseTicks = SystemClock.elapsedRealtime();
            long requestTimeUsage = responseTicks - requestTicks;
            // The arrival time is the send wall-clock time plus the elapsed monotonic ticks, so a
            // wall-clock change during the exchange does not skew it.
            long responseTime = requestTime + requestTimeUsage;
            byte leap = (byte) ((buffer[0] >> 6) & 0x3);
            byte mode = (byte) (buffer[0] & 0x7);
            int stratum = buffer[1] & 0xff;
            long originateTime = readTimestamp(buffer, ORIGINATE_TIME_OFFSET);
            long receiveTime = readTimestamp(buffer, RECEIVE_TIME_OFFSET);
            long transmitTime = readTimestamp(buffer, TRANSMIT_TIME_OFFSET);

            validateHeader(leap, mode, stratum, transmitTime);

            long responseTimeUsage = transmitTime - receiveTime;
            long roundTripTime = requestTimeUsage - responseTimeUsage;
            // Standard offset ((T2 - T1) + (T3 - T4)) / 2. With originate 1000, receive 1600,
            // transmit 1610 and arrival 1020, the offset is (600 + 590) / 2 = 595 ms.
            long offset = ((receiveTime - originateTime) + (transmitTime - responseTime)) / 2;
            LogUtils.log(NtpTimeKeeper.TAG, iI1II.ii1IiiII.ii1IiiII.i1i111iI.i1i111iI.i1i111iI.i1i111iI(new byte[]{}, 7) + address.toString()
                    + iI1II.ii1IiiII.ii1IiiII.i1i111iI.i1i111iI.i1i111iI.i1i111iI(new byte[]{}, 159) + roundTripTime);
            LogUtils.log(NtpTimeKeeper.TAG, iI1II.ii1IiiII.ii1IiiII.i1i111iI.i1i111iI.ii1IiiII_2.i1i111iI(new byte[]{}, 253) + roundTripTime
                    + iI1II.ii1IiiII.ii1IiiII.i1i111iI.i1i111iI.i1i111iI.i1i111iI(new byte[]{}, 202)
                    + iI1II.ii1IiiII.ii1IiiII.i1i111iI.i1i111iI.i1i111iI.i1i111iI(new byte[]{}, 189) + offset
                    + iI1II.ii1IiiII.ii1IiiII.i1i111iI.i1i111iI.ii1IiiII_2.i1i111iI(new byte[]{}, 118));

            clockOffset = offset;
            correctedTime = responseTime + offset;
            syncRealtime = responseTicks;
            return true;
        } catch (Exception e) {
            LogUtils.log(NtpTimeKeeper.TAG, iI1II.ii1IiiII.ii1IiiII.i1i111iI.i1i111iI.ii1IiiII_2.i1i111iI(new byte[]{}, 8) + ntpServerHost
                    + iI1II.ii1IiiII.ii1IiiII.i1i111iI.i1i111iI.i1i111iI.i1i111iI(new byte[]{}, 26) + e.getMessage());
            return false;
        } finally {
            if (socket != null) {
                socket.close();
            }
        }
    }

    /**
     * Inverse of writeTimestamp: seconds 0x83aa7e80 + 1 with fraction 0x80000000 yields 1000 + 500
     * = 1500 ms. An all-zero field returns 0, which validateHeader treats as a missing transmit
     * time.
     */
    public final long readTimestamp(byte[] buffer, int offset) {
        long seconds = readUnsignedInt(buffer, offset);
        long fraction = readUnsignedInt(buffer, offset + 4);
        if (seconds == 0 && fraction == 0) {
            return 0;
        }
        return (seconds - 0x83aa7e80L) * 1000L + (fraction * 1000L) / 0x100000000L;
    }
}
