/*
 * Receives the modem's replies to assist requests over the vendor AIDL callback. All three
 * callbacks carry no payload and go through responseVoid, which pairs the reply with its pending
 * RILRequest using processResponseEx. On success it posts a null result to that request's message,
 * and in every matched case it then hands the request to processResponseDoneEx.
 */
package com.mediatek.telephony;

import android.hardware.radio.RadioError;
import android.hardware.radio.RadioResponseInfo;
import android.os.AsyncResult;
import android.os.Message;

import vendor.mediatek.hardware.mtkradioex.assist.IAssistModemResponse;

public class AssistModemExResponse extends IAssistModemResponse.Stub {
    private AssistRIL mAssistRIL;

    public AssistModemExResponse(AssistRIL ril) {
        mAssistRIL = ril;
    }

    @Override
    public void syncAppEventStatusResponse(RadioResponseInfo info) {
        responseVoid(info);
    }

    @Override
    public void syncLocationInfoResponse(RadioResponseInfo info) {
        responseVoid(info);
    }

    @Override
    public void setGnssMccResponse(RadioResponseInfo info) {
        responseVoid(info);
    }

    private void sendMessageResponse(Message msg, Object ret) {
        if (msg != null) {
            // Stores ret as the result with a null exception in the message's object before it is
            // delivered.
            AsyncResult.forMessage(msg, ret, null);
            msg.sendToTarget();
        }
    }

    private void responseVoid(RadioResponseInfo info) {
        RILRequest rr = mAssistRIL.processResponseEx(info);

        // A null request means the reply matched no pending request and is dropped.
        if (rr != null) {
            // Error replies post nothing here; processResponseDoneEx still receives info with its
            // error code.
            if (info.error == RadioError.NONE) {
                sendMessageResponse(rr.mResult, null);
            }
            mAssistRIL.processResponseDoneEx(rr, info, null);
        }
    }

    @Override
    public int getInterfaceVersion() {
        return 4;
    }

    @Override
    public String getInterfaceHash() {
        return "c6cd0b5b3ab776749a516a4b485a5fc00dbc165c";
    }
}
