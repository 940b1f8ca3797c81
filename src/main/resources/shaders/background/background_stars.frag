#ifdef GL_ES
precision mediump float;
#endif

varying vec2 v_texCoords;

uniform vec2 u_position;
uniform vec2 u_resolution;

// Sparse fixed stars: one pseudo-random cell in a few hundred is lit, in world coordinates.
void main() {
    vec2 world = u_position + (v_texCoords - 0.5) * u_resolution;
    float h = fract(sin(dot(floor(world * 8.0), vec2(12.9898, 78.233))) * 43758.5453);
    gl_FragColor = vec4(1.0, 1.0, 1.0, step(0.997, h) * 0.8);
}
