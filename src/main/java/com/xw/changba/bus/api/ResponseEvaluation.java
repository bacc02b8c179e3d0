/*
 * Paged evaluation response whose element type is an empty subclass of EvaluationInfo; the two
 * getters expose the total page count and the current page's items.
 */
package com.xw.changba.bus.api;

import com.xw.changba.bus.bean.EvaluationInfo;
import com.xw.vehicle.mgr.common.api.data.PageInfo;

import java.util.List;

/**
 * 评价分页查询结果：{totalRows, totalPages, pageIndex, pageRows, dataList:[评价…]}
 */
public class ResponseEvaluation extends PageInfo<ResponseEvaluation.DataListBean> {

    public int getTotalPages() {
        return totalPages;
    }

    public List<DataListBean> getDataList() {
        return dataList;
    }

    public static class DataListBean extends EvaluationInfo {
    }
}
