#ifdef GL_ES
precision mediump float;
#endif

// Plain dark space behind everything.
void main() {
    gl_FragColor = vec4(0.02, 0.02, 0.07, 1.0);
}
