/*
 * Extracts H5 front-end component zip packages into a per-app directory and turns each one into an
 * H5Pack holding its local folder and its parsed webApp.json. The synchronous methods do the work.
 * They locate or copy the zip under basePath and read a pack name from the webApp.json inside the
 * zip. They extract into a folder of that name, adding a _temp suffix when requested, then rename
 * any webapp_ folder to the pack name, parse the first directory found and register its white list
 * with RequestInterceptorHub. The asynchronous overloads wrap these calls in UnpackTask and report
 * through UnPackListener. basePath is shared mutable state: the all-packages call overwrites it
 * whenever it is given a non-empty path, which also changes where later single-package calls
 * extract.
 */
package h5.resource;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import app.util2.AppUtils;

import com.blankj.utilcode.util.FileUtils;
import lib.json.core.JsonUtils;
import app.tools.support.util.H5Constants;

import app.h5.whitelist.RequestInterceptorHub;

import com.common.mellera.unzip.H5Pack;
import com.common.mellera.unzip.H5ResourceManagerFactory;
import com.common.mellera.unzip.IH5ResourceManager;
import com.common.mellera.unzip.UnPackListener;
import com.common.mellera.unzip.WebAppJson;
import com.common.mellera.unzip.WebAppJsonParser;
import com.common.mellera.utils.Constants;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.io.inputstream.ZipInputStream;
import net.lingala.zip4j.model.FileHeader;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

public class SdH5ResourceUnpacker implements IH5ResourceManager {
    /**
     * Root for extraction, ending in a separator so pack names can be appended directly;
     * unPackAllH5ResourcesSync replaces it whenever it receives a non-empty path.
     */
    public String basePath;
    /**
     * Reads the webApp.json of an extracted module directory; shared by every unpack call on this
     * instance.
     */
    public WebAppJsonParser parser;

    /**
     * Defaults to <filesDir>/h5Resources/; a debuggable build with a configured H5Constants root
     * uses that root instead. A null filesDir leaves an empty root, so the path starts at the
     * separator.
     */
    public SdH5ResourceUnpacker() {
        File filesDir = AppUtils.getApp().getFilesDir();
        String rootPath = filesDir == null ? "" : filesDir.getAbsolutePath();
        if (AppUtils.isDebuggable() && !TextUtils.isEmpty(H5Constants.getRootPath())) {
            rootPath = H5Constants.getRootPath();
        }

        this.basePath = rootPath + File.separator + "h5Resources" + File.separator;
        this.parser = new WebAppJsonParser();
    }

    /**
     * Returns the pack name for a zip without extracting it. It looks for an entry whose second
     * path segment is webApp.json, so webapp_shop/webApp.json matches while a root-level
     * webApp.json (one segment) does not. The name is h5packCode if non-empty, otherwise
     * webApp.webAppName. An invalid zip or no matching entry gives "", and read errors are logged
     * and rethrown.
     */
    public final String readPackName(String zipPath) throws Exception {
        zipPath.replaceAll("\\\\", "/");
        ZipFile zFile = new ZipFile(zipPath);

        zFile.setCharset(Charset.forName("UTF-8"));

        // Encrypted archives need the password set before entry contents can be read through
        // getInputStream.
        if (zFile.isEncrypted()) zFile.setPassword("<zip-password>".toCharArray());
        if (!zFile.isValidZipFile()) return "";

        List<FileHeader> zList = zFile.getFileHeaders();
        System.out.println(zList.size());

        int i = 0;
        for (; i < zList.size(); i++) {
            FileHeader fileHeader = zList.get(i);
            String[] fileName = fileHeader.getFileName().split("/");

            if (fileName.length >= 2 && "webApp.json".equals(fileName[1])) {
                ZipInputStream is = zFile.getInputStream(fileHeader);

                InputStreamReader isr = null;
                BufferedReader br = null;

                WebAppJson webAppJson = null;
                try {
                    isr = new InputStreamReader(is, "UTF-8");
                    br = new BufferedReader(isr);
                    StringBuilder result = new StringBuilder();

                    String line = null;
                    // Lines are joined without separators, which JSON tolerates because line
                    // breaks there are only whitespace between tokens.
                    while ((line = br.readLine()) != null) {
                        result.append(line);
                    }
                    br.close();
                    isr.close();

                    webAppJson = JsonUtils.fromJson(result.toString(), WebAppJson.class);
                } catch (IOException e) {
                    e.printStackTrace();
                    Log.e("H5ResourceManagerSD", "解析webApp.json出错");
                    throw e;
                }
                return TextUtils.isEmpty(webAppJson.h5packCode) ? webAppJson.webApp.webAppName : webAppJson.h5packCode;
            }
        }
        return "";
    }

    /**
     * Rejects a target that escapes the base after canonical resolution, such as a pack name
     * containing ../. Comparing against baseDir plus a separator stops a sibling like h5ResourcesX
     * from passing as a prefix of h5Resources. A target equal to the base itself is allowed, which
     * is the case when the pack name is empty.
     */
    private static void checkInsideBase(File base, File target) throws IOException {
        String baseDir = base.getCanonicalPath();
        String targetDir = target.getCanonicalPath();
        if (!targetDir.equals(baseDir) && !targetDir.startsWith(baseDir + File.separator)) {
            throw new IOException("前端组件包名称无效");
        }
    }

    /**
     * Returns whichever directory comes first in the array, in the unsorted order File.listFiles
     * produced, or null if there is none; the array must not be null.
     */
    public final File findFirstDirectory(File[] fileArray) {
        for (File file : fileArray) {
            if (file.isDirectory()) {
                return file;
            }
        }
        return null;
    }

    @Override
    public void unPackAllH5ResourcesAsync(String zipsPath, UnPackListener unpackFinish) {
        // An empty singlePath selects the all-packages branch in UnpackTask; THREAD_POOL_EXECUTOR
        // lets several tasks run in parallel, all sharing this instance's basePath and parser.
        UnpackTask unpackTask = new UnpackTask(this, zipsPath, "", false, unpackFinish);
        unpackTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public ArrayList<H5Pack> unPackAllH5ResourcesSync(String zipsPath) throws IOException {
        // Delegates with temp false, so packs extract into folders named after the pack alone.
        return unPackAllH5ResourcesSync(zipsPath, false);
    }

    @Override
    public void unPackTheH5ResourceAsync(String zip, UnPackListener unPackFinish) {
        // A non-empty singlePath puts UnpackTask in single-pack mode, with temp false.
        UnpackTask unpackTask = new UnpackTask(this, "", zip , false, unPackFinish);
        unpackTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public H5Pack unPackTheH5ResourceSync(String zip) throws IOException {
        return unPackTheH5ResourceSync(zip, false);
    }

    @Override
    public void unPackAllH5ResourcesAsync(String zipsPath, boolean isAdd, UnPackListener unPackFinish) {
        // isAdd becomes UnpackTask's temp flag, which the sync call uses to add the _temp suffix.
        UnpackTask unpackTask = new UnpackTask(this, zipsPath, "", isAdd, unPackFinish);
        unpackTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public ArrayList<H5Pack> unPackAllH5ResourcesSync(String zipsPath, boolean temp) throws IOException {
        // A non-empty zipsPath permanently replaces basePath, e.g. /sdcard/packs becomes
        // /sdcard/packs/ so names can be appended.
        if (!TextUtils.isEmpty(zipsPath)) {
            basePath = !zipsPath.endsWith("/") ? zipsPath + File.separator : zipsPath;
        }

        File baseFile = new File(basePath);
        ArrayList<String> packList = new ArrayList();

        File zipsDirectory = baseFile.getAbsoluteFile();
        File[] entries = zipsDirectory.listFiles();
        if (entries == null) return null;

        // Every subdirectory is deleted first, clearing folders left by earlier extractions before
        // anything is unpacked.
        for (File file : entries) {
            if (file.isDirectory()) {
                FileUtils.delete(file);
            } else if (file.isFile() && file.getName().endsWith(".zip")) {
                packList.add(file.getName());
            }
        }

        // An empty directory counts as failure rather than as an empty result.
        if (packList.size() == 0) throw new IOException("未找到前端组件包");

        InputStreamReader isr = null;
        BufferedReader br = null;
        ArrayList<H5Pack> h5Packs = new ArrayList();
        for (String zipName : packList) {
            if (!FileUtils.createOrExistsDir(baseFile)) throw new IOException("创建前端组件包解压路径失败");

            File tempFile;
            File zipFile;
            String pack;
            try {
                // A zip whose name cannot be read falls back to "", which extracts into the base
                // directory itself, or into <base>_temp when temp is set.
                pack = readPackName(baseFile.getAbsolutePath() + File.separator + zipName);
            } catch (Exception e) {
                e.printStackTrace();
                pack = "";
            }

            String path = pack;
            // Example: pack shop with temp true extracts into <base>shop_temp, and a webapp_
            // folder inside is renamed to shop, giving <base>shop_temp/shop.
            if (temp) {
                path = (pack + "_temp");
            }

            zipFile = new File(baseFile, zipName);
            tempFile = new File(basePath + path);
            // Checked before the directory is created, so a pack name pointing outside the base
            // fails before anything is written.
            checkInsideBase(baseFile, tempFile);
            if (FileUtils.createOrExistsDir(tempFile)) {
                try {
                    AppUtils.unzip(zipFile.getAbsolutePath(), tempFile.getAbsolutePath(), "<zip-password>");
                    File[] allFiles = tempFile.getAbsoluteFile().listFiles();
                    for (File file : allFiles) {
                        // FileUtils.rename keeps the folder in its parent and only changes its
                        // name; the _temp suffix is stripped so the inner module folder carries
                        // the plain pack name.
                        if (file.isDirectory() && file.getName().startsWith("webapp_")) {
                            FileUtils.rename(file, path.replace("_temp", ""));
                        }
                    }
                    File[] modules = tempFile.getAbsoluteFile().listFiles();
                    // The module directory is the first directory in the listing taken after
                    // renaming; the same listing is reused for the local path, so both refer to
                    // the same folder.
                    File webApp = findFirstDirectory(modules);
                    WebAppJson parserWebAppJson = parser.parse(webApp);
                    if (parserWebAppJson != null) {
                        // When a debug module is present, the pack's url is replaced by the H5
                        // service url.
                        if (H5ResourceManagerFactory.mHaveDebugModule) {
                            parserWebAppJson.url = Constants.getH5ServiceUrl();
                        }
                        // White-list entries are added as each pack succeeds, so a later failure
                        // in the loop leaves earlier entries registered.
                        RequestInterceptorHub.getInstance().addWhiteList(parserWebAppJson.whiteList);
                        H5Pack h5Pack = new H5Pack();
                        h5Pack.setLocalPath(findFirstDirectory(modules).getAbsolutePath());
                        h5Pack.setWebAppJson(parserWebAppJson);
                        h5Packs.add(h5Pack);
                    } else {
                        // A module without a parsable webApp.json fails the whole batch.
                        throw new IOException("读取前端组件包配置文件失败");
                    }
                } catch (ZipException e1) {
                    AppUtils.closeQuietly(isr);
                    AppUtils.closeQuietly(br);
                    // Zip errors are rewrapped as IOException with the original message; the async
                    // path reports them only as a failure.
                    throw new IOException("解压前端组件包失败:" + e1.getMessage());
                }
            } else {
                throw new IOException("创建目标解压文件夹失败");
            }
        }
        AppUtils.closeQuietly(isr);
        AppUtils.closeQuietly(br);
        return h5Packs;
    }

    @Override
    public void unPackTheH5ResourceAsync(String zip, boolean temp, UnPackListener unPackFinish) {
        UnpackTask unpackTask = new UnpackTask(this, "", zip, temp, unPackFinish);
        unpackTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public H5Pack unPackTheH5ResourceSync(String zip, boolean isAdd) throws IOException {
        File baseFile = new File(this.basePath);

        if (!FileUtils.createOrExistsDir(baseFile)) throw new IOException("创建前端组件包解压路径失败");

        File file = new File(zip);
        if (!file.exists()) throw new IOException(zip + "does not exist.");

        InputStreamReader isr = null;
        BufferedReader br = null;

        String pack = "";
        try {
            // Failures reading the name are swallowed, leaving pack as "" so extraction goes to
            // the base or <base>_temp.
            pack = readPackName(zip);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String path = pack;
        if (isAdd) {
            path = (pack + "_temp");
        }
        // Validated before the zip is copied, so a rejected name leaves the base directory
        // unchanged.
        checkInsideBase(baseFile, new File(basePath + path));

        boolean moveResult;
        File zipFile = new File(baseFile, file.getName());
        // The canonical comparison skips the copy when the zip already sits in the base directory,
        // so a file is never copied onto itself.
        if (!zipFile.getCanonicalPath().equals(file.getCanonicalPath())) {
            if (file.isDirectory()) {
                moveResult = FileUtils.copy(file, zipFile);
            } else {
                moveResult = FileUtils.copy(file, zipFile);
            }
            if (!moveResult) throw new IOException("zip文件复制失败");
        }

        // An existing folder for this pack is removed so files from an older version do not
        // survive the new extraction. With an empty path the base itself is kept, since deleting
        // it would remove every pack and the copied zip.
        if (!TextUtils.isEmpty(path)) {
            File tempFile = new File(baseFile, path);
            if (tempFile.exists() && tempFile.isDirectory()) FileUtils.delete(tempFile);
        }

        File targetFile = new File(basePath + path);

        if (FileUtils.createOrExistsDir(targetFile)) {
            try {
                AppUtils.unzip(zipFile.getAbsolutePath(), targetFile.getAbsolutePath(), "<zip-password>");
                File[] allFiles = targetFile.getAbsoluteFile().listFiles();
                // Same renaming as the batch method: a webapp_ folder takes the pack name without
                // the _temp suffix.
                for (File f : allFiles) {
                    if (f.isDirectory() && f.getName().startsWith("webapp_")) {
                        FileUtils.rename(f, path.replace("_temp", ""));
                    }
                }
                File[] modules = targetFile.getAbsoluteFile().listFiles();

                File f = findFirstDirectory(modules);
                WebAppJson parserWebAppJson = parser.parse(f);
                if (parserWebAppJson != null) {
                    // The white list is registered before the pack is returned to the caller.
                    RequestInterceptorHub.getInstance().addWhiteList(parserWebAppJson.whiteList);
                    H5Pack h5Pack = new H5Pack();
                    h5Pack.setWebAppJson(parserWebAppJson);
                    h5Pack.setLocalPath(findFirstDirectory(modules).getAbsolutePath());
                    AppUtils.closeQuietly(isr);
                    AppUtils.closeQuietly(br);
                    return h5Pack;
                } else {
                    throw new IOException("读取前端组件包配置文件失败");
                }
            } catch (ZipException e1) {
                e1.printStackTrace();
                AppUtils.closeQuietly(isr);
                AppUtils.closeQuietly(br);
                throw new IOException("解压前端组件包失败:" + e1.getMessage());
            }
        } else {
            throw new IOException("创建目标解压文件夹失败");
        }
    }

    /**
     * Runs one of the synchronous unpack methods off the main thread and maps the outcome onto
     * UnPackListener. An empty singlePath means all packs under allPath; otherwise the task
     * unpacks the single zip at singlePath.
     */
    public static class UnpackTask extends AsyncTask<Void, Void, ArrayList<H5Pack>> {

        public String singlePath;
        public String allPath;
        public boolean temp;
        public UnPackListener listener;
        public SdH5ResourceUnpacker owner;

        public UnpackTask(SdH5ResourceUnpacker owner, String allPath, String singlePath, boolean temp, UnPackListener unPackFinish) {
            this.singlePath = singlePath;
            this.owner = owner;
            this.allPath = allPath;
            this.temp = temp;
            this.listener = unPackFinish;
        }

        @Override
        public ArrayList<H5Pack> doInBackground(Void... objects) {
            ArrayList<H5Pack> packArrayList = null;
            try {
                if (TextUtils.isEmpty(singlePath)) {
                    packArrayList = owner.unPackAllH5ResourcesSync(allPath, temp);
                } else {
                    H5Pack pack = owner.unPackTheH5ResourceSync(singlePath, temp);
                    packArrayList = new ArrayList<>();
                    packArrayList.add(pack);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return packArrayList;
        }

        @Override
        public void onPostExecute(ArrayList<H5Pack> h5Packs) {
            super.onPostExecute(h5Packs);
            if (h5Packs == null) {
                if (listener != null) listener.onUnpackFail();
            } else {
                if (TextUtils.isEmpty(singlePath)) {
                    if (listener != null) listener.onUnpackAll(h5Packs);
                } else {
                    if (listener != null) listener.onUnpack(h5Packs.get(0));
                }
            }
        }
    }
}
