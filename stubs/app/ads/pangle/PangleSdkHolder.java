// Stand-in for the holder of Pangle's SDK in Google's Pangle mediation adapter (not in the
// checkout), which the adapter's child-directed setting is made with.
package app.ads.pangle;

public final class PangleSdkHolder {
}
