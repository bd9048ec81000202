/*
 * Builds the form for creating a resume's basic profile, or for editing one when the fragment
 * arguments carry a Resume with an id. onActivityCreated decides the mode, sends an initial
 * request, and wires every row. In edit mode userInfoHandler fills the form from the reply and
 * then sends a city-list request to find the name of the saved subsite. Rows fill their views
 * through input dialogs, single-choice dialogs or picker activities whose results arrive in
 * onActivityResult. Each coded field keeps its display text in the TextView and its code in the
 * view's tag, which the save button reads, checks and sends, with saveHandler handling the reply.
 */
package com.wellatra.fragment.personal;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.wellatra.CategoryActivity;
import com.wellatra.FenleiActivity;
import com.wellatra.PersonalMainActivity;
import com.wellatra.R;
import com.wellatra.domain.City;
import com.wellatra.domain.Resume;
import com.wellatra.domain.UserInfo;
import com.wellatra.framework.MyApplication;
import com.wellatra.util.Constant;
import com.wellatra.util.DataUtil;
import com.wellatra.util.FragmentUtil;
import com.wellatra.util.HttpUtil;
import com.wellatra.util.PublicComponentUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Form fragment shared by the add and edit flows; pid decides which flow every request and
 * navigation step takes.
 */
public class JianliAddFragment extends BaseFragment {

    /**
     * Hosting activity, cached in onActivityCreated and used for every view lookup, dialog and
     * request below.
     */
    private Activity context;
    /**
     * Id of the resume being edited; an empty or null value means a new resume is being added.
     */
    private String pid = "";
    /**
     * Arguments received by the fragment, kept so the back action and saveHandler can reuse the
     * same Resume.
     */
    private Bundle args = null;

    /**
     * Only inflates the layout; all lookups and listeners wait for onActivityCreated, when the
     * activity's views exist.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_personal_jianli_add, container, false);
    }

    /**
     * Order matters here: pid must be set from the arguments before init and the handlers read it,
     * or an edit would be sent as an add.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // context is assigned first because every step after this uses it for lookups.
        this.context = getActivity();

        //隐藏下部导航
        context.findViewById(R.id.personalBottomList).setVisibility(View.GONE);

        // Header for add mode; it is replaced below when a resume to edit is found.
        PublicComponentUtil.setHeader(context, "＜返回", "新增简历", "");

        // The header's back action returns to the list or detail screen instead of popping the
        // back stack.
        PublicComponentUtil.setHeaderListener(context, new OnClickListener() {
            @Override
            public void onClick(View v) {
                backJianliList();
            }
        }, null);

        // Arguments are optional; without them, or without a "resume" entry, the fragment stays in
        // add mode.
        args = getArguments();
        if (args != null) {
            Resume resume = (Resume) args.getSerializable("resume");
            if (resume != null) {
                // A resume read from the arguments switches every later request to edit mode via
                // this id.
                pid = resume.getId();
                PublicComponentUtil.setHeader(context, "＜返回", "修改基本资料", "");
            }
        }

        // Loads data first, then wires the save button, then the individual field rows.
        init();

        clickEvent();

        // 初始化更新用户资料事件
        initUpdateUserInfo();
    }

    /**
     * Returns to the resume list when adding, or to the detail fragment with the same arguments
     * when editing, so the detail screen reopens the same resume.
     */
    private void backJianliList() {
        if (pid == null || pid.length() == 0) {
            FragmentUtil.changeFragment(PersonalMainActivity.fMgr, R.id.personalFragmentRoot, new JianliListFragment());
        } else {
            JianliFragment jianliFragment = new JianliFragment();
            jianliFragment.setArguments(args);
            FragmentUtil.changeFragment(PersonalMainActivity.fMgr, R.id.personalFragmentRoot, jianliFragment);
        }

        // Trims the activity's fragments list by its two newest entries, but only when it holds
        // more than one, so removing two never runs below zero.
        if (((PersonalMainActivity) getActivity()).fragments.size() > 1) {
            ((PersonalMainActivity) getActivity()).fragments.remove(((PersonalMainActivity) getActivity()).fragments.size() - 1);
            ((PersonalMainActivity) getActivity()).fragments.remove(((PersonalMainActivity) getActivity()).fragments.size() - 1);
        }
    }

    /**
     * 初始化资料
     */
    private void init() {
        // Credentials come from the logged-in user held by the application object and are placed
        // in the query of every request.
        MyApplication application = (MyApplication) context.getApplication();
        UserInfo userInfo = application.getUserInfo();
        // Edit pattern: {0} user name, {1} password, {2} resume id; the add pattern below has no
        // id slot and uses a different act value.
        String url = "http://www.recruit.example/android/personal/personal_resume_add_baseinfo.php?username={0}&userpwd={1}&pid={2}&act=edit";
        // With no pid the add pattern is formatted with two arguments; otherwise the edit pattern
        // gets three, matching its placeholders.
        if (pid == null || pid.length() == 0) {
            url = "http://www.recruit.example/android/personal/personal_resume_add_baseinfo.php?username={0}&userpwd={1}&act=add";
            url = MessageFormat.format(url, userInfo.getUserName(), userInfo.getPassword());
        } else {
            url = MessageFormat.format(url, userInfo.getUserName(), userInfo.getPassword(), pid);
        }

        // The request runs off the main thread; userInfoHandler receives the reply string in
        // msg.obj.
        new Thread(new HttpUtil(url, null, "post", userInfoHandler, context)).start();
    }

    /**
     * 初始化事件
     */
    private void clickEvent() {
        // 点击保存按钮
        context.findViewById(R.id.jianliAddBtn).setOnClickListener(new OnClickListener() {

            // Checks the fields in a fixed order and stops at the first missing one with a toast,
            // so only one problem is reported per tap; only the title gets a default instead of a
            // stop.
            @Override
            public void onClick(View v) {
                MyApplication application = (MyApplication) context.getApplication();
                UserInfo userInfo = application.getUserInfo();

                // Filled by one of the two branches below depending on pid.
                String url = "";

                // 发布站点id
                String subsitename_id = (String) ((TextView) context.findViewById(R.id.subsitename)).getTag();
                // The subsite is checked through the tag, not the text, because only the subsite
                // dialog or the edit-mode load sets a code there.
                if (subsitename_id == null || subsitename_id.length() == 0) {
                    Toast.makeText(context, "请选择发布站点", Toast.LENGTH_SHORT).show();
                    return;
                }

                // 简历名称
                String strjianliName = ((TextView) context.findViewById(R.id.jianliName)).getText().toString();
                // An empty title is not an error: a default title is used and written back to the
                // view so the screen matches what is sent.
                if (strjianliName == null || strjianliName.length() == 0) {
                    strjianliName = "未命名简历";
                    ((TextView) context.findViewById(R.id.jianliName)).setText(strjianliName);
                }

                // 姓名
                String strtrueName = ((TextView) context.findViewById(R.id.trueName)).getText().toString();
                // getText().toString() never returns null, so in practice only the length checks
                // here can fail.
                if (strtrueName == null || strtrueName.length() == 0) {
                    Toast.makeText(context, "请输入姓名", Toast.LENGTH_SHORT).show();
                    return;
                }

                // 性别
                String strsex = ((TextView) context.findViewById(R.id.sex)).getText().toString();
                if (strsex == null || strsex.length() == 0) {
                    Toast.makeText(context, "请选择性别", Toast.LENGTH_SHORT).show();
                    return;
                }

                // 出生日期
                String strbirthday = ((TextView) context.findViewById(R.id.birthday)).getText().toString();
                if (strbirthday == null || strbirthday.length() == 0) {
                    Toast.makeText(context, "请选择出生年份", Toast.LENGTH_SHORT).show();
                    return;
                }

                // 最高学历
                TextView tv_education = ((TextView) context.findViewById(R.id.education));
                // Coded fields need both the display text and the code in the tag; either missing
                // counts as not selected.
                String streducation_cn = tv_education.getText().toString();
                String streducation = (String) tv_education.getTag();
                if (streducation_cn == null || streducation_cn.length() == 0 || streducation == null || streducation.length() == 0) {
                    Toast.makeText(context, "请选择最高学历", Toast.LENGTH_SHORT).show();
                    return;
                }

                // 婚姻状态
                String strmarriage = ((TextView) context.findViewById(R.id.marriage)).getText().toString();
                if (strmarriage == null || strmarriage.length() == 0) {
                    Toast.makeText(context, "请选择婚姻状态", Toast.LENGTH_SHORT).show();
                    return;
                }

                // 工作经验
                TextView tv_experience = ((TextView) context.findViewById(R.id.experience));
                String strexperience_cn = tv_experience.getText().toString();
                String strexperience = (String) tv_experience.getTag();
                if (strexperience_cn == null || strexperience_cn.length() == 0 || strexperience == null || strexperience.length() == 0) {
                    Toast.makeText(context, "请选择工作经验", Toast.LENGTH_SHORT).show();
                    return;
                }

                // 手机
                String strmobile = ((TextView) context.findViewById(R.id.mobile)).getText().toString();
                if (strmobile == null || strmobile.length() == 0) {
                    Toast.makeText(context, "请填写移动电话", Toast.LENGTH_SHORT).show();
                    return;
                }

                // 电子邮箱
                String stremail = ((TextView) context.findViewById(R.id.email)).getText().toString();
                if (stremail == null || stremail.length() == 0) {
                    Toast.makeText(context, "请填写电子邮件", Toast.LENGTH_SHORT).show();
                    return;
                }

                // 籍贯
                TextView tv_nativePlace = ((TextView) context.findViewById(R.id.nativePlace));
                String strnativePlace_cn = tv_nativePlace.getText().toString();
                String strnativePlace = (String) tv_nativePlace.getTag();
                if (strnativePlace_cn == null || strnativePlace_cn.length() == 0 || strnativePlace == null || strnativePlace.length() == 0) {
                    Toast.makeText(context, "请选择籍贯", Toast.LENGTH_SHORT).show();
                    return;
                }

                // 现居住地
                TextView tv_currentPlace = ((TextView) context.findViewById(R.id.currentPlace));
                String strresidence_cn = tv_currentPlace.getText().toString();
                String strresidence = (String) tv_currentPlace.getTag();
                if (strresidence_cn == null || strresidence_cn.length() == 0 || strresidence == null || strresidence.length() == 0) {
                    Toast.makeText(context, "请选择现居住地", Toast.LENGTH_SHORT).show();
                    return;
                }

                // 身高
                String strheight = ((TextView) context.findViewById(R.id.height)).getText().toString();
                if (strheight == null || strheight.length() == 0) {
                    Toast.makeText(context, "请填写身高", Toast.LENGTH_SHORT).show();
                    return;
                }

                // A non-empty pid selects the save pattern that ends with the resume id, so the
                // server updates that resume instead of adding one.
                if (pid != null && pid.length() != 0) {
                    // Twenty placeholders, {0} to {19}; the argument list below must keep exactly
                    // this order, or values land under the wrong keys.
                    url = "http://www.recruit.example/android/personal/personal_resume_add_baseinfo.php?username={0}&userpwd={1}&act=save&title={2}&fullname={3}&sex_cn={4}&birthdate={5}&education={6}&education_cn={7}&marriage_cn={8}&householdaddress={9}&householdaddress_cn={10}&experience={11}&experience_cn={12}&telephone={13}&email={14}&subsite_id={15}&residence_cn={16}&residence={17}&height={18}&pid={19}";
                    try {
                        // Free text and display names are URL-encoded as UTF-8; the birthday,
                        // codes, subsite id, height and pid go in as they stand. All arguments are
                        // strings, so MessageFormat inserts them without number formatting.
                        url = MessageFormat.format(url, userInfo.getUserName(), userInfo.getPassword(), URLEncoder.encode(strjianliName, "utf-8"), URLEncoder.encode(strtrueName, "utf-8"), URLEncoder.encode(strsex, "utf-8"), strbirthday, streducation, URLEncoder.encode(streducation_cn, "utf-8"), URLEncoder.encode(strmarriage, "utf-8"), strnativePlace, URLEncoder.encode(strnativePlace_cn, "utf-8"), strexperience, URLEncoder.encode(strexperience_cn, "utf-8"), URLEncoder.encode(strmobile, "utf-8"), URLEncoder.encode(stremail, "utf-8"), subsitename_id, URLEncoder.encode(strresidence_cn, "utf-8"), strresidence, strheight, pid);

                        // The reply goes to saveHandler, which treats the edit case differently
                        // from the add case.
                        new Thread(new HttpUtil(url, null, "post", saveHandler, context)).start();
                    } catch (UnsupportedEncodingException e) {
                        // Only reached if the UTF-8 encoding is reported as unsupported; in that
                        // case nothing is sent.
                        Toast.makeText(context, "转换通讯编码错误", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Same nineteen slots, {0} to {18}, as the edit pattern but without pid, so
                    // the server treats it as a new resume.
                    url = "http://www.recruit.example/android/personal/personal_resume_add_baseinfo.php?username={0}&userpwd={1}&act=save&title={2}&fullname={3}&sex_cn={4}&birthdate={5}&education={6}&education_cn={7}&marriage_cn={8}&householdaddress={9}&householdaddress_cn={10}&experience={11}&experience_cn={12}&telephone={13}&email={14}&subsite_id={15}&residence_cn={16}&residence={17}&height={18}";

                    try {
                        // Same argument order as the edit branch minus the final pid.
                        url = MessageFormat.format(url, userInfo.getUserName(), userInfo.getPassword(), URLEncoder.encode(strjianliName, "utf-8"), URLEncoder.encode(strtrueName, "utf-8"), URLEncoder.encode(strsex, "utf-8"), strbirthday, streducation, URLEncoder.encode(streducation_cn, "utf-8"), URLEncoder.encode(strmarriage, "utf-8"), strnativePlace, URLEncoder.encode(strnativePlace_cn, "utf-8"), strexperience, URLEncoder.encode(strexperience_cn, "utf-8"), URLEncoder.encode(strmobile, "utf-8"), URLEncoder.encode(stremail, "utf-8"), subsitename_id, URLEncoder.encode(strresidence_cn, "utf-8"), strresidence, strheight);

                        new Thread(new HttpUtil(url, null, "post", saveHandler, context)).start();
                    } catch (UnsupportedEncodingException e) {
                        Toast.makeText(context, "转换通讯编码错误", Toast.LENGTH_SHORT).show();
                    }
                }

            }
        });
    }

    /**
     * 初始化更新资料事件
     */
    private void initUpdateUserInfo() {
        // 简历名称
        context.findViewById(R.id.jianliNameContainer).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap inflates a fresh input view, so the dialog starts from the current
                // value shown in the form.
                View view = LayoutInflater.from(context).inflate(R.layout.text_input_item, null);
                final EditText commonTextInput = (EditText) view.findViewById(R.id.commonTextInput);
                // Pre-fills the editor with the title currently displayed.
                commonTextInput.setText(DataUtil.getAttribute(context, R.id.jianliName, DataUtil.TEXT));
                new AlertDialog.Builder(context).setTitle("请输入简历名称").setIcon(android.R.drawable.ic_dialog_info).setView(view).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the positive button writes back; cancelling leaves the view
                        // unchanged.
                        DataUtil.setAttribute(context, R.id.jianliName, commonTextInput.getText().toString(), null);
                    }
                }).setNegativeButton("取消", null).show();
            }
        });
        // 点击发布站点弹出单选框
        context.findViewById(R.id.subsiteContainer).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Fetches up to 100 cities on every tap; the dialog opens only after the reply
                // arrives.
                String url = "http://www.recruit.example/android/city-list.php?row=100";
                new Thread(new HttpUtil(url, null, "post", new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        // The reply string is parsed here; any parse or key error is caught below
                        // and no dialog is shown.
                        String result = (String) msg.obj;

                        try {
                            JSONObject json = new JSONObject(result);
                            JSONArray list = json.getJSONArray("list");
                            // An IdentityHashMap compares keys by reference, so lookups work below
                            // because every key comes straight from keySet.
                            Map<String, City> cityMap = new IdentityHashMap<String, City>();
                            for (int i = 0; i < list.length(); i++) {
                                JSONObject cityJson = list.getJSONObject(i);
                                City city = new City();
                                city.setName(cityJson.getString("s_districtname"));
                                city.setPinyi(cityJson.getString("s_index"));
                                city.setsId(cityJson.getString("s_id"));
                                city.setsEffective(cityJson.getString("s_effective"));
                                city.setsDomain(cityJson.getString("s_domain"));
                                city.setsSitename(cityJson.getString("s_sitename"));
                                city.setsOrder(cityJson.getString("s_order"));
                                city.setsLogo(cityJson.getString("s_logo"));
                                // Cities are keyed by their s_index value so they can be listed in
                                // that order.
                                cityMap.put(city.getPinyi(), city);
                            }
                            // Sorting the keys gives the dialog its order; for example, indexes
                            // "b", "a" produce "a" first.
                            List<String> pinyinList = new ArrayList<String>(cityMap.keySet());
                            Collections.sort(pinyinList);

                            final TextView text = (TextView) context.findViewById(R.id.subsitename);
                            // The dialog always opens with the first entry checked, whatever
                            // subsite is already chosen.
                            int chooseIndex = 0;
                            // One extra slot at the front holds the head-station entry, so the
                            // arrays are one longer than the city count.
                            final String[] chooseItems = new String[cityMap.size() + 1];
                            final String[] chooseItemsCode = new String[cityMap.size() + 1];
                            // Index 0 is the head-station option with code "0"; cities fill
                            // indexes 1 to n in sorted order.
                            chooseItems[0] = "总站";
                            chooseItemsCode[0] = "0";
                            int i = 0;
                            // i starts at 0 and is incremented before use, so the first sorted
                            // city lands at index 1, after the head-station entry.
                            for (String pinyin : pinyinList) {
                                i++;
                                City city = cityMap.get(pinyin);
                                chooseItems[i] = city.getName();
                                chooseItemsCode[i] = city.getsId();
                            }

                            new AlertDialog.Builder(context).setTitle("选择发布站点").setIcon(android.R.drawable.ic_dialog_info).setSingleChoiceItems(chooseItems, chooseIndex, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Both text and tag are set together, because the save button
                                    // rejects a subsite with no tag code.
                                    text.setText(chooseItems[which]);
                                    text.setTag(chooseItemsCode[which]);
                                    dialog.dismiss();
                                }
                            }).setNegativeButton("取消", null).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, context)).start();
            }
        });
        // 姓名
        context.findViewById(R.id.trueNameContainer).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                View view = LayoutInflater.from(context).inflate(R.layout.text_input_item, null);
                final EditText commonTextInput = (EditText) view.findViewById(R.id.commonTextInput);
                // Pre-fills the editor with the name currently shown.
                commonTextInput.setText(DataUtil.getAttribute(context, R.id.trueName, DataUtil.TEXT));
                new AlertDialog.Builder(context).setTitle("请输入姓名").setIcon(android.R.drawable.ic_dialog_info).setView(view).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DataUtil.setAttribute(context, R.id.trueName, commonTextInput.getText().toString(), null);
                    }
                }).setNegativeButton("取消", null).show();
            }
        });

        // 点击弹出更新性别单选框
        context.findViewById(R.id.sexContainer).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The code "a" or "b" goes to the tag; only the text is sent on save.
                final TextView sexText = (TextView) context.findViewById(R.id.sex);
                final String[] chooseItems = { "男", "女" };
                final String[] chooseItemsCode = { "a", "b" };
                int chooseIndex = 0;
                // A tag of "a" preselects the first option; any other non-null tag preselects the
                // second, and with no tag the first is checked.
                if (sexText.getTag() != null) {
                    if ("a".equals(sexText.getTag().toString())) {
                        chooseIndex = 0;
                    } else {
                        chooseIndex = 1;
                    }
                }

                new AlertDialog.Builder(context).setTitle("请选择性别").setIcon(android.R.drawable.ic_dialog_info).setSingleChoiceItems(chooseItems, chooseIndex, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sexText.setText(chooseItems[which]);
                        sexText.setTag(chooseItemsCode[which]);
                        dialog.dismiss();
                    }
                }).setNegativeButton("取消", null).show();
            }
        });
        // 出生年份
        context.findViewById(R.id.birthdayContainer).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                final TextView text = (TextView) context.findViewById(R.id.birthday);
                // Thirty-six fixed choices; labels and codes are the same year string.
                final String[] chooseItems = new String[36];
                final String[] chooseItemsCode = new String[36];
                // Only the four-digit year of the device clock is used.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
                String date = sdf.format(new Date());
                int curryear = Integer.valueOf(date);

                // 得到36个年份，从当前年份减18年起往前数35年的年份与码
                curryear = curryear - 18;
                for (int i = 0; i < 36; i++) {
                    chooseItems[i] = String.valueOf(curryear);
                    chooseItemsCode[i] = String.valueOf(curryear);
                    curryear--;
                }

                // Preselects index 6, which is current year minus 24, regardless of any birthday
                // already shown.
                int chooseIndex = 6;

                new AlertDialog.Builder(context).setTitle("请选择出生年份").setIcon(android.R.drawable.ic_dialog_info).setSingleChoiceItems(chooseItems, chooseIndex, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        text.setText(chooseItems[which]);
                        text.setTag(chooseItemsCode[which]);
                        dialog.dismiss();
                    }
                }).setNegativeButton("取消", null).show();
            }
        });

        // 工作经验
        context.findViewById(R.id.experienceContainer).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Experience is picked in a separate activity; request code 1 is shared with the
                // native-place picker, and the result code tells them apart.
                Intent intent = new Intent(context, FenleiActivity.class);
                intent.putExtra("c_alias", "QS_experience");
                // The result returns to onActivityResult with the flag for this picker activity.
                startActivityForResult(intent, 1);
            }
        });
        // 身高
        context.findViewById(R.id.heightContainer).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                View view = LayoutInflater.from(context).inflate(R.layout.text_input_item, null);
                final EditText commonTextInput = (EditText) view.findViewById(R.id.commonTextInput);
                // Pre-fills the editor with the current height text.
                commonTextInput.setText(DataUtil.getAttribute(context, R.id.height, DataUtil.TEXT));
                new AlertDialog.Builder(context).setTitle("请输入身高（cm）").setIcon(android.R.drawable.ic_dialog_info).setView(view).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Stored as plain text; no numeric check is made here or before saving.
                        DataUtil.setAttribute(context, R.id.height, commonTextInput.getText().toString(), null);
                    }
                }).setNegativeButton("取消", null).show();
            }
        });
        // 婚姻状态
        context.findViewById(R.id.marriageContainer).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                final TextView text = (TextView) context.findViewById(R.id.marriage);
                final String[] chooseItems = { "未婚", "已婚" };
                // Codes "1" and "2" are kept in the tag; only the display text is sent on save.
                final String[] chooseItemsCode = { "1", "2" };
                int chooseIndex = 0;
                // A tag of "1" preselects the first option and any other non-null tag the second.
                if (text.getTag() != null) {
                    if ("1".equals(text.getTag().toString())) {
                        chooseIndex = 0;
                    } else {
                        chooseIndex = 1;
                    }
                }

                new AlertDialog.Builder(context).setTitle("请选择婚姻状况").setIcon(android.R.drawable.ic_dialog_info).setSingleChoiceItems(chooseItems, chooseIndex, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        text.setText(chooseItems[which]);
                        text.setTag(chooseItemsCode[which]);
                        dialog.dismiss();
                    }
                }).setNegativeButton("取消", null).show();
            }
        });
        // 学历
        context.findViewById(R.id.educationContainer).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 2 is shared with the current-residence picker; the result code in
                // onActivityResult tells them apart.
                Intent intent = new Intent(context, FenleiActivity.class);
                intent.putExtra("c_alias", "QS_education");
                startActivityForResult(intent, 2);
            }
        });
        // 籍贯
        context.findViewById(R.id.nativePlaceContainer).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the district picker at the top level, with id "0".
                Intent intent = new Intent(context, CategoryActivity.class);
                intent.putExtra("categorytype", "district");
                intent.putExtra("id", "0");
                // Request code 1 here means native place once the result comes back with the
                // category flag.
                startActivityForResult(intent, 1);
            }
        });
        // 现居住地
        context.findViewById(R.id.currentPlaceContainer).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CategoryActivity.class);
                intent.putExtra("categorytype", "district");
                intent.putExtra("id", "0");
                // Request code 2 here means current residence once the result comes back with the
                // category flag.
                startActivityForResult(intent, 2);
            }
        });
        // 手机
        context.findViewById(R.id.mobileContainer).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                View view = LayoutInflater.from(context).inflate(R.layout.text_input_item, null);
                final EditText commonTextInput = (EditText) view.findViewById(R.id.commonTextInput);
                // Pre-fills the editor with the current phone text.
                commonTextInput.setText(DataUtil.getAttribute(context, R.id.mobile, DataUtil.TEXT));
                new AlertDialog.Builder(context).setTitle("请输手机号码").setIcon(android.R.drawable.ic_dialog_info).setView(view).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DataUtil.setAttribute(context, R.id.mobile, commonTextInput.getText().toString(), null);
                    }
                }).setNegativeButton("取消", null).show();
            }
        });
        // 电子邮件
        context.findViewById(R.id.emailContainer).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                View view = LayoutInflater.from(context).inflate(R.layout.text_input_item, null);
                final EditText commonTextInput = (EditText) view.findViewById(R.id.commonTextInput);
                // Pre-fills the editor with the current email text.
                commonTextInput.setText(DataUtil.getAttribute(context, R.id.email, DataUtil.TEXT));
                new AlertDialog.Builder(context).setTitle("请输电子邮箱").setIcon(android.R.drawable.ic_dialog_info).setView(view).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DataUtil.setAttribute(context, R.id.email, commonTextInput.getText().toString(), null);
                    }
                }).setNegativeButton("取消", null).show();
            }
        });
    }

    /**
     * Two picker activities share request codes 1 and 2, so the result code is checked first to
     * know which pair of views the code refers to.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Category results carry "id" and "categoryname"; an empty or missing id leaves the form
        // unchanged.
        if (resultCode == Constant.ACTIVITY_CATEGORY_RESULT_FLAG) {
            if (data == null || data.getStringExtra("id") == null || "".equals(data.getStringExtra("id"))) {
                return;
            }
            String id = data.getStringExtra("id");
            String categoryname = data.getStringExtra("categoryname");

            TextView content = null;
            // For category results, 1 targets native place and 2 targets current residence.
            if (requestCode == 1) {
                content = (TextView) getActivity().findViewById(R.id.nativePlace);
            }
            if (requestCode == 2) {
                content = (TextView) getActivity().findViewById(R.id.currentPlace);
            }

            // Text and tag are written together, as the save button needs both.
            content.setText(categoryname);
            content.setTag(id);
        } else if (resultCode == Constant.ACTIVITY_FENLEI_RESULT_FLAG) {
            // Classification results carry "c_id" and "c_name"; an empty or missing c_id is
            // ignored.
            if (data == null || data.getStringExtra("c_id") == null || "".equals(data.getStringExtra("c_id"))) {
                return;
            }
            String c_id = data.getStringExtra("c_id");
            String c_name = data.getStringExtra("c_name");

            TextView content = null;
            // For classification results, 1 targets experience and 2 targets education.
            if (requestCode == 1) {
                content = (TextView) getActivity().findViewById(R.id.experience);
            }
            if (requestCode == 2) {
                content = (TextView) getActivity().findViewById(R.id.education);
            }

            // Shows the chosen name and stores the code in the tag for the save step.
            content.setText(c_name);
            content.setTag(c_id);
        }
    }

    /**
     * Undoes the hiding of the bottom navigation done in onActivityCreated, so the bar returns
     * whenever this form stops being in front.
     */
    @Override
    public void onPause() {
        super.onPause();
        // 显示下部导航
        getActivity().findViewById(R.id.personalBottomList).setVisibility(View.VISIBLE);
    }

    /**
     * 初始化用户信息
     */
    Handler userInfoHandler = new Handler() {
        // Handles the initial load; a "result" of "0" shows the server's error message, and any
        // other reply is read as data.
        @Override
        public void handleMessage(Message msg) {
            String result = (String) msg.obj;
            try {
                JSONObject json = new JSONObject(result);
                // Only an explicit "0" is treated as failure; a reply without "result" goes on to
                // read "list".
                if (json.has("result") && "0".equals(json.getString("result"))) {
                    Toast.makeText(context.getApplicationContext(), json.getString("errormsg"), Toast.LENGTH_SHORT).show();
                } else {
                    // "list" is read before the mode check, so a reply without it ends in the
                    // catch below even in add mode.
                    JSONObject loginResult = json.getJSONObject("list");
                    // In add mode the form stays empty; only an edit fills the fields.
                    if (pid == null || pid.length() <= 0) {
                        return;
                    }

                    // Plain fields get only text; coded fields below also get the code from the
                    // reply as the second value.
                    DataUtil.setAttribute(context, R.id.jianliName, loginResult.getString("title"), null);
                    DataUtil.setAttribute(context, R.id.trueName, loginResult.getString("fullname"), null);

                    DataUtil.setAttribute(context, R.id.sex, loginResult.getString("sex_cn"), loginResult.getString("sex"));
                    DataUtil.setAttribute(context, R.id.birthday, loginResult.getString("birthdate"), null);
                    DataUtil.setAttribute(context, R.id.experience, loginResult.getString("experience_cn"), loginResult.getString("experience"));
                    DataUtil.setAttribute(context, R.id.height, loginResult.getString("height"), null);
                    DataUtil.setAttribute(context, R.id.marriage, loginResult.getString("marriage_cn"), loginResult.getString("marriage"));

                    DataUtil.setAttribute(context, R.id.education, loginResult.getString("education_cn"), loginResult.getString("education"));
                    DataUtil.setAttribute(context, R.id.nativePlace, loginResult.getString("householdaddress_cn"), loginResult.getString("householdaddress"));
                    DataUtil.setAttribute(context, R.id.currentPlace, loginResult.getString("residence_cn"), loginResult.getString("residence"));

                    DataUtil.setAttribute(context, R.id.mobile, loginResult.getString("telephone"), null);
                    DataUtil.setAttribute(context, R.id.email, loginResult.getString("email"), null);

                    // The reply carries only the subsite id, so its name is found with a second
                    // city-list request.
                    final String s_id = loginResult.getString("subsite_id");
                    String url = "http://www.recruit.example/android/city-list.php?row=100";
                    new Thread(new HttpUtil(url, null, "post", new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            String result = (String) msg.obj;

                            try {
                                JSONObject json = new JSONObject(result);
                                JSONArray list = json.getJSONArray("list");
                                // Scans the list for the matching s_id and stops at the first
                                // match; with no match the subsite row stays empty and saving will
                                // ask for it.
                                for (int i = 0; i < list.length(); i++) {
                                    JSONObject cityJson = list.getJSONObject(i);
                                    if (s_id.equals(cityJson.getString("s_id"))) {
                                        // Sets the district name as text and the id as tag, the
                                        // same pair the subsite dialog produces.
                                        DataUtil.setAttribute(context, R.id.subsitename, cityJson.getString("s_districtname"), s_id);
                                        break;
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, context)).start();
                }
            } catch (Exception e) {
                // A malformed reply or a missing key is only logged; fields filled before the
                // failure keep their values.
                e.printStackTrace();
            }
        }
    };

    /**
     * Handles the save reply: a "result" of "1" means success, and the server's message is toasted
     * afterwards whether or not it succeeded.
     */
    Handler saveHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String result = (String) msg.obj;
            try {
                JSONObject json = new JSONObject(result);
                if ("1".equals(json.getString("result"))) {
                    // After adding, the new id from list.pid is wrapped in a Resume with type 1
                    // and the detail fragment is shown for it.
                    if (pid == null || pid.length() == 0) {
                        Resume resume = new Resume();
                        resume.setTitle(DataUtil.getAttribute(context, R.id.jianliName, DataUtil.TEXT));
                        resume.setId(json.getJSONObject("list").getString("pid"));
                        JianliFragment jianliFragment = new JianliFragment();
                        Bundle args = new Bundle();
                        args.putSerializable("resume", resume);
                        // The type value 1 is passed on to the detail fragment with the new
                        // resume.
                        args.putInt("type", 1);
                        jianliFragment.setArguments(args);
                        FragmentUtil.changeFragment(PersonalMainActivity.fMgr, R.id.personalFragmentRoot, jianliFragment);
                    } else {
                        // After editing, the form stays open and only the title on the Resume from
                        // the arguments is updated, so the back action shows the new title.
                        Resume resume = (Resume) args.getSerializable("resume");
                        if (resume != null) {
                            resume.setTitle(((TextView) context.findViewById(R.id.jianliName)).getText().toString());
                        }
                    }
                }
                // Runs for success and failure alike; if "errormsg" is absent the lookup throws
                // and is caught below.
                Toast.makeText(context.getApplication(), json.getString("errormsg"), Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
}
