/*
 * Builds a resized-image URL by inserting a "-W_W" suffix before the file extension when the
 * fourth slash-separated segment is "image". Any other path is returned unchanged, and both
 * outcomes are logged.
 */
package Utilities;

import android.util.Log;

public class SPNresizeImagePath {

	public static String resize(String ori_path, String width_px){
		String return_path = ori_path;
		String resize_width = "-"+width_px+"_"+width_px;
		String[] splitOriPath = ori_path.split("/");
		if(splitOriPath[3].equals("image")){
			String imgPath = splitOriPath[splitOriPath.length-1];
			int insert_index = imgPath.lastIndexOf(".");
			String preLongStr = imgPath.substring(0,insert_index);
			String postLongStr = imgPath.substring(insert_index);
			String result="";
			for(int i=0;i<splitOriPath.length-1;i++){
				if(i>0){result+="/";}
				result+=splitOriPath[i];
			}
			return_path = result+"/"+preLongStr+resize_width+postLongStr;	
			Log.d("Resizeable",return_path);
		} else {Log.d("OriResize",return_path);}
		return return_path;
	}
}
