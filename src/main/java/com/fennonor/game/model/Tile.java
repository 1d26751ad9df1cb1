/*
 * One square of the board, with its coordinates, terrain, optional resource deposit and amount,
 * and at most one entity. Tiles built from JSON create their entity too. Neighbour lookups go
 * through the owning grid, so grid must be set before any adjacency method is called.
 */
package com.fennonor.game.model;

import com.google.common.collect.Lists;

import java.util.List;
import java.util.Map;
import java.util.Optional;

import ox.Json;

public class Tile {
  public static enum Terrain { GRASS, WATER }

  /** The 3 types of resources: copper, silver, and gold.  They have 1x, 2x, and 3x values, respectively. */
  public static enum Resource {
    COPPER(1), SILVER(2), GOLD(3);

    public final int value;

    Resource(int value) { this.value = value; }
  }

  public final int i;
  public final int j;
  public Terrain terrain = Terrain.GRASS;
  public Optional<Resource> resourceType = Optional.empty();
  public int resourceAmount = 0;
  public Optional<GameEntity> entity = Optional.empty();
  public Grid grid;

  public Tile(int i, int j) {
    this.i = i;
    this.j = j;
  }

  public Tile(Json json, Map<String, Player> players) {
    this(json.getInt("i"), json.getInt("j"));

    this.terrain = json.getEnum("terrain", Terrain.class);

    if (json.hasKey("resource")) {
      Json resource = json.getJson("resource");
      this.resourceType = Optional.of(resource.getEnum("type", Resource.class));
      this.resourceAmount = resource.getInt("amount");
    }

    if (json.hasKey("entity")) {
      // Passing this lets the new entity register itself on this tile while it is being built.
      this.entity = Optional.of(GameEntity.create(json.getJson("entity"), players, this));
    }
  }

  public Optional<Tile> getAdjacentTile(Direction direction) {
    return grid.get(this, direction);
  }

  public List<Tile> getAdjacentTiles() {
    // Edge and corner tiles get fewer entries, since off-board directions give empty and are
    // skipped.
    List<Tile> ret = Lists.newArrayListWithCapacity(4);
    for (Direction dir : Direction.values()) {
      getAdjacentTile(dir).ifPresent(ret::add);
    }
    return ret;
  }

  /** Is the given tile adjacent to this? */
  public boolean isAdjacentTo(Tile tile) {
    // Tile does not override equals, so this matches only the same Tile object, not a different
    // tile with equal coordinates.
    return getAdjacentTiles().contains(tile);
  }

  public boolean isGrass() {
    if (this.terrain == Terrain.GRASS) return true;
    return false;
  }

  /** Allowed to create a unit on this tile? */
  public boolean canReceiveUnit() {
    // A unit may be placed only on grass with no entity; water or an occupied tile gives false.
    if (isGrass() && !entity.isPresent()) return true;
    return false;
  }

  public Json toJson() {
    Json ret = coords()
      .with("terrain", terrain);
    resourceType.ifPresent(r -> ret.with("resource", Json.object()
      .with("type", r)
      .with("amount", this.resourceAmount)));
    entity.ifPresent(e -> ret.with("entity", e.toJson()));
    return ret;
  }

  /**
   * The client also uses this to send an order's target tile.
   */
  public Json coords() {
    return Json.object()
      .with("i", i)
      .with("j", j);
  }

  @Override
  public String toString() { return toJson().toString(); }
}
