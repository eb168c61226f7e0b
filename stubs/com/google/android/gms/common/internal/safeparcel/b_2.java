/*
 * Stand-in for Play services' SafeParcelReader, under its obfuscated name: it reads what c_2
 * writes. Each value is read within its field's length, and the reader then stands at the field's
 * end; a header or a length that does not fit the parcel is refused with a_2.
 */
package com.google.android.gms.common.internal.safeparcel;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.function.Supplier;

public class b_2 {
    /** ParseException: the parcel does not hold what was to be read. */
    public static class a_2 extends RuntimeException {
        public a_2(String message, Parcel parcel) {
            super(message + " (position " + parcel.dataPosition() + " of " + parcel.dataSize() + ")");
        }
    }

    /** Reads a field's length and gives the position of its end. */
    private static int fieldEnd(Parcel parcel) {
        int length = parcel.readInt();
        int end = parcel.dataPosition() + length;
        if (length < 0 || end > parcel.dataSize()) throw new a_2("Size read is invalid: " + length, parcel);
        return end;
    }

    private static <T> T within(Parcel parcel, int end, T value) {
        if (parcel.dataPosition() > end) throw new a_2("Overread allowed size end=" + end, parcel);
        parcel.setDataPosition(end);
        return value;
    }

    /** Reads a field that may hold null (an empty field): its value, read within its length. */
    private static <T> T nullable(Parcel parcel, Supplier<T> read) {
        int end = fieldEnd(parcel);
        return parcel.dataPosition() == end ? null : within(parcel, end, read.get());
    }

    /** validateObjectHeader: gives the end of the object. */
    public static int g(Parcel parcel) {
        if (parcel.readInt() != c_2.OBJECT) throw new a_2("Expected object header", parcel);
        return fieldEnd(parcel);
    }

    /** readHeader */
    public static int f(Parcel parcel) {
        int header = parcel.readInt();
        if ((header & 0xFFFF0000) != c_2.FIELD) throw new a_2("Expected field header", parcel);
        return header;
    }

    /** getFieldId */
    public static int l(int header) {
        return header & 0xFFFF;
    }

    /** createParcelable */
    public static <T extends Parcelable> T d(Parcel parcel, int header, Parcelable.Creator<T> creator) {
        return nullable(parcel, () -> creator.createFromParcel(parcel));
    }

    /** createByteArray */
    public static byte[] s(Parcel parcel, int header) {
        return nullable(parcel, parcel::createByteArray);
    }

    /** createIntArray */
    public static int[] u(Parcel parcel, int header) {
        return nullable(parcel, parcel::createIntArray);
    }

    /** createStringArray */
    public static String[] a(Parcel parcel, int header) {
        return nullable(parcel, parcel::createStringArray);
    }

    /** createByteArrayArray */
    public static byte[][] t(Parcel parcel, int header) {
        return nullable(parcel, () -> {
            byte[][] value = new byte[parcel.readInt()][];
            for (int i = 0; i < value.length; i++) value[i] = parcel.createByteArray();
            return value;
        });
    }

    /** readBoolean */
    public static boolean k(Parcel parcel, int header) {
        int end = fieldEnd(parcel);
        return within(parcel, end, parcel.readInt() != 0);
    }

    /** skipUnknownField */
    public static void h(Parcel parcel, int header) {
        parcel.setDataPosition(fieldEnd(parcel));
    }
}
