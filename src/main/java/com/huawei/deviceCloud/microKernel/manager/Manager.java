/*
 * Sets up and maintains micro-kernel plugins kept in the app's files directory. init makes sure
 * the plugin list exists, copies bundled plugins from assets into per-plugin
 * "_microkernel/current/" folders when they are missing or older, saves the list, and then runs an
 * online update check at most once per configured interval. checkSinglePlugin compares a
 * downloaded plugin description with the stored one and tells an IUpdateNotifier whether a newer
 * version exists, and startPluginDownload fetches the plugin file. loadPlugin installs a stored
 * plugin into the MicroKernelFramework and loads it. One Manager is shared through getInstance,
 * and PluginListStore holds the plugin list that every step reads and writes.
 */
package com.huawei.deviceCloud.microKernel.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.huawei.deviceCloud.microKernel.PluginException;
import com.huawei.deviceCloud.microKernel.config.Configuration;
import com.huawei.deviceCloud.microKernel.core.MicroKernelFramework;
import com.huawei.deviceCloud.microKernel.core.PluginLoader;
import com.huawei.deviceCloud.microKernel.core.source.PluginSource;
import com.huawei.deviceCloud.microKernel.manager.update.DownloadManager;
import com.huawei.deviceCloud.microKernel.manager.update.IUpdateNotifier;
import com.huawei.deviceCloud.microKernel.manager.update.PluginListStore;
import com.huawei.deviceCloud.microKernel.manager.update.info.ComponentInfo;
import com.huawei.deviceCloud.microKernel.util.EXLogger;
import com.huawei.deviceCloud.microKernel.util.FileUtil;
import com.huawei.deviceCloud.microKernel.util.Json;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * Mangaer是SDK加载管理类。
 */
public class Manager {
    static final EXLogger logger = EXLogger.getInstance();

    /**
     * Created once under lock; later getInstance calls return it unchanged.
     */
    private static Manager instance = null;

    private static Object lock = new Object();

    /**
     * Absolute files directory with no trailing separator; relative plugin paths are appended to
     * it directly.
     */
    protected String filesDirPath;

    private PluginListStore pluginListStore = null;

    /**
     * Package-visible so the static startPluginDownload can reach it through a Manager argument.
     */
    DownloadManager downloader = null;

    private MicroKernelFramework framework;

    private Context appContext;

    private ConnectivityManager connectivityManager;

    public static final String PLUGIN_EXTENTION = ".plugin";

    public static final String PLUGINLIST_JSON_FILENAME = "pluginList.json";

    /**
     * 构造函数
     *
     * @param context
     *            android.context
     * @param framework
     *            MicroKernelFramework
     */
    public Manager(Context context, MicroKernelFramework framework) {
        this.appContext = context;
        this.framework = framework;
        filesDirPath = context.getFilesDir().getAbsolutePath();
        pluginListStore = PluginListStore.getInstance(appContext);
        downloader = DownloadManager.getInstance(appContext);
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * 下载组件文件到本地目录
     *
     * @param manager
     *            Manager
     * @param info
     *            组件描述类
     * @param file
     *            组件json文件
     * @param notifier
     *            通知类
     */
    static void startPluginDownload(Manager manager, ComponentInfo info, File file, IUpdateNotifier notifier) {
        PluginDownloadListener listener = new PluginDownloadListener(manager, notifier, info, file);
        notifier.startDownload(info);
        manager.downloader.download(info.getDownloadURL() + info.getPackageName() + PLUGIN_EXTENTION,
                manager.filesDirPath + info.getFilePath(), listener);
    }

    /**
     * 拷贝组件文件
     *
     * @param path
     *            拷贝路径
     * @param pluginId
     *            组件名称
     * @param ctx
     *            android.context
     *
     */
    public static void copyPlugin(String path, String pluginId, Context ctx) {
        // path must end with a separator, since the file name is appended directly, as init does
        // with ".../current/". IOException is only logged, so callers cannot see a failed copy.
        String pluginFileName = pluginId + PLUGIN_EXTENTION;

        try {
            logger.d("copyPlugin, from ", pluginFileName, " to ", path);
            FileUtil.copyFile(ctx.getAssets().open(pluginFileName), path + pluginFileName);
        } catch (IOException e) {
            logger.e("Fail to copy ", pluginFileName, " to ", path, e);
        }
    }

    /**
     * 获取Manager对象实例
     *
     * @param context
     *            android.content
     * @param framework
     *            MicroKernelFramework
     * @return Manager
     */
    public static Manager getInstance(Context context, MicroKernelFramework framework) {
        // Only the first call's context and framework are used; later arguments are ignored.
        synchronized (lock) {
            if (instance == null) {
                instance = new Manager(context, framework);
            }

            return instance;
        }
    }

    /**
     * 取消下载
     */
    public void cancelDownload() {
        downloader.cancel();
    }

    /**
     * 检测更新组件信息
     *
     * @param plugId
     *            组件名称
     * @param activity
     *            组件上下文
     * @param notifier
     *            通知类
     */
    public void checkSinglePlugin(String plugId, Context activity, IUpdateNotifier notifier) {

        // Cases: no JSON and no stored info logs and returns; JSON present with no stored info or
        // a higher versionCode, e.g. 5 against 3, reports a new version; anything else falls
        // through to the local check.
        String filePath = pluginListStore.getPluginDir() + plugId + ".json";
        ComponentInfo info = pluginListStore.getComponentInfo(plugId);
        logger.d("Check plugin json file ", filePath);
        File pluginJsonFile = new File(filePath);
        if (!pluginJsonFile.exists()) {
            if (info == null) {
                logger.e("Fail to get plugin info for ", plugId);
                return;
            }
        } else {
            JSONObject json = Json.getJsonFromFile(pluginJsonFile);
            logger.d("checkSinglePlugin, json content=", json);
            ComponentInfo newCompInfo = ComponentInfo.fromJsonObject(json);
            if (info == null || newCompInfo.versionCode > info.versionCode) {
                notifier.thereAreNewVersion(newCompInfo, new NewVersionCallback(this, activity, newCompInfo,
                        pluginJsonFile, notifier), FileUtil.checkFileExist(filesDirPath + newCompInfo.getFilePath()));
                return;
            }
        }
        // info is non-null here, because both paths with null info return earlier.
        if (FileUtil.checkFileExist(filesDirPath + info.getFilePath())) {
            notifier.localIsRecent(info);
        } else {
            logger.e(filesDirPath + info.getFilePath() + " not exists");
        }
    }

    /**
     * 初始化组件列表
     *
     * @throws PluginException
     *             插件异常
     *
     */
    public void init() throws PluginException {
        String pluginListFullName = pluginListStore.getPluginDir() + PLUGINLIST_JSON_FILENAME;
        // A labeled block lets a failed list load break out and skip the asset sync while still
        // reaching the update check below.
        loadPluginList: {
            try {
                boolean vendorUpdated = false;
                File plFile = new File(pluginListFullName);
                // mkdir creates only one directory level, so the plugin directory's parent must
                // already exist.
                if (!plFile.exists()) {
                    File pluginDir = new File(pluginListStore.getPluginDir());
                    if (!pluginDir.exists()) {
                        pluginDir.mkdir();
                    }
                    logger.d("Copy ", PLUGINLIST_JSON_FILENAME, " from assets to ", pluginListFullName);
                    FileUtil.copyFile(appContext.getAssets().open(PLUGINLIST_JSON_FILENAME), pluginListFullName);
                }
                // A null load triggers one fresh copy from assets and one retry before giving up.
                Map<String, ComponentInfo> plugMap = pluginListStore.loadPluginList();
                if (plugMap == null) {
                    logger.d("Copy ", PLUGINLIST_JSON_FILENAME, " from assets to ", pluginListFullName);
                    FileUtil.copyFile(appContext.getAssets().open(PLUGINLIST_JSON_FILENAME), pluginListFullName);
                    plugMap = pluginListStore.loadPluginList();
                    if (plugMap == null) {
                        logger.e("Fail to load plugin list from ", pluginListFullName);
                        // skip the plugin sync but still run the update check below
                        break loadPluginList;
                    }
                }
                final Iterator<?> it;
                // exists() rechecks the disk, so after the copy above it normally holds and the
                // bundled asset list drives the loop; the stored list is used only if the file is
                // still absent.
                if (plFile.exists()) {
                    Map<String, ComponentInfo> plugMapInAsset = PluginListStore.parseList(
                            appContext.getAssets().open(PLUGINLIST_JSON_FILENAME));
                    it = plugMapInAsset.entrySet().iterator();
                } else {
                    it = plugMap.entrySet().iterator();
                }

                while (it.hasNext()) {
                    @SuppressWarnings("unchecked")
                    Map.Entry<String, ComponentInfo> entry = (Map.Entry<String, ComponentInfo>) it.next();
                    ComponentInfo info = entry.getValue();
                    String dir = File.separator + info.getPackageName() + "_microkernel";
                    String pluginDir = filesDirPath + dir;
                    String nowDir = pluginDir + "/current/";
                    File pluginDirfile = new File(nowDir);
                    // With no current folder, the parent and current folders are created one level
                    // at a time; a failed mkdir skips only this plugin.
                    if (!pluginDirfile.exists()) {
                        File pluginDirParent = new File(pluginDir);
                        if (!pluginDirParent.exists()) {
                            if (!pluginDirParent.mkdir()) {
                                logger.e("Fail to make dir ", pluginDirParent.getAbsolutePath());
                                continue;
                            }
                            logger.d("pluginParent mkdir success!");
                        }

                        if (!pluginDirfile.mkdir()) {
                            logger.e("Fail to make dir ", pluginDirfile.getAbsolutePath());
                            continue;
                        }
                        logger.d("currentFile mkdir success!");
                        // The asset entry is recorded and its plugin file copied, marking the list
                        // for saving.
                        plugMap.put(entry.getKey(), info);
                        copyPlugin(nowDir, info.getPackageName(), appContext);
                        vendorUpdated = true;
                    } else {
                        ComponentInfo storedInfo = plugMap.get(entry.getKey());
                        // An existing install is replaced only when the asset version is strictly
                        // higher, e.g. stored 2 and asset 4 copies, while equal versions keep the
                        // installed file.
                        if (storedInfo.versionCode < info.versionCode) {
                            logger.i("Plugin in assets is newer than in files sdkplugin");
                            copyPlugin(nowDir, info.getPackageName(), appContext);
                            plugMap.put(entry.getKey(), info);
                            vendorUpdated = true;
                        }
                    }
                }
                // The list is written back only when some plugin was added or replaced.
                if (vendorUpdated) {
                    pluginListStore.savePluginList(plugMap);
                }
            } catch (IOException e) {
                logger.e("Fail to ", pluginListStore.getPluginDir(), PLUGINLIST_JSON_FILENAME, e);
            }
        }
        SharedPreferences sp = appContext.getSharedPreferences("checkSdkTime", Context.MODE_PRIVATE);
        Date date = new Date();

        // The last successful check time defaults to 0, so a first run always gets a large
        // interval and checks. Example: with a one-day interval of 86400000 ms, a check two hours
        // ago gives 7200000 and returns early.
        long checkInterval = date.getTime() - sp.getLong("checkSdkTime", 0);

        long intervalCheckInterval = Configuration.getCheckInterval();
        logger.d("Manager.init:Check update, Interval = ", checkInterval, ", check interval=", intervalCheckInterval);
        if (checkInterval < Configuration.getCheckInterval()) {
            logger.i("Interval ", checkInterval, " < ", intervalCheckInterval);
            return;
        }
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        boolean netAvail = false;
        if (info != null) {
            netAvail = info.isAvailable();
        }
        // With no active network the timestamp is left alone, so the next init tries again.
        if (!netAvail) {
            return;
        }
        // The list is reloaded from disk so the check sees any entries saved above.
        Map<String, ComponentInfo> plugList = pluginListStore.loadPluginList();
        int result = pluginListStore.checkUpdate(plugList);
        logger.d("checkUpdate returns ", result);
        // Only result 0 records the time; any other result leaves the old timestamp, so the next
        // init checks again.
        if (result == 0) {
            sp.edit().putLong("checkSdkTime", date.getTime()).commit();
        }
    }

    /**
     * 加载指定的组件
     *
     * @param itemId
     *            组件名称
     *
     */
    public void loadPlugin(String itemId) {
        ComponentInfo plugInfo = pluginListStore.getComponentInfo(itemId);
        if (plugInfo == null) {
            logger.e("Fail to load plugin information,", itemId);
            return;
        }
        // A new FrameworkListener is added on each call, before the plugin is installed.
        framework.getPluginContext().addFrameworkListener(new FrameworkListener(this));
        // The file path is built from the stored relative path and passed through
        // FileUtil.changeExtensionName, while the working directory is the same ".../current/"
        // folder that init fills.
        String pluginFile = filesDirPath + plugInfo.filePath;

        pluginFile = FileUtil.changeExtensionName(pluginFile);
        logger.d(pluginFile);
        String dir = File.separator + plugInfo.getPackageName() + "_microkernel";
        String pluginDir = filesDirPath + dir;
        String nowDir = pluginDir + "/current/";
        PluginSource pluginSrc = new PluginSource(pluginFile, nowDir);
        try {
            // The plugin is installed into the framework context before load runs; any exception
            // from either step calls rollBack and is logged rather than rethrown.
            PluginLoader pLoader = new PluginLoader(framework, pluginSrc);
            framework.getPluginContext().installPlugin(pLoader);
            pLoader.load();
        } catch (Exception e) {
            rollBack();
            logger.e("Fail to load plugin ", itemId, e);
            return;
        }
    }

    /**
     * 回滚操作
     */
    public void rollBack() {
    }

    /**
     * 更新指定组件的描述信息
     *
     * @param pi
     *            组件描述类
     *
     */
    public void modifyPluginJsonByObj(ComponentInfo pi) {
        // Changes go to the shared PluginListStore, where checkSinglePlugin and loadPlugin read
        // them later.
        pluginListStore.updateComponentInfo(pi);
    }
}
