/*
 * Stand-in for Play services' SafeParcelReader: it reads what SafeParcelWriter writes. Each value
 * is read within its field's length, and the reader then stands at the field's end; a header or a
 * length that does not fit the parcel is refused with ParseException.
 */
package com.google.android.gms.common.internal.safeparcel;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.function.Supplier;

public class SafeParcelReader {
    /** The parcel does not hold what was to be read. */
    public static class ParseException extends RuntimeException {
        public ParseException(String message, Parcel parcel) {
            super(message + " (position " + parcel.dataPosition() + " of " + parcel.dataSize() + ")");
        }
    }

    /** Reads a field's length and gives the position of its end. */
    private static int fieldEnd(Parcel parcel) {
        // A length int always follows here; in the library's format, a short size sits in the
        // upper half of the header instead.
        int length = parcel.readInt();
        int end = parcel.dataPosition() + length;
        if (length < 0 || end > parcel.dataSize()) throw new ParseException("Size read is invalid: " + length, parcel);
        return end;
    }

    private static <T> T within(Parcel parcel, int end, T value) {
        if (parcel.dataPosition() > end) throw new ParseException("Overread allowed size end=" + end, parcel);
        parcel.setDataPosition(end);
        return value;
    }

    /** Reads a field that may hold null (an empty field): its value, read within its length. */
    private static <T> T nullable(Parcel parcel, Supplier<T> read) {
        int end = fieldEnd(parcel);
        return parcel.dataPosition() == end ? null : within(parcel, end, read.get());
    }

    /** Gives the end of the object. */
    public static int validateObjectHeader(Parcel parcel) {
        // The library checks only the header's field id, while this stub compares the whole int
        // with OBJECT.
        if (parcel.readInt() != SafeParcelWriter.OBJECT) throw new ParseException("Expected object header", parcel);
        return fieldEnd(parcel);
    }

    public static int readHeader(Parcel parcel) {
        int header = parcel.readInt();
        // The library's readHeader returns the int unchecked, while this stub refuses any header
        // without the writer's FIELD marker.
        if ((header & 0xFFFF0000) != SafeParcelWriter.FIELD) throw new ParseException("Expected field header", parcel);
        return header;
    }

    public static int getFieldId(int header) {
        return header & 0xFFFF;
    }

    public static <T extends Parcelable> T createParcelable(Parcel parcel, int header, Parcelable.Creator<T> creator) {
        return nullable(parcel, () -> creator.createFromParcel(parcel));
    }

    public static byte[] createByteArray(Parcel parcel, int header) {
        return nullable(parcel, parcel::createByteArray);
    }

    public static int[] createIntArray(Parcel parcel, int header) {
        return nullable(parcel, parcel::createIntArray);
    }

    public static String[] createStringArray(Parcel parcel, int header) {
        return nullable(parcel, parcel::createStringArray);
    }

    public static byte[][] createByteArrayArray(Parcel parcel, int header) {
        return nullable(parcel, () -> {
            byte[][] value = new byte[parcel.readInt()][];
            for (int i = 0; i < value.length; i++) value[i] = parcel.createByteArray();
            return value;
        });
    }

    public static boolean readBoolean(Parcel parcel, int header) {
        int end = fieldEnd(parcel);
        return within(parcel, end, parcel.readInt() != 0);
    }

    public static void skipUnknownField(Parcel parcel, int header) {
        parcel.setDataPosition(fieldEnd(parcel));
    }
}
