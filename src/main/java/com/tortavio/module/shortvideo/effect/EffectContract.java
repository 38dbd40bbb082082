/*
 * Declares what an effect-processing component must expose: its effect model, the list of area
 * models and the area that is currently selected.
 */
package com.tortavio.module.shortvideo.effect;

import com.tortavio.module.shortvideo.effect.entity.EffectAreaModel;
import com.tortavio.module.shortvideo.effect.entity.EffectModel;

import java.util.List;

public interface EffectContract {

    interface EffectProcessProvider {

        EffectModel getEffectModel();

        List<EffectAreaModel> getAreaModels();

        EffectAreaModel getSelectedArea();
    }
}
