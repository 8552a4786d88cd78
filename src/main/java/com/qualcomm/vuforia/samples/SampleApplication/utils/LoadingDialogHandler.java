/*
 * Shows or hides a loading-dialog view when a message with what equal to SHOW_LOADING_DIALOG or
 * HIDE_LOADING_DIALOG arrives, and ignores other values. Messages are dropped once the weakly held
 * Activity has been collected.
 */
package com.qualcomm.vuforia.samples.SampleApplication.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.lang.ref.WeakReference;

// Handler for the loading dialog
public final class LoadingDialogHandler extends Handler
{
    public static final int HIDE_LOADING_DIALOG = 0;
    public static final int SHOW_LOADING_DIALOG = 1;
    
   
    /**
     * Must be assigned before any message is handled, because handleMessage dereferences it
     * without a null check.
     */
    public View mLoadingDialogContainer;
    
    
    // Reference to the parent Activity
    private final WeakReference<Activity> mActivity;
    
    
    public LoadingDialogHandler(Activity activity)
    {
        mActivity = new WeakReference<Activity>(activity);
    }

    
    public void handleMessage(Message msg)
    {
        Activity imageTargets = mActivity.get();
        // A collected Activity means its screen is gone, so the message is ignored.
        if(imageTargets == null)
        {
            return;
        }
        
        Activity ThailandCap = mActivity.get();
         if(ThailandCap == null)
        {
            return;
        }
        
        if (msg.what == SHOW_LOADING_DIALOG)
        {
            mLoadingDialogContainer.setVisibility(View.VISIBLE);
            
        } else if (msg.what == HIDE_LOADING_DIALOG)
        {
            mLoadingDialogContainer.setVisibility(View.GONE);
        }
    }
}
