/*
 * Opens the private chat and the assistant chat against the stub server and waits for sent text to
 * show. The private chat test has the other account send a message through the network layer, then
 * signs in as user 102 and opens the conversation from a ChatMessage that holds only the sender's
 * id and name.
 */
package com.prilavex.peiyin.space;

import android.app.Activity;
import android.content.Context;
import android.widget.EditText;

import com.prilavex.peiyin.R;
import com.prilavex.peiyin.database.message.ChatMessage;
import com.prilavex.peiyin.net.NetInterface;
import com.prilavex.peiyin.space.message.user.UserMessageActivity;
import com.prilavex.peiyin.space.message.xuj.XujMessageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.prilavex.peiyin.space.SpaceTests.signIn;
import static com.prilavex.peiyin.space.SpaceTests.signInBob;
import static com.prilavex.peiyin.space.SpaceTests.waitForText;

@RunWith(RobolectricTestRunner.class)
public class MessageTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void privateMessagesShowTheConversationAndSendAReply() {
        signIn("13800000001");
        NetInterface.getInstance().sendUserMessage("102", "Hi Bob");
        signInBob();
        // Only the partner's id and name are set, which is all the chat intent is given here.
        ChatMessage alice = new ChatMessage();
        alice.setUserId("101");
        alice.setUserName("Alice");
        Activity chat = Robolectric.buildActivity(UserMessageActivity.class, UserMessageActivity.createIntent(app, alice)).setup().get();
        waitForText(chat, "Hi Bob");
        ((EditText) chat.findViewById(R.id.message_input)).setText("Hello Alice");
        chat.findViewById(R.id.message_send).performClick();
        waitForText(chat, "Hello Alice");
    }

    @Test
    public void assistantChatKeepsWhatIsSent_withNoMadeUpReply() {
        signInBob();
        Activity chat = Robolectric.buildActivity(XujMessageActivity.class, XujMessageActivity.createIntent(app)).setup().get();
        ((EditText) chat.findViewById(R.id.message_input)).setText("How do I dub?");
        chat.findViewById(R.id.message_send).performClick();
        waitForText(chat, "How do I dub?");
        // A second screen must still show the sent text, so the message was kept, and the
        // assertion below checks that a particular reply string is absent.
        Activity again = Robolectric.buildActivity(XujMessageActivity.class, XujMessageActivity.createIntent(app)).setup().get();
        waitForText(again, "How do I dub?");
        org.junit.Assert.assertFalse(SpaceTests.text(again).contains("收到你的消息"));
    }
}
