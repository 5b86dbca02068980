package glutil

import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer
import java.nio.ShortBuffer

/**
 * The full-screen quad that the GL programs draw: four corners (top left, bottom left, bottom
 * right, top right) as two triangles, and the texture coordinates for them.
 */
object GlBuffers {
    @JvmField
    val VERTEX_COORDINATES = floatArrayOf(-1f, 1f, -1f, -1f, 1f, -1f, 1f, 1f)

    @JvmField
    val INDEX = shortArrayOf(0, 1, 2, 0, 2, 3)

    /** For textures drawn by GL (framebuffers), whose first row is the bottom one. */
    @JvmField
    val TEXTURE_COORDINATES = floatArrayOf(0f, 1f, 0f, 0f, 1f, 0f, 1f, 1f)

    /** For images and frames whose first row is the top one. */
    @JvmField
    val FLIPPED_TEXTURE_COORDINATES = floatArrayOf(0f, 0f, 0f, 1f, 1f, 1f, 1f, 0f)

    @JvmStatic
    fun createFloatBuffer(values: FloatArray): FloatBuffer =
        ByteBuffer.allocateDirect(values.size * 4).order(ByteOrder.nativeOrder()).asFloatBuffer().apply {
            put(values)
            position(0)
        }

    @JvmStatic
    fun createShortBuffer(values: ShortArray): ShortBuffer =
        ByteBuffer.allocateDirect(values.size * 2).order(ByteOrder.nativeOrder()).asShortBuffer().apply {
            put(values)
            position(0)
        }
}
