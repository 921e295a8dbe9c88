package com.caltanix.sdk.proguardkeep;

/**
 * Marker for classes and interfaces that the game reaches by name, so that shrinking keeps them.
 */
public interface Proguard {
}
