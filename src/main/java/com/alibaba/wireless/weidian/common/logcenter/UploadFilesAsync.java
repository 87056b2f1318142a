/*
 * Uploads a set of named file contents as attachments to a suggestion, running on an AsyncTask
 * background thread. doInBackground hands its first map argument to setRequest. setRequest builds
 * the service request from the suggestion id plus two parallel lists of names and contents, then
 * starts the load. The task's own result is always null.
 */
package com.alibaba.wireless.weidian.common.logcenter;

import android.os.AsyncTask;

import com.alibaba.wireless.mvvm.model.DataLoadEvent;
import com.alibaba.wireless.mvvm.model.IDataLoadCallback;
import com.alibaba.wireless.mvvm.support.mtop.MtopApi;
import com.alibaba.wireless.mvvm.support.mtop.MtopApiManager;
import com.alibaba.wireless.mvvm.support.mtop.MtopModelSupport;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class UploadFilesAsync extends AsyncTask<Map<String,String>, String, String> {
    private static final String TAG = "UploadFilesAsync";

    private long mSuggestionId;

    public UploadFilesAsync(long suggestionId) {
        mSuggestionId = suggestionId;
    }

    @Override
    protected String doInBackground(Map<String,String>... args) {
        // Only the first map is used; executing the task with no argument throws
        // ArrayIndexOutOfBoundsException here.
        Map<String,String> filesMap = args[0];
        setRequest(filesMap);
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
    }

    private void setRequest(Map<String,String> mapList){
        MtopApi api = MtopApiManager.instance().getMtopRequest("com.alibaba.shared.flint.service.SuggestFeedBackService.addBinAttach2Suggestion");
        MtopModelSupport apiRequester = new MtopModelSupport(api);

        List<String> fileNameList = new ArrayList<String>();
        List<String> fileContentList = new ArrayList<String>();

        api.put("suggestionId", mSuggestionId);

        // Names and contents are appended in the map's iteration order, so index i in both lists
        // always refers to the same entry.
        Iterator filesIter = mapList.entrySet().iterator();
        while (filesIter.hasNext()) {
            Map.Entry<String, String> fileEntry = (Map.Entry<String, String>) filesIter.next();

            fileNameList.add(fileEntry.getKey());
            fileContentList.add(fileEntry.getValue());
        }

        api.put("fileNameList", fileNameList);
        api.put("fileContentList", fileContentList);
        api.put("RequestMethod", true);                 // true: post方式上传

        // Both callback methods have empty bodies, so neither the success nor the failure of the
        // upload is passed back to the task or its caller.
        apiRequester.load(new IDataLoadCallback() {
            @Override
            public void onLoadEvent(DataLoadEvent loadEvent) {

            }
            @Override
            public void onError(String errCode, String errDescription, Object data) {
            }

        });
    }
}
