// Stand-in for the Facebook Audience Network SDK (not runnable on a JVM): every load reports no fill.
package com.facebook.ads;

public class AdError {
    public static final AdError NO_FILL = new AdError();
}
