package imageload

import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions

/** Glide's request options, under the name that the photo editor asks them by. */
object ImageOptions {
    fun cacheStrategyOf(strategy: DiskCacheStrategy): RequestOptions = RequestOptions.diskCacheStrategyOf(strategy)
}
