/*
 * One page of typed results, with the total row and page counts, the current page index and the
 * page size.
 */
package com.xw.vehicle.mgr.common.api.data;

import java.util.List;

public class PageInfo<T> {
    // 总记录数
    public int totalRows;

    // 总页数
    public int totalPages;

    // 当前所在页数
    public int pageIndex;

    // 页面数据条数
    public int pageRows;

    // 本页数据
    public List<T> dataList;

}
