/*
 * Callback receiving a result Bundle together with the fragment that produced it.
 */
package com.android.qukanzhan.listener;

import android.os.Bundle;
import android.support.v4.app.Fragment;

public interface OnFragmentResultListener{
    void onFragmentResult(Fragment fragment, Bundle data);
}
