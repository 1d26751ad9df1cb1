/*
 * A bot's identity and money in a match. One constructor is for game state received from the
 * server and leaves email and token empty; the other validates registration input, normalising
 * name and email first. Equality and hashing use the name alone, and the display colour is derived
 * from the name.
 */
package com.fennonor.game.model;

import com.fennonor.common.model.AbstractModel;
import com.google.common.base.Preconditions;

import java.awt.Color;
import java.util.Random;

import ox.Json;
import ox.util.Matchers;
import ox.util.Utils;

public class Player extends AbstractModel {
  public final String name;
  public final String email;

  /**
   * A token identifying this bot.
   * Keep it secret, keep it safe.
   */
  public final String token;

  public int dollars;
  private Color color;

  public Player(String name, int dollars) {
    this.name = name;
    this.token = "";
    this.email = "";
    this.dollars = dollars;
  }

  // Validating constructor for registering a bot.
  public Player(String name, String email, String token) {
    // The checks below run on the normalised values, so the length and letter-or-digit rules apply
    // after normalisation.
    this.name = Utils.checkNotEmpty(Utils.normalize(name), "Missing name.");
    this.email = Utils.checkNotEmpty(Utils.normalize(email), "Missing email.");
    this.token = Utils.checkNotEmpty(token, "Missing token.");

    Preconditions.checkState(Utils.isValidEmailAddress(this.email), "Invalid email address.");
    Preconditions.checkState(this.name.length() >= 3, "Name must be at least 3 characters.");
    Preconditions.checkState(this.name.length() <= 20, "Name must be at most 20 characters.");
    Preconditions.checkState(Matchers.javaLetterOrDigit().matchesAllOf(this.name), "Name can only contain numbers and letters.");
  }

  public String getName() { return name; }

  public int getDollars() { return dollars; }

  private Color getColor() {
    if (color == null) {
      // Seeding with the name hash gives equal names equal colours; each component is from 0 to
      // 254.
      Random random = new Random(name.hashCode());
      color = new Color(random.nextInt(255), random.nextInt(255), random.nextInt(255));
    }
    return color;
  }

  @Override
  public String toString() {
    return name;
  }

  @Override
  public int hashCode()
    { return this.name.hashCode(); }

  @Override
  public boolean equals(Object obj) {
    if (!(obj instanceof Player)) return false;
    Player that = (Player) obj;
    return this.name.equals(that.name);
  }

  public Json toJson() {
    return Json.object()
      .with("name", name)
      .with("dollars", dollars)
      .with("color", toHex(getColor()));
  }

  private static String toHex(Color color) {
    // getRGB includes an opaque alpha byte, so the hex string has eight digits and dropping the
    // first two leaves RRGGBB; for example, (16, 32, 48) gives "ff102030" and then "#102030".
    return "#" + Integer.toHexString(color.getRGB()).substring(2);
  }
}
