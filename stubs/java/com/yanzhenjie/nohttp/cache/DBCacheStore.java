// Replacement of NoHttp's DBCacheStore: the app turns caching off, and this replacement keeps no cache.
package com.yanzhenjie.nohttp.cache;

import android.content.Context;

public class DBCacheStore {
    public DBCacheStore(Context context) {
    }

    public DBCacheStore setEnable(boolean enable) {
        return this;
    }
}
