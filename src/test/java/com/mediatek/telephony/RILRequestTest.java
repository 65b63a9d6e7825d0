/*
 * Exercises RILRequest's serial counter and its error path. Serials differ between requests until
 * resetSerial restarts them at 0. onError delivers an AsyncResult, carrying the given result and a
 * CommandException, to the request's Message through the main looper, and does nothing when there
 * is no Message.
 */
package com.mediatek.telephony;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.os.AsyncResult;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.android.internal.telephony.CommandException;
import com.android.internal.telephony.RILConstants;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class RILRequestTest {
    private final List<Message> mDone = new ArrayList<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // A copy is kept because the looper recycles the delivered Message once handleMessage
            // returns, which would clear its what and obj.
            mDone.add(Message.obtain(msg));
        }
    };

    @Test
    public void eachRequestHasItsOwnSerialUntilReset() {
        RILRequest first = RILRequest.obtain(1, null, null);
        RILRequest second = RILRequest.obtain(1, null, null);
        assertNotEquals(first.mSerial, second.mSerial);
        // A newly obtained request starts with WAKE_LOCK_NONE.
        assertEquals(AssistRIL.WAKE_LOCK_NONE, second.mWakeLockType);

        RILRequest.resetSerial();
        assertEquals(0, RILRequest.obtain(1, null, null).mSerial);
    }

    @Test
    public void onErrorCompletesTheMessageOnceWithTheError() {
        RILRequest rr = RILRequest.obtain(2025, mHandler.obtainMessage(7), null);
        rr.onError(RILConstants.GENERIC_FAILURE, "ret");
        rr.release();
        // After release, a second onError delivers nothing, so exactly one completion arrives.
        rr.onError(RILConstants.GENERIC_FAILURE, null);
        ShadowLooper.idleMainLooper();

        assertEquals(1, mDone.size());
        AsyncResult ar = (AsyncResult) mDone.get(0).obj;
        assertEquals("ret", ar.result);
        assertEquals(CommandException.Error.GENERIC_FAILURE,
                ((CommandException) ar.exception).getCommandError());
    }

    @Test
    public void onErrorWithoutMessageSendsNothing() {
        RILRequest rr = RILRequest.obtain(2025, null, null);
        rr.onError(RILConstants.GENERIC_FAILURE, null);
        assertNull(rr.mResult);
    }
}
