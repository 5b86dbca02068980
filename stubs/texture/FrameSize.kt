// Stand-in for the GL effects pipeline's output size record (texture.FrameSize), which is not in
// the checkout: the size, time and canvas ratio of the last frame that the chain drew.
package texture

class FrameSize {
    var width = 0
    var height = 0
    var timestamp = 0L
    var ratio = 0f
}
