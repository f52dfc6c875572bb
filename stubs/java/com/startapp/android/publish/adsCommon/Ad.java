// Stand-in for the StartApp ad SDK (not served): no ad is ever displayed.
package com.startapp.android.publish.adsCommon;

public class Ad {
}
