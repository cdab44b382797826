package com.quadalin.utils;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes bytes coded so that the file is not plain text: each byte is mixed with a key byte and
 * the byte written before it, so a leading random value changes the whole stream.
 * {@link CodedInputStream} reads it back.
 */
public class CodedOutputStream extends FilterOutputStream {
    static final byte[] KEY = "q3u!a7D#a1l^i9N".getBytes();

    private int position;
    private int previous;

    public CodedOutputStream(OutputStream out) {
        super(out);
    }

    @Override
    public void write(int b) throws IOException {
        previous = (b ^ KEY[position++ % KEY.length] ^ previous) & 0xFF;
        out.write(previous);
    }
}
