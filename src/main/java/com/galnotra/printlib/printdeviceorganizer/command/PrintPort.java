/*
 * Produces a 13-byte request whose last eight bytes are a time-derived code run twice through a
 * 16-bit block transform keyed by the static table K. The same table drives the inverse transform,
 * and a separate routine applies a repeating three-byte XOR. The constructor must run first, since
 * it fills K and allocates m_btCode. _Encipher and _Decipher both read K and use rotlFixed16 and
 * rotrFixed16 for their bit rotations. GetEncipherCodeV2 leaves the untransformed code in
 * m_btCode.
 */
package com.galnotra.printlib.printdeviceorganizer.command;

public class PrintPort {
    /**
     * Holds the eight plaintext bytes from the latest GetEncipherCodeV2 call, not the bytes placed
     * in the request.
     */
    public byte[] m_btCode;

    /**
     * Round-key table of 64 16-bit values; being static, each new instance refills the one table
     * shared by all instances.
     */
    public static int[] K;

    PrintPort() {
        K = new int[64];
        _InitUserKey();
        m_btCode = new byte[8];
    }

    void _InitUserKey() {
        // Indexes 0 to 62 get one value and index 63 another; nothing else writes to K.
        for (int i = 0; i < 63; ++i) {
            K[i] = 31354;
        }

        K[63] = 57978;
    }

    /**
     * Transforms one 8-byte block as four 16-bit words over 16 rounds; each round adds to a word a
     * bit-mix of the others (for a, each bit comes from c where d has a 1, else from b) plus one K
     * entry, then rotates it left by 1, 2, 3 or 5. Both arrays need at least 8 bytes.
     */
    void _Encipher(byte[] in,// [8]
                   byte[] out//[8]
    ) {
        // Words are packed low byte first: in[0]=0x34 and in[1]=0x12 give a=0x1234, and out is
        // written back in the same order.
        int a = (int) ((in[1] & 0xFF) << 8 | (in[0] & 0xFF));
        int b = (int) ((in[3] & 0xFF) << 8 | (in[2] & 0xFF));
        int c = (int) ((in[5] & 0xFF) << 8 | (in[4] & 0xFF));
        int d = (int) ((in[7] & 0xFF) << 8 | (in[6] & 0xFF));

        for (int i = 0; i < 16; ++i) {
            // Masking before and after the rotation keeps each word within 16 bits, since
            // rotlFixed16 can return bits above bit 15.
            a = rotlFixed16((a + ((c & d) ^ (~d & b)) + K[4 * i + 0]) & 0x0000FFFF, 1) & 0x0000FFFF;
            b = rotlFixed16((b + ((d & a) ^ (~a & c)) + K[4 * i + 1]) & 0x0000FFFF, 2) & 0x0000FFFF;
            c = rotlFixed16((c + ((a & b) ^ (~b & d)) + K[4 * i + 2]) & 0x0000FFFF, 3) & 0x0000FFFF;
            d = rotlFixed16((d + ((b & c) ^ (~c & a)) + K[4 * i + 3]) & 0x0000FFFF, 5) & 0x0000FFFF;
            // Rounds take K[0..63] in order; after rounds 4 and 10 each word also adds the K entry
            // chosen by the low six bits of the word updated just before it.
            if (i == 4 || i == 10) {
                a = (a + K[d & 0x0000003F]) & 0x0000FFFF;
                b = (b + K[a & 0x0000003F]) & 0x0000FFFF;
                c = (c + K[b & 0x0000003F]) & 0x0000FFFF;
                d = (d + K[c & 0x0000003F]) & 0x0000FFFF;
            }
        }

        out[0] = (byte) (a & 0x000000FF);
        out[1] = (byte) ((a >> 8) & 0x000000FF);
        out[2] = (byte) (b & 0x000000FF);
        out[3] = (byte) ((b >> 8) & 0x000000FF);
        out[4] = (byte) (c & 0x000000FF);
        out[5] = (byte) ((c >> 8) & 0x000000FF);
        out[6] = (byte) (d & 0x000000FF);
        out[7] = (byte) ((d >> 8) & 0x000000FF);
    }

    /**
     * Undoes _Encipher by walking rounds 15 down to 0, undoing the extra step before the round it
     * followed, and restoring words in reverse order d, c, b, a with right rotations and
     * subtractions, so each word sees the same neighbour values it was mixed with.
     */
    void _Decipher(byte[] in,// [8]
                   byte[] out// [8]
    ) {
        int a = (int) ((in[1] & 0xFF) << 8 | (in[0] & 0xFF));
        int b = (int) ((in[3] & 0xFF) << 8 | (in[2] & 0xFF));
        int c = (int) ((in[5] & 0xFF) << 8 | (in[4] & 0xFF));
        int d = (int) ((in[7] & 0xFF) << 8 | (in[6] & 0xFF));

        for (int i = 15; i >= 0; --i) {
            if (i == 4 || i == 10) {
                // d is restored first using the final c, and a last using the already restored d,
                // mirroring how a was added using d before d changed.
                d = (d - K[c & 0x0000003F]) & 0x0000FFFF;
                c = (c - K[b & 0x0000003F]) & 0x0000FFFF;
                b = (b - K[a & 0x0000003F]) & 0x0000FFFF;
                a = (a - K[d & 0x0000003F]) & 0x0000FFFF;
            }

            d = (rotrFixed16(d, 5) & 0x0000FFFF);
            d = (d - ((b & c) ^ (~c & a)) - K[4 * i + 3]) & 0x0000FFFF;
            // Subtraction binds tighter than &, so the whole difference is masked to 16 bits.
            c = (rotrFixed16(c, 3) & 0x0000FFFF) - ((a & b) ^ (~b & d)) - K[4 * i + 2] & 0x0000FFFF;
            b = (rotrFixed16(b, 2) & 0x0000FFFF) - ((d & a) ^ (~a & c)) - K[4 * i + 1] & 0x0000FFFF;
            a = (rotrFixed16(a, 1) & 0x0000FFFF) - ((c & d) ^ (~d & b)) - K[4 * i + 0] & 0x0000FFFF;
        }

        out[0] = (byte) (a & 0x000000FF);
        out[1] = (byte) (a >> 8 & 0x000000FF);
        out[2] = (byte) (b & 0x000000FF);
        out[3] = (byte) (b >> 8 & 0x000000FF);
        out[4] = (byte) (c & 0x000000FF);
        out[5] = (byte) (c >> 8 & 0x000000FF);
        out[6] = (byte) (d & 0x000000FF);
        out[7] = (byte) (d >> 8 & 0x000000FF);
    }

    /**
     * Returns five fixed header bytes followed by the plaintext enciphered twice; a time whose low
     * 32 bits are 0x12345678 gives plaintext 12 34 56 78 12 34 56 78.
     */
    public byte[] GetEncipherCodeV2() {
        byte[] btReq = new byte[13];
        btReq[0] = 31;
        btReq[1] = 12;
        btReq[2] = 29;
        btReq[3] = 47;
        btReq[4] = 62;

        byte[] btPlainCode = new byte[8];
        long nNumber = System.currentTimeMillis();

        btPlainCode[0] = (byte) (nNumber >> 24 & 0xFF);
        btPlainCode[1] = (byte) (nNumber >> 16 & 0xFF);
        btPlainCode[2] = (byte) (nNumber >> 8 & 0xFF);
        btPlainCode[3] = (byte) (nNumber & 0xFF);

        btPlainCode[4] = btPlainCode[0];
        btPlainCode[5] = btPlainCode[1];
        btPlainCode[6] = btPlainCode[2];
        btPlainCode[7] = btPlainCode[3];

        byte[] btEnipherCode = new byte[8];

        _Encipher(btPlainCode, btEnipherCode);
        byte[] btEnipherCode2 = new byte[8];
        _Encipher(btEnipherCode, btEnipherCode2);

        for (int i = 0; i < 8; ++i) {
            btReq[i + 5] = btEnipherCode2[i];
            m_btCode[i] = btPlainCode[i];
        }
        return btReq;
    }

    /**
     * XORs each byte with a byte of "wlp", index i using byte i mod 3, so running it twice
     * restores the input; out must be at least as long as pEncipherCode.
     */
    void _Decipher1(byte[] pEncipherCode, byte[] out) {
        byte[] bData = "wlp".getBytes();
        for (int i = 0; i < pEncipherCode.length; ++i) {
            out[i] = (byte) (pEncipherCode[i] ^ bData[i % 3]);
        }
    }

    public byte[] GetEncipherCodeV1() {
        return null;
    }

    /**
     * Rotates the low 16 bits of x left by y without masking the result: x=0x8001, y=1 gives
     * 0x10003, which callers mask to 0x0003.
     */
    public int rotlFixed16(int x, int y) {
        x &= 0x0000FFFF;
        return ((x << y) | (x >> (16 - y)));
    }

    /**
     * Right-rotation counterpart: x=0x0003, y=1 gives 0x18001, masked to 0x8001, undoing the
     * rotlFixed16 example.
     */
    public int rotrFixed16(int x, int y) {
        x &= 0x0000FFFF;
        return ((x >> y) | (x << (16 - y)));
    }
}
