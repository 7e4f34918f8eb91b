/*
 * Completion listener that ignores completion and does not keep the manager it is given.
 */
package com.ralvatro.recover.Advertissing;

public class NoopShowAdCompleteListener implements OpenAdsImpl.OnShowAdCompleteListener {
    public NoopShowAdCompleteListener(OpenAdsImpl.AppOpenAdManager manager) {
    }

    @Override
    public void onShowAdComplete() {

    }
}
