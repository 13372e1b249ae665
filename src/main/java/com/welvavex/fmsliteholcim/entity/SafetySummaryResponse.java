/*
 * Holds a reply status and a list of SafetySummaryReport rows, read-only.
 */
package com.welvavex.fmsliteholcim.entity;

import java.util.List;

public class SafetySummaryResponse {

    private String status;
    private List<SafetySummaryReport> data;

    public String getStatus() {
        return status;
    }

    public List<SafetySummaryReport> getData() {
        return data;
    }
}
