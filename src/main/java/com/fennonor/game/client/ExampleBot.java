package com.fennonor.game.client;

import com.fennonor.game.model.Direction;
import com.fennonor.game.model.Grid;
import com.fennonor.game.model.Player;

/**
 * Moves every owned unit north each turn.
 */
public class ExampleBot implements Bot {
  @Override
  public String getName() {
    return "ExampleBot";
  }

  @Override
  public String getEmail() {
    return "example@gmail.com";
  }

  @Override
  public void act(Player me, Grid grid) {
    // move() throws at the top edge or on cooldown, so those units are left idle this turn.
    grid.getUnits(me).forEach(unit -> {
      // Walk north when the unit is off cooldown and not at the edge of the board.
      if (unit.movementCooldown <= 0 && unit.tile.getAdjacentTile(Direction.NORTH).isPresent()) {
        unit.move(Direction.NORTH);
      }
    });
  }

  public static void main(String[] args) {
    // Plays against the opponent named "StupidBot" on the hosted service and opens the match page
    // once it is found.
    EndersGameClient.run(new ExampleBot(), "StupidBot").openWebBrowserWhenMatchStarts();
  }
}
