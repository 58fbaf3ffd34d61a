/*
 * Holds one cycle entry made of a chnacesPregnancy string, a cycle number and a date, with plain
 * getters and setters and no checks. The Date is stored as passed, not copied, so later changes by
 * the caller to that object show through getDate.
 */
package the.asktechsoft.developer.chibu.modal;

import java.util.Date;

public class CycleDetails {
    private String chnacesPregnancy;
    private int CycleNumber;
    private Date date;

    public CycleDetails(String chnacesPregnancy, int cycleNumber, Date date) {
        this.chnacesPregnancy = chnacesPregnancy;
        this.CycleNumber = cycleNumber;
        this.date = date;
    }

    public String getChnacesPregnancy() {
        return chnacesPregnancy;
    }

    public void setChnacesPregnancy(String chnacesPregnancy) {
        this.chnacesPregnancy = chnacesPregnancy;
    }

    public int getCycleNumber() {
        return CycleNumber;
    }

    public void setCycleNumber(int cycleNumber) {
        CycleNumber = cycleNumber;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }
}
