// Stand-in for the Leonids particle library's ScaleModifier: accepted, changes nothing.
package com.plattysoft.leonids.modifiers;

public class ScaleModifier implements ParticleModifier {
    public ScaleModifier(float initialValue, float finalValue, long startMilis, long endMilis) {}
}
