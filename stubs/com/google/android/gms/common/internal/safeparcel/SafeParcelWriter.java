/*
 * Stand-in for Play services' SafeParcelWriter, in a format of its own: an object is a header
 * (OBJECT, length) followed by its fields, and a field is a header (FIELD | id, length) followed by
 * its value. A null value with writeNull false writes nothing.
 */
package com.google.android.gms.common.internal.safeparcel;

import android.os.Parcel;
import android.os.Parcelable;

public class SafeParcelWriter {
    /**
     * These markers are this stub's own; the library's object header uses field id 20293 and keeps
     * short sizes in the upper half of a header.
     */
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

    /** Writes a field's header, its value (write) and its length; a null value as said above. */
    private static void field(Parcel parcel, int id, Object value, boolean writeNull, Runnable write) {
        if (value == null && !writeNull) return;
        int start = begin(parcel, FIELD | id);
        if (value != null) write.run();
        end(parcel, start);
    }

    public static int beginObjectHeader(Parcel parcel) {
        return begin(parcel, OBJECT);
    }

    public static void finishObjectHeader(Parcel parcel, int start) {
        end(parcel, start);
    }

    public static void writeParcelable(Parcel parcel, int id, Parcelable value, int flags, boolean writeNull) {
        field(parcel, id, value, writeNull, () -> value.writeToParcel(parcel, flags));
    }

    public static void writeByteArray(Parcel parcel, int id, byte[] value, boolean writeNull) {
        field(parcel, id, value, writeNull, () -> parcel.writeByteArray(value));
    }

    public static void writeIntArray(Parcel parcel, int id, int[] value, boolean writeNull) {
        field(parcel, id, value, writeNull, () -> parcel.writeIntArray(value));
    }

    public static void writeStringArray(Parcel parcel, int id, String[] value, boolean writeNull) {
        field(parcel, id, value, writeNull, () -> parcel.writeStringArray(value));
    }

    public static void writeByteArrayArray(Parcel parcel, int id, byte[][] value, boolean writeNull) {
        field(parcel, id, value, writeNull, () -> {
            parcel.writeInt(value.length);
            for (byte[] bytes : value) parcel.writeByteArray(bytes);
        });
    }

    public static void writeBoolean(Parcel parcel, int id, boolean value) {
        field(parcel, id, value, false, () -> parcel.writeInt(value ? 1 : 0));
    }
}
