/*
 * Each call returns a fresh random UUID string with its dashes, 36 characters long.
 */
package unnamed;

import java.util.UUID;

/**
 * New random request ids.
 */
public final class IdGenerator {
    private IdGenerator() {
    }

    public static String newId() {
        return UUID.randomUUID().toString();
    }
}
