/*
 * Common state for bases and units: an id, a fixed owner, hit points and the tile the entity
 * stands on, with JSON conversion in both directions. The create factory picks the subclass from
 * the JSON "type" field, and each constructor places the new entity onto its tile.
 */
package com.fennonor.game.model;

import com.google.common.base.Preconditions;

import java.util.Map;
import java.util.Optional;

import ox.Json;

public abstract class GameEntity {
  public final int id;
  public final Player owner;
  public final int maxHP;
  public int hp;
  public Tile tile;

  /**
   * GameEntities can be bases or units.
   */
  public GameEntity(Json json, Player owner, Tile tile) {
    this(json.getInt("id"), owner, json.getInt("hp"), tile);
  }

  public GameEntity(int id, Player owner, int hp, Tile tile) {
    this.id = id;
    this.owner = Preconditions.checkNotNull(owner);
    this.maxHP = hp;
    this.hp = hp;
    this.tile = Preconditions.checkNotNull(tile);
    // Occupying the tile here means constructing any entity replaces whatever entity that tile
    // held before.
    this.tile.entity = Optional.of(this);
  }

  @Override
  public int hashCode() {
    // hashCode and equals use only the id, so two instances with the same id count as one entity.
    return id;
  }

  @Override
  public boolean equals(Object obj) {
    if (!(obj instanceof GameEntity)) return false;
    GameEntity that = (GameEntity) obj;
    if (this.id == that.id) return true;
    return false;
  }

  public Json toJson() {
    return Json.object()
      .with("id", id)
      .with("owner", owner.name)
      .with("maxHP", maxHP)
      .with("hp", hp);
  }

  @Override
  public String toString() { return toJson().toString(); }

  public static GameEntity create(Json json, Map<String, Player> players, Tile tile) {
    // An owner name missing from the map gives null, which the constructor's null check rejects; a
    // type other than "base" is read as a Unit.
    Player owner = players.get(json.get("owner"));
    if (json.get("type").equals("base")) {
      return new Base(json, owner, tile);
    }
    return new Unit(json, owner, tile);
  }
}
