/*
 * Declares an activity that inherits all its behaviour from Umeng's share callback activity.
 */
package com.android.qukanzhan;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity {

}
