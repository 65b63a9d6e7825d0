package vendor.mediatek.hardware.mtkradioex.assist;

import android.os.IInterface;

public interface IAssistModemIndication extends IInterface {
    /**
     * Replacing '$' with '.' at run time yields the dotted descriptor that the Stub attaches and
     * enforces.
     */
    public static final String DESCRIPTOR = "vendor$mediatek$hardware$mtkradioex$assist$IAssistModemIndication".replace('$', '.');

    String getInterfaceHash();

    int getInterfaceVersion();

    void locSyncLocationInfoInd(int value, SyncLocationInfo syncLocationInfo);
}
