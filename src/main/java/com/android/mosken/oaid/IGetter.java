/*
 * Callbacks reporting either the OAID result string or the exception from a failed lookup.
 */
package com.android.mosken.oaid;

public interface IGetter {

    void onOAIDGetComplete(String result);

    void onOAIDGetError(Exception exception);
}
