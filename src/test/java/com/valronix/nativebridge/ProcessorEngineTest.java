package com.valronix.nativebridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.google.android.gms.nearby.Nearby;
import com.google.android.gms.nearby.messages.Message;
import com.google.android.gms.nearby.messages.MessageListener;
import com.google.android.gms.nearby.messages.MessagesClient;
import com.google.android.gms.nearby.messages.PublishOptions;
import com.google.android.gms.nearby.messages.SubscribeOptions;
import com.kakao.kakaolink.lib.KakaoLinkLib;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProcessorEngineTest {
    /** Another device nearby. */
    private MessagesClient peer;
    private final List<Message> peerMessages = new ArrayList<>();
    private final List<String> peerFound = new ArrayList<>();
    private final MessageListener peerListener = new MessageListener() {
        @Override
        public void onFound(Message message) {
            peerFound.add("found " + new String(message.getContent(), StandardCharsets.UTF_8));
        }

        @Override
        public void onLost(Message message) {
            peerFound.add("lost " + new String(message.getContent(), StandardCharsets.UTF_8));
        }
    };

    @Before
    public void setUp() throws Exception {
        Activity activity = Robolectric.buildActivity(KakaoLinkLib.class).setup().get();
        peer = Nearby.getMessagesClient(activity);
        call("initWithAPIKey", "{}");
        call("deinit", "{}");
        call("clearMessages", "{}");
    }

    @After
    public void tearDown() throws Exception {
        call("deinit", "{}");
        peer.unsubscribe(peerListener);
        for (Message message : peerMessages) {
            peer.unpublish(message);
        }
        idle();
    }

    private Message peerPublish(String content) {
        Message message = new Message(content.getBytes(StandardCharsets.UTF_8));
        peerMessages.add(message);
        peer.publish(message, new PublishOptions.Builder().build());
        return message;
    }

    private static JSONObject call(String method, String params) throws Exception {
        return new JSONObject(ProcessorEngine.call("NearbyMessagesBunch", method, params));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void subscribedMessagesArePoppedInTheOrderFoundOrLost() throws Exception {
        assertTrue(call("isInitialized", "{}").getBoolean("value"));
        call("subscribe", "{}");
        assertTrue(call("isSubscribing", "{}").getBoolean("value"));
        Message first = peerPublish("first");
        peerPublish("second");
        peer.unpublish(first);
        idle();

        assertEquals(3, call("getMessageCount", "{}").getLong("value"));
        assertEquals("{\"type\":\"MessageFound\",\"content\":\"first\"}", call("popMessage", "{}").getJSONObject("value").toString());
        assertEquals("second", call("popMessage", "{}").getJSONObject("value").getString("content"));
        JSONObject lost = call("popMessage", "{}").getJSONObject("value");
        assertEquals("MessageLost", lost.getString("type"));
        assertEquals("first", lost.getString("content"));
        assertFalse(call("popMessage", "{}").has("value"));

        call("unsubscribe", "{}");
        assertFalse(call("isSubscribing", "{}").getBoolean("value"));
        peerPublish("third");
        idle();
        assertEquals(0, call("getMessageCount", "{}").getLong("value"));
    }

    @Test
    public void publishKeepsOneMessageAtATime() throws Exception {
        peer.subscribe(peerListener, new SubscribeOptions.Builder().build());
        call("publish", "{\"message\":\"hello\"}");
        assertTrue(call("isPublishing", "{}").getBoolean("value"));
        call("publish", "{\"message\":\"again\"}");
        call("unpublish", "{}");
        idle();
        assertEquals(List.of("found hello", "lost hello", "found again", "lost again"), peerFound);
        assertFalse(call("isPublishing", "{}").getBoolean("value"));
    }

    @Test
    public void failuresAreAnsweredInTheReply() throws Exception {
        assertTrue(call("publish", "{}").getString("error").contains("message"));
        assertTrue(call("noSuchMethod", "{}").getString("error").contains("unknown method: NearbyMessagesBunch.noSuchMethod"));
        JSONObject unknown = new JSONObject(ProcessorEngine.call("NoSuchBunch", "init", "{}"));
        assertTrue(unknown.getString("error").contains("unknown bunch: NoSuchBunch"));
        assertTrue(call("publish", "not json").has("error"));
    }
}
