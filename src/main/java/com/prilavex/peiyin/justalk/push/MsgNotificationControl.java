/*
 * Turns a stored chat message into user feedback: in the foreground it only vibrates, otherwise it
 * posts a system notification whose tap target depends on the message type. The public
 * sendNotification replaces image text with a placeholder and calls the private overload. That
 * overload caches the NotificationManager, chooses defaults from local sound and vibration flags,
 * and attaches a PendingIntent. isInNoDisturbTime compares the current hour and minute with a
 * begin/end window read from Prefs, including windows that cross midnight.
 */
package com.prilavex.peiyin.justalk.push;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;

import com.welvonor.publicutils.uitls.AppUtils;
import com.prilavex.peiyin.IShowDubbingApplication;
import com.prilavex.peiyin.R;
import com.prilavex.peiyin.dubHome.MainActivity;
import com.prilavex.peiyin.justalk.chat.ChatActivity;
import com.prilavex.peiyin.justalk.chat.database.msg.MessageDb;
import com.prilavex.peiyin.justalk.data.Prefs;
import com.prilavex.peiyin.justalk.utils.JustTalkIdCreater;
import com.prilavex.peiyin.nicetalk.TeacherDetailInfoActivity;
import com.prilavex.peiyin.nicetalk.TeacherItem;
import com.prilavex.peiyin.view.CLog;

import java.util.Calendar;

public class MsgNotificationControl {

	private NotificationManager mNotificationManager;
	
	private static final String TAG= "MsgNotificationControl";
	
	public void sendNotification(MessageDb messageDb) {
		String conetnt = messageDb.getContent();
		// style 2 is an image message
		if (messageDb != null && messageDb.getStyle() == 2) {
			conetnt = "[图片]";
		}
		sendNotification(messageDb.getTitle(), conetnt, messageDb);
	}
	
	
	/**
	 * Whether the current time is within the no-disturb period.
	 */
	private boolean isInNoDisturbTime() {
		// Begin and end come from Prefs as time strings split into hour and minute; both ends are
		// excluded from the window.
		String mBeginTime = Prefs.getInstance().getNoDistrubBeginTime();
		String mEndTime = Prefs.getInstance().getNoDistrubEndTime();

		// Check whether the current time is in the DND
		int beginHour = Prefs.getHour(mBeginTime);
		int beginMinute = Prefs.getMinute(mBeginTime);
		CLog.d(TAG, "isInNoDisturbTime,beginHour:"+beginHour);
		CLog.d(TAG, "isInNoDisturbTime,beginMinute:"+beginMinute);
		
		int endHour = Prefs.getHour(mEndTime);
		int endMinute = Prefs.getMinute(mEndTime);

		CLog.d(TAG, "isInNoDisturbTime,endHour:"+endHour);
		CLog.d(TAG, "isInNoDisturbTime,endMinute:"+endMinute);

		Calendar cal = Calendar.getInstance();
		cal.clear();
		cal.setTimeInMillis(System.currentTimeMillis());
		int timeHour = cal.get(Calendar.HOUR_OF_DAY);
		int timeMinute = cal.get(Calendar.MINUTE);

		CLog.d(TAG, "isInNoDisturbTime,timeHour:"+timeHour);
		CLog.d(TAG, "isInNoDisturbTime,timeMinute:"+timeMinute);
		
		boolean isInNoDisturbTime = true;

		// When begin, end and the current time are all the same minute, it counts as inside.
		if (beginHour == endHour && endHour == timeHour&&beginMinute==endMinute&&endMinute==timeMinute) {
			CLog.d(TAG, "isInNoDisturbTime,isInNoDisturbTime:"+isInNoDisturbTime);
			return isInNoDisturbTime;
		}

		// Same-day window: outside when now is at or before begin or at or after end, so 09:00 to
		// 17:30 gives true at 12:00 and false at 09:00 and 17:30.
		if (beginHour < endHour || (beginHour == endHour && beginMinute < endMinute)) {
			if ((beginHour >= timeHour && (beginHour != timeHour || beginMinute >= timeMinute))
					|| (timeHour >= endHour && (timeHour != endHour || timeMinute >= endMinute))) {
				isInNoDisturbTime = false;
				CLog.d(TAG, "isInNoDisturbTime,isInNoDisturbTime:"+isInNoDisturbTime);
				return isInNoDisturbTime;
			} else {
				isInNoDisturbTime = true;
				CLog.d(TAG, "isInNoDisturbTime,isInNoDisturbTime:"+isInNoDisturbTime);
				return isInNoDisturbTime;
			}
		} else {
			// Window crossing midnight, or with begin equal to end: the 23:59 and 00:00 tests
			// cannot hold for valid hours and minutes, so this reduces to now being at or before
			// begin and at or after end. With 22:00 to 07:00, 08:00 is outside while 23:00 and
			// 06:00 are inside.
			if (((beginHour >= timeHour && (beginHour != timeHour || beginMinute >= timeMinute)) 
					|| (timeHour >= 23 && (timeHour != 23 || timeMinute > 59)))
					 && ((timeHour <= 0 && (timeHour != 0 || timeMinute < 0) )
					|| (timeHour >= endHour && (timeHour != endHour || timeMinute >= endMinute)))) {
				isInNoDisturbTime = false;
				CLog.d(TAG, "isInNoDisturbTime,isInNoDisturbTime:"+isInNoDisturbTime);
				return isInNoDisturbTime;
			} else {
				isInNoDisturbTime = true;
				CLog.d(TAG, "isInNoDisturbTime,isInNoDisturbTime:"+isInNoDisturbTime);
				return isInNoDisturbTime;
			}
		}
	}
	
	private void sendNotification(String title,String content, MessageDb messageDb) {
		// Looked up once from the application context and kept for later calls.
		if (mNotificationManager==null) {
			mNotificationManager = (NotificationManager)IShowDubbingApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
		}
		
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(IShowDubbingApplication.getInstance());
		mBuilder.setWhen(System.currentTimeMillis());
		
		boolean isNoDisturbModeOpen=false;
		
		// The && short-circuits, so isInNoDisturbTime runs only when the mode flag is true.
		if (isNoDisturbModeOpen&&isInNoDisturbTime()) {
			CLog.d(TAG, "sendNotification,in NoDisturbMode now "); 
			return;
		}else {
			// In the foreground nothing is posted; the method returns after the 500 ms vibration
			// and skips the content intent below.
			if(AppUtils.isAppForground(IShowDubbingApplication.getInstance())){
				CLog.d(TAG, "sendNotification,isAppForground true");
				//for this app forground now,we will only vibrate
				boolean isMsgShockOpen=true;
				if (isMsgShockOpen) {
					Vibrator vibrator = (Vibrator)IShowDubbingApplication.getInstance().getSystemService(Context.VIBRATOR_SERVICE);
					vibrator.vibrate(500);
				}
				return;
			
			}else {
				mBuilder.setSmallIcon(R.drawable.ic_launcher);
				
				mBuilder.setContentTitle(title);
				mBuilder.setContentText(content);
				
				mBuilder.setAutoCancel(true);
				
				boolean isMsgVoiceOpen=true;
				boolean isMsgShockOpen=true;
				
				// The sound and vibration flags pick the defaults: both true, as set here, gives
				// DEFAULT_ALL, and both false gives 0.
				if (isMsgVoiceOpen) {
					 if(isMsgShockOpen){
						 CLog.d(TAG, "sendNotification,DEFAULT_ALL"); 
						 mBuilder.setDefaults(NotificationCompat.DEFAULT_ALL);
					 }else {
						 CLog.d(TAG, "sendNotification,DEFAULT_SOUND"); 
						 mBuilder.setDefaults(NotificationCompat.DEFAULT_SOUND);
					 }
				}else {
					if (isMsgShockOpen) {
						CLog.d(TAG, "sendNotification,DEFAULT_VIBRATE"); 
						mBuilder.setDefaults(NotificationCompat.DEFAULT_VIBRATE);
					}else {
						CLog.d(TAG, "sendNotification,0"); 
						mBuilder.setDefaults(0);
					}
				}
				
			}
			
		}
		
		//add the content intent
		Intent intent=null;
		// Type 0 opens the teacher detail screen with a TeacherItem built from the sender. Type 2
		// opens a chat with the sender, passing JustTalkIdCreater.isForeignerByJustalkId of the
		// sender id. Any type other than 1 falls through to the main screen.
		if (messageDb.getType()==0) {
			TeacherItem teacherItem=new TeacherItem();
			teacherItem.setTeacherId(messageDb.getPeerUid());
			teacherItem.setAvatarUrl(messageDb.getAvatarUrl());
			teacherItem.setNickName(messageDb.getFromNickName());
			intent = new Intent(IShowDubbingApplication.getInstance(), TeacherDetailInfoActivity.class);
			intent.putExtra("teacherInfo", teacherItem);
		}else if(messageDb.getType()==1){
			// no target activity for this type
		}else if (messageDb.getType()==2) {
			intent = ChatActivity.createIntent(IShowDubbingApplication.getInstance(), messageDb.getFromId(), JustTalkIdCreater.isForeignerByJustalkId(messageDb.getFromId()), messageDb.getFromNickName(), messageDb.getAvatarUrl());
		}else {
			intent = new Intent(IShowDubbingApplication.getInstance(), MainActivity.class);
		}
		
		// Each notification uses its own request code, so a newer intent for the same activity
		// leaves the older pending intent valid. Type 1 has no content intent.
		int notifyId = (int) System.currentTimeMillis();
		if (intent != null) {
			// FLAG_CANCEL_CURRENT cancels any pending intent already held under the same request
			// code before creating this one.
			PendingIntent pendingIntent = PendingIntent.getActivity(IShowDubbingApplication.getInstance(), notifyId,
			        intent, PendingIntent.FLAG_CANCEL_CURRENT);
			mBuilder.setContentIntent(pendingIntent);
		}
		// notifyId is also the notification id, so each message gets its own entry instead of
		// replacing the previous one.
		mNotificationManager.notify(notifyId, mBuilder.build());
	}
}
