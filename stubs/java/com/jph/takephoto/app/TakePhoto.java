// Stand-in for TakePhoto's TakePhoto interface (not served by any registry): the two ways to get a
// picture; the answer comes back to the TakePhotoFragment's takeSuccess/takeFail/takeCancel.
package com.jph.takephoto.app;

import android.net.Uri;

public interface TakePhoto {

    void onPickFromGallery();

    void onPickFromCapture(Uri outPutUri);
}
