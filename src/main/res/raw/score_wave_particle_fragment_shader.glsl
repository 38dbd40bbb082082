precision mediump float;
uniform sampler2D u_TextureUnit;
uniform vec3 a_Color;
varying float v_Age;

void main() {
    float fade = clamp(1.0 - v_Age / 1.2, 0.0, 1.0);
    gl_FragColor = vec4(a_Color, 1.0) * texture2D(u_TextureUnit, gl_PointCoord) * fade;
}
