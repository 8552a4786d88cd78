/*
 * Popup that offers two ways to share an item: by email through a system chooser, or through
 * LoginUsingCustomFragmentActivity. The title, description, image URL and share URL come from the
 * fragment arguments. The close button and both share buttons pop the back stack to dismiss the
 * popup.
 */
package com.ralrelio.tat210.detail.share;

import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ralrelio.tat210dayproject.R;

import facebookshare.LoginUsingCustomFragmentActivity;

public class SharePopupFragment extends Fragment{
	ImageView close,fb_share,email_share;
	String _name,_detail,_image_url,share_url;
	RelativeLayout root_view;
	Bitmap view_blur;
    LinearLayout share_control;
    
    @Override
   	public View onCreateView(LayoutInflater inflater, ViewGroup container,
   			Bundle savedInstanceState) {
    	
    	View view = inflater.inflate(R.layout.com_ralrelio_share_fragment, container, false);
		close = (ImageView) view.findViewById(R.id.close);
		close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				 getFragmentManager().popBackStack();

			}
		});
		
		 // Without arguments the four fields stay null, and the email text then holds the word
		 // null where each value would be.
		 Bundle bundle = this.getArguments();
		   if(bundle != null){
			   _name = bundle.getString("title");
			   _detail = bundle.getString("description");
			   _image_url = bundle.getString("image");
			   share_url = bundle.getString("share_url");
		   }
		
			share_control = (LinearLayout) view.findViewById(R.id.share_control);
			root_view = (RelativeLayout)view.findViewById(R.id.root_view);
			fb_share = (ImageView)view.findViewById(R.id.fb_share);
			email_share = (ImageView)view.findViewById(R.id.email_share);
		
			email_share.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					  // The message/rfc822 type limits the chooser to apps that handle email; the
					  // body is the description, a line break, then the share URL.
					  Intent i = new Intent(Intent.ACTION_SEND);
					  i.setType("message/rfc822");
					  i.putExtra(Intent.EXTRA_EMAIL  , new String[]{""});
					  i.putExtra(Intent.EXTRA_SUBJECT, _name);
					  i.putExtra(Intent.EXTRA_TEXT   , _detail+" \n "+share_url);
					  // With no app to take the intent a toast is shown; the popup closes in
					  // either case.
					  try {
					      startActivity(Intent.createChooser(i, "Send mail..."));
					  } catch (ActivityNotFoundException ex) {
					      Toast.makeText(getActivity(), "There are no email clients installed.", Toast.LENGTH_SHORT).show();
					  }
					  
					  getFragmentManager().popBackStack();
				}
			});
		
			fb_share.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Passes the four values on under the same keys they were read from.
					Intent share_fb = new Intent(getActivity(),LoginUsingCustomFragmentActivity.class);
					share_fb.putExtra("image", _image_url);
					share_fb.putExtra("title", _name);
					share_fb.putExtra("description", _detail);
					share_fb.putExtra("share_url", share_url);
					startActivity(share_fb);
					getFragmentManager().popBackStack();

				}
			});
			return view;
    }
    
   
}
