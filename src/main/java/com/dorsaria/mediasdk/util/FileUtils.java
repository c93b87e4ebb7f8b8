/*
 * Path helpers: one makes the directory part of a file path before a file is written there, and
 * the other swaps a file name's extension for a new suffix.
 */
package com.dorsaria.mediasdk.util;

import android.util.Log;

import java.io.File;

public class FileUtils {
	private final static String TAG = "FileUtils";
	/**
	 * Takes the text before the last '/' and creates only that final level with mkdir, so its
	 * parent must already exist. Returns true once that step runs, whatever mkdir reports, and
	 * false for null or a path without '/'.
	 */
	public static boolean makeFilePath(String filePath) {  
		 boolean result = false;
	       if(filePath == null)
	       {
	    	   Log.d(TAG, "makeFilePath filePath == null");
	    	   return result;
	       }
	       int indexOf = filePath.lastIndexOf("/");  
	        if(indexOf == -1)  
	        {  
	            Log.d(TAG, "makeFilePath lastIndexOf == -1");
	            return result;
	        }
	        else
	        {  
	        	String dirPath = filePath.substring(0, indexOf);
	        	Log.d(TAG, "makeFilePath dirPath:" + dirPath);
	            try 
	            {
	            	File file = new File(dirPath);
		            if(dirPath != null && !file.exists())
		            {
		            	file.mkdir();
		            }
		            result = true;
				} catch (Exception e) 
	            {
			 		Log.d(TAG, "makeFilePath Exception:" + e);
	            	return result;
				}
	        }      
	    return result;  
	} 

	 /**
	  * Cuts at the last '.' and appends suffix, so "clip.mp4" with ".jpg" gives "clip.jpg". A name
	  * without '.' yields null.
	  */
	 public static String createFileModiysuffix(String name, String suffix)
	 {
		String fileName = "";
		int index = name.lastIndexOf("."); 
		if(index != -1)
			fileName = name.substring(0, index) + suffix;
		else
			return null;
        return fileName;
	 }
	 
}
