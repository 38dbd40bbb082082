/*
 * Maps each web socket message type string to the model class that its payload should be parsed
 * into, and fills the map once when the class loads. Callers look up a type name with
 * getModelClass and get back the class, or null when the name is not registered. Lookups are
 * exact, case-sensitive string matches. Several names share one model: both chat kinds use
 * LiveMessage, and three mic-queue events use LiveMixMicUser.
 */
package com.tortavio.module.ktv.liveroom.component.websocket.newws;

import com.tortavio.module.ktv.liveroom.model.ChangeModeData;
import com.tortavio.module.ktv.liveroom.model.ErrorModel;
import com.tortavio.module.ktv.liveroom.model.GrabChangeMode;
import com.tortavio.module.ktv.liveroom.model.JoinRoomModel;
import com.tortavio.module.ktv.liveroom.model.KtvMixMicRaiseUserControlMicModel;
import com.tortavio.module.ktv.liveroom.model.KtvMixMicRoomStateModel;
import com.tortavio.module.ktv.liveroom.model.LiveMessage;
import com.tortavio.module.ktv.liveroom.model.LiveMessageGift;
import com.tortavio.module.ktv.liveroom.model.LiveMixMicUser;
import com.tortavio.module.ktv.liveroom.model.websocket.KtvWsRoomAudenceModel;
import com.tortavio.module.ktv.liveroom.model.websocket.KtvWsRoomSendGiftRankModel;
import com.tortavio.module.ktv.square.model.LiveGiftRace;

import java.util.HashMap;
import java.util.Map;

public class KtvRxWebSocketMessageType {
	/**
	 * Public and static, so any code can read it; in this class only the static block below fills
	 * it.
	 */
	public static final Map<String, Class> messageClasses = new HashMap<String, Class>();
	
	static {
		messageClasses.put("joinroom", JoinRoomModel.class);
		messageClasses.put("publicchat", LiveMessage.class);
		messageClasses.put("privatechat", LiveMessage.class);
		messageClasses.put("toprunway", LiveGiftRace.class);
		messageClasses.put("roomsendgiftrank", KtvWsRoomSendGiftRankModel.class);
		messageClasses.put("getaudencelist", KtvWsRoomAudenceModel.class);
		messageClasses.put("room_change_mode", GrabChangeMode.class);
		messageClasses.put("mm_cancelmic", LiveMixMicUser.class);
		messageClasses.put("mm_raiseusercontrolmic", KtvMixMicRaiseUserControlMicModel.class);
		messageClasses.put("mm_queuemic", LiveMixMicUser.class);
		messageClasses.put("mm_raiseupmic", LiveMixMicUser.class);
		messageClasses.put("errormessage", ErrorModel.class);
		messageClasses.put("givegift", LiveMessageGift.class);
		messageClasses.put("mm_roomstat", KtvMixMicRoomStateModel.class);
		messageClasses.put("update_mode_data", ChangeModeData.class);
	}
	
	/**
	 * The cast is unchecked: T is whatever the caller asks for, and nothing here checks that it
	 * matches the registered class.
	 */
	@SuppressWarnings("unchecked")
	public static <T> Class<T> getModelClass(String messageType) {
		return (Class<T>) messageClasses.get(messageType);
	}
}
