/*
 * Keeps one process-wide SignalR hub connection and passes the messages it pushes to a single
 * listener. shareConnectRequestManager stores the listener and then hands off to beginConnectss.
 * That method stops any earlier connection through YunlinRequest.stopConnection, builds a new
 * HubConnection with the uid in its query string, and attaches callbacks that only log. It then
 * subscribes to "Message" on the "push" hub and blocks until start finishes. Each pushed map is
 * turned into JSON text by Gson, given to the listener, and then acknowledged by invoking "ack"
 * with the map's "id". The conn, proxy and listener fields are shared by these steps and are read
 * again at message time.
 */
package com.selrorex.iosdev.yunlin.Request;

import android.content.Context;
import android.util.Log;

import com.selrorex.iosdev.yunlin.NetData.SearchPathFormData;
import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.util.HashMap;
import java.util.concurrent.ExecutionException;

import com.github.signalr4j.client.ConnectionState;
import com.github.signalr4j.client.ErrorCallback;
import com.github.signalr4j.client.LogLevel;
import com.github.signalr4j.client.Logger;
import com.github.signalr4j.client.MessageReceivedHandler;
import com.github.signalr4j.client.SignalRFuture;
import com.github.signalr4j.client.StateChangedCallback;
import com.github.signalr4j.client.hubs.HubConnection;
import com.github.signalr4j.client.hubs.HubProxy;
import com.github.signalr4j.client.hubs.SubscriptionHandler1;

public class SingalRequest {
    /**
     * Created eagerly; both getInstance and getmInstance return it, and setmInstance can replace
     * it.
     */
    private static SingalRequest mInstance = new SingalRequest();
    SignalRFuture<Void> awaitConnection;
    /**
     * Proxy for the "push" hub of the most recent connect; the Message handler reads this field
     * when it sends acks.
     */
    HubProxy proxy ;
    /**
     * Target of every pushed message; the handler reads this field when each message arrives, not
     * when it subscribes.
     */
    private appYunlinSingalRequestStreamListener listener;
    /**
     * Latest connection, or null before the first connect and after a failed start; the next
     * connect stops it first.
     */
    private HubConnection conn = null;
    private SearchPathFormData searchPathFormData;

    private SingalRequest(){

    }

    public static SingalRequest getInstance(){
        return mInstance;
    }

    /**
     * Replaces the stored listener, stops the previous connection, then builds a new connection
     * and blocks the calling thread until it finishes starting. Returns whether it started.
     */
    public boolean shareConnectRequestManager(String serverUrl, String uid, Context context, appYunlinSingalRequestStreamListener listener) {
        // Stored before connecting, so messages that arrive during or right after start already go
        // to this listener.
        this.listener = listener;
        Log.i("jackjiao", "shareConnectRequestManager--->我的UID是："+uid);
        return beginConnectss(serverUrl,context,uid);
    }

    /**
     * Returns true only if start().get() completes without an exception; on failure the new
     * connection is stopped and conn is cleared.
     */
    private boolean beginConnectss(String url,Context context,String uid){
        // Stopping the old connection first keeps this class down to one connection of its own at
        // a time.
        if (conn != null) {
            YunlinRequest.stopConnection(conn);
        }
        // The query string is "uid=" followed by the raw uid, so uid 42 gives "uid=42"; the
        // boolean is the library's use-default-url flag.
        final HubConnection connection = new HubConnection(url,"uid="+uid,true, new Logger() {
            @Override
            public void log(String message, LogLevel level) {
                // Only library log lines about incoming "message" events whose arguments begin
                // with a JSON object are logged; all other log lines are dropped.
                if(message.startsWith("HubConnection - Invoking event: message with arguments [{")){
                    // Adding 10 steps past the nine letters of "arguments" and the space after
                    // them.
                    int start = message.indexOf("arguments") + 10;
                    message.substring(start);
                    Log.i("jackjiao", "beginConnectss--->log--->message:"+message);
                }
            }
        });

        // Errors are only logged here; whether the connect succeeded is decided by the start
        // future below.
        connection.error(new ErrorCallback() {
            @Override
            public void onError(Throwable throwable) {
                Log.i("jackjiao", "SingalRequest--->connection.error-->onError:"+throwable.toString());
                throwable.printStackTrace();
            }
        });

        // The connected, reconnecting, slow and closed callbacks only log and do not change any
        // field.
        connection.connected(new Runnable(){
            @Override
            public void run() {
                Log.i("jackjiao", "SingalRequest--->connection.connected--->CONNECTED");
            }
        });

        connection.reconnecting(new Runnable(){
            @Override
            public void run() {
                Log.i("jackjiao", "SingalRequest--->connection.reconnecting--->RECONNECTING");
            }
        });

        connection.connectionSlow(new Runnable(){
            @Override
            public void run() {
                Log.i("jackjiao", "SingalRequest--->connection.connectionSlow--->connectionSlow");
            }
        });

        connection.closed(new Runnable(){
            @Override
            public void run() {
                Log.i("jackjiao", "SingalRequest--->connection.closed--->DISCONNECTED");
            }
        });

        // Raw frames are only logged; the payloads that reach the listener come through the hub
        // subscription below.
        connection.received(new MessageReceivedHandler() {
            @Override
            public void onMessageReceived(JsonElement json) {
                Log.i("dsihui", "SingalRequest-->connection.received-->onMessageReceived-->"+json.toString()
                        +"-->isJsonArray:"+json.isJsonArray()+"-->isJsonObject:"+json.isJsonObject());

            }
        });

        // The callback receives the old state first and the new state second, so the first switch
        // logs the new state.
        connection.stateChanged(new StateChangedCallback() {
            @Override
            public void stateChanged(ConnectionState connectionState, ConnectionState connectionState2) {
                switch (connectionState2){

                    case Reconnecting:
                        Log.i("jackjiao", "SingalRequest--->stateChanged---NewState--->Reconnecting");
                        break;
                    case Disconnected:
                        Log.i("jackjiao", "SingalRequest--->stateChanged---NewState--->Disconnected");
                        break;
                    case Connected:
                        Log.i("jackjiao", "SingalRequest--->stateChanged---NewState--->Connected");
                        break;
                    case Connecting:
                        Log.i("jackjiao", "SingalRequest--->stateChanged---NewState--->Connecting");
                        break;
                }

                switch (connectionState){

                    case Reconnecting:
                        Log.i("jackjiao", "SingalRequest--->stateChanged---OldState--->Reconnecting");
                        break;
                    case Disconnected:
                        Log.i("jackjiao", "SingalRequest--->stateChanged---OldState--->Disconnected");
                        break;
                    case Connected:
                        Log.i("jackjiao", "SingalRequest--->stateChanged---OldState--->Connected");
                        break;
                    case Connecting:
                        Log.i("jackjiao", "SingalRequest--->stateChanged---OldState--->Connecting");
                        break;
                }
            }
        });
        // Stored before start so that both the failure path and the next connect call can find
        // this connection.
        conn = connection;
        //创建 HubProxy
        proxy = connection.createHubProxy("push");
        // Every "Message" push must carry an "id" key; without one, map.get("id").toString()
        // throws before the listener is called.
        proxy.on(
                "Message",
                new SubscriptionHandler1<HashMap>() {
                    @Override
                    public void run(final HashMap map) {
                        Log.i("dsihui","SingalRequest--->SubscriptionHandler1--->:" + map.toString());
                        // The listener receives JSON text rebuilt from the map, for example
                        // {"id":"7"} for a map holding only id "7".
                        String ks = new Gson().toJson(map);
                        String id = map.get("id").toString();
                        listener.requestBackSingal(ks);
                        // The ack is sent only after the listener returns; if the listener throws,
                        // no ack goes out.
                        proxy.invoke("ack",id);;

                    }
                },
                HashMap.class);
        //启动连接并等待完成
        try {
            // get() blocks until the start attempt ends; on a failure the connection is stopped
            // and false is returned.
            connection.start().get();
            return true;
        } catch (InterruptedException e) {
            // Restores the interrupt flag so code further up the stack can still see the
            // interruption.
            Thread.currentThread().interrupt();
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        // Both exception paths end here, so conn never points at a connection that failed to
        // start.
        YunlinRequest.stopConnection(connection);
        conn = null;
        return false;
    }

    /**
     * Loops on awaitConnection.get() until cancel clears isRunning, then cancels that future.
     */
    private class DemonThread extends Thread{
        boolean isRunning = true;
        @Override
        public void run() {
            while(isRunning){
                try {
                    awaitConnection.get();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExecutionException e) {
                    e.printStackTrace();
                }
            }
            awaitConnection.cancel();
        }

        public void cancel(){
            if(isRunning) {
                isRunning = false;
            }
        }
    }
    /**
     * Receives each pushed message as a JSON string.
     */
    public interface appYunlinSingalRequestStreamListener {
        public void requestBackSingal(String message);
    }

    public appYunlinSingalRequestStreamListener getListener() {
        return listener;
    }

    /**
     * Also redirects messages on the current connection, because the handler reads the field at
     * delivery time.
     */
    public void setListener(appYunlinSingalRequestStreamListener listener) {
        this.listener = listener;
    }

    public static SingalRequest getmInstance() {
        return mInstance;
    }

    /**
     * Replaces the instance that both static getters return.
     */
    public static void setmInstance(SingalRequest mInstance) {
        SingalRequest.mInstance = mInstance;
    }
}
