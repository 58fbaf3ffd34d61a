/*
 * Holds the lmpDate, cycle and days values as raw Strings with getters and setters. Nothing here
 * parses or checks them, so whatever text or null the caller passes is kept unchanged.
 */
package the.asktechsoft.developer.chibu.modal;

public class LmpDetails {
    private String lmpDate;
    private String cycle;
    private String days;

    public LmpDetails(String lmpDate, String cycle, String days) {
        this.lmpDate = lmpDate;
        this.cycle = cycle;
        this.days = days;
    }

    public String getDays() {
        return days;
    }

    public void setDays(String days) {
        this.days = days;
    }

    public String getLmpDate() {
        return lmpDate;
    }

    public void setLmpDate(String lmpDate) {
        this.lmpDate = lmpDate;
    }

    public String getCycle() {
        return cycle;
    }

    public void setCycle(String cycle) {
        this.cycle = cycle;
    }
}
