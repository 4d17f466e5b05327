/*
 * Callbacks reporting whether ad configuration loading succeeded or failed.
 */
package com.renbelio.htsdk;

public interface HD123Listener {
    public void onAdConfigSuc();
    public void onAdConfigFail();
}
