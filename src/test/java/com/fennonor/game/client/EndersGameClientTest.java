package com.fennonor.game.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fennonor.game.model.Base;
import com.fennonor.game.model.Direction;
import com.fennonor.game.model.Grid;
import com.fennonor.game.model.Player;
import com.fennonor.game.model.Unit;
import com.fennonor.game.model.UnitType;
import com.fennonor.game.server.StandInServer;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import ox.Json;

/**
 * Every test binds the client's fixed port, so these tests can't run alongside each other or a
 * running StandInServer.
 */
class EndersGameClientTest {

  /** The service's end of the websocket: records what it gets and sends what the test says. */
  static class Peer extends WebSocketServer {
    final BlockingQueue<Json> received = new LinkedBlockingQueue<>();
    final CountDownLatch started = new CountDownLatch(1);
    final CountDownLatch closed = new CountDownLatch(1);
    /**
     * Set on the websocket thread and read on the test thread.
     */
    volatile WebSocket conn;

    Peer() {
      super(new InetSocketAddress(EndersGameClient.WEBSOCKET_PORT));
      // Lets the next test bind the same port right after the previous peer stopped.
      setReuseAddr(true);
    }

    @Override public void onOpen(WebSocket conn, ClientHandshake handshake) { this.conn = conn; }
    @Override public void onMessage(WebSocket conn, String message) { received.add(new Json(message)); }
    @Override public void onClose(WebSocket conn, int code, String reason, boolean remote) { closed.countDown(); }
    @Override public void onError(WebSocket conn, Exception e) { e.printStackTrace(); }
    @Override public void onStart() { started.countDown(); }

    Json next(String command) throws InterruptedException {
      // Bounded so that a message that never arrives fails the test instead of hanging it.
      Json json = received.poll(5, TimeUnit.SECONDS);
      assertNotNull(json, "nothing came");
      assertEquals(command, json.get("command"));
      return json;
    }

    void send(String command) {
      send(Json.object().with("command", command));
    }

    void send(Json json) {
      // conn is null until the client connects. Send only after next() has returned a message from
      // it.
      conn.send(json.toString());
    }
  }

  private final Player me = new Player("TestBot", 100);
  private final Player rival = new Player("Rival", 100);
  private Peer peer;

  private final Bot bot = new Bot() {
    @Override public String getName() { return "TestBot"; }
    @Override public String getEmail() { return "test@example.com"; }
    @Override public String getToken() { return "secret"; }

    @Override
    public void act(Player me, Grid grid) {
      grid.getBase(me).construct(UnitType.WARRIOR);
      unitAt(grid, 1, 1).extractResource();
      unitAt(grid, 1, 2).attack(grid.get(2, 2).get());
      unitAt(grid, 2, 1).move(Direction.NORTH);
    }
  };

  private static Unit unitAt(Grid grid, int i, int j) {
    return (Unit) grid.get(i, j).get().entity.get();
  }

  /** A 3x3 grid: my base, four units of mine (the one at (0,2) left idle) and a rival's unit. */
  private Json state() {
    Grid grid = new Grid(3, 3);
    new Base(1, me, grid.tiles[0][0]);
    new Unit(2, me, UnitType.WORKER, grid.tiles[1][1]);
    new Unit(3, me, UnitType.WARRIOR, grid.tiles[2][1]);
    new Unit(4, me, UnitType.ARCHER, grid.tiles[1][2]);
    new Unit(5, me, UnitType.WORKER, grid.tiles[0][2]);
    new Unit(6, rival, UnitType.WARRIOR, grid.tiles[2][2]);
    return Json.object()
      .with("turn", 7)
      .with("players", Json.array(List.of(me, rival), Player::toJson))
      .with("grid", grid.toJson());
  }

  private Peer startPeer(boolean tls) throws Exception {
    peer = new Peer();
    if (tls) {
      peer.setWebSocketFactory(StandInServer.tls("stubs/keystore.p12", "standin"));
    }
    peer.start();
    assertTrue(peer.started.await(5, TimeUnit.SECONDS));
    return peer;
  }

  @AfterEach
  void stopPeer() throws InterruptedException {
    // Frees the port for the next test. A test that fails before startPeer leaves peer null.
    if (peer != null) peer.stop(1000);
  }

  @Test
  void runLocalRegistersThenFindsAMatchThenAnswersEachActWithOrders() throws Exception {
    startPeer(false);
    // runLocal must return before the match ends, because the test then plays the service's side.
    EndersGameClient.runLocal(bot, "Rival");

    Json register = peer.next("register");
    assertEquals("TestBot", register.get("name"));
    assertEquals("test@example.com", register.get("email"));
    assertEquals("secret", register.get("token"));
    // Proves findMatch waits for "registered". It can only check a short window.
    assertNull(peer.received.poll(300, TimeUnit.MILLISECONDS), "findMatch came before registered");

    peer.send("registered");
    Json findMatch = peer.next("findMatch");
    assertEquals("Rival", findMatch.get("botName"));
    // A local run names the opponent and sends no match token.
    assertFalse(findMatch.hasKey("matchToken"));

    peer.send(state().with("command", "act"));
    Json orders = peer.next("orders");
    assertEquals(7, orders.getInt("turn"));
    // There are six entities but only four orders: unit 5 gets none, so idle units are left out.
    // Orders follow the calls in act, not entity ids (unit 4 comes before unit 3). The base's
    // order has a type and no action. Unit 3 moves NORTH from (2,1), so its target is (2,0).
    assertEquals("[{\"entityId\":1,\"type\":\"WARRIOR\"},"
        + "{\"entityId\":2,\"action\":\"EXTRACT_RESOURCE\"},"
        + "{\"entityId\":4,\"action\":\"ATTACK\",\"target\":{\"i\":2,\"j\":2}},"
        + "{\"entityId\":3,\"action\":\"MOVE\",\"target\":{\"i\":2,\"j\":0}}]",
        orders.getJson("orders").toString());
    // endTurn comes after orders and carries the same turn.
    assertEquals(7, peer.next("endTurn").getInt("turn"));
  }

  @Test
  void runOnServerReachesTheHostedServiceAndClosesOnlyItsConnectionWhenTheMatchCompletes() throws Exception {
    // runOnServer connects with wss, so this peer serves TLS.
    startPeer(true);
    EndersGameClient.runOnServer(bot, "match-token");

    peer.next("register");
    peer.send("registered");
    Json findMatch = peer.next("findMatch");
    assertEquals("match-token", findMatch.get("matchToken"));
    // A hosted run sends the match token in place of the opponent's name.
    assertFalse(findMatch.hasKey("botName"));

    peer.send("matchComplete");
    // The client closed its connection. The test process goes on running.
    assertTrue(peer.closed.await(5, TimeUnit.SECONDS));
  }

  @Test
  void browserAskedForBeforeTheMatchOpensItsAddressOnceFound() throws Exception {
    // The test reads the opened address from this file. It is deleted first so that a file left by
    // an earlier run can't pass the test.
    Path browsed = Path.of("target/browsed");
    Files.deleteIfExists(browsed);
    startPeer(false);
    EndersGameClient.runLocal(bot).openWebBrowserWhenMatchStarts();

    peer.next("register");
    peer.send("registered");
    peer.next("findMatch");
    // Asking for the browser opens nothing before matchFound.
    assertFalse(Files.exists(browsed));
    peer.send(Json.object().with("command", "matchFound").with("url", "http://localhost:8080/match/abc"));

    // Waits up to 50 × 100 ms = 5 s, since the address is opened on another thread.
    for (int i = 0; i < 50 && !Files.exists(browsed); i++) {
      Thread.sleep(100);
    }
    assertEquals(List.of("http://localhost:8080/match/abc"), Files.readAllLines(browsed));
  }

  @Test
  void exampleBotMovesEachOfItsOwnUnitsOneTileNorthAndLeavesThoseThatCantIdle() {
    // The grid is built from JSON, as the client builds it, with players looked up by name.
    Grid grid = new Grid(state().getJson("grid"), Map.of("TestBot", me, "Rival", rival));
    Unit resting = unitAt(grid, 1, 1);
    // A movement cooldown of 1 must keep this unit from moving.
    resting.movementCooldown = 1;
    // At j = 0, NORTH would lead to j = -1, off the grid.
    Unit atTheEdge = new Unit(7, me, UnitType.WORKER, grid.get(1, 0).get());
    new ExampleBot().act(me, grid);

    grid.getTiles().forEach(tile -> tile.entity.filter(e -> e instanceof Unit).ifPresent(e -> {
      Unit unit = (Unit) e;
      // The rival's units must never get an order.
      if (unit.owner == me && unit != resting && unit != atTheEdge) {
        assertEquals(Unit.Action.MOVE, unit.assignedAction);
        assertSame(grid.get(tile.i, tile.j - 1).get(), unit.targetTile.get());
      } else {
        assertEquals(Unit.Action.NONE, unit.assignedAction);
      }
    }));
  }
}
