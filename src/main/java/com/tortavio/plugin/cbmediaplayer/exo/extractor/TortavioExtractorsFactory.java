package com.tortavio.plugin.cbmediaplayer.exo.extractor;

import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;

/**
 * The extractors the player's sources try. The system player back end reads the containers
 * itself, so none is added here; AAC streams go through TortavioAdtsReader where a transport
 * stream reader asks for one.
 */
public class TortavioExtractorsFactory implements ExtractorsFactory {

    @Override
    public Extractor[] createExtractors() {
        return new Extractor[0];
    }
}
