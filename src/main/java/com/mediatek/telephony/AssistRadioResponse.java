/*
 * Turns each void HIDL response into the completion of a RILRequest. AssistRIL.processResponse
 * finds the request for the response, a success sends its result message with an empty
 * AsyncResult, and processResponseDone then finishes the request.
 */
package com.mediatek.telephony;

import android.hardware.radio.V1_0.RadioError;
import android.hardware.radio.V1_0.RadioResponseInfo;
import android.os.AsyncResult;

import vendor.mediatek.hardware.mtkradioex.V3_0.IAssistRadioResponse;

/**
 * HIDL response callback, the twin of AssistRadioExResponse. Every response here is void, so only
 * success or error reaches the caller.
 */
public class AssistRadioResponse extends IAssistRadioResponse.Stub {
    private AssistRIL mAssistRIL;

    public AssistRadioResponse(AssistRIL ril) {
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

    private void responseVoid(RadioResponseInfo responseInfo) {
        // When this is null, nothing is sent and processResponseDone is not called.
        RILRequest rr = mAssistRIL.processResponse(responseInfo);

        if (rr != null) {
            // Errors are reported by processResponseDone, so only success is sent here.
            if (responseInfo.error == RadioError.NONE && rr.mResult != null) {
                AsyncResult.forMessage(rr.mResult, null, null);
                rr.mResult.sendToTarget();
            }
            // Called on both outcomes, after any success message has been sent.
            mAssistRIL.processResponseDone(rr, responseInfo, null);
        }
    }
}
