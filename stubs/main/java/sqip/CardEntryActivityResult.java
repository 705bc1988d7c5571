// Stand-in for Square In-App Payments' CardEntryActivityResult (the Square SDK is not served by
// the registry): the outcome of a card entry.
package sqip;

public final class CardEntryActivityResult {

    private final CardDetails successValue;

    CardEntryActivityResult(CardDetails successValue) {
        this.successValue = successValue;
    }

    public boolean isSuccess() {
        return successValue != null;
    }

    public boolean isCanceled() {
        return successValue == null;
    }

    public CardDetails getSuccessValue() {
        return successValue;
    }
}
