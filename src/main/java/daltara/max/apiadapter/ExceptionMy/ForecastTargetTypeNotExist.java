package daltara.max.apiadapter.ExceptionMy;

/**
 * Unchecked, so callers need not declare it.
 */
public class ForecastTargetTypeNotExist extends RuntimeException {

    /**
     * Holds the text returned by toString and getMessage when set; it stays null for the no-argument and
     * cause-only constructors.
     */
    private String message = null;

    public  ForecastTargetTypeNotExist() {
        super();
    }
    public ForecastTargetTypeNotExist(int pollutantId) {
        super(ForecastTargetTypeNotExist.class.getSimpleName() +" for pollutantId: "+pollutantId);
        message = ForecastTargetTypeNotExist.class.getSimpleName() +" for pollutantId: "+pollutantId;
    }

    public ForecastTargetTypeNotExist(String message) {
        super(message);
        this.message = message;
    }

    public  ForecastTargetTypeNotExist(Throwable cause) {
        super(cause);
    }

    @Override
    public String toString() {
        // Falls back to the default text when built without a message, including when only a cause was given.
        return message != null ? message : super.toString();
    }


    @Override
    public String getMessage() {
        return message != null ? message : super.getMessage();
    }
}
