/*
 * Samples an external OES texture through an inline fragment shader that enables the
 * external-image extension, paired with the default vertex shader.
 */
package app.gl.render

import android.content.Context
import android.opengl.GLES11Ext
import glutil.GlConstants
import vidma.screenrecorder.videorecorder.videoeditor.pro.R

class ExternalOesFilter(context: Context) : BaseGlFilter(
    context,
    GlConstants.readShaderFromRaw(context, R.raw.image_default_vertex),
    "#extension GL_OES_EGL_image_external : require\n" +
            "precision mediump float;\n" +
            "varying highp vec2 aCoordinate;\n" +
            "uniform samplerExternalOES vTexture;\n" +
            "void main(){\n" +
            "    gl_FragColor = texture2D(vTexture, aCoordinate);\n" +
            "}"
) {
    /**
     * Makes the base bind and unbind calls use the external target, which the samplerExternalOES
     * uniform requires.
     */
    override fun getTextureTarget() = GLES11Ext.GL_TEXTURE_EXTERNAL_OES
}
