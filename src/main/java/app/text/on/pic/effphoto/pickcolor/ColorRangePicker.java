package app.text.on.pic.effphoto.pickcolor;

import java.util.Random;

/**
 * Pairs of colours that go well together, for the gradient background.
 */
public class ColorRangePicker {
    private static final int[][] PAIRS = {
            {0xFFFF9A9E, 0xFFFAD0C4}, {0xFFA18CD1, 0xFFFBC2EB}, {0xFF84FAB0, 0xFF8FD3F4},
            {0xFFF6D365, 0xFFFDA085}, {0xFF4FACFE, 0xFF00F2FE}, {0xFF43E97B, 0xFF38F9D7},
            {0xFFFA709A, 0xFFFEE140}, {0xFF30CFD0, 0xFF330867}, {0xFF667EEA, 0xFF764BA2},
            {0xFFFF0844, 0xFFFFB199}};
    private final Random random = new Random();

    /** A random pair from the list. */
    public int[] getColors() {
        return PAIRS[random.nextInt(PAIRS.length)].clone();
    }
}
