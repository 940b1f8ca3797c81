#ifdef GL_ES
precision mediump float;
#endif

varying vec4 v_color;
varying vec2 v_texCoords;

uniform sampler2D u_texture;
uniform vec3 u_baseColor;

// The star's body in its own colour.
void main() {
    gl_FragColor = vec4(u_baseColor, 1.0) * v_color * texture2D(u_texture, v_texCoords);
}
