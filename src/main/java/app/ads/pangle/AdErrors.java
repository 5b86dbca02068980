/*
 * Builds Google Mobile Ads AdError objects from a code and a message, tagged with one of two fixed
 * domain strings.
 */
package app.ads.pangle;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;

public final class AdErrors {
    @NonNull
    public static AdError pangleError(int errorCode, @NonNull String errorMessage) {
        return new AdError(errorCode, errorMessage, "com.google.ads.mediation.pangle");
    }

    @NonNull
    public static AdError pangleAdsError(int errorCode, @NonNull String errorMessage) {
        return new AdError(errorCode, errorMessage, "com.pangle.ads");
    }
}
