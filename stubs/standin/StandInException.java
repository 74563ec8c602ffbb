package standin;

/** Stand-in for an error answer of the tastytrade API server: its HTTP status and message. */
public class StandInException extends RuntimeException {
    private final int status;

    public StandInException(int status, String message) {
        super(message);
        this.status = status;
    }

    public int getStatus() {
        return this.status;
    }
}
