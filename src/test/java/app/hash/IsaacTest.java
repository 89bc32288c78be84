package app.hash;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

/** The protocol's opcode cipher; expected words were worked out from Bob Jenkins' ISAAC definition. */
public class IsaacTest {

    /**
     * Draws count words in order; each nextInt advances the cipher's state.
     */
    private static int[] take(Isaac isaac, int count) {
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            out[i] = isaac.nextInt();
        }
        return out;
    }

    @Test
    public void zeroSeedMatchesThePublishedVector() {
        Isaac isaac = new Isaac(new int[0]);
        take(isaac, 256); // the round made by initialisation
        int[] second = take(isaac, 256); // handed out from index 255 down to 0
        assertEquals(0xf650e4c8, second[255]);
        assertEquals(0xe448e96d, second[254]);
    }

    @Test
    public void clientAndServerCiphersFromOneSeedGiveOneStream() {
        int[] seed = {1, 2, 3, 4};
        assertArrayEquals(new int[] {-621246914, 1957022519, -1345000077}, take(new Isaac(seed), 3));
        // Equal seeds must agree for 300 words, across the round boundary at 256.
        assertArrayEquals(take(new Isaac(seed), 300), take(new Isaac(seed.clone()), 300));
        Isaac isaac = new Isaac(seed);
        take(isaac, 256);
        assertEquals(1010642953, isaac.nextInt()); // the first word of the next round
    }

    @Test
    public void loginOffsetsGiveAnotherStream() {
        int[] offset = {1 + 1559, 2 + 3643, 3 + 5821, 4 + 7919};
        assertArrayEquals(new int[] {-1090442415, 458828638, 321985231}, take(new Isaac(offset), 3));
        // A seed shifted word by word must already differ on the first word.
        assertNotEquals(new Isaac(new int[] {1, 2, 3, 4}).nextInt(), new Isaac(offset).nextInt());
    }
}
