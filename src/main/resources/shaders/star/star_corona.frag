#ifdef GL_ES
precision mediump float;
#endif

varying vec4 v_color;
varying vec2 v_texCoords;

uniform sampler2D u_texture;
uniform vec3 u_baseColor;

// Glow in the star's colour, fading from the centre to the edge of the quad.
void main() {
    float fade = 1.0 - clamp(length(v_texCoords - 0.5) * 2.0, 0.0, 1.0);
    gl_FragColor = vec4(u_baseColor, fade * fade * texture2D(u_texture, v_texCoords).a);
}
