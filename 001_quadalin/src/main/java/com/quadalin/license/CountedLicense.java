/*
 * Extends the user license with a count that is serialized after all inherited fields. A random
 * long is written before the count, and read() discards it.
 */
package com.quadalin.license;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class CountedLicense extends UserLicense {
    
    private int count = 0;

    public void setCount(int count) {
        this.count = count;
    }

    public int getCount() {
        return this.count;
    }
    
    /**
     * A count of zero or below reads as unlimited. For example, 5 gives "5", while 0 or -2 gives
     * "unlimited".
     */
    public String getCountText() {
        int count = getCount();
        return count > 0 ? Integer.toString(count) : "unlimited";
    }
    
    public void read(DataInputStream in) throws IOException {
        super.read(in);
        in.readLong();
        setCount(in.readInt());
    }
    
    public void write(DataOutputStream out) throws IOException {
        super.write(out);
        out.writeLong((long)(9223372036854775807L * Math.random()));
        out.writeInt(this.count);
    }
}
