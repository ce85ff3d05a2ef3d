/*
 * Runs the signed-in home screen: a side drawer menu and three actions that each produce a media
 * file and open UploadFileFragment for it. Capture and pick actions first pass a permission check;
 * when it fails, onRequestPermissionsResult runs the action later, using isVideo to tell recording
 * from gallery picking. Each action launches an external activity, and onActivityResult turns its
 * result into mediaFile and fileType before navigateToUpload checks that the file exists.
 * photoFile, videoFile and filePath link each launch to its result, so they are saved and restored
 * across recreation.
 */
package com.telladex.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.FileProvider;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUser;
import com.facebook.login.LoginManager;
import com.telladex.R;
import com.telladex.adapter.DrawerAdapter;
import com.telladex.amzonws.AWSHelper;
import com.telladex.base.BaseActivity;
import com.telladex.base.TellaDexApplication;
import com.telladex.model.DrawerItem;
import com.telladex.utils.Constants;
import com.telladex.utils.FilesFolders;
import com.telladex.utils.LocalStorage;
import com.telladex.utils.LogUtils;
import com.telladex.utils.MarshmalloUtils;
import com.telladex.utils.PopUtils;
import com.telladex.utils.StaticUtils;
import com.telladex.views.CircleImageView;
import com.telladex.views.CustomTextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity {

    private static final String TAG = MainActivity.class.getSimpleName();
    @BindView(R.id.btnSelctMedia)
    Button btnSelctMedia;
    @BindView(R.id.btnTakePicture)
    Button btnTakePicture;
    @BindView(R.id.btnRecordVideo)
    Button btnRecordVideo;
    private String[] menuTitles;
    @BindView(R.id.htab_toolbar)
    Toolbar htabToolbar;

    @BindView(R.id.ivMenu)
    ImageView ivMenu;
    @BindView(R.id.ivProfile)
    CircleImageView ivProfile;
    // navigation drawer
    private ActionBarDrawerToggle mDrawerToggle;
    private DrawerAdapter drawerAdapter;
    /**
     * One item per menu title, in array order; an item's index is the position that selectItem
     * switches on.
     */
    private List<DrawerItem> drawerItemList;
    @BindView(R.id.ivBg)
    ImageView ivBg;

    /**
     * Offset last applied on the pre-Honeycomb animation path; each new animation starts from it.
     */
    private float lastTranslate = 0.0f;
    /**
     * storagePath is read once from "storage_path" (default empty) and handed to FilesFolders;
     * fileType is "Image" or "Video" for the upload screen; filePath is the absolute path of the
     * pending photo.
     */
    private String storagePath, fileType, filePath;

    @BindView(R.id.drawer)
    DrawerLayout drawer;
    @BindView(R.id.lvLeftMenu)
    ListView lvLeftMenu;
    @BindView(R.id.flContainer)
    FrameLayout flContainer;
    @BindView(R.id.llContainer)
    LinearLayout llContainer;

    @BindView(R.id.navView)
    NavigationView navView;

    @BindView(R.id.tvUserName)
    CustomTextView tvUserName;
    @BindView(R.id.tvEmail)
    CustomTextView tvEmail;
    /**
     * Records whether the last storage-gated tap was recording or picking, so a later storage
     * permission grant runs the same action.
     */
    private boolean isVideo = false;

    /**
     * mediaFile holds the file from the latest handled result; photoFile and videoFile are the
     * output targets handed to the camera.
     */
    private File mediaFile = null, photoFile, videoFile;

    private LocalStorage localStorage;

    private CognitoUser user;

    private String username;


    /**
     * Stays true for 2000 ms after a first back press at the root, so a second press in that
     * window exits.
     */
    private boolean pressedOnce = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(MainActivity.this);
        initComponents();
        // The camera may outlive this screen; its result needs the files that it was given.
        if (savedInstanceState != null) {
            photoFile = (File) savedInstanceState.getSerializable("photoFile");
            videoFile = (File) savedInstanceState.getSerializable("videoFile");
            filePath = savedInstanceState.getString("filePath");
        }
        Log.e("onCreate", "onCreate");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones read back in onCreate.
        outState.putSerializable("photoFile", photoFile);
        outState.putSerializable("videoFile", videoFile);
        outState.putString("filePath", filePath);
    }

    private void initComponents() {
        localStorage = LocalStorage.getInstance(this);
        storagePath = localStorage.getString("storage_path", "");

        menuTitles = getResources().getStringArray(R.array.menu_title);

        username = AWSHelper.getCurrUser();
        tvUserName.setText(username);

        // Order matters: menuTitles must be loaded before loadDrawerList, and the item list must
        // exist before the adapter is built.
        loadDrawerList();
        setMenuAdapter();
        setMenuwidth();
        setMenuDrawer();

    }

    /*
   * method use to load drawer menu list
   * */
    private void loadDrawerList() {
        drawerItemList = new ArrayList<>();
        for (int i = 0; i < menuTitles.length; i++) {
            DrawerItem drawerItem = new DrawerItem();
            drawerItem.title = menuTitles[i];
            drawerItemList.add(drawerItem);
        }

    }

    /**
     * method to set drawer adaper
     */
    private void setMenuAdapter() {

        drawerAdapter = new DrawerAdapter(this, R.layout.item_drawer, drawerItemList);
        lvLeftMenu.setAdapter(drawerAdapter);

        // Taps are forwarded by position to selectItem.
        lvLeftMenu.setOnItemClickListener(new DrawerItemClickListener());

    }

    /*
   * method to set menu adapter width
   * */
    private void setMenuwidth() {
        DisplayMetrics metrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        DrawerLayout.LayoutParams params = (DrawerLayout.LayoutParams) navView.getLayoutParams();
        // Worked example: on a 1080-pixel-wide screen the navigation view gets 1080 - 360 = 720
        // pixels, two thirds of the width.
        params.width = width - width / 3;
        navView.setLayoutParams(params);
    }

    private void setMenuDrawer() {
        mDrawerToggle = new ActionBarDrawerToggle(this, drawer, R.string.drawer_open,
                R.string.drawer_close) {

            /** Called when a drawer has settled in a completely closed state. */
            public void onDrawerClosed(View view) {
                invalidateOptionsMenu();
            }

            /** Called when a drawer has settled in a completely open state. */
            public void onDrawerOpened(View drawerView) {
                invalidateOptionsMenu();
            }
        };

        mDrawerToggle = new ActionBarDrawerToggle(this, drawer, R.string.drawer_open,
                R.string.drawer_close) {

            @SuppressLint("NewApi")
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);

                // slideOffset runs from 0 (closed) to 1 (open); a 600-pixel list half open gives
                // 300, so the content slides along with the drawer.
                float moveFactor = (lvLeftMenu.getWidth() * slideOffset);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    llContainer.setTranslationX(moveFactor);
                } else {
                    // Before Honeycomb there is no translationX, so a zero-length animation from
                    // the previous offset with fillAfter holds the content at the new offset.
                    TranslateAnimation anim = new TranslateAnimation(lastTranslate, moveFactor, 0.0f, 0.0f);
                    anim.setDuration(0);
                    anim.setFillAfter(true);
                    llContainer.startAnimation(anim);
                    lastTranslate = moveFactor;
                }
            }
        };

        // Only the toggle stored last receives slide events; the transparent scrim keeps the
        // shifted content from being dimmed.
        drawer.addDrawerListener(mDrawerToggle);
        drawer.setScrimColor(Color.TRANSPARENT);

    }

    private class DrawerItemClickListener implements ListView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            selectItem(position);
        }
    }


    @OnClick({R.id.btnRecordVideo, R.id.btnSelctMedia, R.id.btnTakePicture, R.id.ivMenu})
    public void onViewClicked(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.btnRecordVideo:
                // Set before the permission check because the storage permission callback reads
                // it; the picture button leaves it unchanged, since its grant path in
                // REQUEST_ID_CAMERA_PERMISSIONS calls capturePicture directly.
                isVideo = true;
                if (MarshmalloUtils.checkStorage(MainActivity.this)) {
                    recordVideoClick();
                }
                break;
            case R.id.btnSelctMedia:
                isVideo = false;
                if (MarshmalloUtils.checkStorage(MainActivity.this)) {
                    selectFileFromGallery();
                }
                break;
            case R.id.btnTakePicture:
                if (MarshmalloUtils.checkCameraPermission(MainActivity.this))
                    capturePicture();
                break;
            case R.id.ivMenu:
                // The menu icon toggles the drawer.
                if (drawer.isDrawerOpen(Gravity.START)) {
                    drawer.closeDrawers();
                } else {
                    drawer.openDrawer(Gravity.START);
                }
                break;
        }
    }

    /**
     * method to record video form phone camera with provider and open video recorder
     */
    private void recordVideoClick() {

        videoFile = FilesFolders.setUpVideoFile(storagePath);

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            Intent takeVideoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            if (takeVideoIntent.resolveActivity(getPackageManager()) != null) {

                if (videoFile != null) {

                    Uri videoURI = FileProvider.getUriForFile(this, "com.telladex.provider",
                            videoFile);

                    takeVideoIntent.putExtra(MediaStore.EXTRA_OUTPUT, videoURI);

                    startActivityForResult(takeVideoIntent, Constants.VIDEO_CAPTURE);
                }
            }
        } else if (videoFile != null) {
            Uri fileUri = Uri.fromFile(videoFile);
            Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
            startActivityForResult(intent, Constants.VIDEO_CAPTURE);
        }
    }

    /*
    * method to capture picture
    * */
    private void capturePicture() {
        photoFile = FilesFolders.setUpPhotoFile(storagePath);

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            Intent takePictureIntent = new Intent(
                    MediaStore.ACTION_IMAGE_CAPTURE);

            // Ensure that there's a camera activity to handle the intent
            if (takePictureIntent.resolveActivity(getPackageManager()) != null) {

                // Continue only if the File was successfully created
                if (photoFile != null) {
                    // Set just before launch so that galleryAddPic in onActivityResult scans the
                    // same path; CAMERA_N_CLICK and CAMERA_CLICK are handled alike there.
                    filePath = photoFile.getAbsolutePath();
                    Uri photoURI = FileProvider.getUriForFile(this, "com.telladex.provider",
                            photoFile);
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                    startActivityForResult(takePictureIntent,
                            Constants.CAMERA_N_CLICK);
                }
            }
        } else if (photoFile != null) {
            Intent pictureActionIntent = new Intent(
                    MediaStore.ACTION_IMAGE_CAPTURE);
            filePath = photoFile.getAbsolutePath();

            pictureActionIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                    Uri.fromFile(photoFile));
            startActivityForResult(pictureActionIntent,
                    Constants.CAMERA_CLICK);
        }
    }

    /*
    * method to select file from gallery
    * */
    private void selectFileFromGallery() {
        try {
            Intent photoPickerIntent = new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            photoPickerIntent.setType("*/*");
            startActivityForResult(photoPickerIntent,
                    Constants.PHONE_GALLERY_CLICK);
        } catch (Exception e) {
            // If starting the picker throws, KitKat and later fall back to the document picker
            // under the same request code; older versions open nothing.
            e.printStackTrace();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("*/*");
                startActivityForResult(intent,
                        Constants.PHONE_GALLERY_CLICK);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("onActivityResult", resultCode + " " + resultCode + " " + data);
        // Results other than RESULT_OK are only logged, and mediaFile keeps whatever it held
        // before.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case Constants.CAMERA_CLICK:
                case Constants.CAMERA_N_CLICK:
                    galleryAddPic(filePath);
                    // Going through a URI and back to its path gives mediaFile the same path as
                    // photoFile.
                    Uri mediaUri = Uri.fromFile(photoFile);
                    if (mediaUri != null) {
                        mediaFile = new File(mediaUri.getPath());
                    }
                    fileType = "Image";
                    break;
                case Constants.PHONE_GALLERY_CLICK:
                    String path = "";
                    if (data != null) {
                        Uri _uri = data.getData();
                        if (_uri != null) {
                            // Asks the provider for the DATA column to turn the content URI into a
                            // file path; only the first row is used.
                            Cursor cursor = getContentResolver().query(_uri,
                                    new String[]{android.provider.MediaStore.Images.ImageColumns.DATA},
                                    null, null, null);
                            // A provider may answer with no cursor or an empty one.
                            if (cursor != null) {
                                if (cursor.moveToFirst()) {
                                    path = cursor.getString(0);
                                }
                                cursor.close();
                            }
                        }
                    }
                    // An empty path leaves mediaFile null, which makes navigateToUpload show its
                    // null-file message.
                    if (!TextUtils.isEmpty(path)) {
                        mediaFile = new File(path);
                    } else {
                        Log.d(TAG, "internal error ");
                        mediaFile = null;
                    }
                    Uri selectedMediaUri = data != null ? data.getData() : null;
                    // The type comes from whether the URI text contains "image" or "video". If there
                    // is no URI or it contains neither, fileType keeps its previous value.
                    if (selectedMediaUri != null && selectedMediaUri.toString().contains("image")) {
                        // Handle the image
                        fileType = "Image";
                    } else if (selectedMediaUri != null && selectedMediaUri.toString().contains("video")) {
                        // Handle the videos
                        fileType = "Video";
                    }
                    break;

                case Constants.VIDEO_CAPTURE:
                    fileType = "Video";
                    Log.e("file saved", videoFile + " ");
                    mediaFile = videoFile;
                    break;
                default:
                    Log.d(TAG, "onActivityResult returned an unrecognized [requestCode]: " + requestCode);
                    // Unknown request codes return before navigateToUpload, so no upload screen
                    // opens.
                    return;
            }

            navigateToUpload(mediaFile);
        } else {
            Log.d(TAG, "[resultCode] was not [RESULT_OK]");
        }
    }

    private void navigateToUpload(File mediaFile) {
        // The upload screen opens only for a non-null file that exists; each failure case shows a
        // long toast instead.
        if (mediaFile != null) {
            if (!mediaFile.exists()) {
                Log.d(TAG, "[mediaFile] " + mediaFile + " does not exist");
                Toast.makeText(this, "[mediaFile] " + mediaFile + " does not exist", Toast.LENGTH_LONG).show();
            } else {
                Bundle bundle = new Bundle();
                // The type and absolute path go to the fragment under the keys "fileType" and
                // "filepath".
                bundle.putString("fileType", fileType);
                bundle.putString("filepath", mediaFile.getAbsolutePath());
                addFragment(new UploadFileFragment(), true, true, bundle);
            }
        } else {
            Log.d(TAG, "[mediaFile] was [null] for [requestCode] ");
            Toast.makeText(this, "[mediaFile] was [null] for [requestCode] ", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Marks this screen as selected, so the drawer's first entry only closes the drawer
        // instead of starting MainActivity again.
        TellaDexApplication.selFrag = TAG;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so permissions are asked for again each time the screen returns.
        MarshmalloUtils.checkAndRequestPermissions(this);
    }


    /**
     * method handled navigation drawer items
     *
     * @param position
     */
    private void selectItem(int position) {

        // Positions follow the menu_title order: 0 returns home, 1 opens the training page in a
        // browser, 2 asks to confirm signing out.
        switch (position) {
            case 0:
                if (TellaDexApplication.selFrag.equalsIgnoreCase(TAG))
                    drawer.closeDrawers();
                else
                    StaticUtils.startNewActivity(this, MainActivity.class, false, false);
                break;
            case 1:
                openWebPage("https://www.app-training.example/training");
                break;
            case 2:
                PopUtils.showDialog(MainActivity.this, getString(R.string.app_name), getString(R.string.are_you_sure_want_to_exit_from_app), getString(R.string.yes), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // login_type defaults to "FB", so when no value is stored, the
                                // Facebook session is logged out through LoginManager; otherwise
                                // the Cognito user for the stored username is signed out of the
                                // pool.
                                if (localStorage.getString("login_type", "FB").equalsIgnoreCase("FB"))
                                    LoginManager.getInstance().logOut();
                                else {
                                    user = AWSHelper.getPool().getUser(username);
                                    user.signOut();
                                }
                                exit();
                            }
                        }
                        , getString(R.string.no), null);
                break;
        }

        // Runs for every position, including ones without a case.
        drawer.closeDrawers();

    }

    public void openWebPage(String url) {
        Uri webpage = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
        // The resolveActivity check avoids ActivityNotFoundException when no app handles the URL;
        // in that case the tap does nothing.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        }
    }

    /**
     * method to exit from app
     */
    private void exit() {
        // Local storage is cleared before the sign-in screen starts.
        localStorage.clearLocalStorage();
        StaticUtils.startNewActivity(this, SignInActivity.class, true, true);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        LogUtils.d(TAG, "Permission callback called-------");
        switch (requestCode) {

            /**
             * Case  for Media
             */

            case Constants.REQUEST_ID_MULTIPLE_PERMISSIONS: {

                // An empty grantResults array, which Android sends when the request is
                // interrupted, does nothing. A single denied entry makes the whole request count
                // as denied.
                if (grantResults.length > 0) {
                    boolean isAllPermissionsGranted = true;
                    for (int i = 0; i < grantResults.length; i++) {
                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                            isAllPermissionsGranted = false;
                        }
                    }
                    // For this combined request, a full grant needs no follow-up action.
                    if (isAllPermissionsGranted) {

                    } else if (
                            ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA) ||
                                    ActivityCompat.shouldShowRequestPermissionRationale(
                                            this,
                                            Manifest.permission.READ_EXTERNAL_STORAGE) ||
                                    ActivityCompat.shouldShowRequestPermissionRationale(
                                            this,
                                            Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        // shouldShowRequestPermissionRationale is true when a permission was
                        // denied but may still be asked for, so the user is asked to grant it;
                        // otherwise, as after "don't ask again", the user is pointed to settings.
                        Toast.makeText(
                                this,
                                getString(R.string.please_grant_permissions),
                                Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(
                                this,
                                getString(R.string.go_setting_enable_permission),
                                Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            }

            case Constants.REQUEST_ID_STORAGE_PERMISSIONS: {

                if (grantResults.length > 0) {
                    boolean isAllPermissionsGranted = true;
                    for (int i = 0; i < grantResults.length; i++) {
                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                            isAllPermissionsGranted = false;
                        }
                    }
                    if (isAllPermissionsGranted) {

                        // Runs again whichever storage-gated action was tapped before the
                        // permission prompt.
                        if (isVideo) {
                            recordVideoClick();
                        } else {
                            selectFileFromGallery();
                        }

                    } else if (
                            ActivityCompat.shouldShowRequestPermissionRationale(
                                    this,
                                    Manifest.permission.READ_EXTERNAL_STORAGE) ||
                                    ActivityCompat.shouldShowRequestPermissionRationale(
                                            this,
                                            Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        Toast.makeText(
                                this,
                                getString(R.string.please_grant_permissions),
                                Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(
                                this,
                                getString(R.string.go_setting_enable_permission),
                                Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            }

            case Constants.REQUEST_ID_CAMERA_PERMISSIONS: {

                if (grantResults.length > 0) {
                    boolean isAllPermissionsGranted = true;
                    for (int i = 0; i < grantResults.length; i++) {
                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                            isAllPermissionsGranted = false;
                        }
                    }
                    if (isAllPermissionsGranted) {
                        // The picture action is the only one gated by this request, so it is run
                        // directly after a full grant.
                        capturePicture();
                    } else if (
                            ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                        Toast.makeText(
                                this,
                                getString(R.string.please_grant_permissions),
                                Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(
                                this,
                                getString(R.string.go_setting_enable_permission),
                                Toast.LENGTH_SHORT).show();
                    }
                }
            }
            break;
        }
    }

    /*
  * method to update gallery with added media file
  * */
    private void galleryAddPic(String photoPath) {
        System.out.println("try to add photo photoPath: " + photoPath);
        // The media scanner broadcast makes the new photo visible to gallery apps.
        Intent mediaScanIntent = new Intent(
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File f = new File(photoPath);
        Uri contentUri = Uri.fromFile(f);
        mediaScanIntent.setData(contentUri);
        sendBroadcast(mediaScanIntent);
    }

    /**
     * Returns the same DrawerLayout this activity binds and controls.
     */
    public DrawerLayout getDrawerInstance() {
        return drawer;
    }

    @Override
    public void onBackPressed() {
        FragmentManager fm = getSupportFragmentManager();
        // Back first closes an open drawer; only then does it pop fragments or handle exiting.
        if (drawer.isDrawerOpen(Gravity.LEFT)) {
            drawer.closeDrawers();
        } else if (fm.getBackStackEntryCount() == 0) {
            if (pressedOnce) {
                localStorage.clearLocalStorage();
                super.onBackPressed();
            } else {
                pressedOnce = true;
                Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
                // The first press arms the exit and this runnable disarms it after 2000 ms, so a
                // press at 1500 ms exits and one at 2500 ms only shows the toast again.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pressedOnce = false;
                    }
                }, 2000);
            }
        } else {
            localStorage.clearLocalStorage();
            super.onBackPressed();
        }

    }

}
