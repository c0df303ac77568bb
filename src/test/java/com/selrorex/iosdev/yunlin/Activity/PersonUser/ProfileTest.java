package com.selrorex.iosdev.yunlin.Activity.PersonUser;

import static org.junit.Assert.assertEquals;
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
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.selrorex.iosdev.yunlin.Activity.PersonUser.UserInfo.UserMessageActivity;
import com.selrorex.iosdev.yunlin.AppTestBase;
import com.selrorex.iosdev.yunlin.Main.LoginActivity;
import com.selrorex.iosdev.yunlin.Main.MainActivity;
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

import java.io.File;
import java.io.FileOutputStream;

import yunlinserver.YunlinServer;

public class ProfileTest extends AppTestBase {

    /**
     * The password is "prof-" plus the phone number, which the password test types as the
     * original. WeChat is installed for the sharing test.
     */
    private static MainActivity homeOf(String phone) throws Exception {
        installWeChat();
        signIn(phone, "prof-" + phone);
        return home();
    }

    private static <T extends Activity> T screen(MainActivity home, String item, Class<T> type) throws Exception {
        drawer(home, item);
        return next(home, type);
    }

    private static String dialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Gives null while no dialog has been shown, so a wait keeps polling instead of failing.
        return dialog == null ? null : String.valueOf(shadowOf(dialog).getMessage());
    }

    /**
     * Writes a 30x20 PNG into the screen's cache directory and returns its file Uri.
     */
    private static Uri photo(Activity a, String name) throws Exception {
        File file = new File(a.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /** Picks the photo in whatever picker the screen opened. */
    private static void pickPhoto(Activity a, Uri photo) {
        // The intent is also taken off the plain started list, so a later check of started screens
        // does not find the picker there.
        Intent picker = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).getNextStartedActivity();
        // The picked photo is returned as the result's data Uri.
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(photo));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theUserDataShowsAndANewAvatarUploadsAndShows() throws Exception {
        MainActivity home = homeOf("13200000001");
        tap(openDrawer(home).getHeaderView(0).findViewById(R.id.img_usericon));
        UserMessageActivity data = next(home, UserMessageActivity.class);
        RecyclerView rows = data.findViewById(R.id.accountRecyclerView);
        // Waits for more than nine laid-out rows, so rows 0, 4 and 9 can be read.
        waitFor("the rows", () -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 11 && rows.getChildCount() > 9);
        assertEquals("13200000001", ((TextView) rows.getChildAt(9).findViewById(R.id.subtitle)).getText().toString());
        String registered = ((TextView) rows.getChildAt(4).findViewById(R.id.subtitle)).getText().toString();
        // Row 4 holds the registration date, which starts with the current year for an account
        // made in this test.
        assertTrue(registered, registered.startsWith(String.valueOf(java.time.LocalDate.now().getYear())));

        // The permissions are granted before the avatar row is tapped, so picking the camera
        // starts it directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        tap(rows.getChildAt(0).findViewById(R.id.bgview));
        // Row 0 of the choice dialog is the camera.
        tapRow(ShadowAlertDialog.getLatestAlertDialog().getListView(), 0);
        // The camera writes its photo to the address it is handed.
        Intent camera = shadowOf(data).getNextStartedActivityForResult().intent;
        Uri output = camera.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        assertEquals("content", output.getScheme());
        try (java.io.OutputStream out = data.getContentResolver().openOutputStream(output)) {
            Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The result carries no data, so the screen has to read the photo from the address it
        // handed out.
        shadowOf(data).receiveResult(camera, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        // The avatar path changes on the server once the upload is done. It is then fetched to
        // check it is served.
        waitFor("the new avatar", () -> String.valueOf(server.account("13200000001").userInfo.get("avatar")).startsWith("/api/account/avatar/"));
        String[] image = OkHttpUtils.getInstance().getAutos(Tool.imageUrl((String) server.account("13200000001").userInfo.get("avatar")), null, null);
        assertEquals("200", image[0]);
    }

    @Test
    public void thePasswordChangesAndEachWrongEntryGivesItsMessage() throws Exception {
        MainActivity home = homeOf("13200000002");
        ChangePasswordActivity change = screen(home, "修改密码", ChangePasswordActivity.class);
        click(change, R.id.changepwdbtn);
        // An empty original password is refused first.
        assertEquals(change.getString(R.string.origin_pwd_null), dialogMessage());
        type(change, R.id.originpassword, "prof-13200000002");
        type(change, R.id.newpassword, "new-pass-1");
        type(change, R.id.newpasswordagain, "new-pass-2");
        click(change, R.id.changepwdbtn);
        // The two new entries differ, and the refusal shows without a wait.
        assertEquals(change.getString(R.string.confirm_pwd_fail), dialogMessage());

        type(change, R.id.originpassword, "not-my-password");
        type(change, R.id.newpasswordagain, "new-pass-1");
        click(change, R.id.changepwdbtn);
        waitFor("the refusal", () -> "原密码错误".equals(dialogMessage()));
        // The server refuses a wrong original password, and the stored password stays the old one.
        assertEquals("prof-13200000002", SpUtils.getString(change, "yunlinuserpassword", null));

        type(change, R.id.originpassword, "prof-13200000002");
        click(change, R.id.changepwdbtn);
        waitFor("the change", () -> change.getString(R.string.change_pwd_succeed).equals(dialogMessage()));
        // The stored password changes only after the server accepts the change.
        assertEquals("new-pass-1", SpUtils.getString(change, "yunlinuserpassword", null));
        tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        next(change, LoginActivity.class);

        // After the change the old password is refused with 400 and the new one signs in with 200.
        String signIn = Tool.requestUrl("oauth/signIn/seniorLimit");
        assertEquals("400", OkHttpUtils.getInstance().postAuthS(signIn, "{\"username\":\"13200000002\",\"password\":\"prof-13200000002\"}", null)[0]);
        assertEquals("200", OkHttpUtils.getInstance().postAuthS(signIn, "{\"username\":\"13200000002\",\"password\":\"new-pass-1\"}", null)[0]);
    }

    @Test
    public void aboutShowsTheVersionName() throws Exception {
        AboutActivity about = screen(homeOf("13200000003"), "关于", AboutActivity.class);
        assertTrue(((TextView) about.findViewById(R.id.jiamigouxuliehao)).getText().toString().contains("1.0"));
    }

    @Test
    public void thePromotionPageShowsItsFiguresAQrOfTheShareLinkAndSharesToWeChat() throws Exception {
        MainActivity home = homeOf("13200000004");
        YunlinServer.Account me = server.account("13200000004");
        // One referred friend and 15 gold give the figures 1 and 15.
        server.refer(server.addAccount("13200000104", "friend"), me);
        server.charge(me, "gold", 15, "INCOME", "推广奖励");
        PersonUserPromition promotion = screen(home, "我的推广", PersonUserPromition.class);
        waitFor("the figures", () -> "1".equals(((TextView) promotion.findViewById(R.id.yituiguangshu).findViewById(R.id.value)).getText().toString())
                && "15".equals(((TextView) promotion.findViewById(R.id.zongjifuli).findViewById(R.id.value)).getText().toString()));

        assertEquals("已推广人数", ((TextView) promotion.findViewById(R.id.yituiguangshu).findViewById(R.id.title)).getText().toString());
        // The share link is the share URL followed by the user's id. The QR code shown is made
        // from this link.
        String link = Tool.requestShare2WXUrl() + me.id;
        waitFor("the QR code", () -> link.equals(server.lastQrLink()));

        click(promotion, R.id.share_btn);
        tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        Bundle request = requestToWeChat();
        // The link shared to WeChat has "&t=m" added to the QR link.
        assertEquals(link + "&t=m", request.getString("_wxwebpageobject_webpageUrl"));
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = 0;
        replyFromWeChat(resp, WXEntryActivity.class);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void filingGoesThroughBothStepsAndTheAccountShowsTheFiledState() throws Exception {
        MainActivity home = homeOf("13200000005");
        PersonUserAccount account = screen(home, "我的账户", PersonUserAccount.class);
        waitFor("the unfiled state", () -> account.findViewById(R.id.beianbiew).getVisibility() == View.VISIBLE);
        click(account, R.id.beianbiew);
        RecordOneActivity one = next(account, RecordOneActivity.class);
        click(one, R.id.signbutton);
        // The empty form is refused before anything is saved.
        assertEquals("填写详细信息", ShadowToast.getTextOfLatestToast());

        type(one, R.id.zhenshixingming, "张三");
        type(one, R.id.qqnumber, "123456");
        type(one, R.id.shenfenzhenghaoma, "520000199001011234");
        type(one, R.id.xiangxidizhi, "人民路1号");
        click(one, R.id.lianxidizhi);
        // The area is picked in three levels, taking the first row of each list. The picked names
        // are joined into one label.
        for (int level = 0; level < 3; level++) {
            waitFor("the area list", () -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
            tapRow(ShadowAlertDialog.getLatestAlertDialog().getListView(), 0);
        }
        assertEquals("贵州毕节纳雍", ((TextView) one.findViewById(R.id.lianxidizhi)).getText().toString());
        click(one, R.id.signbutton);
        RecordSecondActivity two = next(one, RecordSecondActivity.class);
        // Step one saves the real name on the server before step two opens.
        assertEquals("张三", server.account("13200000005").userInfo.get("realName"));

        int[] images = {R.id.image1, R.id.image2, R.id.image3};
        click(two, R.id.second_btn);
        // Step two needs all three photos.
        assertEquals("请上传三张照片", ShadowToast.getTextOfLatestToast());
        for (int i = 0; i < 3; i++) {
            click(two, images[i]);
            pickPhoto(two, photo(two, "id" + i + ".png"));
            // A final copy of the loop index for the lambda.
            final int index = i;
            waitFor("the photo", () -> ((android.widget.ImageView) two.findViewById(images[index])).getDrawable() != null);
        }
        click(two, R.id.second_btn);
        next(two, RecordThridActivity.class);
        // Finishing step two sets the filing state to 4.
        assertEquals(4, server.account("13200000005").userInfo.get("verifyStatus"));

        // The old account page is closed, and a new one is opened to show the state read after
        // filing.
        click(account, R.id.backupbutton);
        PersonUserAccount again = screen(home, "我的账户", PersonUserAccount.class);
        waitFor("the filed state", () -> again.findViewById(R.id.showbuttonviews).getVisibility() == View.VISIBLE
                && again.findViewById(R.id.beianbiew).getVisibility() == View.GONE);
    }
}
