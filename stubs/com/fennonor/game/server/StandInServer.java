// Stand-in for the game service, not the real one: it lets the client's code run on this machine.
// It registers a bot, makes a Match against an opponent that gives no orders, and sends that
// match's state each turn, printing the orders it gets; it applies no game rules, so the world it
// sends stays as it was built.
package com.fennonor.game.server;

import com.fennonor.common.AbstractServer;
import com.fennonor.game.client.EndersGameClient;
import com.fennonor.game.model.Match;
import com.fennonor.game.model.Player;
import com.google.common.collect.Lists;

import java.io.File;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.DefaultSSLWebSocketServerFactory;
import org.java_websocket.server.WebSocketServer;

import ox.Json;
import ox.Log;
import ox.Threads;
import ox.util.Utils;

/**
 * Usage: StandInServer [turns [keystore password]]. Listens on the client's port, over TLS when
 * given a keystore, and ends each match after the given number of turns (5 by default).
 */
public class StandInServer extends WebSocketServer {
  /** How long a turn waits for the bot's endTurn before it moves on. */
  private static final long TURN_WAIT_MILLIS = 2000;

  private final int turns;

  /** What one connection has registered, and the turns it has ended. */
  private static class Session {
    Player player;
    final BlockingQueue<Integer> endedTurns = new LinkedBlockingQueue<>();
  }

  public StandInServer(int turns) {
    super(new InetSocketAddress(EndersGameClient.WEBSOCKET_PORT));
    this.turns = turns;
    setReuseAddr(true);
  }

  @Override
  public void onOpen(WebSocket conn, ClientHandshake handshake) {
    conn.setAttachment(new Session());
  }

  @Override
  public void onMessage(WebSocket conn, String message) {
    Session session = conn.getAttachment();
    Json json = new Json(message);
    switch (json.get("command")) {
      case "register":
        try {
          session.player = new Player(json.get("name"), json.get("email"), json.get("token"));
          conn.send(Json.object().with("command", "registered").toString());
        } catch (RuntimeException e) {
          conn.send(Json.object().with("command", "error").with("message", e.getMessage()).toString());
        }
        break;
      case "findMatch":
        String opponent = json.hasKey("botName") ? json.get("botName") : "StandInBot";
        Match match = new Match(Lists.newArrayList(session.player, new Player(opponent, 0)));
        conn.send(Json.object().with("command", "matchFound").with("url", match.getUrl()).toString());
        Threads.run(() -> play(conn, session, match));
        break;
      case "orders":
        Log.info("Turn " + json.getInt("turn") + " orders from " + session.player + ": " + json.getJson("orders"));
        break;
      case "endTurn":
        session.endedTurns.add(json.getInt("turn"));
        break;
      default:
        Log.info("Ignored: " + message);
    }
  }

  private void play(WebSocket conn, Session session, Match match) {
    for (; match.turn < turns; match.turn++) {
      conn.send(match.toJson().with("command", "act").toString());
      if (!awaitEndTurn(session, match.turn)) {
        Log.info("No endTurn for turn " + match.turn + ", moving on.");
      }
    }
    conn.send(Json.object().with("command", "matchComplete").toString());
  }

  private static boolean awaitEndTurn(Session session, int turn) {
    long deadline = System.currentTimeMillis() + TURN_WAIT_MILLIS;
    try {
      for (Integer ended; (ended = session.endedTurns.poll(deadline - System.currentTimeMillis(), TimeUnit.MILLISECONDS)) != null; ) {
        if (ended == turn) return true;
      }
      return false;
    } catch (InterruptedException e) {
      throw Utils.propagate(e);
    }
  }

  @Override
  public void onClose(WebSocket conn, int code, String reason, boolean remote) {
    Log.debug("Connection closed: " + reason);
  }

  @Override
  public void onError(WebSocket conn, Exception e) {
    Log.error(e);
  }

  @Override
  public void onStart() {
    Log.info("Listening on port " + getPort());
  }

  /** Serves TLS with the key in the given PKCS12 keystore. */
  public static DefaultSSLWebSocketServerFactory tls(String keystore, String password) throws Exception {
    char[] secret = password.toCharArray();
    KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
    keys.init(KeyStore.getInstance(new File(keystore), secret), secret);
    SSLContext ssl = SSLContext.getInstance("TLS");
    ssl.init(keys.getKeyManagers(), null, null);
    return new DefaultSSLWebSocketServerFactory(ssl);
  }

  public static void main(String[] args) throws Exception {
    StandInServer server = new StandInServer(args.length > 0 ? Integer.parseInt(args[0]) : 5);
    if (args.length > 2) {
      server.setWebSocketFactory(tls(args[1], args[2]));
      AbstractServer.serverType = AbstractServer.ServerType.PRODUCTION;
    } else {
      AbstractServer.serverType = AbstractServer.ServerType.DEVELOPER;
    }
    server.start();
  }
}
