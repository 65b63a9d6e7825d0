package vendor.mediatek.hardware.mtkradioex.data;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * Service side of IMtkRadioExData. The service is the device's, so only the in-process lookup is
 * here.
 */
public abstract class IMtkRadioExData$Stub extends Binder implements IMtkRadioExData {
    public IMtkRadioExData$Stub() {
        markVintfStability();
        attachInterface(this, IMtkRadioExData.DESCRIPTOR);
    }

    /**
     * Returns the IMtkRadioExData that the binder holds, or null when it holds none.
     */
    public static IMtkRadioExData asInterface(IBinder binder) {
        if (binder == null) {
            return null;
        }
        IInterface iin = binder.queryLocalInterface(IMtkRadioExData.DESCRIPTOR);
        if (iin instanceof IMtkRadioExData) {
            return (IMtkRadioExData) iin;
        }
        return null;
    }

    public IBinder asBinder() {
        return this;
    }
}
