/*
 * Sends a handful of extra radio requests for one phone slot to the vendor radio HAL and tracks
 * each one until its response arrives: data settings, screen state, location info, GNSS MCC and
 * app event status. Every public request method first calls getMtkRadioExProxy. That method binds
 * the AIDL data proxy or falls back to the HIDL proxy, then binds the modem proxy, and the request
 * is sent only if the needed proxy is bound. Sent requests wait in mRequestList by serial until a
 * response callback removes them through processResponse or processResponseEx and finishes them
 * through processResponseDone or processResponseDoneEx. A remote failure while sending drops every
 * proxy, fails all pending requests and rebinds. Indications that expect an ack are answered under
 * a timed ack wakelock, and location indications are cached until a registrant appears.
 */
package com.mediatek.telephony;

import android.content.Context;
import android.hardware.radio.V1_0.RadioError;
import android.hardware.radio.V1_0.RadioIndicationType;
import android.hardware.radio.V1_0.RadioResponseInfo;
import android.os.AsyncResult;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.os.SystemProperties;
import android.os.WorkSource;
import android.telephony.SubscriptionManager;
import android.util.SparseArray;

import com.android.internal.telephony.ClientWakelockTracker;
import com.android.internal.telephony.CommandException;
import com.android.internal.telephony.RILUtils;
import com.android.internal.telephony.Registrant;
import com.android.internal.telephony.RegistrantList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import vendor.mediatek.hardware.mtkradioex.V3_0.IMtkRadioEx;
import vendor.mediatek.hardware.mtkradioex.data.IMtkRadioExData;
import vendor.mediatek.hardware.mtkradioex.modem.IMtkRadioExModem;

public class AssistRIL {
    static final String TAG = "AssistRIL";
    /**
     * The constructor reads this property for both wakelock timeouts. When it is unset, the
     * request wakelock falls back to 60000 ms and the ack wakelock to 200 ms.
     */
    private static final String PROPERTY_WAKE_LOCK_TIMEOUT = "ro.ril.wake_lock_timeout";
    private static final int DEFAULT_WAKE_LOCK_TIMEOUT = 60000;
    private static final int DEFAULT_ACK_WAKE_LOCK_TIMEOUT = 200;
    /**
     * These arrays are indexed by mPhoneId, so a valid phone id here must be 0, 1 or 2. The HIDL
     * names are used only for the fallback IMtkRadioEx proxy.
     */
    private static final String[] HIDL_SERVICE_NAME_MTK = {"mtkAssist1", "mtkAssist2", "mtkAssist3"};
    /**
     * Each name is appended to an interface descriptor after a slash to find that slot's AIDL data
     * and modem services, e.g. phone 0 looks up "<descriptor>/slot1".
     */
    private static final String[] AIDL_SERVICE_NAME_MTK = {"slot1", "slot2", "slot3"};

    /**
     * This error number goes to CommandException.fromRilErrno when no proxy can be bound, and to
     * onError for every pending request when the proxies are reset.
     */
    private static final int RADIO_NOT_AVAILABLE = 1;
    // Version passed to the AIDL HAL calls
    private static final int RADIO_AIDL_VERSION = 4;

    /**
     * These codes are stored in each RILRequest's mRequest and turned into names for error logs by
     * requestToString.
     */
    private static final int RIL_REQUEST_SET_FD_MODE = 2025;
    private static final int RIL_REQUEST_SYNC_DATA_SETTINGS_TO_MD = 2062;
    private static final int RIL_REQUEST_SET_APP_EVENT_STATE = 2291;
    private static final int RIL_REQUEST_SYNC_LOCATION_INFO = 2314;
    private static final int RIL_REQUEST_SET_GNSS_MCC_ACTION = 2318;
    /**
     * This is the code of the throwaway request that sendAck creates only to carry the ack
     * wakelock; that request is never added to mRequestList.
     */
    private static final int RIL_RESPONSE_ACKNOWLEDGEMENT = 800;

    /**
     * These values are stored in RILRequest.mWakeLockType: NONE means no wakelock is held, REF the
     * request wakelock, REF_ACK the ack wakelock. acquireWakeLock proceeds only for a request
     * whose type is still NONE.
     */
    static final int WAKE_LOCK_NONE = -1;
    static final int WAKE_LOCK_REF = 0;
    static final int WAKE_LOCK_REF_ACK = 1;

    // Handler message codes
    static final int HAL_RADIO_PROXY_DEAD_MTK_EX = 1;
    /**
     * getMtkRadioExProxy also posts this code, one second later, as a binding retry while the
     * declared AIDL service is not yet registered.
     */
    static final int HAL_SERVICE_DEAD_MTK_EX = 2;
    /**
     * Timeout messages carry in arg1 the sequence number that was current when they were
     * scheduled.
     */
    static final int EVENT_WAKE_LOCK_TIMEOUT = 3;
    static final int EVENT_ASSIST_WAKE_LOCK_TIMEOUT = 4;

    /**
     * Tracks which clients hold the request wakelock; clearWakeLock stops tracking all of them at
     * once.
     */
    private final ClientWakelockTracker mClientWakelockTracker = new ClientWakelockTracker();
    /**
     * Pending requests, keyed by serial. Every access synchronizes on the list itself.
     * obtainRequest adds entries; a response removes them one at a time, and clearRequestList
     * removes them all at once.
     */
    SparseArray<RILRequest> mRequestList = new SparseArray<>();
    /**
     * Set once the AIDL data service is found declared for this slot, and never cleared in this
     * class. While it is true, binding waits until isRildReady sees the service registered.
     */
    private boolean mUseAidl = false;
    private int mPhoneId;

    final PowerManager.WakeLock mWakeLock; // Wake lock associated with request processing
    final int mWakeLockTimeout; // Timeout associated with request processing
    /**
     * Incremented only in acquireWakeLock and reset to zero only by clearWakeLock.
     */
    int mWakeLockCount; // Number of requests being processed
    /**
     * Null until the first request wakelock acquisition, then replaced by an empty WorkSource on
     * each clear.
     */
    private WorkSource mActiveWakelockWorkSource; // ensure it always has the worksource that holds the wakelock

    final PowerManager.WakeLock mAckWakeLock; // Wake lock associated with ack sent
    final int mAckWakeLockTimeout; // Timeout associated with ack sent

    private final BinderServiceDeathRecipient mBinderServiceDeathRecipient;
    private AssistRadioResponse mAssistRadioResponse;
    private AssistRadioExResponse mAssistRadioExResponse;
    private AssistModemExIndication mAssistModemExIndication;
    private AssistModemExResponse mAssistModemExResponse;
    private final AssistRadioDeathRecipient mAssistRadioDeathRecipient;
    private WorkSource mRILDefaultWorkSource;


    /**
     * Each acquisition bumps its number, and a timeout message clears the lock only if its arg1
     * still equals the current value. E.g. two acquisitions give 1 and 2, so the timeout tagged 1
     * finds 2 and does nothing. AssistRILHandler reads these without holding the wakelock
     * monitors.
     */
    volatile int mWlSequenceNum = 0;
    volatile int mAckWlSequenceNum = 0;

    /**
     * An indication that arrives while nobody is registered is cached in mSyncLocationInfoIndList,
     * then replayed to the next registrant and cleared.
     */
    protected RegistrantList mSyncLocationRegistrant = new RegistrantList();
    protected List<SyncLocationInfoInd> mSyncLocationInfoIndList = Collections.synchronizedList(new ArrayList<>());

    /**
     * Bumped on every HIDL linkToDeath and on every reset. AssistRILHandler resets only when a
     * death message's object equals the current value, so a notice about a replaced proxy does
     * nothing.
     */
    final AtomicLong mRadioProxyCookie = new AtomicLong(0);
    /**
     * getMtkRadioExProxy tries the HIDL proxy only when the AIDL proxy came back null, so at most
     * one of the two gets set there.
     */
    volatile IMtkRadioExData mRadioProxyEx;
    volatile IMtkRadioEx mRadioProxyMtk;
    /**
     * Bound by getMtkModemExProxy, which getMtkRadioExProxy calls once a data proxy exists and
     * sendAck calls directly. Location, GNSS MCC, app event and ack calls go through it.
     */
    volatile IMtkRadioExModem mModemProxyEx;

    Handler mHandler;

    /**
     * The callback objects and mHandler are created first because getMtkRadioExProxy, called at
     * the end, registers the callbacks and may post to mHandler. Both wakelocks are not reference
     * counted, so one release drops each lock however many acquires came before; mWakeLockCount
     * keeps the count instead.
     */
    public AssistRIL(Context context, int phoneId) {
        mPhoneId = phoneId;
        mAssistRadioResponse = new AssistRadioResponse(this);
        mAssistRadioExResponse = new AssistRadioExResponse(this);
        mAssistModemExResponse = new AssistModemExResponse(this);
        mAssistModemExIndication = new AssistModemExIndication(this);
        mAssistRadioDeathRecipient = new AssistRadioDeathRecipient(this);
        mBinderServiceDeathRecipient = new BinderServiceDeathRecipient(this);
        mHandler = new AssistRILHandler(this);

        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "ASSIST_RIL");
        mWakeLock.setReferenceCounted(false);
        mAckWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "ASSIST_RIL_ACK_WL");
        mAckWakeLock.setReferenceCounted(false);
        mWakeLockTimeout = SystemProperties.getInt(
                PROPERTY_WAKE_LOCK_TIMEOUT, DEFAULT_WAKE_LOCK_TIMEOUT);
        mAckWakeLockTimeout = SystemProperties.getInt(
                PROPERTY_WAKE_LOCK_TIMEOUT, DEFAULT_ACK_WAKE_LOCK_TIMEOUT);
        mWakeLockCount = 0;

        // Requests from this class are attributed to the hosting app's uid and package.
        mRILDefaultWorkSource = new WorkSource(context.getApplicationInfo().uid,
                context.getPackageName());

        // Binds right away. With a null message, a failure is only logged.
        getMtkRadioExProxy(null);
    }

    /**
     * Get the AIDL RIL proxy
     *
     * @param result for error handling : null ptr implies nobody cares
     */
    final void getMtkRadioExProxy(Message result) {
        // An invalid phone id returns without binding and without answering result.
        if (!SubscriptionManager.isValidPhoneId(mPhoneId)) return;

        // If either data proxy is already bound, nothing happens, and getMtkModemExProxy is not
        // called either. That makes calling this before every request cheap.
        if (mRadioProxyEx == null && mRadioProxyMtk == null) {
            // The AIDL choice is sticky: once the data service is declared, later calls skip this
            // check.
            if (!mUseAidl) {
                if (ServiceManager.isDeclared(
                        IMtkRadioExData.DESCRIPTOR + "/" + AIDL_SERVICE_NAME_MTK[mPhoneId])) {
                    mUseAidl = true;
                }
            }
            boolean isReady = isRildReady();
            MtkTelephonyAssistGlobal.logd(TAG, "getMtkRadioExProxy: mUseAidl=" + mUseAidl
                    + " ready=" + isReady);
            // This path returns without answering result. The posted HAL_SERVICE_DEAD_MTK_EX calls
            // back into this method, which posts again every second until the service registers.
            if (mUseAidl && !isReady) {
                // as AIDL, only get the proxy once ril is ready; retry later.
                mHandler.sendMessageDelayed(mHandler.obtainMessage(HAL_SERVICE_DEAD_MTK_EX), 1000);
                return;
            }

            // For a declared name, waitForDeclaredService blocks until the service is registered;
            // for an undeclared name it returns null, which leads to the HIDL fallback below.
            try {
                IBinder binder = ServiceManager.waitForDeclaredService(
                    IMtkRadioExData.DESCRIPTOR + "/" + AIDL_SERVICE_NAME_MTK[mPhoneId]);
                if (binder != null) {
                    mRadioProxyEx = IMtkRadioExData.Stub.asInterface(binder);
                }
                if (mRadioProxyEx != null) {
                    mBinderServiceDeathRecipient.linkToDeath(mRadioProxyEx.asBinder());
                    mRadioProxyEx.setResponseFunctionsAssist(mAssistRadioExResponse);
                } else {
                    MtkTelephonyAssistGlobal.loge(TAG, "getMtkRadioExProxy: mRadioProxyEx is null");
                    try {
                        // With false as its second argument, HIDL getService does not wait for the
                        // service to appear.
                        mRadioProxyMtk = IMtkRadioEx.getService(
                                HIDL_SERVICE_NAME_MTK[mPhoneId], false);
                        if (mRadioProxyMtk != null) {
                            // Each link gets a fresh cookie, so a later death notice can be
                            // matched against the current proxy.
                            mRadioProxyMtk.linkToDeath(mAssistRadioDeathRecipient,
                                    mRadioProxyCookie.incrementAndGet());
                            mRadioProxyMtk.setResponseFunctionsAssist(mAssistRadioResponse);
                        } else {
                            MtkTelephonyAssistGlobal.loge(TAG, "getMtkRadioExProxy: mRadioProxyMtk is null");
                        }
                    } catch (RemoteException | RuntimeException e) {
                        mRadioProxyMtk = null;
                        MtkTelephonyAssistGlobal.loge(TAG, "MtkRadioProxy getService/setResponseFunctions: " + e);
                    }
                }
            } catch (RemoteException e) {
                // Clearing both proxies makes the check below report failure to result.
                mRadioProxyEx = null;
                mRadioProxyMtk = null;
                MtkTelephonyAssistGlobal.loge(TAG, "getMtkRadioExProxy: mRadioProxyEx == null");
            }

            // With neither proxy bound, result receives a CommandException built from
            // RADIO_NOT_AVAILABLE. Otherwise the modem proxy is bound next, and that step may
            // answer result with the same error. On full success result stays unanswered, left for
            // the request's own response.
            if (mRadioProxyEx == null && mRadioProxyMtk == null) {
                MtkTelephonyAssistGlobal.loge(TAG, "getMtkRadioExProxy: both proxy are null");
                if (result != null) {
                    AsyncResult.forMessage(result, null,
                        CommandException.fromRilErrno(RADIO_NOT_AVAILABLE));
                    result.sendToTarget();
                }
            } else {
                getMtkModemExProxy(result);
            }
        }
    }

    /**
     * Binds the AIDL modem proxy for this slot if it is not yet bound and registers the response
     * and indication callbacks on it; there is no HIDL fallback. result is answered only on
     * failure.
     */
    private void getMtkModemExProxy(Message result) {
        if (mModemProxyEx == null) {
            try {
                IBinder binder = ServiceManager.waitForDeclaredService(
                    IMtkRadioExModem.DESCRIPTOR + "/" + AIDL_SERVICE_NAME_MTK[mPhoneId]);
                if (binder != null) {
                    mModemProxyEx = IMtkRadioExModem.Stub.asInterface(binder);
                }
                if (mModemProxyEx != null) {
                    mModemProxyEx.setResponseFunctionsAssist(mAssistModemExResponse);
                    mModemProxyEx.setIndicationFunctionsAssist(mAssistModemExIndication);
                } else {
                    MtkTelephonyAssistGlobal.loge(TAG, "getMtkModemExProxy: mModemProxyEx is null");
                }
            } catch (RemoteException e) {
                mModemProxyEx = null;
                MtkTelephonyAssistGlobal.loge(TAG, "getMtkModemExProxy: mModemProxyEx == null");
            }

            if (mModemProxyEx == null) {
                if (result != null) {
                    AsyncResult.forMessage(result, null,
                            CommandException.fromRilErrno(RADIO_NOT_AVAILABLE));
                    result.sendToTarget();
                }
            }
        }
    }

    /**
     * Every pending request is failed with the given error and released, then the list is emptied,
     * all under the list lock, so no response can remove an entry midway.
     */
    private void clearRequestList(int error) {
        synchronized (mRequestList) {
            int count = mRequestList.size();
            for (int i = 0; i < count; i++) {
                RILRequest rr = mRequestList.valueAt(i);
                rr.onError(error, null);
                rr.release();
            }
            mRequestList.clear();
        }
    }

    /**
     * Drops all three proxies, invalidates outstanding death cookies, restarts request serials,
     * fails pending requests and then tries to rebind immediately.
     */
    final void resetProxyAndRequestList() {
        MtkTelephonyAssistGlobal.logd(TAG, "resetProxyAndRequestList");

        mRadioProxyMtk = null;
        mRadioProxyEx = null;
        mModemProxyEx = null;
        // Bumping the cookie turns a later HAL_RADIO_PROXY_DEAD_MTK_EX about the old proxy into a
        // no-op.
        mRadioProxyCookie.incrementAndGet();

        RILRequest.resetSerial();
        // Clear request list on reset
        clearRequestList(RADIO_NOT_AVAILABLE);

        // With null, a failed rebind is only logged; the next request call tries again.
        getMtkRadioExProxy(null);
    }

    /**
     * For HIDL this always reports ready. For AIDL, ready means checkService finds the data
     * service registered right now, without waiting.
     */
    private boolean isRildReady() {
        boolean result = false;
        if (!mUseAidl) return true;

        IBinder binder = ServiceManager.checkService(
                IMtkRadioExData.DESCRIPTOR + "/" + AIDL_SERVICE_NAME_MTK[mPhoneId]);
        if (binder != null) {
            result = true;
        }
        return result;
    }

    /**
     * Gets the proxies when the slot becomes active, resets them otherwise.
     * @param active whether the slot is active.
     */
    protected void onSlotActiveStatusChange(boolean active) {
        if (active) {
            getMtkRadioExProxy(null);
        } else {
            // Deactivation fails all pending requests with RADIO_NOT_AVAILABLE, and
            // resetProxyAndRequestList then immediately attempts to rebind.
            resetProxyAndRequestList();
        }
    }

    /**
     * Sync data setting to modem.
     *
     * @param dataSetting data settings
     * @param result message
     */
    public void syncDataSettings(int[] dataSetting, Message result) {
        getMtkRadioExProxy(result);
        // When no data proxy is bound after the attempt, no request is created or sent; any error
        // reply to result came from getMtkRadioExProxy.
        if (mRadioProxyEx != null || mRadioProxyMtk != null) {
            // The request is registered before the HAL call so that the response, which may arrive
            // on another thread, can find it by serial.
            RILRequest rr = obtainRequest(RIL_REQUEST_SYNC_DATA_SETTINGS_TO_MD, result, mRILDefaultWorkSource);
            // The HIDL method takes a boxed list, so e.g. {1, 0} becomes [1, 0]; the AIDL method
            // takes the array plus RADIO_AIDL_VERSION.
            ArrayList<Integer> al = new ArrayList<Integer>(dataSetting.length);
            for (int i = 0; i < dataSetting.length; i++) {
                al.add(dataSetting[i]);
            }

            try {
                if (mRadioProxyEx != null) {
                    mRadioProxyEx.syncDataSettingsToMd(rr.mSerial, dataSetting, RADIO_AIDL_VERSION);
                } else {
                    mRadioProxyMtk.syncDataSettingsToMd(rr.mSerial, al);
                }
            } catch (RemoteException | RuntimeException e) {
                // The request is already pending, so the reset also fails it through onError with
                // RADIO_NOT_AVAILABLE.
                resetProxyAndRequestList();
            }
        }
    }

    /**
     * Sync screen state to modem.
     *
     * @param onOff screen state
     * @param simId SIM ID
     * @param result message
     */
    public void syncScreenState(int onOff, int simId, int simOff, Message result) {
        getMtkRadioExProxy(result);
        if (mRadioProxyEx != null || mRadioProxyMtk != null) {
            // Follows the same bind, register and send order as syncDataSettings, with the AIDL
            // call adding RADIO_AIDL_VERSION.
            RILRequest rr = obtainRequest(RIL_REQUEST_SET_FD_MODE, result, mRILDefaultWorkSource);
            try {
                if (mRadioProxyEx != null) {
                    mRadioProxyEx.setFdMode(rr.mSerial, onOff, simId, simOff, RADIO_AIDL_VERSION);
                } else {
                    mRadioProxyMtk.setFdMode(rr.mSerial, onOff, simId, simOff);
                }
            } catch (RemoteException | RuntimeException e) {
                resetProxyAndRequestList();
            }
        }
    }


    /**
     * Sync location info to modem.
     */
    public void syncLocationInfo(int type, byte isMockLocation, byte gnssWorking, byte connectionStatus,
                             long timeStamp, double latitude, double longitude, double altitude, double accuracy, float speed,
                             float bearing, float verticalAccuracy, float hdop, float gdop, float pdop, float speedAccuracy,
                             byte satellitesWithEphemeris, Message result) {
        getMtkRadioExProxy(result);
        // Only the modem proxy is needed here. If it is missing, the call is logged, and result
        // gets a reply only if getMtkRadioExProxy already sent one.
        if (mModemProxyEx != null) {
            RILRequest rr = obtainRequest(RIL_REQUEST_SYNC_LOCATION_INFO, result, mRILDefaultWorkSource);
            try {
                mModemProxyEx.syncLocationInfo(rr.mSerial, type, isMockLocation, gnssWorking, connectionStatus,
                                                timeStamp, latitude, longitude, altitude, accuracy, speed,
                                                bearing, verticalAccuracy, hdop, gdop, pdop, speedAccuracy,
                                                satellitesWithEphemeris, RADIO_AIDL_VERSION);
            } catch (RemoteException | RuntimeException e) {
                resetProxyAndRequestList();
            }
        } else {
            MtkTelephonyAssistGlobal.loge(TAG, "syncLocationInfo mModemProxyEx is null.");
        }
    }


    /**
     * Set GNSS MCC to modem.
     *
     * @param mcc MCC, null is sent as empty
     */
    public void setGnssMcc(String mcc, byte lacFresh, byte locationType, Message result) {
        getMtkRadioExProxy(result);
        // Like syncLocationInfo, this depends only on the modem proxy and shares its failure
        // handling.
        if (mModemProxyEx != null) {
            RILRequest rr = obtainRequest(RIL_REQUEST_SET_GNSS_MCC_ACTION, result, mRILDefaultWorkSource);
            try {
                mModemProxyEx.setGnssMcc(rr.mSerial, RILUtils.convertNullToEmptyString(mcc),
                        lacFresh, locationType, RADIO_AIDL_VERSION);
            } catch (RemoteException | RuntimeException e) {
                resetProxyAndRequestList();
            }
        } else {
            MtkTelephonyAssistGlobal.loge(TAG, "setGnssMcc mModemProxyEx is null.");
        }
    }

    /**
     *  Sync application event status to modem.
     *
     * @param foreground whether the application in top
     * @param euplmnCacheState euplmn cache state
     */
    public void syncAppEventStatus(int foreground, int euplmnCacheState, Message result) {
        getMtkRadioExProxy(result);
        if (mModemProxyEx != null) {
            try {
                // Interface versions 2 and below are treated as unsupported: the method returns
                // before creating a request, and result gets no reply.
                if (mModemProxyEx.getInterfaceVersion() <= 2) {
                    MtkTelephonyAssistGlobal.loge(TAG, "syncAppEventStatus not support.");
                    return;
                }
                // Registering only after the version check means an unsupported call leaves
                // nothing pending.
                RILRequest rr = obtainRequest(RIL_REQUEST_SET_APP_EVENT_STATE,
                                    result, mRILDefaultWorkSource);
                mModemProxyEx.syncAppEventStatus(rr.mSerial, foreground, euplmnCacheState,
                                                 RADIO_AIDL_VERSION);
            } catch (RemoteException | RuntimeException e) {
                resetProxyAndRequestList();
            }
        }
    }

    /**
     * Lookup and removal happen under one lock, so a serial is handed out at most once even while
     * a reset clears the list. An unknown or already-removed serial returns null.
     */
    private RILRequest findAndRemoveRequestFromList(int serial) {
        RILRequest rr = null;
        synchronized (mRequestList) {
            rr = mRequestList.get(serial);
            if (rr != null) {
                mRequestList.remove(serial);
            }
        }
        return rr;
    }

    /**
     * HIDL: This is a helper function for response.
     * It removes the request of the response's serial from the pending list
     * and logs if there is none.
     */
    public RILRequest processResponse(RadioResponseInfo responseInfo) {
        RILRequest rr = findAndRemoveRequestFromList(responseInfo.serial);
        // A null return tells the caller to skip this response, e.g. one arriving after a reset
        // has already failed the request.
        if (rr == null) {
            MtkTelephonyAssistGlobal.loge(TAG, "processResponse: Unexpected response! serial: " + responseInfo.serial
                    + " error: " + responseInfo.error);
        }
        return rr;
    }

    /**
     * AIDL: This is a helper function for response.
     * It removes the request of the response's serial from the pending list
     * and logs if there is none.
     */
    public RILRequest processResponseEx(android.hardware.radio.RadioResponseInfo responseInfo) {
        RILRequest rr = findAndRemoveRequestFromList(responseInfo.serial);
        if (rr == null) {
            MtkTelephonyAssistGlobal.loge(TAG, "processResponseEx: Unexpected response! serial: " + responseInfo.serial
                    + " error: " + responseInfo.error);
        }
        return rr;
    }

    /**
     * HIDL: This is a helper function for response.
     * It reports an error response to the request, then releases the request.
     */
    public void processResponseDone(RILRequest rr, RadioResponseInfo responseInfo, Object ret) {
        // On error, the request is failed through onError with ret. On success only release
        // happens here, so the caller must already have delivered the result.
        if (responseInfo.error != RadioError.NONE) {
            MtkTelephonyAssistGlobal.loge(TAG, rr.serialString() + "< "
                    + requestToString(rr.mRequest)
                    + " [Phone" + mPhoneId + "]"
                    + " error " + responseInfo.error);

            rr.onError(responseInfo.error, ret);
        }

        if (rr != null) {
            rr.release();
        }
    }

    /**
     * AIDLExtended: This is a helper function for response.
     * It reports an error response to the request, then releases the request.
     */
    public void processResponseDoneEx(RILRequest rr, android.hardware.radio.RadioResponseInfo responseInfo,
            Object ret) {
        // Mirrors processResponseDone for the AIDL RadioResponseInfo type.
        if (responseInfo.error != RadioError.NONE) {
            MtkTelephonyAssistGlobal.loge(TAG, rr.serialString() + "< "
                    + requestToString(rr.mRequest)
                    + " [Phone" + mPhoneId + "]"
                    + " error " + responseInfo.error);

            rr.onError(responseInfo.error, ret);
        }

        if (rr != null) {
            rr.release();
        }
    }
    /**
     * Creates a request with a new serial and appends it to the pending list. Every HAL request
     * method in this class goes through here so its response can be matched; sendAck does not.
     */
    private RILRequest obtainRequest(int request, Message result, WorkSource workSource) {
        RILRequest rr = RILRequest.obtain(request, result, workSource);
        synchronized (mRequestList) {
            // Add the new request to the pending list
            mRequestList.append(rr.mSerial, rr);
        }
        return rr;
    }

    private void acquireWakeLock(RILRequest rr, int wakeLockType) {
        // Holding the request's monitor makes the check and the later set of mWakeLockType one
        // atomic step, so a request acquires at most one wakelock.
        synchronized (rr) {
            if (rr.mWakeLockType != WAKE_LOCK_NONE) {
                MtkTelephonyAssistGlobal.logd(TAG, "Failed to aquire wakelock for "
                        + rr.serialString());
                return;
            }
            switch(wakeLockType) {
                case WAKE_LOCK_REF:
                    // REF: raises the count and sequence number, widens the lock's work source
                    // only when this client is not already active, starts tracking, and schedules
                    // a timeout tagged with the new sequence number.
                    synchronized (mWakeLock) {
                        mWakeLock.acquire();
                        mWakeLockCount++;
                        mWlSequenceNum++;

                        String clientId = getWorkSourceClientId(rr.mWorkSource);
                        if (!mClientWakelockTracker.isClientActive(clientId)) {
                            if (mActiveWakelockWorkSource != null) {
                                mActiveWakelockWorkSource.add(rr.mWorkSource);
                            } else {
                                mActiveWakelockWorkSource = rr.mWorkSource;
                            }
                            mWakeLock.setWorkSource(mActiveWakelockWorkSource);
                        }

                        mClientWakelockTracker.startTracking(rr.mClientId,
                                rr.mRequest, rr.mSerial, mWakeLockCount);
                        Message msg = mHandler.obtainMessage(EVENT_WAKE_LOCK_TIMEOUT);
                        msg.arg1 = mWlSequenceNum;
                        mHandler.sendMessageDelayed(msg, mWakeLockTimeout);
                    }
                    break;
                case WAKE_LOCK_REF_ACK:
                    // REF_ACK keeps no count. Each acquisition schedules a timeout tagged with the
                    // new sequence number, and only the newest one can release the lock.
                    synchronized (mAckWakeLock) {
                        mAckWakeLock.acquire();
                        mAckWlSequenceNum++;
                        Message msg = mHandler.obtainMessage(EVENT_ASSIST_WAKE_LOCK_TIMEOUT);
                        msg.arg1 = mAckWlSequenceNum;
                        mHandler.sendMessageDelayed(msg, mAckWakeLockTimeout);
                    }
                    break;
                // An unknown type returns before mWakeLockType is set, so the request can still
                // acquire a valid type later.
                default:
                    MtkTelephonyAssistGlobal.logd(TAG, "Acquiring Invalid Wakelock type "
                            + wakeLockType);
                    return;
            }
            rr.mWakeLockType = wakeLockType;
        }
    }

    /**
     * release the request wakelock if wakeLockType is WAKE_LOCK_REF, the ack wakelock otherwise.
     *
     * return true if wakelock is released.
     */
    final boolean clearWakeLock(int wakeLockType) {
        // For REF, returns false only when the count is zero and the lock is not held. Otherwise
        // it zeroes the count, releases once, stops all client tracking and starts an empty work
        // source.
        if (wakeLockType == WAKE_LOCK_REF) {
            synchronized (mWakeLock) {
                if (mWakeLockCount == 0 && !mWakeLock.isHeld()) return false;
                MtkTelephonyAssistGlobal.logd(TAG, "NOTE: mWakeLockCount is " + mWakeLockCount
                        + " at time of clearing");
                mWakeLockCount = 0;
                mWakeLock.release();
                mClientWakelockTracker.stopTrackingAll();
                mActiveWakelockWorkSource = new WorkSource();
            }
        } else {
            synchronized (mAckWakeLock) {
                // The ack lock has no count, so false simply means it was already released.
                if (!mAckWakeLock.isHeld()) return false;
                mAckWakeLock.release();
            }
        }

        return true;
    }

    /**
     * A client is identified by the first uid and name in its work source, e.g. uid 1001 with name
     * "pkg" gives "1001:pkg"; a null work source gives null.
     */
    static String getWorkSourceClientId(WorkSource workSource) {
        if (workSource != null) {
            return String.valueOf(workSource.get(0)) + ":" + workSource.getName(0);
        }
        return null;
    }

    /**
     * Acknowledge an unsolicited response, holding the ack wakelock meanwhile.
     */
    private void sendAck() {
        // Nothing in this method releases the ack wakelock; the timeout message scheduled by
        // acquireWakeLock does.
        RILRequest rr = RILRequest.obtain(RIL_RESPONSE_ACKNOWLEDGEMENT,
                null, mRILDefaultWorkSource);
        acquireWakeLock(rr, WAKE_LOCK_REF_ACK);
        // Only the modem proxy is bound here because the ack goes through it. A failed send resets
        // all proxies and fails the pending requests.
        getMtkModemExProxy(null);
        try {
            if (mModemProxyEx != null) {
                mModemProxyEx.responseAcknowledgementMtk();
            } else{
                MtkTelephonyAssistGlobal.logd(TAG
                        , "Error trying to send ack, mModemProxyEx = null");
            }
        } catch (RemoteException | RuntimeException e) {
            resetProxyAndRequestList();
        }
        rr.release();
    }

    /**
     * Sends an ack for indications that expect one; other types are logged as errors.
     * @param indicationType type of the received indication
     */
    void processIndication(int indicationType) {
        if (indicationType == RadioIndicationType.UNSOLICITED_ACK_EXP) {
            sendAck();
            MtkTelephonyAssistGlobal.logd(TAG, "Unsol response received; Sending ack to ril.cpp");
        } else {
            MtkTelephonyAssistGlobal.loge(TAG, "processIndication error type: " + indicationType);
        }
    }

    /**
     * Registration point for SyncLocationInfoInd
     *
     * @param h handler to notify
     * @param what what code //!< A user-defined value, passed in the 'msg.what' member of the Message
     *                       sent to the registered Handler.
     * @param obj placed in msg.obj of the message
     */
    public void registerForSyncLocationInfoInd(Handler h, int what, Object obj) {
        // The registrant is added before the replay, so an indication checked after this point
        // sees size > 0 and is not cached.
        Registrant r = new Registrant(h, what, obj);
        mSyncLocationRegistrant.add(r);

        // Cached indications are delivered in arrival order to this registrant only and then
        // discarded, so later registrants never see them.
        synchronized (mSyncLocationInfoIndList) {
            if (!mSyncLocationInfoIndList.isEmpty()) {
                MtkTelephonyAssistGlobal.logi(TAG, "Received " + mSyncLocationInfoIndList.size()
                    + " sync location info ind before LocationController is created.");
                Iterator<SyncLocationInfoInd> itr = mSyncLocationInfoIndList.iterator();
                while (itr.hasNext()) {
                    r.notifyRegistrant(new AsyncResult(null, itr.next(), null));
                }
                mSyncLocationInfoIndList.clear();
            }
        }
    }

    /**
     * Caches a SyncLocationInfoInd while no one is registered for it.
     *
     * @param res received SyncLocationInfoInd
     */
    public void checkAndCacheSyncLocationInfoInd(SyncLocationInfoInd res) {
        // Once anyone is registered, nothing is cached; delivery then belongs to the caller.
        // Checked and cached under the list lock, so a registration's replay cannot miss it.
        synchronized (mSyncLocationInfoIndList) {
            if (mSyncLocationRegistrant.size() > 0) {
                // already registered.
                return;
            }
            MtkTelephonyAssistGlobal.logi(TAG, "cache SyncLocationInfoInd.");
            mSyncLocationInfoIndList.add(res);
        }
    }

    /**
     * Maps a request code to its log name; any code not listed logs as "<unknown request>".
     */
    private String requestToString(int request) {
        String retStr = "";

        switch(request) {
        case RIL_REQUEST_SYNC_DATA_SETTINGS_TO_MD:
            retStr = "SYNC_DATA_SETTINGS_TO_MD";
            break;
        case RIL_REQUEST_SET_FD_MODE:
            retStr = "SET_FD_MODE";
            break;
        case RIL_REQUEST_SYNC_LOCATION_INFO:
            retStr = "SYNC_LOCATION_INFO";
            break;
        case RIL_REQUEST_SET_GNSS_MCC_ACTION:
            retStr = "SET_GNSS_MCC";
            break;
        default:
            retStr = "<unknown request>";
        }

        return retStr;
    }
}
