/*
 * Checks Player's registration constructor: name and email are trimmed before they are checked,
 * and each failed check throws a RuntimeException with its own message.
 */
package com.fennonor.game.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class PlayerTest {

  /**
   * The exact message is compared, not just the exception type.
   */
  private static void assertRejected(String message, String name, String email) {
    assertEquals(message, assertThrows(RuntimeException.class, () -> new Player(name, email, "token")).getMessage());
  }

  @Test
  void registrationChecksTheNormalizedNameAndEmail() {
    assertEquals("Alice", new Player(" Alice ", " alice@example.com ", "token").name);

    assertRejected("Missing name.", "  ", "alice@example.com");
    assertRejected("Invalid email address.", "Alice", "alice@");
    // " Al " trims to "Al", 2 characters, so the length is counted after trimming.
    assertRejected("Name must be at least 3 characters.", " Al ", "alice@example.com");
    assertRejected("Name must be at most 20 characters.", "A".repeat(21), "alice@example.com");
    assertRejected("Name can only contain numbers and letters.", "Al-ice", "alice@example.com");
  }
}
