/*
 * Checks how chat messages with the teacher peer "py_101_101" are stored, shown and notified.
 * Incoming messages are faked with local broadcasts whose extra_info JSON the app's receivers
 * parse. Text arrives through MtcImTextDidReceiveNotification; pictures arrive through
 * MtcImFileDidReceiveNotification, with a file URL and a thumbnail URL on the test server. Tests
 * that fake incoming messages first call ChatControl.registerReceivers. The open chat's controller
 * is kept in openChat so the @After step can tear it down. notifyingService sets things up so that
 * a message for a closed chat raises a notification.
 */
package com.prilavex.peiyin.callTeacher;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.prilavex.peiyin.R;
import com.prilavex.peiyin.justalk.chat.ChatActivity;
import com.prilavex.peiyin.justalk.chat.ChatControl;
import com.prilavex.peiyin.justalk.chat.MessageModel;
import com.prilavex.peiyin.justalk.chat.database.DataBaseHelperManager;
import com.prilavex.peiyin.justalk.chat.database.msg.MessageDb;
import com.prilavex.peiyin.model.User;
import com.prilavex.peiyin.services.message.MessageService;
import com.welvonor.publicutils.CacheUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.Collections;
import java.util.List;

import static com.prilavex.peiyin.callTeacher.CallTests.texts;
import static com.prilavex.peiyin.callTeacher.CallTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChatMessageTest {
    /**
     * Controller of the chat the current test opened, or null; the activity is paused, stopped and
     * destroyed through it, either mid-test or after the test.
     */
    private ActivityController<ChatActivity> openChat;

    /** The chat is left, so it no longer takes Alice's messages from the next test. */
    @After
    public void leaveTheChat() {
        // Null when no chat was opened, or when the test already left the chat and cleared the
        // field.
        if (openChat != null) {
            openChat.pause().stop().destroy();
        }
    }

    private ChatActivity openAlicesChat() {
        // The intent carries the peer uri, a true flag, the display name and an empty avatar URL.
        openChat = Robolectric.buildActivity(ChatActivity.class,
                ChatActivity.createIntent(RuntimeEnvironment.getApplication(), "py_101_101", true, "Alice", "")).setup();
        return openChat.get();
    }

    @Test
    public void aMessageFromAliceIsKeptAndShownInHerChat() {
        User bob = CallTests.logIn(CallTests.BOB);
        ChatControl.getInstance().registerReceivers(RuntimeEnvironment.getApplication());
        aliceSays("Hello Bob");
        // The message must be in the database before the chat opens, so the chat has to show it
        // from the stored rows.
        waitFor(() -> {
            List<MessageDb> msgs = DataBaseHelperManager.getInstance().getUserMsgDbHelper()
                    .getRecentUserMessageList(bob.uid, 101, 1);
            return msgs != null && !msgs.isEmpty() && "Hello Bob".equals(msgs.get(0).getContent());
        });
        ChatActivity chat = openAlicesChat();
        waitFor(() -> texts(chat.getWindow().getDecorView()).contains("Hello Bob"));
        ListView list = (ListView) chat.findViewById(R.id.msg_list_view);
        assertEquals("the pull-to-refresh header is 0 high until pulled", 0, list.getChildAt(0).getHeight());
        CallTests.settle();
    }

    @Test
    public void aDraftSentAfterComingBackToTheChatIsNoDraftNextTime() {
        User bob = CallTests.logIn(CallTests.BOB);
        ChatActivity chat = openAlicesChat();
        // Lets the tasks queued by opening the chat finish before the text field is filled.
        CallTests.settle();
        ((EditText) chat.findViewById(R.id.msg_text_et)).setText("See you at five");
        // Pausing and stopping the chat is what stores the unsent text; the wait polls getEditMsg
        // until a draft row exists.
        openChat.pause().stop();
        waitFor(() -> DataBaseHelperManager.getInstance().getUserMsgDbHelper().getEditMsg(bob.uid, 101) != null);
        // The chat is brought back before sending, which is the path under test: text sent after a
        // return must not come back as a draft.
        openChat.restart().resume();
        chat.findViewById(R.id.msg_send_btn).performClick();
        leaveTheChat();
        ChatActivity again = openAlicesChat();
        waitFor(() -> texts(again.getWindow().getDecorView()).contains("See you at five"));
        // The reopened chat's field is empty, so the draft was dropped when its text was sent.
        assertEquals("", ((EditText) again.findViewById(R.id.msg_text_et)).getText().toString());
        CallTests.settle();
    }

    @Test
    public void twoPicturesFromAliceShowAsPictureRowsInHerOpenChat() {
        CallTests.logIn(CallTests.BOB);
        ChatControl.getInstance().registerReceivers(RuntimeEnvironment.getApplication());
        ChatActivity chat = openAlicesChat();
        ListView list = (ListView) chat.findViewById(R.id.msg_list_view);
        aliceSendsPicture("garden");
        // The count is taken again after each picture; reaching 1 and then 2 shows each picture
        // got its own row with a downloaded thumbnail.
        waitFor(() -> pictureRows(list) == 1);
        aliceSendsPicture("river");
        waitFor(() -> pictureRows(list) == 2);
        CallTests.settle();
    }

    @Test
    public void aPictureFromAliceWhileHerChatIsClosedIsNotified() {
        User bob = CallTests.logIn(CallTests.BOB);
        ServiceController<MessageService> service = notifyingService();
        aliceSendsPicture("garden");
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification is expected, and its text is a fixed picture placeholder rather
        // than the file URL.
        waitFor(() -> shadowOf(manager).size() == 1);
        assertEquals("[图片]", shadowOf(manager).getAllNotifications().get(0).extras.getString(Notification.EXTRA_TEXT));
        // Besides being notified, the stored message must reach STATE_RECEIVED.
        waitFor(() -> DataBaseHelperManager.getInstance().getUserMsgDbHelper().getRecentUserMessageList(bob.uid, 101, 1)
                .get(0).getState() == MessageDb.STATE_RECEIVED);
        service.destroy();
    }

    @Test
    public void alicesAvatarFromHerChatGoesWithHerMessages_andTheChatANotificationReopens() {
        User bob = CallTests.logIn(CallTests.BOB);
        // peiyin.server is the system property holding the test server's base URL;
        // aliceSendsPicture builds its URLs from it too.
        String avatar = System.getProperty("peiyin.server") + "/media/u101.png";
        ServiceController<MessageService> service = notifyingService();
        openChat = Robolectric.buildActivity(ChatActivity.class,
                ChatActivity.createIntent(RuntimeEnvironment.getApplication(), "py_101_101", true, "Alice", avatar)).setup();
        ListView list = (ListView) openChat.get().findViewById(R.id.msg_list_view);
        aliceSays("Hello Bob");
        aliceSendsPicture("garden");
        waitFor(() -> rowsWithAvatar(list, avatar) == 2); // the text and the picture, beside those of earlier chats
        leaveTheChat();
        // Cleared after leaving, so the @After step does not tear the same chat down a second
        // time.
        openChat = null;
        aliceSays("Are you there?");
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor(() -> shadowOf(manager).size() == 1);
        // The avatar given when the chat was opened stays in the message group and serves the
        // message that arrives after the chat closed.
        assertEquals(avatar, DataBaseHelperManager.getInstance().getUserMsgGroupDbHelper().getUserMsgGroupDb(bob.uid, 101).getRecentMsgImg());
        // The notification's PendingIntent is unwrapped through its shadow to read the intent a
        // tap would start.
        Intent reopen = shadowOf(shadowOf(manager).getAllNotifications().get(0).contentIntent).getSavedIntent();
        assertEquals(avatar, reopen.getStringExtra("chat_pear_avatar"));
        service.destroy();
    }

    /** The app is in the background with 私信通知 on, so a message from a closed chat is notified. */
    private static ServiceController<MessageService> notifyingService() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.<ActivityManager.RunningAppProcessInfo>emptyList());
        CacheUtils.saveIntToSharePrefs(app, "file_setting", "key_private_talk_notify", 1);
        // Started with "102", the learner's uid.
        ServiceController<MessageService> service = Robolectric.buildService(MessageService.class,
                MessageService.createIntent(app, "102")).create().startCommand(0, 1);
        ChatControl.getInstance().registerReceivers(app);
        return service;
    }

    private static void aliceSays(String text) {
        // The text is put into the JSON as it is, so callers pass text without quotes or
        // backslashes.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).sendBroadcast(new Intent("MtcImTextDidReceiveNotification")
                .putExtra("extra_info", "{\"MtcImUserUriKey\":\"py_101_101\",\"MtcImDisplayNameKey\":\"Alice\",\"MtcImTextKey\":\"" + text + "\"}"));
    }

    /** Alice's picture and its thumbnail, as the test server serves them. */
    private static void aliceSendsPicture(String name) {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the storage card keeps chat pictures
        // For example, name "garden" gives <server>/media/garden.jpg for the picture and
        // <server>/media/garden_thumb.jpg for the thumbnail.
        String url = System.getProperty("peiyin.server") + "/media/" + name;
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).sendBroadcast(
                new Intent("MtcImFileDidReceiveNotification").putExtra("extra_info", "{\"MtcImUserUriKey\":\"py_101_101\","
                        + "\"MtcImDisplayNameKey\":\"Alice\",\"MtcImFileUriKey\":\"" + url + ".jpg\","
                        + "\"MtcImThumbFileUriKey\":\"" + url + "_thumb.jpg\"}"));
    }

    /**
     * Counts only the rows currently laid out as children of the list, not every message in its
     * adapter.
     */
    private static int rowsWithAvatar(ListView list, String avatar) {
        int n = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            // Rows without a MessageModel tag, such as the refresh header, add 0 through the
            // instanceof check.
            Object mm = list.getChildAt(i).getTag(R.id.id_msg);
            n += mm instanceof MessageModel && avatar.equals(((MessageModel) mm).getAvatarUrl()) ? 1 : 0;
        }
        return n;
    }

    /** Rows of the list that show a received picture from its downloaded thumbnail. */
    private static int pictureRows(ListView list) {
        int n = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            // When pic is null or hidden, the && stops before mm is used, so rows with no
            // MessageModel tag are never dereferenced.
            View pic = list.getChildAt(i).findViewById(R.id.msg_image_left_content);
            MessageModel mm = (MessageModel) list.getChildAt(i).getTag(R.id.id_msg);
            // A row counts only once its thumbnail file exists on disk, so the test's wait also
            // covers the download.
            n += pic != null && pic.isShown() && new File(mm.getThumbPicPath()).isFile() ? 1 : 0;
        }
        return n;
    }
}
