package configuration;

import android.util.Log;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TATresizeImagePath {
	
	// Inserts "-{width}_{width}" before the file extension, replacing an existing size suffix when there is one
	public static String resize(String ori_path,String width_px)
	{
		  String resize_width = "-"+width_px+"_"+width_px;
		  String postLongStr;//string after the insertion point
		  int ins_index=0;
		  String preLongStr;//string before the insertion point
		  // Counts every hyphen in the whole path, directory names included.
		  int count=0;
		  Pattern p = Pattern.compile("-");
		  Matcher mc = p.matcher(ori_path);    
		  while(mc.find())
		       count++;
		 if (count==1)
		 {
			  // One hyphen, with width "200": "a/p-1.jpg" becomes "a/p-1-200_200.jpg". With no
			  // dot, substring throws.
			  ins_index=ori_path.lastIndexOf(".");
			  preLongStr= ori_path.substring(0,ins_index);
			  postLongStr= ori_path.substring(ins_index);
			  ori_path = preLongStr + resize_width + postLongStr;
		 }
		 else if(count==2)
		 {
			  // Two hyphens replace the old suffix: "a/p-1-100_100.jpg" becomes
			  // "a/p-1-200_200.jpg". Any other count leaves the path unchanged.
			  int end_ins_index=ori_path.lastIndexOf(".");	
			  ins_index=ori_path.lastIndexOf("-");
			  preLongStr= ori_path.substring(0,ins_index);
			  postLongStr= ori_path.substring(end_ins_index);
			  ori_path = preLongStr + resize_width + postLongStr;
		 }
		 Log.d("SPNresizeImagePath",ori_path);
		  return ori_path;
	}
}
