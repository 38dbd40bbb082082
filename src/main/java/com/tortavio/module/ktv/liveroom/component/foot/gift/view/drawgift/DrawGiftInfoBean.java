/*
 * Gson-mapped payload for a drawn gift: image URL, user id, room id, a type string and a list of
 * positions. Positions are stored as ratios of the drawing area so scaleX and scaleY can map them
 * onto any view size.
 */
package com.tortavio.module.ktv.liveroom.component.foot.gift.view.drawgift;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class DrawGiftInfoBean {

	public String getImgUrl() {
		return imgUrl;
	}

	@SerializedName(value = "imgurl")
	private String imgUrl;

	@SerializedName(value = "userid")
	private String userId;


	@SerializedName(value = "room_id")
	private String roomId;


	@SerializedName(value = "type")
	private String type;

	public void setType(String type) {
		this.type = type;
	}

	public void setRoomId(String roomId) {
		this.roomId = roomId;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public List<DrawPosition> getDrawPositions() {
		return drawPositions;
	}

	@SerializedName(value = "drawPositions")
	private List<DrawPosition> drawPositions = new ArrayList<>();

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public static class DrawPosition {

		public void setXRatio(float xRatio) {
			this.xRatio = xRatio;
		}

		public void setYRatio(float yRatio) {
			this.yRatio = yRatio;
		}

		@SerializedName(value = "xRatio")
		private float xRatio;

		@SerializedName(value = "yRatio")
		private float yRatio;

		/**
		 * Multiplies the given size by the stored ratio, e.g. xRatio 0.25 with width 400 gives
		 * 100.
		 */
		public float scaleX(int width) {
			return width * xRatio;
		}

		public float scaleY(int height) {
			return height * yRatio;
		}
	}

}
