/*
 * Subscribes one handler to the radio state changes of every phone, tagging each registration with
 * EVENT_RADIO_CHANGED plus the phone index, and lets subclasses react by overriding
 * onRadioChanged. onDestroy removes the registrations from every phone.
 */
package com.mediatek.telephony;

import android.content.Context;
import android.os.Handler;

import com.android.internal.telephony.Phone;
import com.android.internal.telephony.PhoneFactory;

/**
 * Base of the controllers. It listens to the radio state of every phone and hands each change to
 * onRadioChanged with the index of the phone.
 *
 *  @hide
 */
public class BaseController {
    // BaseControllerHandler decodes the phone index from the last digit of this code
    private static final int EVENT_RADIO_CHANGED = 10;

    protected Context mContext;
    private final Handler mHandler;

    public BaseController(Context context) {
        mContext = context;
        mHandler = new BaseControllerHandler(this);

        Phone[] phones = PhoneFactory.getPhones();
        for (int i = 0; i < phones.length; i++) {
            // For example, phone 2 registers with code 12.
            phones[i].mCi.registerForRadioStateChanged(mHandler, EVENT_RADIO_CHANGED + i, null);
        }
    }

    public void onDestroy() {
        for (Phone phone : PhoneFactory.getPhones()) {
            phone.mCi.unregisterForRadioStateChanged(mHandler);
        }
    }

    /**
     * The radio state of a phone changed.
     *
     * @param phoneId index of the phone
     */
    public void onRadioChanged(int phoneId) {
        // The base version only logs, so subclasses override it to act on the change.
        MtkTelephonyAssistGlobal.logd(this, "onRadioChanged: phone " + phoneId);
    }
}
