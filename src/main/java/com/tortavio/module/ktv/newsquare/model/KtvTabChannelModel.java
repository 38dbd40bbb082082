package com.tortavio.module.ktv.newsquare.model;

import com.google.gson.annotations.SerializedName;
import com.tortavio.models.Channel;
import java.util.List;

/**
 * The channels (tabs) of the KTV square, from LhKtvApi.getIndexPageTagList.
 */
public class KtvTabChannelModel {
    @SerializedName("channels")
    private List<Channel> channels;

    public List<Channel> getChannels() {
        return channels;
    }
}
