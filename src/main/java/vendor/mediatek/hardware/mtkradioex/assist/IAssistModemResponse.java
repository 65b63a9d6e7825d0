package vendor.mediatek.hardware.mtkradioex.assist;

import android.hardware.radio.RadioResponseInfo;
import android.os.IInterface;

/**
 * Callback interface whose methods each take a RadioResponseInfo read from the incoming parcel.
 */
public interface IAssistModemResponse extends IInterface {
    public static final String DESCRIPTOR = "vendor$mediatek$hardware$mtkradioex$assist$IAssistModemResponse".replace('$', '.');

    String getInterfaceHash();

    int getInterfaceVersion();

    void setGnssMccResponse(RadioResponseInfo radioResponseInfo);

    void syncAppEventStatusResponse(RadioResponseInfo radioResponseInfo);

    void syncLocationInfoResponse(RadioResponseInfo radioResponseInfo);
}
