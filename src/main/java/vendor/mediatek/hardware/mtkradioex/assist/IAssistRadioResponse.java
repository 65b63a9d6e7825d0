package vendor.mediatek.hardware.mtkradioex.assist;

import android.hardware.radio.RadioResponseInfo;
import android.os.IInterface;

/**
 * AIDL callback through which the data HAL answers the requests of its client.
 */
public interface IAssistRadioResponse extends IInterface {
    public static final String DESCRIPTOR = "vendor$mediatek$hardware$mtkradioex$assist$IAssistRadioResponse".replace('$', '.');

    String getInterfaceHash();

    int getInterfaceVersion();

    void setFdModeResponse(RadioResponseInfo radioResponseInfo);

    void syncDataSettingsToMdResponse(RadioResponseInfo radioResponseInfo);
}
