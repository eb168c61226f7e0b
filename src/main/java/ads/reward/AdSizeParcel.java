/*
 * Holds an ad's width and height and moves them through a Parcel as two ints, width first.
 */
package ads.reward;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The size of an ad, in pixels.
 */
public class AdSizeParcel implements Parcelable {
    public static final Parcelable.Creator<AdSizeParcel> CREATOR = new Parcelable.Creator<AdSizeParcel>() {
        @Override
        public AdSizeParcel createFromParcel(Parcel parcel) {
            // Java evaluates arguments left to right, so the first int read becomes width,
            // matching writeToParcel. A 320 by 50 size writes 320 then 50 and reads back the same.
            return new AdSizeParcel(parcel.readInt(), parcel.readInt());
        }

        @Override
        public AdSizeParcel[] newArray(int size) {
            // Android uses this to make typed arrays of the parcelable.
            return new AdSizeParcel[size];
        }
    };

    public final int width;
    public final int height;

    public AdSizeParcel(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(width);
        parcel.writeInt(height);
    }
}
