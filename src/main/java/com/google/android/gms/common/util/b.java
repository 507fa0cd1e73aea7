package com.google.android.gms.common.util;

import com.google.android.gms.common.internal.Objects;

import java.lang.reflect.Array;
import java.util.Arrays;

public final class b {

    public static <T> int a(T[] obj, T tobj) {
        int count;
        if (obj != null)
            count = obj.length;
        else
            count = 0;
        for (int index = 0; index < count; index++) {
            if (Objects.equal(obj[index], tobj))
                return index;
        }

        return -1;
    }

    public static void a(StringBuilder stringbuilder, double adouble[]) {
        int count = adouble.length;
        for (int index = 0; index < count; index++) {
            if (index != 0) {
                stringbuilder.append(",");
            }
            stringbuilder.append(Double.toString(adouble[index]));
        }
    }

    public static void a(StringBuilder stringbuilder, float afloat[]) {
        int count = afloat.length;
        for (int index = 0; index < count; index++) {
            if (index != 0) {
                stringbuilder.append(",");
            }
            stringbuilder.append(Float.toString(afloat[index]));
        }
    }

    public static void a(StringBuilder stringbuilder, int ai[]) {
        int count = ai.length;
        for (int index = 0; index < count; index++) {
            if (index != 0) {
                stringbuilder.append(",");
            }
            stringbuilder.append(Integer.toString(ai[index]));
        }
    }

    public static void a(StringBuilder stringbuilder, long along[]) {
        int count = along.length;
        for (int index = 0; index < count; index++) {
            if (index != 0) {
                stringbuilder.append(",");
            }
            stringbuilder.append(Long.toString(along[index]));
        }
    }

    public static <T> void a(StringBuilder stringbuilder, T aobj[]) {
        int count = aobj.length;
        for (int index = 0; index < count; index++) {
            if (index != 0) {
                stringbuilder.append(",");
            }
            stringbuilder.append(aobj[index].toString());
        }
    }

    public static void a(StringBuilder stringbuilder, String as[]) {
        int count = as.length;
        for (int index = 0; index < count; index++) {
            if (index != 0) {
                stringbuilder.append(",");
            }
            stringbuilder.append("\"");
            stringbuilder.append(as[index]);
            stringbuilder.append("\"");
        }

    }

    public static void a(StringBuilder stringbuilder, boolean aflag[]) {
        int count = aflag.length;
        for (int index = 0; index < count; index++) {
            if (index != 0) {
                stringbuilder.append(",");
            }
            stringbuilder.append(Boolean.toString(aflag[index]));
        }

    }

    public static <T> T[] a(T[] obj, int desLength) {
        if (obj == null)
            return null;
        if (desLength != obj.length) {
            obj = (T[]) Arrays.copyOf(obj, desLength);
        }
        return obj;
    }

    public static <T> T[] a(T[] obj, T... tobj) {
        if (obj == null)
            return null;
        if (tobj == null || tobj.length == 0)
            return (T[]) Arrays.copyOf(obj, obj.length);
        T[] tTobj = (T[]) Array.newInstance(tobj.getClass().getComponentType(), obj.length);
        int index = 0;
        if (tobj.length == 1) {
            for (T anObj : obj) {
                if (!Objects.equal(tobj[0], anObj)) {
                    tTobj[index++] = anObj;
                }
            }
        } else {
            int count = obj.length;
            for (int i = 0; i < count; i++) {
                T tobj1 = obj[i];
                if (!b(tobj, tobj1)) {
                    tTobj[index++] = tobj1;
                }
            }
        }
        return a(tTobj, index);
    }

    public static <T> boolean b(T[] obj, T tobj) {
        return a(obj, tobj) >= 0;
    }
}
