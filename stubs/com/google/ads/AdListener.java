// Stand-in for the old AdMob SDK's listener type (no ad network here: no ad event ever comes).
package com.google.ads;

/**
 * Declares none of the real SDK's callback methods.
 */
public interface AdListener {
}
