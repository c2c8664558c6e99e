// Stand-in for MPush, the facade of the MPush Android SDK (not a published artifact; the code uses
// it without import, so it sits in the package of mPushUtil). The served mpush-client-java gives
// ClientConfig and ClientListener. A real client would connect to the config's allot server; the
// stand-in stands in for that connection as well: startPush connects at once and reports, like the
// SDK's service, each ClientListener event to the app as the com.mpush.* broadcast that MyReceiver
// reads. The push server's side is the ClientListener calls (push: a message to the connected client).
package com.sk.cfw.skpush.mpush;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.mpush.api.Client;
import com.mpush.api.ClientListener;
import com.mpush.client.ClientConfig;

public final class MPush implements ClientListener {

    public static final MPush I = new MPush();

    private Context context;
    private ClientConfig clientConfig;
    private String account;
    private String tags;
    private boolean running = false;
    /** The id of the last message the server pushed. */
    private int pushed;

    private MPush() {
    }

    public MPush checkInit(Context context) {
        this.context = context.getApplicationContext();
        return this;
    }

    public void setClientConfig(ClientConfig clientConfig) {
        this.clientConfig = clientConfig;
    }

    /**
     * Keeps the account; it is bound once the connection has shaken hands (now, if it has).
     */
    public void bindAccount(String userId, String tags) {
        this.account = userId;
        this.tags = tags;
        if (running) {
            bind();
        }
    }

    /**
     * Connects with the config given by setClientConfig; without one there is nothing to start.
     */
    public void startPush() {
        if (clientConfig == null || running) {
            return;
        }
        running = true;
        onConnected(null);
        onHandshakeOk(null, clientConfig.getMaxHeartbeat());
    }

    /**
     * The server's side: pushes content to this client, which hands it on as onReceivePush while
     * it is connected; false (not delivered) when it is not.
     */
    public boolean push(byte[] content) {
        if (!running) {
            return false;
        }
        onReceivePush(null, content, ++pushed);
        return true;
    }

    /**
     * Tells the server that message messageId arrived; the server stand-in has nothing to resend.
     */
    public void ack(int messageId) {
        if (clientConfig != null) {
            clientConfig.getLogger().d("ack %d", messageId);
        }
    }

    @Override
    public void onConnected(Client client) {
        send(new Intent("com.mpush.CONNECTIVITY_CHANGE").putExtra("connect_state", true));
    }

    @Override
    public void onDisConnected(Client client) {
        running = false;
        send(new Intent("com.mpush.CONNECTIVITY_CHANGE").putExtra("connect_state", false));
    }

    @Override
    public void onHandshakeOk(Client client, int heartbeat) {
        send(new Intent("com.mpush.HANDSHAKE_OK").putExtra("heartbeat", heartbeat));
        if (account != null) {
            bind();
        }
    }

    @Override
    public void onReceivePush(Client client, byte[] content, int messageId) {
        send(new Intent("com.mpush.MESSAGE_RECEIVED").putExtra("push_message", content)
                .putExtra("push_message_id", messageId));
    }

    @Override
    public void onKickUser(String deviceId, String userId) {
        running = false;
        send(new Intent("com.mpush.KICK_USER").putExtra("device_id", deviceId).putExtra("user_id", userId));
    }

    /** The server binds any account that is not empty. */
    private void bind() {
        send(new Intent("com.mpush.BIND_USER").putExtra("user_id", account)
                .putExtra("bind_ret", !TextUtils.isEmpty(account)));
    }

    private void send(Intent intent) {
        context.sendBroadcast(intent.setPackage(context.getPackageName()));
    }
}
