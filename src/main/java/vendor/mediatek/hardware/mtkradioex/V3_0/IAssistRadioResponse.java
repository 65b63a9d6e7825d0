/*
 * Declares the HIDL response callback with two void methods and a server-side Stub that receives
 * them. Calls come in through onTransact, which checks the interface token, reads a
 * RadioResponseInfo and hands it to the subclass. For the base methods, the Stub answers from its
 * own fixed descriptor, chain and hashes, writing a status before any payload. A subclass such as
 * AssistRadioResponse supplies the two methods, and asBinder returns the same object as the
 * binder.
 */
package vendor.mediatek.hardware.mtkradioex.V3_0;

import android.hardware.radio.V1_0.RadioResponseInfo;
import android.hidl.base.V1_0.DebugInfo;
import android.os.HidlSupport;
import android.os.HwBinder;
import android.os.HwBlob;
import android.os.HwParcel;
import android.os.IHwBinder;
import android.os.IHwInterface;
import android.os.NativeHandle;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * HIDL callback through which IMtkRadioEx answers the requests of its client.
 */
public interface IAssistRadioResponse extends IHwInterface {
    /**
     * The response info's serial and error identify the request and its outcome.
     */
    void syncDataSettingsToMdResponse(RadioResponseInfo responseInfo);

    /**
     * Same shape as syncDataSettingsToMdResponse, but for setFdMode.
     */
    void setFdModeResponse(RadioResponseInfo responseInfo);

    /**
     * Server side of the HIDL callback interface. Subclasses supply syncDataSettingsToMdResponse and
     * setFdModeResponse, and onTransact routes incoming calls to them.
     */
    public static abstract class Stub extends HwBinder implements IAssistRadioResponse {
        /**
         * Returns this object only for its own descriptor, so a same-process lookup can skip the
         * proxy. Any other descriptor yields null.
         */
        public IHwInterface queryLocalInterface(String descriptor) {
            if ("vendor.mediatek.hardware.mtkradioex@3.0::IAssistRadioResponse".equals(descriptor)) {
                return this;
            }
            return null;
        }

        /**
         * The order matters: the most-derived interface comes first, then IBase. Clients scan this
         * list to confirm the remote type.
         */
        public final ArrayList<String> interfaceChain() {
            // A new list on each call, so callers may change it without affecting the Stub.
            return new ArrayList<>(Arrays.asList(new String[]{"vendor.mediatek.hardware.mtkradioex@3.0::IAssistRadioResponse", "android.hidl.base@1.0::IBase"}));
        }

        /**
         * Does nothing, so a debug request gets only a success status.
         */
        public void debug(NativeHandle nativeHandle, ArrayList<String> options) {
        }

        public final String interfaceDescriptor() {
            // Must equal the string used in queryLocalInterface, interfaceChain and the
            // enforceInterface checks.
            return "vendor.mediatek.hardware.mtkradioex@3.0::IAssistRadioResponse";
        }

        /**
         * Holds one 32-byte hash per interfaceChain entry, in the same order. onTransact rejects any
         * entry of another length.
         */
        public final ArrayList<byte[]> getHashChain() {
            return new ArrayList<>(Arrays.asList(new byte[][]{new byte[]{-31, 84, 5, -15, 89, 52, -112, -34, -6, 90, 30, -8, 106, -26, -65, 14, 93, 36, 119, 113, -122, -114, 125, 3, -54, -38, -60, 4, 51, 123, 26, 87}, new byte[]{-20, 127, -41, -98, -48, 45, -6, -123, -68, 73, -108, 38, -83, -82, 62, -66, 35, -17, 5, 36, -13, -51, 105, 87, 19, -109, 36, -72, 59, 24, -54, 76}}));
        }

        /**
         * Empty: the call is accepted and nothing changes.
         */
        public final void setHALInstrumentation() {
        }

        public final boolean linkToDeath(IHwBinder.DeathRecipient recipient, long cookie) {
            return true;
        }

        /**
         * Empty: a caller that gets the success reply knows the object answers.
         */
        public final void ping() {
        }

        /**
         * Only pid is filled in, and only where HidlSupport allows it to be shared. ptr and arch stay
         * 0.
         */
        public final DebugInfo getDebugInfo() {
            DebugInfo debugInfo = new DebugInfo();
            // getPidIfSharable decides whether the real pid may be exposed.
            debugInfo.pid = HidlSupport.getPidIfSharable();
            debugInfo.ptr = 0;
            debugInfo.arch = 0;
            return debugInfo;
        }

        public final void notifySyspropsChanged() {
            // Turns on HwBinder instrumentation in this process.
            HwBinder.enableInstrumentation();
        }

        public final boolean unlinkToDeath(IHwBinder.DeathRecipient recipient) {
            return true;
        }

        public String toString() {
            // Gives the descriptor followed by @Stub.
            return interfaceDescriptor() + "@Stub";
        }

        /**
         * Codes 1 and 2 are this interface's own callbacks and send no reply. The large codes are the
         * fixed IBase methods. Unknown codes are ignored without a reply.
         */
        public void onTransact(int code, HwParcel request, HwParcel reply, int flags) {
            // Every case returns, so no case falls through into the next.
            switch (code) {
                case 1:
                    // Rejects a parcel written for another interface before any field is read.
                    request.enforceInterface("vendor.mediatek.hardware.mtkradioex@3.0::IAssistRadioResponse");
                    // A new RadioResponseInfo per call, so the subclass may keep it.
                    RadioResponseInfo radioResponseInfo = new RadioResponseInfo();
                    // readFromParcel consumes the fields in the order the sender wrote them.
                    radioResponseInfo.readFromParcel(request);
                    syncDataSettingsToMdResponse(radioResponseInfo);
                    return;
                case 2:
                    // Same token check as case 1; only the callback differs.
                    request.enforceInterface("vendor.mediatek.hardware.mtkradioex@3.0::IAssistRadioResponse");
                    RadioResponseInfo radioResponseInfo2 = new RadioResponseInfo();
                    radioResponseInfo2.readFromParcel(request);
                    setFdModeResponse(radioResponseInfo2);
                    return;
                case 256067662:
                    // The base methods check the IBase token instead of this interface's.
                    request.enforceInterface("android.hidl.base@1.0::IBase");
                    ArrayList<String> interfaceChain = interfaceChain();
                    // The status goes first, so the caller reads it before the string vector.
                    reply.writeStatus(HwParcel.STATUS_SUCCESS);
                    reply.writeStringVector(interfaceChain);
                    reply.send();
                    return;
                case 256131655:
                    request.enforceInterface("android.hidl.base@1.0::IBase");
                    // Arguments are read in the sender's order: the handle first, then the option
                    // vector.
                    debug(request.readNativeHandle(), request.readStringVector());
                    // debug writes nothing of its own, so the reply holds only the status.
                    reply.writeStatus(HwParcel.STATUS_SUCCESS);
                    reply.send();
                    return;
                case 256136003:
                    request.enforceInterface("android.hidl.base@1.0::IBase");
                    String interfaceDescriptor = interfaceDescriptor();
                    reply.writeStatus(HwParcel.STATUS_SUCCESS);
                    reply.writeString(interfaceDescriptor);
                    reply.send();
                    return;
                case 256398152:
                    request.enforceInterface("android.hidl.base@1.0::IBase");
                    // A null or wrongly sized hash throws IllegalArgumentException out of
                    // onTransact, and this reply is then never sent.
                    ArrayList<byte[]> hashChain = getHashChain();
                    reply.writeStatus(HwParcel.STATUS_SUCCESS);
                    // Vector header: buffer at offset 0, element count at 8, ownership flag at 12
                    HwBlob hwBlob = new HwBlob(16);
                    // The element count goes in the header, so an empty chain still writes a valid
                    // header with count 0.
                    int size = hashChain.size();
                    hwBlob.putInt32(8, size);
                    hwBlob.putBool(12, false);
                    // Elements sit back to back, 32 bytes each. For example, two hashes need a 64-byte
                    // blob, with the second starting at byte 32.
                    HwBlob hashBlob = new HwBlob(size * 32);
                    for (int index = 0; index < size; index++) {
                        long offset = index * 32;
                        byte[] hash = hashChain.get(index);
                        // A null entry is rejected the same way as one of the wrong length.
                        if (hash == null || hash.length != 32) {
                            throw new IllegalArgumentException("Array element is not of the expected length");
                        }
                        // Copies the 32 bytes of the hash into the element blob, starting at
                        // offset.
                        hashBlob.putInt8Array(offset, hash);
                    }
                    // The header's buffer slot at offset 0 refers to the element blob, which is
                    // written as its child.
                    hwBlob.putBlob(0, hashBlob);
                    reply.writeBuffer(hwBlob);
                    reply.send();
                    return;
                // No reply is sent for this call.
                case 256462420:
                    request.enforceInterface("android.hidl.base@1.0::IBase");
                    setHALInstrumentation();
                    return;
                case 256921159:
                    request.enforceInterface("android.hidl.base@1.0::IBase");
                    ping();
                    // Only the status is written, because ping has no result.
                    reply.writeStatus(HwParcel.STATUS_SUCCESS);
                    reply.send();
                    return;
                case 257049926:
                    request.enforceInterface("android.hidl.base@1.0::IBase");
                    DebugInfo debugInfo = getDebugInfo();
                    reply.writeStatus(HwParcel.STATUS_SUCCESS);
                    // DebugInfo writes its own fields after the status.
                    debugInfo.writeToParcel(reply);
                    reply.send();
                    return;
                // No reply is sent for this call either.
                case 257120595:
                    request.enforceInterface("android.hidl.base@1.0::IBase");
                    notifySyspropsChanged();
                    return;
                default:
                    return;
            }
        }

        public IHwBinder asBinder() {
            // The Stub is its own binder, so this returns the same object.
            return this;
        }
    }
}
