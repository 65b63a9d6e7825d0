package vendor.mediatek.hardware.mtkradioex.data;

import android.os.IInterface;
import android.os.RemoteException;

import vendor.mediatek.hardware.mtkradioex.assist.IAssistRadioResponse;

/**
 * AIDL data service of the vendor radio HAL, one instance per slot ("slot1" ...). Each request
 * carries a serial that the response callback returns.
 */
public interface IMtkRadioExData extends IInterface {
    public static final String DESCRIPTOR = "vendor$mediatek$hardware$mtkradioex$data$IMtkRadioExData".replace('$', '.');

    void setResponseFunctionsAssist(IAssistRadioResponse response) throws RemoteException;

    void syncDataSettingsToMd(int serial, int[] dataSetting, int version) throws RemoteException;

    void setFdMode(int serial, int onOff, int simId, int simOff, int version) throws RemoteException;
}
