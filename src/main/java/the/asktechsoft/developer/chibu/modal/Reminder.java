/*
 * Pairs a daysBefore value with a remindTime, both kept as Strings exactly as given. Nothing here
 * converts them to numbers or times or checks their range.
 */
package the.asktechsoft.developer.chibu.modal;

public class Reminder {
    private String daysBefore;
    private String remindTime;

    public Reminder(String daysBefore, String remindTime) {
        this.daysBefore = daysBefore;
        this.remindTime = remindTime;
    }

    public String getDaysBefore() {
        return daysBefore;
    }

    public void setDaysBefore(String daysBefore) {
        this.daysBefore = daysBefore;
    }

    public String getRemindTime() {
        return remindTime;
    }

    public void setRemindTime(String remindTime) {
        this.remindTime = remindTime;
    }
}
