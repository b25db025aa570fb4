package com.tencent.ysdk.hadeslib;

import android.content.Context;

import java.io.File;

/**
 * Stand-in for the Hades security library (a native library with a dex that it loads): it keeps
 * its listener and context, and load takes a decrypted file that exists and remembers it with the
 * name it was handed. It inspects nothing, so it never calls the listener.
 */
public class HadesManager {
    private static final HadesManager INSTANCE = new HadesManager();
    public HadesListener listener;
    public Context context;
    /** The file that load took, and the name handed with it; null until then. */
    public String loadedPath;
    public String loadedName;

    public static HadesManager getInstance() {
        return INSTANCE;
    }

    public void setHadesListener(HadesListener listener) {
        this.listener = listener;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void load(String path, String name) {
        if (new File(path).isFile()) {
            loadedPath = path;
            loadedName = name;
        }
    }
}
