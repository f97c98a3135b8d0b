package us.zoom.androidlib.util;

import java.util.Random;

/**
 * Random numbers from one shared generator.
 */
public class RandomUtil {

    private static final Random random = new Random();

    /** A number from 0 up to bound, bound excluded. */
    public static int nextInt(int bound) {
        return random.nextInt(bound);
    }
}
