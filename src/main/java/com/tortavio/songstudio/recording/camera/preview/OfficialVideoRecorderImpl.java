package com.tortavio.songstudio.recording.camera.preview;

import java.util.ArrayList;
import java.util.List;

/**
 * Recording through MediaRecorder: every pause closes a part file, so a take is a list of part
 * files that Videostudio joins afterwards.
 */
public class OfficialVideoRecorderImpl {

    public static final List<String> listSubVideoFilePath = new ArrayList<String>();
}
