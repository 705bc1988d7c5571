// Stand-in for Square In-App Payments' CardDetails (the Square SDK is not served by the registry):
// a card entry's nonce and card. The stand-in card entry never makes one.
package sqip;

public final class CardDetails {

    private final String nonce;
    private final Card card;

    private CardDetails(String nonce, Card card) {
        this.nonce = nonce;
        this.card = card;
    }

    public String getNonce() {
        return nonce;
    }

    public Card getCard() {
        return card;
    }
}
