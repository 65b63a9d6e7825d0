/*
 * Declares the per-slot AIDL modem interface. A client sets its response and indication callbacks,
 * then sends location, GNSS MCC and app event requests, each with a serial and a version.
 * responseAcknowledgementMtk is the one call without a serial or version.
 */
package vendor.mediatek.hardware.mtkradioex.modem;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import vendor.mediatek.hardware.mtkradioex.assist.IAssistModemIndication;
import vendor.mediatek.hardware.mtkradioex.assist.IAssistModemResponse;

/**
 * AIDL modem service of the vendor radio HAL, one instance per slot ("slot1" ...). Each request
 * carries a serial that the response callback returns.
 */
public interface IMtkRadioExModem extends IInterface {
    public static final String DESCRIPTOR = "vendor$mediatek$hardware$mtkradioex$modem$IMtkRadioExModem".replace('$', '.');

    /**
     * A remote call, so it can throw RemoteException like the requests.
     */
    int getInterfaceVersion() throws RemoteException;

    void setResponseFunctionsAssist(IAssistModemResponse response) throws RemoteException;

    /**
     * Indications arrive through the callback set here, which is separate from the one for
     * responses.
     */
    void setIndicationFunctionsAssist(IAssistModemIndication indication) throws RemoteException;

    /**
     * Positional: runs of neighbouring arguments share a type (four doubles, then seven floats),
     * so a swapped pair still compiles.
     */
    void syncLocationInfo(int serial, int type, byte isMockLocation, byte gnssWorking, byte connectionStatus,
            long timeStamp, double latitude, double longitude, double altitude, double accuracy, float speed,
            float bearing, float verticalAccuracy, float hdop, float gdop, float pdop, float speedAccuracy,
            byte satellitesWithEphemeris, int version) throws RemoteException;

    void setGnssMcc(int serial, String mcc, byte lacFresh, byte locationType, int version) throws RemoteException;

    void syncAppEventStatus(int serial, int foreground, int euplmnCacheState, int version) throws RemoteException;

    /**
     * Takes no serial, so no response can be matched to it.
     */
    void responseAcknowledgementMtk() throws RemoteException;

    /**
     * Service side of IMtkRadioExModem. The service is the device's, so only the in-process lookup is
     * here.
     */
    public static abstract class Stub extends Binder implements IMtkRadioExModem {
        public Stub() {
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
            // A local Stub answers with itself; a binder from another process answers null, and so
            // asInterface returns null.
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
}
