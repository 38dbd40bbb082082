package com.tortavio.module.dsp.dspsplash.models;

import java.io.Serializable;
import java.util.List;

/**
 * One ad of the ad server's reply; the keys are the server's own. The splash caches the ad by Java
 * serialization.
 */
public class DSPAdModel implements Serializable {
    private static final long serialVersionUID = 1L;
    public List<String> click_tracking_url;
    public String click_url;
    public long expired_at;
    public String image_url;
    public List<String> impression_tracking_url;
}
