/*
 * Lets the user search online templates by keyword and keeps a history of recent searches. It
 * opens a chosen template's preview, first downloading and unzipping the template when its folder
 * is not in the local template store. initData creates the result adapter and restores the history
 * from mmkvGlobal as JSON, and initListener wires that adapter's item clicks, so initData has to
 * run before initListener. searchAction updates the history and calls searchFromOnline, which
 * flags results whose folder already exists. A tap on an unflagged result records it in
 * tempTemplate and pos and starts cacheDownloadFile; onResume later re-checks that template's
 * folder to flag its row. The history list is written back to mmkvGlobal in onDestroy.
 */
package com.fenlenex.documentassistant.module.template.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.ZipUtils;
import com.google.gson.reflect.TypeToken;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.OnDownloadListener;
import com.hjq.http.listener.OnHttpListener;
import com.hjq.http.model.HttpMethod;
import com.fenlenex.documentassistant.R;
import com.fenlenex.documentassistant.base.BaseActivity;
import com.fenlenex.documentassistant.bean.DistinguishData;
import com.fenlenex.documentassistant.module.template.adapter.FlowTagAdapter;
import com.fenlenex.documentassistant.module.template.adapter.SearchOnlineResultAdapter;
import com.fenlenex.documentassistant.module.template.bean.OnLineTemplate;
import com.fenlenex.documentassistant.net.api.GetTemplateByKeywordsApi;
import com.fenlenex.documentassistant.net.bean.HttpData;
import com.fenlenex.documentassistant.utils.Constant;
import com.fenlenex.documentassistant.utils.XToastUtils;
import com.fenlenex.documentassistant.widget.dialog.NormalMessageDialog;
import com.xuexiang.xui.widget.flowlayout.FlowTagLayout;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class SearchFromOnlineActivity extends BaseActivity {

    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.et_search)
    EditText et_search;
    @BindView(R.id.iv_delete_history)
    ImageView iv_delete_history;
    @BindView(R.id.ftl_list)
    FlowTagLayout ftl_list;
    @BindView(R.id.rlv_data)
    RecyclerView rlv_data;
    @BindView(R.id.ll_search_history)
    LinearLayout ll_search_history;
    @BindView(R.id.ll_no_data)
    LinearLayout ll_no_data;
    @BindView(R.id.tv_search)
    TextView tv_search;

    private SearchOnlineResultAdapter searchOnlineResultAdapter;
    /**
     * Copy of the latest search results that the adapter shows; pos indexes into this list.
     */
    private List<OnLineTemplate> templateList;
    private List<String> searchHistoryList;
    private FlowTagAdapter flowTagAdapter;
    /**
     * Template whose zip was last requested; cacheDownloadFile's onComplete and onResume read it
     * after the asynchronous download.
     */
    private OnLineTemplate tempTemplate;
    /**
     * Raw JSON of the stored history read in initData; an empty string means nothing was stored.
     */
    private String searchHistory = "";
    /**
     * Row of tempTemplate in templateList when its download was started.
     */
    private int pos;

    /**
     * Starts the screen with no extras, since all its state comes from mmkvGlobal and the network.
     */
    public static void startSearchFromOnlineActivity(Activity activity){
        Intent intent = new Intent(activity, SearchFromOnlineActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void initListener() {
        // All three views are handled by id in this class's onClick.
        iv_back.setOnClickListener(this);
        iv_delete_history.setOnClickListener(this);
        tv_search.setOnClickListener(this);
        ftl_list.setOnTagClickListener(new FlowTagLayout.OnTagClickListener() {
            @Override
            public void onItemClick(FlowTagLayout parent, View view, int position) {
               // Tapping a history tag only fills the search box; the search runs on the search
               // button or the keyboard action.
               et_search.setText(parent.getAdapter().getItem(position).toString());
            }
        });

        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true consumes the keyboard's search action; any other action returns
                // false and keeps its default handling.
                if(actionId == EditorInfo.IME_ACTION_SEARCH){
                    searchAction();
                    return true;
                }
                return false;
            }
        });

        searchOnlineResultAdapter.setOnOnLineItemClickListener(new SearchOnlineResultAdapter.OnOnLineItemClickListener() {
            @Override
            public void onOnlineItemClick(OnLineTemplate data, int position) {
                // A downloaded template lives at the template root / category / unName /
                // unzip_name; for example category "A", unName "b" and unzip_name "c" give
                // root/A/b/c.
                if(data.isDownload()){
                    //如果在缓存记录中，就从本地丢出去
                    String localPath = getExternalFilesDir(Constant.TEMPLATE_PATH)+"/" + data.getCategory_name() + "/" + data.getUnName() + "/" + data.getUnzip_name();
                    // A path whose canonical form falls outside the template root, as one with
                    // ".." in a name would, only shows a load-failed toast.
                    if(!isInsideDirectory(getExternalFilesDir(Constant.TEMPLATE_PATH), new File(localPath))){
                        XToastUtils.toast(R.string.load_failed);
                        return;
                    }
                    // data.dat holds the template JSON, whose vertical flag picks the preview
                    // screen; the last argument is true here and false for a template just
                    // unzipped in cacheDownloadFile.
                    String templateJson = FileIOUtils.readFile2String(  localPath + "/data.dat");
                    DistinguishData distinguishData = GsonUtils.fromJson(templateJson,DistinguishData.class);
                    if(distinguishData.isVertical()){
                        VerticalTemplatePreviewActivity.startVerticalTemplatePreviewActivity(SearchFromOnlineActivity.this,localPath,templateJson,GsonUtils.toJson(data),true);
                    }else{
                        HorzontialTemplatePreviewActivity.startHorzontialTemplatePreviewActivity(SearchFromOnlineActivity.this,localPath,templateJson,GsonUtils.toJson(data),true);
                    }
                }else{
                    // Kept in fields because the download finishes asynchronously and the
                    // callbacks must know which template and row it was for.
                    tempTemplate = data;
                    pos = position;
                    cacheDownloadFile(data.getZip_path());
                }
            }
        });

    }

    /**
     * Trims the box, so a keyword of only spaces counts as empty and just shows a toast.
     */
    private void searchAction(){
        String keyword = et_search.getText().toString().trim();
        if(keyword.equals("")){
            XToastUtils.toast(R.string.input_search_content);
        }else{
            if(KeyboardUtils.isSoftInputVisible(SearchFromOnlineActivity.this)){
                KeyboardUtils.hideSoftInput(SearchFromOnlineActivity.this);
            }
            // A new keyword goes to the front of the history; a repeated one keeps its old place
            // and the tags are not redrawn, but the search still runs.
            if(!searchHistoryList.contains(keyword)){
                searchHistoryList.add(0,keyword);
                // The history is capped at 10: with 10 entries, inserting an 11th at index 0
                // pushes the oldest to index 10, which is removed.
                if(searchHistoryList.size() > 10){
                    searchHistoryList.remove(searchHistoryList.size() - 1);
                }
                ftl_list.clearAndAddTags(searchHistoryList);
                if(ll_search_history.getVisibility() == View.GONE){
                    ll_search_history.setVisibility(View.VISIBLE);
                }
            }
            searchFromOnline(keyword);
        }
    }

    private void cacheDownloadFile(String path){
        // POSTs the template's zip path and saves the response under the same cache file name on
        // every call.
        EasyHttp.download(this)
                .method(HttpMethod.POST)
                .file(new File(getExternalCacheDir(), "cache_download_template.zip"))
                .url("http://template-server.example" + path)
                .listener(new OnDownloadListener() {

                    @Override
                    public void onStart(File file) {
                        getLoadDialog().show();
                    }

                    @Override
                    public void onComplete(File file) {
                        // Unzips into the cache root, so the template folder is expected at
                        // cache/unzip_name, taken from tempTemplate as set before the download.
                        String outPutDir = getExternalCacheDir().getAbsolutePath();
                        try {
                            ZipUtils.unzipFile(file, new File(outPutDir));
                            //首先找到需要预览的模板文件夹，然后进行预览
                            String localPath = outPutDir+"/" + tempTemplate.getUnzip_name();
                            // Same canonical-path check as the local branch, here against the
                            // cache directory.
                            if(!isInsideDirectory(new File(outPutDir), new File(localPath))){
                                XToastUtils.toast(R.string.load_failed);
                                return;
                            }
                            String templateJson = FileIOUtils.readFile2String( localPath + "/data.dat");
                            DistinguishData distinguishData = GsonUtils.fromJson(templateJson,DistinguishData.class);
                            if(distinguishData.isVertical()){
                                //需要打开竖向模板预览界面
                                VerticalTemplatePreviewActivity.startVerticalTemplatePreviewActivity(SearchFromOnlineActivity.this,localPath,templateJson,GsonUtils.toJson(tempTemplate),false);
                            }else{
                                //需要打开横向模板预览界面
                                HorzontialTemplatePreviewActivity.startHorzontialTemplatePreviewActivity(SearchFromOnlineActivity.this,localPath,templateJson,GsonUtils.toJson(tempTemplate),false);
                            }
                        } catch (Exception e) {
                            // Any failure while unzipping, reading or parsing lands here as a
                            // load-failed toast.
                            e.printStackTrace();
                            XToastUtils.toast(R.string.load_failed);
                        }finally {
                            // Runs on success, failure and the early return after the path check,
                            // so the loading dialog never stays open after onComplete.
                            getLoadDialog().dismiss();
                        }
                    }

                    @Override
                    public void onError(File file, Exception e) {
                        // On a download error onComplete does not run, so the dialog is dismissed
                        // here as well.
                        getLoadDialog().dismiss();
                        XToastUtils.toast(getResources().getString(R.string.load_error) + e.getMessage());
                    }

                    @Override
                    public void onEnd(File file) {

                    }

                    @Override
                    public void onProgress(File file, int progress) {
                    }
                })
                .start();
    }

    /**
     * Compares canonical paths, which resolve "." and ".." segments, so a target counts only if it
     * equals the base or starts with the base plus a separator. The separator keeps "/x/cache2"
     * from passing as inside "/x/cache". A null argument or an IOException while resolving returns
     * false.
     */
    private static boolean isInsideDirectory(File base, File target) {
        if (base == null || target == null) {
            return false;
        }
        try {
            String basePath = base.getCanonicalPath();
            String targetPath = target.getCanonicalPath();
            return targetPath.equals(basePath) || targetPath.startsWith(basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //每次返回到当前界面之后，检测是否刚才下载的步骤已经下载完成
        if(tempTemplate != null){
            // Uses the same category/unName folder test as searchFromOnline; when tempTemplate is
            // null, as before any tap or after a new search, nothing is checked.
            File templateDirectory = new File(getExternalFilesDir(Constant.TEMPLATE_PATH)+"/" + tempTemplate.getCategory_name() + "/" + tempTemplate.getUnName());
            if(FileUtils.isFileExists(templateDirectory)){
                // Flags the row recorded in pos and hands the list back to the adapter so the row
                // redraws.
                templateList.get(pos).setDownload(true);
                searchOnlineResultAdapter.setTemplateList(templateList);
            }
        }
    }

    @Override
    protected void initData() {
       searchOnlineResultAdapter = new SearchOnlineResultAdapter(this);
        // The empty default is what lets the first branch below tell that no history was ever
        // saved.
        searchHistory = mmkvGlobal.decodeString("mmkv_online_search_history","");

       rlv_data.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
       rlv_data.setAdapter(searchOnlineResultAdapter);

       if(searchHistory.equals("")){
           ll_search_history.setVisibility(View.GONE);
           searchHistoryList = new ArrayList<>();
       }else{
           // Parses the stored JSON array back into a list; an empty stored array leads to the
           // hidden history block below.
           searchHistoryList = GsonUtils.fromJson(searchHistory, new TypeToken<List<String>>() {}.getType());

           if(searchHistoryList.size() > 0){
               ll_search_history.setVisibility(View.VISIBLE);
           }else{
               ll_search_history.setVisibility(View.GONE);
           }
       }
        flowTagAdapter = new FlowTagAdapter(SearchFromOnlineActivity.this);
        ftl_list.setAdapter(flowTagAdapter);
        flowTagAdapter.addTags(searchHistoryList);
        // The no-data view stays visible until a search returns at least one template.
        ll_no_data.setVisibility(View.VISIBLE);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_from_online;
    }

    private void searchFromOnline(String keyword){
        EasyHttp.post(this).api(new GetTemplateByKeywordsApi().setKeywords(keyword)).request(new OnHttpListener<HttpData<List<OnLineTemplate>>>() {
            @Override
            public void onStart(Call call) {
                // onStart shows the loading dialog and onEnd dismisses it, whether the request
                // succeeds or fails.
                getLoadDialog().show();
            }

            @Override
            public void onSucceed(HttpData<List<OnLineTemplate>> result) {
                //循环判断，哪些在本地存在
                for (int i = 0; i < result.getData().size(); i++) {
                    // Each result whose category/unName folder already exists is flagged, so
                    // tapping it opens the local copy.
                    File templateDirectory = new File(getExternalFilesDir(Constant.TEMPLATE_PATH)+"/" + result.getData().get(i).getCategory_name() + "/" + result.getData().get(i).getUnName());
                    if(FileUtils.isFileExists(templateDirectory)){
                        result.getData().get(i).setDownload(true);
                    }
                }

                // The results are copied into a new list, which replaces the previous search's
                // list.
                templateList = new ArrayList<>(result.getData());
                // a template downloaded from the old results is marked above, not by its old position
                tempTemplate = null;
                if(templateList.size()> 0){
                    ll_no_data.setVisibility(View.GONE);
                }else{
                    ll_no_data.setVisibility(View.VISIBLE);
                }
                searchOnlineResultAdapter.setTemplateList(templateList);
            }

            @Override
            public void onFail(Exception e) {
                // On failure only the error message is shown; the previous results stay on screen.
                XToastUtils.toast(e.getMessage());
            }

            @Override
            public void onEnd(Call call) {
                getLoadDialog().dismiss();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Saves the list as JSON, so a cleared history is saved as an empty array, which initData
        // parses and hides.
        mmkvGlobal.encode("mmkv_online_search_history",GsonUtils.toJson(searchHistoryList));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_search:
                searchAction();
                break;
            case R.id.iv_back:
                this.finish();
                break;
            case R.id.iv_delete_history:
                // Asks for confirmation first; the positive button drops the stored key, empties
                // the in-memory list and hides the history block.
                NormalMessageDialog.init(getResources().getString(R.string.clear_search_history_alert)).setOnPositiveClickListener(new NormalMessageDialog.OnPositiveClickListener() {
                    @Override
                    public void onPositiveClick(DialogFragment dialog) {
                        mmkvGlobal.removeValueForKey("mmkv_online_search_history");
                        searchHistoryList.clear();
                        ll_search_history.setVisibility(View.GONE);
                        dialog.dismiss();
                    }
                }).show(getSupportFragmentManager(),"");
                break;
        }
    }
}
