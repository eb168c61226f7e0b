/*
 * Stand-in for Play services' SafeParcelWriter, under its obfuscated name, in a format of its own:
 * an object is a header (OBJECT, length) followed by its fields, and a field is a header
 * (FIELD | id, length) followed by its value. A null value with writeNull false writes nothing.
 */
package com.google.android.gms.common.internal.safeparcel;

import android.os.Parcel;
import android.os.Parcelable;

public class c_2 {
    static final int OBJECT = 0x0B1EC7;
    static final int FIELD = 0x5AFE0000;

    private static int begin(Parcel parcel, int header) {
        parcel.writeInt(header);
        parcel.writeInt(0);
        return parcel.dataPosition();
    }

    private static void end(Parcel parcel, int start) {
        int end = parcel.dataPosition();
        parcel.setDataPosition(start - 4);
        parcel.writeInt(end - start);
        parcel.setDataPosition(end);
    }

    private static boolean skipNull(Parcel parcel, int id, Object value, boolean writeNull) {
        if (value != null) return false;
        if (writeNull) end(parcel, begin(parcel, FIELD | id));
        return true;
    }

    /** beginObjectHeader */
    public static int q(Parcel parcel) {
        return begin(parcel, OBJECT);
    }

    /** finishObjectHeader */
    public static void c(Parcel parcel, int start) {
        end(parcel, start);
    }

    /** writeParcelable */
    public static void h(Parcel parcel, int id, Parcelable value, int flags, boolean writeNull) {
        if (skipNull(parcel, id, value, writeNull)) return;
        int start = begin(parcel, FIELD | id);
        value.writeToParcel(parcel, flags);
        end(parcel, start);
    }

    /** writeByteArray */
    public static void k(Parcel parcel, int id, byte[] value, boolean writeNull) {
        if (skipNull(parcel, id, value, writeNull)) return;
        int start = begin(parcel, FIELD | id);
        parcel.writeByteArray(value);
        end(parcel, start);
    }

    /** writeIntArray */
    public static void l(Parcel parcel, int id, int[] value, boolean writeNull) {
        if (skipNull(parcel, id, value, writeNull)) return;
        int start = begin(parcel, FIELD | id);
        parcel.writeIntArray(value);
        end(parcel, start);
    }

    /** writeStringArray */
    public static void n(Parcel parcel, int id, String[] value, boolean writeNull) {
        if (skipNull(parcel, id, value, writeNull)) return;
        int start = begin(parcel, FIELD | id);
        parcel.writeStringArray(value);
        end(parcel, start);
    }

    /** writeByteArrayArray */
    public static void o(Parcel parcel, int id, byte[][] value, boolean writeNull) {
        if (skipNull(parcel, id, value, writeNull)) return;
        int start = begin(parcel, FIELD | id);
        parcel.writeInt(value.length);
        for (byte[] bytes : value) parcel.writeByteArray(bytes);
        end(parcel, start);
    }

    /** writeBoolean */
    public static void j(Parcel parcel, int id, boolean value) {
        int start = begin(parcel, FIELD | id);
        parcel.writeInt(value ? 1 : 0);
        end(parcel, start);
    }
}
