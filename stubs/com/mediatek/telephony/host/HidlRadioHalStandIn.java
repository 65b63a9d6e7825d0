package com.mediatek.telephony.host;

import android.hardware.radio.V1_0.RadioError;
import android.hardware.radio.V1_0.RadioResponseInfo;
import android.hardware.radio.V1_0.RadioResponseType;
import android.os.HwBinder;
import android.os.HwParcel;
import android.os.IHwBinder;
import android.os.IHwInterface;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import vendor.mediatek.hardware.mtkradioex.V3_0.IAssistRadioResponse;
import vendor.mediatek.hardware.mtkradioex.V3_0.IMtkRadioEx;

/**
 * Stand-in for the HIDL vendor radio HAL of one SIM slot, a device: an IMtkRadioEx on an HwBinder,
 * found through ShadowHwServiceManager, the stand-in for the HIDL service manager (give it to a
 * run with @Config(shadows = ...)). Each request is answered at once through the registered
 * IAssistRadioResponse with the request's own serial and the error in failWith, unless answer is
 * false. It keeps the calls it got in received and can die, telling its death recipient.
 */
public final class HidlRadioHalStandIn extends HwBinder implements IMtkRadioEx {
    private static final String DESCRIPTOR = "vendor.mediatek.hardware.mtkradioex@3.0::IMtkRadioEx";

    public final List<String> received = new ArrayList<>();
    public int failWith = RadioError.NONE;
    public boolean answer = true;
    public IAssistRadioResponse response;
    public IHwBinder.DeathRecipient recipient;
    public long cookie;

    /** Registers the stand-in of a slot under its HIDL instance name, "mtkAssist1" and so on. */
    public static HidlRadioHalStandIn register(int slot) {
        HidlRadioHalStandIn hal = new HidlRadioHalStandIn();
        ShadowHwServiceManager.sServices.put(DESCRIPTOR + "/mtkAssist" + (slot + 1), hal);
        return hal;
    }

    /** Forgets every registered stand-in. */
    public static void unregisterAll() {
        ShadowHwServiceManager.sServices.clear();
    }

    /** The HAL dies: its death recipient is told, with the cookie it was linked with. */
    public void die() {
        recipient.serviceDied(cookie);
    }

    private RadioResponseInfo reply(int serial) {
        RadioResponseInfo info = new RadioResponseInfo();
        info.type = RadioResponseType.SOLICITED;
        info.serial = serial;
        info.error = failWith;
        return info;
    }

    @Override
    public IHwInterface queryLocalInterface(String descriptor) {
        return DESCRIPTOR.equals(descriptor) ? this : null;
    }

    @Override
    public ArrayList<String> interfaceChain() {
        return new ArrayList<>(Arrays.asList(DESCRIPTOR, "android.hidl.base@1.0::IBase"));
    }

    @Override
    public boolean linkToDeath(IHwBinder.DeathRecipient recipient, long cookie) {
        this.recipient = recipient;
        this.cookie = cookie;
        return true;
    }

    @Override
    public boolean unlinkToDeath(IHwBinder.DeathRecipient recipient) {
        return true;
    }

    @Override
    public void onTransact(int code, HwParcel request, HwParcel reply, int flags) {
        // Calls reach the stand-in directly, in this process.
    }

    @Override
    public IHwBinder asBinder() {
        return this;
    }

    @Override
    public void setResponseFunctionsAssist(IAssistRadioResponse response) {
        this.response = response;
        received.add("setResponseFunctionsAssist");
    }

    @Override
    public void setFdMode(int serial, int onOff, int simId, int simOff) {
        received.add("setFdMode(" + onOff + ", " + simId + ", " + simOff + ")");
        if (answer) {
            response.setFdModeResponse(reply(serial));
        }
    }

    @Override
    public void syncDataSettingsToMd(int serial, ArrayList<Integer> settings) {
        received.add("syncDataSettingsToMd(" + settings + ")");
        if (answer) {
            response.syncDataSettingsToMdResponse(reply(serial));
        }
    }

    /** Stand-in for the HIDL service manager: HwBinder.getService finds the registered stand-ins. */
    @Implements(HwBinder.class)
    public static class ShadowHwServiceManager {
        static final Map<String, IHwBinder> sServices = new HashMap<>();

        @Implementation
        protected static IHwBinder getService(String iface, String name, boolean retry) {
            return sServices.get(iface + "/" + name);
        }
    }
}
