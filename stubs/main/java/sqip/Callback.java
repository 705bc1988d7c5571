// Stand-in for Square In-App Payments' Callback (the Square SDK is not served by the registry).
package sqip;

public interface Callback<T> {
    void onResult(T result);
}
