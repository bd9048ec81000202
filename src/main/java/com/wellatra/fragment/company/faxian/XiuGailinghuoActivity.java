/*
 * Shows one odd-job posting, filled from the JSON the list screen leaves in the static initData
 * field. The user can call the listed number, change the validity days and the address, and submit
 * the posting again. getData takes and clears initData and fills the text views; it stores the
 * address's dotted id path as the address view's tag and the days left as plain text.
 * validityOnClick and onActivityResult update those views. fabuOnClick reads them back, splits the
 * address into up to three levels, encodes the text fields and posts a save request on a
 * background thread, then shows the server's errormsg in a dialog.
 */
package com.wellatra.fragment.company.faxian;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.wellatra.R;
import com.wellatra.ValidityDialog;
import com.wellatra.domain.City;
import com.wellatra.framework.MyApplication;
import com.wellatra.util.Constant;
import com.wellatra.util.HttpUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class XiuGailinghuoActivity extends Activity {
    /**
     * Slot that the list screen sets just before starting this activity; getData moves it into
     * data and clears it.
     */
    public static JSONObject initData;
    Activity context;
    private JSONObject data;
    /**
     * Request code for the address result handled in onActivityResult.
     */
    private final int REQUEST_CODE_DI_ZHI = 1;
    /**
     * Holds the validity as a bare day count, which validityOnClick parses and fabuOnClick sends
     * as the validity parameter.
     */
    TextView validity_tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_fabulinghuo_chakan);

        context = this;

        validity_tv = (TextView) findViewById(R.id.validity_tv);

        TextView title = (TextView) findViewById(R.id.zhiweiListTitle);
        title.setText(getIntent().getStringExtra("title"));

        getData();
        initClickEvent();
    }

    private void getData() {
        data = initData;
        // Clearing the static slot keeps a later launch from showing this posting again.
        initData = null;

        // A missing field, or a null initData, throws into the catch, and the views not yet
        // reached keep their layout text.
        try {
            // 职位名称
            TextView jobname_et = (TextView) findViewById(R.id.jobname_et);
            jobname_et.setText(data.getString("jobname"));

            // 联系人
            TextView contact_et = (TextView) findViewById(R.id.contact_et);
            contact_et.setText(data.getString("contact"));

            // 联系电话
            TextView tel_et = (TextView) findViewById(R.id.tel_et);
            tel_et.setText(data.getString("tel"));

            // 联系地址
            TextView diZhi_tv = (TextView) findViewById(R.id.diZhi_tv);
            String district = data.getString("district");
            String sdistrict = data.getString("sdistrict");
            String mdistrict = data.getString("mdistrict");
            String district_cn = data.getString("district_cn");
            String sdistrict_cn = data.getString("sdistrict_cn");
            String mdistrict_cn = data.getString("mdistrict_cn");
            // Builds the displayed path and a matching dotted id path from the non-empty levels.
            // For example, names A and B with ids 3 and 17 give A/B and 3.17; fabuOnClick later
            // splits the tag on dots.
            String dizhi_cn = null;
            String dizhiId = null;
            if (district_cn != null && !"".equals(district_cn)) {
                dizhi_cn = district_cn + "/";
                dizhiId = district + ".";
            }
            if (sdistrict_cn != null && !"".equals(sdistrict_cn)) {
                dizhi_cn += sdistrict_cn + "/";
                dizhiId += sdistrict + ".";
            }
            if (mdistrict_cn != null && !"".equals(mdistrict_cn)) {
                dizhi_cn += mdistrict_cn + "/";
                dizhiId += mdistrict + ".";
            }
            if (dizhi_cn != null) {
                dizhi_cn = dizhi_cn.substring(0, dizhi_cn.length() - 1);
                dizhiId = dizhiId.substring(0, dizhiId.length() - 1);
                diZhi_tv.setText(dizhi_cn);
                diZhi_tv.setTag(dizhiId);
            }

            // 有效期
            String deadline = data.getString("deadline");
            String riqi = null;
            // Unlike the list screen, the day count is shown as a bare number so validityOnClick
            // can parse it. The never-expires and expired cases show words, which that parse
            // rejects.
            if ("1970-01-01".equals(deadline)) {
                riqi = "永不过期";
            } else {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                // Counts to 23:59:59 of the deadline day. An unparsable deadline throws into the
                // outer catch, so the validity and details views stay unset.
                Date old = sdf.parse(deadline + " 23:59:59");
                long oldTime = old.getTime();
                Date date_now = new Date();
                long sy = oldTime - date_now.getTime();
                if (sy >= 0) {
                    // Whole days, truncated; 36 hours left gives 1.
                    long day = sy / (24 * 60 * 60 * 1000);
                    riqi = day + "";
                } else {
                    riqi = "过期";
                }
            }
            TextView time = (TextView) findViewById(R.id.validity_tv);
            time.setText(riqi);

            // 内容
            TextView detailed_et = (TextView) findViewById(R.id.detailed_et);
            detailed_et.setText(data.getString("detailed"));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void initClickEvent() {
        findViewById(R.id.mainLeft).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                XiuGailinghuoActivity.this.finish();
            }
        });

        // Tapping the phone view opens the same call confirmation as the list rows.
        findViewById(R.id.tel_et).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView tv = (TextView) v;
                String phone = tv.getText().toString();
                if (phone != null && !"".equals(phone)) {
                    new AlertDialog.Builder(context).setTitle("提示").setMessage("您确定要拨打电话:" + phone).setPositiveButton("拨打",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    startActivity(new Intent("android.intent.action.CALL", Uri.parse("tel:" + phone)));
                                }
                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).show();
                }
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the address request that returns the category result flag updates the view, and
        // data is read only inside that branch. The returned id replaces the tag that fabuOnClick
        // splits on dots.
        if (requestCode == REQUEST_CODE_DI_ZHI) {
            if (resultCode == Constant.ACTIVITY_CATEGORY_RESULT_FLAG) {
                String id = data.getStringExtra("id");
                String categoryname = data.getStringExtra("categoryname");
                TextView tv = (TextView) findViewById(R.id.diZhi_tv);
                tv.setText(categoryname);
                tv.setTag(id);
            }
        }
    }

    /**
     * Submits the posting again using the current view contents. It requires an address that is
     * neither empty nor 不限. It maps the dotted id tag and the slash-separated names to the three
     * district levels by the number of ids, and fills absent levels with empty strings. For
     * example, 3.17 and A/B set district 3, sdistrict 17 and an empty mdistrict.
     */
    public void fabuOnClick(View view) {
        String jobName = ((TextView) findViewById(R.id.jobname_et)).getText().toString();
        String contact = ((TextView) findViewById(R.id.contact_et)).getText().toString();
        String tel = ((TextView) findViewById(R.id.tel_et)).getText().toString();
        TextView diZhi_tv = (TextView) findViewById(R.id.diZhi_tv);
        String dizhi_cn = diZhi_tv.getText().toString();
        String dizhi_id = (String) diZhi_tv.getTag();
        String detailed = ((TextView) findViewById(R.id.detailed_et)).getText().toString();
        String validity = validity_tv.getText().toString();

        if (dizhi_cn != null && !"".equals(dizhi_cn) && !"不限".equals(dizhi_cn)) {
            String[] dizhi_cnArray = dizhi_cn.split("/");
            String[] dizhi_idArray = dizhi_id.split("\\.");
            String district = null;
            String sdistrict = null;
            String mdistrict = null;
            String district_cn = null;
            String sdistrict_cn = null;
            String mdistrict_cn = null;

            if (dizhi_idArray.length == 1) {
                district = dizhi_idArray[0];
                sdistrict = "";
                mdistrict = "";

                district_cn = dizhi_cnArray[0];
                sdistrict_cn = "";
                mdistrict_cn = "";
            } else if (dizhi_idArray.length == 2) {
                district = dizhi_idArray[0];
                sdistrict = dizhi_idArray[1];
                mdistrict = "";

                district_cn = dizhi_cnArray[0];
                sdistrict_cn = dizhi_cnArray[1];
                mdistrict_cn = "";
            } else if (dizhi_idArray.length == 3) {
                district = dizhi_idArray[0];
                sdistrict = dizhi_idArray[1];
                mdistrict = dizhi_idArray[2];

                district_cn = dizhi_cnArray[0];
                sdistrict_cn = dizhi_cnArray[1];
                mdistrict_cn = dizhi_cnArray[2];
            }

            // 参数编码
            try {
                // Free-text fields are percent-encoded for the query string; the ids and the
                // validity are inserted as they are.
                jobName = URLEncoder.encode(jobName, "utf-8");
                contact = URLEncoder.encode(contact, "utf-8");
                tel = URLEncoder.encode(tel, "utf-8");
                district_cn = URLEncoder.encode(district_cn, "utf-8");
                sdistrict_cn = URLEncoder.encode(sdistrict_cn, "utf-8");
                mdistrict_cn = URLEncoder.encode(mdistrict_cn, "utf-8");
                detailed = URLEncoder.encode(detailed, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            MyApplication myApp = (MyApplication) context.getApplication();
            City city = myApp.getCity();
            // The sub-site id is chosen as on the list screen: 0 unless a city with a name is
            // selected.
            String subSiteId = "0";
            if (city != null) {
                if (city.getName() != null && !"".equals(city.getName())) {
                    subSiteId = city.getsId();
                }
            }
            String url = "http://www.jobs-portal.example/android/simple_add.php?act={0}&subsite_id={1}&jobname={2}&contact={3}&tel={4}&"
                    + "district={5}&sdistrict={6}&mdistrict={7}&district_cn={8}&sdistrict_cn={9}&mdistrict_cn={10}&detailed={11}&"
                    + "validity={12}&pwd={13}";
            // The arguments fill the placeholders in order, starting with the save action and
            // ending with the password.
            url = MessageFormat
                    .format(url, "save", subSiteId, jobName, contact, tel, district, sdistrict, mdistrict, district_cn, sdistrict_cn,
                            mdistrict_cn, detailed, validity, "PASSWORD_PLACEHOLDER");
            // Non-cancelable progress dialog; both handler paths dismiss it so the screen is not
            // left blocked.
            final ProgressDialog pd = ProgressDialog.show(context, "", "正在提交...", true, false);
            new Thread(new HttpUtil(url, null, "post", new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    String str = (String) msg.obj;
                    try {
                        // The server's errormsg is shown whatever the outcome. A reply that is
                        // null, is not JSON or lacks errormsg only dismisses the progress dialog.
                        JSONObject json = new JSONObject(str);
                        String errormsg = json.getString("errormsg");
                        new AlertDialog.Builder(context).setTitle("提示").setMessage(errormsg)
                                .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).show();
                        pd.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                        pd.dismiss();
                    }
                }
            }, this)).start();

        } else {
            Toast.makeText(this, "请选择联系地址！", Toast.LENGTH_SHORT).show();
        }

    }

    public void validityOnClick(View view) {
        String validity = validity_tv.getText().toString();
        // Defaults to 7 days when the label is not a number, for example when it shows the expired
        // or never-expires text.
        int validityInt = 7;
        try {
            validityInt = Integer.parseInt(validity);
        } catch (NumberFormatException nfe) {
            nfe.printStackTrace();
        }

        final ValidityDialog confirmDialog = new ValidityDialog(context, "", "选择有效天数?", "确定", "取消");
        confirmDialog.setValue(validityInt);
        confirmDialog.show();
        // Confirming writes the chosen day count back as plain text, which the next save sends as
        // validity.
        confirmDialog.setClicklistener(new ValidityDialog.ClickListenerInterface() {
            @Override
            public void doConfirm() {
                confirmDialog.dismiss();
                int value = confirmDialog.getValue();
                validity_tv.setText(value + "");
            }

            @Override
            public void doCancel() {
                confirmDialog.dismiss();
            }
        });
    }

}
