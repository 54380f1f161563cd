/*
 * Exposes phone functions to the web side: opening the dialer, and sharing an image or text
 * through the system chooser. Each method parses its argument from the JSON data, starts an
 * activity on the fragment's host activity, then reports through the callback. Malformed JSON is
 * only logged and leaves the parameter empty.
 */
package com.common.hatom.plugin;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;

import lib.json.core.JsonUtils;

import com.common.hatom.bean.FailResult;
import com.common.hatom.bean.SuccessResult;
import com.common.hatom.core.MelleraFragment;
import com.common.hatom.jsbridge.CallBackFunction;

import org.json.JSONException;
import org.json.JSONObject;

public class SystemPlugin extends MelleraPlugin {

    public void phoneCall(MelleraFragment melleraFragment, String data, CallBackFunction function) {

        String phoneNumber = "";

        try {
            JSONObject jsonObject = new JSONObject(data);
            phoneNumber = jsonObject.optString("phoneNumber");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // ACTION_DIAL only opens the dialer with the number filled in, and the user still places
        // the call, so success means only that the dialer was started.
        Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
        melleraFragment.requireActivity().startActivity(callIntent);

        function.onCallBack(JsonUtils.toJson(new SuccessResult()));
    }

    public void sharePic(MelleraFragment melleraFragment, String data, CallBackFunction function) {
        String pic = "";
        try {
            JSONObject jsonObject = new JSONObject(data);
            pic = jsonObject.optString("pic");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The image arrives as Base64 text. It is saved to the media store first because the share
        // intent needs a content URI, not raw bytes.
        byte[] bytes = Base64.decode(pic, Base64.DEFAULT);
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        String imgPath = MediaStore.Images.Media.insertImage(melleraFragment.requireActivity().getContentResolver(), bitmap, null, null);
        // insertImage returns null when saving fails, and the method then replies with a failure
        // and starts no share.
        if (imgPath == null) {
            function.onCallBack(JsonUtils.toJson(new FailResult("图片保存失败")));
            return;
        }
        Uri uri = Uri.parse(imgPath);
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        shareIntent.setType("image/*");
        melleraFragment.requireActivity().startActivity(Intent.createChooser(shareIntent, "分享到"));

        function.onCallBack(JsonUtils.toJson(new SuccessResult()));
    }


    public void shareText(MelleraFragment melleraFragment, String data, CallBackFunction function) {
        String text = "";
        try {
            JSONObject jsonObject = new JSONObject(data);
            text = jsonObject.optString("text");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, text);
        shareIntent.setType("text/plain");
        // The chooser lets the user pick the target app. The callback reports success once the
        // chooser is started, not whether anything was shared.
        melleraFragment.requireActivity().startActivity(Intent.createChooser(shareIntent, "分享到"));

        function.onCallBack(JsonUtils.toJson(new SuccessResult()));
    }

}
