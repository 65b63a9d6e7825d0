/*
 * Declares a stable AIDL callback that receives modem-assist responses, each carrying one
 * RadioResponseInfo, on a local Stub. The Stub's onTransact maps each transaction code to one of
 * three abstract handlers and answers descriptor, version and hash queries itself. Unhandled codes
 * fall through to Binder's default handling.
 */
package vendor.mediatek.hardware.mtkradioex.assist;

import android.hardware.radio.RadioResponseInfo;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IAssistModemResponse extends IInterface {
    public static final String DESCRIPTOR = "vendor$mediatek$hardware$mtkradioex$assist$IAssistModemResponse".replace('$', '.');

    String getInterfaceHash();

    int getInterfaceVersion();

    void setGnssMccResponse(RadioResponseInfo radioResponseInfo);

    void syncAppEventStatusResponse(RadioResponseInfo radioResponseInfo);

    void syncLocationInfoResponse(RadioResponseInfo radioResponseInfo);

    public static abstract class Stub extends Binder implements IAssistModemResponse {
        public Stub() {
            markVintfStability();
            // Registers the same way as the indication Stub, so same-process lookups by this
            // descriptor return the Stub directly.
            attachInterface(this, IAssistModemResponse.DESCRIPTOR);
        }

        /**
         * Codes 1, 2 and 3 map to syncAppEventStatusResponse, syncLocationInfoResponse and
         * setGnssMccResponse; this order differs from the declaration order, so senders must use
         * these exact codes.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String descriptor = IAssistModemResponse.DESCRIPTOR;
            if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface(descriptor);
            }
            if (code == IBinder.INTERFACE_TRANSACTION) {
                reply.writeString(descriptor);
                return true;
            } else if (code == 16777215) {
                reply.writeNoException();
                reply.writeInt(getInterfaceVersion());
                return true;
            } else if (code == 16777214) {
                reply.writeNoException();
                reply.writeString(getInterfaceHash());
                return true;
            } else if (code == 1) {
                // Each response reads one possibly-null RadioResponseInfo and rejects trailing
                // data before dispatch.
                RadioResponseInfo radioResponseInfo = data.readTypedObject(RadioResponseInfo.CREATOR);
                data.enforceNoDataAvail();
                syncAppEventStatusResponse(radioResponseInfo);
                return true;
            } else if (code == 2) {
                RadioResponseInfo radioResponseInfo2 = data.readTypedObject(RadioResponseInfo.CREATOR);
                data.enforceNoDataAvail();
                syncLocationInfoResponse(radioResponseInfo2);
                return true;
            } else if (code != 3) {
                return super.onTransact(code, data, reply, flags);
            } else {
                RadioResponseInfo radioResponseInfo3 = data.readTypedObject(RadioResponseInfo.CREATOR);
                data.enforceNoDataAvail();
                setGnssMccResponse(radioResponseInfo3);
                return true;
            }
        }

        /**
         * The Stub is itself the binder, so it returns itself.
         */
        public IBinder asBinder() {
            return this;
        }
    }
}
