/*
 * Turns an update-check JSON reply into an XUpdate UpdateEntity. It maps the first record under
 * data.info onto CustomResult and sets the update flags by comparing that record with the
 * installed version.
 */
package com.pelbelia.common.update;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.xuexiang.xupdate.entity.UpdateEntity;
import com.xuexiang.xupdate.proxy.IUpdateParser;
import com.pelbelia.common.utils.VersionUtil;

public class CustomUpdateParser implements IUpdateParser {
    @Override
    public UpdateEntity parseJson(String json) throws Exception {
        // Only the first element of data.info is read. A missing key or an empty array makes this
        // chain throw, and parseJson passes that exception to its caller.
        JSONArray record = JSON.parseObject(json).getJSONObject("data").getJSONArray("info");
        CustomResult result = JSON.toJavaObject(record.getJSONObject(0), CustomResult.class);
        // An update is offered only when the server code is strictly greater, so equal codes give
        // false. VersionUtil.getVersion() must return a numeric string, or Integer.valueOf throws.
        boolean hasUpdate = result.VersionCode > Integer.valueOf(VersionUtil.getVersion());
        // UpdateStatus 1 means ignorable and 2 means forced. Any other value leaves both flags
        // false.
        boolean isIgnorable = result.UpdateStatus == 1;
        boolean forcedUpdate = result.UpdateStatus == 2;
        UpdateEntity updateEntity = null;
        if (result != null) {
            updateEntity = new UpdateEntity()
                    .setHasUpdate(hasUpdate)
                    .setIsIgnorable(isIgnorable)//是否可以忽略
                    .setForce(forcedUpdate)//是否强制更新
                    .setVersionCode(result.VersionCode)
                    .setVersionName(result.VersionName)
                    .setUpdateContent(result.ModifyContent)
                    .setDownloadUrl(result.DownloadUrl)
                    .setMd5(result.ApkMd5);
        }
        return updateEntity;
    }
}
