/*
 * MapActivity counterpart of the stack-navigation base, giving map screens hosted in a
 * TabActivityGroup the same calls for starting, replacing and finishing stack entries. Navigation
 * runnables are posted to a Handler made in onCreate and wrap the parent update in try/catch, so
 * failures inside them are dropped. Unlike its FragmentActivity sibling, it registers as the
 * current stack activity only in onResume, does not restore a previous normal activity when
 * finishing with a result, and trims the stack through stackFinish. UI work is run through the
 * hosting activity's runOnUiThread.
 */
package com.obdavel.stack_tab;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;

import com.google.android.maps.MapActivity;

public class StackActivityMap extends MapActivity {
	
	Handler stackMHandle =null;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
                
        // Bound to the creating thread's looper; every posted navigation runs there after the
        // current callback returns.
        stackMHandle= new Handler(); 
    }

    protected void stackSetResult(int stackResultCode)
    {
    	TabActivityGroup.SetTopStackResultData(stackResultCode);
    }
    
    public void stackOnActivityResult(int stackRequestCode, int stackResultCode, Intent data)
    {
    	onActivityResult(stackRequestCode, stackResultCode, data);
    }
    
	protected void stackReplaceCurrentActivity(final Class<?> targetClass, final Intent intent) {
    	// Captured at call time so the runnable edits the tab that was current when the request
    	// was made.
    	final int index = 	TabActivityGroup.STACK_CURRENT_TAB;
        if (intent != null) {
            intent.setClass(getParent(), targetClass);
        }
        
        stackMHandle.post(new Runnable() {         
            public void run() {
                TabActivityGroup parentActivity = (TabActivityGroup)getParent();
                parentActivity.replaceCurrentStackActivity(-1,targetClass , intent,index );
                // Replacement and plain starts store -1 as the request code; only
                // stackStartNewActivityForResult stores a caller-supplied code.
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
            	try
            	{
	                TabActivityGroup parentActivity = (TabActivityGroup)getParent();
	                parentActivity.push(targetClass.getName(), intent,index);
	                TabActivityGroup.SetTopStackRequestData(-1);
	            }catch(Exception e)
	            {
	            	
	            }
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
            	try
            	{
            		TabActivityGroup parentActivity = (TabActivityGroup)getParent();
                parentActivity.push(targetClass.getName(), intent,index);
                TabActivityGroup.SetTopStackRequestData(requestCode);
            	}catch(Exception e)
            	{
            		
            	}
            }
        });
    }
    
    /**
     * Runs immediately, not posted: pushes a normal entry, launches the intent for a real result,
     * and records this activity as the previous normal one. Any exception leaves later steps
     * unexecuted.
     */
    protected void stackStartNormalNewActivityForResult(int requestCode, Class<?> targetClass, Intent intent) {
    	
    	final int index = 	TabActivityGroup.STACK_CURRENT_TAB;
        try {
        	TabActivityGroup parentActivity = (TabActivityGroup)getParent();
            parentActivity.pushNormal(targetClass.getName(), intent,index);
            
            startActivityForResult(intent, requestCode);
            TabActivityGroup.SetTopStackRequestData(requestCode);
            TabActivityGroup.setPreviousStackNormalActivity(this);
            
        }catch (Exception e) {
        }              
    }

    public void stackFinish()
    {
    	try{
    		
    		// For an external-intent top, the activity is finished and popped, then the group
    		// delivers the result to the entry below.
    		if(TabActivityGroup.IsTopStackExternalIntent())
    		{
    			finish();
    			
    			TabActivityGroup.PopTopStack();
      		 
      			TabActivityGroup.stackActiveOnActivityResult();
    		}else{
    			// super here is MapActivity's back handling, so any subclass onBackPressed
    			// override is bypassed.
    			super.onBackPressed();
    		}
    	}catch(Exception e)
    	{
    		
    	}
    }  
    
    public void stackFinishByResult(Intent intent)
    {
    	
    	try
    	{
	    	// Attaches the result intent to the top entry before closing, so
	    	// stackActiveOnActivityResult or the back path can read it.
	    	TabActivityGroup.SetTopStackIntentData(intent);
	    	
	    	if(TabActivityGroup.IsTopStackExternalIntent())
	    	{
	    		finish();
				
				TabActivityGroup.PopTopStack();
	  		 
				TabActivityGroup.stackActiveOnActivityResult();
	    		
	    	}else {		
	    		
	    		super.onBackPressed();
	    	}
    	}catch(Exception e)
    	{
    		
    	}
    }  
   
    public void stackFinishAll()
    {
    	try{	    		
		 if(!TabActivityGroup.IsTopStackExternalIntent())
	    	{
	    		// Drops the entries below the top until two remain, then finishes through
	    		// stackFinish. Example: size 4 leaves the root and this top after two drops.
	    		while( TabActivityGroup.getCurrentStack().size()>2)
	    		{
	    			TabActivityGroup.PopBeforeTopStack();
	    		}
	    		if( TabActivityGroup.getCurrentStack().size()>1)
	    		{
	    			// Because stackFinish checks the top again, an external-intent top reached
	    			// after trimming is also popped with its result delivered.
	    			stackFinish();
	    		}
	    	}else{
	    		
	    		 // When the top is already external, no trimming happens; only that entry is
	    		 // closed.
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
    	return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return true;
    }
    
    public Context  getStackContext ()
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

    
    /**
     * Finishes the hosting activity, or this one when standalone, then relaunches the package's
     * launch intent in a new task with the activities above it cleared.
     */
    private void restartFirstActivity(){
        ((Activity)getStackContext()).finish();

        Intent i = getBaseContext().getPackageManager()
                .getLaunchIntentForPackage( getBaseContext().getPackageName() );
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
    }

    @Override
    protected boolean isRouteDisplayed() {
       
        // MapActivity requires this answer; false reports that no route is drawn.
        return false;
    }
    
    @Override
	protected void onResume() {
        super.onResume();
        
        // Registration happens only here, so between onCreate and the first onResume the group
        // still points to the previous screen.
        TabActivityGroup.setCurrentStackActivity(this);
    }
    
    public void stackRunOnUiThread(Runnable action) {
		
		  ((Activity)getStackContext()).runOnUiThread(action);
	}
    
}
