/*
 * Adds a user name and a confidential flag to License. They are serialized after the base fields
 * and a random long, which read() discards.
 */
package com.quadalin.license;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public abstract class UserLicense extends License {
    
    private String user = "";
    private boolean confidential = false;

    public String getUser() {
        return this.user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public boolean isConfidential() {
        return this.confidential;
    }

    public void setConfidential(boolean confidential) {
        this.confidential = confidential;
    }
    
    /**
     * A confidential license is never allowed; otherwise the base rule decides.
     */
    public boolean isAllowed() {
        return !isConfidential() && super.isAllowed();
    }

    /**
     * Layout after the base fields: random long, user, confidential. CountedLicense appends its
     * data after these, so this order must match read() below.
     */
    public void write(DataOutputStream out) throws IOException {
        super.write(out);
        out.writeLong((long)(9223372036854775807L * Math.random()));
        out.writeUTF(this.user);
        out.writeBoolean(this.confidential);
    }
    
    public void read(DataInputStream in) throws IOException {
        super.read(in);
        in.readLong();
        setUser(in.readUTF());
        setConfidential(in.readBoolean());
    }
    
}
