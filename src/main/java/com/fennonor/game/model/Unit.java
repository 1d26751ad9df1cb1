package com.fennonor.game.model;

import com.google.common.base.Preconditions;

import java.util.Optional;

import ox.Json;

/** A unit can move and attack and extract resources. */
public class Unit extends GameEntity {
  public enum Action {
    NONE,
    MOVE,
    ATTACK,
    EXTRACT_RESOURCE,
    DEPOSIT_RESOURCE;

    /**
     * Only MOVE and ATTACK carry a target tile in the order sent to the server.
     */
    public boolean requiresTarget() {
      if (this == MOVE || this == ATTACK) return true;
      return false;
    }
  }

  public final UnitType type;
  public int movementCooldown = 0;  // Duration until the next time unit is allowed to move.
  public int attackCooldown = 0;    // Duration until the next time unit is allowed to attack.

  // Action assigned for this turn.
  public Action assignedAction = Action.NONE;
  public Optional<Tile> targetTile = Optional.empty();
  public Optional<Tile.Resource> cargo = Optional.empty();

  public Unit(int id, Player owner, UnitType type, Tile tile) {
    super(id, owner, type.maxHP, tile);
    this.type = Preconditions.checkNotNull(type);
    // Resets hp to the type's maxHP; GameEntity already sets it to that value.
    this.hp = type.maxHP;
  }

  public Unit(Json json, Player owner, Tile tile) {
    super(json, owner, tile);

    // hp comes from the JSON, so maxHP for a loaded unit is its current hp, not type.maxHP.
    this.type = json.getEnum("type", UnitType.class);
    this.movementCooldown = json.getInt("movementCooldown");
    this.attackCooldown = json.getInt("attackCooldown");
    if (json.hasKey("cargo"))
      this.cargo = Optional.of(json.getEnum("cargo", Tile.Resource.class));
  }

  /**
   * Move this unit one tile in the given direction.  Throws if this unit is
   * still in cooldown or the move would leave the map.
   */
  public void move(Direction direction) {
    // Every check runs before any state changes, so a failed call leaves the earlier assignment in
    // place.
    Preconditions.checkState(movementCooldown <= 0, "Tried to move() too quickly. Wait until Unit.movementCooldown is equal to zero.");

    Optional<Tile> to = tile.getAdjacentTile(direction);
    Preconditions.checkState(to.isPresent(), "Can't move off the edge of the map!");
    moveTo(to.get());
  }

  /** Move to the given target tile. */
  public void moveTo(Tile target) {
    targetTile = Optional.of(target);
    assignedAction = Action.MOVE;
  }

  /** Attack the given tile.  Workers can't attack. */
  public void attack(Tile target) {
    // The target is not checked for range, so only the type and the cooldown limit this call.
    Preconditions.checkState(this.type != UnitType.WORKER, "Workers can't attack()!");
    Preconditions.checkState(attackCooldown <= 0, "Tried to attack() too quickly. Wait until Unit.attackCooldown is equal to zero.");

    targetTile = Optional.of(target);
    assignedAction = Action.ATTACK;
  }

  /** Begin trying to extract resources on the current tile.  Workers only. */
  public void extractResource() {
    // A worker carries only one resource at a time.
    Preconditions.checkState(!cargo.isPresent(), "Can't extract resource, because we're already carrying " + cargo);
    Preconditions.checkState(this.type == UnitType.WORKER, "Only workers can extract resources.");

    assignedAction = Action.EXTRACT_RESOURCE;
  }

  /**
   * Deposit the resource we're carrying.
   */
  public void depositResource() {
    Preconditions.checkState(cargo.isPresent(), "Can't deposit resource because our cargo is empty.");

    assignedAction = Action.DEPOSIT_RESOURCE;
  }

  @Override
  public String toString() { return type.toString() + " (id " + id + ")"; }

  @Override
  public Json toJson() {
    Json ret = super.toJson()
      .with("type", type)
      .with("hp", hp)
      .with("movementCooldown", movementCooldown)
      .with("attackCooldown", attackCooldown);
    cargo.ifPresent(c -> ret.with("cargo", c));
    return ret;
  }
}
