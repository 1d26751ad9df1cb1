package com.fennonor.common.arch;

import com.google.common.hash.Hashing;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Random;

/** A random source seeded from a string alone, so the same seed always gives the same draws. */
public class GRandom extends Random {

  public GRandom(String seed) {
    // Guava's asLong keeps only the first 8 bytes of the SHA-256 digest, so only those bytes tell
    // two seeds apart.
    super(Hashing.sha256().hashString(seed, StandardCharsets.UTF_8).asLong());
  }

  /** A normal draw with the given mean and deviation, rounded to an int. */
  public int gaussInt(double mean, double deviation) {
    return (int) Math.round(mean + nextGaussian() * deviation);
  }

  /** One element of the list, each equally likely. */
  public <T> T random(List<T> list) {
    // An empty list throws, because nextInt needs a positive bound.
    return list.get(nextInt(list.size()));
  }
}
