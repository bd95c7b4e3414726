/*
 * Response wrapper that adds a list of loan product progress rows to whatever BaseTowOutput
 * already carries.
 */
package com.lanmevel.pad.models.bean.output;

import com.lanmevel.pad.models.bean.LoanProductProgress;

import java.util.List;

public class LoanProgressOutput extends BaseTowOutput {


    private List<LoanProductProgress> dataRows;

    public List<LoanProductProgress> getdataRows() {
        return dataRows;
    }

    public void setdataRows(List<LoanProductProgress> dataRows) {
        this.dataRows = dataRows;
    }
}
