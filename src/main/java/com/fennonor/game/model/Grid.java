/*
 * Holds a width-by-height board addressed as tiles[i][j], with i across the width and j across the
 * height, plus an immutable list of the same tiles for scanning. It is built either empty or from
 * server JSON. Lookups return Optional, so off-board coordinates give empty instead of throwing,
 * and the player queries scan every tile for entities by owner.
 */
package com.fennonor.game.model;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;

import java.util.List;
import java.util.Map;
import java.util.Optional;

import ox.Json;

public class Grid {
  public final int width;
  public final int height;
  public final Tile[][] tiles;
  private final ImmutableList<Tile> tilesList;

  public Grid(int width, int height) {
    this.width = width;
    this.height = height;
    this.tiles = new Tile[width][height];

    ImmutableList.Builder<Tile> builder = ImmutableList.builder();
    // Filled column by column, so tilesList runs (0,0), (0,1), and so on before moving to i = 1.
    for (int i = 0; i < width; i++) {
      for (int j = 0; j < height; j++) {
        Tile tile = new Tile(i, j);
        tiles[i][j] = tile;
        builder.add(tile);
      }
    }
    this.tilesList = builder.build();
  }

  public Grid(Json json, Map<String, Player> players) {
    this.width = json.getInt("width");
    this.height = json.getInt("height");
    this.tiles = new Tile[width][height];

    ImmutableList.Builder<Tile> builder = ImmutableList.builder();
    json.getJson("tiles").asJsonArray().forEach(tileJson -> {
      Tile tile = new Tile(tileJson, players);
      this.tiles[tile.i][tile.j] = tile;
      // Linking back to the grid is what lets a tile find its neighbours.
      tile.grid = this;
      builder.add(tile);
    });
    this.tilesList = builder.build();
  }

  public Optional<Tile> get(int i, int j) {
    // For example, on a 10 by 8 grid, both (10, 0) and (0, -1) give empty.
    if (i < 0 || j < 0 || i >= width || j >= height) return Optional.empty();
    return Optional.of(tiles[i][j]);
  }

  /** Get the tile in the given direction. */
  public Optional<Tile> get(Tile tile, Direction direction) {
    return get(tile.i + direction.dx, tile.j + direction.dy);
  }

  public ImmutableList<Tile> getTiles() { return tilesList; }

  /** Get the base of the given player. */
  public Base getBase(Player player) {
    for (Tile tile : getTiles()) {
      GameEntity entity = tile.entity.orElse(null);
      // Owners are compared by reference, so the caller must pass the same Player instance the
      // grid was built with; the first match is returned.
      if (entity instanceof Base && entity.owner == player) {
        return (Base) entity;
      }
    }

    throw new IllegalStateException("Could not find base for player: " + player);
  }

  /** Get all the units for the given player. */
  public List<Unit> getUnits(Player player) {
    // A new list is built on each call and is empty when the player has no units.
    List<Unit> ret = Lists.newArrayList();
    for (Tile tile : getTiles()) {
      GameEntity entity = tile.entity.orElse(null);
      if (entity instanceof Unit) {
        Unit unit = (Unit) entity;
        if (unit.owner == player) ret.add(unit);
      }
    }
    return ret;
  }

  public Json toJson() {
    return Json.object()
      .with("width", width)
      .with("height", height)
      .with("tiles", Json.array(tilesList, Tile::toJson));
  }
}
