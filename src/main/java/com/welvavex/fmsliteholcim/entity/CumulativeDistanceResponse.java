/*
 * Holds a server reply with a status, a message and a list of SafetySummaryReport rows, the type
 * SafetySummaryReportdAdapter shows. It is read-only.
 */
package com.welvavex.fmsliteholcim.entity;

import java.util.List;

public class CumulativeDistanceResponse {

    private String status;
    private String message;
    private List<SafetySummaryReport> data;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public List<SafetySummaryReport> getData() {
        return data;
    }
}
