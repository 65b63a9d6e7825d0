package vendor.mediatek.hardware.mtkradioex.modem;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * Service side of IMtkRadioExModem. The service is the device's, so only the in-process lookup is
 * here.
 */
public abstract class IMtkRadioExModem$Stub extends Binder implements IMtkRadioExModem {
    public IMtkRadioExModem$Stub() {
        markVintfStability();
        attachInterface(this, IMtkRadioExModem.DESCRIPTOR);
    }

    /**
     * Returns the IMtkRadioExModem that the binder holds, or null when it holds none.
     */
    public static IMtkRadioExModem asInterface(IBinder binder) {
        if (binder == null) {
            return null;
        }
        IInterface iin = binder.queryLocalInterface(IMtkRadioExModem.DESCRIPTOR);
        if (iin instanceof IMtkRadioExModem) {
            return (IMtkRadioExModem) iin;
        }
        return null;
    }

    public IBinder asBinder() {
        return this;
    }
}
