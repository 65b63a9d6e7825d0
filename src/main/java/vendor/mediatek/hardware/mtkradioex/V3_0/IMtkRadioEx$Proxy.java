package vendor.mediatek.hardware.mtkradioex.V3_0;

import android.os.HidlSupport;
import android.os.HwParcel;
import android.os.IHwBinder;
import android.os.RemoteException;

import java.util.ArrayList;

/**
 * Client side that writes each call into an HwParcel and sends it through the remote binder.
 */
public final class IMtkRadioEx$Proxy implements IMtkRadioEx {
    private IHwBinder mRemote;

    /**
     * A null binder is rejected here, so the failure surfaces at construction and not on the first
     * call.
     */
    public IMtkRadioEx$Proxy(IHwBinder remote) {
        if (remote != null) {
            this.mRemote = remote;
            return;
        }
        throw new NullPointerException();
    }

    public IHwBinder asBinder() {
        return this.mRemote;
    }

    public String toString() {
        try {
            return interfaceDescriptor() + "@Proxy";
        } catch (RemoteException unused) {
            // Fallback text for when the remote cannot be reached, so toString itself never
            // throws.
            return "[class or subclass of vendor.mediatek.hardware.mtkradioex@3.0::IMtkRadioEx]@Proxy";
        }
    }

    public final boolean equals(Object other) {
        return HidlSupport.interfacesEqual(this, other);
    }

    /**
     * Hashes by the binder so the result stays consistent with equals, which compares the
     * underlying interfaces.
     */
    public final int hashCode() {
        return asBinder().hashCode();
    }

    public void setResponseFunctionsAssist(IAssistRadioResponse response) throws RemoteException {
        HwParcel request = new HwParcel();
        request.writeInterfaceToken("vendor.mediatek.hardware.mtkradioex@3.0::IMtkRadioEx");
        // A null response is sent as a null binder.
        request.writeStrongBinder(response == null ? null : response.asBinder());
        HwParcel reply = new HwParcel();
        try {
            // Flag 0 makes the call wait for a reply. verifySuccess turns a failure status into an
            // exception.
            this.mRemote.transact(7, request, reply, 0);
            reply.verifySuccess();
            request.releaseTemporaryStorage();
        } finally {
            reply.release();
        }
    }

    public void setFdMode(int value1, int value2, int value3, int value4) throws RemoteException {
        HwParcel request = new HwParcel();
        request.writeInterfaceToken("vendor.mediatek.hardware.mtkradioex@3.0::IMtkRadioEx");
        request.writeInt32(value1);
        request.writeInt32(value2);
        request.writeInt32(value3);
        request.writeInt32(value4);
        HwParcel reply = new HwParcel();
        try {
            // Flag 1 makes the call one-way: no reply is awaited or checked, so remote failures
            // never reach the caller.
            this.mRemote.transact(127, request, reply, 1);
            request.releaseTemporaryStorage();
        } finally {
            reply.release();
        }
    }

    public void syncDataSettingsToMd(int id, ArrayList<Integer> settings) throws RemoteException {
        HwParcel request = new HwParcel();
        request.writeInterfaceToken("vendor.mediatek.hardware.mtkradioex@3.0::IMtkRadioEx");
        request.writeInt32(id);
        request.writeInt32Vector(settings);
        HwParcel reply = new HwParcel();
        try {
            // This call is one-way too, so a rejected settings vector is not reported back.
            this.mRemote.transact(133, request, reply, 1);
            request.releaseTemporaryStorage();
        } finally {
            reply.release();
        }
    }

    public ArrayList<String> interfaceChain() throws RemoteException {
        HwParcel request = new HwParcel();
        request.writeInterfaceToken("android.hidl.base@1.0::IBase");
        HwParcel reply = new HwParcel();
        try {
            this.mRemote.transact(256067662, request, reply, 0);
            reply.verifySuccess();
            request.releaseTemporaryStorage();
            // The reply is read before the finally block releases it.
            return reply.readStringVector();
        } finally {
            reply.release();
        }
    }

    public String interfaceDescriptor() throws RemoteException {
        HwParcel request = new HwParcel();
        request.writeInterfaceToken("android.hidl.base@1.0::IBase");
        HwParcel reply = new HwParcel();
        try {
            this.mRemote.transact(256136003, request, reply, 0);
            reply.verifySuccess();
            request.releaseTemporaryStorage();
            return reply.readString();
        } finally {
            reply.release();
        }
    }

    public boolean linkToDeath(IHwBinder.DeathRecipient recipient, long cookie) {
        return this.mRemote.linkToDeath(recipient, cookie);
    }
}
