/*
 * Undoes CodedOutputStream's coding on every byte read: each coded byte is XORed with the key byte
 * for its position and with the coded byte before it. Since position and previous advance with
 * each byte, the stream must be read from its start in order, and skip reads the bytes through
 * decode rather than jumping over them.
 */
package com.quadalin.utils;

import java.io.FileNotFoundException;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads what {@link CodedOutputStream} wrote.
 */
public class CodedInputStream extends FilterInputStream {
    private int position;
    /**
     * Holds the last coded byte, not the decoded one, and starts at 0 as the writer does.
     */
    private int previous;

    /**
     * @throws FileNotFoundException when there is no stream to read
     */
    public CodedInputStream(InputStream in) throws IOException {
        super(in);
        if (in == null) {
            throw new FileNotFoundException("No licence stream");
        }
    }

    @Override
    public int read() throws IOException {
        int c = in.read();
        return c < 0 ? c : decode(c);
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        // At end of stream a count of -1 leaves the loop unrun and is returned as is.
        int count = in.read(b, off, len);
        for (int i = 0; i < count; i++) {
            b[off + i] = (byte) decode(b[off + i] & 0xFF);
        }
        return count;
    }

    @Override
    public long skip(long n) throws IOException {
        long skipped = 0;
        while (skipped < n && read() >= 0) {
            skipped++;
        }
        return skipped;
    }

    private int decode(int c) {
        int plain = (c ^ CodedOutputStream.KEY[position++ % CodedOutputStream.KEY.length] ^ previous) & 0xFF;
        // The coded byte is kept because the writer chained on its own output.
        previous = c;
        return plain;
    }
}
