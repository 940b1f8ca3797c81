#ifdef GL_ES
precision mediump float;
#endif

varying vec2 v_texCoords;

uniform vec4 u_color;
uniform vec2 u_position;
uniform vec2 u_resolution;
uniform vec2 u_planetPos;
uniform float u_baseDensity;
uniform float u_distanceCoef;

// The quad covers the view; each pixel shows the planet's air density at its world position.
void main() {
    vec2 world = u_position + vec2(v_texCoords.x - 0.5, 0.5 - v_texCoords.y) * u_resolution;
    float density = max(u_distanceCoef * distance(world, u_planetPos) + u_baseDensity, 0.0);
    gl_FragColor = vec4(u_color.rgb, u_color.a * clamp(density / max(u_baseDensity, 0.0001), 0.0, 1.0) * 0.35);
}
