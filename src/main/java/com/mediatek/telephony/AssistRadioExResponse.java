/*
 * Receives AIDL responses to the data-settings and FD-mode requests and finishes the matching
 * pending request in AssistRIL. Neither response carries a payload, so responseVoid looks up the
 * request by serial, sends a null result to its message on success, and leaves error reporting and
 * release to processResponseDoneEx.
 */
package com.mediatek.telephony;

import android.hardware.radio.RadioError;
import android.hardware.radio.RadioResponseInfo;
import android.os.AsyncResult;
import android.os.Message;

import vendor.mediatek.hardware.mtkradioex.assist.IAssistRadioResponse;

/** @hide */
public class AssistRadioExResponse extends IAssistRadioResponse.Stub{
    private AssistRIL mAssistRIL;

    public AssistRadioExResponse(AssistRIL ril) {
        mAssistRIL = ril;
    }

    @Override
    public void syncDataSettingsToMdResponse(RadioResponseInfo responseInfo) {
        responseVoid(responseInfo);
    }

    @Override
    public void setFdModeResponse(RadioResponseInfo responseInfo) {
        responseVoid(responseInfo);
    }

    private void sendMessageResponse(Message msg, Object ret) {
        // A request made with a null message gets no reply.
        if (msg != null) {
            AsyncResult.forMessage(msg, ret, null);
            msg.sendToTarget();
        }
    }

    private void responseVoid(RadioResponseInfo responseInfo) {
        RILRequest rr = mAssistRIL.processResponseEx(responseInfo);

        // A null request means the serial was unknown or already cleared by a reset, so the
        // response is dropped.
        if (rr != null) {
            if (responseInfo.error == RadioError.NONE) {
                sendMessageResponse(rr.mResult, null);
            }
            mAssistRIL.processResponseDoneEx(rr, responseInfo, null);
        }
    }

    @Override
    public String getInterfaceHash() {
        return "c6cd0b5b3ab776749a516a4b485a5fc00dbc165c";
    }

    @Override
    public int getInterfaceVersion() {
        return 4;
    }
}
