package app.util.hex;

/**
 * The working state of a SHA-1 computation (FIPS 180-1) that a caller drives block by block.
 */
public class Sha1Digest {
    /** H0..H4 at the start of a message. */
    public final int[] initialState = {0x67452301, 0xEFCDAB89, 0x98BADCFE, 0x10325476, 0xC3D2E1F0};
    /** H0..H4 after the blocks so far. */
    public final int[] state = new int[5];
    /** The message schedule W0..W79 of the current block. */
    public final int[] words = new int[80];

    /** x rotated left by n bits. */
    public int rotl(int x, int n) {
        // Rotation, not a shift: the bits that leave the top come back in at the bottom.
        return Integer.rotateLeft(x, n);
    }
}
