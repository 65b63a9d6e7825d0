package vendor.mediatek.hardware.mtkradioex.V3_0;

import android.os.HwBinder;
import android.os.IHwBinder;
import android.os.IHwInterface;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.Iterator;

public interface IMtkRadioEx extends IHwInterface {
    /**
     * Returns the local object when the binder lives in this process. Otherwise it wraps the
     * binder in a proxy and keeps it only if the remote's interface chain lists IMtkRadioEx. A
     * null binder, a chain without IMtkRadioEx, or a failed remote call all yield null.
     */
    static IMtkRadioEx asInterface(IHwBinder binder) {
        if (binder == null) {
            return null;
        }
        IHwInterface queryLocalInterface = binder.queryLocalInterface("vendor.mediatek.hardware.mtkradioex@3.0::IMtkRadioEx");
        if (queryLocalInterface != null && (queryLocalInterface instanceof IMtkRadioEx)) {
            return (IMtkRadioEx) queryLocalInterface;
        }
        IMtkRadioEx$Proxy proxy = new IMtkRadioEx$Proxy(binder);
        try {
            Iterator it = proxy.interfaceChain().iterator();
            while (it.hasNext()) {
                if (((String) it.next()).equals("vendor.mediatek.hardware.mtkradioex@3.0::IMtkRadioEx")) {
                    return proxy;
                }
            }
        } catch (RemoteException unused) {
        }
        return null;
    }

    /**
     * serviceName selects the registered instance, and retry is passed straight to
     * HwBinder.getService.
     */
    static IMtkRadioEx getService(String serviceName, boolean retry) throws RemoteException {
        return asInterface(HwBinder.getService("vendor.mediatek.hardware.mtkradioex@3.0::IMtkRadioEx", serviceName, retry));
    }

    ArrayList<String> interfaceChain() throws RemoteException;

    boolean linkToDeath(IHwBinder.DeathRecipient recipient, long cookie);

    void setFdMode(int value1, int value2, int value3, int value4) throws RemoteException;

    void setResponseFunctionsAssist(IAssistRadioResponse response) throws RemoteException;

    void syncDataSettingsToMd(int id, ArrayList<Integer> settings) throws RemoteException;
}
