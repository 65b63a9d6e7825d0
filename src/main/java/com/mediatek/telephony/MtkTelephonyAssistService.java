/*
 * When Android creates the service, builds one AssistRIL per slot (the array is sized by the
 * active modem count) and one SpecialCommandsController, then sets
 * MtkTelephonyAssistGlobal.sServiceAlve. onDestroy tears down the controller and clears the flag.
 */
package com.mediatek.telephony;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.telephony.TelephonyManager;

/**
 * The service that Android starts in the phone process. It creates one AssistRIL per SIM slot and
 * the SpecialCommandsController, each of which connects or listens by itself.
 */
public class MtkTelephonyAssistService extends Service {
    private AssistRIL[] mAssistRILs;
    private SpecialCommandsController mSpecialCommandsController;

    @Override
    public void onCreate() {
        super.onCreate();
        // With a count of 2, AssistRILs are built for slots 0 and 1.
        int slots = getSystemService(TelephonyManager.class).getActiveModemCount();
        mAssistRILs = new AssistRIL[slots];
        for (int i = 0; i < slots; i++) {
            mAssistRILs[i] = new AssistRIL(this, i);
        }
        mSpecialCommandsController = new SpecialCommandsController(this);
        MtkTelephonyAssistGlobal.sServiceAlve = true;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // No client can bind, because the service only hosts its objects.
        return null;
    }

    @Override
    public void onDestroy() {
        mSpecialCommandsController.onDestroy();
        MtkTelephonyAssistGlobal.sServiceAlve = false;
        super.onDestroy();
    }
}
