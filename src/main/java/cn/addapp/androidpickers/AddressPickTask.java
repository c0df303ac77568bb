package cn.addapp.androidpickers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import cn.addapp.pickers.entity.City;
import cn.addapp.pickers.entity.County;
import cn.addapp.pickers.entity.Province;

/**
 * 地址选择：读取 assets/city.json（省 → cities → counties，各有 areaName），
 * 依次选择省、市、县，默认选中 execute 传入的名称
 */
public class AddressPickTask extends AsyncTask<String, Void, JSONArray> {

    public interface Callback {
        void onAddressInitFailed();

        void onAddressPicked(Province province, City city, County county);
    }

    private final Activity activity;
    private Callback callback;
    private boolean hideProvince;
    private boolean hideCounty;
    private String[] selected = new String[3];

    public AddressPickTask(Activity activity) {
        this.activity = activity;
    }

    public void setHideProvince(boolean hideProvince) {
        this.hideProvince = hideProvince;
    }

    public void setHideCounty(boolean hideCounty) {
        this.hideCounty = hideCounty;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    protected JSONArray doInBackground(String... params) {
        for (int i = 0; i < params.length && i < 3; i++) {
            selected[i] = params[i];
        }
        try (InputStream in = activity.getAssets().open("city.json")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new JSONArray(out.toString("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(JSONArray provinces) {
        if (provinces == null || provinces.length() == 0) {
            callback.onAddressInitFailed();
            return;
        }
        pick(provinces, 0, new JSONObject[3]);
    }

    /** level 0 省，1 市，2 县 */
    private void pick(final JSONArray areas, final int level, final JSONObject[] picked) {
        if (level == 2 && (hideCounty || areas.length() == 0)) {
            done(picked);
            return;
        }
        final String[] names = new String[areas.length()];
        int checked = 0;
        for (int i = 0; i < names.length; i++) {
            names[i] = areas.optJSONObject(i).optString("areaName");
            if (names[i].equals(selected[level])) {
                checked = i;
            }
        }
        new AlertDialog.Builder(activity).setSingleChoiceItems(names, checked, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                picked[level] = areas.optJSONObject(which);
                if (level == 2) {
                    done(picked);
                } else {
                    JSONArray next = picked[level].optJSONArray(level == 0 ? "cities" : "counties");
                    pick(next == null ? new JSONArray() : next, level + 1, picked);
                }
            }
        }).show();
    }

    private void done(JSONObject[] picked) {
        callback.onAddressPicked(new Province(picked[0].optString("areaName")),
                new City(picked[1] == null ? "" : picked[1].optString("areaName")),
                picked[2] == null ? null : new County(picked[2].optString("areaName")));
    }
}
