/*
 * Represents one game between players, holding the turn counter, status, optional winner and
 * world, and serialising the turn, players and grid for clients. The short constructor makes a new
 * game with a fresh random id and builds the world at once. The long one only restores fields, so
 * world stays null until initWorld is called. Both build the random source from gameId.
 */
package com.fennonor.game.model;

import com.fennonor.common.AbstractServer;
import com.fennonor.common.arch.GRandom;

import java.time.Instant;
import java.util.List;
import java.util.Optional;

import ox.Json;
import ox.Log;
import ox.util.Utils;

public class Match {
  public enum GameStatus { IN_PROGRESS, COMPLETE }

  /**
   * Null for a match created through the players-only constructor.
   */
  public Long id;
  public final Instant timestamp;  // when the game was created
  public final String gameId;
  public final GRandom random;
  public World world;
  public final List<Player> players;
  public int turn = 0;
  public GameStatus status = GameStatus.IN_PROGRESS;
  public Optional<Player> winner = Optional.empty();

  public Match(List<Player> players) {
    this(null, Instant.now(), generateGameId(), players, GameStatus.IN_PROGRESS, Optional.empty());

    Log.info("Game Created (" + gameId + ")");
    Log.info("Players: " + players);
    initWorld();
  }

  public Match(Long id,
               Instant timestamp,
               String gameId,
               List<Player> players,
               GameStatus status,
               Optional<Player> winner) {
    this.id = id;
    this.timestamp = timestamp;
    this.gameId = gameId;
    this.players = players;
    this.status = status;
    this.winner = winner;
    this.random = new GRandom(gameId);
  }

  /**
    Initialize the game world, using the random source seeded by the gameId.
  */
  public void initWorld() {
    // Must run after random is set, since the world is built from it; toJson reads world.grid, so
    // it needs this to have run first.
    this.world = new World(players, random);
  }

  private static String generateGameId() { return Utils.uuid(); }

  public boolean isInProgress() {
    if (status == GameStatus.IN_PROGRESS) return true;
    return false;
  }

  public Json toJson() {
    return Json.object()
      .with("turn", turn)
      .with("players", Json.array(players, Player::toJson))
      .with("grid", world.grid.toJson());
  }

  @Override
  public String toString() {
    return "Match (" + gameId + ")";
  }

  /**
   * Players are taken by list position, so A is index 0 and B is index 1.
   */
  public Player getPlayerA() { return players.get(0); }

  public Player getPlayerB() { return players.get(1); }

  public String getUrl() {
    // Developer servers link to a local address; all others link to the hosted site.
    String origin = AbstractServer.serverType.isDeveloper() ? "http://localhost:8080" : "https://play.example";
    return origin + "/match/" + gameId;
  }
}
