package com.mediatek.telephony;

import static org.junit.Assert.assertEquals;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.ArgumentMatchers.isNull;
import static org.mockito.Mockito.verify;

import android.content.Context;
import android.os.Handler;

import com.mediatek.telephony.host.PhoneProcessStandIn;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.ArgumentCaptor;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class BaseControllerTest {

    @Test
    public void radioChangeOfAPhoneReachesOnRadioChangedUntilDestroyed() {
        PhoneProcessStandIn phones = new PhoneProcessStandIn(2);
        List<Integer> changed = new ArrayList<>();
        Context context = RuntimeEnvironment.getApplication();
        BaseController controller = new BaseController(context) {
            @Override
            public void onRadioChanged(int phoneId) {
                changed.add(phoneId);
            }
        };

        ArgumentCaptor<Handler> handler = ArgumentCaptor.forClass(Handler.class);
        ArgumentCaptor<Integer> what = ArgumentCaptor.forClass(Integer.class);
        verify(phones.commands[1]).registerForRadioStateChanged(handler.capture(), what.capture(), isNull());
        verify(phones.commands[0]).registerForRadioStateChanged(eq(handler.getValue()), eq(10), isNull());
        handler.getValue().obtainMessage(what.getValue()).sendToTarget();
        ShadowLooper.idleMainLooper();
        assertEquals(List.of(1), changed);

        controller.onDestroy();
        verify(phones.commands[0]).unregisterForRadioStateChanged(handler.getValue());
        verify(phones.commands[1]).unregisterForRadioStateChanged(handler.getValue());
    }
}
