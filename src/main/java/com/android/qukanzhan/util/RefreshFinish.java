/*
 * Single callback invoked to signal that a refresh has completed successfully.
 */
package com.android.qukanzhan.util;

public interface RefreshFinish {
    public void onSuccess();
}
