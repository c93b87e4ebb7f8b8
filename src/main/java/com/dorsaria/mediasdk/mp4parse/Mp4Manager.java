/*
 * Muxes the video of an MP4 file with audio from an AAC file into a new MP4, and parses SRT
 * subtitle text into a text track. A single lazily created instance owns one AudioContainer. That
 * container first rewraps the AAC as an .m4a file so MovieCreator can read both inputs as MP4. The
 * merge then takes the first video track and the first sound track, and writes them as a two-track
 * movie.
 */
package com.dorsaria.mediasdk.mp4parse;

import android.util.Log;

import com.dorsaria.mediasdk.util.FileUtils;
import com.coremedia.iso.boxes.Container;
import com.googlecode.mp4parser.FileDataSourceImpl;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.AppendTrack;
import com.googlecode.mp4parser.authoring.tracks.TextTrackImpl;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;

public class Mp4Manager {
	
	private static final String TAG = "Mp4Manager"; 
	
	private static Mp4Manager mMp4Manager = null;
	private AudioContainer mAudioContainer = null;
	
	private Mp4Manager() {
		mAudioContainer = new AudioContainer();
	}
	
	/**
	 * Creates the instance on the first call, and returns that same object on every later call.
	 */
	public static Mp4Manager getInstance() {
		if(mMp4Manager == null) {
			mMp4Manager = new Mp4Manager();
		}
		return mMp4Manager;
	}

	/**
	 * Returns false, with a log line, in these cases: the video path is empty or the file is
	 * absent, the output path is empty, FileUtils.makeFilePath fails, or the conversion fails. An
	 * IOException while merging also returns false.
	 */
	public boolean MergeMp4Audio(String inVideoFile,String inAudioFile,String outVideoFile) {
		boolean bRes = true;
		
		if(inVideoFile == null || inVideoFile.isEmpty()) {
			bRes = false;
			Log.d(TAG,"MergeMp4Audio inVideoFile == null");
			return bRes;
		}
		
		File vdfile = new File(inVideoFile);
		if(vdfile != null && !vdfile.exists()) {
			bRes = false;
			Log.d(TAG,"MergeMp4Audio inVodeoFile not exists()");
			return bRes;
		}
		
		if(outVideoFile == null || outVideoFile.isEmpty()) {
			bRes = false;
			Log.d(TAG,"MergeMp4Audio outVideoFile == null");
			return bRes;
		}
		
		if(!FileUtils.makeFilePath(outVideoFile)) {
			bRes = false;
			Log.d(TAG,"MergeMp4Audio makeFilePath "+ outVideoFile +" fail ");
			return bRes;
		}
		
		String m4aFilePath = FileUtils.createFileModiysuffix(inAudioFile, ".m4a");
		if(m4aFilePath == null) {
			bRes = false;
			Log.d(TAG,"MergeMp4Audio m4afilePath  == null");
			return bRes;
		}
		
		// MovieCreator reads MP4 containers, so the raw AAC is wrapped first. This method never
		// deletes the intermediate .m4a file.
		if(!mAudioContainer.aacTom4a(inAudioFile, m4aFilePath)) {
			bRes = false;
			Log.d(TAG,"MergeMp4Audio aacTom4a fail");
			return bRes;
		}
		
		FileInputStream inputStream = null;
		FileInputStream inputStream2 = null;
		FileChannel inputChannel = null;
		FileChannel inputChannel2 = null;

		FileOutputStream os = null;
		FileChannel writeChannel = null;
		FileDataSourceImpl videoSource = null;
		FileDataSourceImpl audioSource = null;
		
		try {
            // The Movie is built from videoSource, not from this stream. videoSource stays open
            // until the finally block, after the result has been written.
            inputStream = new FileInputStream(vdfile);
            inputChannel = inputStream.getChannel();

			videoSource = new FileDataSourceImpl(vdfile);
			Movie videoMovie = MovieCreator.build(videoSource);
            inputStream.close();
            inputChannel.close();
			
			File file2 = new File(m4aFilePath);
            inputStream2 = new FileInputStream(file2);
            inputChannel2 = inputStream2.getChannel();
			
			audioSource = new FileDataSourceImpl(file2);
			Movie audioMovie = MovieCreator.build(audioSource);
            inputStream2.close();
            inputChannel2.close();
            
          //取出视频轨        
            ArrayList<Track> videoTracks = new ArrayList<Track>();        
            for (Track track : videoMovie.getTracks()) {
            	Log.d(TAG,"MergeMp4Audio video track.getHandler:" + track.getHandler());
            	// The ISO media handler type "vide" marks video tracks; all other tracks are
            	// skipped.
            	if(track.getHandler().equals("vide")) {
            		Log.d(TAG,"MergeMp4Audio  track vide");
            		videoTracks.add(track);            		
            	}
            }  
			
          //取出音频轨        
            ArrayList<Track> audioTracks = new ArrayList<Track>();        
            for (Track track : audioMovie.getTracks()) {
            	Log.d(TAG,"MergeMp4Audio audio track.getHandler:" + track.getHandler());
            	// The .m4a written by aacTom4a holds one AAC track with handler "soun".
            	if(track.getHandler().equals("soun")) {
            		Log.d(TAG,"MergeMp4Audio track soun");
            		audioTracks.add(track);
            	}
            } 
            
            Movie resultMovie = new Movie();
            
            // Only the first track of each kind is used. If an input has no matching track, get(0)
            // throws IndexOutOfBoundsException, which propagates to the caller.
            resultMovie.addTrack(new AppendTrack(
            		videoTracks.get(0)));   
            
            resultMovie.addTrack(new AppendTrack(
            		audioTracks.get(0)));     
			
            Container resultContainer = new DefaultMp4Builder().build(resultMovie);
            
			File mergeFile =  new File(outVideoFile);
			os = new FileOutputStream(mergeFile);
			writeChannel = os.getChannel();
			// FileOutputStream truncates the file, so the container replaces any earlier output
			// from offset zero.
			writeChannel.position(0);
			resultContainer.writeContainer(writeChannel);
			writeChannel.close();
			os.close();
		} catch (FileNotFoundException e) {
			bRes = false;
			e.printStackTrace();
		} catch (IOException e) {
			bRes = false;
			e.printStackTrace();
		}finally {
			// Closes everything that was opened, whether or not the merge succeeded. Closing a
			// stream that was already closed in the try has no effect.
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (inputChannel != null) {
				try {
					inputChannel.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (inputStream2 != null) {
				try {
					inputStream2.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (inputChannel2 != null) {
				try {
					inputChannel2.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (writeChannel != null) {
				try {
					writeChannel.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (videoSource != null) {
				try {
					videoSource.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (audioSource != null) {
				try {
					audioSource.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return bRes;
	}
	
	/**
	 * Appends one TextTrackImpl.Line to textTrackImpl for each SRT block. Returns false for a null
	 * reader or on any exception, and lines added before the failure stay in the track.
	 */
	private boolean parseSrtTrack(BufferedReader in ,TextTrackImpl textTrackImpl) {
		boolean bRes = true;

		if(in == null) {
			bRes = false;
			Log.d(TAG,"parseSrtTrack srtReader == null");
			return bRes;
		}
		
		String       strline     = null;
		StringBuffer subtitle    = new StringBuffer();
		
		try {
			// Non-empty lines are joined with "@", and a blank line or end of input ends a block.
			// The second condition keeps the loop running after EOF, so a final block without a
			// trailing blank line is still flushed.
			while ((strline = in.readLine()) != null || subtitle.length() > 0) {
				if (strline != null && !strline.equals("")) {
					subtitle.append(strline).append("@");
				} else {
					String subtmp  = subtitle.toString();
					String tmp[]   = subtmp.split("@");
					// A block needs an index, a timing line and some text. Shorter blocks are
					// dropped, including the empty buffer seen on consecutive blank lines.
					if (tmp.length < 3) {
						subtitle.delete(0, subtitle.length());
						continue;
					}
					
					// The timing line has the fixed form HH:MM:SS,mmm --> HH:MM:SS,mmm, so each
					// field is read by position. Start fields begin at 0, 3, 6 and 9; end fields
					// begin at 17, 20, 23 and 26.
					String timeTotime 	= tmp[1];   
					//时间使用毫秒计算
					int begin_milli     = 0;
					int begin_scend     = 0;
					int begin_mintue    = 0;
					int begin_hour      = 0;
					int end_milli       = 0;
					int end_scend       = 0; 
					int end_mintue      = 0; 
					int end_hour        = 0;
					begin_hour          = Integer.parseInt(timeTotime.substring(0, 2));    
					begin_mintue        = Integer.parseInt(timeTotime.substring(3, 5));
					begin_scend         = Integer.parseInt(timeTotime.substring(6, 8));
					begin_milli         = Integer.parseInt(timeTotime.substring(9, 12));
					// For example, 00:01:02,500 gives (0*3600 + 1*60 + 2)*1000 + 500 = 62500 ms.
					int beginTime       = (begin_hour * 3600 + begin_mintue * 60 + begin_scend) * 1000 + begin_milli;
					end_hour            = Integer.parseInt(timeTotime.substring(17, 19));  
					end_mintue          = Integer.parseInt(timeTotime.substring(20, 22));
					end_scend           = Integer.parseInt(timeTotime.substring(23, 25));
					end_milli           = Integer.parseInt(timeTotime.substring(26, 29));
					int endTime         = (end_hour * 3600 + end_mintue * 60 + end_scend) * 1000 + end_milli;
                    String line = "";
					// The text lines are joined with newlines and the final newline is removed, so
					// a block "1@time@Hello@World@" yields "Hello\nWorld".
					for (int i = 2; i < tmp.length; i++) {
						line += tmp[i] + "\n";    
					}
					line = line.substring(0, line.length() - 1);
					Log.d(TAG,"parseSrtTrack beginTime:" + beginTime);
					Log.d(TAG,"parseSrtTrack endTime:" + endTime);
					Log.d(TAG,"parseSrtTrack line:" + new String(line.getBytes(),"UTF-8"));
					textTrackImpl.getSubs().add(
							new TextTrackImpl.Line(beginTime, endTime, new String(line.getBytes(),"UTF-8")));
					// Emptying the buffer starts the next block. The loop stops once readLine
					// returns null and the buffer is empty.
					subtitle.delete(0, subtitle.length());
				}
			}      
		} catch (Exception e) {
			Log.d(TAG,"parseSrtTrack Exception:" + e.toString());
			bRes = false;
			e.printStackTrace();
		}
		
		return bRes;
	}
}
