/*
 * Part of the server stand-in: the user's profile. Avatars (stored, and served at the address
 * that userInfo.avatar gives), password change, promotion figures, the QR code of a share link
 * (encoded with ZXing), the share page, and the two steps of filing (备案), which move
 * userInfo.verifyStatus: 1 after the basic information, 4 (waiting for review) after the photos.
 */
package yunlinserver;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class Profile {
    private final YunlinServer server;
    private final Map<String, byte[]> avatars = new ConcurrentHashMap<>();
    /** Who brought whom: new account id to the id of the account whose link it followed. */
    final Map<String, String> referrers = new ConcurrentHashMap<>();
    volatile String lastQrLink;
    /** The three ID photos of each account's filing. */
    final Map<String, List<byte[]>> idPhotos = new ConcurrentHashMap<>();

    Profile(YunlinServer server) {
        this.server = server;
    }

    YunlinServer.Reply avatar(YunlinServer.Account account, YunlinServer.Call call) {
        List<byte[]> files = new Multipart(call.contentType, call.body).files.get("file");
        if (files == null || files.get(0).length == 0) {
            return YunlinServer.Reply.text(400, "没有收到头像");
        }
        avatars.put(account.id, files.get(0));
        account.userInfo.put("avatar", "/api/account/avatar/" + account.id + "?v=" + System.currentTimeMillis());
        return YunlinServer.Reply.text(200, "200");
    }

    YunlinServer.Reply avatarImage(String accountId) {
        byte[] image = avatars.get(accountId);
        return image == null ? YunlinServer.Reply.text(404, "没有头像") : YunlinServer.Reply.bytes(image, "image/png");
    }

    YunlinServer.Reply changePassword(YunlinServer.Account account, YunlinServer.Call call) {
        String newPassword = call.field("newPassword");
        if (!account.password.equals(call.field("oldPassword"))) {
            return YunlinServer.Reply.text(400, "原密码错误");
        }
        if (newPassword == null || newPassword.length() < 6 || !newPassword.equals(call.field("confirmPassword"))) {
            return YunlinServer.Reply.text(400, "新密码不符合要求");
        }
        account.password = newPassword;
        return YunlinServer.Reply.text(200, "");
    }

    /** The user's promotion figures: the users brought in and the gold they earned. */
    Map<String, Object> asset(YunlinServer.Account account) {
        int recommendCount = 0;
        for (String referrer : referrers.values()) {
            if (referrer.equals(account.id)) {
                recommendCount++;
            }
        }
        int total = 0;
        int got = 0;
        synchronized (account.fundLog) {
            for (Map<String, Object> row : account.fundLog) {
                if ("GOLD".equals(row.get("curr")) && "INCOME".equals(row.get("action"))) {
                    total += (Integer) row.get("amount");
                }
                if ("GOLD".equals(row.get("curr")) && "OUT".equals(row.get("flow"))) {
                    got += (Integer) row.get("amount");
                }
            }
        }
        Map<String, Object> promotion = new LinkedHashMap<>();
        promotion.put("recommendCount", recommendCount);
        promotion.put("rewardTotal", total);
        promotion.put("rewardGot", got);
        promotion.put("reward", total - got);
        return promotion;
    }

    YunlinServer.Reply qr(String link) {
        if (link == null || link.isEmpty()) {
            return YunlinServer.Reply.text(400, "没有链接");
        }
        lastQrLink = link;
        try {
            return YunlinServer.Reply.bytes(png(new QRCodeWriter().encode(link, BarcodeFormat.QR_CODE, 240, 240)), "image/png");
        } catch (WriterException e) {
            return YunlinServer.Reply.text(400, "链接太长");
        }
    }

    /** The page that a shared link opens. */
    YunlinServer.Reply sharePage(String referrerId) {
        YunlinServer.Account referrer = referrerId == null ? null : server.accountById(referrerId);
        String who = referrer == null ? "" : referrer.cellphone.substring(0, 3) + "****" + referrer.cellphone.substring(7);
        return YunlinServer.Reply.text(200, "<html><head><meta charset=\"utf-8\"><title>云林智库</title></head><body>"
                + "<h3>" + who + " 邀请您加入云林智库</h3><p>下载应用，注册即可使用锁匠与汽修资料。</p></body></html>", "text/html;charset=UTF-8");
    }

    YunlinServer.Reply recordStep1(YunlinServer.Account account, YunlinServer.Call call) throws java.io.IOException {
        Map<String, String> form = YunlinServer.query(new String(call.body, StandardCharsets.UTF_8));
        for (String field : new String[]{"name", "qq", "idCardNumber", "address"}) {
            if (form.get(field) == null || form.get(field).isEmpty()) {
                return YunlinServer.Reply.text(400, "请填写" + field);
            }
        }
        account.userInfo.put("realName", form.get("name"));
        account.userInfo.put("qq", form.get("qq"));
        account.userInfo.put("credentialNumber", form.get("idCardNumber"));
        account.userInfo.put("address", form.get("address"));
        account.userInfo.put("verifyStatus", 1);
        return YunlinServer.Reply.text(200, "");
    }

    YunlinServer.Reply recordStep2(YunlinServer.Account account, YunlinServer.Call call) {
        List<byte[]> files = new Multipart(call.contentType, call.body).files.get("files");
        if (((Integer) account.userInfo.get("verifyStatus")) < 1 || files == null || files.size() != 3) {
            return YunlinServer.Reply.text(400, "请先填写基本信息并上传三张证件照片");
        }
        idPhotos.put(account.id, files);
        account.userInfo.put("verifyStatus", 4);
        return YunlinServer.Reply.text(200, "");
    }

    /** A black-and-white PNG of the matrix (the writer already leaves the quiet zone). */
    static byte[] png(BitMatrix matrix) {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < matrix.getHeight(); y++) {
            raw.write(0);
            for (int x = 0; x < matrix.getWidth(); x++) {
                raw.write(matrix.get(x, y) ? 0 : 255);
            }
        }
        return Png.encode(matrix.getWidth(), matrix.getHeight(), false, raw.toByteArray());
    }
}
