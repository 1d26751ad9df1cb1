package com.fennonor.game.model;

import ox.util.Utils;

/** Type of unit you can create. */
public enum UnitType {
  // ************************************
  //            Cost   Build Time    HP    movCD    attCD    attRng   attDmg
  WORKER   (    10  ,     8      ,  20 ,    0    ,    0    ,    0    ,   0   ),
  WARRIOR  (    50  ,    12      ,  40 ,    2    ,    3    ,    1    ,   5   ),
  ARCHER   (    75  ,    15      ,  15 ,    1    ,    5    ,    2    ,   3   );
  // ************************************

  public final int cost;              // amount of cash required to build the unit
  /**
   * This is the starting turnsUntilComplete of Base.Construction.
   */
  public final int buildTime;         // number of turns required to build the unit
  public final int maxHP;             // hit points the unit starts with
  public final int movementCooldown;  // unit is put on cooldown after it moves
  public final int attackCooldown;    // unit is put on cooldown after it attacks
  public final int attackRange;       // maximum attack range for a given unit
  public final int attackDamage;      // amount of damage this unit does per attack

  UnitType(int cost, int buildTime, int maxHP, int movementCooldown, int attackCooldown, int attackRange, int attackDamage) {
    this.cost = cost;
    this.buildTime = buildTime;
    this.maxHP = maxHP;
    this.movementCooldown = movementCooldown;
    this.attackCooldown = attackCooldown;
    this.attackRange = attackRange;
    this.attackDamage = attackDamage;
  }

  /**
   * This prints a capitalized name such as "Warrior"; JSON reads the type back by enum constant
   * name.
   */
  @Override
  public String toString() { return Utils.capitalize(name()); }
}
