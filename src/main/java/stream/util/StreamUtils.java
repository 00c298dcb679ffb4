/*
 * Reads an InputStream fully into a byte array and closes streams, logging close failures instead
 * of throwing them. close and toByteArray only forward to closeQuietly and readAll.
 */
package stream.util;

import app.sdk.support.Logger2;
import app.strings.ByteStringDecoder;
import app.strings.StringDecoder2;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.InputStream;

public final class StreamUtils {

  public static void closeQuietly(Closeable closeable) {
    if (closeable != null) {
      try {
        closeable.close();
      } catch (Exception e) {
        Logger2.errorTrace(StringDecoder2.decode(new byte[] {}, 146), ByteStringDecoder.decode(new byte[] {}, 159), e);
      }
    }
  }

  /**
   * Reads the stream to its end and closes it; returns null if reading fails.
   */
  public static byte[] readAll(InputStream inputStream) {
    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
    byte[] data = new byte[8 * 1024];
    try {
      int read;
      // Copies in 8 KB chunks and stops at the first read returning zero or less, which at end of
      // stream is -1.
      while ((read = inputStream.read(data, 0, data.length)) > 0) {
        byteArrayOutputStream.write(data, 0, read);
      }
      return byteArrayOutputStream.toByteArray();
    } catch (Exception e) {
      // Any exception is logged, and the method then returns null after the finally block has
      // closed both streams.
      Logger2.errorTrace(StringDecoder2.decode(new byte[] {}, 0), ByteStringDecoder.decode(new byte[] {}, 227), e);
    } finally {
      // Runs on success and on failure, so the caller's stream is closed here in both cases.
      closeQuietly(inputStream);
      closeQuietly(byteArrayOutputStream);
    }
    return null;
  }


  public static void close(Closeable closeable) {
    closeQuietly(closeable);
  }

  public static byte[] toByteArray(InputStream inputStream) {
    return readAll(inputStream);
  }
}
