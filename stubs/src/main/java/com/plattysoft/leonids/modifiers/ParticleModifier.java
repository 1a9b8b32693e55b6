// Stand-in for the Leonids particle library's ParticleModifier (changes particles over time).
package com.plattysoft.leonids.modifiers;

public interface ParticleModifier {}
