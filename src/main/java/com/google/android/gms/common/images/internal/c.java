/*
 * An LruCache that maps a key made of two ints to a Drawable. The nested key class compares and
 * hashes both ints, so a lookup matches any key with the same values, not only the same instance.
 */
package com.google.android.gms.common.images.internal;

import android.graphics.drawable.Drawable;
import android.support.v4.util.LruCache;

import com.google.android.gms.common.internal.Objects;

public final class c extends LruCache<c.a, Drawable> {

    public static final class a {

        /**
         * The type check comes before the identity shortcut, so null and any non-key object are
         * unequal.
         */
        public final boolean equals(Object object) {
            if (!(object instanceof a))
                return false;
            if (this == object) {
                return true;
            } else {
                a imageSize = (a) object;
                return imageSize.a == a && imageSize.b == b;
            }
        }

        public final int hashCode() {
            return Objects.hashCode(a, b);
        }

        public final int b;
        public final int a;

        public a(int i, int j) {
            a = i;
            b = j;
        }
    }


    protected c() {
        super(0);
    }
}
