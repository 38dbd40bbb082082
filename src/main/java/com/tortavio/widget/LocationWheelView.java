/*
 * A dialog with two NumberPickers, one for provinces and one for cities. PROVINCES and CITIES are
 * parallel arrays: the province wheel's value indexes both of them. Each province change reloads
 * the city wheel's range and labels through showCities. The confirm button passes getLocation's
 * string to notifyDismiss.
 */
package com.tortavio.widget;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

/**
 * Picks a place of residence on two wheels, province then city. The confirm button dismisses with
 * "province city" (a municipality gives "city district"); back or an outside tap dismisses
 * without a result.
 */
public class LocationWheelView extends WheelDialog {

    static final String[] PROVINCES = {"北京", "上海", "天津", "重庆", "广东", "浙江", "江苏", "四川", "湖北", "山东"};
    /**
     * Row i holds the cities of PROVINCES[i]. Both arrays must have the same length, or
     * getLocation and showCities index out of range.
     */
    static final String[][] CITIES = {
            {"东城区", "西城区", "朝阳区", "海淀区", "丰台区"},
            {"黄浦区", "徐汇区", "静安区", "浦东新区"},
            {"和平区", "河西区", "南开区", "滨海新区"},
            {"渝中区", "江北区", "沙坪坝区", "九龙坡区"},
            {"广州", "深圳", "珠海", "佛山", "东莞"},
            {"杭州", "宁波", "温州", "绍兴"},
            {"南京", "苏州", "无锡", "常州"},
            {"成都", "绵阳", "宜宾"},
            {"武汉", "宜昌", "襄阳"},
            {"济南", "青岛", "烟台"}};

    private NumberPicker provinceWheel;
    private NumberPicker cityWheel;

    public LocationWheelView(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);

        LinearLayout wheels = new LinearLayout(context);
        wheels.setGravity(Gravity.CENTER);
        provinceWheel = new NumberPicker(context);
        provinceWheel.setMinValue(0);
        provinceWheel.setMaxValue(PROVINCES.length - 1);
        provinceWheel.setDisplayedValues(PROVINCES);
        // Blocking descendant focus stops the picker's inner text field from taking focus and
        // opening the keyboard.
        provinceWheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        cityWheel = new NumberPicker(context);
        cityWheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        // Loads the first province's cities before the listener is set, so the city wheel has a
        // valid range when first shown.
        showCities(0);
        provinceWheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                showCities(newVal);
            }
        });
        wheels.addView(provinceWheel);
        wheels.addView(cityWheel);
        root.addView(wheels);

        Button confirm = new Button(context);
        confirm.setText("确定");
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyDismiss(getLocation());
            }
        });
        root.addView(confirm);
        setContentView(root);
    }

    /**
     * The city wheel's values change with the province; the displayed values are cleared first
     * because NumberPicker checks them against the old range.
     */
    private void showCities(int province) {
        String[] cities = CITIES[province];
        cityWheel.setDisplayedValues(null);
        cityWheel.setMinValue(0);
        cityWheel.setMaxValue(cities.length - 1);
        cityWheel.setDisplayedValues(cities);
        // The city resets to the first entry on each province change. An old index could be past
        // the end of a shorter list.
        cityWheel.setValue(0);
    }

    /**
     * @return the chosen "province city"
     */
    String getLocation() {
        int province = provinceWheel.getValue();
        // This is correct only because showCities has kept the city wheel's range within the
        // chosen province's row.
        return PROVINCES[province] + " " + CITIES[province][cityWheel.getValue()];
    }
}
