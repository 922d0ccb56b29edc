/*
 * Shows the templates stored under the app's external files folder as a two-pane picker: a list of
 * category folders on the left and a two-column grid of the selected category's templates on the
 * right. loadData rebuilds both panes by scanning the folders, and it runs on every resume, after
 * an import, and after some deletes. The isShowAddTemplateButton extra sets one of two modes. In
 * browse mode a tapped template opens a sheet to use, preview, share, export or delete it. In pick
 * mode the tap writes the template's name and path to mmkvGlobal and returns RESULT_OK. Picked
 * images, zip imports and search results all come back through onActivityResult, which switches on
 * the request code.
 */
package com.fenlenex.documentassistant.module.template.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.EncryptUtils;
import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.UriUtils;
import com.blankj.utilcode.util.ZipUtils;
import com.donkingliang.imageselector.utils.ImageSelector;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.fenlenex.documentassistant.R;
import com.fenlenex.documentassistant.base.BaseActivity;
import com.fenlenex.documentassistant.bean.DistinguishData;
import com.fenlenex.documentassistant.module.template.adapter.LeftMenuAdapter;
import com.fenlenex.documentassistant.module.template.adapter.RightDataAdapter;
import com.fenlenex.documentassistant.module.template.bean.LocalTemplate;
import com.fenlenex.documentassistant.module.template.bean.LocalTemplateCategory;
import com.fenlenex.documentassistant.utils.Constant;
import com.fenlenex.documentassistant.utils.XToastUtils;
import com.fenlenex.documentassistant.widget.dialog.DeleteComfirmDialog;
import com.xuexiang.xui.widget.dialog.bottomsheet.BottomSheet;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LocalTemplateActivity extends BaseActivity {
    @BindView(R.id.rlv_menu)
    RecyclerView rlv_menu;
    @BindView(R.id.rlv_data)
    RecyclerView rlv_data;
    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.tv_no_template)
    TextView tv_no_template;
    @BindView(R.id.tv_template_library)
    TextView tv_template_library;
    @BindView(R.id.ll_search)
    LinearLayout ll_search;
    @BindView(R.id.ll_no_data)
    LinearLayout ll_no_data;
    @BindView(R.id.tv_add_custom)
    TextView tv_add_custom;

    /**
     * One entry per category folder, refilled by loadLocalTemplate; the left menu's selected index
     * points into this list.
     */
    private List<LocalTemplateCategory> localTemplateCategories;
    private LeftMenuAdapter leftMenuAdapter;
    private RightDataAdapter rightDataAdapter;
    //是否显示添加模板按钮
    private boolean isShowAddTemplateButton = true;
    //底部弹窗点击操作按钮时的标识 用于区分获取到图片后是使用模板还是添加模板
    //1：使用
    private int currentAction = 1;
    /**
     * onActivityResult switches on the request codes declared below (1, 2, 3 and 5), so they must
     * stay distinct; USE_TEMPLATE and ADD_TEMPLATE share values with request codes but are only
     * compared with currentAction.
     */
    public static final int USE_TEMPLATE = 1;
    //2：添加
    public static final int ADD_TEMPLATE = 2;
    //zip文件选择请求码
    public static final int SELECT_ZIP_FILE_REQUEST_CODE = 1;
    //搜索本地模板请求码
    public static final int SEARCH_LOCAL_TEMPLATE_REQUEST_CODE = 3;
    //单张照片
    public static final int SINGLE_PICTURE = 2;
    //高度计图片
    public static final int ALTIMETER_PICTURE = 5;
    //分享压缩缓存文件
    private File shareCacheFile;


    /**
     * Opens browse mode: no extra is passed, so initData reads isShowAddTemplateButton as its
     * default, true.
     */
    public static void startLocalTemplateActivity(Activity activity) {
        ActivityUtils.startActivity(activity, LocalTemplateActivity.class);
    }

    /**
     * Opens pick mode; the caller learns the choice from RESULT_OK plus the two mmkvGlobal keys
     * written before finish, since the result intent carries no data.
     */
    public static void startLocalTemplateActivityForResult(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, LocalTemplateActivity.class);
        intent.putExtra("isShowAddTemplateButton", false);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_local_template;
    }

    @Override
    protected void initListener() {
        // These five views are handled by the onClick switch; both adapters must already exist
        // here because initData creates them.
        iv_back.setOnClickListener(this);
        tv_template_library.setOnClickListener(this);
        tv_add_custom.setOnClickListener(this);
        tv_no_template.setOnClickListener(this);
        ll_search.setOnClickListener(this);

        // Switching category shows that category's templates and resets the empty view, which is
        // re-shown below only for an empty custom category.
        leftMenuAdapter.setOnItemClickListener(localTemplateCategory -> {
            ll_no_data.setVisibility(View.GONE);
            rightDataAdapter.setLocalTemplates(localTemplateCategory.getLocalTemplates());
            // Only the custom category shows the add button (browse mode) or the no-template
            // button (pick mode); other categories just hide the add button.
            if (localTemplateCategory.getName().equals("自定义模板")) {
                if (rightDataAdapter.getItemCount() == 0) {
                    ll_no_data.setVisibility(View.VISIBLE);
                }
                if (isShowAddTemplateButton) {
                    tv_add_custom.setVisibility(View.VISIBLE);
                    tv_no_template.setVisibility(View.GONE);
                } else {
                    tv_add_custom.setVisibility(View.GONE);
                    tv_no_template.setVisibility(View.VISIBLE);
                }
            } else {
                tv_add_custom.setVisibility(View.GONE);
            }
            // Returns the grid to the top so the new category does not open at the old scroll
            // offset.
            rlv_data.scrollToPosition(0);
        });

        // In browse mode a tap opens an action sheet whose buttons act on the tapped template.
        rightDataAdapter.setOnItemClickListener(new RightDataAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(LocalTemplate localTemplate) {
                // Pick mode skips the sheet: the selection is stored in the same two keys the use
                // button writes, then the screen closes with RESULT_OK.
                if (!isShowAddTemplateButton) {
                    mmkvGlobal.encode("mmkv_current_template_name", localTemplate.getCategoryName() + "/" + localTemplate.getName());
                    // The stored path joins the level folder and the data folder name, for example
                    // .../自定义模板/<level>/Invoice, the folder that holds data.dat.
                    mmkvGlobal.encode("mmkv_current_template_path", localTemplate.getTemplateDir().getAbsolutePath() + "/" + localTemplate.getName());
                    Intent intent = new Intent();
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                    return;
                }

                // A new sheet is built for each tap, and every button listener below captures this
                // localTemplate.
                BottomSheet bottomSheet = new BottomSheet(LocalTemplateActivity.this);
                View bottomSheetView = LayoutInflater.from(LocalTemplateActivity.this).inflate(R.layout.dialog_show_or_use, null, false);
                bottomSheet.setContentView(bottomSheetView);
                // The ll_custom row is shown only while the custom category is selected.
                if (leftMenuAdapter.getCurrentSelectedTagName().equals("自定义模板")) {
                    bottomSheetView.findViewById(R.id.ll_custom).setVisibility(View.VISIBLE);
                } else {
                    bottomSheetView.findViewById(R.id.ll_custom).setVisibility(View.GONE);
                }
                //带有excel或word空表的模板才可以导出空表
                if (FileUtils.isFileExists(localTemplate.getTemplateDir().getAbsolutePath() + "/" + localTemplate.getName() + "/excel.xlsx") || FileUtils.isFileExists(localTemplate.getTemplateDir().getAbsolutePath() + "/" + localTemplate.getName() + "/word.docx")) {
                    bottomSheetView.findViewById(R.id.ll_sys_template).setVisibility(View.VISIBLE);
                } else {
                    bottomSheetView.findViewById(R.id.ll_sys_template).setVisibility(View.GONE);
                }

                //导出空表
                bottomSheetView.findViewById(R.id.tv_export_excel).setOnClickListener(v -> {
                    // Blank sheets go to the public Download/SampleDocs folder, which is created
                    // on first use.
                    File downloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                    File dir = new File(downloadDir, "SampleDocs");
                    if (!dir.exists()) {
                        FileUtils.createOrExistsDir(dir);
                    }
                    File targetFile = null;
                    File srcFile = null;
                    // excel.xlsx takes priority when both blank sheets exist; the copy is named
                    // after the template, so Invoice/excel.xlsx becomes SampleDocs/Invoice.xlsx.
                    if (FileUtils.isFileExists(localTemplate.getTemplateDir().getAbsolutePath() + "/" + localTemplate.getName() + "/excel.xlsx")) {
                        srcFile = new File(localTemplate.getTemplateDir().getAbsolutePath() + "/" + localTemplate.getName() + "/excel.xlsx");
                        targetFile = new File(dir, localTemplate.getName() + ".xlsx");
                    } else if (FileUtils.isFileExists(localTemplate.getTemplateDir().getAbsolutePath() + "/" + localTemplate.getName() + "/word.docx")) {
                        srcFile = new File(localTemplate.getTemplateDir().getAbsolutePath() + "/" + localTemplate.getName() + "/word.docx");
                        targetFile = new File(dir, localTemplate.getName() + ".docx");
                    }
                    // The sheet stays open on failure. A failed copy and a template with neither
                    // file both end in the same toast.
                    if (srcFile != null && targetFile != null && FileUtils.copy(srcFile, targetFile)) {
                        XToastUtils.toast("导出完成，空表存放在Download/SampleDocs/" + targetFile.getName());
                        bottomSheet.dismiss();
                    } else {
                        XToastUtils.toast(R.string.template_export_failed);
                    }
                });
                //使用
                bottomSheetView.findViewById(R.id.tv_use).setOnClickListener(v -> {
                    // The selection is stored before an image is chosen, so it stays set even if
                    // the photo step is cancelled; currentAction later routes the image to the
                    // recognition screen.
                    currentAction = USE_TEMPLATE;
                    mmkvGlobal.encode("mmkv_current_template_name", localTemplate.getCategoryName() + "/" + localTemplate.getName());
                    mmkvGlobal.encode("mmkv_current_template_path", localTemplate.getTemplateDir().getAbsolutePath() + "/" + localTemplate.getName());
                    chooseImage();
                    bottomSheet.dismiss();
                });
                //预览
                bottomSheetView.findViewById(R.id.tv_preview).setOnClickListener(v -> {
                    // data.dat holds the template's JSON. Its vertical flag picks the editor that
                    // opens, and the last argument is true only for templates in the custom
                    // category.
                    String jsonData = FileIOUtils.readFile2String(localTemplate.getTemplateDir().getAbsolutePath() + "/" + localTemplate.getName() + "/data.dat");
                    if (GsonUtils.fromJson(jsonData, DistinguishData.class).isVertical()) {
                        VerticalDistinguishTemplateActivity.startVerticalDistinguishTemplateActivity(LocalTemplateActivity.this, localTemplate.getTemplateDir().getAbsolutePath() + "/" + localTemplate.getName(), jsonData, localTemplate.getCategoryName().equals("自定义模板"));
                    } else {
                        HorzontialDistinguishTemplateActivity.startHorzontialDistinguishTemplateActivity(LocalTemplateActivity.this, localTemplate.getTemplateDir().getAbsolutePath() + "/" + localTemplate.getName(), jsonData, localTemplate.getCategoryName().equals("自定义模板"));
                    }
                    bottomSheet.dismiss();
                });
                //分享
                bottomSheetView.findViewById(R.id.tv_share).setOnClickListener(v -> {
                    shareTemplate(localTemplate);
                    bottomSheet.dismiss();
                });
                //导出
                bottomSheetView.findViewById(R.id.tv_export).setOnClickListener(v -> {
                    exportTemplate(localTemplate);
                    bottomSheet.dismiss();
                });
                //删除
                bottomSheetView.findViewById(R.id.tv_delete).setOnClickListener(v -> {
                    // The action sheet closes first, and nothing is deleted until the confirm
                    // dialog's positive button is pressed.
                    bottomSheet.dismiss();
                    DeleteComfirmDialog.init(getResources().getString(R.string.delete_template_confirm))
                            .setOnPositiveClickListener(dialogFragment -> {
                                // In the custom category the template's whole level folder is
                                // deleted. The in-memory list and the grid are then updated
                                // without rescanning disk.
                                if (leftMenuAdapter.getCurrentSelectedTagName().equals("自定义模板")) {
                                    FileUtils.delete(localTemplate.getTemplateDir());
                                    localTemplateCategories.get(leftMenuAdapter.getSelectIndex()).getLocalTemplates().remove(localTemplate);
                                    rightDataAdapter.setLocalTemplates(localTemplateCategories.get(leftMenuAdapter.getSelectIndex()).getLocalTemplates());
                                    if (localTemplateCategories.get(leftMenuAdapter.getSelectIndex()).getLocalTemplates().size() <= 0) {
                                        ll_no_data.setVisibility(View.VISIBLE);
                                    } else {
                                        ll_no_data.setVisibility(View.GONE);
                                    }
                                } else {
                                    // In other categories, if this template's level folder is the
                                    // category's only subfolder, the whole category folder is
                                    // removed and loadData rebuilds the menu without it. loadData
                                    // also clamps the selection when that category was the last
                                    // one.
                                    File levelDir = getExternalFilesDir(Constant.TEMPLATE_PATH + "/" + leftMenuAdapter.getCurrentSelectedTagName());
                                    if (levelDir.listFiles(File::isDirectory).length == 1) {
                                        FileUtils.delete(levelDir);
                                        loadData();
                                    } else {
                                        // When the category has other templates, only this level
                                        // folder goes, and the lists are updated in place as in
                                        // the custom case.
                                        FileUtils.delete(localTemplate.getTemplateDir());
                                        localTemplateCategories.get(leftMenuAdapter.getSelectIndex()).getLocalTemplates().remove(localTemplate);
                                        rightDataAdapter.setLocalTemplates(localTemplateCategories.get(leftMenuAdapter.getSelectIndex()).getLocalTemplates());
                                    }
                                }
                                dialogFragment.dismiss();
                            })
                            .show(getSupportFragmentManager(), "");
                });

                //取消
                bottomSheetView.findViewById(R.id.tv_cancel).setOnClickListener(v -> {
                    bottomSheet.dismiss();
                });

                bottomSheet.show();
            }
        });
    }

    //分享模板
    private void shareTemplate(LocalTemplate localTemplate) {
        // Zips the template's data folder into the external cache as <name>.zip. The file is kept
        // in shareCacheFile so onResume can delete it after sharing.
        shareCacheFile = new File(getExternalCacheDir() + "/" + localTemplate.getName() + ".zip");
        boolean result = false;
        try {
            // An IOException leaves result false, which leads to the pack-failed toast.
            result = ZipUtils.zipFile(new File(localTemplate.getTemplateDir() + "/" + localTemplate.getName()), shareCacheFile);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (result) {
            Intent shareIntent = new Intent();
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_STREAM, UriUtils.file2Uri(shareCacheFile));
            shareIntent.setType("*/*");
            startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.share_to)));
        } else {
            XToastUtils.toast(R.string.template_pack_failed);
        }
    }

    //导出模板
    private void exportTemplate(LocalTemplate localTemplate) {
        // Packs the archive the same way as shareTemplate, then moves it to Download/SampleDocs,
        // so a successful export leaves nothing in the cache.
        shareCacheFile = new File(getExternalCacheDir() + "/" + localTemplate.getName() + ".zip");
        boolean result = false;
        try {
            result = ZipUtils.zipFile(new File(localTemplate.getTemplateDir() + "/" + localTemplate.getName()), shareCacheFile);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (result) {
            File downloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            File dir = new File(downloadDir, "SampleDocs");
            if (!dir.exists()) {
                FileUtils.createOrExistsDir(dir);
            }
            File targetFile = new File(dir, localTemplate.getName() + ".zip");
            // If the move fails, the zip stays in the cache until onResume deletes it through
            // shareCacheFile.
            if (FileUtils.move(shareCacheFile, targetFile)) {
                XToastUtils.toast("导出完成，模板存放在Download/SampleDocs/" + localTemplate.getName() + ".zip");
            } else {
                XToastUtils.toast(R.string.template_export_failed);
            }
        } else {
            XToastUtils.toast(R.string.template_pack_failed);
        }
    }

    @Override
    protected void initData() {
        // A missing extra means browse mode; startLocalTemplateActivityForResult passes false to
        // open pick mode.
        isShowAddTemplateButton = getIntent().getBooleanExtra("isShowAddTemplateButton", true);

        localTemplateCategories = new ArrayList<>();
        rlv_menu.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        leftMenuAdapter = new LeftMenuAdapter();
        rlv_menu.setAdapter(leftMenuAdapter);
        // Templates are laid out two per row; categories use a plain vertical list.
        rlv_data.setLayoutManager(new GridLayoutManager(this, 2));
        rightDataAdapter = new RightDataAdapter(this);
        rlv_data.setAdapter(rightDataAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resuming after a share or export removes the temporary zip. Reloading here also picks up
        // templates saved by other screens.
        if (shareCacheFile != null) {
            FileUtils.delete(shareCacheFile);
        }
        loadData();
    }

    private void loadData() {
        // The list is cleared before the rescan so categories are not duplicated across reloads.
        localTemplateCategories.clear();
        loadLocalTemplate();
        // The empty view is hidden first and shown again below only for an empty custom category.
        ll_no_data.setVisibility(View.GONE);
        // If the category count shrank, for example index 3 was selected but only 3 categories
        // remain (indices 0 to 2), the selection moves to the last one, 2.
        if (localTemplateCategories.size() <= leftMenuAdapter.getSelectIndex()) {
            leftMenuAdapter.setSelectIndex(localTemplateCategories.size() - 1);
        }
        leftMenuAdapter.setLocalTemplateCategories(localTemplateCategories);
        rightDataAdapter.setLocalTemplates(localTemplateCategories.get(leftMenuAdapter.getSelectIndex()).getLocalTemplates());

        if (leftMenuAdapter.getCurrentSelectedTagName().equals("自定义模板")) {
            if (rightDataAdapter.getItemCount() == 0) {
                ll_no_data.setVisibility(View.VISIBLE);
            }
            //允许添加模板时显示添加按钮，否则显示不使用模板按钮
            if (isShowAddTemplateButton) {
                tv_add_custom.setVisibility(View.VISIBLE);
                tv_no_template.setVisibility(View.GONE);
            } else {
                tv_add_custom.setVisibility(View.GONE);
                tv_no_template.setVisibility(View.VISIBLE);
            }
        } else {
            tv_add_custom.setVisibility(View.GONE);
        }
    }

    /**
     * Both folders are created first, so the custom category is always listed even when it has no
     * templates.
     */
    private void loadLocalTemplate() {
        FileUtils.createOrExistsDir(getExternalFilesDir(Constant.TEMPLATE_PATH));
        FileUtils.createOrExistsDir(getExternalFilesDir(Constant.TEMPLATE_PATH + "/自定义模板"));
        File templatePath = getExternalFilesDir(Constant.TEMPLATE_PATH);
        //模板一级分类的目录保存到File集合中
        File[] templateCategoryFiles = templatePath.listFiles(File::isDirectory);
        // listFiles returns null when the folder cannot be read, and the category list then stays
        // empty.
        if (templateCategoryFiles == null) {
            return;
        }

        //如果一级分类存在则继续遍历
        for (File templateCategoryFile : templateCategoryFiles) {
            //获取一级分类下所有二级分类的目录的File集合
            File[] templateLevel2 = templateCategoryFile.listFiles(File::isDirectory);
            // A category whose folder cannot be listed is left out of the menu entirely.
            if (templateLevel2 == null) {
                continue;
            }
            //声明一个存放模板信息的集合,用来创建LocalTemplateCategory对象
            List<LocalTemplate> localTemplates = new ArrayList<>();
            //如果二级分类存在则继续遍历
            for (File levelFile : templateLevel2) {
                //获取二级分类的子目录的File集合，正常应该只有一个子目录，就是模板数据目录
                File[] templateDataDirs = levelFile.listFiles(new FileFilter() {
                    @Override
                    public boolean accept(File file) {
                        if (file.isDirectory()) {
                            return true;
                        }
                        return false;
                    }
                });

                // Level folders with no subfolder or with more than one are skipped, so only
                // folders holding exactly one data folder count as templates.
                if (templateDataDirs == null || templateDataDirs.length != 1) {
                    continue;
                }

                // The template's name is its data folder, its category is the top folder, and
                // templateDir is the level folder; the rest of the class rebuilds the full path as
                // templateDir + "/" + name.
                LocalTemplate localTemplate = new LocalTemplate(templateDataDirs[0].getName(), templateCategoryFile.getName(), levelFile);
                localTemplates.add(localTemplate);
            }
            // A category is added even when all its level folders were skipped, and it then shows
            // an empty grid.
            localTemplateCategories.add(new LocalTemplateCategory(templateCategoryFile.getName(), localTemplates));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            //识别模板库
            case R.id.tv_template_library:
                TemplateLibraryActivity.startTemplateLibraryActivity(this);
                break;
            //添加
            case R.id.tv_add_custom:
                showAddBottomSheet();
                break;
            //不使用模板按钮被点击
            case R.id.tv_no_template:
                // Clears the selection by writing placeholder text to the name key and an empty
                // path. It then returns RESULT_OK like a normal pick.
                mmkvGlobal.encode("mmkv_current_template_name", "暂未选择模板");
                mmkvGlobal.encode("mmkv_current_template_path", "");
                setResult(Activity.RESULT_OK, new Intent());
                finish();
                break;
            //点击模板搜索按钮
            case R.id.ll_search:
                // In pick mode the search result has to come back here, so search is started for a
                // result under SEARCH_LOCAL_TEMPLATE_REQUEST_CODE.
                if (isShowAddTemplateButton) {
                    SearchFromLocalActivity.startSearchActivity(this);
                } else {
                    SearchFromLocalActivity.startSearchActivityForResult(this, SEARCH_LOCAL_TEMPLATE_REQUEST_CODE);
                }
                break;
        }
    }

    //打开添加Bottom Sheet对话框
    private void showAddBottomSheet() {
        BottomSheet bottomSheet = new BottomSheet(this);
        View bottomSheetView = LayoutInflater.from(this).inflate(R.layout.dialog_create_or_input, null, false);
        bottomSheet.setContentView(bottomSheetView);
        //新建
        bottomSheetView.findViewById(R.id.tv_create).setOnClickListener(v -> {
            bottomSheet.dismiss();
            // Marks the next picked image as the base of a new template, so onActivityResult opens
            // this package's ShowImageActivity.
            currentAction = ADD_TEMPLATE;
            chooseImage();
        });
        //导入
        bottomSheetView.findViewById(R.id.tv_input).setOnClickListener(v -> {
            // Importing does not depend on currentAction; the zip result has its own request code.
            openFileManager();
            bottomSheet.dismiss();
        });
        //取消
        bottomSheetView.findViewById(R.id.tv_cancel).setOnClickListener(v -> {
            bottomSheet.dismiss();
        });

        bottomSheet.show();
    }

    //选择图片
    private void chooseImage() {
        BottomSheet bottomSheet = new BottomSheet(this);
        View bottomSheetView = LayoutInflater.from(this).inflate(R.layout.dialog_select_camera_or_album_multi, null, false);
        bottomSheet.setContentView(bottomSheetView);
        //拍照
        bottomSheetView.findViewById(R.id.tv_camera).setOnClickListener(v -> {
            takePhoto();
            bottomSheet.dismiss();
        });
        //从相册选择
        bottomSheetView.findViewById(R.id.tv_album).setOnClickListener(v -> {
            openAlbum();
            bottomSheet.dismiss();
        });
        //取消
        bottomSheetView.findViewById(R.id.tv_cancel).setOnClickListener(v -> {
            bottomSheet.dismiss();
        });

        bottomSheet.show();
    }

    //拍照获取单张照片
    private void takePhoto() {
        // The selector starts only after the camera permission is granted. never is true when the
        // user chose not to be asked again, and that case gets a different toast from a plain
        // refusal.
        XXPermissions.with(this).permission("android.permission.CAMERA").request(new OnPermissionCallback() {
            @Override
            public void onGranted(List<String> permissions, boolean all) {
                ImageSelector.builder()
                        .onlyTakePhoto(true)
                        .start(LocalTemplateActivity.this, SINGLE_PICTURE);
            }

            @Override
            public void onDenied(List<String> permissions, boolean never) {
                if (never) {
                    XToastUtils.toast(R.string.main_permission_camera_alert);
                } else {
                    XToastUtils.toast(R.string.main_permission_camera_desc);
                }
            }
        });
    }

    //从相册获取单张照片
    private void openAlbum() {
        XXPermissions.with(this).permission("android.permission.READ_EXTERNAL_STORAGE").request(new OnPermissionCallback() {
            @Override
            public void onGranted(List<String> permissions, boolean all) {
                // Single-choice album with no camera tile; the result arrives under
                // SINGLE_PICTURE, the same as a taken photo.
                ImageSelector.builder()
                        .useCamera(false)
                        .setSingle(true)
                        .start(LocalTemplateActivity.this, SINGLE_PICTURE);
            }

            @Override
            public void onDenied(List<String> permissions, boolean never) {
                if (never) {
                    XToastUtils.toast(R.string.main_permission_r_alert);
                } else {
                    XToastUtils.toast(R.string.main_permission_r_desc);
                }
            }
        });
    }

    //打开文件管理器选择ZIP包
    private void openFileManager() {
        // ACTION_GET_CONTENT with CATEGORY_OPENABLE asks for a zip that can be opened as a stream;
        // the answer returns under SELECT_ZIP_FILE_REQUEST_CODE.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("application/zip");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(intent, SELECT_ZIP_FILE_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with any other result code are ignored for every request code.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                //处理导入
                case SELECT_ZIP_FILE_REQUEST_CODE:
                    if (data == null) {
                        XToastUtils.toast(R.string.read_failed);
                    } else {
                        Uri uriFile = data.getData();
                        if (uriFile != null) {
                            // The content URI is converted to a File, and a missing or zero-length
                            // file is rejected before any unzipping.
                            File file = UriUtils.uri2File(uriFile);
                            if (!FileUtils.isFileExists(file) || FileUtils.getLength(file) <= 0) {
                                XToastUtils.toast(R.string.template_file_not_exist);
                            } else {
                                importTemplateFromZipFile(file);
                            }
                        }
                    }
                    break;
                //选择单张图片
                case SINGLE_PICTURE:
                    if (data != null) {
                        // ImageSelector returns the chosen paths under select_result, and only the
                        // first one is used.
                        ArrayList<String> paths = data.getStringArrayListExtra("select_result");
                        String imagePath = paths.get(0);
                        if (!imagePath.equals("")) {
                            // currentAction chooses between the recognition module's
                            // ShowImageActivity (use) and this package's ShowImageActivity (add).
                            if (currentAction == USE_TEMPLATE) {
                                com.fenlenex.documentassistant.module.distinguish.activity.ShowImageActivity.startShowImageActivity(this, imagePath);
                            } else if (currentAction == ADD_TEMPLATE) {
                                ShowImageActivity.startShowImageActivity(this, imagePath);
                            }
                        } else {
                            XToastUtils.toast(R.string.main_select_pic_failed);
                        }
                    }
                    break;
                //模板搜索返回数据
                case SEARCH_LOCAL_TEMPLATE_REQUEST_CODE:
                    if (data != null) {
                        // The search screen returns the name, category and path parts, which are
                        // stored in the same form as a grid tap in pick mode before this screen
                        // closes.
                        String name = data.getStringExtra("name");
                        String categoryName = data.getStringExtra("category");
                        String path = data.getStringExtra("path");
                        mmkvGlobal.encode("mmkv_current_template_name", categoryName + "/" + name);
                        mmkvGlobal.encode("mmkv_current_template_path", path + "/" + name);
                        setResult(Activity.RESULT_OK, new Intent());
                        finish();
                    }
                    break;
                //高度计图片
                case ALTIMETER_PICTURE:
                    if (data != null) {
                        // Handled like a picked image, except the path arrives as a single path
                        // extra.
                        String path = data.getStringExtra("path");
                        if (!path.equals("")) {
                            if (currentAction == USE_TEMPLATE) {
                                com.fenlenex.documentassistant.module.distinguish.activity.ShowImageActivity.startShowImageActivity(this, path);
                            } else if (currentAction == ADD_TEMPLATE) {
                                ShowImageActivity.startShowImageActivity(this, path);
                            }
                        } else {
                            XToastUtils.toast(R.string.main_select_pic_failed);
                        }
                    }
                    break;

            }
        }
    }

    private void importTemplateFromZipFile(File file) {
        boolean isTemplate = false;
        try {
            // Lists the archive's entry paths; any exception while reading the archive leaves
            // isTemplate false.
            List<String> namesList = ZipUtils.getFilesPath(file.getAbsolutePath());
            if (namesList.size() > 0) {
                StringBuilder saveString = new StringBuilder();
                for (String name : namesList) {
                    saveString.append(name).append("|");
                }
                // The names are joined with "|" and searched as one string. For example, entries
                // Invoice/base_img.jpg and Invoice/data.dat give
                // "Invoice/base_img.jpg|Invoice/data.dat|", which contains both required names.
                if (saveString.toString().contains("base_img.jpg") && saveString.toString().contains("data.dat")) {
                    isTemplate = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (isTemplate) {
            // Each import gets a new level folder under the custom category, named by the
            // lowercase MD5 hex of the current time in milliseconds. Imports made in different
            // milliseconds therefore land in separate folders.
            copyAndDealTemplate(getExternalFilesDir(Constant.TEMPLATE_PATH) + "/自定义模板/" + EncryptUtils.encryptMD5ToString("" + System.currentTimeMillis()).toLowerCase(), file);
        } else {
            XToastUtils.toast(R.string.template_deal_failed);
        }
    }

    //解压zip模板包并刷新列表
    private void copyAndDealTemplate(String dirPath, File file) {
        // The loading dialog is dismissed in finally after both success and failure. loadData then
        // rescans, and the new template is listed only if the archive unpacks to exactly one
        // top-level folder, because loadLocalTemplate skips level folders without exactly one
        // subfolder.
        getLoadDialog().show();
        FileUtils.createOrExistsDir(dirPath);
        try {
            ZipUtils.unzipFile(file, new File(dirPath));
            XToastUtils.toast(R.string.import_success_alert);
            loadData();
        } catch (IOException e) {
            e.printStackTrace();
            XToastUtils.toast(R.string.unzip_failed_alert);
        } finally {
            getLoadDialog().dismiss();
        }
    }
}
