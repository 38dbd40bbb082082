package com.tortavio.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortavio.R;
import com.tortavio.image.image.ImageManager;

/**
 * A settings row: the title (android:text) on the left; a value, a status, a right text and a
 * right image on the right, each shown once it is set; an arrow at the end.
 */
public class InfoLayout extends LinearLayout {

    private TextView titleView;
    private TextView valueView;
    private TextView statusView;
    private TextView rightTextView;
    private ImageView rightImageView;

    public InfoLayout(Context context) {
        this(context, null);
    }

    public InfoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        LayoutInflater.from(context).inflate(R.layout.info_layout, this, true);
        titleView = (TextView) findViewById(R.id.info_title);
        valueView = (TextView) findViewById(R.id.info_value);
        statusView = (TextView) findViewById(R.id.info_status);
        rightTextView = (TextView) findViewById(R.id.info_right_text);
        rightImageView = (ImageView) findViewById(R.id.info_right_image);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        titleView.setText(a.getText(0));
        a.recycle();
    }

    public void setValueText(String text) {
        setText(valueView, text);
    }

    public void setStatusText(String text) {
        setText(statusView, text);
    }

    public void setRightText(String text) {
        setText(rightTextView, text);
    }

    /**
     * Loads the image at the url (e.g. an avatar) into the right image view.
     */
    public void setRightImage(String url) {
        rightImageView.setVisibility(VISIBLE);
        ImageManager.loadImage(getContext(), rightImageView, url, ImageManager.ImageType.SMALL, R.drawable.default_avatar);
    }

    public ImageView getRightImageView() {
        rightImageView.setVisibility(VISIBLE);
        return rightImageView;
    }

    private static void setText(TextView view, String text) {
        view.setText(text);
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }
}
