/*
 * Forwards the death of a HIDL radio proxy to AssistRIL's handler as a HAL_RADIO_PROXY_DEAD_MTK_EX
 * message carrying the cookie, so the reset runs on that handler's looper and not in this
 * callback.
 */
package com.mediatek.telephony;

import android.os.IHwBinder;

/**
 * Told when the HIDL IMtkRadioEx service dies. The cookie is the one given at linkToDeath, so
 * AssistRIL resets only when the current proxy died.
 */
class AssistRadioDeathRecipient implements IHwBinder.DeathRecipient {
    private final AssistRIL mAssistRIL;

    AssistRadioDeathRecipient(AssistRIL ril) {
        mAssistRIL = ril;
    }

    @Override
    public void serviceDied(long cookie) {
        MtkTelephonyAssistGlobal.loge(AssistRIL.TAG, "serviceDied: cookie " + cookie);
        mAssistRIL.mHandler.sendMessage(mAssistRIL.mHandler.obtainMessage(
                AssistRIL.HAL_RADIO_PROXY_DEAD_MTK_EX, cookie));
    }
}
