// Stand-in for Google Play services' obfuscated helper y, which no registry serves: equality and
// hashing, handed on to Objects from play-services-basement.
package com.google.android.gms.common.internal;

public final class y {

    public static boolean a(Object a, Object b) {
        return Objects.equal(a, b);
    }

    public static int a(Object... objects) {
        return Objects.hashCode(objects);
    }
}
