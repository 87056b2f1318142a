/*
 * Keeps a small binary baseline record in the app's files directory about the last dynamic update:
 * the installed version name and code at save time, the baseline version, and a list of updated
 * bundles. saveBaselineInfo writes the record to baselineInfo_new. A later init moves that file to
 * baselineInfo under an exclusive directory lock and loads it into the singleton's fields.
 * rollback uses those fields to restore the updated bundles and point the record back at the last
 * version; if it cannot, it falls back to rollbackHardly, whose deprecated_mark file needRollback
 * reports.
 */
package android.taobao.atlas.wrapper;

import android.content.pm.PackageInfo;
import android.taobao.atlas.bundleInfo.AtlasBundleInfoManager;
import android.taobao.atlas.framework.Atlas;
import android.taobao.atlas.framework.Framework;
import android.taobao.atlas.runtime.RuntimeVariables;
import android.taobao.atlas.util.AtlasFileLock;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class BaselineInfoManager {

    /**
     * All three paths sit in the bundleBaseline folder and are resolved when the singleton is
     * built, so RuntimeVariables.androidApplication must be set before the first instance() call.
     */
    private final File BASELINEINFO_DIR = new File(RuntimeVariables.androidApplication.getFilesDir().getAbsolutePath()+ File.separatorChar + "bundleBaseline");
    private final File BASELINEINFO = new File(BASELINEINFO_DIR,"baselineInfo");
    private final File BASELINEINFO_NEW = new File(BASELINEINFO_DIR,"baselineInfo_new");
    /**
     * These fields are filled by init and cleared by reset; before init runs they are null or
     * zero.
     */
    public String CURRENT_VERSIONAME;
    private String LAST_VERSIONNAME;
    private String LAST_UPDATE_BUNDLES;
    public int CURRENT_VERSIONCODE;
    private boolean isRollback;
    private static BaselineInfoManager sBaseInfoManager;
    /**
     * Creates the shared instance on first use; synchronized so two concurrent first calls cannot
     * each build one.
     */
    public static synchronized BaselineInfoManager instance(){
        if(sBaseInfoManager == null) {
            sBaseInfoManager = new BaselineInfoManager();
        }
        return sBaseInfoManager;
    }
    @Override
    public String toString() {
        return String.format("%s@%s--%s",LAST_VERSIONNAME,CURRENT_VERSIONAME,LAST_UPDATE_BUNDLES);
    }

    public void reset(){
        LAST_VERSIONNAME = "";
        LAST_UPDATE_BUNDLES = "";
        CURRENT_VERSIONAME = "";
        CURRENT_VERSIONCODE = 0;
    }

    private BaselineInfoManager() {
    }

    /**
     * 重命名新的baseline为baseline文件
     */
    public void init(){
    	// The exclusive lock stops other processes from reading or replacing the record while the
    	// new file is swapped in; it is released before the read below.
    	AtlasFileLock.getInstance().LockExclusive(BASELINEINFO_DIR);
        // Only the process allowed to sync updates promotes the new file, and it kills child
        // processes first so none keep using the old baseline during the swap.
        if (Framework.shouldSyncUpdateInThisProcess() && BASELINEINFO_NEW.exists()) {
    		WrapperUtil.killChildProcesses(RuntimeVariables.androidApplication);
    		// 删除历史的baselineInfo
	        int retry = 3;
	        // Makes up to three delete attempts and stops early once the old file is gone.
	        while (true) {
	        	if (BASELINEINFO.exists()) {
	        		BASELINEINFO.delete();
	   	    	}
	        	retry--;
	        	if (retry <= 0 || !BASELINEINFO.exists()) {
	        		break;
	        	}
	        }

            // 将baselineInfo_new命名成baselineInfo
	    	long len = BASELINEINFO_NEW.length();
	    	retry = 3;
	    	while (true) {
	    		if (BASELINEINFO_NEW.renameTo(BASELINEINFO)) {
	    			break;
	    		}
            	retry--;
            	if (retry <= 0) {
            		break;
            	}
	    	}
	    	if (len != BASELINEINFO.length()) {
	    		throw new RuntimeException("rename baselineinfo fail");
	    	}
    	}
    	AtlasFileLock.getInstance().unLock(BASELINEINFO_DIR);
        DataInputStream dis;
        String versionName="";
        int versioinCode = 0;
        String baseline="";
        String bundles="";
        // Fields are read in the same order that saveBaselineInfo and rollback write them. A
        // missing file or any read error leaves the defaults of empty strings and zero, so callers
        // see no earlier update.
        if(BASELINEINFO.exists()){
            try {
                dis = new DataInputStream(new BufferedInputStream(new FileInputStream(BASELINEINFO)));
                versionName = dis.readUTF();
                versioinCode = dis.readInt();
                baseline = dis.readUTF();
                bundles = dis.readUTF();
                isRollback = dis.readBoolean();
                dis.close();
            } catch (Throwable e) {
                e.printStackTrace();
            }

        }
        // The stored installed version becomes LAST_VERSIONNAME and the stored baseline becomes
        // CURRENT_VERSIONAME.
        LAST_VERSIONNAME = versionName;
        CURRENT_VERSIONAME = baseline;
        CURRENT_VERSIONCODE = versioinCode;
        LAST_UPDATE_BUNDLES = bundles;

    }
    
    /**
     * True only while deprecated_mark exists. rollbackHardly creates it, and removeBaseLineInfo
     * deletes it along with the other files in the directory.
     */
    public boolean needRollback() {
        File baseLineDir = BASELINEINFO_DIR;
        if(baseLineDir.exists()){
            File deprecated = new File(baseLineDir,"deprecated_mark");
            if(deprecated.exists()){
                return true;
            }
        }
        return false;
    }

    /**
     * 删除升级包，BundlepackageInfo和Bundleupdate目录下的内容
     */
    public void removeBaseLineInfo(){
        // Deletes only the files directly inside bundleBaseline, then clears the bundle listing
        // and the bundleupdate directory.
        try {
            File file = BASELINEINFO_DIR;
            File[] baseLineFiles = file.listFiles();
            if(baseLineFiles != null){
                for(File baseLineFile : baseLineFiles){
                    baseLineFile.delete();
                }
            }

            AtlasBundleInfoManager.instance().removeBundleListing();
            
            Framework.deleteDirectory(new File(RuntimeVariables.androidApplication.getFilesDir(), "bundleupdate"));
            
        } catch (Exception e) {
		e.printStackTrace();
	}
   }

   /**
    * 将需要回滚信息写到磁盘
    */
    public void rollbackHardly(){
        // Marks the update as unusable by creating deprecated_mark and deleting baselineInfo, so
        // the next init reads the defaults; any failure here is ignored.
        try {
            File baseLineDir = BASELINEINFO_DIR;
            if (!baseLineDir.exists()) {
                baseLineDir.mkdirs();
            }
            File deprecated = new File(baseLineDir, "deprecated_mark");
            if (!deprecated.exists()) {
                deprecated.createNewFile();
            }
            if (BASELINEINFO.exists()) {
                BASELINEINFO.delete();
            }
        }
        catch (Exception e){

        }
    }

    private List<String> getLastDynamicDeployBunldes(){
        if(LAST_UPDATE_BUNDLES != null){
            String[] bundlePkgs = LAST_UPDATE_BUNDLES.split(";");
            if(bundlePkgs!=null && bundlePkgs.length>0){
                List<String> bundleParams = new ArrayList<String>(bundlePkgs.length);
                for(String bundleItem : bundlePkgs){
                    String[] infoItems = bundleItem.split("@");
                    if(infoItems!=null&&infoItems[0]!= null){
                        bundleParams.add(infoItems[0]);
                    }
                }
                return bundleParams;
            }
        }
        return null;
    }

    public void rollback(){
        // Does nothing unless init loaded a previous version name.
        if(!TextUtils.isEmpty(LAST_VERSIONNAME)) {
            List<String> updateBundles = getLastDynamicDeployBunldes();
            PackageInfo info = WrapperUtil.getPackageInfo(RuntimeVariables.androidApplication);
            // Bundles are restored only when there are bundle names and the installed version name
            // still differs from the recorded one; otherwise the hard rollback path runs.
            if(updateBundles!= null && !info.versionName.equals(LAST_VERSIONNAME) && updateBundles.size()>0) {
                if (!Atlas.getInstance().restoreBundle(updateBundles.toArray(new String[updateBundles.size()]))) {
                    rollbackHardly();
                }else{
                    File baseinfoFile = new File(BASELINEINFO_DIR.getAbsolutePath());
                    if (!baseinfoFile.exists()) {
                        baseinfoFile.mkdir();
                    }
                    DataOutputStream openFileOutput = null;
                    try {
                        // Writes baselineInfo directly, using the last version as both the
                        // installed and the baseline version, with no bundles and the rollback
                        // flag set, so the next init treats the app as back on that version.
                        openFileOutput = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(new File(baseinfoFile.getAbsolutePath(), "baselineInfo"))));

                        openFileOutput.writeUTF(LAST_VERSIONNAME);
                        openFileOutput.writeInt(CURRENT_VERSIONCODE);
                        //write latVersion
                        openFileOutput.writeUTF(LAST_VERSIONNAME);
                        //write bundles info;
                        openFileOutput.writeUTF("");
                        openFileOutput.writeBoolean(true);
                        openFileOutput.flush();
                        openFileOutput.close();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }else{
                rollbackHardly();
            }
        }
    }

    public void saveBaselineInfo(String baseline,List<UpdateBundleInfo> bundles) throws IOException {
        StringBuilder updateBundles = new StringBuilder("");
        for(UpdateBundleInfo updatePkg : bundles){
            updateBundles.append(updatePkg.name);
            updateBundles.append("@");
            updateBundles.append(updatePkg.version);
            updateBundles.append("@");
            updateBundles.append(updatePkg.size);
            updateBundles.append(";");
        }

        if (!BASELINEINFO_DIR.exists()) {
            BASELINEINFO_DIR.mkdirs();
        }
        // The record goes to baselineInfo_new, not baselineInfo, and takes effect only after a
        // later init renames it.
        File newBasLineFile = new File(BASELINEINFO_NEW.getAbsolutePath());
        if (!newBasLineFile.exists()) {
            newBasLineFile.createNewFile();
        }

        DataOutputStream openFileOutput = null;
        try {
            openFileOutput = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(new File(newBasLineFile.getAbsolutePath()))));
            PackageInfo info = WrapperUtil.getPackageInfo(RuntimeVariables.androidApplication);
            String bundlesStr = updateBundles.toString();
            openFileOutput.writeUTF(info.versionName!=null?info.versionName:"");
            openFileOutput.writeInt(info.versionCode);
            // A null baseline falls back to the installed version name.
            openFileOutput.writeUTF(baseline!=null?baseline:info.versionName);
            openFileOutput.writeUTF(bundlesStr!=null?bundlesStr:"");
            openFileOutput.writeBoolean(false);
            openFileOutput.flush();
            openFileOutput.close();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            newBasLineFile.delete();
            throw e;
        } catch (IOException e) {
            e.printStackTrace();
            try {
                openFileOutput.close();
            } catch (IOException ignored) {
            }
            newBasLineFile.delete();
            throw e;
        }

        // Runs only when the write above succeeded; failures are rethrown to the caller.
        WrapperUtil.persisitKeyPointLog(baseline);
    }

    /**
     * These values are joined with @ and ; in the stored bundle list, so none of them should
     * contain those characters or parsing the list later splits them wrongly.
     */
    public static class UpdateBundleInfo{
        public String name;
        public String version;
        public String size;
    }
}
