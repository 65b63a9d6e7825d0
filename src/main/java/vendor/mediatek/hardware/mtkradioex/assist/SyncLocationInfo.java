/*
 * Writes and reads the location sync payload as a size-prefixed block. Both directions walk the
 * four fields in the same order, and reading ends at the recorded end instead of after the last
 * field read.
 */
package vendor.mediatek.hardware.mtkradioex.assist;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Payload of the sync location indication. In the parcel the fields follow an int that holds the
 * size of the whole, so a reader can skip fields that a newer sender adds.
 */
public class SyncLocationInfo implements Parcelable {
    public int service_id = 0;
    public byte backend_op = 0;
    public byte provider = 0;
    public int period = 0;

    public static final Parcelable.Creator<SyncLocationInfo> CREATOR = new Parcelable.Creator<SyncLocationInfo>() {
        @Override
        public SyncLocationInfo createFromParcel(Parcel parcel) {
            SyncLocationInfo info = new SyncLocationInfo();
            info.readFromParcel(parcel);
            return info;
        }

        @Override
        public SyncLocationInfo[] newArray(int size) {
            return new SyncLocationInfo[size];
        }
    };

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int start = parcel.dataPosition();
        // A placeholder for the size, overwritten once the end is known.
        parcel.writeInt(0);
        parcel.writeInt(service_id);
        parcel.writeByte(backend_op);
        parcel.writeByte(provider);
        parcel.writeInt(period);
        int end = parcel.dataPosition();
        parcel.setDataPosition(start);
        // Parcel widens each byte to 4 bytes, so every field takes 4. With start 100, end is 120
        // and 20 is stored.
        parcel.writeInt(end - start);
        parcel.setDataPosition(end);
    }

    public final void readFromParcel(Parcel parcel) {
        int start = parcel.dataPosition();
        int size = parcel.readInt();
        service_id = parcel.readInt();
        backend_op = parcel.readByte();
        provider = parcel.readByte();
        period = parcel.readInt();
        // Placing the cursor at start plus size skips any trailing fields and leaves the parcel at
        // the next value.
        parcel.setDataPosition(start + size);
    }

    @Override
    public int getStability() {
        return Parcelable.PARCELABLE_STABILITY_VINTF;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no flags are reported.
        return 0;
    }
}
