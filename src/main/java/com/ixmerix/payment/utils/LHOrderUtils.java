/*
 * Defines the payment channels as enum constants. Each carries its channel key, numeric id, icon,
 * title texts and order-result code. Lookups by id or by key fall back to NONE when nothing
 * matches.
 */
package com.ixmerix.payment.utils;

import com.ixmerix.R;

/**
 * 订单工具类
 */
public class LHOrderUtils {


    /**
     * 订单类型（支付渠道）。
     */
    public enum OrderType {
        /**
         * NONE reuses the alipay icon and is what both lookups return when no constant matches.
         */
        NONE("none", 5000, R.drawable.ic_payment_alipay, "支付", "支付简介", 7099),
        ALIPAY_EXPRESS("alipay", 5001, R.drawable.ic_payment_alipay, "支付宝极简支付", "无需安装支付宝客户端也可使用", 7100), // 支付宝极简支付
        WEIXIN("weixin", 5002, R.drawable.ic_payment_wechat, "微信支付", "需要安装微信5.0以上版本", 7101)
        ;

        public String type;  // 支付渠道：如 alipay, weixin
        public int typeId;   // 支付渠道id ：如 5000
        public int iconResId; // 不同支付渠道，对应不同的icon
        public String title; // 支付标题
        public String subTitle; // 支付子标题
        public int orderResultCode; // 支付下单结果码, 不同的支付方式对应不同的下单结果码

        OrderType(String type, int typeId, int iconResId, String title, String subTitle, int orderResultCode) {
            this.type = type;
            this.typeId = typeId;
            this.iconResId = iconResId;
            this.title = title;
            this.subTitle = subTitle;
            this.orderResultCode = orderResultCode;
        }

        public int getIconResId() {
            return iconResId;
        }

        public String getTitle() {
            return title;
        }

        public String getSubTitle() { return subTitle; }

        /**
         * Scans the constants in declaration order. For example, id 5002 gives WEIXIN and 1234
         * gives NONE.
         */
        public static OrderType getTypeById(int id) {
            for (OrderType channel : values()) {
                if (id == channel.typeId) {
                    return channel;
                }
            }
            return NONE;
        }

        /**
         * The match ignores case, so "AliPay" finds ALIPAY_EXPRESS. A null argument matches no
         * constant and gives NONE.
         */
        public static OrderType getType(String type) {
            for (OrderType channel : values()) {
                if (channel.type.equalsIgnoreCase(type)) {
                    return channel;
                }
            }
            return NONE;
        }
    }
}
