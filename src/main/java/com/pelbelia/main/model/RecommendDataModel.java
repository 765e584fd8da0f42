package com.pelbelia.main.model;

import java.util.List;

/**
 * One page of a member's subordinates.
 */
public class RecommendDataModel {

    public List<RecommendInfoModel> data;
}
