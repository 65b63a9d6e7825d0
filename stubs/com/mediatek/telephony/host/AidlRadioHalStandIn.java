/*
 * Fakes the two vendor radio AIDL services of one slot inside the test process. The constructor
 * only declares their names, and start makes them available and adds the binders. The callbacks
 * that the code under test registers are kept in public fields, and every later request and
 * indication answers through them.
 */
package com.mediatek.telephony.host;

import android.hardware.radio.RadioError;
import android.hardware.radio.RadioResponseInfo;
import android.hardware.radio.RadioResponseType;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.robolectric.shadows.ShadowServiceManager;

import vendor.mediatek.hardware.mtkradioex.assist.IAssistModemIndication;
import vendor.mediatek.hardware.mtkradioex.assist.IAssistModemResponse;
import vendor.mediatek.hardware.mtkradioex.assist.IAssistRadioResponse;
import vendor.mediatek.hardware.mtkradioex.assist.SyncLocationInfo;
import vendor.mediatek.hardware.mtkradioex.data.IMtkRadioExData;
import vendor.mediatek.hardware.mtkradioex.modem.IMtkRadioExModem;

/**
 * Stand-in for the AIDL vendor radio HAL of one SIM slot, a device: an IMtkRadioExData and an
 * IMtkRadioExModem service in Robolectric's ServiceManager, named DESCRIPTOR + "/slot1" and so on.
 * Each request is answered at once through the callback that was registered, with the request's
 * own serial and the error in failWith (none by default), unless answer is false. It keeps the
 * calls it got in received, as text, and can send a sync location indication and die.
 */
public final class AidlRadioHalStandIn {
    public final List<String> received = new ArrayList<>();
    public int failWith = RadioError.NONE;
    public boolean answer = true;
    public int modemVersion = 4;
    public IAssistRadioResponse dataResponse;
    public IAssistModemResponse modemResponse;
    public IAssistModemIndication modemIndication;
    public final Data data = new Data();
    public final Modem modem = new Modem();
    private final List<IBinder.DeathRecipient> mRecipients = new ArrayList<>();
    private final String mDataName;
    private final String mModemName;

    /** Declares the slot's services; they can be found once start is called. */
    public AidlRadioHalStandIn(int slot) {
        mDataName = IMtkRadioExData.DESCRIPTOR + "/slot" + (slot + 1);
        mModemName = IMtkRadioExModem.DESCRIPTOR + "/slot" + (slot + 1);
        for (String name : new String[] {mDataName, mModemName}) {
            ShadowServiceManager.setServiceDeclaredOrNot(name, true);
            ShadowServiceManager.setServiceAvailability(name, false);
        }
    }

    /** Declares and starts the services of a slot. */
    public static AidlRadioHalStandIn register(int slot) {
        AidlRadioHalStandIn hal = new AidlRadioHalStandIn(slot);
        hal.start();
        return hal;
    }

    public void start() {
        ShadowServiceManager.setServiceAvailability(mDataName, true);
        ShadowServiceManager.setServiceAvailability(mModemName, true);
        ShadowServiceManager.addBinderService(mDataName, IMtkRadioExData.class, data);
        ShadowServiceManager.addBinderService(mModemName, IMtkRadioExModem.class, modem);
    }

    /** Sends a sync location indication of the given type through the indication callback. */
    public void indicate(int indicationType, int serviceId, byte backendOp, byte provider, int period) {
        SyncLocationInfo info = new SyncLocationInfo();
        info.service_id = serviceId;
        info.backend_op = backendOp;
        info.provider = provider;
        info.period = period;
        modemIndication.locSyncLocationInfoInd(indicationType, info);
    }

    /** The HAL dies: every death recipient linked to its binders is told. */
    public void die() {
        for (IBinder.DeathRecipient recipient : new ArrayList<>(mRecipients)) {
            recipient.binderDied();
        }
    }

    private void keep(String call, Object... args) {
        received.add(String.format(Locale.US, call, args));
    }

    private RadioResponseInfo reply(int serial) {
        RadioResponseInfo info = new RadioResponseInfo();
        info.type = RadioResponseType.SOLICITED;
        info.serial = serial;
        info.error = failWith;
        return info;
    }

    public final class Data extends IMtkRadioExData.Stub {
        @Override
        public void linkToDeath(IBinder.DeathRecipient recipient, int flags) {
            mRecipients.add(recipient);
        }

        @Override
        public void setResponseFunctionsAssist(IAssistRadioResponse response) {
            dataResponse = response;
            keep("data.setResponseFunctionsAssist");
        }

        @Override
        public void syncDataSettingsToMd(int serial, int[] dataSetting, int version) {
            keep("data.syncDataSettingsToMd(%s, %d)", Arrays.toString(dataSetting), version);
            if (answer) {
                dataResponse.syncDataSettingsToMdResponse(reply(serial));
            }
        }

        @Override
        public void setFdMode(int serial, int onOff, int simId, int simOff, int version) {
            keep("data.setFdMode(%d, %d, %d, %d)", onOff, simId, simOff, version);
            if (answer) {
                dataResponse.setFdModeResponse(reply(serial));
            }
        }
    }

    public final class Modem extends IMtkRadioExModem.Stub {
        @Override
        public void linkToDeath(IBinder.DeathRecipient recipient, int flags) {
            mRecipients.add(recipient);
        }

        @Override
        public int getInterfaceVersion() {
            return modemVersion;
        }

        @Override
        public void setResponseFunctionsAssist(IAssistModemResponse response) {
            modemResponse = response;
            keep("modem.setResponseFunctionsAssist");
        }

        @Override
        public void setIndicationFunctionsAssist(IAssistModemIndication indication) {
            modemIndication = indication;
            keep("modem.setIndicationFunctionsAssist");
        }

        @Override
        public void syncLocationInfo(int serial, int type, byte isMockLocation, byte gnssWorking,
                byte connectionStatus, long timeStamp, double latitude, double longitude, double altitude,
                double accuracy, float speed, float bearing, float verticalAccuracy, float hdop, float gdop,
                float pdop, float speedAccuracy, byte satellitesWithEphemeris, int version) {
            keep("modem.syncLocationInfo(%d, %d, %d, %d, %d, %s, %s, %s, %s, %s, %s, %s, %s, %s, %s, %s, %d, %d)",
                    type, isMockLocation, gnssWorking, connectionStatus, timeStamp, latitude, longitude,
                    altitude, accuracy, speed, bearing, verticalAccuracy, hdop, gdop, pdop, speedAccuracy,
                    satellitesWithEphemeris, version);
            if (answer) {
                modemResponse.syncLocationInfoResponse(reply(serial));
            }
        }

        @Override
        public void setGnssMcc(int serial, String mcc, byte lacFresh, byte locationType, int version) {
            keep("modem.setGnssMcc(\"%s\", %d, %d, %d)", mcc, lacFresh, locationType, version);
            if (answer) {
                modemResponse.setGnssMccResponse(reply(serial));
            }
        }

        @Override
        public void syncAppEventStatus(int serial, int foreground, int euplmnCacheState, int version) {
            keep("modem.syncAppEventStatus(%d, %d, %d)", foreground, euplmnCacheState, version);
            if (answer) {
                modemResponse.syncAppEventStatusResponse(reply(serial));
            }
        }

        @Override
        public void responseAcknowledgementMtk() {
            keep("modem.responseAcknowledgementMtk");
        }
    }
}
