attribute vec4 vPosition;
attribute vec2 vCoordinate;
uniform mat4 vMatrix;
varying highp vec2 aCoordinate;
void main() {
    gl_Position = vMatrix * vPosition;
    aCoordinate = vCoordinate;
}
