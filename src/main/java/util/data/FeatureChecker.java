package util.data;

import androidx.annotation.NonNull;

import app.webview.compat.Feature;
import app.webview.compat.FeatureRegistry;
import app.webview.compat.WebViewFeatures;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class FeatureChecker {

	/**
	 * Several registered features may share one name, and any supported one gives true. A name
	 * with no registered feature throws RuntimeException rather than returning false.
	 */
	public static boolean isFeatureEnabled(@NonNull final String featureName) {
		// Touches the feature holder class so that it is initialized.
		final FeatureRegistry.PlatformFeature firstFeature = WebViewFeatures.FIRST_FEATURE;
		final Set<Feature> features = FeatureRegistry.features;
		final Set<Feature> resultDefinitions = new HashSet<>();
		for (Feature feature : Collections.unmodifiableSet(features)) {
			if (feature.getName().equals(featureName)) {
				resultDefinitions.add(feature);
			}
		}

		if (resultDefinitions.isEmpty()) {
			throw new RuntimeException("Unknown feature ".concat(featureName));
		}

		for (Feature feature : resultDefinitions) {
			if (feature.isSupported()) {
				return true;
			}
		}

		return false;
	}

}
