/*
 * Stand-in for the Play services client library's ConnectionResult. The real library only talks to
 * the Play services app of a device, which Robolectric has not; see GoogleApiClient. The stand-in
 * client never fails, so nothing is built from this type.
 */
package com.google.android.gms.common;

public class ConnectionResult {
}
