/*
 * An empty class with no fields or methods, so instances carry no data.
 */
package com.tortavio.songstudio.recording;

public class RecordExtraMetaData {
}
