/*
 * Parses the reply that creates an order and lists its pay options: a PayTypeInfo list, one
 * OrderInfo, one PayInfo of pay parameters, and the venderId, payUrl and orderline values. toJson
 * writes the same keys back so that parseFromJson can read its own output. writeObject and
 * readObject use that pair to carry the object through Java serialization as one JSON string.
 * parseFromJson appends to payTypeInfos rather than replacing it, so each parse must start from an
 * empty list.
 */
package cc.ralnedor.gcw.result;

import cc.ralnedor.gcw.entity.mall.OrderInfo;
import cc.ralnedor.gcw.entity.mall.PayInfo;
import cc.ralnedor.gcw.entity.mall.PayTypeInfo;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单建立并返回可用支付方式
 * 
 */
@SuppressWarnings("all")
public class MallCheckstandResult extends BaseResult {

    private static final long serialVersionUID = 1L;

    /** 支付方式集合 **/
    public ArrayList<PayTypeInfo> payTypeInfos = new ArrayList<PayTypeInfo>();

    /** 订单信息 **/
    public OrderInfo orderInfo = null;

    /** 支付加密信息 **/
    public PayInfo payInfo = null;

    public int venderId;

    /** 支付URL **/
    public String payUrl;
    
    public String orderline;

    @Override
    public void parseFromJson(JSONObject jsonObject) throws JSONException {
        super.parseBaseFields(jsonObject);
        if (jsonObject.has("payTypeInfo")) {
            JSONArray jsonArray = jsonObject.optJSONArray("payTypeInfo");
            // A null or empty array adds nothing. Existing entries are kept, so parsing twice into
            // one object would list each pay type twice.
            if (jsonArray != null && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject typeObject = jsonArray.optJSONObject(i);
                    PayTypeInfo payTypeInfo = new PayTypeInfo();
                    payTypeInfo.setSign(typeObject.optString("sign"));
                    payTypeInfo.setShowName(typeObject.optString("showName"));
                    payTypeInfo.setVenderId(typeObject.optInt("venderId"));
                    payTypeInfo.setPayType(typeObject.optString("payType"));
                    payTypeInfo.setVenderName(typeObject.optString("venderName"));
                    payTypeInfos.add(payTypeInfo);
                }
            }
        }
        if (jsonObject.has("orderInfo")) {
            JSONObject orderObject = jsonObject.optJSONObject("orderInfo");
            // OrderInfo reads prefixed keys such as orderTitle and orderAmount into unprefixed
            // setters. toJson writes the same prefixed names, and the two sides must stay in step
            // for a round trip.
            orderInfo = new OrderInfo();
            orderInfo.setTitle(orderObject.optString("orderTitle"));
            orderInfo.setDesc(orderObject.optString("orderDesc"));
            orderInfo.setAmount(orderObject.optDouble("orderAmount"));
            orderInfo.setSubDesc(orderObject.optString("orderSubDesc"));
            orderInfo.setAmountShow(orderObject.optString("orderAmountShow"));
        }
        if (jsonObject.has("payInfoMap")) {
            JSONObject mapObject = jsonObject.optJSONObject("payInfoMap");
            payInfo = new PayInfo();
            // The pay parameter keys keep the reply's exact spelling, such as lowercase partnerid
            // and appid, camel-case paySign and the key package for setPackAge. toJson writes them
            // back the same way.
            payInfo.setTimestamp(mapObject.optString("timestamp"));
            payInfo.setPartnerid(mapObject.optString("partnerid"));
            payInfo.setNoncestr(mapObject.optString("noncestr"));
            payInfo.setPrepayid(mapObject.optString("prepayid"));
            payInfo.setPackAge(mapObject.optString("package"));
            payInfo.setAppId(mapObject.optString("appid"));
            payInfo.setPaySign(mapObject.optString("paySign"));
        }
        // These top-level values are set only when their key exists. Otherwise venderId stays 0
        // and payUrl and orderline stay null.
        if(jsonObject.has("venderId")) {
        	this.venderId = jsonObject.optInt("venderId");
        }
        if(jsonObject.has("payUrl")) {
        	this.payUrl = jsonObject.optString("payUrl");
        }
        if(jsonObject.has("orderline")) {
        	this.orderline = jsonObject.optString("orderline");
        }
    }

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject result = super.toJsonWithStatus(this.bStatus);
        JSONArray jsonArray = new JSONArray();
        if (payTypeInfos != null) {
            for (PayTypeInfo payTypeInfo : payTypeInfos) {
                JSONObject typeObject = new JSONObject();
                typeObject.put("sign", payTypeInfo.getSign());
                typeObject.put("showName", payTypeInfo.getShowName());
                typeObject.put("venderId", payTypeInfo.getVenderId());
                typeObject.put("payType", payTypeInfo.getPayType());
                typeObject.put("venderName", payTypeInfo.getVenderName());
                jsonArray.put(typeObject);
            }
        }
        // payTypeInfo is always written, as an empty array when there are no entries. Parsing an
        // empty array adds nothing, so the round trip keeps an empty list.
        result.put("payTypeInfo", jsonArray);
        if (orderInfo != null) {
            JSONObject orderObject = new JSONObject();
            orderObject.put("orderTitle", orderInfo.getTitle());
            orderObject.put("orderDesc", orderInfo.getDesc());
            // JSON has no NaN, so a NaN amount (from a missing "orderAmount") is left out and
            // parses back to NaN.
            if (!Double.isNaN(orderInfo.getAmount())) {
                orderObject.put("orderAmount", orderInfo.getAmount());
            }
            orderObject.put("orderSubDesc", orderInfo.getSubDesc());
            orderObject.put("orderAmountShow", orderInfo.getAmountShow());
            result.put("orderInfo", orderObject);
        }
        if (payInfo != null) {
            JSONObject mapObject = new JSONObject();
            mapObject.put("timestamp", payInfo.getTimestamp());
            mapObject.put("partnerid", payInfo.getPartnerid());
            mapObject.put("noncestr", payInfo.getNoncestr());
            mapObject.put("prepayid", payInfo.getPrepayid());
            mapObject.put("package", payInfo.getPackAge());
            mapObject.put("appid", payInfo.getAppId());
            mapObject.put("paySign", payInfo.getPaySign());
            result.put("payInfoMap", mapObject);
        }
        // venderId is always written, so a 0 here comes back as 0. With org.json, putting a null
        // value removes the key, so a null payUrl or orderline is left out and stays null after
        // parsing back.
        result.put("venderId", venderId);
        result.put("payUrl", payUrl);
        result.put("orderline", orderline);
        return result;
    }

    private void writeObject(ObjectOutputStream out) throws IOException, JSONException {
        out.writeObject(toJson().toString());
    }

    /**
     * Restoring runs parseFromJson again on the JSON that toJson wrote.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException, JSONException {
        // Deserialization does not run the field initializer, so payTypeInfos would be null here.
        // parseFromJson adds to it and needs an existing list.
        payTypeInfos = new ArrayList<PayTypeInfo>();
        String resultJsonData = (String) in.readObject();
        JSONObject jsonObject = new JSONObject(resultJsonData);
        parseFromJson(jsonObject);
    }

}
