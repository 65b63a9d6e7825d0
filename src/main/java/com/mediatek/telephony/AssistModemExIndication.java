/*
 * Receives modem location-sync indications over the vendor AIDL callback and passes them into the
 * shared AssistRIL. Each indication is first reported through processIndication, then copied into
 * a SyncLocationInfoInd, cached with checkAndCacheSyncLocationInfoInd, and finally delivered as
 * the result of an AsyncResult to AssistRIL's sync-location registrants.
 */
package com.mediatek.telephony;

import android.os.AsyncResult;

import com.android.internal.telephony.RegistrantList;

import vendor.mediatek.hardware.mtkradioex.assist.IAssistModemIndication;
import vendor.mediatek.hardware.mtkradioex.assist.SyncLocationInfo;

public class AssistModemExIndication extends IAssistModemIndication.Stub {
    private AssistRIL mAssistRIL;

    public AssistModemExIndication(AssistRIL ril) {
        mAssistRIL = ril;
    }

    @Override
    public void locSyncLocationInfoInd(int indicationType, SyncLocationInfo syncLocationInfo) {
        mAssistRIL.processIndication(indicationType);
        SyncLocationInfoInd info = new SyncLocationInfoInd(syncLocationInfo.service_id,
                syncLocationInfo.backend_op, syncLocationInfo.provider, syncLocationInfo.period);
        mAssistRIL.checkAndCacheSyncLocationInfoInd(info);
        RegistrantList registrants = mAssistRIL.mSyncLocationRegistrant;
        // When AssistRIL has no registrant list, the indication is still cached but nobody is
        // notified.
        if (registrants != null) {
            registrants.notifyRegistrants(
                    new AsyncResult(null, info, null));
        }
    }

    @Override
    public int getInterfaceVersion() {
        // Version and hash are reported to the binder framework to identify this AIDL interface.
        return 4;
    }

    @Override
    public String getInterfaceHash() {
        return "c6cd0b5b3ab776749a516a4b485a5fc00dbc165c";
    }
}
