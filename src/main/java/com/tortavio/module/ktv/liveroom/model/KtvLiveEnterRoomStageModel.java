/*
 * Pairs an integer stage with a payload of any type, both set at construction.
 */
package com.tortavio.module.ktv.liveroom.model;

public class KtvLiveEnterRoomStageModel<D> {
	private int stage;
	private D data;

	public KtvLiveEnterRoomStageModel(int stage, D data) {
		this.stage = stage;
		this.data = data;
	}
}
