/*
 * Carries an ad response's size, bytes, int and string arrays and a flag between processes. The
 * fields are public and final, and any array or the size may be null. Both writing and reading go
 * through AdResponseParcelCreator, so the two stay in one place.
 */
package ads.reward;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An ad response as it crosses a process boundary; AdResponseParcelCreator reads and writes it.
 */
public class AdResponseParcel implements Parcelable {
    /**
     * Android looks up a Parcelable's creator through a public static field named CREATOR, so this
     * name must stay.
     */
    public static final AdResponseParcelCreator CREATOR = new AdResponseParcelCreator();

    public final AdSizeParcel sizeParcel;
    public final byte[] bytes;
    public final int[] values;
    public final String[] strings;
    public final int[] extraValues;
    public final byte[][] byteArrays;
    public final boolean flag;

    public AdResponseParcel(AdSizeParcel sizeParcel, byte[] bytes, int[] values, String[] strings,
                            int[] extraValues, byte[][] byteArrays, boolean flag) {
        this.sizeParcel = sizeParcel;
        this.bytes = bytes;
        this.values = values;
        this.strings = strings;
        this.extraValues = extraValues;
        this.byteArrays = byteArrays;
        this.flag = flag;
    }

    @Override
    public int describeContents() {
        // Zero, since no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        AdResponseParcelCreator.writeToParcel(this, parcel, flags);
    }
}
