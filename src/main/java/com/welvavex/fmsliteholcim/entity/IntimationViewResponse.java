/*
 * Holds a reply status and the IntimationViewData rows that SearchAdapter displays.
 */
package com.welvavex.fmsliteholcim.entity;

import java.util.List;

public class IntimationViewResponse {

    private String status;
    private List<IntimationViewData> data;

    public String getStatus() {
        return status;
    }

    public List<IntimationViewData> getData() {
        return data;
    }
}
