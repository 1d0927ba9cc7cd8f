/*
 * Checked exception whose own message field, not Throwable's, backs both getMessage and toString.
 */
package daltara.max.apiadapter.ExceptionMy;

public class MonitorNotFindException extends Exception {

    private String message = null;

    public MonitorNotFindException() {
        super();
    }

    public MonitorNotFindException(int stationId, int monitorPollutantId) {
        // For stationId 12 and monitorPollutantId 3 the text is "MonitorNotFindException for st12
        // monPollId3".
        super(MonitorNotFindException.class.getSimpleName() + " for st" + stationId + " monPollId" + monitorPollutantId);
        message = MonitorNotFindException.class.getSimpleName() + " for st" + stationId + " monPollId" + monitorPollutantId;
    }

    public MonitorNotFindException(String message) {
        super(message);
        this.message = message;
    }

    public MonitorNotFindException(Throwable cause) {
        super(cause);
        // Calls Throwable's getMessage, which for a non-null cause holds the cause's toString
        // text.
        this.message = super.getMessage();
    }

    @Override
    public String toString() {
        // Returns null when built without a message or cause.
        return message;
    }


    @Override
    public String getMessage() {
        return message;
    }
}
