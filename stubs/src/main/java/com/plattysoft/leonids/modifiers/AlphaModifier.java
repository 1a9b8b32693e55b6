// Stand-in for the Leonids particle library's AlphaModifier: accepted, changes nothing.
package com.plattysoft.leonids.modifiers;

public class AlphaModifier implements ParticleModifier {
    public AlphaModifier(int initialValue, int finalValue, long startMilis, long endMilis) {}
}
