/*
 * Gift panel variant that adds a picker of mic users. Its content layout embeds a user-selection
 * view, and the confirm button is enabled only when target users are chosen and the gift chain has
 * an adapter. Both selection changes from the picker and each showing of the panel go through
 * updateConfirmButton.
 */
package com.tortavio.module.ktv.liveroom.component.foot.gift.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tortavio.R;
import com.tortavio.library.commonUtils.ObjUtil;
import com.tortavio.module.ktv.liveroom.component.foot.gift.view.giftview.KtvGiftMixMicSelectUserView;

public class KtvMixMicGiftView extends KtvGiftView {

	public KtvMixMicGiftView(Context context) {
		super(context);
	}

	public KtvMixMicGiftView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}

	public KtvMixMicGiftView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	private KtvGiftMixMicSelectUserView selectUserView;

	@Override
	protected View createContentView(LayoutInflater inflater, ViewGroup giftContainerView) {
		View view = inflater.inflate(R.layout.ktv_gift_mixmic_layout, giftContainerView, false);
		// selectUserView is assigned only here, so updateConfirmButton and getSelectUserView rely
		// on createContentView having run first.
		selectUserView = (KtvGiftMixMicSelectUserView) view.findViewById(R.id.ktvGiftMixMicSelectUserView);

		selectUserView.setOnUserSelectedListener(new KtvGiftMixMicSelectUserView.OnUserSelectedListener() {
			@Override
			public void onUserSelected(boolean selected) {
				updateConfirmButton(selected);
			}
		});
		return view;
	}

	@Override
	protected void onShow() {
		super.onShow();
		// Passing true asks for the check rather than forcing the button on; it still stays
		// disabled if no target user is chosen.
		updateConfirmButton(true);
	}

	public KtvGiftMixMicSelectUserView getSelectUserView() {
		return selectUserView;
	}

	@Override
	public void updateConfirmButton(boolean enabled) {
		if (enabled) {
			// A request to enable is granted only when the target user list is non-empty and
			// giftChain has an adapter; a request to disable is applied directly.
			if (ObjUtil.isEmpty(selectUserView.getTargetMicUserInfoList()) || giftChain.getAdapter() == null) {
				confirmButton.setEnabled(false);
			} else {
				confirmButton.setEnabled(true);
			}
		} else {
			confirmButton.setEnabled(enabled);
		}
	}

}
