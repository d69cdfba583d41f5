package com.google.android.gms.common;

/**
 * Plain stand-in for Google Play services' exception (com.google.android.gms.common).
 */
public class GooglePlayServicesRepairableException extends Exception {
    public GooglePlayServicesRepairableException(String message) {
        super(message);
    }
}
