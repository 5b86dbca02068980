/*
 * Checks whether a WebView feature, given by its public name, is supported.
 */
package util.data;

import androidx.annotation.NonNull;

import androidx.webkit.internal.ConditionallySupportedFeature;
import androidx.webkit.internal.WebViewFeatureInternal;

import java.util.Collections;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.Set;

public final class FeatureChecker {

	public static boolean isFeatureEnabled(@NonNull final String featureName) {
		// Touches the feature holder class so that it is initialized.
		final WebViewFeatureInternal firstFeature = WebViewFeatureInternal.VISUAL_STATE_CALLBACK;
		// Several internal constants can share one public name, so every match is collected and
		// any supported one is enough: true if one of two matches is supported.
		final Set<WebViewFeatureInternal> features = EnumSet.allOf(WebViewFeatureInternal.class);
		final Set<ConditionallySupportedFeature> resultDefinitions = new HashSet<>();
		for (ConditionallySupportedFeature feature : Collections.unmodifiableSet(features)) {
			if (feature.getPublicFeatureName().equals(featureName)) {
				resultDefinitions.add(feature);
			}
		}

		// A name that matches no constant throws rather than returning false.
		if (resultDefinitions.isEmpty()) {
			throw new RuntimeException("Unknown feature ".concat(featureName));
		}

		for (ConditionallySupportedFeature feature : resultDefinitions) {
			if (feature.isSupported()) {
				return true;
			}
		}

		return false;
	}

}
