/*
 * Installs mocked phones straight into PhoneFactory's static fields, so code that asks
 * PhoneFactory for its phones gets these mocks. Each phone's CommandsInterface, foreground call
 * and connection are kept so that setInCall and setCdma can restub them later. All phones share
 * one RecordingVideoProvider, and a new instance replaces the phones and slot count of an earlier
 * one.
 */
package com.mediatek.telephony.host;

import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;
import static org.robolectric.Shadows.shadowOf;

import android.telecom.Connection;
import android.telecom.VideoProfile;
import android.telephony.TelephonyManager;

import com.android.internal.telephony.Call;
import com.android.internal.telephony.CommandsInterface;
import com.android.internal.telephony.GsmCdmaPhone;
import com.android.internal.telephony.Phone;
import com.android.internal.telephony.PhoneConstants;
import com.android.internal.telephony.PhoneFactory;
import com.android.internal.telephony.imsphone.ImsPhone;
import com.android.internal.telephony.imsphone.ImsPhoneCall;
import com.android.internal.telephony.imsphone.ImsPhoneConnection;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSubscriptionManager;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.util.ReflectionHelpers;

/**
 * Stand-in for the phone process: PhoneFactory's phones are Mockito mocks of GsmCdmaPhone, each
 * with a CommandsInterface mock in mCi and an ImsPhone whose foreground call has one connection.
 * While in call, that connection is ACTIVE and offers a video provider that keeps what it gets.
 * TelephonyManager reports as many SIM slots as there are phones; the default subscription is 1.
 */
public final class PhoneProcessStandIn {
    public final GsmCdmaPhone[] phones;
    public final CommandsInterface[] commands;
    public final RecordingVideoProvider videoProvider = new RecordingVideoProvider();
    private final ImsPhoneCall[] mForegroundCalls;
    private final ImsPhoneConnection[] mConnections;

    /** Installs count phones in PhoneFactory, none of them in a call. */
    public PhoneProcessStandIn(int count) {
        ShadowTelephonyManager telephony = shadowOf(
                RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class));
        telephony.setPhoneCount(count);
        telephony.setActiveModemCount(count);
        ShadowSubscriptionManager.setDefaultSubscriptionId(1);
        phones = new GsmCdmaPhone[count];
        commands = new CommandsInterface[count];
        mForegroundCalls = new ImsPhoneCall[count];
        mConnections = new ImsPhoneConnection[count];
        for (int i = 0; i < count; i++) {
            // Methods not stubbed here answer with Mockito's defaults (null, 0 or false), and
            // conference or switchHoldingAndActive only record the call, unlike a real
            // GsmCdmaPhone.
            phones[i] = mock(GsmCdmaPhone.class);
            commands[i] = mock(CommandsInterface.class);
            phones[i].mCi = commands[i];
            when(phones[i].getPhoneId()).thenReturn(i);
            when(phones[i].getPhoneType()).thenReturn(PhoneConstants.PHONE_TYPE_GSM);

            ImsPhone imsPhone = mock(ImsPhone.class);
            mForegroundCalls[i] = mock(ImsPhoneCall.class);
            mConnections[i] = mock(ImsPhoneConnection.class);
            ImsPhoneCall idleCall = mock(ImsPhoneCall.class);
            when(idleCall.getState()).thenReturn(Call.State.IDLE);
            when(phones[i].getImsPhone()).thenReturn(imsPhone);
            when(imsPhone.getForegroundCall()).thenReturn(mForegroundCalls[i]);
            when(imsPhone.getBackgroundCall()).thenReturn(idleCall);
            when(imsPhone.getRingingCall()).thenReturn(idleCall);
            when(mForegroundCalls[i].getFirstConnection()).thenReturn(mConnections[i]);
            when(mConnections[i].getVideoProvider()).thenReturn(videoProvider);
            setInCall(i, false);
        }
        ReflectionHelpers.setStaticField(PhoneFactory.class, "sPhones", (Phone[]) phones);
        ReflectionHelpers.setStaticField(PhoneFactory.class, "sMadeDefaults", true);
    }

    /** Puts phone i in an active IMS call, or ends it. */
    public void setInCall(int i, boolean inCall) {
        Call.State state = inCall ? Call.State.ACTIVE : Call.State.IDLE;
        when(phones[i].isInCall()).thenReturn(inCall);
        when(mForegroundCalls[i].getState()).thenReturn(state);
        when(mConnections[i].getState()).thenReturn(state);
    }

    /** Makes phone i a CDMA phone, which merges calls by swapping them. */
    public void setCdma(int i) {
        when(phones[i].getPhoneType()).thenReturn(PhoneConstants.PHONE_TYPE_CDMA);
        when(phones[i].isPhoneTypeCdma()).thenReturn(true);
    }

    /** Keeps the session modify requests and responses that reach it, as text. */
    public static final class RecordingVideoProvider extends Connection.VideoProvider {
        public final List<String> received = new ArrayList<>();

        private static String name(VideoProfile profile) {
            return VideoProfile.videoStateToString(profile.getVideoState());
        }

        @Override
        public void onSendSessionModifyRequest(VideoProfile fromProfile, VideoProfile toProfile) {
            received.add("request " + name(fromProfile) + " -> " + name(toProfile));
        }

        @Override
        public void onSendSessionModifyResponse(VideoProfile responseProfile) {
            received.add("response " + name(responseProfile));
        }

        @Override public void onSetCamera(String cameraId) { }
        @Override public void onSetPreviewSurface(android.view.Surface surface) { }
        @Override public void onSetDisplaySurface(android.view.Surface surface) { }
        @Override public void onSetDeviceOrientation(int rotation) { }
        @Override public void onSetZoom(float value) { }
        @Override public void onRequestCameraCapabilities() { }
        @Override public void onRequestConnectionDataUsage() { }
        @Override public void onSetPauseImage(android.net.Uri uri) { }
    }
}
