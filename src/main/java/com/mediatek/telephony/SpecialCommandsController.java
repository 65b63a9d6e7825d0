/*
 * Listens for raw OEM hook events from the radio and treats their text as AT-style commands that
 * drive phone features. These cover placing a call, merging calls into a conference, changing a
 * video call, toggling airplane mode, data roaming or mobile data, and opening the browser. The
 * listener matches the text against the prefixes in mCmdList and handleSpecialCommand picks the
 * handler. getCmdParams and generateArgs turn the text after the prefix into Integer and String
 * arguments, and each handler checks their count and value before acting. The video handlers share
 * getVideoProvider to reach the active IMS call, and the registration made in the constructor is
 * undone in onDestroy.
 */
package com.mediatek.telephony;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.RemoteException;
import android.os.UserHandle;
import android.provider.Settings;
import android.telecom.PhoneAccount;
import android.telecom.TelecomManager;
import android.telecom.VideoProfile;
import android.telephony.PhoneStateListener;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import com.android.internal.telecom.IVideoProvider;
import com.android.internal.telephony.Call;
import com.android.internal.telephony.CallStateException;
import com.android.internal.telephony.GsmCdmaPhone;
import com.android.internal.telephony.Phone;
import com.android.internal.telephony.PhoneConstants;
import com.android.internal.telephony.PhoneFactory;
import com.android.internal.telephony.imsphone.ImsPhone;
import com.android.internal.telephony.imsphone.ImsPhoneCall;
import com.android.internal.telephony.imsphone.ImsPhoneConnection;

import java.util.ArrayList;

/**
 * <p>Special commands controller.
 *
 *  @hide
 */
public class SpecialCommandsController extends BaseController {

    /**
     * Prefixes the listener accepts, written in upper case; the listener also accepts their
     * all-lower-case form. No entry is a prefix of another, so at most one matches a message.
     * AT%BROWSER has no '=' because it takes no arguments, and any text after it is ignored.
     */
    private String[] mCmdList = new String[] {
        "AT%DIAL=",
        "AT%CONFERENCE=",
        "AT%VILTEUPGRADE=",
        "AT%FLIGHT=",
        "AT%DATAROAMING=",
        "AT%BROWSER",
        "AT+DATACONNECT=",
    };

    /**
     * Kept so that onDestroy can unregister the same listener that the constructor registered.
     */
    private TelephonyManager mTelephonyManager;

    /**
     * <p>Instantiates a new special commands controller.
     *
     * @param context the context
     */
    public SpecialCommandsController(Context context) {
        super(context);

        mTelephonyManager = (TelephonyManager) context.getSystemService(
                Context.TELEPHONY_SERVICE);

        if (mTelephonyManager != null) {
            // mPhoneStateListener is already set here, because field initializers run after
            // super(context) and before the rest of the constructor body, even though the field is
            // declared below. If there is no telephony service, nothing is registered and no
            // command is ever handled.
            mTelephonyManager.listen(mPhoneStateListener,
                    PhoneStateListener.LISTEN_OEM_HOOK_RAW_EVENT);
        } else {
            MtkTelephonyAssistGlobal.logd(this, "mTelephonyManager is null");
        }
    }

    /**
     * Runs for every raw OEM hook event; text that starts with none of the prefixes is dropped
     * after logging.
     */
    private final PhoneStateListener mPhoneStateListener = new PhoneStateListener() {
        @Override
        public void onOemHookRawEvent(byte[] rawData) {

            // The bytes are decoded with the platform default charset.
            String msg = new String(rawData);
            int matchPos = -1;

            MtkTelephonyAssistGlobal.logi(this, "onOemHookRawEvent");

            if (msg.length() <= 0) {
                return;
            }

            // Matching is case-sensitive against either the exact prefix or its lower-case form,
            // so "at%flight=1" matches but "At%Flight=1" does not.
            for (int i = 0; i < mCmdList.length; i++) {
                if (msg.startsWith(mCmdList[i]) ||
                        msg.startsWith(mCmdList[i].toLowerCase())) {
                    matchPos = i;
                }
            }

            if (matchPos != -1) {
                // The matched prefix is put back in upper case ahead of the original argument
                // text. A message such as "at%dial=123" therefore reaches handleSpecialCommand as
                // "AT%DIAL=123", and that method compares only upper-case prefixes.
                handleSpecialCommand(mCmdList[matchPos] + msg.substring(mCmdList[matchPos].length()));
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Stops OEM hook callbacks, so no further commands are handled after this.
        mTelephonyManager.listen(mPhoneStateListener,
                PhoneStateListener.LISTEN_NONE);
    }

    /**
     * Dispatches on the prefix. Each number passed to getCmdParams is that prefix's length, for
     * example 8 for "AT%DIAL=", so only the text after the '=' is parsed. Changing a prefix in
     * mCmdList needs the same change here and in its offset.
     */
    private void handleSpecialCommand(String msg) {
        Object[] cmd = null;
        if (msg.startsWith("AT%DIAL=")) {
            cmd = getCmdParams(msg, 8);
            handleDial(cmd);
        } else if (msg.startsWith("AT%CONFERENCE=")) {
            cmd = getCmdParams(msg, 14);
            handleConference(cmd);
        } else if (msg.startsWith("AT%VILTEUPGRADE=")) {
            cmd = getCmdParams(msg, 16);
            handleVideoUpgrade(cmd);
        } else if (msg.startsWith("AT%FLIGHT=")) {
            cmd = getCmdParams(msg, 10);
            handleFlight(cmd);
        } else if (msg.startsWith("AT%DATAROAMING=")) {
            cmd = getCmdParams(msg, 15);
            handleDataRoaming(cmd);
        } else if (msg.startsWith("AT%BROWSER")) {
            // Takes no arguments, so getCmdParams is not called.
            handleLaunchBrowser();
        } else if (msg.startsWith("AT+DATACONNECT=")) {
            cmd = getCmdParams(msg, 15);
            handleDataConnection(cmd);
        } else {
            MtkTelephonyAssistGlobal.logi(this, "onOemHookRawEvent get unknow event");
        }
    }

    // Finds the next occurrence of ch, skipping over quoted sections
    private static int findChar(char ch, String line, int index) {
        int length = line.length();

        for (int i = index; i < length; i++) {
            char c = line.charAt(i);

            // A double quote starts a quoted section: the search jumps to the closing quote and
            // the loop's increment steps past it, so ch is never matched inside quotes. With no
            // closing quote, the rest of the line counts as quoted. Example: in 1,"a,b", searching
            // for ',' from index 2 skips to the quote at 6 and returns the length 7.
            if (c == '"') {
                i++;
                i = line.indexOf('"', i);
                if (i == -1) {
                    i = length;
                }
            } else if (c == ch) {
                return i;
            }
        }

        // Returning the length when ch is absent lets callers use the result directly as a
        // substring end.
        return length;
    }

    // Splits a comma separated argument list into Integer and String values; text that an Integer
    // would change, such as "0123" or "+1", stays a String
    private static Object[] generateArgs(String instring) {

        ArrayList<Object> results = new ArrayList<Object>();
        String line;
        int startIndex;
        int endIndex;

        // The loop runs while startIndex <= length, so an empty field or a trailing comma gives an
        // empty String element. Example: ,"123" yields ["", "\"123\""], and 1,"555" yields [1,
        // "\"555\""]. The quotes are kept for the handlers to strip.
        for (startIndex = 0; startIndex <= instring.length(); startIndex = endIndex + 1) {
            endIndex = findChar(',', instring, startIndex);
            line = instring.substring(startIndex, endIndex);
            try {
                // Text that is not a valid int, including digits beyond the int range, falls to
                // the catch and is kept as a String.
                Integer res = new Integer(line);
                results.add(res.toString().equals(line) ? res : line);
            } catch (NumberFormatException exception) {
                results.add(line);
            }
        }

        return results.toArray();
    }

    /**
     * Returns null when msg is no longer than prefix, and every handler treats null as "no
     * parameter".
     */
    private Object[] getCmdParams(String msg, int prefix) {
        String params = null;

        try {
            params = msg.substring(prefix);
        } catch (IndexOutOfBoundsException excep){
            params = null;
        }

        if (params != null && params.length() > 0) {
            return generateArgs(params);
        }

        return null;
    }

    /**
     * Strips one pair of surrounding quotes only when the text has at least two characters and
     * both ends are quotes. So "\"\"" becomes empty, while a lone quote is returned unchanged.
     */
    private String removeDoubleQuotationMarks(String string) {
        int len = string.length();
        if ((len > 1) && (string.charAt(0) == '\"') && (string.charAt(len - 1) == '\"')) {
            return string.substring(1, len - 1);
        }
        return string;
    }

    /**
     * Places a call with one or two arguments. With one argument, it is the number. With two, the
     * first is the video state if it is an Integer, and the second is the number. Example:
     * AT%DIAL=1,"555" gives video state 1 and number 555. AT%DIAL=,"555" stays audio-only because
     * the empty first field is a String.
     */
    private void handleDial(Object[] cmd) {
        if (cmd == null) {
            MtkTelephonyAssistGlobal.logd(this, "[AT%DIAL] no parameter");
            return;
        }

        int videoState = VideoProfile.STATE_AUDIO_ONLY;
        String phoneNumber = null;

        // With more than two arguments nothing is dialed and nothing is logged.
        if (cmd.length <= 2) {
            if (cmd.length == 1) {
                // ex: AT%DIAL="<number>"
                if (cmd[0] instanceof String) {
                    phoneNumber = removeDoubleQuotationMarks((String)cmd[0]);
                } else if (cmd[0] instanceof Integer) {
                    // An unquoted number such as 123 arrives as an Integer and is turned back into
                    // text; one with a leading zero or '+' is already a String.
                    phoneNumber = Integer.toString((Integer)cmd[0]);
                }
            } else if (cmd.length == 2) {
                // ex: AT%DIAL=,"<number>"
                // ex: AT%DIAL=1,"<number>"

                if (cmd[0] instanceof Integer) {
                    videoState = (Integer)cmd[0];
                }

                if (cmd[1] instanceof String) {
                    phoneNumber = removeDoubleQuotationMarks((String)cmd[1]);
                } else if (cmd[1] instanceof Integer) {
                    phoneNumber = Integer.toString((Integer)cmd[1]);
                }
            }

            Intent intent = getCallIntent(videoState, phoneNumber);
            // The new-task flag lets the call activity start from a context that is not an
            // activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        }
    }

    /**
     * Acts only on a single argument whose decimal text starts with '0', and after generateArgs
     * that can only be the Integer 0, which merges calls. A String argument leaves c as '\0' and
     * reaches the default branch.
     */
    private void handleConference(Object[] cmd) {
        char c = '\0';

        if (cmd == null) {
            MtkTelephonyAssistGlobal.logd(this, "[AT%CONFERENCE] no parameter");
            return;
        }

        if (cmd.length == 1) {
            if (cmd[0] instanceof Integer) {
                c = ((Integer)cmd[0]).toString().charAt(0);
            }

            switch (c) {
                case '0': // Merge 2 calls to a Conference
                    mergeConference();
                    break;
                default:
                    MtkTelephonyAssistGlobal.logd(this, "unknow case: " + c);
                    break;
            }
        } else {
            MtkTelephonyAssistGlobal.logd(this, "[AT%CONFERENCE] more than one args");
        }
    }

    /**
     * Picks the first GsmCdmaPhone that has a call on its own connections or on its IMS phone, and
     * merges there. CDMA and CDMA-LTE phones use switchHoldingAndActive, while others call
     * conference(). A CallStateException is only logged.
     */
    private void mergeConference() {
        GsmCdmaPhone gsmPhone = null;
        ImsPhone imsPhone;

        MtkTelephonyAssistGlobal.logd(this, "[AT%CONFERENCE] Merge conference");

        // Find the first phone that has a call
        for (Phone phone : PhoneFactory.getPhones()) {
            if (phone != null && phone instanceof GsmCdmaPhone) {
                GsmCdmaPhone candidate = (GsmCdmaPhone) phone;
                imsPhone = (ImsPhone) phone.getImsPhone();
                if (candidate.isInCall() ||
                        (imsPhone != null && isImsPhoneInCall(imsPhone))) {
                    gsmPhone = candidate;
                    break;
                }
            }
        }

        if (gsmPhone != null) {
            try {
                if (gsmPhone.isPhoneTypeCdmaLte() || gsmPhone.isPhoneTypeCdma()) {
                    gsmPhone.switchHoldingAndActive();
                } else {
                    gsmPhone.conference();
                }
            } catch (CallStateException excep) {
                MtkTelephonyAssistGlobal.logd(this, "Merge conference fail: " + excep);
            }
        } else {
            MtkTelephonyAssistGlobal.loge(this, "Merge conference fail, no call found");
        }
    }

    /**
     * A phone counts as in call if its foreground, background or ringing IMS call is in an alive
     * state.
     */
    private boolean isImsPhoneInCall(ImsPhone imsPhone) {
        Call.State fgState = imsPhone.getForegroundCall().getState();
        Call.State bgState = imsPhone.getBackgroundCall().getState();
        Call.State rgState = imsPhone.getRingingCall().getState();

        return (fgState.isAlive() || bgState.isAlive() || rgState.isAlive());
    }

    /**
     * Maps the first digit of a single Integer argument to a video action. The mapping is: 0
     * downgrade, 1 upgrade, 2 reject and 3 accept an incoming upgrade, 4 pause and 5 resume. Only
     * the first character counts, so 12 acts like 1, and -1 gives '-' and reaches the default
     * branch.
     */
    private void handleVideoUpgrade(Object[] cmd) {
        char c = '\0';

        if (cmd == null) {
            MtkTelephonyAssistGlobal.logd(this, "[AT%VILTEUPGRADE] no parameter");
            return;
        }

        if (cmd.length == 1) {
            if (cmd[0] instanceof Integer) {
                c = ((Integer)cmd[0]).toString().charAt(0);
            }

            switch (c) {
                case '0':
                    MtkTelephonyAssistGlobal.logd(this, "[AT%VILTEUPGRADE] Downgrade");
                    handleDowngradeUpgrade(false);
                    break;
                case '1':
                    MtkTelephonyAssistGlobal.logd(this, "[AT%VILTEUPGRADE] Upgrade");
                    handleDowngradeUpgrade(true);
                    break;
                case '2':
                    MtkTelephonyAssistGlobal.logd(this, "[AT%VILTEUPGRADE] Reject upgrade");
                    handleAcceptRejectUpgrade(false);
                    break;
                case '3':
                    MtkTelephonyAssistGlobal.logd(this, "[AT%VILTEUPGRADE] Accept upgrade");
                    handleAcceptRejectUpgrade(true);
                    break;
                case '4':
                    MtkTelephonyAssistGlobal.logd(this, "[AT%VILTEUPGRADE] Pause video");
                    processPauseAndRestartVideo(false);
                    break;
                case '5':
                    MtkTelephonyAssistGlobal.logd(this, "[AT%VILTEUPGRADE] Resume video");
                    processPauseAndRestartVideo(true);
                    break;
                default:
                    MtkTelephonyAssistGlobal.logd(this, "[AT%VILTEUPGRADE] unknown request: " + c);
                    break;
            }
        } else {
            MtkTelephonyAssistGlobal.logd(this, "[AT%VILTEUPGRADE] more than one args");
        }
    }

    /**
     * Acts only on 0 or 1; any other value is logged as c and otherwise ignored.
     */
    private void handleFlight(Object[] cmd) {
        char c = '\0';
        int flightModeState = 0; // 0: off; 1: on

        if (cmd == null) {
            MtkTelephonyAssistGlobal.logd(this, "[AT%FLIGHT] no parameter");
            return;
        }

        if (cmd.length == 1) {
            if (cmd[0] instanceof Integer) {
                c = ((Integer)cmd[0]).toString().charAt(0);
            }
            MtkTelephonyAssistGlobal.logd(this, "c is " + c);

            if (c == '0' || c == '1') {
                MtkTelephonyAssistGlobal.logd(this, "Set airplane mode:" + c);

                flightModeState = (c == '0' ? 0 : 1);

                // The setting is written before ACTION_AIRPLANE_MODE_CHANGED is broadcast to all
                // users, so receivers of the broadcast find the new value already stored. The
                // boolean "state" extra carries the same on or off value.
                Settings.Global.putInt(mContext.getContentResolver(),
                        Settings.Global.AIRPLANE_MODE_ON, flightModeState);

                Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
                intent.putExtra("state", flightModeState != 0);
                mContext.sendBroadcastAsUser(intent, UserHandle.ALL);
            }
        } else {
            MtkTelephonyAssistGlobal.logd(this, "[AT%FLIGHT] more than one args");
        }
    }

    /**
     * Writes the data roaming setting for 0 (off) or 1 (on), keyed either globally or by the
     * default subscription.
     */
    private void handleDataRoaming(Object[] cmd) {
        char c = '\0';
        int roamingState = 0; // 0: off; 1: on

        if (cmd == null) {
            MtkTelephonyAssistGlobal.logd(this, "[AT%DATAROAMING] no parameter");
            return;
        }

        if (cmd.length == 1) {
            if (cmd[0] instanceof Integer) {
                c = ((Integer)cmd[0]).toString().charAt(0);
            }
            MtkTelephonyAssistGlobal.logd(this, "c is " + c);

            if (c == '0' || c == '1') {
                roamingState = (c == '0' ? 0 : 1);
                int phoneSubId = SubscriptionManager.getDefaultSubscriptionId();

                MtkTelephonyAssistGlobal.logd(this, "phoneSubId: " + phoneSubId);

                TelephonyManager telephonyManager = (TelephonyManager)
                        mContext.getSystemService(Context.TELEPHONY_SERVICE);
                // With one SIM the plain global key is written. Otherwise the default subscription
                // id is appended to the key name; for example, id 2 writes the roaming key
                // followed by "2", so only that subscription changes.
                if (telephonyManager.getSimCount() == 1) {
                    Settings.Global.putInt(mContext.getContentResolver(),
                            Settings.Global.DATA_ROAMING, roamingState);
                } else {
                    Settings.Global.putInt(mContext.getContentResolver(),
                            Settings.Global.DATA_ROAMING + phoneSubId, roamingState);
                }
            } else {
                MtkTelephonyAssistGlobal.logd(this, "[AT%DATAROAMING] unknown param");
            }
        } else {
            MtkTelephonyAssistGlobal.logd(this, "[AT%DATAROAMING] more than one args");
        }
    }

    /**
     * Toggles mobile data for 0 (off) or 1 (on). The current state is read first, so
     * setDataEnabled is called only when it would change something.
     */
    private void handleDataConnection(Object[] cmd) {
        char c = '\0';

        if (cmd == null) {
            MtkTelephonyAssistGlobal.logd(this, "[AT%DATACONNECT] no parameter");
            return;
        }

        if (cmd.length == 1) {
            if (cmd[0] instanceof Integer) {
                c = ((Integer)cmd[0]).toString().charAt(0);
            }
            MtkTelephonyAssistGlobal.logd(this, "c is " + c);

            if (c == '0' || c == '1') {
                switch (c) {
                    case '0':
                        if (isMobileDataEnabled()) {
                            setMobileDataState(false);
                        }
                        break;
                    case '1':
                        if (!isMobileDataEnabled()) {
                            setMobileDataState(true);
                        }
                        break;
                    default:
                        MtkTelephonyAssistGlobal.logd(this, "[AT%DATACONNECT] unknown case: " + c);
                        break;
                }
            }
        } else {
            MtkTelephonyAssistGlobal.logd(this, "[AT%DATACONNECT] more than one args");
        }
    }

    /**
     * Does nothing when no telephony service is available.
     */
    private void setMobileDataState(boolean enable) {
        TelephonyManager telephonyManager = (TelephonyManager)
                mContext.getSystemService(Context.TELEPHONY_SERVICE);

        if (telephonyManager != null) {
            telephonyManager.setDataEnabled(enable);
        }
    }

    /**
     * Reports false when no telephony service exists. A request for 1 then goes to
     * setMobileDataState, which also finds no service and does nothing.
     */
    private boolean isMobileDataEnabled() {
        TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(
                Context.TELEPHONY_SERVICE);

        if (telephonyManager != null) {
            return telephonyManager.isDataEnabled();
        }

        MtkTelephonyAssistGlobal.logd(this, "[+DATACONNECT] telephonyManager is null");
        return false;
    }

    /**
     * Opens a fixed browser activity by explicit package and class name. If it is absent, the
     * ActivityNotFoundException is logged and otherwise ignored.
     */
    private void handleLaunchBrowser() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            mContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            MtkTelephonyAssistGlobal.logd(this, "[AT%BROWSER] no browser: " + e);
        }
    }

    /**
     * Sends a session modify request to the active IMS call. An upgrade asks to go from audio-only
     * to bidirectional video, and a downgrade asks for the reverse. Without such a call and
     * provider nothing is sent, and a RemoteException is only logged.
     */
    private void handleDowngradeUpgrade(boolean isUpgrade) {
        IVideoProvider videoProvider = getVideoProvider();
        if (videoProvider == null) {
            MtkTelephonyAssistGlobal.logd(this, "handleDowngradeUpgrade, failed");
            return;
        }

        VideoProfile fromProfile;
        VideoProfile toProfile;

        if (isUpgrade) {
            // MO upgrade video call
            fromProfile = new VideoProfile(VideoProfile.STATE_AUDIO_ONLY);
            toProfile = new VideoProfile(VideoProfile.STATE_BIDIRECTIONAL);
        } else {
            // MO downgrade video call
            fromProfile = new VideoProfile(VideoProfile.STATE_BIDIRECTIONAL);
            toProfile = new VideoProfile(VideoProfile.STATE_AUDIO_ONLY);
        }

        try {
            videoProvider.sendSessionModifyRequest(fromProfile, toProfile);
        } catch (RemoteException excep) {
            MtkTelephonyAssistGlobal.logd(this, "handleDowngradeUpgrade exception: " + excep);
            return;
        }

        MtkTelephonyAssistGlobal.logd(this, "handleDowngradeUpgrade, success");
    }

    /**
     * Answers a pending session modify request from the remote side. Accepting replies with
     * bidirectional video, and rejecting replies with audio only.
     */
    private void handleAcceptRejectUpgrade(boolean accept) {
        IVideoProvider videoProvider = getVideoProvider();
        if (videoProvider == null) {
            MtkTelephonyAssistGlobal.logd(this, "handleAcceptReejctUpgrade, failed");
            return;
        }

        VideoProfile videoProfile;

        if (accept) {
            // Accept video call
            videoProfile = new VideoProfile(VideoProfile.STATE_BIDIRECTIONAL);
        } else {
            // Reject video call
            videoProfile = new VideoProfile(VideoProfile.STATE_AUDIO_ONLY);
        }

        try {
            videoProvider.sendSessionModifyResponse(videoProfile);
        } catch (RemoteException excep) {
            MtkTelephonyAssistGlobal.logd(this, "handleAcceptReejctUpgrade exception: " + excep);
            return;
        }

        MtkTelephonyAssistGlobal.logd(this, "handleAcceptReejctUpgrade, success");
    }

    /**
     * Pausing asks to go from bidirectional to receive-only video, so outgoing video stops while
     * incoming video continues. Resuming asks to go back to bidirectional.
     */
    private void processPauseAndRestartVideo(boolean resumed) {
        IVideoProvider videoProvider = getVideoProvider();
        if (videoProvider == null) {
            MtkTelephonyAssistGlobal.logd(this, "processPauseAndRestartVideo, failed");
            return;
        }

        VideoProfile fromProfile;
        VideoProfile toProfile;

        if (resumed) {
            // video resume
            fromProfile = new VideoProfile(VideoProfile.STATE_RX_ENABLED);
            toProfile = new VideoProfile(VideoProfile.STATE_BIDIRECTIONAL);
        } else {
            // video pause
            fromProfile = new VideoProfile(VideoProfile.STATE_BIDIRECTIONAL);
            toProfile = new VideoProfile(VideoProfile.STATE_RX_ENABLED);
        }

        try {
            videoProvider.sendSessionModifyRequest(fromProfile, toProfile);
        } catch (RemoteException excep) {
            MtkTelephonyAssistGlobal.logd(this, "processPauseAndRestartVideo exception: " + excep);
            return;
        }

        MtkTelephonyAssistGlobal.logd(this, "processPauseAndRestartVideo, success");
    }

    private Uri getCallUri(String number) {
        return Uri.fromParts(PhoneAccount.SCHEME_TEL, number, null);
    }

    /**
     * Wraps the number in a tel URI and adds the video state as EXTRA_START_CALL_WITH_VIDEO_STATE,
     * which the call activity reads to start either an audio or a video call.
     */
    private Intent getCallIntent(int videoState, String number) {
        Uri uri = getCallUri(number);
        Intent intent = new Intent(Intent.ACTION_CALL_PRIVILEGED, uri);
        intent.putExtra(TelecomManager.EXTRA_START_CALL_WITH_VIDEO_STATE, videoState);
        return intent;
    }

    /**
     * Walks the phones in order and returns the video provider interface of the first GsmCdmaPhone
     * whose IMS foreground call has an ACTIVE first connection with a provider. Returns null if
     * there is none, and every video handler then sends nothing.
     */
    private IVideoProvider getVideoProvider() {
        GsmCdmaPhone gsmPhone = null;

        MtkTelephonyAssistGlobal.logd(this, "getVideoProvider");

        for (Phone phone : PhoneFactory.getPhones()) {
            if(phone.getPhoneType() == PhoneConstants.PHONE_TYPE_GSM ||
                    phone.getPhoneType() == PhoneConstants.PHONE_TYPE_CDMA ||
                    phone.getPhoneType() == PhoneConstants.PHONE_TYPE_CDMA_LTE ||
                    phone.getPhoneType() == PhoneConstants.PHONE_TYPE_IMS) {
                if (phone instanceof GsmCdmaPhone) {
                    MtkTelephonyAssistGlobal.logd(this, "getVideoProvider, phone type is " + phone.getPhoneType());
                    gsmPhone = (GsmCdmaPhone) phone;
                }
            }

            if (gsmPhone != null) {
                MtkTelephonyAssistGlobal.logd(this, "gsmPhoneId = " + gsmPhone.getPhoneId());
                if (gsmPhone.getImsPhone() == null) {
                    MtkTelephonyAssistGlobal.logd(this, "getVideoProvider, the imsphone is null");
                    continue;
                }
                // Only the first connection of the foreground call is checked, so a held or
                // ringing call never supplies the provider.
                ImsPhoneCall imsPhoneCall = (ImsPhoneCall) gsmPhone.getImsPhone().
                        getForegroundCall();
                // get the first connection of the foreground IMS call
                ImsPhoneConnection imsPhoneConn = imsPhoneCall.getFirstConnection();

                // check the IMS phone connection state is active
                if (imsPhoneConn == null ||
                        imsPhoneConn.getState() != Call.State.ACTIVE) {
                    MtkTelephonyAssistGlobal.logd(this, "getVideoProvider, not an active call");
                    continue;
                }

                // get the videoprovider of the Ims phone connection
                IVideoProvider videoProvider = imsPhoneConn.getVideoProvider() == null ? null
                        : imsPhoneConn.getVideoProvider().getInterface();

                if (videoProvider != null) {
                    return videoProvider;
                } else {
                    // VideoProvider is not exist
                    MtkTelephonyAssistGlobal.logd(this, "getVideoProvider, not exist a provider");
                }
            }
        }

        return null;
    }
}
