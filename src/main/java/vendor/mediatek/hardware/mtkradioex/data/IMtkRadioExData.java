/*
 * Declares the per-slot AIDL data interface. A client first registers its IAssistRadioResponse,
 * then sends syncDataSettingsToMd and setFdMode, each with a serial and a version, and the answers
 * arrive on that callback.
 */
package vendor.mediatek.hardware.mtkradioex.data;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import vendor.mediatek.hardware.mtkradioex.assist.IAssistRadioResponse;

/**
 * AIDL data service of the vendor radio HAL, one instance per slot ("slot1" ...). Each request
 * carries a serial that the response callback returns.
 */
public interface IMtkRadioExData extends IInterface {
    /**
     * Resolves to the dotted name vendor.mediatek.hardware.mtkradioex.data.IMtkRadioExData.
     */
    public static final String DESCRIPTOR = "vendor$mediatek$hardware$mtkradioex$data$IMtkRadioExData".replace('$', '.');

    void setResponseFunctionsAssist(IAssistRadioResponse response) throws RemoteException;

    void syncDataSettingsToMd(int serial, int[] dataSetting, int version) throws RemoteException;

    void setFdMode(int serial, int onOff, int simId, int simOff, int version) throws RemoteException;

    /**
     * Service side of IMtkRadioExData. The service is the device's, so only the in-process lookup is
     * here.
     */
    public static abstract class Stub extends Binder implements IMtkRadioExData {
        public Stub() {
            // The stub is VINTF-stable and attached under DESCRIPTOR, so queryLocalInterface finds
            // it within the process.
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
            // A local Stub answers with itself; a binder from another process answers null.
            IInterface iin = binder.queryLocalInterface(IMtkRadioExData.DESCRIPTOR);
            // The instanceof check also rules out an object attached under this descriptor that is
            // of another type.
            if (iin instanceof IMtkRadioExData) {
                return (IMtkRadioExData) iin;
            }
            return null;
        }

        public IBinder asBinder() {
            return this;
        }
    }
}
