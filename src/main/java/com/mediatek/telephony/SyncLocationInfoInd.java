/*
 * Holds four values given at construction and prints them as one bracketed line.
 */
package com.mediatek.telephony;

public class SyncLocationInfoInd {

    public SyncLocationInfoInd(int serviceId, byte backendOp,
            byte provider, int period) {
        this.mServiceId = serviceId;
        this.mBackendOp = backendOp;
        this.mProvider = provider;
        this.mPeriod = period;
    }

    int mServiceId;
    byte mBackendOp;
    byte mProvider;
    int mPeriod;

    @Override
    public String toString() {
        // Prints the two byte fields as signed decimal numbers, so values above 127 show as
        // negative.
        return "SyncLocationInfoInd [mServiceId=" + mServiceId
                + ", mBackendOp=" + mBackendOp + ", mProvider=" + mProvider
                + ", mPeriod=" + mPeriod + "]";
    }
}
