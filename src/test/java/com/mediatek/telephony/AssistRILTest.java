/*
 * Runs AssistRIL for a slot against HAL objects registered with the shadowed HIDL and AIDL service
 * managers, and drives requests, indications and deaths through it. Each test checks the calls the
 * HAL recorded, in order, and the outcomes that reached a main-looper handler. Most checks need
 * the main looper idled first, since completions and death handling are posted to handlers.
 */
package com.mediatek.telephony;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.hardware.radio.V1_0.RadioIndicationType;
import android.os.AsyncResult;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;

import com.android.internal.telephony.CommandException;
import com.android.internal.telephony.RILConstants;
import com.mediatek.telephony.host.AidlRadioHalStandIn;
import com.mediatek.telephony.host.HidlRadioHalStandIn;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowServiceManager;

import vendor.mediatek.hardware.mtkradioex.data.IMtkRadioExData;

/** A real AssistRIL of slot 0, as the service makes it, on the radio HAL stand-ins. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HidlRadioHalStandIn.ShadowHwServiceManager.class)
public class AssistRILTest {
    /**
     * The registration calls of a new AIDL connection, in this order; tests append their request
     * calls after them.
     */
    private static final List<String> CONNECTED = List.of("data.setResponseFunctionsAssist",
            "modem.setResponseFunctionsAssist", "modem.setIndicationFunctionsAssist");

    private final Application mApp = RuntimeEnvironment.getApplication();
    private final List<Message> mDone = new ArrayList<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Copied because the looper recycles msg once handleMessage returns.
            mDone.add(Message.obtain(msg));
        }
    };

    @Before
    public void setUp() {
        // Clears the HAL registrations so a test sees only the HAL it registers.
        HidlRadioHalStandIn.unregisterAll();
    }

    private Message result() {
        // Every request gets its own message with what 1, so each completion adds one entry to
        // mDone.
        return mHandler.obtainMessage(1);
    }

    /** The exceptions of the completed messages, in order; null for a success. */
    private List<Object> outcomes() {
        // Runs posted completions first. The list covers every message since the test began, not
        // just new ones.
        ShadowLooper.idleMainLooper();
        List<Object> outcomes = new ArrayList<>();
        for (Message msg : mDone) {
            Throwable e = ((AsyncResult) msg.obj).exception;
            outcomes.add(e == null ? null : ((CommandException) e).getCommandError());
        }
        return outcomes;
    }

    private static List<String> after(List<String> connected, String... calls) {
        List<String> all = new ArrayList<>(connected);
        all.addAll(List.of(calls));
        return all;
    }

    @Test
    public void dataSettingsAndScreenStateReachTheAidlHal() {
        AidlRadioHalStandIn hal = AidlRadioHalStandIn.register(0);
        AssistRIL ril = new AssistRIL(mApp, 0);
        ril.syncDataSettings(new int[] {1, 0, 1}, result());
        ril.syncScreenState(1, 0, 0, result());

        // AIDL calls end with the version argument 4, and the data settings array is passed
        // unchanged.
        assertEquals(after(CONNECTED, "data.syncDataSettingsToMd([1, 0, 1], 4)", "data.setFdMode(1, 0, 0, 4)"),
                hal.received);
        assertEquals(Arrays.asList(null, null), outcomes());
    }

    @Test
    public void dataSettingsAndScreenStateFallBackToTheHidlHal() {
        HidlRadioHalStandIn hal = HidlRadioHalStandIn.register(0);
        AssistRIL ril = new AssistRIL(mApp, 0);
        ril.syncDataSettings(new int[] {1, 0}, result());
        ril.syncScreenState(0, 1, 1, result());

        // The HIDL path registers only a response callback, and its calls carry no version.
        assertEquals(List.of("setResponseFunctionsAssist", "syncDataSettingsToMd([1, 0])", "setFdMode(0, 1, 1)"),
                hal.received);
        assertEquals(Arrays.asList(null, null), outcomes());
    }

    @Test
    public void locationAndGnssMccReachTheModemHalWithANullMccSentEmpty() {
        AidlRadioHalStandIn hal = AidlRadioHalStandIn.register(0);
        AssistRIL ril = new AssistRIL(mApp, 0);
        ril.syncLocationInfo(1, (byte) 0, (byte) 1, (byte) 2, 1000L, 25.5, 121.25, 10.0, 3.0, 1.5f,
                90f, 2f, 0.5f, 0.75f, 1.25f, 0.25f, (byte) 7, result());
        ril.setGnssMcc("466", (byte) 1, (byte) 2, result());
        ril.setGnssMcc(null, (byte) 0, (byte) 0, result());

        // All 17 location values reach the modem in their order, followed by version 4.
        assertEquals(after(CONNECTED,
                "modem.syncLocationInfo(1, 0, 1, 2, 1000, 25.5, 121.25, 10.0, 3.0, 1.5, 90.0, 2.0, 0.5, 0.75, 1.25, 0.25, 7, 4)",
                "modem.setGnssMcc(\"466\", 1, 2, 4)", "modem.setGnssMcc(\"\", 0, 0, 4)"), hal.received);
        assertEquals(Arrays.asList(null, null, null), outcomes());
    }

    @Test
    public void appEventStatusIsSentOnlyToModemVersionsAboveTwo() {
        AidlRadioHalStandIn hal = AidlRadioHalStandIn.register(0);
        AssistRIL ril = new AssistRIL(mApp, 0);
        ril.syncAppEventStatus(1, 0, result());
        assertEquals(after(CONNECTED, "modem.syncAppEventStatus(1, 0, 4)"), hal.received);
        assertEquals(Arrays.asList((Object) null), outcomes());

        // At version 2 the request is neither sent nor completed, so received stays at four
        // entries and outcomes at one.
        hal.modemVersion = 2;
        ril.syncAppEventStatus(0, 1, result());
        assertEquals(4, hal.received.size());
        assertEquals(1, outcomes().size());
    }

    @Test
    public void locationIndicationsAreCachedUntilTheFirstRegistrantAndAcknowledged() {
        AidlRadioHalStandIn hal = AidlRadioHalStandIn.register(0);
        AssistRIL ril = new AssistRIL(mApp, 0);
        // Arrives before any registrant, so it must be held and then delivered on registration.
        hal.indicate(RadioIndicationType.UNSOLICITED, 5, (byte) 1, (byte) 2, 30);
        ril.registerForSyncLocationInfoInd(mHandler, 9, null);
        // This type expects an acknowledgement. The first, plain UNSOLICITED indication leads to
        // none, so exactly one responseAcknowledgementMtk is recorded.
        hal.indicate(RadioIndicationType.UNSOLICITED_ACK_EXP, 6, (byte) 0, (byte) 1, 60);

        ShadowLooper.idleMainLooper();
        assertEquals(2, mDone.size());
        assertEquals("SyncLocationInfoInd [mServiceId=5, mBackendOp=1, mProvider=2, mPeriod=30]",
                ((AsyncResult) mDone.get(0).obj).result.toString());
        assertEquals(6, ((SyncLocationInfoInd) ((AsyncResult) mDone.get(1).obj).result).mServiceId);
        assertEquals(after(CONNECTED, "modem.responseAcknowledgementMtk"), hal.received);

        // The ack wake lock stays held after the indication and is released once
        // mAckWakeLockTimeout passes on the looper clock.
        assertTrue(ril.mAckWakeLock.isHeld());
        ShadowLooper.idleMainLooper(ril.mAckWakeLockTimeout, TimeUnit.MILLISECONDS);
        assertFalse(ril.mAckWakeLock.isHeld());
    }

    @Test
    public void anIndicationIsAcknowledgedOnTheAidlModemWhenTheDataPathIsHidl() {
        HidlRadioHalStandIn hidl = HidlRadioHalStandIn.register(0);
        AidlRadioHalStandIn hal = AidlRadioHalStandIn.register(0);
        // Marks the AIDL data service for slot index 0, named slot1, as not declared. Data then
        // falls back to HIDL while the modem stays on AIDL.
        ShadowServiceManager.setServiceDeclaredOrNot(IMtkRadioExData.DESCRIPTOR + "/slot1", false);
        new AssistRIL(mApp, 0);
        hal.indicate(RadioIndicationType.UNSOLICITED_ACK_EXP, 6, (byte) 0, (byte) 1, 60);

        // There is no data registration on the AIDL side, yet the acknowledgement still goes to
        // the AIDL modem.
        assertEquals(List.of("modem.setResponseFunctionsAssist", "modem.setIndicationFunctionsAssist",
                "modem.responseAcknowledgementMtk"), hal.received);
        assertEquals(List.of("setResponseFunctionsAssist"), hidl.received);
    }

    @Test
    public void anErrorReplyOrNoHalCompletesWithTheError() {
        AidlRadioHalStandIn hal = AidlRadioHalStandIn.register(0);
        // The HAL answers with GENERIC_FAILURE.
        hal.failWith = RILConstants.GENERIC_FAILURE;
        new AssistRIL(mApp, 0).setGnssMcc("466", (byte) 0, (byte) 0, result());
        // Raises the modem count to two before the slot 1 AssistRIL is built.
        shadowOf(mApp.getSystemService(TelephonyManager.class)).setActiveModemCount(2);
        // Slot 1 has no HAL registered, so its request fails with RADIO_NOT_AVAILABLE.
        new AssistRIL(mApp, 1).syncDataSettings(new int[] {1}, result());

        assertEquals(List.of(CommandException.Error.GENERIC_FAILURE, CommandException.Error.RADIO_NOT_AVAILABLE),
                outcomes());
    }

    @Test
    public void aDeadAidlHalFailsPendingRequestsAndIsConnectedAgain() {
        AidlRadioHalStandIn hal = AidlRadioHalStandIn.register(0);
        AssistRIL ril = new AssistRIL(mApp, 0);
        // Leaves the next request pending, so the death has something to fail.
        hal.answer = false;
        ril.syncScreenState(1, 0, 0, result());
        hal.die();

        assertEquals(List.of(CommandException.Error.RADIO_NOT_AVAILABLE), outcomes());
        // Expected log: the connection, the pending request, then a full reconnection.
        List<String> again = new ArrayList<>(after(CONNECTED, "data.setFdMode(1, 0, 0, 4)"));
        again.addAll(CONNECTED);
        assertEquals(again, hal.received);
    }

    @Test
    public void aDeadHidlHalResetsOnlyForTheCurrentCookie() {
        HidlRadioHalStandIn hal = HidlRadioHalStandIn.register(0);
        AssistRIL ril = new AssistRIL(mApp, 0);
        // The cookie of the first connection, which the reset below replaces.
        long oldCookie = hal.cookie;
        hal.die();
        // The death message is posted to AssistRIL's handler, so the looper must run for the reset
        // to happen.
        ShadowLooper.idleMainLooper();
        // The initial registration plus the one made after reconnecting.
        assertEquals(2, hal.received.size());

        hal.answer = false;
        ril.syncDataSettings(new int[] {0}, result());
        // A death report with the stale cookie must leave the pending request and the connection
        // alone.
        hal.recipient.serviceDied(oldCookie);
        assertEquals(List.of(), outcomes());
        assertEquals(3, hal.received.size());

        hal.die();
        // A death with the current cookie fails the request, and the reconnect's registration
        // becomes entry 3.
        assertEquals(List.of(CommandException.Error.RADIO_NOT_AVAILABLE), outcomes());
        assertEquals("setResponseFunctionsAssist", hal.received.get(3));
    }

    @Test
    public void aDeclaredAidlHalThatIsNotUpIsLookedUpAgainAfterASecond() {
        // Created but not started, so the service is declared but not yet up when AssistRIL looks
        // for it.
        AidlRadioHalStandIn hal = new AidlRadioHalStandIn(0);
        new AssistRIL(mApp, 0);
        hal.start();
        ShadowLooper.idleMainLooper();
        assertTrue(hal.received.isEmpty());

        // After one second of looper time, AssistRIL looks again and connects.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(CONNECTED, hal.received);
    }
}
