// Stand-in for the GL effects pipeline's frame record (filter.FrameFilter, also named
// texture.FrameFilter), which is not in the checkout: one drawn frame as a texture, its size,
// rotation and time.
package filter

class FrameFilter {
    var textureId = 0
    var width = 0
    var height = 0
    var degree = 0
    var timestamp = 0L
}
