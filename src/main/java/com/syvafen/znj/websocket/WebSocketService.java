/*
 * Keeps one WebSocket client connected to a fixed push endpoint and reposts its text messages on
 * the default EventBus. Each start command that finds a network spawns a thread that calls
 * connectWebSocket. That call swaps in a fresh client under the service monitor and then closes
 * the replaced one. The current client's onClose and onError run the same path once, because
 * reconnectAllowed clears the client slot and only the first caller wins.
 */
package com.syvafen.znj.websocket;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.syvafen.znj.util.NetworkState;

import de.greenrobot.event.EventBus;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Iterator;
import java.util.concurrent.locks.ReentrantLock;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft_17;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONObject;

public class WebSocketService extends Service{
	//处理消息时加锁
	private ReentrantLock lock = new ReentrantLock();
	
	private  URI uri;
	private WebSocketClient client;

	/**
	 * Binding is not supported, so the service can only be started.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	

	/**
	 * 有网络时在新线程中连接服务器
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (NetworkState.isConnect(this.getApplicationContext())) {
			// Connecting runs off the main thread, which is where onStartCommand is called.
			new Thread() {
				public void run() {
					connectWebSocket();
				};
			}.start();
		}
		return super.onStartCommand(intent, flags, startId);
	}
	
	/**
	 * 连接服务器
	 */
	private void connectWebSocket() {
		// 旧连接在锁外关闭: 它的 onClose 拿着连接自己的锁等本服务的锁
		WebSocketClient old = newClient();
		if (old != null) {
			old.close();
		}
	}

	/**
	 * Returns the replaced client for the caller to close. It returns null when no new client was
	 * built because the URI step failed; the slot then still holds the current client, which must
	 * stay open.
	 */
	private synchronized WebSocketClient newClient() {
		WebSocketClient old = client;
		try {
			uri = new URI("ws://push.example/websocket/webSocketServer");
			client = new WebSocketClient(uri, new Draft_17()) {
				public void onOpen(ServerHandshake serverHandshake) {

				}
				
				/**
				 * 收到消息
				 */
				public void onMessage(String arg0) {
					System.out.println("收到消息:"+arg0);
					if(TextUtils.isEmpty(arg0)){
						return;
					}
					//首先判断类型，类型必须为json格式，否则不能用来做比较
					try {
						// The service-wide lock makes messages from overlapping clients get
						// handled and posted one at a time.
						lock.lock();
						JSONObject jb = new JSONObject(arg0);
						// Every key is checked, and its value picks the event. EventBus routes by
						// event class, so wrapping the text in a StringBuffer, a String or a
						// StringBuilder lets subscribers tell the three kinds apart. Non-JSON text
						// throws and lands in the catch below.
						Iterator iterator = jb.keys();
						while (iterator.hasNext()) {
						 String key = (String)iterator.next();
						 String type = jb.getString(key);
							if(type.equals("auctionDetail")){
								StringBuffer content = new StringBuffer();
								content.append(arg0); 
								EventBus.getDefault().post(content);
							}else if(type.equals("auctionOfferList")){
								EventBus.getDefault().post(arg0);
							}else if(type.equals("auctionMoney")){
								StringBuilder content = new StringBuilder();
								content.append(arg0); 
								EventBus.getDefault().post(content);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}finally{
						lock.unlock();
					}

				}

				public void onClose(int arg0, String arg1, boolean arg2) {
					if (NetworkState.isConnect(getApplicationContext()) && reconnectAllowed(this)) { // 断线重连
						new Thread() {
							public void run() {
								connectWebSocket();
							};
						}.start();
					}
				}

				public void onError(Exception arg0) {
					if (NetworkState.isConnect(getApplicationContext()) && reconnectAllowed(this)) { // 断线重连
						new Thread() {
							public void run() {
								connectWebSocket();
							};
						}.start();
					}
				}
				
			};
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
		client.connect();	
		return old != client ? old : null;
	}

	/**
	 * Grants a reconnect only to the client now in use, and clears the slot. If onError and then
	 * onClose fire for the same client, the second call sees a mismatch and returns false. A
	 * client already replaced by newClient never reconnects.
	 */
	private synchronized boolean reconnectAllowed(WebSocketClient failed) {
		if (failed != client) {
			return false;
		}
		client = null;
		return true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	} 
	
	
	
}
