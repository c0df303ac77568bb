/*
 * Part of the server stand-in: paid PIN searches (demands). A user posts a demand with a photo;
 * an expert (another user; tests and runs play that part through offer() and report()) makes an
 * offer on a waiting demand and reports the result of a paid one; the owner agrees, retries,
 * cancels, pays from the food balance and rates a handled demand, or one whose handling time ran
 * out. Status codes: 2 waiting for an offer, 3 offered, 4 agreed (to pay), 5 paid (being
 * handled), 6 handled (to rate), 7 rated, 8 cancelled, above 10 a refused action.
 */
package yunlinserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class Demands {
    private static final long OFFER_WINDOW = 3 * 60 * 1000;

    private final YunlinServer server;
    private final Map<String, Map<String, Object>> demands = new ConcurrentHashMap<>();
    private final Map<String, List<byte[]>> photos = new ConcurrentHashMap<>();
    private int nextId = 1;
    private int nextMessage = 1;
    /** How long a new demand waits for an offer. */
    volatile long waitMillis = 5 * 60 * 1000;

    Demands(YunlinServer server) {
        this.server = server;
    }

    synchronized Map<String, Object> post(YunlinServer.Account owner, Map<String, String> form, List<byte[]> images) {
        long now = System.currentTimeMillis();
        Map<String, Object> d = new LinkedHashMap<>();
        String id = String.valueOf(nextId++);
        d.put("id", id);
        d.put("publisherId", owner.id);
        d.put("publisherName", owner.cellphone);
        d.put("title", form.get("carModelName"));
        d.put("carModelName", form.get("carModelName"));
        d.put("vin", form.get("vin"));
        d.put("remarks", form.get("remarks"));
        d.put("year", form.get("year"));
        d.put("linkman", form.get("linkman"));
        d.put("categoryId", form.get("categoryId"));
        Map<String, Object> category = server.catalog.demandCategory(form.get("categoryId"));
        Map<String, Object> group = category == null ? null : server.catalog.demandCategory((String) category.get("parentId"));
        d.put("categoryName", category == null ? null : category.get("name"));
        d.put("groupName", group == null ? d.get("categoryName") : group.get("name"));
        d.put("created", now);
        d.put("timestamp", now);
        d.put("amount", 0);
        d.put("timeLimit", 0);
        waiting(d, now);
        demands.put(id, d);
        if (images != null) {
            photos.put(id, images);
        }
        return d;
    }

    private void waiting(Map<String, Object> d, long now) {
        d.put("status", 2);
        d.put("statusName", "等待接单");
        d.put("statusExpireTime", now + waitMillis);
        d.remove("accepterId");
        d.put("acceptDescription", null);
    }

    Map<String, Object> get(String id) {
        return demands.get(id);
    }

    /** The demand's photos, in the order they were posted. */
    List<byte[]> photos(String id) {
        return photos.get(id);
    }

    /** The ratings that the expert's handled demands were given: low, middle, high. */
    synchronized int[] ratings(String expertId) {
        int[] counts = new int[3];
        for (Map<String, Object> d : demands.values()) {
            if (expertId.equals(d.get("accepterId")) && d.get("score") != null) {
                int score = (Integer) d.get("score");
                counts[score >= 10 ? 2 : score >= 5 ? 1 : 0]++;
            }
        }
        return counts;
    }

    /** The owner's demands, newest first. */
    List<Map<String, Object>> of(String ownerId) {
        List<Map<String, Object>> mine = new ArrayList<>();
        for (Map<String, Object> d : demands.values()) {
            if (ownerId.equals(d.get("publisherId"))) {
                mine.add(d);
            }
        }
        mine.sort((a, b) -> Long.compare((Long) b.get("created"), (Long) a.get("created")));
        return mine;
    }

    /** The expert's offer on a waiting demand: the owner is told with an ACCEPT push. */
    synchronized void offer(String demandId, YunlinServer.Account expert, int amount, int minute, String explain) {
        Map<String, Object> d = demands.get(demandId);
        if ((Integer) d.get("status") != 2) {
            return;
        }
        long now = System.currentTimeMillis();
        d.put("status", 3);
        d.put("statusName", "已接单");
        d.put("accepterId", expert.id);
        d.put("amount", amount);
        d.put("timeLimit", minute);
        d.put("acceptDescription", explain);
        d.put("acceptTime", now);
        d.put("statusExpireTime", now + OFFER_WINDOW);
        push(d, "ACCEPT", true);
    }

    /** The expert's result of a paid demand: the owner is told with a HANDLE push. */
    synchronized void report(String demandId, boolean success, String pin, String description) {
        Map<String, Object> d = demands.get(demandId);
        if ((Integer) d.get("status") != 5) {
            return;
        }
        d.put("status", 6);
        d.put("statusName", "已处理");
        d.put("handleStatus", success ? 1 : 0);
        d.put("handleResult", pin);
        d.put("handleDescription", description);
        d.put("handleDoneTime", System.currentTimeMillis());
        push(d, "HANDLE", success);
    }

    private void push(Map<String, Object> d, String action, boolean result) {
        Map<String, Object> content = new LinkedHashMap<>();
        content.put("demandId", d.get("id"));
        content.put("userId", d.get("accepterId"));
        content.put("amount", d.get("amount"));
        content.put("minute", d.get("timeLimit"));
        content.put("explain", d.get("acceptDescription"));
        Map<String, Object> message = new LinkedHashMap<>();
        message.put("id", "msg-" + (nextMessage++));
        message.put("type", action.equals("ACCEPT") ? 1 : 2);
        message.put("target", d.get("id"));
        message.put("action", action);
        message.put("result", result);
        message.put("content", content);
        server.push((String) d.get("publisherId"), message);
    }

    /** An action of the owner on a demand; the reply as the app reads it. */
    synchronized YunlinServer.Reply act(YunlinServer.Account owner, String id, String action, String value) {
        Map<String, Object> d = id == null ? null : demands.get(id);
        if (d == null || !owner.id.equals(d.get("publisherId"))) {
            return YunlinServer.Reply.json(404, YunlinServer.error("not_found", "没有这个订单"));
        }
        int status = (Integer) d.get("status");
        long now = System.currentTimeMillis();
        switch (action) {
            case "agree":
                if (status != 3) {
                    return refused(d, "订单不能确认");
                }
                d.put("status", 4);
                d.put("statusName", "待支付");
                d.put("statusExpireTime", now + OFFER_WINDOW);
                return YunlinServer.Reply.json(200, d);
            case "retry":
                if (status < 2 || status > 4) {
                    return refused(d, "订单不能重新发布");
                }
                waiting(d, now);
                d.put("amount", 0);
                d.put("timeLimit", 0);
                return YunlinServer.Reply.json(200, d);
            case "cancel":
                if (status < 2 || status > 4) {
                    return refused(d, "订单不能取消");
                }
                d.put("status", 8);
                d.put("statusName", "已取消");
                return YunlinServer.Reply.json(200, d);
            case "pay":
                if (status != 4) {
                    return YunlinServer.Reply.json(400, YunlinServer.error("bad_status", "订单不能支付"));
                }
                int amount = (Integer) d.get("amount");
                if (!server.charge(owner, "food", -amount, "PAYMENT", "支付查询订单 " + id)) {
                    return YunlinServer.Reply.json(400, YunlinServer.error("short_balance", "余额不足"));
                }
                d.put("status", 5);
                d.put("statusName", "处理中");
                d.put("statusExpireTime", now + ((Integer) d.get("timeLimit")) * 60 * 1000L);
                Map<String, Object> paid = new LinkedHashMap<>(d);
                paid.put("userCard", server.userCard((String) d.get("accepterId")));
                return YunlinServer.Reply.json(200, paid);
            case "score":
                if (status != 6 && !(status == 5 && (Long) d.get("statusExpireTime") < now)) {
                    return YunlinServer.Reply.text(400, "订单不能评价");
                }
                d.put("status", 7);
                d.put("statusName", "已评价");
                d.put("score", Integer.parseInt(String.valueOf(value)));
                return YunlinServer.Reply.text(200, "");
            default:
                return YunlinServer.Reply.json(400, YunlinServer.error("bad_action", action));
        }
    }

    private static YunlinServer.Reply refused(Map<String, Object> d, String error) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("id", d.get("id"));
        reply.put("status", 12);
        reply.put("error", error);
        reply.put("timestamp", System.currentTimeMillis());
        return YunlinServer.Reply.json(200, reply);
    }

    /** What GET demand/{id} answers: the demand with the expert's card. */
    Map<String, Object> result(Map<String, Object> d) {
        Map<String, Object> result = new LinkedHashMap<>(d);
        if (d.get("accepterId") != null) {
            result.put("userCard", server.userCard((String) d.get("accepterId")));
        }
        return result;
    }
}
