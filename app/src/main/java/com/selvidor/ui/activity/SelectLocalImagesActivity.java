/*
 * Lets the user pick up to a given number of local JPG/PNG images, or take a new photo, and hands
 * the chosen paths back to the calling activity. onCreate reads the intent extras and binds the
 * views. It then starts a background MediaStore scan that fills allPhotos and the folder list (an
 * "all photos" entry is placed first) and posts to mHandler, which builds the grid on the UI
 * thread through data2View. Grid position 0 is always a camera cell backed by an empty-string
 * placeholder, so photo indices are offset by one. The current selection lives in
 * mSelectedImgUrls: it is passed to each grid adapter and to the photo viewer, replaced from the
 * viewer's result, and joined with commas when the user taps done.
 */
package com.selvidor.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selvidor.R;
import com.selvidor.TheLApp;
import com.selvidor.TheLConstants;
import com.selvidor.data.ImageFolderBean;
import com.selvidor.ui.adapter.SelectLocalImagesGridAdapter;
import com.selvidor.ui.widget.DialogUtil;
import com.selvidor.ui.widget.DialogUtils;
import com.selvidor.util.DeviceUtils;
import com.selvidor.util.ImageUtils;
import com.selvidor.util.PhoneUtils;
import com.selvidor.util.SharedPrefUtils;
import com.selvidor.util.ViewUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

public class SelectLocalImagesActivity extends Activity {
    private GridView mGirdView;
    private SelectLocalImagesGridAdapter mAdapter;

    private TextView mChooseDir;
    private Button done;
    private RelativeLayout rel_choose_dir;
    private LinearLayout lin_back;
    private TextView preview;

    /**
     * Folder whose files the grid shows when curDirIndex is not 0; set only from the folder
     * dialog, so it stays null until a folder is picked.
     */
    private File mImgDir;
    // 当前显示文件夹index
    private int curDirIndex = 0;
    /**
     * File names only, not full paths, of the shown folder, newest first, with an empty string at
     * index 0 for the camera cell.
     */
    private List<String> mImgs = new ArrayList<String>();
    /**
     * Used during the scan to add each folder to mImageFolders once; the scan sets it to null when
     * it finishes.
     */
    private HashSet<String> mDirPaths = new HashSet<String>();
    /**
     * After the scan, index 0 is the all-photos entry and the rest are folders in order of first
     * appearance; indices match both the dialog positions and curDirIndex.
     */
    private List<ImageFolderBean> mImageFolders = new ArrayList<ImageFolderBean>();
    private int selectAmountLimit = 1; // 可选张数
    private ArrayList<String> mSelectedImgUrls = new ArrayList<String>(); // 选中的图片集合
    private boolean direct_release = false;//从全局发布跳转过来的标记
    /**
     * Kept in onSaveInstanceState so the name survives if the activity is recreated while the
     * camera app is in front.
     */
    private String localTempImgFileName; // 从相册打开摄像头拍照,临时图片存储文件名

    /**
     * Full paths in DATE_TAKEN descending order; data2View later inserts one empty placeholder at
     * the front.
     */
    private List<String> allPhotos = new ArrayList<String>();
    /**
     * Comma-joined copy of every scanned path, stored under key "all" in the "photos" preferences
     * for the photo viewer to read.
     */
    private StringBuilder photoPaths = new StringBuilder();
    /**
     * Optional fixed file name for a captured photo, taken from the "photoName" extra; when empty,
     * a generated name is used.
     */
    private String photoName;

    private DialogUtils dialogUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dialogUtils = new DialogUtils();
        setContentView(R.layout.select_local_images_activity);
        // Defaults to a single image when the caller passes no limit.
        selectAmountLimit = getIntent().getIntExtra("selectAmount", 1);
        photoName = getIntent().getStringExtra("photoName");
        direct_release = getIntent().getBooleanExtra("direct_release", false);
        if (savedInstanceState != null) {
            localTempImgFileName = savedInstanceState.getString("localTempImgFileName");
        }
        // Views must be bound before listeners are attached, and before the scan's handler message
        // reaches data2View, which uses mGirdView and mChooseDir.
        findViewById();
        setListener();
        getImages();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Analytics page tracking, paired with the calls in onPause.
        MobclickAgent.onPageStart(this.getClass().getName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getName());
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("localTempImgFileName", localTempImgFileName);
    }

    /**
     * 利用ContentProvider扫描手机中的图片，此方法在子线程中完成图片的扫描，并按文件夹归类
     */
    private void getImages() {
        // Without mounted external storage it only shows a toast and returns: no loading dialog,
        // no scan, and the grid stays empty.
        if (!Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            Toast.makeText(this, getString(R.string.info_insert_sdcard), Toast.LENGTH_SHORT).show();
            return;
        }

        // 显示进度条
        DialogUtil.showLoading(this);

        // The query and the per-folder directory listing run off the UI thread; results reach the
        // views only through the handler message sent at the end.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String[] projectionPhotos = {MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_TAKEN, MediaStore.Images.Media.ORIENTATION, MediaStore.Images.Media.DATA};
                String selectionPhotos = "";
                Cursor mCursor = MediaStore.Images.Media.query(TheLApp.getContext().getContentResolver(), MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projectionPhotos, selectionPhotos, null, MediaStore.Images.Media.DATE_TAKEN + " DESC");
                while (mCursor.moveToNext()) {
                    // 获取图片的路径
                    String path = mCursor.getString(mCursor
                            .getColumnIndex(MediaStore.Images.Media.DATA));
                    // Skips null paths, anything under the app's own root folder, and any path
                    // with a component starting with a dot; for example /sdcard/.thumbs/a.jpg is
                    // dropped as hidden.
                    if (path != null && !path.contains(TheLConstants.F_THEL_ROOTPATH) && !path.contains(File.separator + ".")) {
                        // 过滤空 包含 过滤隐藏文件
                        String strName = path.toLowerCase();
                        // The extension check is case-insensitive: IMG.JPG is kept, while .gif or
                        // .webp files are ignored.
                        if (strName.endsWith(".jpg") || strName.endsWith(".png")
                                || strName.endsWith(".jpeg")) {
                            allPhotos.add(path);
                            photoPaths.append(path).append(",");
                            // 获取该图片的父路径名
                            File parentFile = new File(path).getParentFile();
                            if (parentFile == null)
                                continue;
                            String dirPath = parentFile.getAbsolutePath();

                            // Because the cursor is sorted newest first, the first path seen in a
                            // folder, stored as its cover, is that folder's newest image.
                            if (mDirPaths.contains(dirPath)) {
                                continue;
                            }
                            mDirPaths.add(dirPath);
                            // 初始化imageFolder
                            ImageFolderBean imageFolder = new ImageFolderBean();
                            imageFolder.setDir(dirPath);
                            imageFolder.setFirstImagePath(path);

                            // The folder count comes from listing the directory on disk with the
                            // same extension filter, not from cursor rows, so it can differ from
                            // the number of scanned paths in that folder.
                            String[] imageNames = parentFile.list(new FilenameFilter() {
                                @Override
                                public boolean accept(File dir, String filename) {
                                    String lowerName = filename.toLowerCase();
                                    return lowerName.endsWith(".jpg") || lowerName.endsWith(".png")
                                            || lowerName.endsWith(".jpeg");
                                }
                            });
                            int picSize = 0;
                            if (imageNames != null) {
                                picSize = imageNames.length;
                            }
                            imageFolder.setCount(picSize);
                            mImageFolders.add(imageFolder);
                        }
                    }
                }
                //存储所有照片路径
                if (photoPaths.length() > 0) {
                    photoPaths.deleteCharAt(photoPaths.length() - 1);
                    SharedPrefUtils.setStringWithoutEncrypt("photos","all",photoPaths.toString());
                }
                //所有照片
                ImageFolderBean allPhotosDir = new ImageFolderBean();
                if (allPhotos.size() > 0) {
                    allPhotosDir.setFirstImagePath(allPhotos.get(0));
                    allPhotosDir.setCount(allPhotos.size());
                }else {
                    allPhotosDir.setFirstImagePath("");
                    allPhotosDir.setCount(0);
                }
                allPhotosDir.setName(getString(R.string.select_local_images_activity_all_photos));
                allPhotosDir.isAllPhotos = true;
                mImageFolders.add(0, allPhotosDir);
                mCursor.close();
                // 扫描完成，辅助的HashSet也就可以释放内存了
                mDirPaths = null;
                // 通知Handler扫描图片完成
                mHandler.sendEmptyMessage(0x0110);
            }
        }).start();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes with result code 10012 only when opened with direct_release; otherwise the
        // default result is left in place.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (direct_release) {
                setResult(10012);
            }
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 监听器
     */
    private void setListener() {
        // Same exit rule as the back key.
        lin_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (direct_release) {
                    setResult(10012);
                }
                finish();
            }
        });

        done.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // 防止多次点击
                ViewUtils.preventViewMultipleClick(view, 2000);

                // 点击完成按钮后,返回结果
                StringBuilder sb = new StringBuilder();
                for (String url : mSelectedImgUrls) {
                    sb.append(url);
                    sb.append(",");
                }
                // Removes the trailing comma, e.g. ["/a.jpg","/b.jpg"] gives "/a.jpg,/b.jpg". This
                // relies on at least one selection; refreshSelectedAmount enables the button only
                // when the list is non-empty.
                sb.delete(sb.length() - 1, sb.length());
                Intent intent = new Intent();
                intent.putExtra("local_image_path", sb.toString());
                intent.putExtra("selectAmount", selectAmountLimit);
                setResult(10005, intent);
                finish();
            }
        });

        mGirdView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // 防止多次点击
                ViewUtils.preventViewMultipleClick(mGirdView, 3000);

                // Position 0 is the camera placeholder cell, not an image.
                if (position == 0) {// 拍照
                    if (PhoneUtils.hasSdcard()) {
                        if (TextUtils.isEmpty(photoName)) {
                            // A caller-supplied photoName wins; otherwise a fresh name is
                            // generated, and the chosen name is kept for onActivityResult to build
                            // the output path.
                            localTempImgFileName = ImageUtils.getPicName();
                        } else {
                            localTempImgFileName = photoName;
                        }
                        // 相机可用且存储卡已挂载时才拍照
                        if (!DeviceUtils.isCameraEnabled(SelectLocalImagesActivity.this) || !DeviceUtils.isSDCardMounted()) {
                            DialogUtil.showToastShort(SelectLocalImagesActivity.this, TheLApp.getContext().getString(R.string.info_enable_camera));
                        } else {
                            DeviceUtils.captureImage(SelectLocalImagesActivity.this, localTempImgFileName);
                        }
                    } else {
                        DialogUtil.showToastShort(SelectLocalImagesActivity.this, TheLApp.getContext().getString(R.string.chat_activity_info_photo_without_sdcard));
                    }
                } else {// 跳转查看大图
                    Intent intent = new Intent(SelectLocalImagesActivity.this, UserInfoPhotoActivity.class);
                    intent.putExtra("fromPage", SelectLocalImagesActivity.class.getName());
                    String dir;
                    // The viewer gets a preferences key instead of the list. "all" was written by
                    // the scan; a folder's key is its absolute path, written just below.
                    if (curDirIndex == 0) { //查看所有图片
                        dir = "all";
                    } else {
                        dir = mImgDir.getAbsolutePath();
                        StringBuilder photoPath = new StringBuilder();
                        // Starts at 1 to skip the placeholder. For /sdcard/DCIM with mImgs ["",
                        // "b.jpg", "a.jpg"] this stores "/sdcard/DCIM/b.jpg,/sdcard/DCIM/a.jpg".
                        for (int i = 1; i < mImgs.size(); i++) {
                            photoPath.append(mImgDir.getAbsolutePath() + File.separator + mImgs.get(i)).append(",");
                        }
                        if (photoPath.length() > 0) {
                            photoPath.deleteCharAt(photoPath.length() - 1);
                            SharedPrefUtils.setStringWithoutEncrypt("photos",dir,photoPath.toString());
                        }
                    }
                    intent.putExtra("dir", dir);
                    // Converts the grid index to a photo index because of the camera cell: tapping
                    // grid position 3 opens photo 2.
                    intent.putExtra("position", position - 1);
                    intent.putExtra("isPreview", false);
                    intent.putStringArrayListExtra("selected_imgs", mSelectedImgUrls);
                    intent.putExtra("selectAmount", selectAmountLimit);
                    startActivityForResult(intent, 1011);
                }
            }
        });

        // Dims the row while pressed and opens the folder dialog on release; returning true
        // consumes every touch event.
        rel_choose_dir.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        view.setAlpha(0.5f);
                        break;
                    case MotionEvent.ACTION_UP:
                        view.setAlpha(1.0f);
                        dialogUtils.showDirsChoiseDialog(SelectLocalImagesActivity.this, mImageFolders, new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapter, View view, int postion, long id) {
                                dialogUtils.closeDialog();
                                // Picking the folder that is already shown only closes the dialog.
                                if (curDirIndex == postion) {
                                    return;
                                } else {
                                    curDirIndex = postion;
                                    // For index 0, mImgDir keeps its old value; data2View ignores
                                    // it for the all-photos entry.
                                    if (curDirIndex != 0)
                                        mImgDir = new File(mImageFolders.get(curDirIndex).getDir());

                                    data2View();
                                }
                            }
                        }, curDirIndex);
                        break;
                }
                return true;
            }
        });

        preview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 防止多次点击
                ViewUtils.preventViewMultipleClick(view, 1000);

                Intent intent = new Intent(SelectLocalImagesActivity.this, UserInfoPhotoActivity.class);
                intent.putExtra("fromPage", SelectLocalImagesActivity.class.getName());
                intent.putExtra("position", 0);
                intent.putExtra("isPreview", true);
                intent.putStringArrayListExtra("photos", mSelectedImgUrls);
                intent.putStringArrayListExtra("selected_imgs", mSelectedImgUrls);
                // The viewer's limit is set to the current selection count, and the selection
                // itself is passed as the list of photos to show.
                intent.putExtra("selectAmount", mSelectedImgUrls.size());
                startActivityForResult(intent, 1011);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Dispatches on the result code first and the request code second, so a camera result and
        // a viewer result (10001) take different branches.
        switch (resultCode) {
            case Activity.RESULT_OK: {
                switch (requestCode) {
                    case 777: {// 自带相机拍照
                        // The captured file is expected at F_TAKE_PHOTO_ROOTPATH joined with the
                        // name chosen when the camera was opened. If that name was lost, a toast
                        // asks the user to choose again and the activity stays open.
                        String path = TheLConstants.F_TAKE_PHOTO_ROOTPATH + localTempImgFileName;
                        if (!TextUtils.isEmpty(localTempImgFileName)) {
                            Intent intent = new Intent();
                            intent.putExtra("image_output_path", path);
                            setResult(10009, intent);
                            intent.putExtra("selectAmount", selectAmountLimit);
                            finish();
                        } else {
                            DialogUtil.showToastShort(SelectLocalImagesActivity.this, TheLApp.getContext().getString(R.string.info_rechoise_photo));
                            return;
                        }
                        break;
                    }
                }
            }
            break;
            // The viewer sends back the full selection under "index", which replaces the current
            // one. The grid is redrawn and the counter refreshed; this is skipped if no adapter
            // has been built yet.
            case 10001: {
                if (data != null) {
                    if (mAdapter != null) {
                        mSelectedImgUrls.clear();
                        ArrayList<String> photoUrls = data.getStringArrayListExtra("index");
                        mSelectedImgUrls.addAll(photoUrls);
                        mAdapter.notifyDataSetChanged();
                        refreshSelectedAmount();
                    }
                }
                break;
            }
        }
    }

    /**
     * 初始化展示文件夹的GridView
     */
    private void data2View() {
        // Rebuilds the grid adapter from scratch for the entry at curDirIndex; it runs after the
        // scan and after each folder change.
        mImgs.clear();
        boolean isAll = mImageFolders.get(curDirIndex).isAllPhotos;
        mChooseDir.setText(mImageFolders.get(curDirIndex).getName());
        if (isAll) {
            if (allPhotos.size() > 0) {
                // Keeps exactly one placeholder at the front across repeated calls: ["p1","p2"]
                // becomes ["","p1","p2"] the first time, and later calls see "" and leave it
                // alone.
                if (!"".equals(allPhotos.get(0))) {
                    allPhotos.add(0, "");
                }
            } else {
                allPhotos.add(0, "");
            }
            // The all-photos adapter gets full paths and an empty directory; folder adapters below
            // get bare names plus the folder path.
            mAdapter = new SelectLocalImagesGridAdapter(this, allPhotos, "", selectAmountLimit, mSelectedImgUrls,true);
        } else {
            // With no folder set, the grid shows only the camera cell.
            if (mImgDir == null) {// 点击空文件夹
                mImgs.add(0, "");
                mAdapter = new SelectLocalImagesGridAdapter(this, mImgs, "",
                        selectAmountLimit, mSelectedImgUrls, false);
                mGirdView.setAdapter(mAdapter);
                return;
            }
            // Unlike the scan's count, this also requires a regular file, so a directory named
            // like x.jpg is not listed.
            File[] imageFiles = mImgDir.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String filename) {
                    String lowerName = filename.toLowerCase();
                    return (lowerName.endsWith(".jpg") || lowerName.endsWith(".png")
                            || lowerName.endsWith(".jpeg")) && new File(dir, filename).isFile();
                }
            });
            // listFiles returns null when the folder cannot be listed, which leaves an empty grid
            // apart from the camera cell.
            List<File> files = imageFiles == null ? new ArrayList<File>() : Arrays.asList(imageFiles);
            // 按修改时间倒序排列文件
            Collections.sort(files, new Comparator<File>() {
                @Override
                public int compare(File lhs, File rhs) {
                    // Compares the timestamps directly rather than subtracting them, because a
                    // long difference cast to int could overflow and flip the sign; newer files
                    // sort first.
                    return lhs.lastModified() > rhs.lastModified() ? -1 : (lhs
                            .lastModified() < rhs.lastModified() ? 1 : 0);
                }
            });
            for (File file : files) {
                mImgs.add(file.getName());
            }
            // Added after sorting so the placeholder stays at index 0.
            mImgs.add(0, "");

            mAdapter = new SelectLocalImagesGridAdapter(this, mImgs,
                    mImgDir.getAbsolutePath(), selectAmountLimit, mSelectedImgUrls, false);
        }

        mGirdView.setAdapter(mAdapter);
    }

    /**
     * 初始化控件
     */
    private void findViewById() {
        lin_back = (LinearLayout) findViewById(R.id.lin_back);
        done = (Button) findViewById(R.id.done);
        // Done and preview start dimmed and disabled, the same state refreshSelectedAmount sets
        // for zero selections.
        done.setAlpha(0.5f);
        done.setEnabled(false);

        mGirdView = (GridView) findViewById(R.id.id_gridView);
        mChooseDir = (TextView) findViewById(R.id.id_choose_dir);
        rel_choose_dir = (RelativeLayout) findViewById(R.id.rel_choose_dir);
        preview = (TextView) findViewById(R.id.id_total_count);
        preview.setAlpha(0.5f);
        preview.setEnabled(false);
    }

    public void refreshSelectedAmount() {
        // With 2 images chosen and a limit of 9, the done button reads the done text followed by "
        // (2/9)" and both buttons become active.
        int amount = mSelectedImgUrls.size();
        if (amount == 0) {
            done.setText(getString(R.string.info_done));
            done.setAlpha(0.5f);
            done.setEnabled(false);

            preview.setAlpha(0.5f);
            preview.setEnabled(false);
        } else {
            done.setText((getString(R.string.info_done)) + " (" + amount
                    + "/" + selectAmountLimit + ")");
            done.setAlpha(1.0f);
            done.setEnabled(true);

            preview.setAlpha(1.0f);
            preview.setEnabled(true);
        }
    }

    /**
     * Created as a field on the UI thread, so handleMessage runs there. Every message, whatever
     * its code, closes the loading dialog and builds the grid from the scan results.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 隐藏进度条
            DialogUtil.closeLoading();
            data2View();
        }
    };
}
