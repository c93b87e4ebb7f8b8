/*
 * Wraps a raw AAC stream from a file in an MP4 container. The input is opened as an mp4parser data
 * source and parsed into one AAC track, which goes into a one-track Movie; DefaultMp4Builder then
 * builds the box tree, which is written to the output file.
 */
package com.dorsaria.mediasdk.mp4parse;

import android.util.Log;

import com.coremedia.iso.boxes.Container;
import com.googlecode.mp4parser.FileDataSourceImpl;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.tracks.AACTrackImpl;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class AudioContainer {
	
	private static final String TAG = "AudioContainer"; 
	
	/**
	 * Returns false without creating any output when the input file does not exist, and also when
	 * an IOException occurs. Otherwise it returns true.
	 */
	public boolean aacTom4a(String infile,String outfile) {
		boolean bRes = true;
		File file = new File(infile);
        if(!file.exists()) {
        	bRes = false;
        	Log.d(TAG,"aacTom4a file not exists()");
        	return bRes;
    	}
        
		FileOutputStream out = null;
		FileDataSourceImpl dataSource = null;
		try {
			dataSource = new FileDataSourceImpl(infile);
			AACTrackImpl aacTrack = new AACTrackImpl(dataSource);
			
            Movie movie = new Movie();
            movie.addTrack(aacTrack);
			
			Container mp4file = new DefaultMp4Builder().build(movie);

			out = new FileOutputStream(outfile);
			mp4file.writeContainer(out.getChannel());
			out.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			bRes = false;
		} catch (IOException e) {
			e.printStackTrace();
			bRes = false;
		} finally {
			// The data source is closed on both success and failure, so the input file is released
			// even when AAC parsing throws.
			if (dataSource != null) {
				try {
					dataSource.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return bRes;
	}
}
