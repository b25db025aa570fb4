/*
 * Enumerates stat event kinds, each paired with the string that getValue returns for reporting.
 */
package app.report2;

public enum StatEventType {
    Default("default"),
    Show("view"),
    Click("click"),
    Media("media");

    public String value;

    private StatEventType(String value){
        this.value = value;
    }

    public String getValue(){
        return String.valueOf(this.value);
    }
}
