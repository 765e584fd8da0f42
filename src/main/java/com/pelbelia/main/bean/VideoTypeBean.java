package com.pelbelia.main.bean;

import com.pelbelia.common.bean.ListDataBean;

/**
 * A video type offered by the questionnaire: a choice of id and name, as a ListDataBean.
 */
public class VideoTypeBean extends ListDataBean {
}
