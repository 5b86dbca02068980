package crop

/** The bounding box of a quad given as four x, y points (x0, y0, x1, y1, ...). */
object CropEdgeHelper {
    @JvmStatic
    fun getRectLeft(points: FloatArray) = minOf(points[0], points[2], points[4], points[6])

    @JvmStatic
    fun getRectTop(points: FloatArray) = minOf(points[1], points[3], points[5], points[7])

    @JvmStatic
    fun getRectRight(points: FloatArray) = maxOf(points[0], points[2], points[4], points[6])

    @JvmStatic
    fun getRectBottom(points: FloatArray) = maxOf(points[1], points[3], points[5], points[7])
}
