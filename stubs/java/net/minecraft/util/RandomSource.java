// Stand-in for Minecraft 1.20.1, not the real game: a random source. New sources take their seeds
// from one seeded sequence, so a run of the host repeats itself.
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    Random SEEDS = new Random(20120L);

    static RandomSource create() {
        synchronized (SEEDS) {
            return create(SEEDS.nextLong());
        }
    }

    static RandomSource create(long seed) {
        Random random = new Random(seed);
        return new RandomSource() {
            public float m_188501_() { return random.nextFloat(); }
            public int m_188503_(int bound) { return random.nextInt(bound); }
            public boolean m_188499_() { return random.nextBoolean(); }
            public double m_188500_() { return random.nextDouble(); }
        };
    }

    /** nextFloat */
    float m_188501_();

    /** nextInt */
    int m_188503_(int bound);

    /** nextBoolean */
    boolean m_188499_();

    /** nextDouble */
    double m_188500_();
}
