/*
 * Tests how Unit rejects orders it can't carry out, on a 2 by 2 grid holding one warrior at (0,0)
 * and one worker at (1,1) of the same player.
 */
package com.fennonor.game.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Map;
import java.util.Optional;

import org.junit.jupiter.api.Test;

class UnitTest {
  private final Player me = new Player("Alice", 0);
  private final Grid grid;

  UnitTest() {
    // Read back from JSON, as the client builds it, so that tiles know their neighbours.
    Grid built = new Grid(2, 2);
    new Unit(1, me, UnitType.WARRIOR, built.tiles[0][0]);
    new Unit(2, me, UnitType.WORKER, built.tiles[1][1]);
    grid = new Grid(built.toJson(), Map.of("Alice", me));
  }

  /**
   * Casts the entity on the tile at (i, j), so it throws if no unit stands there.
   */
  private Unit unitAt(int i, int j) {
    return (Unit) grid.get(i, j).get().entity.get();
  }

  @Test
  void movesOffTheEdgeOrOnCooldownThrowAndKeepTheEarlierOrder() {
    Unit warrior = unitAt(0, 0);
    // SOUTH has dy 1, so this order targets the tile at (0,1).
    warrior.move(Direction.SOUTH);

    // From (0,0), NORTH and WEST both lead off the grid.
    assertThrows(IllegalStateException.class, () -> warrior.move(Direction.NORTH));
    assertThrows(IllegalStateException.class, () -> warrior.move(Direction.WEST));
    // A nonzero cooldown makes even an on-grid step throw.
    warrior.movementCooldown = 1;
    assertThrows(IllegalStateException.class, () -> warrior.move(Direction.EAST));

    // The rejected calls leave the first MOVE order and its target in place.
    assertEquals(Unit.Action.MOVE, warrior.assignedAction);
    assertSame(grid.get(0, 1).get(), warrior.targetTile.get());
  }

  @Test
  void workersCantAttackNorExtractWithCargoNorDepositWithout() {
    Unit worker = unitAt(1, 1);
    assertThrows(IllegalStateException.class, () -> worker.attack(grid.get(0, 0).get()));
    assertThrows(IllegalStateException.class, () -> worker.depositResource());

    // With cargo, extracting throws too, and none of the rejected orders set an action.
    worker.cargo = Optional.of(Tile.Resource.SILVER);
    assertThrows(IllegalStateException.class, () -> worker.extractResource());
    assertEquals(Unit.Action.NONE, worker.assignedAction);
  }
}
