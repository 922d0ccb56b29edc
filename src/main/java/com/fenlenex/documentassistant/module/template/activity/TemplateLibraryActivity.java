/*
 * Shows the online template library as swipeable pages, one per category fetched from the server.
 * initData sends the category request. On success the returned list replaces the empty one, and
 * attachData builds one DataFragment per category, each given the category id under the "id" key.
 * It then hands the fragments to the ViewPager2 through FragmentAdapter and links the TabLayout so
 * each tab shows its category name. The tab listener from initListener enlarges and bolds the
 * selected tab's title and resets the others; back closes the screen and the search bar opens
 * SearchFromOnlineActivity.
 */
package com.fenlenex.documentassistant.module.template.activity;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;

import com.blankj.utilcode.util.ActivityUtils;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.OnHttpListener;
import com.fenlenex.documentassistant.R;
import com.fenlenex.documentassistant.base.BaseActivity;
import com.fenlenex.documentassistant.bean.Category;
import com.fenlenex.documentassistant.module.template.fragment.DataFragment;
import com.fenlenex.documentassistant.net.api.GetTemplateCategoryApi;
import com.fenlenex.documentassistant.net.bean.HttpData;
import com.fenlenex.documentassistant.utils.XToastUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class TemplateLibraryActivity extends BaseActivity {

    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.tb_menu)
    TabLayout tb_menu;
    @BindView(R.id.vp_data)
    ViewPager2 vp_data;
    @BindView(R.id.ll_search)
    LinearLayout ll_search;

    /**
     * Rebuilt in attachData and index-aligned with onLineTemplateCategories; FragmentAdapter hands
     * these out by page position.
     */
    private List<Fragment> fragmentList;
    /**
     * Empty until the category request succeeds, so the pager has zero pages before then; its size
     * drives both the page count and the tab titles.
     */
    private List<Category> onLineTemplateCategories;

    public static void startTemplateLibraryActivity(Activity activity){
        ActivityUtils.startActivity(activity,TemplateLibraryActivity.class);
    }

    @Override
    protected void initListener() {
        iv_back.setOnClickListener(this);
        ll_search.setOnClickListener(this);

        // The selected tab's title is drawn at size 16 in bold and unselected ones at 14 normal;
        // tabs without a custom view (the indicator_item layout set in attachData) are skipped.
        TabLayout.OnTabSelectedListener onTabSelectedListener = new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab != null && tab.getCustomView() != null) {
                    TextView textView = tab.getCustomView().findViewById(R.id.tv_title);
                    textView.setTextSize(16);
                    textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if (tab != null && tab.getCustomView() != null) {
                    TextView textView = tab.getCustomView().findViewById(R.id.tv_title);
                    textView.setTextSize(14);
                    textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                }

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        };
        // Applies the selected style to whichever tab is already selected, since the listener only
        // reacts to later changes; getTabAt returns null when no tab is selected, which the
        // listener's null check absorbs.
        onTabSelectedListener.onTabSelected(tb_menu.getTabAt(tb_menu.getSelectedTabPosition()));
        tb_menu.addOnTabSelectedListener(onTabSelectedListener);
    }

    @Override
    protected void initData() {
        onLineTemplateCategories = new ArrayList<>();
        loadTemplateCategoryData();
    }

    /**
     * Must run after onLineTemplateCategories holds the server list; for three categories it
     * creates three fragments, three pages and three tabs, and the first tab gets the first
     * category's name.
     */
    private void attachData() {
        fragmentList = new ArrayList<>();
        for (int i = 0; i < onLineTemplateCategories.size(); i++) {
            DataFragment dataFragment = new DataFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("id", onLineTemplateCategories.get(i).getId());
            dataFragment.setArguments(bundle);
            fragmentList.add(dataFragment);
        }

        // The adapter reads fragmentList and onLineTemplateCategories when asked, so both must be
        // filled before it is set.
        vp_data.setAdapter(new FragmentAdapter(getSupportFragmentManager(), getLifecycle()));

        // attach() creates one tab per adapter item and keeps tab selection and page scrolling in
        // step.
        new TabLayoutMediator(tb_menu, vp_data, new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {

                View view = LayoutInflater.from(TemplateLibraryActivity.this).inflate(R.layout.indicator_item, null);
                TextView textView = view.findViewById(R.id.tv_title);
                textView.setText(onLineTemplateCategories.get(position).getCategory_name());
                tab.setCustomView(view);
            }
        }).attach();

    }

    private void loadTemplateCategoryData() {
        // The loading dialog shows in onStart and is dismissed in onEnd, which follows both
        // success and failure; on failure only the error message is toasted and no pages are
        // built.
        EasyHttp.post(this)
                .api(GetTemplateCategoryApi.class)
                .request(new OnHttpListener<HttpData<List<Category>>>() {
                    @Override
                    public void onStart(Call call) {
                        getLoadDialog().show();
                    }

                    @Override
                    public void onSucceed(HttpData<List<Category>> result) {
                        onLineTemplateCategories = result.getData();
                        attachData();
                    }

                    @Override
                    public void onFail(Exception e) {
                        XToastUtils.toast(e.getMessage());
                    }

                    @Override
                    public void onEnd(Call call) {
                        getLoadDialog().dismiss();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_search:
                SearchFromOnlineActivity.startSearchFromOnlineActivity(this);
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_template_library;
    }

    /**
     * Serves the fragments prebuilt in attachData by position instead of creating new ones.
     */
    class FragmentAdapter extends FragmentStateAdapter {

        public FragmentAdapter(@NonNull  FragmentManager fragmentManager, @NonNull  Lifecycle lifecycle) {
            super(fragmentManager, lifecycle);
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getItemCount() {
            return onLineTemplateCategories.size();
        }
    }
}
