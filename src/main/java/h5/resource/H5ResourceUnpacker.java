/*
 * Before unpacking, copies each .zip file listed directly under the h5 assets folder into the
 * target directory. SdH5ResourceUnpacker then unpacks them.
 */
package h5.resource;

import android.content.res.AssetManager;
import android.text.TextUtils;

import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.FileUtils;

import app.util2.AppUtils;

import com.common.mellera.unzip.H5Pack;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * assets 中的 H5 资源包：先把 assets/h5/ 下的 zip 复制到解压根目录，再按 SdH5ResourceUnpacker 解压
 */
public class H5ResourceUnpacker extends SdH5ResourceUnpacker {
    public static final String ASSETS_DIR = "h5";

    @Override
    public ArrayList<H5Pack> unPackAllH5ResourcesSync(String zipsPath, boolean temp) throws IOException {
        // An empty zipsPath falls back to basePath for the copy, but the superclass still receives
        // the original zipsPath.
        String target = TextUtils.isEmpty(zipsPath) ? basePath : zipsPath;
        if (!FileUtils.createOrExistsDir(target)) throw new IOException("创建前端组件包解压路径失败");
        AssetManager assets = AppUtils.getApp().getAssets();
        String[] names = assets.list(ASSETS_DIR);
        if (names != null) {
            // Entries without .zip, such as subfolders, are skipped. One failed copy stops the
            // whole run with IOException.
            for (String name : names) {
                if (name.endsWith(".zip")
                        && !FileIOUtils.writeFileFromIS(new File(target, name), assets.open(ASSETS_DIR + "/" + name))) {
                    throw new IOException("复制前端组件包失败:" + name);
                }
            }
        }
        return super.unPackAllH5ResourcesSync(zipsPath, temp);
    }
}
