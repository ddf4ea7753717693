package com.syvafen.portal;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 竞拍推送 (ws://push.example/websocket/webSocketServer, 127.0.0.2:80): 出价记录
 * (集合 auctionOffers: groupId, money, userName, status) 存下时, 向所有连接推送
 * auctionMoney (新价), auctionOfferList (该场最新 10 条出价) 和 auctionDetail (服务器时间/结束时间),
 * 即 websocket/WebSocketService 按 type 分发的三种消息.
 */
public class AuctionPush extends WebSocketServer {

    private final PortalServer server;

    AuctionPush(InetSocketAddress address, PortalServer server) {
        super(address);
        this.server = server;
    }

    void offerStored(JsonObject offer) {
        String groupId = Store.str(offer, "groupId");
        if (!offer.has("userName") && offer.has("username")) {
            offer.add("userName", offer.get("username"));
        }
        if (!offer.has("status")) {
            offer.addProperty("status", 1);
        }
        Map<String, String> f = new HashMap<String, String>();
        f.put("groupId", groupId);
        List<JsonObject> offers = server.store.find("auctionOffers", f);

        JsonObject money = new JsonObject();
        money.addProperty("groupId", groupId);
        money.addProperty("money", Store.str(offer, "money"));
        send("auctionMoney", money);

        JsonObject list = new JsonObject();
        JsonArray arr = new JsonArray();
        for (JsonObject o : offers) {
            if (arr.size() < 10) {
                arr.add(o);
            }
        }
        list.add("auctionOfferList", arr);
        list.addProperty("auctionOfferNum", offers.size());
        send("auctionOfferList", list);

        JsonObject detail = new JsonObject();
        detail.addProperty("groupId", groupId);
        long now = System.currentTimeMillis() / 1000;
        detail.addProperty("serverTime", now);
        JsonObject auction = server.store.coll("auctions").byId(groupId);
        String end = auction == null ? null : Store.str(auction, "endTime");
        detail.addProperty("endTime", end == null ? now : Long.parseLong(end));
        send("auctionDetail", detail);
    }

    private void send(String type, JsonObject data) {
        JsonObject msg = new JsonObject();
        msg.addProperty("type", type);
        msg.add("data", data);
        String text = msg.toString();
        System.out.println("[portal] ws push " + text);
        for (WebSocket c : connections()) {
            c.send(text);
        }
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        System.out.println("[portal] ws open " + handshake.getResourceDescriptor());
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        System.out.println("[portal] ws error " + ex);
    }
}
