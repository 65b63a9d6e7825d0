/*
 * Holds the state of one outstanding radio request. obtain assigns a serial from a static counter
 * shared by all requests and records where the result goes and which client asked. onError or
 * release then end the request.
 */
package com.mediatek.telephony;

import android.os.AsyncResult;
import android.os.Message;
import android.os.WorkSource;

import com.android.internal.telephony.CommandException;

import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A request sent to the radio HAL and pending until its response arrives. Each one gets a new
 * serial, by which the response finds it again.
 */
public class RILRequest {
    /**
     * Static, so serials stay distinct across all slots until resetSerial sets the counter back.
     */
    private static final AtomicInteger sNextSerial = new AtomicInteger(0);

    int mSerial;
    int mRequest;
    Message mResult;
    WorkSource mWorkSource;
    String mClientId;
    int mWakeLockType;

    /**
     * @param request the request code, e.g. RIL_REQUEST_SET_FD_MODE
     * @param result sent when the request completes, or null when nobody waits for it
     */
    static RILRequest obtain(int request, Message result, WorkSource workSource) {
        RILRequest rr = new RILRequest();
        // getAndIncrement gives concurrent obtain calls distinct serials, and the first serial is
        // 0.
        rr.mSerial = sNextSerial.getAndIncrement();
        rr.mRequest = request;
        rr.mResult = result;
        rr.mWorkSource = workSource;
        rr.mClientId = AssistRIL.getWorkSourceClientId(workSource);
        rr.mWakeLockType = AssistRIL.WAKE_LOCK_NONE;
        return rr;
    }

    /** Serials start again from 0, as after the request list is emptied. */
    static void resetSerial() {
        sNextSerial.set(0);
    }

    String serialString() {
        // Pads to four digits: serial 7 prints as [0007], while 12345 keeps all five digits.
        return String.format(Locale.US, "[%04d]", mSerial);
    }

    /** Completes the result message with the CommandException of the given RIL error. */
    void onError(int error, Object ret) {
        // Nothing is sent when no caller waits, or after release.
        if (mResult != null) {
            AsyncResult.forMessage(mResult, ret, CommandException.fromRilErrno(error));
            mResult.sendToTarget();
        }
    }

    /** The request is done: its result message is not sent again. */
    void release() {
        mResult = null;
        mWorkSource = null;
    }
}
