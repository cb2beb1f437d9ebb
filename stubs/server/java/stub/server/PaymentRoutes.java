// Stand-in for the app's backend: the payment server (https://secureapi.cyvorio.cn/, zy/pay/*). It reads the
// encrypted request with its own RSA private key (stubs/server/pay_rsa_private.der; the app carries the public
// half as the asset id_rsa_zy_online.der), keeps the bills, and credits diamonds only for a bill that it was told
// is paid (State.markPaid, as the payment provider's notice would).
package stub.server;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import stub.server.StubServer.Call;
import stub.server.StubServer.Reply;

final class PaymentRoutes {

    /** statusCode of a bill that is not paid yet (the app polls again). */
    static final String UNPAID = "80003";
    /** statusCode when the product's purchase limit is reached. */
    static final String LIMIT = "80004";
    /** statusCode and charge status of a paid bill. */
    static final String PAID = String.valueOf(StubServer.SUCCESS_CODE);

    /** Names in the order the app signs them (ApiUrls.getCreateBillParams / getPayVerifyParams). */
    private static final String[] CREATE_BILL_SIGNED = {"token", "identity", "userSource", "productID",
            "payChannel", "bill", "charge", "clientChannel", "clientVersion", "deviceBrand", "deviceModel",
            "OSName", "OSVersion"};
    private static final String[] PAY_VERIFY_SIGNED = {"token", "identity", "chargeId", "chargeContent", "type"};

    private static PrivateKey privateKey;

    private PaymentRoutes() {
    }

    static void register(final StubServer server, final State state) {
        server.secureRoute("zy/pay/create-bill", new StubServer.Route() {
            @Override
            public Reply handle(Call call) throws Exception {
                JSONObject request = open(server, call.body, CREATE_BILL_SIGNED);
                if (request == null) {
                    return Reply.fail(30001, "参数校验失败");
                }
                JSONObject user = state.userByToken(request.optString("token"));
                if (user == null) {
                    return Reply.noUser();
                }
                JSONObject product = product(state, request.optString("productID"));
                if (product == null) {
                    return Reply.fail(40072, "没有找到该商品哦");
                }
                JSONObject data = new JSONObject();
                int limit = product.optInt("purchaseLimit");
                if (limit > 0 && paidCount(state, user, product) >= limit) {
                    data.put("orderID", "");
                    data.put("statusCode", LIMIT);
                    data.put("charge", new JSONObject());
                    return Reply.ok(data);
                }
                String orderID = state.newId();
                JSONObject bill = new JSONObject();
                bill.put("orderID", orderID);
                bill.put("studentID", user.getString("studentID"));
                bill.put("productID", product.optString("productID"));
                bill.put("diamondNum", product.optInt("diamondNum"));
                bill.put("amount", product.optInt("needRmb"));
                bill.put("payChannel", request.optString("payChannel"));
                bill.put("createTime", State.now() / 1000);
                bill.put("paid", false);
                state.bills.put(orderID, bill);
                data.put("orderID", orderID);
                data.put("statusCode", UNPAID);
                data.put("charge", charge(state, bill, product));
                return Reply.ok(data);
            }
        });
        server.secureRoute("zy/pay/pay-verify", new StubServer.Route() {
            @Override
            public Reply handle(Call call) throws Exception {
                JSONObject request = open(server, call.body, PAY_VERIFY_SIGNED);
                if (request == null) {
                    return Reply.fail(30001, "参数校验失败");
                }
                JSONObject user = state.userByToken(request.optString("token"));
                if (user == null) {
                    return Reply.noUser();
                }
                JSONObject bill = state.bills.get(request.optString("chargeId"));
                if (bill == null || !bill.optString("studentID").equals(user.optString("studentID"))) {
                    return Reply.fail(40071, "订单异常");
                }
                String status = bill.optBoolean("paid") ? PAID : UNPAID;
                JSONObject charge = new JSONObject();
                charge.put("id", bill.getString("orderID"));
                charge.put("status", status);
                charge.put("amount", bill.optInt("amount"));
                charge.put("diamondNum", bill.optInt("diamondNum"));
                JSONObject data = new JSONObject();
                data.put("orderID", bill.getString("orderID"));
                data.put("statusCode", status);
                data.put("charge", charge);
                return Reply.ok(data);
            }
        });
    }

    /**
     * Marks the bill paid and credits its diamonds to the buyer, once. False when there is no such bill or it
     * was already paid.
     */
    static boolean markPaid(State state, String orderID) throws JSONException {
        JSONObject bill = state.bills.get(orderID);
        if (bill == null || bill.optBoolean("paid")) {
            return false;
        }
        JSONObject student = state.students.get(bill.optString("studentID"));
        if (student == null) {
            return false;
        }
        bill.put("paid", true);
        bill.put("payTime", State.now() / 1000);
        GymRoutes.give(student, GymRoutes.AWARD_DIAMOND, bill.optInt("diamondNum"));
        return true;
    }

    private static JSONObject product(State state, String productID) throws JSONException {
        JSONArray products = state.arraySection("diamondProducts");
        for (int i = 0; i < products.length(); i++) {
            JSONObject product = products.getJSONObject(i);
            if (product.optString("productID").equals(productID)) {
                return product;
            }
        }
        return null;
    }

    private static int paidCount(State state, JSONObject user, JSONObject product) {
        int count = 0;
        for (JSONObject bill : state.bills.values()) {
            if (bill.optBoolean("paid") && bill.optString("studentID").equals(user.optString("studentID"))
                    && bill.optString("productID").equals(product.optString("productID"))) {
                count++;
            }
        }
        return count;
    }

    /** The charge handed to the payment SDK (PaymentActivity's EXTRA_CHARGE). */
    private static JSONObject charge(State state, JSONObject bill, JSONObject product) throws JSONException {
        JSONObject charge = new JSONObject();
        charge.put("id", "ch_" + state.newToken());
        charge.put("object", "charge");
        charge.put("order_no", bill.getString("orderID"));
        charge.put("channel", bill.optString("payChannel"));
        charge.put("amount", bill.optInt("amount"));
        charge.put("currency", "cny");
        charge.put("subject", product.optString("diamondNum") + "个钻石");
        charge.put("created", bill.optLong("createTime"));
        charge.put("paid", false);
        return charge;
    }

    /**
     * The request's payload, decrypted: "key" is RSA({"key","iv"}) with the server's public key, "data" the
     * AES/CBC payload and "signature" the AES/CBC of the MD5 hex of the signed names and values plus the AES
     * key (all Base64). Null when the body cannot be read or the signature does not match.
     */
    private static JSONObject open(StubServer server, JSONObject body, String[] signed) throws Exception {
        byte[] keyJson;
        try {
            Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            rsa.init(Cipher.DECRYPT_MODE, privateKey(server));
            keyJson = rsa.doFinal(Base64.getDecoder().decode(body.optString("key")));
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return null;
        }
        JSONObject keys = new JSONObject(new String(keyJson, StandardCharsets.UTF_8));
        byte[] key = keys.optString("key").getBytes(StandardCharsets.UTF_8);
        byte[] iv = keys.optString("iv").getBytes(StandardCharsets.UTF_8);
        String data;
        String signature;
        try {
            data = aesDecrypt(key, iv, body.optString("data"));
            signature = aesDecrypt(key, iv, body.optString("signature"));
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return null;
        }
        JSONObject request = new JSONObject(data);
        StringBuilder sb = new StringBuilder();
        for (String name : signed) {
            sb.append(name).append(request.optString(name));
        }
        sb.append(keys.optString("key"));
        return md5Hex(sb.toString()).equals(signature) ? request : null;
    }

    private static String aesDecrypt(byte[] key, byte[] iv, String base64) throws GeneralSecurityException {
        Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
        aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        return new String(aes.doFinal(Base64.getDecoder().decode(base64)), StandardCharsets.UTF_8);
    }

    private static String md5Hex(String text) throws GeneralSecurityException {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        StringBuilder sb = new StringBuilder();
        for (byte b : digest) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    private static synchronized PrivateKey privateKey(StubServer server) throws Exception {
        if (privateKey == null) {
            File file = server.file(StubServer.PAY_PRIVATE_KEY);
            privateKey = KeyFactory.getInstance("RSA").generatePrivate(
                    new PKCS8EncodedKeySpec(Files.readAllBytes(file.toPath())));
        }
        return privateKey;
    }
}
