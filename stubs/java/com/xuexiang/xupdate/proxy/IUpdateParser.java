// Stand-in for XUpdate's IUpdateParser (com.xuexiang.xupdate, not served here): turns the text
// fetched from the update URL into an UpdateEntity.
package com.xuexiang.xupdate.proxy;

import com.xuexiang.xupdate.entity.UpdateEntity;

public interface IUpdateParser {

    UpdateEntity parseJson(String json) throws Exception;
}
