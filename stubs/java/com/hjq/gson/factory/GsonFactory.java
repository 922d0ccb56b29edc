/* Stand-in for GsonFactory (com.hjq.gson.factory), not served by any registry (JitPack only): one shared Gson. */
package com.hjq.gson.factory;

import com.google.gson.Gson;

public final class GsonFactory {

    /**
     * A plain Gson, unlike GsonFactory's, which tolerates JSON values of the wrong type.
     */
    private static final Gson GSON = new Gson();

    private GsonFactory() {
    }

    public static Gson getSingletonGson() {
        return GSON;
    }
}
