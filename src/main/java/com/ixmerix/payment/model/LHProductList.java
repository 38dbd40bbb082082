package com.ixmerix.payment.model;

import com.google.gson.annotations.SerializedName;
import com.tortavio.mychangba.models.Member;

import java.util.List;

/**
 * Server reply of LHPaymentApi.getProductList, filled by Gson: the products a recharge can buy.
 */
public class LHProductList {
    @SerializedName("products")
    public List<Member> products;
}
