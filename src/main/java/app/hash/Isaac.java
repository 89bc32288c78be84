/*
 * Turns an int seed into a repeatable stream of 32-bit ints. The constructor stores the seed in
 * results, and initialize scrambles it through mix into memory and produces the first batch.
 * nextInt then hands out batch words one per call and calls generate for a fresh batch of 256 when
 * none are left. The fields change on every call without synchronization.
 */
package app.hash;

import java.util.Arrays;

public final class Isaac {

    /**
     * accumulator and sideState carry mixing state between batches, counter counts batches, and
     * remaining counts the unread words left in results.
     */
    private int accumulator;
    private int counter;
    private int sideState;
    private int remaining;

    private final int[] memory = new int[256];
    private final int[] results = new int[256];

    /**
     * A seed longer than 256 words makes arraycopy throw, and a null seed throws
     * NullPointerException; a shorter seed leaves the remaining slots at zero.
     */
    public Isaac(int[] seed) {
        System.arraycopy(seed, 0, results, 0, seed.length);
        initialize();
    }

    private void generate() {
        counter += 1;
        accumulator += counter;
        for (int index = 0; index < 256; index++) {
            int mix = memory[index];
            // The shift cycles with index modulo 4: left 13, right 6, left 2, right 16. The
            // unsigned >>> keeps the sign bit from spreading.
            switch (index & 3) {
                case 0 -> sideState ^= (sideState << 13);
                case 1 -> sideState ^= (sideState >>> 6);
                case 2 -> sideState ^= (sideState << 2);
                case 3 -> sideState ^= (sideState >>> 16);
            }
            // index ^ 128 reads the matching word in the other half of memory, so slot 5 pairs
            // with slot 133.
            sideState += memory[index ^ 128];
            // Bits 2 to 9 of the old word select a memory slot. All sums wrap modulo 2^32.
            int j = memory[index] = memory[(mix >>> 2) & 255] + sideState + accumulator;
            // Bits 10 to 17 of the new word select another slot. The output word also becomes the
            // next accumulator.
            results[index] = accumulator = memory[(j >>> 10) & 255] + mix;
        }
    }

    private void initialize() {
        counter = 0;
        accumulator = 0;
        sideState = 0;

        int[] state = new int[8];
        Arrays.fill(state, 0x9E3779B9);

        for (int i = 0; i < 4; i += 1) {
            mix(state);
        }

        // The first pass adds the seed into state eight words at a time and stores each mixed
        // block in memory.
        for (int index = 0; index < 256; index += 8) {
            for (int j = 0; j < 8; j++) {
                state[j] += results[index + j];
            }
            mix(state);
            for (int j = 0; j < 8; j++) {
                memory[index + j] = state[j];
            }
        }

        // The second pass repeats this over memory with the carried-over state, so early blocks
        // also depend on seed words that were added late.
        for (int index = 0; index < 256; index += 8) {
            for (int j = 0; j < 8; j++) {
                state[j] += memory[index + j];
            }
            mix(state);
            for (int j = 0; j < 8; j++) {
                memory[index + j] = state[j];
            }
        }

        // Without this call, results would still hold the raw seed and nextInt would return it.
        generate();
        remaining = 256;
    }

    private void mix(int[] state) {
        state[0] ^= (state[1] << 11);
        state[3] += state[0];
        state[1] += state[2];
        state[1] ^= (state[2] >>> 2);
        state[4] += state[1];
        state[2] += state[3];
        state[2] ^= (state[3] << 8);
        state[5] += state[2];
        state[3] += state[4];
        state[3] ^= (state[4] >>> 16);
        state[6] += state[3];
        state[4] += state[5];
        state[4] ^= (state[5] << 10);
        state[7] += state[4];
        state[5] += state[6];
        state[5] ^= (state[6] >>> 4);
        state[0] += state[5];
        state[6] += state[7];
        state[6] ^= (state[7] << 8);
        state[1] += state[6];
        state[7] += state[0];
        state[7] ^= (state[0] >>> 9);
        state[2] += state[7];
        state[0] += state[1];
    }

    public int nextInt() {
        if (remaining == 0) {
            generate();
            remaining = 256;
        }
        // Words are returned from index 255 down to 0, so the first call after construction
        // returns results[255].
        return results[--remaining];
    }

}
