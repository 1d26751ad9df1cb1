package com.fennonor.game.client;

import com.fennonor.game.model.Grid;
import com.fennonor.game.model.Player;

public interface Bot {
  public String getName();

  public String getEmail();

  /** Token identifying this bot.  Defaults to email. */
  public default String getToken() {
    return getEmail();
  }

   /** Act for your bot on the given grid. */
  public void act(Player me, Grid grid);
}
