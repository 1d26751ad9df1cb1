package com.fennonor.game.client;

import java.net.URI;
import java.util.function.Consumer;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import ox.Json;
import ox.Log;

/**
 * A websocket connection (ws:// or wss://) that hands each text message from the server to a
 * callback.
 */
public class WebsocketClient {
  private final WebSocketClient socket;

  /** Returns once connected; throws if the connection can't be made. */
  public WebsocketClient(String uri, Consumer<String> callback) throws InterruptedException {
    this.socket = new WebSocketClient(URI.create(uri)) {
      @Override
      public void onOpen(ServerHandshake handshake) {}

      @Override
      public void onMessage(String message) {
        // A failing message is logged, and the connection stays open for the next one.
        try {
          callback.accept(message);
        } catch (Exception e) {
          Log.error(e);
        }
      }

      @Override
      public void onClose(int code, String reason, boolean remote) {
        // Only logged: nothing here reconnects, so later sendMessage calls go to the closed
        // socket.
        Log.debug("Connection closed: " + reason);
      }

      @Override
      public void onError(Exception e) {
        Log.error(e);
      }
    };
    // connectBlocking waits for the handshake. A false result means it failed, so a client that
    // never connected is never returned.
    if (!socket.connectBlocking()) {
      throw new IllegalStateException("Could not connect to " + uri);
    }
  }

  public void sendMessage(Json json) {
    socket.send(json.toString());
  }

  /** Closes this connection alone. */
  public void exit() {
    socket.close();
  }
}
