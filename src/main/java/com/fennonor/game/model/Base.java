package com.fennonor.game.model;

import java.util.Optional;

import ox.Json;

/** A player's base, which constructs units. */
public class Base extends GameEntity {

  // Only set while a unit is being built.
  public Optional<Construction> construction = Optional.empty();

  // Records the construction order that was given by the bot.
  public Optional<UnitType> toConstruct = Optional.empty();

  public Base(Json json, Player owner, Tile tile) {
    super(json, owner, tile);

    // "construction" is present only while a unit is being built; otherwise it stays empty.
    if (json.hasKey("construction")) {
      Json j = json.getJson("construction");
      this.construction = Optional.of(new Construction(j.getEnum("unitType", UnitType.class), j.getInt("turnsUntilComplete")));
    }
  }

  /**
   * New bases start with 100 HP, which also becomes their maxHP.
   */
  public Base(int id, Player owner, Tile tile) {
    super(id, owner, 100, tile);
  }

  /** Order construction of a new unit of this type. */
  public void construct(UnitType unitType) {
    // Calling this again in the same turn replaces the earlier order; act sends at most one
    // construction order per base.
    this.toConstruct = Optional.of(unitType);
  }

  @Override
  public Json toJson() {
    Json ret = super.toJson()
      .with("type", "base");
    construction.ifPresent(c -> ret.with("construction", Json.object()
      .with("unitType", c.unitType)
      .with("turnsUntilComplete", c.turnsUntilComplete)));
    return ret;
  }

  public static class Construction {
    public final UnitType unitType;
    public int turnsUntilComplete;

    public Construction(UnitType unitType) {
      // A new construction starts with the full build time of the unit type, for example 12 turns
      // for a WARRIOR.
      this(unitType, unitType.buildTime);
    }

    public Construction(UnitType unitType, int turnsUntilComplete) {
      this.unitType = unitType;
      this.turnsUntilComplete = turnsUntilComplete;
    }
  }
}
