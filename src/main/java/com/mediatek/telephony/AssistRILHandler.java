/*
 * Runs AssistRIL's delayed and death-related work on the handler thread: wakelock timeouts,
 * retries of proxy binding, and resets after a HAL death notice. A timeout clears its lock only if
 * no newer acquisition has changed the sequence number since it was scheduled.
 */
package com.mediatek.telephony;

import android.os.Handler;
import android.os.Message;

/** @hide */
class AssistRILHandler extends Handler {
    final AssistRIL ril;

    AssistRILHandler(AssistRIL ril) {
        this.ril = ril;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case AssistRIL.EVENT_ASSIST_WAKE_LOCK_TIMEOUT:
                // Ack wake lock timed out; release it.
                if (msg.arg1 == ril.mAckWlSequenceNum) {
                    ril.clearWakeLock(AssistRIL.WAKE_LOCK_REF_ACK);
                }
                break;
            case AssistRIL.HAL_SERVICE_DEAD_MTK_EX:
                // Other queued retries are dropped first, so several pending retries collapse into
                // one binding attempt.
                removeMessages(AssistRIL.HAL_SERVICE_DEAD_MTK_EX);
                ril.getMtkRadioExProxy(null);
                break;
            case AssistRIL.HAL_RADIO_PROXY_DEAD_MTK_EX:
                // msg.obj holds the death cookie as a boxed long. A cookie that no longer matches
                // comes from a replaced proxy and is ignored.
                if ((long) msg.obj == ril.mRadioProxyCookie.get()) {
                    ril.resetProxyAndRequestList();
                }
                break;
            case AssistRIL.EVENT_WAKE_LOCK_TIMEOUT:
                // Haven't heard back from the last request.  Assume we're
                // not getting a response and release the wake lock.

                synchronized (ril.mRequestList) {
                    if (msg.arg1 == ril.mWlSequenceNum) {
                        ril.clearWakeLock(AssistRIL.WAKE_LOCK_REF);
                    }
                }
                break;
            default:
                MtkTelephonyAssistGlobal.loge(AssistRIL.TAG, "Unhandled message with number: " + msg.what);
        }
    }
}
