package ads.reward;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.b_2;
import com.google.android.gms.common.internal.safeparcel.c_2;

/**
 * Reads and writes AdResponseParcel. Field ids 2 to 8 must match between writeToParcel and
 * fromParcel.
 */
public class AdResponseParcelCreator implements Parcelable.Creator {
    /**
     * The start value taken first is passed to the closing call. Every field write must happen
     * between those two calls.
     */
    static void writeToParcel(AdResponseParcel adResponseParcel, Parcel parcel, int flags) {
        int start = c_2.q(parcel);
        c_2.h(parcel, 2, adResponseParcel.sizeParcel, flags, false);
        c_2.k(parcel, 3, adResponseParcel.bytes, false);
        c_2.l(parcel, 4, adResponseParcel.values, false);
        c_2.n(parcel, 5, adResponseParcel.strings, false);
        c_2.l(parcel, 6, adResponseParcel.extraValues, false);
        c_2.o(parcel, 7, adResponseParcel.byteArrays, false);
        // Field 8 is written without the trailing false argument that the other writes take.
        c_2.j(parcel, 8, adResponseParcel.flag);
        c_2.c(parcel, start);
    }

    public AdResponseParcel fromParcel(Parcel parcel) {
        int end = b_2.g(parcel);
        AdSizeParcel adSizeParcel = null;
        // Defaults to true when field 8 is absent. Every other absent field stays null.
        boolean flag = true;
        byte[][] byteArrays = null;
        String[] strings = null;
        int[] values = null;
        int[] extraValues = null;
        byte[] bytes = null;
        // Reads headers until the recorded end. If a field id repeats, the later value replaces
        // the earlier one.
        while (parcel.dataPosition() < end) {
            int header = b_2.f(parcel);
            switch (b_2.l(header)) {
                case 2:
                    adSizeParcel = b_2.d(parcel, header, AdSizeParcel.CREATOR);
                    break;
                case 3:
                    bytes = b_2.s(parcel, header);
                    break;
                case 4:
                    values = b_2.u(parcel, header);
                    break;
                case 5:
                    strings = b_2.a(parcel, header);
                    break;
                case 6:
                    extraValues = b_2.u(parcel, header);
                    break;
                case 7:
                    byteArrays = b_2.t(parcel, header);
                    break;
                case 8:
                    flag = b_2.k(parcel, header);
                    break;
                // Ids that match no case fall through to here, so readers tolerate fields they do
                // not know.
                default:
                    b_2.h(parcel, header);
                    break;
            }
        }
        // The read must stop exactly at end. A position past end throws instead of returning a
        // partial object.
        if (parcel.dataPosition() == end) {
            return new AdResponseParcel(adSizeParcel, bytes, values, strings, extraValues, byteArrays, flag);
        }
        throw new b_2.a_2(new StringBuilder(37).append("Overread allowed size end=").append(end).toString(), parcel);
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
