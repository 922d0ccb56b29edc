/*
 * Searches template folders under the app's external files directory by name, lists the matches,
 * and keeps a history of up to ten recent search terms. Opened with the isOnlyPoint extra, tapping
 * a match returns its category, name and folder path to the caller. Otherwise the tap opens a
 * sheet to use, preview, share or export the template. Use stores the chosen template in
 * mmkvGlobal, then offers camera or album, and a picked image opens ShowImageActivity. The history
 * is loaded from mmkvGlobal in initData, changed in memory by searchAction and the clear dialog,
 * and written back as JSON in onDestroy.
 */
package com.fenlenex.documentassistant.module.template.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.UriUtils;
import com.blankj.utilcode.util.ZipUtils;
import com.donkingliang.imageselector.utils.ImageSelector;
import com.google.gson.reflect.TypeToken;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.fenlenex.documentassistant.R;
import com.fenlenex.documentassistant.base.BaseActivity;
import com.fenlenex.documentassistant.bean.DistinguishData;
import com.fenlenex.documentassistant.module.distinguish.activity.ShowImageActivity;
import com.fenlenex.documentassistant.module.template.adapter.FlowTagAdapter;
import com.fenlenex.documentassistant.module.template.adapter.SearchLocalResultAdapter;
import com.fenlenex.documentassistant.module.template.bean.LocalTemplate;
import com.fenlenex.documentassistant.utils.Constant;
import com.fenlenex.documentassistant.utils.XToastUtils;
import com.fenlenex.documentassistant.widget.dialog.NormalMessageDialog;
import com.xuexiang.xui.widget.dialog.bottomsheet.BottomSheet;
import com.xuexiang.xui.widget.flowlayout.FlowTagLayout;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 本地 模板 查找
 */
public class SearchFromLocalActivity extends BaseActivity {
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

    private FlowTagAdapter flowTagAdapter;

    /**
     * Search terms with the most recent first, capped at ten by searchAction; this list is what
     * onDestroy saves as JSON under the local history key.
     */
    private List<String> searchHistoryList;

    private SearchLocalResultAdapter searchLocalResultAdapter;

    /**
     * Zip written to the external cache by shareTemplate or exportTemplate. It stays until
     * onResume deletes it, which after sharing is when the user comes back from the chooser or the
     * receiving app.
     */
    private File shareCacheFile;

    /**
     * True only when launched through startSearchActivityForResult; it makes a tap on a result
     * return a result instead of opening the action sheet.
     */
    private boolean isOnlyPoint = false;

    /**
     * Raw JSON read from mmkvGlobal in initData; an empty string means no history was saved.
     */
    private String searchHistory = "";

    /**
     * Request code for both the camera and the album selector launches; for it, onActivityResult
     * reads the select_result list.
     */
    public static final int SINGLE_PICTURE = 1;
    /**
     * Request code whose result carries a single path string extra rather than a list.
     */
    public static final int ALTIMETER_PICTURE = 2;

    /**
     * Launches in pick mode: the tapped result goes back through setResult with category, name and
     * path extras, under the caller's requestCode.
     */
    public static void startSearchActivityForResult(Activity activity, int requestCode){
        Intent intent = new Intent(activity, SearchFromLocalActivity.class);
        intent.putExtra("isOnlyPoint", true);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Launches in normal mode, where tapping a result opens the use, preview, share and export
     * sheet.
     */
    public static void startSearchActivity(Activity activity){
        Intent intent = new Intent(activity, SearchFromLocalActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_from_local;
    }

    @Override
    protected void initListener() {
        iv_back.setOnClickListener(this);
        iv_delete_history.setOnClickListener(this);
        tv_search.setOnClickListener(this);

        // Tapping a history tag only fills the search box; the user still has to trigger the
        // search.
        ftl_list.setOnTagClickListener((parent, view, position) -> et_search.setText(parent.getAdapter().getItem(position).toString()));

        // The keyboard's search action runs the same search as the search button; returning false
        // for other actions leaves them to default handling.
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchAction();
                    return true;
                }
                return false;
            }
        });

        // Uses searchLocalResultAdapter, which initData creates, so initData must have run before
        // this listener is set.
        searchLocalResultAdapter.setOnLocalSearchItemClickListener(template -> {
            if(isOnlyPoint) {
                Intent intent = new Intent();
                intent.putExtra("category", template.getCategoryName());
                intent.putExtra("name", template.getName());
                // The returned path is the holder folder (templateDir), which contains the one
                // subfolder named by name.
                intent.putExtra("path", template.getTemplateDir().getPath());
                setResult(RESULT_OK, intent);
                finish();
            }else{
                showBottomSheet(template);
            }
        });
    }

    /**
     * Builds the action sheet for one template. The delete row is always hidden, and the custom
     * row shows only when the category name equals the fixed custom-category string.
     */
    private void showBottomSheet(LocalTemplate localTemplate) {
        BottomSheet bottomSheet = new BottomSheet(this);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_show_or_use, null, false);
        bottomSheet.setContentView(view);
        view.findViewById(R.id.ll_delete).setVisibility(View.GONE);
        if(localTemplate.getCategoryName().equals("自定义模板")) {
            view.findViewById(R.id.ll_custom).setVisibility(View.VISIBLE);
        }else{
            view.findViewById(R.id.ll_custom).setVisibility(View.GONE);
        }

        view.findViewById(R.id.tv_use).setOnClickListener(v -> {
            // For category A, name B and holder /x/T, the keys get A/B and /x/T/B. Both are
            // recorded as the active template before image selection starts.
            mmkvGlobal.encode("mmkv_current_template_name", localTemplate.getCategoryName()+"/"+localTemplate.getName());
            mmkvGlobal.encode("mmkv_current_template_path", localTemplate.getTemplateDir().getAbsolutePath()+"/"+localTemplate.getName());
            chooseImage();
            bottomSheet.dismiss();
        });
        view.findViewById(R.id.tv_preview).setOnClickListener(v -> {
            // Preview parses data.dat inside the template folder as JSON. Its isVertical flag
            // picks the vertical or horizontal template screen, and each screen gets the folder,
            // the raw JSON and whether the category is the custom one.
            String json = FileIOUtils.readFile2String(localTemplate.getTemplateDir().getAbsolutePath()+"/"+localTemplate.getName()+"/data.dat");
            DistinguishData distinguishData = GsonUtils.fromJson(json, DistinguishData.class);
            if(distinguishData.isVertical()){
                VerticalDistinguishTemplateActivity.startVerticalDistinguishTemplateActivity(this, localTemplate.getTemplateDir().getAbsolutePath()+"/"+localTemplate.getName(), json, localTemplate.getCategoryName().equals("自定义模板"));
            }else{
                HorzontialDistinguishTemplateActivity.startHorzontialDistinguishTemplateActivity(this, localTemplate.getTemplateDir().getAbsolutePath()+"/"+localTemplate.getName(), json, localTemplate.getCategoryName().equals("自定义模板"));
            }
            bottomSheet.dismiss();
        });
        view.findViewById(R.id.tv_share).setOnClickListener(v -> {
            shareTemplate(localTemplate);
            bottomSheet.dismiss();
        });
        view.findViewById(R.id.tv_export).setOnClickListener(v -> {
            exportTemplate(localTemplate);
            bottomSheet.dismiss();
        });
        view.findViewById(R.id.tv_cancel).setOnClickListener(v -> {
            bottomSheet.dismiss();
        });
        bottomSheet.show();
    }

    /**
     * Zips the template folder into the cache, then moves the zip to Download/ExampleDocs in
     * public external storage. A failed zip (false or IOException) and a failed move show
     * different toasts.
     */
    private void exportTemplate(LocalTemplate localTemplate) {
        shareCacheFile = new File(getExternalCacheDir()+"/"+localTemplate.getName()+".zip");
        boolean isZipSuccess = true;
        try {
            isZipSuccess = ZipUtils.zipFile(new File(localTemplate.getTemplateDir()+"/"+localTemplate.getName()), shareCacheFile);
        } catch (IOException e) {
            isZipSuccess = false;
            e.printStackTrace();
        }
        if(isZipSuccess){
            File downloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            // The destination folder is created only when it does not already exist.
            File templateDistDir = new File(downloadDir, "ExampleDocs");
            if(!templateDistDir.exists()){
                FileUtils.createOrExistsDir(templateDistDir);
            }
            File templateDistFile = new File(templateDistDir, localTemplate.getName()+".zip");
            // Moving rather than copying removes the cache zip on success, so the delete in
            // onResume only has work to do when the move failed.
            if(FileUtils.move(shareCacheFile, templateDistFile)){
                XToastUtils.toast("导出完成，模板存放在Download/ExampleDocs/"+localTemplate.getName()+".zip");
            }else{
                XToastUtils.toast(R.string.template_export_failed);
            }
        }else{
            XToastUtils.toast(R.string.template_pack_failed);
        }
    }

    /**
     * Zips the same folder as exportTemplate into the cache and offers it through a send chooser,
     * with a content Uri from UriUtils.file2Uri; the read and write grant flags let the receiving
     * app open it.
     */
    private void shareTemplate(LocalTemplate localTemplate) {
        shareCacheFile = new File(getExternalCacheDir()+"/"+localTemplate.getName()+".zip");
        boolean isZipSuccess = true;
        try {
            isZipSuccess = ZipUtils.zipFile(new File(localTemplate.getTemplateDir()+"/"+localTemplate.getName()), shareCacheFile);
        } catch (IOException e) {
            isZipSuccess = false;
            e.printStackTrace();
        }
        if(isZipSuccess){
            Intent shareIntent = new Intent();
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION|Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_STREAM, UriUtils.file2Uri(shareCacheFile));
            // The wildcard type lets any app that accepts a stream appear in the chooser.
            shareIntent.setType("*/*");
            startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.share_to)));
        }else{
            XToastUtils.toast(R.string.template_pack_failed);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Removes the last zip made by share or export once this screen is visible again; null
        // means neither has run in this instance.
        if(shareCacheFile!=null){
            FileUtils.delete(shareCacheFile);
        }
    }

    @Override
    protected void initData() {
        // A missing extra means normal mode, since startSearchActivity sets none.
        isOnlyPoint = getIntent().getBooleanExtra("isOnlyPoint", false);

        searchLocalResultAdapter = new SearchLocalResultAdapter(this);
        searchHistory = mmkvGlobal.decodeString("mmkv_local_search_history", "");
        rlv_data.setLayoutManager(new LinearLayoutManager(this, OrientationHelper.VERTICAL, false));
        rlv_data.setAdapter(searchLocalResultAdapter);

        // Empty stored JSON skips parsing and starts an empty, modifiable list, so searchAction
        // can insert into it.
        if(searchHistory.equals("")){
            ll_search_history.setVisibility(View.GONE);
            searchHistoryList = new ArrayList<>();
        }else{
            // A saved empty array parses to a list of size zero, which hides the history panel
            // just like a missing key.
            searchHistoryList = GsonUtils.fromJson(searchHistory, new TypeToken<List<String>>(){}.getType());
            if(searchHistoryList.size() > 0){
                ll_search_history.setVisibility(View.VISIBLE);
            }else{
                ll_search_history.setVisibility(View.GONE);
            }
        }

        flowTagAdapter = new FlowTagAdapter(this);
        ftl_list.setAdapter(flowTagAdapter);

        // The adapter is filled once here; later changes to the tags go through
        // ftl_list.clearAndAddTags in searchAction.
        flowTagAdapter.addTags(searchHistoryList);

        // The no-results panel shows until a search finds something.
        ll_no_data.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            // Asks for confirmation first. On confirm it removes the stored key and empties the
            // list in memory; onDestroy then writes the empty list back as [], so the next launch
            // keeps the panel hidden.
            case R.id.iv_delete_history:
                NormalMessageDialog
                        .init(getResources().getString(R.string.clear_search_history_alert))
                        .setOnPositiveClickListener(new NormalMessageDialog.OnPositiveClickListener() {
                            @Override
                            public void onPositiveClick(DialogFragment dialog) {
                                mmkvGlobal.removeValueForKey("mmkv_local_search_history");
                                searchHistoryList.clear();
                                ll_search_history.setVisibility(View.GONE);
                                dialog.dismiss();
                            }
                        })
                        .show(getSupportFragmentManager(), "");
                break;
            case R.id.tv_search:
                searchAction();
                break;
        }
    }

    /**
     * Rejects input that is blank after trimming, hides the keyboard, records a new term at the
     * front of the history, then searches. A term already in the history is neither moved nor
     * added again.
     */
    private void searchAction() {
        String content = et_search.getText().toString().trim();
        if(content.equals("")){
            XToastUtils.toast(R.string.input_search_content);
        }else{
            if(KeyboardUtils.isSoftInputVisible(this)){
                KeyboardUtils.hideSoftInput(this);
            }
            if(!searchHistoryList.contains(content)){
                searchHistoryList.add(0, content);
                // With ten terms stored, a new one goes in at index 0 and pushes the oldest to
                // index 10. That entry is dropped, which keeps the count at ten.
                if(searchHistoryList.size() > 10){
                    searchHistoryList.remove(searchHistoryList.size()-1);
                }
                // Tags are redrawn only when the list changed, because repeated terms skip this
                // block.
                ftl_list.clearAndAddTags(searchHistoryList);
                if(ll_search_history.getVisibility() == View.GONE){
                    ll_search_history.setVisibility(View.VISIBLE);
                }
            }
            searFromLocal(content);
        }
    }

    /**
     * Offers camera or album; both routes end in onActivityResult under SINGLE_PICTURE.
     */
    private void chooseImage(){
        BottomSheet bottomSheet = new BottomSheet(this);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_select_camera_or_album_multi, null, false);
        bottomSheet.setContentView(view);
        view.findViewById(R.id.tv_camera).setOnClickListener(v -> {
            takePhoto();
            bottomSheet.dismiss();
        });
        view.findViewById(R.id.tv_album).setOnClickListener(v -> {
            openAlbum();
            bottomSheet.dismiss();
        });
        view.findViewById(R.id.tv_cancel).setOnClickListener(v -> bottomSheet.dismiss());
        bottomSheet.show();
    }

    /**
     * Asks for CAMERA before opening the camera-only selector. A permanently denied permission
     * (never is true) shows a different toast from a plain denial.
     */
    private void takePhoto() {
        XXPermissions.with(this)
                .permission(Manifest.permission.CAMERA)
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        ImageSelector.builder()
                                .onlyTakePhoto(true)
                                .start(SearchFromLocalActivity.this, SINGLE_PICTURE);
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        if(never){
                            XToastUtils.toast(R.string.main_permission_camera_alert);
                        }else{
                            XToastUtils.toast(R.string.main_permission_camera_desc);
                        }
                    }
                });
    }

    /**
     * Asks for READ_EXTERNAL_STORAGE, then opens a single-pick gallery without a camera tile.
     */
    private void openAlbum() {
        XXPermissions.with(this)
                .permission(Manifest.permission.READ_EXTERNAL_STORAGE)
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        ImageSelector.builder()
                                .useCamera(false)
                                .setSingle(true)
                                .start(SearchFromLocalActivity.this, SINGLE_PICTURE);
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        if(never){
                            XToastUtils.toast(R.string.main_permission_r_alert);
                        }else{
                            XToastUtils.toast(R.string.main_permission_r_desc);
                        }
                    }
                });
    }


    /**
     * Only RESULT_OK results are handled. For either request code, a non-empty path opens
     * ShowImageActivity and finishes this screen, and an empty path shows a failure toast.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case SINGLE_PICTURE:
                    if(data!=null){
                        ArrayList<String> selectResults = data.getStringArrayListExtra("select_result");
                        // Only the first path is used, which fits the single-pick and camera-only
                        // launches.
                        String path = selectResults.get(0);
                        if(!path.equals("")){
                            ShowImageActivity.startShowImageActivity(this, path);
                            finish();
                        }else{
                            XToastUtils.toast(R.string.main_select_pic_failed);
                        }
                    }
                    break;
                case ALTIMETER_PICTURE:
                    if(data!=null){
                        String path = data.getStringExtra("path");
                        if(!path.equals("")){
                            ShowImageActivity.startShowImageActivity(this, path);
                            finish();
                        }else{
                            XToastUtils.toast(R.string.main_select_pic_failed);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Walks category folders under the template root, then holder folders inside each one. A
     * holder counts as a template only when it contains exactly one subfolder, and that
     * subfolder's name must contain the key. For example, root/C/H/Invoice matches key voi with
     * name Invoice, category C and dir H. A holder with two subfolders is skipped.
     */
    private void searFromLocal(String key) {
        List<LocalTemplate> localTemplates = new ArrayList<>();
        File templateParentDir = getExternalFilesDir(Constant.TEMPLATE_PATH);
        File[] templateCategoryPaths = templateParentDir.listFiles(file -> file.isDirectory());
        for (File path:templateCategoryPaths) {
            File[] templatePaths = path.listFiles(file -> file.isDirectory());
            for (File childPath:templatePaths) {
                // Plain files in the holder are ignored; only subdirectories count toward the
                // one-folder rule.
                final File[] files = childPath.listFiles(new FileFilter() {
                    @Override
                    public boolean accept(File pathname) {
                        if(pathname.isDirectory()){
                            return true;
                        }
                        return false;
                    }
                });
                if(files != null && files.length == 1){
                    // Matching is a case-sensitive substring test on the subfolder name.
                    if(files[0].getName().contains(key)){
                        LocalTemplate localTemplate = new LocalTemplate(files[0].getName(), path.getName(), childPath);
                        localTemplates.add(localTemplate);
                    }
                }
            }
        }
        if(localTemplates.size() > 0){
            ll_no_data.setVisibility(View.GONE);
        }else{
            ll_no_data.setVisibility(View.VISIBLE);
            XToastUtils.toast(R.string.no_template_found);
        }
        // The adapter gets the new list even when it is empty, so a search with no hits clears the
        // old results.
        searchLocalResultAdapter.setLocalTemplates(localTemplates);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // History is saved only here, so changes made during the visit persist once the activity
        // is destroyed.
        mmkvGlobal.encode("mmkv_local_search_history", GsonUtils.toJson(searchHistoryList));
    }
}
