// Stand-in for the in-house SAN ad SDK (not in the checkout): a banner's size.
package sanads;

public enum SanBannerSize { BANNER, MREC }
