package com.mediatek.telephony.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.mediatek.telephony.MtkTelephonyAssistService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.Mockito;
import org.mockito.invocation.Invocation;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

/**
 * The device run: stands in for a device with two SIM slots, each with its AIDL radio HAL, and
 * phone 0 in an active IMS call. It starts MtkTelephonyAssistService as Android would, prints what
 * each slot's HAL got when the service's AssistRIL connected, hands it each AT command of -Dat (split at
 * ';') as an OEM hook raw event, and prints what came of each. Run it with the README's start
 * command; the plain test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceRun {
    private static final String[] SETTINGS = {
        Settings.Global.AIRPLANE_MODE_ON, Settings.Global.DATA_ROAMING,
        Settings.Global.DATA_ROAMING + "1", Settings.Global.DATA_ROAMING + "2",
    };

    @Test
    public void run() {
        Application app = RuntimeEnvironment.getApplication();
        PhoneProcessStandIn phones = new PhoneProcessStandIn(2);
        phones.setInCall(0, true);
        TelephonyManager telephony = app.getSystemService(TelephonyManager.class);
        shadowOf(telephony).setDataEnabled(true);
        AidlRadioHalStandIn[] hals = {AidlRadioHalStandIn.register(0), AidlRadioHalStandIn.register(1)};

        ServiceController<MtkTelephonyAssistService> service =
                Robolectric.buildService(MtkTelephonyAssistService.class).create();
        System.out.println("service started; listening for OEM hook raw events: "
                + (shadowOf(telephony).getListener() != null));
        for (int slot = 0; slot < hals.length; slot++) {
            System.out.println("slot " + (slot + 1) + " AssistRIL connected, the HAL got: " + hals[slot].received);
        }

        ShadowApplication shadowApp = shadowOf(app);
        for (String at : System.getProperty("at", "").split(";")) {
            if (at.isEmpty()) {
                continue;
            }
            Map<String, String> settingsBefore = readSettings(app);
            boolean dataBefore = telephony.isDataEnabled();
            int broadcastsBefore = shadowApp.getBroadcastIntents().size();
            int videoBefore = phones.videoProvider.received.size();
            for (Object phone : phones.phones) {
                Mockito.clearInvocations(phone);
            }

            shadowOf(telephony).getListener().onOemHookRawEvent(at.getBytes());
            ShadowLooper.idleMainLooper();

            List<String> results = new ArrayList<>();
            Intent started;
            while ((started = shadowApp.getNextStartedActivity()) != null) {
                results.add("activity started: " + describe(started));
            }
            Map<String, String> settingsAfter = readSettings(app);
            for (String name : SETTINGS) {
                if (!String.valueOf(settingsBefore.get(name)).equals(String.valueOf(settingsAfter.get(name)))) {
                    results.add("setting written: " + name + "=" + settingsAfter.get(name));
                }
            }
            List<Intent> broadcasts = shadowApp.getBroadcastIntents();
            for (Intent broadcast : broadcasts.subList(broadcastsBefore, broadcasts.size())) {
                results.add("broadcast sent: " + describe(broadcast));
            }
            if (telephony.isDataEnabled() != dataBefore) {
                results.add("mobile data: " + (telephony.isDataEnabled() ? "on" : "off"));
            }
            for (int i = 0; i < phones.phones.length; i++) {
                for (Invocation call : Mockito.mockingDetails(phones.phones[i]).getInvocations()) {
                    String name = call.getMethod().getName();
                    if (name.equals("conference") || name.equals("switchHoldingAndActive")) {
                        results.add("phone " + i + ": " + name + "() called");
                    }
                }
            }
            List<String> video = phones.videoProvider.received;
            for (String request : video.subList(videoBefore, video.size())) {
                results.add("video " + request);
            }
            System.out.println(at + " -> " + (results.isEmpty() ? "nothing" : String.join("; ", results)));
        }

        service.destroy();
        System.out.println("service destroyed; listening: " + (shadowOf(telephony).getEventFlags() != 0));
    }

    private static Map<String, String> readSettings(Application app) {
        Map<String, String> values = new TreeMap<>();
        for (String name : SETTINGS) {
            values.put(name, Settings.Global.getString(app.getContentResolver(), name));
        }
        return values;
    }

    private static String describe(Intent intent) {
        StringBuilder text = new StringBuilder(String.valueOf(intent.getAction()));
        if (intent.getData() != null) {
            text.append(' ').append(intent.getData());
        }
        if (intent.getComponent() != null) {
            text.append(' ').append(intent.getComponent().flattenToShortString());
        }
        Bundle extras = intent.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                text.append(' ').append(key).append('=').append(extras.get(key));
            }
        }
        return text.toString();
    }
}
