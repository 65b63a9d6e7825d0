/*
 * Dispatches controller events whose message code packs an event type and a phone index: the last
 * decimal digit is the index, the rest is the type. E.g. what = 12 gives index 2 and type 10, so
 * onRadioChanged(2) runs; other types are ignored.
 */
package com.mediatek.telephony;

import android.os.Handler;
import android.os.Message;

/** @hide */
class BaseControllerHandler extends Handler {
    // Message codes carry the phone index in their last decimal digit
    private static final int PHONE_INDEX_RANGE = 10;
    private static final int EVENT_RADIO_CHANGED = 10;

    private final BaseController controller;

    BaseControllerHandler(BaseController controller) {
        this.controller = controller;
    }

    @Override
    public void handleMessage(Message msg) {
        int index = msg.what % PHONE_INDEX_RANGE;
        int type = msg.what - index;
        switch (type) {
            case EVENT_RADIO_CHANGED:
                this.controller.onRadioChanged(index);
                break;
        }
    }
}
