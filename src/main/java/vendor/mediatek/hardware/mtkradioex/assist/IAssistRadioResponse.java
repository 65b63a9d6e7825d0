/*
 * Declares the AIDL form of the assist response callback and a Stub that decodes incoming
 * transactions into its two response methods. The Stub marks itself VINTF-stable and attaches
 * under DESCRIPTOR. onTransact answers the descriptor, version and hash queries itself and passes
 * any other code to Binder.
 */
package vendor.mediatek.hardware.mtkradioex.assist;

import android.hardware.radio.RadioResponseInfo;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * AIDL callback through which the data HAL answers the requests of its client.
 */
public interface IAssistRadioResponse extends IInterface {
    /**
     * Resolves at class load to the dotted name
     * vendor.mediatek.hardware.mtkradioex.assist.IAssistRadioResponse.
     */
    public static final String DESCRIPTOR = "vendor$mediatek$hardware$mtkradioex$assist$IAssistRadioResponse".replace('$', '.');

    String getInterfaceHash();

    int getInterfaceVersion();

    void setFdModeResponse(RadioResponseInfo radioResponseInfo);

    void syncDataSettingsToMdResponse(RadioResponseInfo radioResponseInfo);

    public static abstract class Stub extends Binder implements IAssistRadioResponse {
        public Stub() {
            // Stability is marked here, before the binder can be handed out.
            markVintfStability();
            attachInterface(this, IAssistRadioResponse.DESCRIPTOR);
        }

        /**
         * Code 1 is syncDataSettingsToMdResponse and 2 setFdModeResponse. 16777215 returns the version
         * and 16777214 the hash.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String descriptor = IAssistRadioResponse.DESCRIPTOR;
            // Only INTERFACE_TRANSACTION lies outside this range. The version and hash codes, like
            // codes 1 and 2, must carry the token.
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
                // readTypedObject gives null when the sender wrote a null marker, and that null
                // reaches the callback unchanged.
                RadioResponseInfo radioResponseInfo = data.readTypedObject(RadioResponseInfo.CREATOR);
                // Throws if bytes remain after the argument, which rejects a parcel carrying extra
                // arguments.
                data.enforceNoDataAvail();
                // No reply is written for either callback.
                syncDataSettingsToMdResponse(radioResponseInfo);
                return true;
            } else if (code == 2) {
                RadioResponseInfo radioResponseInfo2 = data.readTypedObject(RadioResponseInfo.CREATOR);
                data.enforceNoDataAvail();
                setFdModeResponse(radioResponseInfo2);
                return true;
            }
            // Binder.onTransact handles its built-in codes and returns false for any other.
            return super.onTransact(code, data, reply, flags);
        }

        public IBinder asBinder() {
            return this;
        }
    }
}
