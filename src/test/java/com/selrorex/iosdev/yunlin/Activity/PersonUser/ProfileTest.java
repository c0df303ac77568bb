package com.selrorex.iosdev.yunlin.Activity.PersonUser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.selrorex.iosdev.yunlin.Activity.PersonUser.UserInfo.UserMessageActivity;
import com.selrorex.iosdev.yunlin.AppTestBase;
import com.selrorex.iosdev.yunlin.Main.LoginActivity;
import com.selrorex.iosdev.yunlin.Main.MainActivity;
import com.selrorex.iosdev.yunlin.NetData.UserLogin;
import com.selrorex.iosdev.yunlin.R;
import com.selrorex.iosdev.yunlin.Request.OkHttpUtils;
import com.selrorex.iosdev.yunlin.SaveLocal.SpUtils;
import com.selrorex.iosdev.yunlin.Tools.Tool;
import com.selrorex.iosdev.yunlin.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;

import javax.imageio.ImageIO;

import yunlinserver.YunlinServer;

public class ProfileTest extends AppTestBase {

    private static MainActivity homeOf(String phone) throws Exception {
        installWeChat();
        signIn(phone, "prof-" + phone);
        return home();
    }

    private static <T extends Activity> T drawer(MainActivity home, int item, Class<T> type) throws Exception {
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        return next(home, type);
    }

    private static String dialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null ? null : String.valueOf(shadowOf(dialog).getMessage());
    }

    private static Uri photo(Activity a, String name) throws Exception {
        File file = new File(a.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /** Picks the photo in whatever picker the screen opened. */
    private static void pickPhoto(Activity a, Uri photo) {
        Intent picker = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).getNextStartedActivity();
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(photo));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theUserDataShowsAndANewAvatarUploadsAndShows() throws Exception {
        MainActivity home = homeOf("13200000001");
        ((NavigationView) home.findViewById(R.id.nav_view)).getHeaderView(0).findViewById(R.id.img_usericon).performClick();
        UserMessageActivity data = next(home, UserMessageActivity.class);
        RecyclerView rows = data.findViewById(R.id.accountRecyclerView);
        waitFor("the rows", () -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 11);
        layOut(rows);
        assertEquals("13200000001", ((TextView) rows.getChildAt(9).findViewById(R.id.subtitle)).getText().toString());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        rows.getChildAt(0).findViewById(R.id.bgview).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog sheet = ShadowAlertDialog.getLatestAlertDialog();
        sheet.getListView().performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        pickPhoto(data, photo(data, "face.png"));
        waitFor("the new avatar", () -> String.valueOf(server.account("13200000001").userInfo.get("avatar")).startsWith("/api/account/avatar/"));
        String[] image = OkHttpUtils.getInstance().getAutos(Tool.imageUrl((String) server.account("13200000001").userInfo.get("avatar")), null, null);
        assertEquals("200", image[0]);
    }

    @Test
    public void thePasswordChangesAndEachWrongEntryGivesItsMessage() throws Exception {
        MainActivity home = homeOf("13200000002");
        ChangePasswordActivity change = drawer(home, R.id.nav_share, ChangePasswordActivity.class);
        change.findViewById(R.id.changepwdbtn).performClick();
        assertEquals(change.getString(R.string.origin_pwd_null), dialogMessage());
        type(change, R.id.originpassword, "prof-13200000002");
        type(change, R.id.newpassword, "new-pass-1");
        type(change, R.id.newpasswordagain, "new-pass-2");
        change.findViewById(R.id.changepwdbtn).performClick();
        assertEquals(change.getString(R.string.confirm_pwd_fail), dialogMessage());

        type(change, R.id.originpassword, "not-my-password");
        type(change, R.id.newpasswordagain, "new-pass-1");
        change.findViewById(R.id.changepwdbtn).performClick();
        waitFor("the refusal", () -> "原密码错误".equals(dialogMessage()));
        assertEquals("prof-13200000002", SpUtils.getString(change, "yunlinuserpassword", null));

        type(change, R.id.originpassword, "prof-13200000002");
        change.findViewById(R.id.changepwdbtn).performClick();
        waitFor("the change", () -> change.getString(R.string.change_pwd_succeed).equals(dialogMessage()));
        assertEquals("new-pass-1", SpUtils.getString(change, "yunlinuserpassword", null));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        next(change, LoginActivity.class);

        String signIn = Tool.requestUrl("oauth/signIn/seniorLimit");
        assertEquals("400", OkHttpUtils.getInstance().postAuthS(signIn, "{\"username\":\"13200000002\",\"password\":\"prof-13200000002\"}", null)[0]);
        assertEquals("200", OkHttpUtils.getInstance().postAuthS(signIn, "{\"username\":\"13200000002\",\"password\":\"new-pass-1\"}", null)[0]);
    }

    @Test
    public void aboutShowsTheVersionName() throws Exception {
        AboutActivity about = drawer(homeOf("13200000003"), R.id.nav_manage, AboutActivity.class);
        assertTrue(((TextView) about.findViewById(R.id.jiamigouxuliehao)).getText().toString().contains("1.0"));
    }

    @Test
    public void thePromotionPageShowsItsFiguresAQrOfTheShareLinkAndSharesToWeChat() throws Exception {
        MainActivity home = homeOf("13200000004");
        YunlinServer.Account me = server.account("13200000004");
        server.refer(server.addAccount("13200000104", "friend"), me);
        server.charge(me, "gold", 15, "INCOME", "推广奖励");
        PersonUserPromition promotion = drawer(home, R.id.nav_slideshow, PersonUserPromition.class);
        waitFor("the figures", () -> "1".equals(((TextView) promotion.findViewById(R.id.yituiguangshu).findViewById(R.id.value)).getText().toString())
                && "15".equals(((TextView) promotion.findViewById(R.id.zongjifuli).findViewById(R.id.value)).getText().toString()));

        String link = Tool.requestShare2WXUrl() + me.id;
        waitFor("the QR code", () -> link.equals(server.lastQrLink()));
        String token = com.obreria.wuji.ziruroom.ziru.Entity.JsonUtil.fromJson(SpUtils.getString(promotion, "yunlinloginmessage", null), UserLogin.class).getAccess_token();
        byte[] png = OkHttpUtils.getInstance().getAutoStream(Tool.requestUrl("account/qr?code=" + Uri.encode(link)), null, token);
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(png));
        int[] pixels = image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
        assertEquals(link, new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(image.getWidth(), image.getHeight(), pixels)))).getText());

        promotion.findViewById(R.id.share_btn).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Bundle request = requestToWeChat();
        assertEquals(link + "&t=m", request.getString("_wxwebpageobject_webpageUrl"));
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = 0;
        replyFromWeChat(resp, WXEntryActivity.class);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void filingGoesThroughBothStepsAndTheAccountShowsTheFiledState() throws Exception {
        MainActivity home = homeOf("13200000005");
        PersonUserAccount account = drawer(home, R.id.nav_gallery, PersonUserAccount.class);
        waitFor("the unfiled state", () -> account.findViewById(R.id.beianbiew).getVisibility() == View.VISIBLE);
        account.findViewById(R.id.beianbiew).performClick();
        RecordOneActivity one = next(account, RecordOneActivity.class);
        one.findViewById(R.id.signbutton).performClick();
        assertEquals("填写详细信息", ShadowToast.getTextOfLatestToast());

        type(one, R.id.zhenshixingming, "张三");
        type(one, R.id.qqnumber, "123456");
        type(one, R.id.shenfenzhenghaoma, "520000199001011234");
        type(one, R.id.xiangxidizhi, "人民路1号");
        one.findViewById(R.id.lianxidizhi).performClick();
        for (int level = 0; level < 3; level++) {
            waitFor("the area list", () -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
            ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("贵州毕节纳雍", ((TextView) one.findViewById(R.id.lianxidizhi)).getText().toString());
        one.findViewById(R.id.signbutton).performClick();
        RecordSecondActivity two = next(one, RecordSecondActivity.class);
        assertEquals("张三", server.account("13200000005").userInfo.get("realName"));

        int[] images = {R.id.image1, R.id.image2, R.id.image3};
        for (int i = 0; i < 3; i++) {
            two.findViewById(images[i]).performClick();
            pickPhoto(two, photo(two, "id" + i + ".png"));
            final int index = i;
            waitFor("the photo", () -> ((android.widget.ImageView) two.findViewById(images[index])).getDrawable() != null);
        }
        two.findViewById(R.id.second_btn).performClick();
        next(two, RecordThridActivity.class);
        assertEquals(4, server.account("13200000005").userInfo.get("verifyStatus"));

        account.finish();
        PersonUserAccount again = drawer(home, R.id.nav_gallery, PersonUserAccount.class);
        waitFor("the filed state", () -> again.findViewById(R.id.showbuttonviews).getVisibility() == View.VISIBLE
                && again.findViewById(R.id.beianbiew).getVisibility() == View.GONE);
    }
}
