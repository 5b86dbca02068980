package adconfig

/** How a request to show an ad ended, as the ad_show_c event reports it. */
enum class AnalysisStatus(val value: Int) {
    SUCCESS(0),
    LOAD_FAILED(1),
    LOAD_NOT_COMPLETED(2),
    CACHE_EXPIRED(3)
}
