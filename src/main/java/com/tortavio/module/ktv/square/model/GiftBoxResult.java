package com.tortavio.module.ktv.square.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Server reply of LiveAPI.getPackageGiftReceiveList: who received what from a gift box.
 */
public class GiftBoxResult {
    @SerializedName("receivelist")
    private List<Receiver> receiveList;

    public List<Receiver> getReceiveList() {
        return receiveList;
    }

    /**
     * One user who received num of the gift from the box.
     */
    public static class Receiver {
        @SerializedName("nickname")
        private String nickName;
        @SerializedName("num")
        private int num;
        @SerializedName("livegiftmodel")
        private LiveGift gift;

        public String getNickName() {
            return nickName;
        }

        public int getNum() {
            return num;
        }

        public LiveGift getGift() {
            return gift;
        }
    }
}
