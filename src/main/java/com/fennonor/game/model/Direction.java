package com.fennonor.game.model;

/** The 4 directions a unit can step in; NORTH goes toward j = 0. */
public enum Direction {
  /**
   * dx changes i and dy changes j. Moving NORTH from (2, 1) leads to (2, 0).
   */
  NORTH(0, -1), EAST(1, 0), SOUTH(0, 1), WEST(-1, 0);

  public final int dx;
  public final int dy;

  Direction(int dx, int dy) {
    this.dx = dx;
    this.dy = dy;
  }
}
