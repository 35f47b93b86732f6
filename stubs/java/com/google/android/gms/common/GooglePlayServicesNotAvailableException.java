// Stands in for Google Play services' GooglePlayServicesNotAvailableException (never thrown here).
package com.google.android.gms.common;

/**
 * Unlike the library's exception, it carries no errorCode.
 */
public class GooglePlayServicesNotAvailableException extends Exception {
}
