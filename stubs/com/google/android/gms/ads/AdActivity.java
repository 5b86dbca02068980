// Part of the Google Mobile Ads stand-in (not served here): the screen of a full-screen ad, a plain
// page marked "Ad" with a button that closes it (see PlaceholderAdActivity).
package com.google.android.gms.ads;

import placeholderad.PlaceholderAdActivity;

public class AdActivity extends PlaceholderAdActivity {
}
