/*
 * Links to an AIDL radio HAL binder and, when it dies, posts the same HAL_RADIO_PROXY_DEAD_MTK_EX
 * message a HIDL death posts. It passes AssistRIL's current cookie, so the message matches the
 * live proxy.
 */
package com.mediatek.telephony;

import android.os.IBinder;
import android.os.RemoteException;

/**
 * Told when the AIDL radio HAL dies. It asks AssistRIL for the same reset as a dead HIDL proxy,
 * with the current cookie.
 */
class BinderServiceDeathRecipient implements IBinder.DeathRecipient {
    private final AssistRIL mAssistRIL;

    BinderServiceDeathRecipient(AssistRIL ril) {
        mAssistRIL = ril;
    }

    void linkToDeath(IBinder service) throws RemoteException {
        // A null service is skipped and nothing is linked.
        if (service != null) {
            service.linkToDeath(this, 0);
        }
    }

    @Override
    public void binderDied() {
        MtkTelephonyAssistGlobal.loge(AssistRIL.TAG, "binderDied: the AIDL radio HAL died");
        mAssistRIL.mHandler.sendMessage(mAssistRIL.mHandler.obtainMessage(
                AssistRIL.HAL_RADIO_PROXY_DEAD_MTK_EX, mAssistRIL.mRadioProxyCookie.get()));
    }
}
