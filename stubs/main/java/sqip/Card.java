// Stand-in for Square In-App Payments' Card (the Square SDK is not served by the registry): the
// card details of an entry. The stand-in card entry never makes one.
package sqip;

public final class Card {

    public enum Brand {
        OTHER_BRAND, VISA, MASTERCARD, AMERICAN_EXPRESS, DISCOVER
    }

    private final Brand brand;
    private final String lastFourDigits;
    private final int expirationMonth;
    private final int expirationYear;
    private final String postalCode;

    private Card(Brand brand, String lastFourDigits, int expirationMonth, int expirationYear, String postalCode) {
        this.brand = brand;
        this.lastFourDigits = lastFourDigits;
        this.expirationMonth = expirationMonth;
        this.expirationYear = expirationYear;
        this.postalCode = postalCode;
    }

    public Brand getBrand() {
        return brand;
    }

    public String getLastFourDigits() {
        return lastFourDigits;
    }

    public int getExpirationMonth() {
        return expirationMonth;
    }

    public int getExpirationYear() {
        return expirationYear;
    }

    public String getPostalCode() {
        return postalCode;
    }
}
