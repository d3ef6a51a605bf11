// Stand-in for the old AdMob SDK's ad request (no ad network here). Not the real library.
package com.google.ads;

public class AdRequest {
}
