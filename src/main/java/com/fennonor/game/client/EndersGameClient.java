package com.fennonor.game.client;

import com.fennonor.game.model.Base;
import com.fennonor.game.model.Grid;
import com.fennonor.game.model.Player;
import com.fennonor.game.model.Unit;
import com.google.common.collect.Lists;

import java.util.List;
import java.util.Map;

import ox.Json;
import ox.Log;
import ox.OS;
import ox.Threads;
import ox.util.Functions;
import ox.util.Utils;

/**
 * Connects, registers the bot, asks for a match once registration is confirmed, then answers each
 * "act" message with orders followed by endTurn.
 */
public class EndersGameClient {
  /** WebSocket Port Number */
  public static final int WEBSOCKET_PORT = 39141;

  private final Bot bot;
  private WebsocketClient client = null;
  private String matchUrl = "";
  private boolean openWebBrowser = false;
  private final String matchToken;
  private final String opponentBotName;

  /**
   * The default endpoint is the hosted service on WEBSOCKET_PORT over secure websockets.
   */
  private EndersGameClient(Bot bot, boolean isOnServer, String matchToken, String opponentBotName) {
    this(bot, "wss://play.example:" + WEBSOCKET_PORT, isOnServer, matchToken, opponentBotName);
  }

  private EndersGameClient(Bot bot, String uri, boolean isOnServer, String matchToken, String opponentBotName) {
    this.bot = bot;
    this.matchToken = matchToken;
    this.opponentBotName = opponentBotName;

    try {
      // Server messages are dispatched by their "command" field; commands not listed here are
      // ignored without a log line.
      this.client = new WebsocketClient(uri, s -> {
        Json json = new Json(s);
        String command = json.get("command");

        if (command.equals("registered")) {
          Log.debug("Registration success, finding match!");
          // findMatch is sent only after "registered" arrives, so a match is never requested
          // before the server knows the bot.
          findMatch();
        } else if (command.equals("matchFound")) {
          matchUrl = json.get("url");
          onMatchStarted();
        } else if (command.equals("act")) {
          act(json);
        } else if (command.equals("error")) {
          Log.error("Got error message from server: " + json.get("message"));
        } else if (command.equals("matchComplete")) {
          Log.info("Match complete!");
          // On a server several clients may share the JVM, so only this socket is closed; a
          // standalone run ends the whole process.
          if (isOnServer) {
            this.client.exit();
          } else {
            System.exit(0);
          }
        }
      });
    } catch (Exception e) {
      Log.error("Problem connecting to " + uri);
      throw Utils.propagate(e);
    }

    // Registration is sent only after the message handler is installed, so the "registered" reply
    // cannot be missed.
    register(bot.getName(), bot.getEmail(), bot.getToken());

    // Keep the process alive until the match completes.
    if (!isOnServer) {
      // A non-daemon looping thread keeps the JVM alive after main returns; the process ends
      // through System.exit on matchComplete.
      Threads.run(() -> {
        while (true) {
          Utils.sleep(1000);
        }
      });
    }
  }

  private void onMatchStarted() {
    Log.info("Match Found! " + matchUrl);
    if (openWebBrowser) {
      OS.browse(matchUrl);
    }
  }

  /** Open web browser to the match page. */
  public void openWebBrowserWhenMatchStarts() {
    // If no match URL is known yet, the request is remembered and onMatchStarted opens the browser
    // later.
    if (matchUrl.isEmpty()) {
      openWebBrowser = true;
    } else {
      OS.browse(matchUrl);
    }
  }

  private void register(String name, String email, String token) {
    client.sendMessage(Json.object()
      .with("command", "register")
      .with("name", name)
      .with("email", email)
      .with("token", token)
    );
  }

  private void findMatch() {
    Log.info("Searching for a match...");
    Json json = Json.object()
      .with("command", "findMatch");
    // Empty strings mean "not given", so these keys are left out of the request rather than sent
    // blank.
    if (!matchToken.isEmpty()) {
      json.with("matchToken", matchToken);
    }
    if (!opponentBotName.isEmpty()) {
      json.with("botName", opponentBotName);
    }
    client.sendMessage(json);
  }

  private void sendOrders(int turn, List<Json> orders) {
    client.sendMessage(Json.object()
      .with("command", "orders")
      .with("turn", turn)
      .with("orders", orders)
    );
  }

  private void endTurn(int turn) {
    client.sendMessage(Json.object()
      .with("command", "endTurn")
      .with("turn", turn)
    );
  }

  /**
   * Rebuilds the players and grid from the server state, lets the bot assign actions, then turns
   * every assigned action into an order.
   */
  private void act(Json json) {
    List<Player> players = Functions.map(
      json.getJson("players").asJsonArray(),
      p -> new Player(p.get("name"), p.getInt("dollars")));

    Map<String, Player> namePlayers = Functions.index(players, p -> p.name);
    // Looked up by bot name, so this is null if the server lists the player under another name.
    Player me = namePlayers.get(bot.getName());

    Grid grid = new Grid(json.getJson("grid"), namePlayers);
    bot.act(me, grid);

    int turn = json.getInt("turn");
    List<Json> orders = Lists.newArrayList();
    // Units with Action.NONE and bases without toConstruct send nothing; a base order has "type"
    // and no "action".
    grid.getTiles().forEach(t -> {
      t.entity.ifPresent(entity -> {
        if (entity instanceof Unit) {
          Unit unit = (Unit) entity;
          if (unit.assignedAction != Unit.Action.NONE) {
            Json order = Json.object()
              .with("entityId", entity.id)
              .with("action", unit.assignedAction);
            if (unit.assignedAction.requiresTarget()) {
              // MOVE and ATTACK always set targetTile, so get() here holds for orders made through
              // Unit's methods.
              order.with("target", unit.targetTile.get().coords());
            }
            orders.add(order);
          }
        } else if (entity instanceof Base) {
          Base base = (Base) entity;
          base.toConstruct.ifPresent(unitType -> {
            orders.add(Json.object()
              .with("entityId", base.id)
              .with("type", unitType));
          });
        }
      });
    });
    // Orders go out before endTurn for the same turn; an empty list is still sent.
    sendOrders(turn, orders);
    endTurn(turn);
  }

  /**
    Runs a client that will automatically play the game using your specified `Bot`.
     This method will run against the hosted game service.
    */
  public static EndersGameClient run(Bot bot) {
    return new EndersGameClient(bot, false, "", "");
  }
  
  /**
    Runs a client that will automatically play the game using your specified `Bot`.
    This method will run against the hosted game service.
    Specify an opponent bot by name.
  */
  public static EndersGameClient run(Bot bot, String opponentBotName) {
    return new EndersGameClient(bot, false, "", opponentBotName);
  }

  /**
    Runs a client that will automatically play the game using your specified `Bot`.
    This method will run against the game service running locally on your machine.
  */
  public static EndersGameClient runLocal(Bot bot) {
    return new EndersGameClient(bot, "ws://localhost:" + WEBSOCKET_PORT, false, "", "");
  }


  /**
    Runs a client that will automatically play the game using your specified `Bot`.
    This method will run against the game service running locally on your machine.
    Specify an opponent bot by name.
  */
  public static EndersGameClient runLocal(Bot bot, String opponentBotName) {
    return new EndersGameClient(bot, "ws://localhost:" + WEBSOCKET_PORT, false, "", opponentBotName);
  }
  
  
  /**
    Runs a client that will automatically play the game using your specified `Bot`.
    Requires a matchToken.
  */
  public static EndersGameClient runOnServer(Bot bot, String matchToken) {
    return new EndersGameClient(bot, true, matchToken, "");
  }
}
