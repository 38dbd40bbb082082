/*
 * Wraps the GLES20 steps that turn shader source into a linked program: create, compile or link,
 * then read the status back. Each step that fails logs the GL info log, deletes the object it made
 * and returns 0, which GL never uses as an object name, so callers test for 0. Every call needs a
 * current GL context on the calling thread.
 */
package com.tortavio.player.util;

import android.opengl.GLES20;

import com.tortavio.library.commonUtils.KTVLog;

/**
 * Compiles shaders and links them into a program. A failure logs the GL info log and gives 0.
 */
public class ShaderHelper {
    private static final String TAG = "ShaderHelper";

    public static int compileVertexShader(String shaderCode) {
        return compileShader(GLES20.GL_VERTEX_SHADER, shaderCode);
    }

    public static int compileFragmentShader(String shaderCode) {
        return compileShader(GLES20.GL_FRAGMENT_SHADER, shaderCode);
    }

    private static int compileShader(int type, String shaderCode) {
        final int shaderObjectId = GLES20.glCreateShader(type);
        if (shaderObjectId == 0) {
            KTVLog.e(TAG, "Could not create new shader.");
            return 0;
        }
        GLES20.glShaderSource(shaderObjectId, shaderCode);
        GLES20.glCompileShader(shaderObjectId);
        // GL writes the status through an array, so a one-slot array receives it; 0 in that slot
        // means compilation failed.
        final int[] compileStatus = new int[1];
        GLES20.glGetShaderiv(shaderObjectId, GLES20.GL_COMPILE_STATUS, compileStatus, 0);
        if (compileStatus[0] == 0) {
            KTVLog.e(TAG, "Compilation of shader failed: " + GLES20.glGetShaderInfoLog(shaderObjectId));
            GLES20.glDeleteShader(shaderObjectId);
            return 0;
        }
        return shaderObjectId;
    }

    public static int linkProgram(int vertexShaderId, int fragmentShaderId) {
        final int programObjectId = GLES20.glCreateProgram();
        if (programObjectId == 0) {
            KTVLog.e(TAG, "Could not create new program");
            return 0;
        }
        // Both shaders stay attached to the program; nothing here detaches or deletes them.
        GLES20.glAttachShader(programObjectId, vertexShaderId);
        GLES20.glAttachShader(programObjectId, fragmentShaderId);
        GLES20.glLinkProgram(programObjectId);
        final int[] linkStatus = new int[1];
        GLES20.glGetProgramiv(programObjectId, GLES20.GL_LINK_STATUS, linkStatus, 0);
        if (linkStatus[0] == 0) {
            KTVLog.e(TAG, "Linking of program failed: " + GLES20.glGetProgramInfoLog(programObjectId));
            GLES20.glDeleteProgram(programObjectId);
            return 0;
        }
        return programObjectId;
    }

    /**
     * Validation checks the program against the GL state current at the call, so it is meaningful
     * right before drawing; the status is logged at debug level and returned as true when nonzero.
     */
    public static boolean validateProgram(int programObjectId) {
        GLES20.glValidateProgram(programObjectId);
        final int[] validateStatus = new int[1];
        GLES20.glGetProgramiv(programObjectId, GLES20.GL_VALIDATE_STATUS, validateStatus, 0);
        KTVLog.d(TAG, "Results of validating program: " + validateStatus[0]);
        return validateStatus[0] != 0;
    }
}
