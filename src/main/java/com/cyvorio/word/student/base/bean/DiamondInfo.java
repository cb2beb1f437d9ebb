/*
 * Parses a diamond balance and the list of diamond packages on sale. After the base status parse,
 * and only on success with a non-null "data" object, it reads totalDiamond and builds saleList
 * from data.saleList.
 */
package com.cyvorio.word.student.base.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.hyena.framework.network.TaskResult;

public class DiamondInfo extends TaskResult {

    /**
     * The balance is kept as the raw string from JSON, empty when absent.
     */
    public String totalDiamond;
    /**
     * Null unless saleList is a non-empty array; otherwise it holds one product per element, in
     * order.
     */
    public List<DiamondProduct> saleList;

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        if (isSuccess()) {
            JSONObject data = jsonObject.optJSONObject("data");
            if (data != null) {
                totalDiamond = data.optString("totalDiamond");
                JSONArray listArr = data.optJSONArray("saleList");
                if (listArr != null && listArr.length() > 0) {
                    // The list is created only here, so a response with an empty saleList leaves
                    // the field null rather than empty.
                    saleList = new ArrayList<>();
                    for (int i = 0; i < listArr.length(); i++) {
                        JSONObject obj = listArr.optJSONObject(i);
                        DiamondProduct product = new DiamondProduct();
                        product.productID = obj.optString("productID");
                        product.diamondNum = obj.optString("diamondNum");
                        product.needRmb = obj.optString("needRmb");
                        product.originalPrice = obj.optString("originalPrice");
                        product.protocolUrl = obj.optString("protocalUrl");

                        saleList.add(product);
                    }
                }

            }
        }
    }

    /**
     * A non-static inner class, so each product instance is tied to an enclosing DiamondInfo.
     * Prices and counts stay strings as received.
     */
    public class DiamondProduct {
        public String productID;
        public String diamondNum;
        public String needRmb;
        public String originalPrice;
        public String protocolUrl;
    }
}
