// Stand-in for the support library's obfuscated LruCache g, which no registry serves.
package android.support.v4.e;

import android.support.v4.util.LruCache;

public class g<K, V> extends LruCache<K, V> {

    public g(int maxSize) {
        super(maxSize);
    }
}
