/*
 * Reads and writes AdResponseParcel in the SafeParcel format, where each field is stored under a
 * numeric id inside an object header that records its total length. writeToParcel emits fields 2
 * to 8 between beginObjectHeader and finishObjectHeader. fromParcel walks the field headers up to
 * the recorded end and dispatches on each id. createFromParcel and newArray fulfil
 * Parcelable.Creator by delegating to the typed methods.
 */
package ads.reward;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public class AdResponseParcelCreator implements Parcelable.Creator {
    /**
     * The ids written here must stay in step with the cases in fromParcel. The trailing false
     * means a null field is left out entirely, so it reads back as that field's default.
     */
    static void writeToParcel(AdResponseParcel adResponseParcel, Parcel parcel, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeParcelable(parcel, 2, adResponseParcel.sizeParcel, flags, false);
        SafeParcelWriter.writeByteArray(parcel, 3, adResponseParcel.bytes, false);
        SafeParcelWriter.writeIntArray(parcel, 4, adResponseParcel.values, false);
        SafeParcelWriter.writeStringArray(parcel, 5, adResponseParcel.strings, false);
        SafeParcelWriter.writeIntArray(parcel, 6, adResponseParcel.extraValues, false);
        SafeParcelWriter.writeByteArrayArray(parcel, 7, adResponseParcel.byteArrays, false);
        SafeParcelWriter.writeBoolean(parcel, 8, adResponseParcel.flag);
        // Writes the final length into the header opened at start; without it validateObjectHeader
        // would read a wrong end position.
        SafeParcelWriter.finishObjectHeader(parcel, start);
    }

    public AdResponseParcel fromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        AdSizeParcel adSizeParcel = null;
        // flag starts true, so a parcel without field 8 yields true, while every other missing
        // field yields null.
        boolean flag = true;
        byte[][] byteArrays = null;
        String[] strings = null;
        int[] values = null;
        int[] extraValues = null;
        byte[] bytes = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 2:
                    adSizeParcel = SafeParcelReader.createParcelable(parcel, header, AdSizeParcel.CREATOR);
                    break;
                case 3:
                    bytes = SafeParcelReader.createByteArray(parcel, header);
                    break;
                case 4:
                    values = SafeParcelReader.createIntArray(parcel, header);
                    break;
                case 5:
                    strings = SafeParcelReader.createStringArray(parcel, header);
                    break;
                case 6:
                    extraValues = SafeParcelReader.createIntArray(parcel, header);
                    break;
                case 7:
                    byteArrays = SafeParcelReader.createByteArrayArray(parcel, header);
                    break;
                case 8:
                    flag = SafeParcelReader.readBoolean(parcel, header);
                    break;
                default:
                    // Unknown ids are skipped by their encoded size, so a parcel carrying extra
                    // fields still parses.
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // The loop stops once the position reaches or passes end. Only landing exactly on end
        // counts as well-formed; any other position means a field ran past the object.
        if (parcel.dataPosition() == end) {
            return new AdResponseParcel(adSizeParcel, bytes, values, strings, extraValues, byteArrays, flag);
        }
        throw new SafeParcelReader.ParseException("Overread allowed size end=" + end, parcel);
    }

    public AdResponseParcel[] newParcelArray(int size) {
        return new AdResponseParcel[size];
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        return fromParcel(parcel);
    }

    @Override
    public Object[] newArray(int size) {
        return newParcelArray(size);
    }
}
