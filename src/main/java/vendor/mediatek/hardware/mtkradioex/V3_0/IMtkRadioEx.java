/*
 * Declares a HIDL client interface for a vendor radio extension service, plus a Proxy that packs
 * each call into an HwParcel and sends it over an IHwBinder. getService looks up the service by
 * name and hands the binder to asInterface. asInterface prefers an in-process implementation.
 * Otherwise it wraps the binder in a Proxy, but only if the remote interface chain lists this
 * interface's descriptor. Each Proxy method writes the interface token first, then its arguments
 * in declaration order, and transacts with a fixed code, so the remote side must read them in that
 * same order.
 */
package vendor.mediatek.hardware.mtkradioex.V3_0;

import android.os.HidlSupport;
import android.os.HwBinder;
import android.os.HwParcel;
import android.os.IHwBinder;
import android.os.IHwInterface;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.Iterator;

public interface IMtkRadioEx extends IHwInterface {
    /**
     * Returns null for a null binder, for a remote whose chain lacks the descriptor, or when the
     * chain query throws RemoteException; the local check lets same-process callers skip
     * marshalling.
     */
    static IMtkRadioEx asInterface(IHwBinder binder) {
        if (binder == null) {
            return null;
        }
        IHwInterface localInterface = binder.queryLocalInterface("vendor.mediatek.hardware.mtkradioex@3.0::IMtkRadioEx");
        if (localInterface != null && (localInterface instanceof IMtkRadioEx)) {
            return (IMtkRadioEx) localInterface;
        }
        Proxy proxy = new Proxy(binder);
        try {
            // The chain lists every descriptor the remote implements, so matching any entry, not
            // just the first, also accepts services that implement this interface through an
            // inheriting one.
            Iterator<String> it = proxy.interfaceChain().iterator();
            while (it.hasNext()) {
                if (it.next().equals("vendor.mediatek.hardware.mtkradioex@3.0::IMtkRadioEx")) {
                    return proxy;
                }
            }
        } catch (RemoteException unused) {
        }
        return null;
    }

    /**
     * retry is passed straight to HwBinder.getService; a found service that fails the asInterface
     * check yields null rather than an exception.
     */
    static IMtkRadioEx getService(String serviceName, boolean retry) throws RemoteException {
        return asInterface(HwBinder.getService("vendor.mediatek.hardware.mtkradioex@3.0::IMtkRadioEx", serviceName, retry));
    }

    ArrayList<String> interfaceChain() throws RemoteException;

    boolean linkToDeath(IHwBinder.DeathRecipient recipient, long cookie);

    void setFdMode(int serial, int onOff, int simId, int simOff) throws RemoteException;

    void setResponseFunctionsAssist(IAssistRadioResponse response) throws RemoteException;

    void syncDataSettingsToMd(int serial, ArrayList<Integer> settings) throws RemoteException;

    /**
     * Holds one remote binder for its whole lifetime, and every call goes through it, so the
     * constructor rejects null with NullPointerException.
     */
    public static final class Proxy implements IMtkRadioEx {
        private IHwBinder mRemote;

        public Proxy(IHwBinder remote) {
            if (remote != null) {
                this.mRemote = remote;
                return;
            }
            throw new NullPointerException();
        }

        public IHwBinder asBinder() {
            return this.mRemote;
        }

        /**
         * Falls back to a fixed label when the descriptor query fails, so toString never throws
         * RemoteException.
         */
        public String toString() {
            try {
                return interfaceDescriptor() + "@Proxy";
            } catch (RemoteException unused) {
                return "[class or subclass of vendor.mediatek.hardware.mtkradioex@3.0::IMtkRadioEx]@Proxy";
            }
        }

        public final boolean equals(Object other) {
            return HidlSupport.interfacesEqual(this, other);
        }

        /**
         * Taken from the wrapped binder, so proxies over the same binder hash alike.
         */
        public final int hashCode() {
            return asBinder().hashCode();
        }

        public void setResponseFunctionsAssist(IAssistRadioResponse response) throws RemoteException {
            HwParcel request = new HwParcel();
            request.writeInterfaceToken("vendor.mediatek.hardware.mtkradioex@3.0::IMtkRadioEx");
            // A null response callback is sent as a null binder rather than rejected.
            request.writeStrongBinder(response == null ? null : response.asBinder());
            HwParcel reply = new HwParcel();
            try {
                // Flag 0 makes this a two-way call; verifySuccess throws if the reply reports an
                // error, and the reply parcel is released in finally either way.
                this.mRemote.transact(7, request, reply, 0);
                reply.verifySuccess();
                request.releaseTemporaryStorage();
            } finally {
                reply.release();
            }
        }

        public void setFdMode(int serial, int onOff, int simId, int simOff) throws RemoteException {
            HwParcel request = new HwParcel();
            request.writeInterfaceToken("vendor.mediatek.hardware.mtkradioex@3.0::IMtkRadioEx");
            request.writeInt32(serial);
            request.writeInt32(onOff);
            request.writeInt32(simId);
            request.writeInt32(simOff);
            HwParcel reply = new HwParcel();
            try {
                // Flag 1 is the one-way flag, so the call returns without waiting and no reply
                // status is read.
                this.mRemote.transact(127, request, reply, 1);
                request.releaseTemporaryStorage();
            } finally {
                reply.release();
            }
        }

        public void syncDataSettingsToMd(int serial, ArrayList<Integer> settings) throws RemoteException {
            HwParcel request = new HwParcel();
            request.writeInterfaceToken("vendor.mediatek.hardware.mtkradioex@3.0::IMtkRadioEx");
            request.writeInt32(serial);
            // The whole settings list goes out as one int32 vector after the serial.
            request.writeInt32Vector(settings);
            HwParcel reply = new HwParcel();
            try {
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
                // The token is the base interface's, since interfaceChain belongs to the common
                // base; the reply is the string vector that asInterface searches.
                this.mRemote.transact(256067662, request, reply, 0);
                reply.verifySuccess();
                request.releaseTemporaryStorage();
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
                // Used by toString; a RemoteException here propagates to direct callers.
                this.mRemote.transact(256136003, request, reply, 0);
                reply.verifySuccess();
                request.releaseTemporaryStorage();
                return reply.readString();
            } finally {
                reply.release();
            }
        }

        public boolean linkToDeath(IHwBinder.DeathRecipient recipient, long cookie) {
            // The cookie is handed back to the recipient when the remote dies; the result reports
            // whether registration succeeded.
            return this.mRemote.linkToDeath(recipient, cookie);
        }
    }
}
