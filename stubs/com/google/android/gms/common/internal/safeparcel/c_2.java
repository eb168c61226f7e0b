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

    /** Writes a field's header, its value (write) and its length; a null value as c_2 says above. */
    private static void field(Parcel parcel, int id, Object value, boolean writeNull, Runnable write) {
        if (value == null && !writeNull) return;
        int start = begin(parcel, FIELD | id);
        if (value != null) write.run();
        end(parcel, start);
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
        field(parcel, id, value, writeNull, () -> value.writeToParcel(parcel, flags));
    }

    /** writeByteArray */
    public static void k(Parcel parcel, int id, byte[] value, boolean writeNull) {
        field(parcel, id, value, writeNull, () -> parcel.writeByteArray(value));
    }

    /** writeIntArray */
    public static void l(Parcel parcel, int id, int[] value, boolean writeNull) {
        field(parcel, id, value, writeNull, () -> parcel.writeIntArray(value));
    }

    /** writeStringArray */
    public static void n(Parcel parcel, int id, String[] value, boolean writeNull) {
        field(parcel, id, value, writeNull, () -> parcel.writeStringArray(value));
    }

    /** writeByteArrayArray */
    public static void o(Parcel parcel, int id, byte[][] value, boolean writeNull) {
        field(parcel, id, value, writeNull, () -> {
            parcel.writeInt(value.length);
            for (byte[] bytes : value) parcel.writeByteArray(bytes);
        });
    }

    /** writeBoolean */
    public static void j(Parcel parcel, int id, boolean value) {
        field(parcel, id, value, false, () -> parcel.writeInt(value ? 1 : 0));
    }
}
