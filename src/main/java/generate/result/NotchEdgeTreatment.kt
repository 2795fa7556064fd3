/*
 * Material edge treatment that draws a notch beginning at offset along the edge, whose depth grows
 * with interpolation up to size.
 */
package generate.result

import com.google.android.material.shape.EdgeTreatment
import com.google.android.material.shape.ShapePath

/**
 * 自定义缺口EdgeTreatment
 */
class NotchEdgeTreatment(val size:Float,val offset:Float) : EdgeTreatment() {
    override fun getEdgePath(length: Float, center: Float, interpolation: Float, shapePath: ShapePath) {
        // For example, size 16 gives w 10, so the notch spans 20 from offset. At interpolation 1
        // the control point is at y -16, and the curve's middle reaches y -12.
        val w = size / 1.6f
        val cutDepth = size * interpolation

        shapePath.lineTo(offset, 0f)
        shapePath.lineTo(offset + w / 2, -cutDepth / 2)
        // 二次曲线：缺口顶部
        val startX = offset + w
        val endX = w / 2 + startX
        val endY = -cutDepth / 2
        shapePath.quadToPoint(startX, -cutDepth, endX, endY)

        shapePath.lineTo(offset + w * 2, 0f) // 回到底边
    }
}
