package com.fennonor.common;

/** Base of the game's servers; serverType says which kind this process runs. */
public abstract class AbstractServer {
  public enum ServerType {
    DEVELOPER, PRODUCTION;

    /** A developer's server links to its local web server. */
    public boolean isDeveloper() {
      return this == DEVELOPER;
    }
  }

  /**
   * Static and mutable, so there is one value for the whole JVM; it stays PRODUCTION until
   * assigned.
   */
  public static ServerType serverType = ServerType.PRODUCTION;
}
