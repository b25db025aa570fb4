package com.tencent.ydkbeacon.pack;

import java.io.ByteArrayOutputStream;

/**
 * Stand-in for the beacon report SDK's packable record: a() writes the record's fields into an
 * output buffer (a_3).
 */
public abstract class a_2 {
    public abstract void a(a_3 out);

    /** The output buffer a record is packed into. */
    public static class a_3 extends ByteArrayOutputStream {
    }
}
