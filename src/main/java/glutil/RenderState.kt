package glutil

import android.opengl.Matrix
import java.util.ArrayDeque

/**
 * The matrices of one GL program: an orthographic projection, a camera on the z axis, and a model
 * matrix with a push/pop stack.
 */
class RenderState {
    private val projection = FloatArray(16)
    private val view = FloatArray(16)
    private val stack = ArrayDeque<FloatArray>()

    @JvmField
    var modelMatrix = FloatArray(16)

    init {
        reset()
    }

    fun reset() {
        stack.clear()
        Matrix.setIdentityM(projection, 0)
        Matrix.setLookAtM(view, 0, 0f, 0f, 3f, 0f, 0f, 0f, 0f, 1f, 0f)
        Matrix.setIdentityM(modelMatrix, 0)
    }

    /** x runs from -1 to 1 and y from [bottom] to [top]; [far] bounds the depth seen. */
    fun setProjection(bottom: Float, top: Float, far: Float) {
        Matrix.orthoM(projection, 0, -1f, 1f, bottom, top, 1f, far)
    }

    fun resetModelMatrix() {
        Matrix.setIdentityM(modelMatrix, 0)
    }

    fun pushMatrix() {
        stack.push(modelMatrix.copyOf())
    }

    fun popMatrix() {
        stack.poll()?.let { modelMatrix = it }
    }

    /** Turns the model about the z axis, counter-clockwise for positive [degrees]. */
    fun rotate(degrees: Float) {
        Matrix.rotateM(modelMatrix, 0, degrees, 0f, 0f, 1f)
    }

    fun scale(x: Float, y: Float) {
        Matrix.scaleM(modelMatrix, 0, x, y, 1f)
    }

    fun getFinalMatrix(): FloatArray {
        val viewModel = FloatArray(16)
        Matrix.multiplyMM(viewModel, 0, view, 0, modelMatrix, 0)
        val result = FloatArray(16)
        Matrix.multiplyMM(result, 0, projection, 0, viewModel, 0)
        return result
    }
}
