/*
 * Draws planar YUV 4:2:0 frames with GLES 2 on the thread that owns the GL context, in three steps
 * a caller runs in order. buildProgram compiles and links the shaders and looks up the attribute
 * and sampler handles. buildTextures uploads each frame's three planes into luminance textures.
 * drawFrame binds those textures to this instance's three texture units and draws a triangle
 * strip. The quad defaults to the full viewport and createBuffers can replace it, while the
 * texture coordinates stay fixed.
 */
package com.tortavio.songstudio.opengl;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * GLES 2 program that draws one YUV 4:2:0 frame from three luminance textures, converting to RGB
 * in the fragment shader, on a quad given in normalised device coordinates.
 */
public class GLProgram {

    /**
     * Strip order is bottom-left, bottom-right, top-left, top-right, which covers the whole
     * viewport in normalised device coordinates.
     */
    public static final float[] squareVertices = {-1.0f, -1.0f, 1.0f, -1.0f, -1.0f, 1.0f, 1.0f, 1.0f};
    /**
     * Paired with squareVertices: t is 1 at the bottom vertices and 0 at the top, so the first row
     * of each plane is drawn at the top of the quad.
     */
    private static final float[] coordVertices = {0.0f, 1.0f, 1.0f, 1.0f, 0.0f, 0.0f, 1.0f, 0.0f};

    private static final String VERTEX_SHADER = "attribute vec4 vPosition;\n"
            + "attribute vec2 a_texCoord;\n"
            + "varying vec2 tc;\n"
            + "void main() {\n"
            + "gl_Position = vPosition;\n"
            + "tc = a_texCoord;\n"
            + "}\n";

    /**
     * Each plane is read from the red channel of a luminance texture. Luma is expanded from video
     * levels: Y 235 with U and V at 128 gives (235-16)/255*1.164 ≈ 1.0, white, and Y 16 gives 0,
     * black. Chroma is centred on 128; V adds to red and takes from green, and U takes from green
     * and adds to blue.
     */
    private static final String FRAGMENT_SHADER = "precision mediump float;\n"
            + "uniform sampler2D tex_y;\n"
            + "uniform sampler2D tex_u;\n"
            + "uniform sampler2D tex_v;\n"
            + "varying vec2 tc;\n"
            + "void main() {\n"
            + "vec4 c = vec4((texture2D(tex_y, tc).r - 16./255.) * 1.164);\n"
            + "vec4 U = vec4(texture2D(tex_u, tc).r - 128./255.);\n"
            + "vec4 V = vec4(texture2D(tex_v, tc).r - 128./255.);\n"
            + "c += V * vec4(1.596, -0.813, 0, 0);\n"
            + "c += U * vec4(0, -0.392, 2.017, 0);\n"
            + "c.a = 1.0;\n"
            + "gl_FragColor = c;\n"
            + "}\n";

    /** Which texture units the program uses: 0 takes units 0 to 2, 1 takes 3 to 5. */
    private final int unitBase;
    private int program = 0;
    private int positionHandle;
    private int coordHandle;
    private final int[] samplerHandles = new int[3];
    /**
     * -1 means not yet created, so the first buildTextures generates all three.
     */
    private final int[] textures = {-1, -1, -1};
    /**
     * Size of the last upload; when it changes, buildTextures recreates all three textures.
     */
    private int videoWidth = -1;
    private int videoHeight = -1;
    private FloatBuffer vertexBuffer;
    private FloatBuffer coordBuffer;

    public GLProgram(int position) {
        this.unitBase = position * 3;
    }

    public boolean isProgramBuilt() {
        return program > 0;
    }

    public void buildProgram() {
        // Only a missing or failed program is rebuilt, but the handles are looked up again on
        // every call.
        if (program <= 0) {
            program = createProgram(VERTEX_SHADER, FRAGMENT_SHADER);
        }
        positionHandle = GLES20.glGetAttribLocation(program, "vPosition");
        coordHandle = GLES20.glGetAttribLocation(program, "a_texCoord");
        samplerHandles[0] = GLES20.glGetUniformLocation(program, "tex_y");
        samplerHandles[1] = GLES20.glGetUniformLocation(program, "tex_u");
        samplerHandles[2] = GLES20.glGetUniformLocation(program, "tex_v");
    }

    /**
     * Uploads the planes; textures are recreated when the frame size changes.
     */
    public void buildTextures(ByteBuffer y, ByteBuffer u, ByteBuffer v, int width, int height) {
        boolean resized = width != videoWidth || height != videoHeight;
        if (resized) {
            videoWidth = width;
            videoHeight = height;
        }
        ByteBuffer[] planes = {y, u, v};
        for (int i = 0; i < 3; i++) {
            // Chroma planes are half size in each direction: a 640x480 frame uploads Y at 640x480
            // and U and V at 320x240 each.
            int w = i == 0 ? width : width / 2;
            int h = i == 0 ? height : height / 2;
            if (textures[i] < 0 || resized) {
                if (textures[i] >= 0) {
                    // The old texture is deleted before a new id is generated, so a resize does
                    // not pile up texture names.
                    GLES20.glDeleteTextures(1, new int[]{textures[i]}, 0);
                }
                int[] ids = new int[1];
                GLES20.glGenTextures(1, ids, 0);
                textures[i] = ids[0];
            }
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[i]);
            // GL_LUMINANCE takes one byte per texel, so each plane buffer must hold at least w*h
            // bytes.
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, w, h, 0,
                    GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, planes[i]);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        }
    }

    public void drawFrame() {
        // With no quad set through createBuffers, the first draw uses the full-viewport quad.
        if (vertexBuffer == null) {
            createBuffers(squareVertices);
        }
        GLES20.glUseProgram(program);
        // A stride of 8 is two floats of 4 bytes per vertex.
        GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 8, vertexBuffer);
        GLES20.glEnableVertexAttribArray(positionHandle);
        GLES20.glVertexAttribPointer(coordHandle, 2, GLES20.GL_FLOAT, false, 8, coordBuffer);
        GLES20.glEnableVertexAttribArray(coordHandle);
        for (int i = 0; i < 3; i++) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + unitBase + i);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[i]);
            // Each sampler is pointed at unit unitBase + i, so tex_y, tex_u and tex_v read the Y,
            // U and V textures bound just above.
            GLES20.glUniform1i(samplerHandles[i], unitBase + i);
        }
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        // Blocks until the GPU has finished the draw.
        GLES20.glFinish();
        GLES20.glDisableVertexAttribArray(positionHandle);
        GLES20.glDisableVertexAttribArray(coordHandle);
    }

    /**
     * Sets the quad the frame is drawn on.
     */
    public void createBuffers(float[] vertices) {
        // Replaces only the positions; the texture coordinates are created once and then kept.
        vertexBuffer = floatBuffer(vertices);
        if (coordBuffer == null) {
            coordBuffer = floatBuffer(coordVertices);
        }
    }

    private static FloatBuffer floatBuffer(float[] values) {
        // Direct and in native byte order so GL can read the floats in place; position(0) rewinds
        // after put, or glVertexAttribPointer would start past the data.
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values);
        buffer.position(0);
        return buffer;
    }

    private static int createProgram(String vertexSource, String fragmentSource) {
        int vertex = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        int fragment = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        int program = GLES20.glCreateProgram();
        if (program != 0) {
            GLES20.glAttachShader(program, vertex);
            GLES20.glAttachShader(program, fragment);
            GLES20.glLinkProgram(program);
            int[] status = new int[1];
            GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
            // On a failed link the program is deleted and 0 is returned, so isProgramBuilt stays
            // false and the next buildProgram tries again.
            if (status[0] != GLES20.GL_TRUE) {
                Utils.LOGD("link failed: " + GLES20.glGetProgramInfoLog(program));
                GLES20.glDeleteProgram(program);
                program = 0;
            }
        }
        return program;
    }

    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        if (shader != 0) {
            GLES20.glShaderSource(shader, source);
            GLES20.glCompileShader(shader);
            int[] compiled = new int[1];
            GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
            // A failed compile is logged with its info log and yields 0.
            if (compiled[0] == 0) {
                Utils.LOGD("compile failed: " + GLES20.glGetShaderInfoLog(shader));
                GLES20.glDeleteShader(shader);
                shader = 0;
            }
        }
        return shader;
    }
}
