/*
 * Part of the server stand-in: recharge and activation orders. An order is created unpaid and
 * answers the parameters that the WeChat (payType 13) or Alipay (payType 23) SDK needs; the
 * balance is credited, or the phone payment activated, only when confirmPaid() is called for it,
 * as the payment provider's notice would. No payment provider is reached.
 */
package yunlinserver;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

class Payments {
    /** The fee that activates payment on the phone, in yuan. */
    static final int ACTIVATION_FEE = 200;

    private final YunlinServer server;
    private final Map<String, Map<String, Object>> orders = new ConcurrentHashMap<>();
    private final String signKey = UUID.randomUUID().toString();

    Payments(YunlinServer server) {
        this.server = server;
    }

    /** A new unpaid order and the parameters that the app hands to the payment SDK. */
    YunlinServer.Reply order(YunlinServer.Account account, String kind, String currency, int amount, String payType) {
        if (amount <= 0 || !("13".equals(payType) || "23".equals(payType))) {
            return YunlinServer.Reply.text(400, "订单参数错误");
        }
        String id = UUID.randomUUID().toString().replace("-", "");
        Map<String, Object> order = new LinkedHashMap<>();
        order.put("id", id);
        order.put("accountId", account.id);
        order.put("kind", kind);
        order.put("currency", currency);
        order.put("amount", amount);
        order.put("payType", payType);
        order.put("status", "UNPAID");
        orders.put(id, order);
        if (payType.equals("13")) {
            Map<String, String> pay = new TreeMap<>();
            pay.put("appid", "WECHAT_PAY_APP_ID");
            pay.put("partnerid", "1900000109");
            pay.put("prepayid", id);
            pay.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
            pay.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            pay.put("package", "Sign=WXPay");
            pay.put("sign", sign(pay));
            return YunlinServer.Reply.json(200, pay);
        }
        Map<String, String> biz = new TreeMap<>();
        biz.put("out_trade_no", id);
        biz.put("total_amount", String.valueOf(amount));
        biz.put("subject", kind.equals("ACTIVATE") ? "移动支付开通" : "充值");
        // Alipay's order string carries these fields as one biz_content JSON and is signed with
        // RSA as sign_type names; this stub appends them flat and signs with MD5.
        StringBuilder orderInfo = new StringBuilder("app_id=ALIPAY_APP_ID&method=alipay.trade.app.pay");
        for (Map.Entry<String, String> e : biz.entrySet()) {
            orderInfo.append('&').append(e.getKey()).append('=').append(e.getValue());
        }
        orderInfo.append("&sign=").append(sign(biz));
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("code", "200");
        reply.put("payUrl", orderInfo.toString());
        return YunlinServer.Reply.json(200, reply);
    }

    /** The provider's notice that an order was paid: the balance is credited once. */
    synchronized boolean confirmPaid(String orderId) {
        Map<String, Object> order = orders.get(orderId);
        if (order == null || !"UNPAID".equals(order.get("status"))) {
            return false;
        }
        YunlinServer.Account account = server.accountById((String) order.get("accountId"));
        order.put("status", "PAID");
        if ("ACTIVATE".equals(order.get("kind"))) {
            account.mobileActivated = true;
            account.ukeyActivateTime = System.currentTimeMillis();
            server.charge(account, "deposit", (Integer) order.get("amount"), "RECHARGE", "移动支付开通押金");
        } else {
            server.charge(account, (String) order.get("currency"), (Integer) order.get("amount"), "RECHARGE", "充值");
        }
        return true;
    }

    Map<String, Object> order(String id) {
        return orders.get(id);
    }

    private String sign(Map<String, String> fields) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(fields).entrySet()) {
            text.append(e.getKey()).append('=').append(e.getValue()).append('&');
        }
        text.append("key=").append(signKey);
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8));
            return String.format("%032X", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
