/*
 * Checks that a new Match sets up each player the same way, that the stored fields rebuild an
 * identical world, and that toJson state reads back through Grid's JSON constructor as the client
 * reads it.
 */
package com.fennonor.game.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.junit.jupiter.api.Test;

import ox.Json;

class MatchTest {

  @Test
  void newMatchBuildsAWorldThatItsGameIdBuildsAgain() {
    Match match = new Match(List.of(new Player("Alice", 0), new Player("Bob", 0)));
    World world = match.world;

    // Each player gets exactly one unit, a worker, on a tile among those around its base at range
    // 1, and no tile within range 2 of its base holds a resource.
    for (Player player : match.players) {
      Base base = world.grid.getBase(player);
      List<Unit> units = world.grid.getUnits(player);
      assertEquals(1, units.size());
      assertEquals(UnitType.WORKER, units.get(0).type);
      assertTrue(world.getTilesAround(base.tile, 1).contains(units.get(0).tile));
      world.getTilesAround(base.tile, 2).forEach(tile -> assertFalse(tile.resourceType.isPresent()));
    }

    // Rebuilding from the same timestamp, gameId and players must print the same JSON, so the test
    // fails if the world's layout depends on anything else.
    Match loaded = new Match(null, match.timestamp, match.gameId, match.players, Match.GameStatus.IN_PROGRESS, Optional.empty());
    loaded.initWorld();
    assertEquals(match.toJson().toString(), loaded.toJson().toString());
  }

  @Test
  void stateReadBackAsTheClientReadsItHoldsTheSameEntities() {
    Match match = new Match(List.of(new Player("Alice", 10), new Player("Bob", 20)));
    Grid grid = match.world.grid;
    // Setting a construction and a cargo makes the round trip cover these optional fields with
    // values, not only empty.
    grid.getBase(match.getPlayerA()).construction = Optional.of(new Base.Construction(UnitType.WARRIOR));
    grid.getUnits(match.getPlayerB()).get(0).cargo = Optional.of(Tile.Resource.GOLD);

    Json json = new Json(match.toJson().toString());
    Map<String, Player> players = new HashMap<>();
    json.getJson("players").asJsonArray().forEach(p -> players.put(p.get("name"), new Player(p.get("name"), p.getInt("dollars"))));
    Grid read = new Grid(json.getJson("grid"), players);

    assertEquals(grid.toJson().toString(), read.toJson().toString());
    assertEquals(20, players.get("Bob").dollars);
    Base.Construction construction = read.getBase(players.get("Alice")).construction.get();
    assertEquals(UnitType.WARRIOR, construction.unitType);
    assertEquals(UnitType.WARRIOR.buildTime, construction.turnsUntilComplete);
    assertEquals(Tile.Resource.GOLD, read.getUnits(players.get("Bob")).get(0).cargo.get());
  }
}
