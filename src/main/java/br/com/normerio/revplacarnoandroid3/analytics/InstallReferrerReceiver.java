/*
 * An Android broadcast receiver. It logs that an install referrer broadcast has arrived, then
 * passes the context and intent unchanged to Adobe Mobile's Analytics.processReferrer.
 */
package br.com.normerio.revplacarnoandroid3.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import br.com.normerio.revplacarnoandroid3.debug.log.DpsLog;
import br.com.normerio.revplacarnoandroid3.debug.log.DpsLogCategory;

import com.adobe.mobile.Analytics;

public class InstallReferrerReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context c, Intent i)
    {
        // Forward referral code to referral processor
        DpsLog.i(DpsLogCategory.ACQUISITION_TRACKING, "Install Referrer received.");
        Analytics.processReferrer(c, i);
    }
}
