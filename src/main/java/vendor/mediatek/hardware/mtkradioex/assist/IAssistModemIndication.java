/*
 * Declares a stable AIDL callback through which the modem side delivers a location-sync
 * indication, made of an indication type and a SyncLocationInfo, to a local Stub. The Stub
 * registers itself under the descriptor. Its onTransact unpacks each incoming parcel and
 * dispatches it to the abstract locSyncLocationInfoInd, and also answers descriptor, version and
 * hash queries.
 */
package vendor.mediatek.hardware.mtkradioex.assist;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IAssistModemIndication extends IInterface {
    /**
     * The dotted name is produced at runtime from the dollar-separated form; senders must use this
     * exact descriptor.
     */
    public static final String DESCRIPTOR = "vendor$mediatek$hardware$mtkradioex$assist$IAssistModemIndication".replace('$', '.');

    String getInterfaceHash();

    int getInterfaceVersion();

    void locSyncLocationInfoInd(int indicationType, SyncLocationInfo syncLocationInfo);

    public static abstract class Stub extends Binder implements IAssistModemIndication {
        public Stub() {
            // Marks the binder as a stable vendor interface; attachInterface then lets
            // queryLocalInterface return this object to same-process callers.
            markVintfStability();
            attachInterface(this, IAssistModemIndication.DESCRIPTOR);
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String descriptor = IAssistModemIndication.DESCRIPTOR;
            // Only ordinary call codes carry an interface token, so system codes such as the
            // interface query skip this check.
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
            } else if (code != 1) {
                return super.onTransact(code, data, reply, flags);
            } else {
                // Reads fields in the sender's order; readTypedObject may return null, and
                // enforceNoDataAvail rejects parcels with trailing bytes.
                int indicationType = data.readInt();
                SyncLocationInfo syncLocationInfo = data.readTypedObject(SyncLocationInfo.CREATOR);
                data.enforceNoDataAvail();
                locSyncLocationInfoInd(indicationType, syncLocationInfo);
                return true;
            }
        }

        public IBinder asBinder() {
            return this;
        }
    }
}
