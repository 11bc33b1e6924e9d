package com.ixrorix.fingerdating.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.ixrorix.fingerdating.activity.ImageSelectActivity;

import java.io.File;

/**
 * Picking a picture: a dialog offers the camera (result 2449), the album (result 2450) and, when
 * asked, the server's avatars (ImageSelectActivity, result 4). Camera and album results are then
 * cropped through getmFileChooseUtil(): cropImage starts the system crop (result 2453) and
 * resultFile gives the cropped file's path.
 * The files live in the app's cache dir, images/, and are handed to the camera and crop apps as
 * content: URIs of the FileProvider "<package>.fileprovider" (manifest provider, res/xml/file_paths).
 */
public class ImageSelectCommon {
    public static final int REQUEST_CAMERA = 2449;
    public static final int REQUEST_ALBUM = 2450;
    public static final int REQUEST_CROP = 2453;
    public static final int REQUEST_AVATAR = 4;

    private FileChooseUtil mFileChooseUtil;

    public void showDialog(Activity activity) {
        showDialog(activity, false);
    }

    /**
     * @param withAvatars also offer "系统头像", the avatars the server has
     */
    public void showDialog(final Activity activity, final boolean withAvatars) {
        mFileChooseUtil = new FileChooseUtil(activity);
        String[] items = withAvatars ? new String[]{"拍照", "从相册选择", "系统头像"}
                : new String[]{"拍照", "从相册选择"};
        new AlertDialog.Builder(activity)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                mFileChooseUtil.takePhoto();
                                break;
                            case 1:
                                mFileChooseUtil.pickPhoto();
                                break;
                            case 2:
                                activity.startActivityForResult(new Intent(activity, ImageSelectActivity.class), REQUEST_AVATAR);
                                break;
                        }
                    }
                })
                .show();
    }

    public FileChooseUtil getmFileChooseUtil() {
        return mFileChooseUtil;
    }

    /**
     * Camera, album and crop intents of one activity, with the files they write.
     */
    public static class FileChooseUtil {
        private final Activity mActivity;
        private File mCameraFile;
        private File mCropFile;

        FileChooseUtil(Activity activity) {
            mActivity = activity;
        }

        private File newFile(String prefix) {
            File dir = new File(mActivity.getCacheDir(), "images");
            dir.mkdirs();
            return new File(dir, prefix + System.currentTimeMillis() + ".jpg");
        }

        private Uri uriOf(File file) {
            return FileProvider.getUriForFile(mActivity, mActivity.getPackageName() + ".fileprovider", file);
        }

        void takePhoto() {
            mCameraFile = newFile("camera_");
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uriOf(mCameraFile));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            mActivity.startActivityForResult(intent, REQUEST_CAMERA);
        }

        void pickPhoto() {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            mActivity.startActivityForResult(intent, REQUEST_ALBUM);
        }

        /**
         * Sends the photo just taken (2449) or picked (2450) to the system crop, cut to w x h;
         * the crop answers as 2453.
         */
        public void cropImage(int requestCode, int resultCode, Intent data, int w, int h) {
            if (resultCode != Activity.RESULT_OK) {
                return;
            }
            Uri source = requestCode == REQUEST_CAMERA ? uriOf(mCameraFile) : data.getData();
            mCropFile = newFile("crop_");
            Uri output = uriOf(mCropFile);
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(source, "image/*");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", w);
            intent.putExtra("aspectY", h);
            intent.putExtra("outputX", w);
            intent.putExtra("outputY", h);
            intent.putExtra("scale", true);
            intent.putExtra("return-data", false);
            intent.putExtra("outputFormat", "JPEG");
            intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
            // the permission flags cover the data and the clip, so the output goes in the clip too
            intent.setClipData(ClipData.newRawUri(MediaStore.EXTRA_OUTPUT, output));
            mActivity.startActivityForResult(intent, REQUEST_CROP);
        }

        /**
         * The absolute path of the cropped picture written for the 2453 result.
         */
        public String resultFile(int requestCode, int resultCode, Intent data) {
            return mCropFile.getAbsolutePath();
        }
    }
}
