/*
 * Logs four messages through the MtkTelephonyAssistGlobal helpers and reads them back under the
 * MtkTelephonyAssist tag, in order: the sender comes first with a colon, a message without
 * arguments keeps its percent sign, %d given a String stays unformatted with an error note, and a
 * null sender prints as <null>.
 */
package com.mediatek.telephony;

import static org.junit.Assert.assertEquals;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MtkTelephonyAssistGlobalTest {

    @Test
    public void formatsArgumentsMarksBadFormatsAndNamesANullSender() {
        MtkTelephonyAssistGlobal.logd("P", "n=%d", 5);
        MtkTelephonyAssistGlobal.loge("P", "100% sure");
        MtkTelephonyAssistGlobal.loge("P", "n=%d", "five");
        MtkTelephonyAssistGlobal.logi(null, "x");

        List<String> logs = ShadowLog.getLogsForTag("MtkTelephonyAssist").stream()
                .map(log -> log.msg).collect(Collectors.toList());
        assertEquals(List.of("P: n=5", "P: 100% sure",
                "P: n=%d (An error occurred while formatting the message.)", "<null>: x"), logs);
    }
}
