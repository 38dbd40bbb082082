/*
 * Singleton subclass of LenovoAudioRecordController that writes captured audio bytes to a plain
 * file. openOutput opens the stream, writeAudioSamples appends each buffer, and stopOutput closes
 * it and clears the field, so a later openOutput can begin a new file.
 */
package com.tortavio.songstudio.recording.service.impl.lenovo;

import com.tortavio.songstudio.recording.exception.AudioConfigurationException;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class LenovoAudioAudioRecordController extends LenovoAudioRecordController {
	protected static final LenovoAudioAudioRecordController instance = new LenovoAudioAudioRecordController();

    private FileOutputStream fileOutputStream;

	protected LenovoAudioAudioRecordController() {
		super();
    }

	public static LenovoAudioAudioRecordController getInstance() {
		return instance;
    }

	@Override
	protected void openOutput(String audioFileTarget) throws AudioConfigurationException {
        // A null or blank path leaves the stream null, and every later write is then skipped
        // silently.
        if (audioFileTarget != null && audioFileTarget.trim().length() > 0) {
            try {
                fileOutputStream = new FileOutputStream(audioFileTarget);
            } catch (FileNotFoundException e) {
                // The FileNotFoundException cause is dropped; callers only see
                // AudioConfigurationException.
                throw new AudioConfigurationException();
            }
        }
	}

	@Override
	protected void writeAudioSamples(byte[] buffer, int readSize) {
        // Only the first readSize bytes are written; a zero or negative read writes nothing.
        if (readSize > 0) {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.write(buffer, 0, readSize);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
    }

	@Override
	protected void stopOutput() {
		if (fileOutputStream != null) {
            try {
                fileOutputStream.close();
                // Cleared only after close succeeds; if close throws, the field keeps the stream.
                fileOutputStream = null;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
    }

}
