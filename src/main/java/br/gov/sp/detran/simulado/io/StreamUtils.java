/*
 * Reads a whole InputStream into a String in 1 KB chunks. A null stream gives null, and the stream
 * is closed in the finally block only when closeStream is true, so it is closed even if reading
 * throws.
 */
package br.gov.sp.detran.simulado.io;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class StreamUtils {

    public static String readAsString(final InputStream inputStream, final boolean closeStream) throws IOException {
        if (inputStream == null) {
            return null;
        }
        try {
            final byte[] buffer = new byte[1024];
            // available() only sizes the buffer up front. The loop below still reads until end of
            // stream.
            final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(inputStream.available());
            int bytesRead;
            while ((bytesRead = inputStream.read(buffer)) > 0) {
                byteArrayOutputStream.write(buffer, 0, bytesRead);
            }
            // Bytes are decoded with the platform default charset.
            return byteArrayOutputStream.toString();
        } finally {
            if (closeStream) {
                inputStream.close();
            }
        }
    }
}
