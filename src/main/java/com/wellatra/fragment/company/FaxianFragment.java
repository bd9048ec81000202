/*
 * Builds the company-side discovery screen: onCreateView inflates the layout, and
 * onActivityCreated sets the header, stores the host activity, then registers all click listeners
 * in initClickEvent. Most entries start a list or form activity with title, mainText and mainImage
 * extras. The two booth entries first pass through LoginCheck, which opens LoginActivity when no
 * user name is stored. Four section headers instead fold or unfold a companion container and swap
 * its arrow image. Several Intent objects are built once and reused across clicks, so their extras
 * persist between launches.
 */
package com.wellatra.fragment.company;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.wellatra.LoginActivity;
import com.wellatra.R;
import com.wellatra.domain.UserInfo;
import com.wellatra.fragment.company.faxian.FabuActivity;
import com.wellatra.fragment.company.faxian.FabulinghuoActivity;
import com.wellatra.fragment.company.faxian.HRToolsListActivity;
import com.wellatra.fragment.company.faxian.LingHuoListActivity;
import com.wellatra.fragment.company.faxian.ZhanweiJiluListActivity;
import com.wellatra.fragment.company.faxian.ZhanweiYudingActivity;
import com.wellatra.fragment.company.faxian.ZhiyezhidaoListActivity;
import com.wellatra.framework.MyApplication;
import com.wellatra.util.PublicComponentUtil;

/**
 * 发现
 */
public class FaxianFragment extends Fragment {
    /**
     * Host activity, assigned in onActivityCreated; LoginCheck reads the application and shows its
     * toast through it, so LoginCheck must not run before that callback.
     */
    private Activity context;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_company_faxian, container, false);
    }

    /**
     * Runs after the fragment's view has joined the activity's hierarchy, which is why
     * initClickEvent can find the buttons through getActivity().findViewById. context is assigned
     * before initClickEvent so listeners that call LoginCheck already have it.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //设置title
        context = getActivity();
        PublicComponentUtil.setHeader(getActivity(), "", getResources().getString(R.string.faxian), "");
        initClickEvent();
    }

    /**
     *  检查是否已经登录，没有登录的话跳转到登录界面
     * @return 0：已登录，1：未登录
     */
    private int LoginCheck(String Title)
    {
        int i = 0;
        // Logged in means a stored UserInfo with a non-empty user name; a null UserInfo, a null
        // name or an empty name all take the login branch.
        MyApplication mapp = (MyApplication) context.getApplication();
        UserInfo ui = mapp.getUserInfo();
        if (ui!=null && ui.getUserName()!=null && ui.getUserName().length()!=0)
        {
            return 0;
        }
        else
        {
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            // LoginActivity's static fields are written before startActivity, so they already hold
            // company and isback 1 when that activity is created.
            LoginActivity.longinFlag="company";
            LoginActivity.isback=1;
            startActivity(intent);
            // The toast appends the caller's Title to a fixed prompt. The method returns 1 after
            // launching login, and callers only go on when it returns 0.
            Toast.makeText(context,"请您登录后再"+Title, Toast.LENGTH_SHORT).show();
        }
        return 1;
    }

    /**
     * 注册点击事件
     */
    private void initClickEvent() {
        // These Intents are created once per initClickEvent call and reused by every click;
        // putExtra replaces the previous value of a key, so each click rewrites the same keys.
        final Intent hrToolsListActivity = new Intent(getActivity(), HRToolsListActivity.class);
        final Intent fabuActivity = new Intent(getActivity(), FabuActivity.class);
        // HR tools receives only a title extra, unlike the other entries, which also pass mainText
        // and mainImage.
        getActivity().findViewById(R.id.hrtools).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hrToolsListActivity.putExtra("title", "HR工具");
                startActivity(hrToolsListActivity);
            }
        });

        getActivity().findViewById(R.id.fabu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                fabuActivity.putExtra("title", "发布");
                fabuActivity.putExtra("mainText", "发布");
                fabuActivity.putExtra("mainImage", R.drawable.zhiweiguanli);
                startActivity(fabuActivity);
            }
        });
        // One Intent shared by the chakan, zhiyezhidao, jianlizhinan and laodongfayuan listeners.
        // Each click overwrites title, mainText and mainImage before starting, so a listener added
        // to this intent must set all three keys or it inherits the values from the previous tap.
        final Intent zhiyezhidaoListActivity = new Intent(getActivity(), ZhiyezhidaoListActivity.class);
        getActivity().findViewById(R.id.chakan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                zhiyezhidaoListActivity.putExtra("title", "查看人力银行");
                zhiyezhidaoListActivity.putExtra("mainText", "查看人力银行");
                zhiyezhidaoListActivity.putExtra("mainImage", R.drawable.zhiweiguanli);
                startActivity(zhiyezhidaoListActivity);
            }
        });
        final Intent zhanweiYudingActivity = new Intent(getActivity(), ZhanweiYudingActivity.class);
        getActivity().findViewById(R.id.zhanweiyuding).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Booking is the only entry that also sends isCompany=company. Nothing starts when
                // LoginCheck returns 1, because it has already opened the login screen.
                if(LoginCheck("展位预订")==0){
                    zhanweiYudingActivity.putExtra("title", "展位预订");
                    zhanweiYudingActivity.putExtra("mainText", "展位预订");
                    zhanweiYudingActivity.putExtra("isCompany", "company");
                    zhanweiYudingActivity.putExtra("mainImage", R.drawable.zhiweiguanli);
                    startActivity(zhanweiYudingActivity);
                }

            }
        });
        final Intent zhanweiJiluListActivity = new Intent(getActivity(), ZhanweiJiluListActivity.class);
        getActivity().findViewById(R.id.zhanweijilu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Uses the same login gate, and the same toast text, as booth booking.
                if(LoginCheck("展位预订")==0){
                    zhanweiJiluListActivity.putExtra("title", "展位记录");
                    zhanweiJiluListActivity.putExtra("mainText", "展位记录");
                    zhanweiJiluListActivity.putExtra("mainImage", R.drawable.zhiweiguanli);
                    startActivity(zhanweiJiluListActivity);
                }

            }
        });
        // FabulinghuoActivity is opened without a login check, unlike the two booth entries.
        final Intent fabulinghuoActivity = new Intent(getActivity(), FabulinghuoActivity.class);
        getActivity().findViewById(R.id.fabulinghuo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                    fabulinghuoActivity.putExtra("title", "发布零活");
                    fabulinghuoActivity.putExtra("mainText", "发布零活");
                    fabulinghuoActivity.putExtra("mainImage", R.drawable.zhiweiguanli);
                    startActivity(fabulinghuoActivity);

            }
        });
        getActivity().findViewById(R.id.chakanlinghuo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This Intent is built inside onClick, so each tap starts from empty extras
                // instead of reusing a shared object.
                final Intent lingHuoListActivity = new Intent(getActivity(), LingHuoListActivity.class);

                lingHuoListActivity.putExtra("title", "查看零活");
                lingHuoListActivity.putExtra("mainText", "查看零活");
                lingHuoListActivity.putExtra("mainImage", R.drawable.zhiweiguanli);
                startActivity(lingHuoListActivity);
                }
            });
        //点击事件
        getActivity().findViewById(R.id.zhiyezhidao).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                zhiyezhidaoListActivity.putExtra("title", "职业指导");
                zhiyezhidaoListActivity.putExtra("mainText", "职业指导");
                zhiyezhidaoListActivity.putExtra("mainImage", R.drawable.zhiweiguanli);
                startActivity(zhiyezhidaoListActivity);
            }
        });
        getActivity().findViewById(R.id.jianlizhinan).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                zhiyezhidaoListActivity.putExtra("title", "简历指南");
                zhiyezhidaoListActivity.putExtra("mainText", "简历指南");
                zhiyezhidaoListActivity.putExtra("mainImage", R.drawable.zhiweiguanli);
                startActivity(zhiyezhidaoListActivity);
            }
        });

        getActivity().findViewById(R.id.laodongfayuan).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                zhiyezhidaoListActivity.putExtra("title", "劳动法苑");
                zhiyezhidaoListActivity.putExtra("mainText", "劳动法苑");
                zhiyezhidaoListActivity.putExtra("mainImage", R.drawable.zhiweiguanli);
                startActivity(zhiyezhidaoListActivity);
            }
        });


        // Tapping a section header flips its companion container between VISIBLE and GONE: zhedie
        // goes with hidden, zhankai with shown. The arrow is looked up inside the tapped view v,
        // the container in the whole activity. A container that starts INVISIBLE counts as hidden
        // and becomes VISIBLE on the first tap.
        getActivity().findViewById(R.id.renLiYinHang_ll).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                View ll2 = getActivity().findViewById(R.id.renLiYinHang_ll2);
                ImageView iv = (ImageView) v.findViewById(R.id.renLiYinHang_foldImage);
                if(ll2.getVisibility()== View.VISIBLE){
                    ll2.setVisibility(View.GONE);
                    iv.setImageResource(R.drawable.zhedie);
                }else{
                    ll2.setVisibility(View.VISIBLE);
                    iv.setImageResource(R.drawable.zhankai);
                }
            }
        });

        // Same fold logic for the zhaoPinHui section; the lingHuo and ziXun headers below repeat
        // it with their own _ll2 container and _foldImage arrow.
        getActivity().findViewById(R.id.zhaoPinHui_ll).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                View ll2 = getActivity().findViewById(R.id.zhaoPinHui_ll2);
                ImageView iv = (ImageView) v.findViewById(R.id.zhaoPinHui_foldImage);
                if(ll2.getVisibility()== View.VISIBLE){
                    ll2.setVisibility(View.GONE);
                    iv.setImageResource(R.drawable.zhedie);
                }else{
                    ll2.setVisibility(View.VISIBLE);
                    iv.setImageResource(R.drawable.zhankai);
                }
            }
        });

        getActivity().findViewById(R.id.lingHuo_ll).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                View ll2 = getActivity().findViewById(R.id.lingHuo_ll2);
                ImageView iv = (ImageView) v.findViewById(R.id.lingHuo_foldImage);
                if(ll2.getVisibility()== View.VISIBLE){
                    ll2.setVisibility(View.GONE);
                    iv.setImageResource(R.drawable.zhedie);
                }else{
                    ll2.setVisibility(View.VISIBLE);
                    iv.setImageResource(R.drawable.zhankai);
                }
            }
        });

        getActivity().findViewById(R.id.ziXun_ll).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                View ll2 = getActivity().findViewById(R.id.ziXun_ll2);
                ImageView iv = (ImageView) v.findViewById(R.id.ziXun_foldImage);
                if(ll2.getVisibility()== View.VISIBLE){
                    ll2.setVisibility(View.GONE);
                    iv.setImageResource(R.drawable.zhedie);
                }else{
                    ll2.setVisibility(View.VISIBLE);
                    iv.setImageResource(R.drawable.zhankai);
                }
            }
        });

    }

}
