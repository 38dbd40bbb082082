// A spark flies from a_Position along a_Direction at a_Speed pixels a second from a_StartTime.
uniform mat4 u_Matrix;
uniform float u_Width;
uniform float u_Height;
uniform float a_ElapsedTime;
attribute vec4 a_Position;
attribute vec2 a_Direction;
attribute float a_Speed;
attribute float a_StartTime;
varying float v_Age;

void main() {
    v_Age = a_ElapsedTime - a_StartTime;
    vec2 position = a_Position.xy + a_Direction * a_Speed * v_Age;
    gl_Position = u_Matrix * vec4(position.x * 2.0 / u_Width, -position.y * 2.0 / u_Height, 0.0, 1.0);
    gl_PointSize = 12.0;
}
