/*
 * Reads a raw resource line by line into one string, turning every failure into an unchecked
 * exception that names the resource id.
 */
package com.tortavio.player.util;

import android.content.Context;
import android.content.res.Resources;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Reads a text resource (a shader in res/raw) into a string.
 */
public class TextResourceReader {

    public static String readTextFileFromResource(Context context, int resourceId) {
        StringBuilder body = new StringBuilder();
        // Both streams close when the block ends, also on an exception; the bytes are read as
        // UTF-8.
        try (InputStream in = context.getResources().openRawResource(resourceId);
             BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"))) {
            String nextLine;
            while ((nextLine = reader.readLine()) != null) {
                // Each line, the last one too, gets a newline, so the result ends with one; an
                // empty resource gives an empty string.
                body.append(nextLine).append('\n');
            }
        } catch (IOException e) {
            throw new RuntimeException("Could not open resource: " + resourceId, e);
        } catch (Resources.NotFoundException nfe) {
            throw new RuntimeException("Resource not found: " + resourceId, nfe);
        }
        return body.toString();
    }
}
