// Stand-in for TakePhoto's TakePhotoFragment (not served by any registry): a support Fragment that
// asks the gallery (ACTION_PICK) or the camera (ACTION_IMAGE_CAPTURE into the given file, handed
// over as a content Uri of the app's FileProvider <package>.fileprovider) for a picture and turns
// the activity result into takeSuccess (with the file path), takeCancel or takeFail.
package com.jph.takephoto.app;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;

import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;

import java.io.File;

public class TakePhotoFragment extends Fragment {

    private static final int PICK_FROM_GALLERY = 1001;
    private static final int PICK_FROM_CAPTURE = 1002;

    private Uri captureUri;

    private final TakePhoto takePhoto = new TakePhoto() {
        @Override
        public void onPickFromGallery() {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            startActivityForResult(intent, PICK_FROM_GALLERY);
        }

        @Override
        public void onPickFromCapture(Uri outPutUri) {
            captureUri = outPutUri;
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, !"file".equals(outPutUri.getScheme()) ? outPutUri
                    : FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".fileprovider", new File(outPutUri.getPath())));
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            startActivityForResult(intent, PICK_FROM_CAPTURE);
        }
    };

    public TakePhoto getTakePhoto() {
        return takePhoto;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != PICK_FROM_GALLERY && requestCode != PICK_FROM_CAPTURE) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
        if (resultCode == Activity.RESULT_CANCELED) {
            takeCancel();
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            takeFail(new TResult(null), "操作失败");
            return;
        }
        Uri uri = requestCode == PICK_FROM_CAPTURE ? captureUri : (data == null ? null : data.getData());
        String path = uri == null ? null : pathOf(uri);
        if (path == null) {
            takeFail(new TResult(null), "获取图片路径失败");
        } else {
            takeSuccess(new TResult(new TImage(path)));
        }
    }

    /**
     * A file Uri's path, or the _data column of a content Uri.
     */
    private String pathOf(Uri uri) {
        if ("file".equals(uri.getScheme())) return uri.getPath();
        Cursor cursor = getActivity().getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor == null) return null;
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    public void takeSuccess(TResult result) {
    }

    public void takeFail(TResult result, String msg) {
    }

    public void takeCancel() {
    }
}
