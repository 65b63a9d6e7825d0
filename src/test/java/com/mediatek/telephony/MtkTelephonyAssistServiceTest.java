/*
 * Drives MtkTelephonyAssistService under Robolectric by handing AT command text to the OEM hook
 * raw event listener it registers on TelephonyManager. The checks then look at started activities,
 * Global settings, broadcasts, mobile data and the mocked phones. After each command, at runs the
 * main looper to idle, so whatever the service posted there has run before the assertions.
 */
package com.mediatek.telephony;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.ArgumentMatchers.isNull;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.provider.Settings;
import android.telecom.TelecomManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.android.internal.telephony.imsphone.ImsPhoneCall;
import com.android.internal.telephony.imsphone.ImsPhoneConnection;
import com.mediatek.telephony.host.PhoneProcessStandIn;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.ArgumentCaptor;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/** The service as Robolectric creates it, with AT commands fed as OEM hook raw events. */
@RunWith(RobolectricTestRunner.class)
public class MtkTelephonyAssistServiceTest {
    private final Application mApp = RuntimeEnvironment.getApplication();
    private final TelephonyManager mTelephony = mApp.getSystemService(TelephonyManager.class);
    private PhoneProcessStandIn mPhones;
    private ServiceController<MtkTelephonyAssistService> mService;

    @Before
    public void setUp() {
        mPhones = new PhoneProcessStandIn(2);
        mService = Robolectric.buildService(MtkTelephonyAssistService.class).create();
    }

    private void at(String command) {
        shadowOf(mTelephony).getListener().onOemHookRawEvent(command.getBytes());
        ShadowLooper.idleMainLooper();
    }

    /**
     * A setting that was never written reads as -1, which the tests use to show that a command
     * left a setting alone.
     */
    private int globalInt(String name) {
        return Settings.Global.getInt(mApp.getContentResolver(), name, -1);
    }

    @Test
    public void startListensAndSetsTheFlagAndDestroyUndoesBoth() {
        // create alone sets the static flag and asks for OEM hook raw events and nothing else.
        assertTrue(MtkTelephonyAssistGlobal.sServiceAlve);
        assertEquals(PhoneStateListener.LISTEN_OEM_HOOK_RAW_EVENT, shadowOf(mTelephony).getEventFlags());

        mService.destroy();
        assertFalse(MtkTelephonyAssistGlobal.sServiceAlve);
        assertEquals(PhoneStateListener.LISTEN_NONE, shadowOf(mTelephony).getEventFlags());
    }

    @Test
    public void radioChangeOfPhoneOneReachesOnRadioChangedUntilDestroyed() {
        ArgumentCaptor<Handler> handler = ArgumentCaptor.forClass(Handler.class);
        // The service registered a handler with what 11 and no user object. Sending what 11 to
        // that handler stands for a radio state change of phone 1, and the log line names that
        // phone.
        verify(mPhones.commands[1]).registerForRadioStateChanged(handler.capture(), eq(11), isNull());
        handler.getValue().obtainMessage(11).sendToTarget();
        ShadowLooper.idleMainLooper();
        assertTrue(ShadowLog.getLogsForTag("MtkTelephonyAssist").stream()
                .anyMatch(log -> log.msg.equals("SpecialCommandsController: onRadioChanged: phone 1")));

        mService.destroy();
        // The handler captured from phone 1's registration is the one removed from both phones'
        // CommandsInterface, so one handler serves both phones.
        verify(mPhones.commands[0]).unregisterForRadioStateChanged(handler.getValue());
        verify(mPhones.commands[1]).unregisterForRadioStateChanged(handler.getValue());
    }

    @Test
    public void dialStartsAPrivilegedCallWithTheVideoStateAndNothingWithoutParameters() {
        // The first parameter is the video state and the quoted second one is the number, so 1
        // becomes EXTRA_START_CALL_WITH_VIDEO_STATE 1 and tel:5551234. NEW_TASK is the only flag,
        // as a start from a service needs.
        at("AT%DIAL=1,\"5551234\"");
        Intent call = shadowOf(mApp).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL_PRIVILEGED, call.getAction());
        assertEquals("tel:5551234", call.getDataString());
        assertEquals(1, call.getIntExtra(TelecomManager.EXTRA_START_CALL_WITH_VIDEO_STATE, -1));
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, call.getFlags());

        // A lone unquoted parameter is taken whole as the number, with its leading zero kept.
        at("AT%DIAL=05551234");
        assertEquals("tel:05551234", shadowOf(mApp).getNextStartedActivity().getDataString());

        at("AT%DIAL=");
        assertNull(shadowOf(mApp).getNextStartedActivity());
    }

    @Test
    public void conferenceMergesTheGsmCallOrSwapsTheCdmaOne() throws Exception {
        at("AT%CONFERENCE=0");
        verify(mPhones.phones[0], never()).conference();

        mPhones.setInCall(1, true);
        // The same parameter 0 now reaches phone 1, the phone in a call, so the parameter does not
        // choose phone 0.
        at("AT%CONFERENCE=0");
        verify(mPhones.phones[1]).conference();

        mPhones.setCdma(1);
        // Once phone 1 reports CDMA, the command swaps its holding and active calls instead.
        at("AT%CONFERENCE=0");
        verify(mPhones.phones[1]).switchHoldingAndActive();
    }

    @Test
    public void videoUpgradeAndAcceptReachTheActiveCallsVideoProvider() {
        at("AT%VILTEUPGRADE=1");
        assertTrue(mPhones.videoProvider.received.isEmpty());

        mPhones.setInCall(0, true);
        // Parameter 1 sends a request from audio only to two-way video, and parameter 3 sends a
        // two-way video response, recorded in that order.
        at("AT%VILTEUPGRADE=1");
        at("AT%VILTEUPGRADE=3");
        assertEquals(List.of("request Audio Only -> Audio Tx Rx", "response Audio Tx Rx"),
                mPhones.videoProvider.received);

        ImsPhoneConnection connection = ((ImsPhoneCall) mPhones.phones[0].getImsPhone().getForegroundCall())
                .getFirstConnection();
        // A connection without a video provider gets nothing, so the two earlier entries remain
        // the only ones.
        when(connection.getVideoProvider()).thenReturn(null);
        at("AT%VILTEUPGRADE=1");
        assertEquals(2, mPhones.videoProvider.received.size());
    }

    @Test
    public void flightSetsAirplaneModeAndBroadcastsItOnlyForZeroOrOne() {
        int before = shadowOf(mApp).getBroadcastIntents().size();
        // With 2, the setting stays unwritten (-1) and no broadcast is added.
        at("AT%FLIGHT=2");
        assertEquals(-1, globalInt(Settings.Global.AIRPLANE_MODE_ON));
        assertEquals(before, shadowOf(mApp).getBroadcastIntents().size());

        // With 1, the setting is written as 1 and the change is broadcast with state true; it is
        // the first broadcast after the count.
        at("AT%FLIGHT=1");
        assertEquals(1, globalInt(Settings.Global.AIRPLANE_MODE_ON));
        Intent broadcast = shadowOf(mApp).getBroadcastIntents().get(before);
        assertEquals(Intent.ACTION_AIRPLANE_MODE_CHANGED, broadcast.getAction());
        assertTrue(broadcast.getBooleanExtra("state", false));
    }

    @Test
    public void dataRoamingNamesTheDefaultSubscriptionOnlyWithTwoSims() {
        // With two SIM slots, the name takes the default subscription id 1 as a suffix, and the
        // plain DATA_ROAMING stays unwritten.
        at("AT%DATAROAMING=1");
        assertEquals(1, globalInt(Settings.Global.DATA_ROAMING + "1"));
        assertEquals(-1, globalInt(Settings.Global.DATA_ROAMING));

        new PhoneProcessStandIn(1);
        at("AT%DATAROAMING=1");
        assertEquals(1, globalInt(Settings.Global.DATA_ROAMING));
    }

    @Test
    public void browserStartsTheBrowserActivity() {
        at("AT%BROWSER");
        Intent browser = shadowOf(mApp).getNextStartedActivity();
        assertNotNull(browser);
        assertEquals("com.android.browser.BrowserActivity", browser.getComponent().getClassName());
    }

    @Test
    public void dataConnectZeroTurnsMobileDataOff() {
        shadowOf(mTelephony).setDataEnabled(true);
        at("AT+DATACONNECT=0");
        assertFalse(mTelephony.isDataEnabled());
    }
}
