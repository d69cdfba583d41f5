package com.google.android.gms.common;

/**
 * Plain stand-in for Google Play services' exception (com.google.android.gms.common): Play
 * services are not on this device.
 */
public class GooglePlayServicesNotAvailableException extends Exception {
    public final int errorCode;

    public GooglePlayServicesNotAvailableException(int errorCode) {
        this.errorCode = errorCode;
    }
}
