/*
 * Base activity for screens hosted inside a TabActivityGroup parent, turning navigation calls into
 * edits of the parent's per-tab stack instead of ordinary activity launches. Each instance
 * registers itself as the group's current stack activity in onCreate and again in onResume, so the
 * most recently shown screen is the one the group addresses. Start and replace requests fix the
 * target tab at call time, then post the parent update to this activity's Handler so it runs after
 * the current callback returns. Finish methods either pop an external-intent top entry and have
 * the group deliver its result, or fall back to back-press handling.
 */
package com.obdavel.stack_tab;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

public class StackActivity extends FragmentActivity {

	public static final String TAG_BACKSTACK = "backpress";
	Handler stackMHandle =null;
	
	/**
	 * Returns true only when the support fragment manager holds at least one back stack entry, so
	 * callers can let fragments handle back before the stack does.
	 */
	public boolean needManageOnBackStack()
	{
		boolean result =false;
		if(getSupportFragmentManager().getBackStackEntryCount()>0)
		{
			result = true;
			Log.d(TAG_BACKSTACK,"needManageOnBackStack getSupportFragmentManager().getBackStackEntryCount() > 0");
		}else{
			
			result = false;
			Log.d(TAG_BACKSTACK,"needManageOnBackStack : false");
		}
		
		return result;
	}
   
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
         
        // Created on the thread running onCreate, so every posted navigation runnable runs on that
        // thread's looper.
        stackMHandle= new Handler(); 
    	TabActivityGroup.setCurrentStackActivity(this);
    	
    	Log.d(TAG_BACKSTACK,"oncreate currenrt act : "+TabActivityGroup.getCurrentStackActivity());
    
    }

    protected void stackSetResult(int stackResultCode)
    {
    	TabActivityGroup.SetTopStackResultData(stackResultCode);
    }
    
    /**
     * Public entry point the group can use to hand a stacked result to this activity's own
     * onActivityResult.
     */
    public void stackOnActivityResult(int stackRequestCode, int stackResultCode, Intent data)
    {
    	onActivityResult(stackRequestCode, stackResultCode, data);
    }

    protected void stackReplaceCurrentActivity(final Class<?> targetClass, final Intent intent) {
    	// Read now rather than inside the runnable, so a tab switch before the post runs still
    	// targets the tab active at call time.
    	final int index = 	TabActivityGroup.STACK_CURRENT_TAB;
        if (intent != null) {
        	
            // The component is set against the parent context; with a null intent the group
            // receives null unchanged.
            intent.setClass(getParent(), targetClass);
        }
        
        stackMHandle.post(new Runnable() {         
            public void run() {
                TabActivityGroup parentActivity = (TabActivityGroup)getParent();
                parentActivity.replaceCurrentStackActivity(-1,targetClass , intent,index );
                // Plain starts and replacements record -1 as the top entry's request code, while
                // the for-result variant records the caller's code.
                TabActivityGroup.SetTopStackRequestData(-1);
            }
        });       
    }
    
    protected void stackStartActivity(final Class<?> targetClass, final Intent intent) {
        final int index = 	TabActivityGroup.STACK_CURRENT_TAB;
        if (intent != null) {
            intent.setClass(getParent(), targetClass);
        }
        
        stackMHandle.post(new Runnable() {         
            public void run() {
                TabActivityGroup parentActivity = (TabActivityGroup)getParent();
                parentActivity.push(targetClass.getName(), intent,index);
                TabActivityGroup.SetTopStackRequestData(-1);
            }
        });       
    }

    protected void stackStartNewActivityForResult(final int requestCode, final Class<?> targetClass, final Intent intent) {
    	
    	final int index = 	TabActivityGroup.STACK_CURRENT_TAB;
        if (intent != null) {
            intent.setClass(getParent(), targetClass);
        }
        
        stackMHandle.post(new Runnable() {         
            public void run() {
                TabActivityGroup parentActivity = (TabActivityGroup)getParent();
                parentActivity.push(targetClass.getName(), intent,index);
                TabActivityGroup.SetTopStackRequestData(requestCode);
            }
        });
    }
    
    /**
     * Runs synchronously, unlike the posted starts: it records a normal stack entry, launches the
     * activity for real, and remembers this activity so stackFinishByResult can make it current
     * again.
     */
    protected void stackStartNormalNewActivityForResult(final int requestCode, final Class<?> targetClass, final Intent intent) {
    	
    	final int index = 	TabActivityGroup.STACK_CURRENT_TAB;
        try {
            TabActivityGroup parentActivity = (TabActivityGroup)getParent();
            parentActivity.pushNormal(targetClass.getName(), intent,index);
            
            startActivityForResult(intent, requestCode);
            TabActivityGroup.SetTopStackRequestData(requestCode);
            TabActivityGroup.setPreviousStackNormalActivity(this);
            
        }catch (Exception e) {
        	// Any failure, including a missing TabActivityGroup parent, is only logged and the
        	// call returns normally.
        	Log.e("stackStartNormalNewActivityForResult",  e.getMessage() );
        }              
    }

   
    public void stackFinish()
    {
    	try{  
    		
	    	// An external-intent top entry is finished and popped here, and the group then
	    	// delivers the stored result to the screen below.
	    	if(TabActivityGroup.IsTopStackExternalIntent())
	    	{
	    		 finish();
	    		 
	    		 TabActivityGroup.PopTopStack();
	    		 
	    		 TabActivityGroup.stackActiveOnActivityResult();
	    	}else{
	    		 // Calling super runs FragmentActivity's back handling and skips any onBackPressed
	    		 // override in a subclass.
	    		 super.onBackPressed();
	    	}
    	}catch(Exception e)
    	{
    		
    	}
    } 
  
    public void stackFinishByResult(Intent intent)
    {
    	// Stored before the branch, so the data sits on the top entry whichever way the activity
    	// is closed.
    	TabActivityGroup.SetTopStackIntentData(intent);
    	
    	if(TabActivityGroup.IsTopStackExternalIntent())
    	{
    		 finish();
    		 
    		 // Restores the activity saved by stackStartNormalNewActivityForResult as current and
    		 // clears the saved reference, so it is not restored twice.
    		 TabActivityGroup.setCurrentStackActivity(TabActivityGroup.getPreviousNormalActivity());
    		 TabActivityGroup.setPreviousStackNormalActivity(null);
    		 
    		 TabActivityGroup.PopTopStack();
    		 
    		 TabActivityGroup.stackActiveOnActivityResult();
    		 
    	}else{
    		 
    		 super.onBackPressed();
    	}
    }  
    
    public void stackFinishAll()
    {
    	try{	    		
		   if(!TabActivityGroup.IsTopStackExternalIntent())
	    	{
	    		// keep only the root and the top entry, then go back once
	    		while( TabActivityGroup.getCurrentStack().size()>2)
	    		{
	    			TabActivityGroup.PopBeforeTopStack();
	    		}
	    		// With only the root left (size 1), no back step is taken and the call does
	    		// nothing.
	    		if( TabActivityGroup.getCurrentStack().size()>1)
	    		{
	    			
	    			super.onBackPressed();
	    		}
	    	}else{
	    		
	    		 // An external-intent top skips the trimming and is closed the same way
	    		 // stackFinish closes it.
	    		 finish();
	    		 
	    		 TabActivityGroup.PopTopStack();
	    		 
	    		 TabActivityGroup.stackActiveOnActivityResult();
	    	}
    	}catch(Exception e)
    	{
    		
    	}
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	// Returning false keeps any options menu from being shown.
    	return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return true;
    }
    
    /**
     * Gives the hosting group when embedded, so dialogs and views bind to the visible window, or
     * this activity when it runs on its own.
     */
    public Context getStackContext()
    {
    	Context result = null;
    	
    	if(getParent()!=null)
    	{
    		result = getParent();
    	}else{
    		result = this;
    	}
    	
    	return result;
    }
    
    @Override
	protected void onResume() {
        super.onResume();
        
        TabActivityGroup.setCurrentStackActivity(this);
        
        Log.d(TAG_BACKSTACK,"onresume currenrt act : "+TabActivityGroup.getCurrentStackActivity());
    }
    
    /**
     * Always posts to the main looper, so even from the UI thread the action runs later rather
     * than immediately.
     */
    public void stackRunOnUiThread(Runnable action) {
    	
		Handler uiHandler = new Handler(Looper.getMainLooper());
		uiHandler.post(action);
	}
}
