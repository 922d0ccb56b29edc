/*
 * Shows one category of server templates in a two-column grid with pull-to-refresh and paged
 * loading, and lets the user preview or download each one. Pages come from GetTemplateApi using
 * the category id in the fragment arguments. Each page is appended to onLineTemplates, entries
 * whose folder exists under the external template directory are marked downloaded, and the whole
 * list is handed to OnLineTemplateDataAdapter. Tapping a template either previews it from disk or
 * downloads it to the cache and previews from there. The download button unpacks into <template
 * dir>/<category>/<unName>, the same path every existence check looks for.
 */
package com.fenlenex.documentassistant.module.template.fragment;

import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ZipUtils;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.OnDownloadListener;
import com.hjq.http.listener.OnHttpListener;
import com.hjq.http.model.HttpMethod;
import com.fenlenex.documentassistant.R;
import com.fenlenex.documentassistant.base.BaseActivity;
import com.fenlenex.documentassistant.base.BaseFragment;
import com.fenlenex.documentassistant.bean.DistinguishData;
import com.fenlenex.documentassistant.module.template.activity.HorzontialTemplatePreviewActivity;
import com.fenlenex.documentassistant.module.template.activity.VerticalTemplatePreviewActivity;
import com.fenlenex.documentassistant.module.template.adapter.OnLineTemplateDataAdapter;
import com.fenlenex.documentassistant.module.template.bean.OnLineTemplate;
import com.fenlenex.documentassistant.net.api.GetTemplateApi;
import com.fenlenex.documentassistant.net.bean.HttpData;
import com.fenlenex.documentassistant.utils.Constant;
import com.fenlenex.documentassistant.utils.XToastUtils;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class DataFragment extends BaseFragment {


    /**
     * These three views are filled in by DataFragment_ViewBinding from the layout ids. They are
     * null before binding and after unbind.
     */
    @BindView(R.id.rlv_data)
    RecyclerView rlv_data;
    @BindView(R.id.srf_refresh)
    SmartRefreshLayout srf_refresh;
    @BindView(R.id.ll_no_data)
    LinearLayout ll_no_data;

    /**
     * All templates loaded so far, across every page. It is cleared only on pull-to-refresh and is
     * always passed whole to the adapter.
     */
    private ArrayList<OnLineTemplate> onLineTemplates;
    private OnLineTemplateDataAdapter onLineTemplateDataAdapter;
    /**
     * Number of the last page requested. loadData pre-increments it, so starting from 0 the first
     * request asks for page 1, and onFail decrements it so the same page is asked for again.
     */
    private int currentPage = 0;
    private int categoryId;
    //点击的模板
    private OnLineTemplate tempTemplate;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_online_template;
    }

    @Override
    protected void initData() {
        // Arguments must be present. A missing "id" key reads as 0.
        categoryId = getArguments().getInt("id");
        onLineTemplates = new ArrayList<>();
        ClassicsHeader classicsHeader = new ClassicsHeader(getActivity());
        classicsHeader.setAccentColor(Color.parseColor("#333333"));
        ClassicsFooter classicsFooter = new ClassicsFooter(getActivity());
        classicsFooter.setAccentColor(Color.parseColor("#333333"));
        srf_refresh.setRefreshHeader(classicsHeader);
        srf_refresh.setRefreshFooter(classicsFooter);
        onLineTemplateDataAdapter = new OnLineTemplateDataAdapter(getActivity());
        // Two columns per row.
        rlv_data.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        rlv_data.setAdapter(onLineTemplateDataAdapter);
        // Resetting to 0 makes the first request page 1. The true flag shows the blocking dialog
        // for this initial load only.
        currentPage = 0;
        loadData(true);
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Re-checks the disk each time the fragment resumes. It only ever sets entries to downloaded,
     * never back to false, and it refreshes the adapter whenever any entry's folder exists, even
     * if that entry was already marked.
     */
    @Override
    public void onResume() {
        super.onResume();
        // The list is null until initData has run.
        if (onLineTemplates != null) {
            boolean isChange = false;
            for (int i = 0; i < onLineTemplates.size(); i++) {
                boolean exists = FileUtils.isFileExists(getActivity().getExternalFilesDir(Constant.TEMPLATE_PATH) + "/" + onLineTemplates.get(i).getCategory_name() + "/" + onLineTemplates.get(i).getUnName());
                if (exists) {
                    onLineTemplates.get(i).setDownload(true);
                    isChange = true;
                }
            }
            if (isChange) {
                onLineTemplateDataAdapter.setOnLineTemplates(onLineTemplates);
            }
        }
    }

    /**
     * Runs the same disk re-check as onResume, but when the fragment becomes visible again through
     * show/hide rather than through a resume.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            if (onLineTemplates != null) {
                boolean isChange = false;
                for (int i = 0; i < onLineTemplates.size(); i++) {
                    boolean exists = FileUtils.isFileExists(getActivity().getExternalFilesDir(Constant.TEMPLATE_PATH) + "/" + onLineTemplates.get(i).getCategory_name() + "/" + onLineTemplates.get(i).getUnName());
                    if (exists) {
                        onLineTemplates.get(i).setDownload(true);
                        isChange = true;
                    }
                }
                if (isChange) {
                    onLineTemplateDataAdapter.setOnLineTemplates(onLineTemplates);
                }
            }
        }
    }


    /**
     * Fetches the next page and appends it. isShowDialog is true only for the first load, while
     * refresh and load-more rely on the refresh layout's own header and footer.
     */
    private void loadData(boolean isShowDialog) {
        // ++currentPage moves to the next page before the request is sent, and onFail undoes this.
        EasyHttp.post(this).api(new GetTemplateApi().setPage(++currentPage).setCategoryId(categoryId)).request(new OnHttpListener<HttpData<List<OnLineTemplate>>>() {
            @Override
            public void onStart(Call call) {
                if (isShowDialog)
                    ((BaseActivity) getActivity()).getLoadDialog().show();
            }

            @Override
            public void onSucceed(HttpData<List<OnLineTemplate>> data) {
                // The new page is appended, not swapped in, because onRefresh empties the list
                // before a refresh. The whole list, not just the new page, is then re-scanned for
                // folders on disk.
                onLineTemplates.addAll(data.getData());
                if (onLineTemplates != null) {
                    for (int i = 0; i < onLineTemplates.size(); i++) {
                        boolean exists = FileUtils.isFileExists(getActivity().getExternalFilesDir(Constant.TEMPLATE_PATH) + "/" + onLineTemplates.get(i).getCategory_name() + "/" + onLineTemplates.get(i).getUnName());
                        if (exists) {
                            onLineTemplates.get(i).setDownload(true);
                        }
                    }
                }
                onLineTemplateDataAdapter.setOnLineTemplates(onLineTemplates);
                // Ends whichever gesture started this request. On the first load neither gesture
                // is active, so both checks are skipped.
                if (srf_refresh.isLoading()) {
                    srf_refresh.finishLoadMore(true);
                }
                if (srf_refresh.isRefreshing()) {
                    srf_refresh.finishRefresh(true);
                }
                // A page with fewer than 10 items is taken as the last one. For example, 7 results
                // turn load-more off, while exactly 10 keep it on even if the next page comes back
                // empty.
                if (data.getData().size() < 10) {
                    srf_refresh.setNoMoreData(true);
                } else {
                    srf_refresh.setNoMoreData(false);
                }
                // Shows the placeholder only when nothing has been loaded at all.
                if (onLineTemplates.size() <= 0) {
                    ll_no_data.setVisibility(View.VISIBLE);
                } else {
                    ll_no_data.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFail(Exception e) {
                // Rolls the page counter back. For example, a failed request for page 3 leaves
                // currentPage at 2, so the next load-more asks for page 3 again.
                currentPage--;
                // A failure during a gesture just ends that gesture in a failed state. A toast
                // with the message appears only when no gesture is active, which is the initial
                // dialog-backed load.
                if (srf_refresh.isLoading() || srf_refresh.isRefreshing()) {
                    if (srf_refresh.isLoading()) {
                        srf_refresh.finishLoadMore(false);
                    } else {
                        srf_refresh.finishRefresh(false);
                    }
                } else {
                    XToastUtils.toast(e.getMessage());
                }
            }

            @Override
            public void onEnd(Call call) {
                // Dismisses the dialog shown in onStart. The same flag is checked so that only a
                // load that showed the dialog closes it.
                if (isShowDialog)
                    ((BaseActivity) getActivity()).getLoadDialog().dismiss();
            }
        });
    }

    @Override
    protected void initListener() {
        onLineTemplateDataAdapter.setOnItemClickListener(new OnLineTemplateDataAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(OnLineTemplate onLineTemplate) {
                // A downloaded template opens straight from its folder on disk, with true as the
                // last argument. Otherwise its zip is fetched into the cache and previewed from
                // there, with false.
                if (onLineTemplate.isDownload()) {
                    // Builds <external
                    // files>/<TEMPLATE_PATH>/<category_name>/<unName>/<unzip_name>, which is the
                    // folder copyAndDealTemplate unpacked into plus the archive's top-level
                    // folder. data.dat inside it holds the JSON parsed into DistinguishData.
                    String localTemplatePath = getActivity().getExternalFilesDir(Constant.TEMPLATE_PATH) + "/" + onLineTemplate.getCategory_name() + "/" + onLineTemplate.getUnName() + "/" + onLineTemplate.getUnzip_name();
                    String templateDataPath = localTemplatePath + "/" + "data.dat";
                    String dataJson = FileIOUtils.readFile2String(templateDataPath);
                    DistinguishData distinguishData = GsonUtils.fromJson(dataJson, DistinguishData.class);

                    // isVertical on the parsed data picks the preview screen. Both the raw data
                    // JSON and the template serialized by Gson are passed to it.
                    if (distinguishData.isVertical()) {
                        VerticalTemplatePreviewActivity.startVerticalTemplatePreviewActivity(getActivity(), localTemplatePath, dataJson, GsonUtils.toJson(onLineTemplate), true);
                    } else {
                        HorzontialTemplatePreviewActivity.startHorzontialTemplatePreviewActivity(getActivity(), localTemplatePath, dataJson, GsonUtils.toJson(onLineTemplate), true);
                    }
                } else {
                    // The tapped template is kept for cacheDownloadFile's onComplete, which needs
                    // unzip_name and the template JSON but is given only the zip path. A later tap
                    // replaces it.
                    tempTemplate = onLineTemplate;
                    cacheDownloadFile(onLineTemplate.getZip_path());
                }
            }

            @Override
            public void onDownloadClick(OnLineTemplate onLineTemplate, int pos) {
                downloadFile(onLineTemplate, pos);
            }
        });
        srf_refresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadData(false);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Resets paging and empties the list before fetching, so the refreshed page 1
                // replaces everything instead of being appended.
                currentPage = 0;
                onLineTemplates.clear();
                loadData(false);
            }
        });
    }

    /**
     * 下载模板到缓存目录并预览
     */
    private void cacheDownloadFile(String path) {
        // Downloads with POST to the same fixed file name in the external cache directory on every
        // call.
        EasyHttp.download(DataFragment.this)
                .method(HttpMethod.POST)
                .file(new File(getActivity().getExternalCacheDir(), "cache_download_template.zip"))
                .url("http://templates.example" + path)
                .listener(new OnDownloadListener() {
                    @Override
                    public void onStart(File file) {
                        ((BaseActivity) getActivity()).getLoadDialog().show();
                    }

                    @Override
                    public void onProgress(File file, int progress) {
                    }

                    @Override
                    public void onComplete(File file) {
                        String absolutePath = getActivity().getExternalCacheDir().getAbsolutePath();
                        try {
                            // Unpacks straight into the cache root, so the template is expected at
                            // <cache>/<unzip_name>/data.dat. Any exception here, including a null
                            // parse result that fails at isVertical, turns into a load-failed
                            // toast. The finally block then closes the dialog.
                            ZipUtils.unzipFile(file, new File(absolutePath));
                            String unzipTemplatePath = absolutePath + "/" + tempTemplate.getUnzip_name();
                            String templateDataPath = unzipTemplatePath + "/" + "data.dat";
                            String dataJson = FileIOUtils.readFile2String(templateDataPath);
                            DistinguishData distinguishData = GsonUtils.fromJson(dataJson, DistinguishData.class);

                            if (distinguishData.isVertical()) {
                                VerticalTemplatePreviewActivity.startVerticalTemplatePreviewActivity(getActivity(), unzipTemplatePath, dataJson, GsonUtils.toJson(tempTemplate), false);
                            } else {
                                HorzontialTemplatePreviewActivity.startHorzontialTemplatePreviewActivity(getActivity(), unzipTemplatePath, dataJson, GsonUtils.toJson(tempTemplate), false);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            XToastUtils.toast(R.string.load_failed);
                        } finally {
                            ((BaseActivity) getActivity()).getLoadDialog().dismiss();
                        }
                    }

                    @Override
                    public void onEnd(File file) {
                    }


                    @Override
                    public void onError(File file, Exception e) {
                        ((BaseActivity) getActivity()).getLoadDialog().dismiss();
                        // On a download error the dialog is closed here, because onComplete, which
                        // would close it otherwise, does not run.
                        XToastUtils.toast(getResources().getString(R.string.load_error) + e.getMessage());
                    }
                })
                .start();
    }

    /**
     * 下载模板
     */
    private void downloadFile(OnLineTemplate onLineTemplate, int pos) {
        // Uses GET and the same cache zip file as cacheDownloadFile. The dialog shown in onStart
        // stays up until copyAndDealTemplate or onError closes it.
        EasyHttp.download(DataFragment.this)
                .method(HttpMethod.GET)
                .file(new File(getActivity().getExternalCacheDir(), "cache_download_template.zip"))
                .url("http://templates.example" + onLineTemplate.getZip_path())
                .listener(new OnDownloadListener() {
                    @Override
                    public void onStart(File file) {
                        ((BaseActivity) getActivity()).getLoadDialog().show();
                    }

                    @Override
                    public void onProgress(File file, int progress) {
                    }

                    @Override
                    public void onComplete(File file) {
                        // Hands the finished zip to copyAndDealTemplate, which unpacks it into the
                        // permanent template folder and closes the dialog.
                        DataFragment.this.copyAndDealTemplate(onLineTemplate, file, pos);
                    }

                    @Override
                    public void onEnd(File file) {
                    }

                    @Override
                    public void onError(File file, Exception e) {
                        ((BaseActivity) getActivity()).getLoadDialog().dismiss();
                        XToastUtils.toast(getResources().getString(R.string.download_error_with_detail) + e.getMessage());
                    }
                })
                .start();
    }

    /**
     * 拷贝并处理模板
     */
    private void copyAndDealTemplate(OnLineTemplate onLineTemplate, File file, int pos) {
        File templateBaseDir = getActivity().getExternalFilesDir(Constant.TEMPLATE_PATH);
        String unzipTemplatePath = templateBaseDir + "/" + onLineTemplate.getCategory_name() + "/" + onLineTemplate.getUnName();
        // Rejects any target that does not resolve inside the template base dir, for example a
        // category_name of "../x" that climbs out. The dialog is closed here because this early
        // return skips the finally below.
        if (!isInsideDir(new File(String.valueOf(templateBaseDir)), new File(unzipTemplatePath))) {
            XToastUtils.toast(R.string.unzip_failed_alert);
            ((BaseActivity) getActivity()).getLoadDialog().dismiss();
            return;
        }
        try {
            // Creates <category>/<unName> first so the archive unpacks under it.
            FileUtils.createOrExistsDir(unzipTemplatePath);
            ZipUtils.unzipFile(file, new File(unzipTemplatePath));
            XToastUtils.toast("下载成功");
            // Marks the entry and gives the full list back to the adapter so the row redraws as
            // downloaded.
            onLineTemplate.setDownload(true);
            onLineTemplateDataAdapter.setOnLineTemplates(onLineTemplates);
        } catch (Exception e) {
            e.printStackTrace();
            XToastUtils.toast(R.string.unzip_failed_alert);
            // Deletes the partly unpacked folder so the existence checks in onResume and loadData
            // don't later mark this template as downloaded.
            FileUtils.delete(unzipTemplatePath);
        } finally {
            ((BaseActivity) getActivity()).getLoadDialog().dismiss();
        }
    }

    /**
     * Compares canonical paths, which resolve ".." and symlinks, and requires the file path to
     * start with the base path plus a separator. So the base dir itself is not inside, and for
     * base /a/t the sibling /a/t2 fails because "/a/t2" does not start with "/a/t/". An
     * IOException while resolving counts as outside.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String basePath = dir.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            return filePath.startsWith(basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }
}
