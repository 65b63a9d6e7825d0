package vendor.mediatek.hardware.mtkradioex.V3_0;

import android.hardware.radio.V1_0.RadioResponseInfo;
import android.os.IHwInterface;

/**
 * HIDL callback through which IMtkRadioEx answers the requests of its client.
 */
public interface IAssistRadioResponse extends IHwInterface {
    void syncDataSettingsToMdResponse(RadioResponseInfo responseInfo);

    void setFdModeResponse(RadioResponseInfo responseInfo);
}
