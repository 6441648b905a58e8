/*
 * Exposes Nearby Messages publishing and subscribing to Unity callers through named handlers that
 * the constructor registers with ProcessorEngine. A caller must send initWithAPIKey first, because
 * init creates the MessagesClient that every publish and subscribe call checks for and otherwise
 * silently skips. Found and lost events from the subscription listener are appended to a shared
 * queue, which the caller polls with getMessageCount and popMessage. At most one publication and
 * one subscription exist at a time, tracked by mPubMessage and mMessageListener.
 */
package com.valronix.nativebridge;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.nearby.Nearby;
import com.google.android.gms.nearby.messages.Message;
import com.google.android.gms.nearby.messages.MessageListener;
import com.google.android.gms.nearby.messages.MessagesClient;
import com.google.android.gms.nearby.messages.PublishOptions;
import com.google.android.gms.nearby.messages.Strategy;
import com.google.android.gms.nearby.messages.SubscribeOptions;
import com.google.android.gms.tasks.OnFailureListener;
import com.unity3d.player.UnityPlayer;

import java.nio.charset.Charset;
import java.util.ArrayList;

import org.json.JSONObject;

public class NearbyMessagesBunch implements Bunch
{
    // 共通変数
    private Context mContext;
    // Nearby Messages
    private MessagesClient mMessageClient = null;
    /**
     * Holds the currently published Message; non-null is what isPublishing treats as an active
     * publication, and unpublish needs this same instance.
     */
    private Message mPubMessage = null;
    /**
     * Holds the active subscription listener; non-null is what isSubscribing reports, and
     * unsubscribe must pass this same instance.
     */
    private MessageListener mMessageListener = null;
    /**
     * One queued Nearby event; type is "MessageFound" or "MessageLost" and content is the payload
     * decoded to text.
     */
    private class _Message
    {
        public String type;
        public String content;
        public _Message(String type, String content)
        {
            this.type = type;
            this.content = content;
        }
    }
    /**
     * FIFO queue: listener callbacks append at the tail and popMessage removes from the head, so
     * events come out in arrival order.
     */
    private ArrayList<_Message> mMessages = new ArrayList<_Message>();

    // コンストラクタ
    public NearbyMessagesBunch()
    {
        // プロセッサの登録
        // メッセージ取得関連
        registerProcessor("getMessageCount", new ProcessorEngine.CallHandler()
            {
                public void handle(JSONObject params, JSONObject ret) throws Exception
                {
                    ret.put("value", getMessageCount());
                }
            }
        );
        registerProcessor("clearMessages", new ProcessorEngine.CallHandler()
        {
            public void handle(JSONObject params, JSONObject ret) throws Exception
            {
                clearMessages();
            }
        }
        );
        registerProcessor("popMessage", new ProcessorEngine.CallHandler()
        {
            public void handle(JSONObject params, JSONObject ret) throws Exception
            {
                _Message message = popMessage();
                if(message != null)
                {
                    // Wraps the popped event as {"type": ..., "content": ...} under "value".
                    JSONObject obj = new JSONObject();
                    obj.put("type", message.type);
                    obj.put("content", message.content);
                    ret.put("value", obj);
                }
                else
                    ret.put("value", null);
            }
        }
        );
        // 共通処理
        registerProcessor("initWithAPIKey", new ProcessorEngine.CallHandler()
            {
                public void handle(JSONObject params, JSONObject ret) throws Exception
                {
                    // No key or other parameter is read from params; init only creates the client.
                    init();
                }
            }
        );
        registerProcessor("deinit", new ProcessorEngine.CallHandler()
            {
                public void handle(JSONObject params, JSONObject ret) throws Exception
                {
                    // Stops publishing and subscribing but keeps the client, so isInitialized
                    // still returns true afterwards.
                    deinit();
                }
            }
        );
        registerProcessor("isInitialized", new ProcessorEngine.CallHandler()
            {
                public void handle(JSONObject params, JSONObject ret) throws Exception
                {
                    ret.put("value", isInitialized());
                }
            }
        );
        // 配信関連
        registerProcessor("isPublishing", new ProcessorEngine.CallHandler()
        {
            public void handle(JSONObject params, JSONObject ret) throws Exception
            {
                ret.put("value", isPublishing());
            }
        }
        );
        registerProcessor("publish", new ProcessorEngine.CallHandler()
        {
            public void handle(JSONObject params, JSONObject ret) throws Exception
            {
                // getString throws if "message" is missing, and that exception propagates out of
                // handle before anything is published.
                String content = params.getString("message");
                publish(content);
            }
        }
        );
        registerProcessor("unpublish", new ProcessorEngine.CallHandler()
            {
                public void handle(JSONObject params, JSONObject ret) throws Exception
                {
                    unpublish();
                }
            }
        );
        // 捕捉関連
        registerProcessor("isSubscribing", new ProcessorEngine.CallHandler()
        {
            public void handle(JSONObject params, JSONObject ret) throws Exception
            {
                ret.put("value", isSubscribing());
            }
        }
        );
        registerProcessor("subscribe", new ProcessorEngine.CallHandler()
        {
            public void handle(JSONObject params, JSONObject ret) throws Exception
            {
                subscribe();
            }
        }
        );
        registerProcessor("unsubscribe", new ProcessorEngine.CallHandler()
            {
                public void handle(JSONObject params, JSONObject ret) throws Exception
                {
                    unsubscribe();
                }
            }
        );
    }

    // 初期化メソッド
    @Override
    public void setContext(Context context)
    {
        // Stored only; init takes its activity from UnityPlayer.currentActivity instead of this
        // context.
        this.mContext = context;
    }

    // コントローラメソッド
    private void init()
    {
        // Repeated init calls keep the first client instead of creating another.
        if (mMessageClient == null)
        {
            mMessageClient = Nearby.getMessagesClient(UnityPlayer.currentActivity);
        }
    }

    private Boolean isInitialized()
    {
        return mMessageClient != null;
    }

    private void deinit()
    {
        if (mMessageClient != null)
        {
            // 発信&捕捉情報削除
            unpublish();
            // Both calls are no-ops when nothing is active, so deinit is safe to repeat.
            unsubscribe();
        }
    }
    /**
     * Same test as isInitialized: publish and subscribe proceed only once init has created the
     * client.
     */
    private Boolean isRequireConnected()
    {
        if( mMessageClient != null){
            return true;
        }else{
            return false;
        }
    }

    // ライブラリ使用メソッド
    // メッセージ取得関連
    private long getMessageCount()
    {
        // The int size of the queue is widened to long for the JSON reply.
        return mMessages.size();
    }
    private void clearMessages()
    {
        mMessages.clear();
    }
    private void pushMessage(String type, String content)
    {
        mMessages.add(new _Message(type, content));
    }
    private _Message popMessage()
    {
        if(!mMessages.isEmpty())
            return mMessages.remove(0);
        else
            return null;
    }
    // 配信関連
    private Boolean isPublishing()
    {
        return isRequireConnected() && mPubMessage != null;
    }
    private void publish(String message)
    {
        if(isRequireConnected())
        {
            // A new publish replaces the previous one, so calling publish twice leaves only the
            // second message published.
            if (mPubMessage != null)
                unpublish();

            // Payload is the UTF-8 bytes of the caller's string.
            mPubMessage = new Message(message.getBytes(Charset.forName("UTF-8")));
            PublishOptions options = new PublishOptions.Builder()
                    .setStrategy(new Strategy.Builder().setTtlSeconds(180).build())
                    .build();
            
            OnFailureListener onFailureListener = new OnFailureListener(){
                public void onFailure(Exception e){
                    // Failures are only logged under the tag NEARBY; the caller gets no error and
                    // mPubMessage stays set.
                    Log.e("NEARBY", e.toString());
                }
            };
            // publish returns a Task immediately, so this method finishes before the publication
            // succeeds or fails.
            mMessageClient.publish(mPubMessage, options).addOnFailureListener(onFailureListener);
        }
    }
    private void unpublish()
    {
        if(isPublishing())
        {
            mMessageClient.unpublish(mPubMessage);
            mPubMessage = null;
        }
    }
    // 捕捉関連
    private Boolean isSubscribing()
    {
        return isRequireConnected() && mMessageListener != null;
    }
    private void subscribe()
    {
        if(isRequireConnected())
        {
            // Drops the previous listener first so only one subscription feeds the queue.
            if (mMessageListener != null)
                unsubscribe();

            mMessageListener = new MessageListener()
            {
                @Override
                public void onFound(Message message)
                {
                    // new String without a charset uses the platform default, which is UTF-8 on
                    // Android and so matches publish's encoding.
                    pushMessage("MessageFound", new String(message.getContent()));
                }
                @Override
                public void onLost(Message message)
                {
                    // Lost events share the queue with found ones; consumers tell them apart by
                    // type.
                    pushMessage("MessageLost", new String(message.getContent()));
                }
            };

            // Default subscribe options; no strategy or filter is set.
            SubscribeOptions options = new SubscribeOptions.Builder().build();
            
            mMessageClient.subscribe(mMessageListener, options);

         }
    }
    private void unsubscribe()
    {
        if(isSubscribing())
        {
            mMessageClient.unsubscribe(mMessageListener);
            mMessageListener = null;
        }
    }
    
    /**
     * Every handler is registered under the "NearbyMessagesBunch" group, so a caller addresses it
     * by that name plus the method string.
     */
    private void registerProcessor(String method, ProcessorEngine.CallHandler callback)
    {
        ProcessorEngine.getInstance().registerProcessor("NearbyMessagesBunch", method, callback);
    }


}
